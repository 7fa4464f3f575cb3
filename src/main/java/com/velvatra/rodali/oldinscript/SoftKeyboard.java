package com.velvatra.rodali.oldinscript;

import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.velvatra.rodali.R;
import com.velvatra.rodali.WordDatabase;

import java.util.List;

public class SoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener
{
    private WordDatabase wordSuggester;
    private KeyboardView keyboardView;
    private ImeKeyboard inscript, inscriptShifted;
    private ImeKeyboard symbols, symbolsShifted;

    private CandidateView candidateView;
    private StringBuilder composingText = new StringBuilder();

    private String wordSeparators;

    private void commitComposing(InputConnection ic) {
        // Refreshing the candidates after clearing hides the strip once nothing is being composed.
        if (composingText.length() > 0) {
            ic.commitText(composingText, 1);
            composingText.setLength(0);
            updateCandidates();
        }
    }

    private void handleBackspace() {
        // Length of the text being composed
        int off = composingText.length();
        if (off > 1) {
            // If in composing, remove last char and continue composing
            composingText.delete(off - 1, off);
            getCurrentInputConnection().setComposingText(composingText, 1);
            updateCandidates();
        } else if (off > 0) {
            // If only one char, remove it; committing an empty string replaces the composing
            // region with nothing and ends composition in the editor.
            composingText.setLength(0);
            getCurrentInputConnection().commitText("", 0);
            updateCandidates();
        } else {
            // If text is empty do the regular backspace
            sendKeyDownUp(KeyEvent.KEYCODE_DEL);
        }
    }

    private void handleCharacter(int code) {
        // Bengali letters, signs and digits (2432..2559) build the word; any other character
        // commits the pending word first so the text keeps its typed order.
        if (code >= 2432 && code <= 2559) {
            composingText.append((char) code);
            getCurrentInputConnection().setComposingText(composingText, 1);
            updateCandidates();
        } else {
            commitComposing(getCurrentInputConnection());
            getCurrentInputConnection().commitText(String.valueOf((char) code), 1);
        }
    }

    private void handleClose() {
        // Composing text is committed before hiding so the typed word is not lost.
        commitComposing(getCurrentInputConnection());
        requestHideSelf(0);
        keyboardView.closing();
    }

    private void cycleShiftState() {
        // Shift swaps the shown layout for its other layer, which stays until shift is pressed
        // again.
        Keyboard current = keyboardView.getKeyboard();
        if (current == inscript) {
            keyboardView.setKeyboard(inscriptShifted);
        } else if (current == inscriptShifted) {
            keyboardView.setKeyboard(inscript);
        } else if (current == symbols) {
            keyboardView.setKeyboard(symbolsShifted);
        } else if (current == symbolsShifted) {
            keyboardView.setKeyboard(symbols);
        }
    }

    private void sendKeyDownUp(int keyEventCode) {
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    private void sendKeyCharacter(int charCode) {
        // Newline is sent as the Enter key, so editors that react to key presses receive it.
        if (charCode == '\n') {
            sendKeyDownUp(KeyEvent.KEYCODE_ENTER);
        } else { // Send the char directly, without key events
            getCurrentInputConnection().commitText(String.valueOf((char) charCode), 1);
        }
    }

    private void updateCandidates() {
        if (composingText.length() > 0) {
            // The first suggestion is the typed word itself; it is highlighted only when the
            // word is already in the dictionary.
            String word = composingText.toString();
            setCandidates(wordSuggester.getSuggestions(word), true, wordSuggester.wordExists(word));
        } else {
            setCandidates(null, false, false);
        }
    }

    /* Creates the keyboard view used as the input view.
     */
    @Override
    public View onCreateInputView() {
        keyboardView = (KeyboardView) getLayoutInflater().inflate(R.layout.old_input, null);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setKeyboard(inscript);
        return keyboardView;
    }

    /* Creates the view showing the suggestions.
     */
    @Override
    public View onCreateCandidatesView() {
        candidateView = new CandidateView(this);
        candidateView.setService(this);
        return candidateView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Separators must be loaded before the first key arrives, since isWordSeparator reads them
        // on every key.
        wordSeparators = getResources().getString(R.string.word_separators);

        // Opening the word suggester database.
        wordSuggester = new WordDatabase(this);
        wordSuggester.open();
    }

    @Override
    public void onInitializeInterface() {
        // Loading the Inscript layers and the symbols
        inscript = new ImeKeyboard(this, R.xml.old_inscript);
        inscriptShifted = new ImeKeyboard(this, R.xml.old_inscript_shift);
        symbols = new ImeKeyboard(this, R.xml.symbols);
        symbolsShifted = new ImeKeyboard(this, R.xml.symbols_shift);
    }

    /* Called when editing of a field begins.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);

        // A word left from the previous field is dropped, not carried into this one.
        composingText.setLength(0);
        updateCandidates();

        // Every layout gets the editor's action and the space icon, so both stay the same when
        // shift or the symbols key changes the layout.
        Drawable spaceIcon = getResources().getDrawable(R.drawable.sym_keyboard_space);
        for (ImeKeyboard keyboard : new ImeKeyboard[]{inscript, inscriptShifted, symbols, symbolsShifted}) {
            keyboard.updateActionKey(getResources(), attribute.imeOptions);
            keyboard.setSpaceIcon(spaceIcon);
        }
    }

    /* Called when the input view is about to be shown: each field starts on the Inscript letters.
     */
    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        keyboardView.setKeyboard(inscript);
        keyboardView.closing();
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Separators end the word: composing text is committed before the separator so the
        // separator lands after it.
        if (isWordSeparator(primaryCode)) {
            commitComposing(getCurrentInputConnection());
            sendKeyCharacter(primaryCode);
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) { // -5
            handleBackspace();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) { // -1
            cycleShiftState();
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) { // -2
            // Toggle between symbols and letters
            Keyboard current = keyboardView.getKeyboard();
            if (current == symbols || current == symbolsShifted) {
                keyboardView.setKeyboard(inscript);
            } else {
                keyboardView.setKeyboard(symbols);
            }
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) { // -3
            handleClose();
        } else if (primaryCode != 8231) {
            // 8231 is the language key of the reused symbols layouts; this keyboard has one
            // language, so it types nothing.
            handleCharacter(primaryCode);
        }
    }

    /* No key here has android:keyOutputText, so no text arrives through this.
     */
    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void onPress(int i) {
    }

    @Override
    public void onRelease(int i) {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    /**
     * Tapping on a suggestion will pick it
     */
    public void pickCandidate(int index) {
        if (composingText.length() > 0 && candidateView != null) {
            getCurrentInputConnection().commitText(candidateView.getSuggestion(index), 1);
            composingText.setLength(0);
            updateCandidates();
        }
    }

    private boolean isWordSeparator(int code) {
        return wordSeparators.contains(String.valueOf((char) code));
    }

    private void setCandidates(List<String> list, boolean complete, boolean highlight) {
        // The candidate strip is hidden for a null or empty list.
        setCandidatesViewShown((list != null) && (list.size() > 0));

        if (candidateView != null) {
            candidateView.setSuggestions(list, complete, highlight);
        }
    }
}
