package com.velvatra.rodali;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.util.List;

/**
 * Phonetic keyboard: Latin letters typed on QWERTY build a word, which the editor shows as its
 * Assamese transliteration, or as typed in English mode.
 */
public class SoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener
{
    private WordDatabase wordDatabase;
    private KeyboardView keyboardView;
    private ActionKeyboard qwerty, symbols, symbolsShifted;

    private CandidateView candidateView;
    private StringBuilder word = new StringBuilder();

    /**
     * False while typing Assamese. CandidateView reads it to highlight the second candidate in
     * English mode too.
     */
    public boolean englishMode;

    private String wordSeparators;

    /**
     * The word as the editor shows it: its transliteration, or the typed letters in English mode.
     */
    private String getWordText() {
        if (englishMode) {
            return word.toString();
        }
        return BengaliTransliterator.transliterate(word.toString());
    }

    private void commitWord(InputConnection ic) {
        // Refreshing the candidates after clearing hides the strip once nothing is being typed.
        if (word.length() > 0) {
            ic.commitText(getWordText(), 1);
            word.setLength(0);
            updateCandidates();
        }
    }

    private void handleBackspace() {
        int off = word.length();
        if (off > 1) {
            // Remove the last letter and show the shorter word
            word.delete(off - 1, off);
            getCurrentInputConnection().setComposingText(getWordText(), 1);
            updateCandidates();
        } else if (off > 0) {
            word.setLength(0);
            // Committing an empty string replaces the composing region with nothing and ends
            // composition in the editor.
            getCurrentInputConnection().commitText("", 0);
            updateCandidates();
        } else {
            // If no word is typed do the regular backspace
            sendKeyDownUp(KeyEvent.KEYCODE_DEL);
        }
    }

    private void handleCharacter(int code) {
        if (isLetterCode(code)) {
            // Shift holds for one letter; capitals are other letters to the transliterator
            // (T is ট, t is ত).
            if (keyboardView.isShifted()) {
                code = Character.toUpperCase(code);
                keyboardView.setShifted(false);
            }
            word.append((char) code);
            getCurrentInputConnection().setComposingText(getWordText(), 1);
            updateCandidates();
        } else {
            // Digits and symbols commit the word first so the text keeps its typed order.
            commitWord(getCurrentInputConnection());
            getCurrentInputConnection().commitText(String.valueOf((char) code), 1);
        }
    }

    private void handleClose() {
        // The word is committed before hiding so it is not lost.
        commitWord(getCurrentInputConnection());
        requestHideSelf(0);
        keyboardView.closing();
    }

    private void toggleLanguage() {
        // The word is committed as it is shown, before the new mode would show it otherwise.
        commitWord(getCurrentInputConnection());
        englishMode = !englishMode;
        updateLanguageLabel();
    }

    private void cycleShiftState() {
        Keyboard currentKb = keyboardView.getKeyboard();
        // Letters toggle the shift flag in place, while the symbol layouts swap to their pair.
        if (currentKb == qwerty) {
            keyboardView.setShifted(!keyboardView.isShifted());
        } else if (currentKb == symbols) {
            keyboardView.setKeyboard(symbolsShifted);
            keyboardView.setShifted(true);
        } else if (currentKb == symbolsShifted) {
            keyboardView.setKeyboard(symbols);
            keyboardView.setShifted(false);
        }
    }

    /**
     * Only the Latin letters of the qwerty layout build the word; letters of the symbol layouts,
     * such as π, are committed as they are.
     */
    private boolean isLetterCode(int code) {
        return code >= 'a' && code <= 'z';
    }

    private boolean isWordSeparator(int code) {
        return wordSeparators.contains(String.valueOf((char) code));
    }

    private void sendKeyDownUp(int keyEventCode) {
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    private void sendKeyCharacter(int charCode) {
        // Newline is sent as the Enter key, so the editor can run its action.
        if (charCode == '\n') {
            sendKeyDownUp(KeyEvent.KEYCODE_ENTER);
        } else { // Send the char directly, without key events
            getCurrentInputConnection().commitText(String.valueOf((char) charCode), 1);
        }
    }

    private void updateCandidates() {
        if (word.length() > 0) {
            List<String> list = wordDatabase.getCompletions(word.toString(), !englishMode);
            setCandidates(list, true, true);
        } else {
            setCandidates(null, false, false);
        }
    }

    public void setCandidates(List<String> list, boolean complete, boolean hasRecommendation) {
        // The candidate strip is hidden for a null or empty list.
        setCandidatesViewShown((list != null) && (list.size() > 0));

        if (candidateView != null) {
            candidateView.setCandidates(list, complete, hasRecommendation);
        }
    }

    private void updateLanguageLabel() {
        String label;
        if (englishMode) {
            label = "En";
        } else {
            label = "As";
        }
        qwerty.setSpecialLabel(label);
        symbols.setSpecialLabel(label);
        symbolsShifted.setSpecialLabel(label);
        keyboardView.invalidateAllKeys();
    }

    /* Creates the keyboard view used as the input view.
     */
    @Override
    public View onCreateInputView() {
        keyboardView = (KeyboardView) getLayoutInflater().inflate(R.layout.phonetic_input, null);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setKeyboard(qwerty);
        keyboardView.setPreviewEnabled(false);
        updateLanguageLabel();
        return keyboardView;
    }

    /* Creates the view showing the candidates.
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
        // Separators must be loaded before the first key arrives.
        wordSeparators = getResources().getString(R.string.word_separators);

        // Opening the word database for the completions.
        wordDatabase = new WordDatabase(this);
        wordDatabase.open();
    }

    @Override
    public void onInitializeInterface() {
        qwerty = new ActionKeyboard(this, R.xml.qwerty);
        symbols = new ActionKeyboard(this, R.xml.symbols);
        symbolsShifted = new ActionKeyboard(this, R.xml.symbols_shift);
    }

    /* Called when editing of a field begins.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        word.setLength(0);
        updateCandidates();

        // The action key icon follows the editor's imeOptions, for example a search or send
        // action.
        qwerty.applyActionIcon(getResources(), attribute.imeOptions);
        symbols.applyActionIcon(getResources(), attribute.imeOptions);
        symbolsShifted.applyActionIcon(getResources(), attribute.imeOptions);
    }

    /* Called when the keyboard is about to be shown; each field starts on the letters.
     */
    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        keyboardView.setKeyboard(qwerty);
        keyboardView.closing();
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Separators end the word: it is committed before the separator so the separator lands
        // after it.
        if (isWordSeparator(primaryCode)) {
            commitWord(getCurrentInputConnection());
            sendKeyCharacter(primaryCode);
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) { // -5
            handleBackspace();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) { // -1
            cycleShiftState();
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) { // -2
            // Toggle between symbols and letters
            Keyboard current = keyboardView.getKeyboard();
            if (current == symbols || current == symbolsShifted) {
                current = qwerty;
            } else {
                current = symbols;
            }
            keyboardView.setKeyboard(current);
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) { // -3
            handleClose();
        } else if (primaryCode == 8231) { // Special key to switch language ‧
            toggleLanguage();
        } else {
            handleCharacter(primaryCode);
        }
    }

    /**
     * Tapping on a candidate commits it in place of the typed word.
     */
    public void pickSuggestion(int index) {
        if (word.length() > 0 && candidateView != null) {
            getCurrentInputConnection().commitText(candidateView.getCandidate(index), 1);
            word.setLength(0);
            updateCandidates();
        }
    }

    /* No key of the Latin layouts sends text, and swipes do nothing here.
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
}
