/*
 * Implements an Android input method that types Bengali-script text (labelled "As") or English
 * through several on-screen layouts, plus four emoji pages. onCreate loads a map from word endings
 * to suggestions out of an asset, onInitializeInterface builds the layouts, and onStartInput picks
 * a layout and decides from the editor's input type whether letters are composed. onStartInputView
 * then inflates a themed view and shows that layout. On-screen and hardware key presses both
 * arrive in onKey, which either switches layouts or builds composingText. updateCandidates turns
 * that text into suggestions, and pickCandidate rewrites its ending before committing. The static
 * banglaMode flag decides which layout family every branch uses.
 */
package com.velvatra.rodali.simple;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.velvatra.rodali.R;
import com.velvatra.rodali.WordDatabase;
import com.velvatra.rodali.ActionKeyboard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener
{
    /**
     * Word completion store, queried only when composing in English mode; it is closed and
     * reopened each time onCreateInputView builds a new view, so its lifetime follows the current
     * input view.
     */
    private WordDatabase wordSuggester;
    private LatinKeyboardView keyboardView;
    private ActionKeyboard bengaliSymbols, bengaliSymbolsShifted;
    private ActionKeyboard bengaliQwerty, bengaliQwertyShifted;
    private ActionKeyboard symbols, symbolsShifted;
    private ActionKeyboard qwerty;
    private ActionKeyboard emojiPage1, emojiPage2, emojiPage3, emojiPage4;
    /**
     * Layout chosen by onStartInput from the field's input type; onStartInputView puts it on the
     * view afterwards, so onStartInput must have run first.
     */
    private ActionKeyboard currentKeyboard;

    private CandidateView candidateView;
    /**
     * Text still being composed, mirrored into the editor with setComposingText; its last
     * characters are the lookup key into suggestions, and it is emptied on commit, when input
     * finishes and when the caret leaves the composing region.
     */
    private StringBuilder composingText = new StringBuilder();
    private String[] vowelSigns = {
            "", "া", "ি", "ী", "ু", "ূ", "ৃ", "ে", "ৈ", "ো", "ৌ"};

    /**
     * Static, so the chosen language survives the input view being recreated on every
     * onStartInputView and is shared by every instance in the process.
     */
    public static boolean banglaMode = true;

    /**
     * Maps a Bengali ending, either a single character or the three-character conjunct ক্ষ, to a
     * '|'-separated candidate list built by loadSuggestions.
     */
    private Map<String, String> suggestions;
    /**
     * Completions supplied by the editor, stored only while inFullscreen so that pickCandidate can
     * commit one by its index.
     */
    private CompletionInfo[] completions;

    private boolean autoCapitalize = true;
    /**
     * Set in onStartInput only for auto-complete text fields shown in fullscreen; while true,
     * updateCandidates leaves the strip alone and onDisplayCompletions fills it instead.
     */
    private boolean inFullscreen;
    private boolean shiftLocked;
    // Double tap to lock shift (caps lock)
    private long lastShiftTime;

    private InputMethodManager inputMethodManager;

    /**
     * Hardware modifier state, carried through MetaKeyKeyListener from onKeyDown to onKeyUp; it is
     * reset when a new field starts, but kept when the same field restarts.
     */
    private long metaState;

    /**
     * Characters from the word_separators resource; a key whose code is one of them commits the
     * pending word before the separator itself is sent.
     */
    private String wordSeparators;

    /**
     * Turns on shiftLocked when two shift presses come within 800 ms. After a lock the stored time
     * becomes 0, so a third quick press starts a new pair rather than locking again. For example,
     * presses at 1000, 1500 and 1900 ms lock on the second press (1000 + 800 > 1500) and unlock on
     * the third (0 + 800 < 1900).
     */
    private void checkDoubleTap() {
        long now = System.currentTimeMillis();
        if (lastShiftTime + 800 > now) {
            // this is a double tap: shift lock
            shiftLocked = true;
            now = 0;
        } else
            shiftLocked = false;

        lastShiftTime = now;
    }

    /**
     * Commits the pending text with the cursor placed after it, then clears the buffer and the
     * candidates; with an empty buffer nothing is sent.
     */
    private void commitComposing(InputConnection ic) {
        if (composingText.length() > 0) {
            ic.commitText(composingText, 1);
            composingText.setLength(0);
            updateCandidates();
        }
    }

    private String getWordSeparators() {
        return wordSeparators;
    }

    /**
     * Deletes inside the composing buffer while there is one; otherwise a real delete key goes to
     * the editor.
     */
    private void handleBackspace() {
        // Length of the text being composed
        int off = composingText.length();
        if (off > 1) {
            // If in composing, remove last char and continue composing
            composingText.delete(off - 1, off);
            getCurrentInputConnection().setComposingText(composingText, 1);
            updateCandidates();
        } else if (off > 0) {
            // If only one char, remove last char and send empty composing to te text input
            composingText.setLength(0);
            // Committing an empty string replaces the one-character composing region with nothing,
            // which removes that character and ends composition in the editor.
            getCurrentInputConnection().commitText("", 0);
            updateCandidates();
        } else {
            // If text is empty do the regular backspace
            sendKeyDownUp(KeyEvent.KEYCODE_DEL);
        }
        // Removing text can change the caps mode at the cursor, so shift is recomputed after every
        // branch.
        updateShiftState(getCurrentInputEditorInfo());
    }

    private void handleCharacter(int code, int[] codes) {
        // Character.toUpperCase maps 'a' to 'A' but leaves caseless characters, such as Bengali
        // letters, unchanged.
        if (isInputViewShown() && keyboardView.isShifted()) {
            code = Character.toUpperCase(code);
        }
        // Only letters are composed, and only in fields where suggestions are on; Bengali vowel
        // signs are combining marks rather than letters, so they take the commit path below.
        if (isLetterCode(code) && suggestionsEnabled) {
            composingText.append((char) code);
            getCurrentInputConnection().setComposingText(composingText, 1);
            updateShiftState(getCurrentInputEditorInfo());
            updateCandidates();
        } else {
            // Pending text is committed first so that it keeps its place before the character that
            // follows it.
            if (composingText.length() > 0) {
                commitComposing(getCurrentInputConnection());
            }
            getCurrentInputConnection().commitText(String.valueOf((char) code), 1);
        }
    }

    /**
     * Pending text is committed before hiding, so the composed word is not lost when the keyboard
     * closes.
     */
    private void handleClose() {
        commitComposing(getCurrentInputConnection());
        requestHideSelf(0);
        keyboardView.closing();
    }

    /**
     * Steps through the four emoji pages in order and wraps from the fourth back to the first; on
     * any other layout it does nothing.
     */
    public void cycleEmojiPage() {
        Keyboard current = keyboardView.getKeyboard();
        if (current == emojiPage1) {
            keyboardView.setKeyboard(emojiPage2);
        } else if (current == emojiPage2) {
            keyboardView.setKeyboard(emojiPage3);
        } else if (current == emojiPage3) {
            keyboardView.setKeyboard(emojiPage4);
        } else if (current == emojiPage4) {
            keyboardView.setKeyboard(emojiPage1);
        }
    }

    /**
     * Swaps the shown layout for its counterpart in the other language, then flips banglaMode and
     * the label. Both Bengali letter layouts map to the unshifted English letter layout. An emoji
     * page has no counterpart, so it stays on screen while the language still flips.
     */
    public void toggleLanguage() {
        Keyboard current = keyboardView.getKeyboard();
        Keyboard targetKb = current;

        if (banglaMode) {
            if (current == bengaliQwerty || current == bengaliQwertyShifted) {
                targetKb = qwerty;
                targetKb.setShifted(false);
            } else if (current == bengaliSymbols) {
                targetKb = symbols;
                targetKb.setShifted(false);
            } else if (current == bengaliSymbolsShifted) {
                targetKb = symbolsShifted;
                targetKb.setShifted(true);
            }

            keyboardView.setKeyboard(targetKb);
            keyboardView.setLanguageLabel("En");
            banglaMode = false;
        } else {
            if (current == qwerty) {
                targetKb = bengaliQwerty;
                targetKb.setShifted(false);
            } else if (current == symbols) {
                targetKb = bengaliSymbols;
                targetKb.setShifted(false);
            } else if (current == symbolsShifted) {
                targetKb = bengaliSymbolsShifted;
                targetKb.setShifted(true);
            }

            keyboardView.setKeyboard(targetKb);
            keyboardView.setLanguageLabel("As");
            banglaMode = true;
        }
    }

    /**
     * Locks shift only on the English letter layout; on any other layout the key is ignored.
     */
    private void handleShiftLock() {
        if (keyboardView == null) {
            return;
        }
        Keyboard current = keyboardView.getKeyboard();
        if (current == qwerty) {
            shiftLocked = true;
            keyboardView.setShifted(true);
        }
    }

    /**
     * On the English letter layout shift is toggled in place, and a double tap locks it. Every
     * other layout has a separate shifted twin, so shift swaps the whole layout and sets the
     * matching flag on both layouts of the pair. Emoji pages, and the English letter layout while
     * in Bangla mode, are left as they are.
     */
    private void cycleShiftState() {
        if (keyboardView == null) {
            return;
        }
        Keyboard currentKb = keyboardView.getKeyboard();
        if (!banglaMode) {
            if (qwerty == currentKb) {
                checkDoubleTap();
                // A lock keeps the view shifted; otherwise each press flips it, so a shifted view
                // that is not locked becomes unshifted.
                keyboardView.setShifted(shiftLocked || !(keyboardView.isShifted()));
            } else if (currentKb == symbols) {
                symbols.setShifted(true);
                keyboardView.setKeyboard(symbolsShifted);
                symbolsShifted.setShifted(true);
            } else if (symbolsShifted == currentKb) {
                symbolsShifted.setShifted(false);
                keyboardView.setKeyboard(symbols);
                symbols.setShifted(false);
            }
        } else {
            if (bengaliQwerty == currentKb) {
                bengaliQwerty.setShifted(true);
                keyboardView.setKeyboard(bengaliQwertyShifted);
                bengaliQwertyShifted.setShifted(true);
            } else if (bengaliQwertyShifted == currentKb) {
                bengaliQwertyShifted.setShifted(false);
                keyboardView.setKeyboard(bengaliQwerty);
                bengaliQwerty.setShifted(false);
            } else if (bengaliSymbols == currentKb) {
                bengaliSymbols.setShifted(true);
                keyboardView.setKeyboard(bengaliSymbolsShifted);
                bengaliSymbolsShifted.setShifted(true);
            } else if (bengaliSymbolsShifted == currentKb) {
                bengaliSymbolsShifted.setShifted(false);
                keyboardView.setKeyboard(bengaliSymbols);
                bengaliSymbols.setShifted(false);
            }
        }
    }

    /**
     * Adds a multi-character output to the buffer instead of committing it, so suggestions keyed
     * on it, such as those for ক্ষ, can appear.
     */
    private void appendComposing(String output) {
        composingText.append(output);
        getCurrentInputConnection().setComposingText(composingText, 1);
        updateShiftState(getCurrentInputEditorInfo());
        updateCandidates();
    }

    /**
     * Check if the code is a letter.
     *
     * @param code
     * @return True if this is a letter character.
     */
    private boolean isLetterCode(int code) {
        // Works on code points, so Bengali consonants and vowels count as letters.
        return Character.isLetter(code);
    }

    /**
     * Sends a down event and an up event through the current connection, which the editor sees as
     * one full key press.
     */
    private void sendKeyDownUp(int keyEventCode) {
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    private void sendKeyCharacter(int charCode) {
        // Digit keycodes are consecutive, so '7' gives KEYCODE_0 + 7, which is KEYCODE_7.
        if (charCode >= '0' && charCode <= '9') {
            sendKeyDownUp(KeyEvent.KEYCODE_0 + (charCode - '0')); // digit keycodes start at KEYCODE_0
        } else if (charCode == '\n') {
            sendKeyDownUp(KeyEvent.KEYCODE_ENTER);
        } else { // Send the char directly, without key events
            getCurrentInputConnection().commitText(String.valueOf((char) charCode), 1);
        }
    }

    /**
     * Turns a hardware key press into a character using the tracked modifier state, then sends it
     * through onKey like an on-screen key. Returns false when the key yields no character or there
     * is no connection, which leaves the event to the default handling.
     */
    private boolean handleUnicodeKey(int keyCode, KeyEvent event) {
        // Hardware keyboard processing
        this.metaState = MetaKeyKeyListener.handleKeyDown(this.metaState, keyCode, event);
        // The state is read before adjustMetaAfterKeypress, so a one-shot modifier still applies
        // to this key and is released only afterwards.
        int charKeyCode = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(this.metaState));
        this.metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(this.metaState);

        InputConnection ic = getCurrentInputConnection();

        if (charKeyCode != 0 && ic != null) {
            // Strip the combining accent flag
            if ((KeyCharacterMap.COMBINING_ACCENT & charKeyCode) != 0) {
                charKeyCode &= KeyCharacterMap.COMBINING_ACCENT_MASK;
            }

            if (composingText.length() > 0) {
                // If the last composed character is a dead accent that combines with this key, the
                // pair is replaced by the combined character; getDeadChar returns 0 when the two
                // do not combine.
                int combined = KeyEvent.getDeadChar(composingText.charAt(composingText.length() - 1),
                        charKeyCode);
                if (combined != 0) {
                    composingText.setLength(composingText.length() - 1);
                    charKeyCode = combined;
                }
            }

            // Processing as a char
            onKey(charKeyCode, null);
            return true;
        }
        return false;
    }

    /**
     * Builds candidates from the buffer: in Bangla mode from the suggestions map keyed on its
     * ending, otherwise from the word database. An empty buffer hides the strip, and in fullscreen
     * completion mode nothing changes.
     */
    private void updateCandidates() {
        if (!inFullscreen) {
            if (composingText.length() > 0) {
                ArrayList<String> list = new ArrayList<>();

                if (banglaMode) {
                    String prev = "";

                    // The three-character conjunct ক্ষ is tried first as the key, and any other
                    // ending falls back to the last character. For example, composing "কক্ষ" gives
                    // the key "ক্ষ", while "কম" gives "ম".
                    if(composingText.length() > 2){
                        prev = composingText.substring(composingText.length() - 3, composingText.length());
                    }

                    if (!prev.equals("ক্ষ")) {
                        prev = composingText.substring(composingText.length() - 1, composingText.length());
                    }

                    // An ending with no entry leaves the list empty, and setCandidates then hides
                    // the strip.
                    if (suggestions.containsKey(prev)) {
                        String[] val = suggestions.get(prev).split("\\|");
                        for (String s : val) {
                            list.add(s);
                        }
                    }
                } else {
                    list = wordSuggester.getCompletions(composingText.toString(), banglaMode);
                }

                setCandidates(list, true, true);
            } else {
                setCandidates(null, false, false);
            }
        }
    }

    /**
     * Recomputes shift only on the English letter layout. In Bangla mode that layout is kept
     * unshifted. In English mode it is shifted when locked, or when the editor's caps mode asks
     * for a capital at the cursor.
     */
    private void updateShiftState(EditorInfo attr) {
        if (attr == null || keyboardView == null || qwerty != keyboardView.getKeyboard()) {
            return; // No need to update Shift state if not in QWERTY
        }

        int caps = 0;
        EditorInfo ei = getCurrentInputEditorInfo();
        // Caps mode is queried only for a real text field with auto-capitalisation on; otherwise
        // caps stays 0 and only the lock can shift.
        if (autoCapitalize && ei != null && ei.inputType != InputType.TYPE_NULL) {
            caps = getCurrentInputConnection().getCursorCapsMode(attr.inputType);
        }

        if (banglaMode) {
            keyboardView.setShifted(false);
        } else {
            keyboardView.setShifted(shiftLocked || (caps != 0));
        }
    }

    /* Computes the size and position of the area to be occupied by this InputMethodService
     * with respect to the containing window’s content surface.
     */
    @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        // Outside fullscreen the content inset is moved up to the visible inset, so the app treats
        // the whole visible keyboard area as covering its content.
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    /* Creates the keyboard view used as the input view.
     */
    @Override
    public View onCreateInputView() {
        // The layout is chosen by the theme stored in the preferences
        SharedPreferences prefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // A missing or unknown theme falls to the last branch, which uses the same layout as
        // key_selector1.
        String theme = prefs.getString("theme","");

        View kb;

        if(theme.equals("key_selector")){
            kb =  getLayoutInflater().inflate(
                    R.layout.rodali_simple_input, null);
        }
        else if(theme.equals("key_selector1")){
            kb =  getLayoutInflater().inflate(
                    R.layout.rodali_simple_input1, null);
        }
        else if(theme.equals("key_selector2")){
            kb =  getLayoutInflater().inflate(
                    R.layout.rodali_simple_input2, null);
        }
        else if(theme.equals("key_selector3")){
            kb =  getLayoutInflater().inflate(
                    R.layout.rodali_simple_input3, null);
        }
        else if(theme.equals("key_selector4")){
            kb =  getLayoutInflater().inflate(
                    R.layout.rodali_simple_input4, null);
        }
        else{
            kb =  getLayoutInflater().inflate(
                    R.layout.rodali_simple_input1, null);
        }

        // The cast requires the root view of every theme layout to be a LatinKeyboardView.
        keyboardView = (LatinKeyboardView) kb;

        keyboardView.setOnKeyboardActionListener(this);

        // This is only the initial layout; onStartInputView replaces it with currentKeyboard right
        // after creating the view.
        if (banglaMode) {
            bengaliQwerty.setShifted(false);
            keyboardView.setKeyboard(bengaliQwerty);
        } else {
            keyboardView.setKeyboard(qwerty);
        }

        keyboardView.setPreviewEnabled(false);
        updateLanguageLabel();

        // Opening the word suggester database; the one of the previous input view is closed.
        if (wordSuggester != null) {
            wordSuggester.close();
        }
        wordSuggester = new WordDatabase(this);
        wordSuggester.open();

        return keyboardView;
    }

    /* Creates the view showing the suggestions.
     */
    @Override
    public View onCreateCandidatesView() {
        // The service is handed to the view so that the view can call back into it.
        candidateView = new CandidateView(this);
        candidateView.setService(this);
        return candidateView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        wordSeparators = getResources().getString(R.string.word_separators);

        // Loading word suggestions from file
        suggestions = new HashMap<>();
        // Fills the map before any view exists, so updateCandidates can look endings up from the
        // first key press on.
        loadSuggestions();
    }


    @Override
    public void onInitializeInterface() {
        // Both references are null before the first build, so the first call skips the width check
        // and builds every layout.
        if (bengaliQwerty != null || qwerty != null) {
            // Reload the keyboard layouts only when the available width changed
            int displayWidth = getMaxWidth();
            if (displayWidth == lastMaxWidth) {
                return;
            }
            lastMaxWidth = displayWidth;
        }

        // Loading Bengali keyboard
        bengaliQwerty = new ActionKeyboard(this, R.xml.rodali_simple_qwerty);
        bengaliQwertyShifted = new ActionKeyboard(this, R.xml.rodali_simple_qwerty_shift);
        bengaliSymbols = new ActionKeyboard(this, R.xml.rodali_simple_symbols);
        bengaliSymbolsShifted = new ActionKeyboard(this, R.xml.rodali_simple_symbols_shift);
        // Loading English keyboard
        qwerty = new ActionKeyboard(this, R.xml.qwerty);
        symbols = new ActionKeyboard(this, R.xml.symbols);
        symbolsShifted = new ActionKeyboard(this, R.xml.symbols_shift);
        // Loading emoji pages
        emojiPage1 = new ActionKeyboard(this, R.xml.emoji_page_1);
        emojiPage2 = new ActionKeyboard(this, R.xml.emoji_page_2);
        emojiPage3 = new ActionKeyboard(this, R.xml.emoji_page_3);
        emojiPage4 = new ActionKeyboard(this, R.xml.emoji_page_4);
    }

    /* Called by the framework when the active subtype of the current input method has been changed.
     */
    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
    }

    /* Shows the completions supplied by the application when in fullscreen mode.
     */
    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        // Editor completions are shown only in fullscreen auto-complete mode; null entries are
        // left out of the displayed list.
        if (inFullscreen) {
            this.completions = completions;
            if (completions == null) {
                setCandidates(null, false, false);
                return;
            }

            List<String> list = new ArrayList<>();
            for (CompletionInfo ci : completions) {
                if (ci != null) {
                    list.add(ci.getText().toString());
                }
            }
            setCandidates(list, true, true);
        }
    }

    /* This is called when the user is done editing a field. We can use this to reset state
     * and finish composition depending on the textfield behaviour.
     */
    @Override
    public void onFinishInput() {
        // Dropping the buffer here keeps a half-typed word from carrying over into the next field.
        super.onFinishInput();
        // Clear current composing text and candidates.
        composingText.setLength(0);
        updateCandidates();

        setCandidatesViewShown(false);
        currentKeyboard = (banglaMode) ? bengaliQwerty : qwerty;
        if (keyboardView != null) {
            // closing() dismisses any popup still open on the view.
            keyboardView.closing();
        }
    }

    /* Called when editing of a field begins; selects the keyboard and the suggestion
     * behaviour from the editor's input type.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        // Resets composing and fullscreen completion state, then picks the layout and whether
        // letters are composed from the field's class and variation.
        super.onStartInput(attribute, restarting);

        setCandidatesViewShown(true);
        composingText.setLength(0);
        updateCandidates();

        if (!restarting) {
            this.metaState = 0L;
        }
        this.suggestionsEnabled = false;
        this.inFullscreen = false;
        this.completions = null;

        // Numbers, dates and phone fields get a symbol layout; text fields and any other class get
        // letters. Only text fields turn suggestions on, and password, email, URI, filter and
        // auto-complete variations turn them off again.
        int type = attribute.inputType & InputType.TYPE_MASK_CLASS;
        switch (type) {
            case EditorInfo.TYPE_NULL:
            default:
                currentKeyboard = (banglaMode) ? bengaliQwerty : qwerty;
                updateShiftState(attribute);
                break;
            case EditorInfo.TYPE_CLASS_NUMBER:
            case EditorInfo.TYPE_CLASS_DATETIME:
                currentKeyboard = (!banglaMode) ? symbols : bengaliSymbols;
                break;
            case EditorInfo.TYPE_CLASS_PHONE:
                currentKeyboard = (!banglaMode) ? symbols : bengaliSymbols;
                break;
            case EditorInfo.TYPE_CLASS_TEXT:
                currentKeyboard = (banglaMode) ? bengaliQwerty : qwerty;
                // Enabling word suggestions
                this.suggestionsEnabled = true;
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    // No suggestions
                    suggestionsEnabled = false;
                }
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                        variation == InputType.TYPE_TEXT_VARIATION_URI ||
                        variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    // No suggestions
                    suggestionsEnabled = false;
                }
                // Application can specify its own completions other than done by the IMM in the IME on the candidate view
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    suggestionsEnabled = false;
                    // Fullscreen completion mode is entered only when an auto-complete field is
                    // shown fullscreen.
                    inFullscreen = isFullscreenMode();
                }
                updateShiftState(attribute);
                break;
        }

        // imeOptions carries the editor's requested action, which is passed to applyActionIcon on
        // the chosen layout; this needs the layouts built by onInitializeInterface.
        currentKeyboard.applyActionIcon(getResources(), attribute.imeOptions);
    }

    /* This method is called when the input view is being shown and the keyboard is about to be shown
     * on screen.
     */
    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        // onCreateInputView also closes and reopens the word database, so that happens on every
        // show as well.
        super.onStartInputView(editorInfo, restarting);

        // Recreate the input view so the current theme is applied
        setInputView(onCreateInputView());

        // The keyboard chosen in onStartInput for the editor's input type
        keyboardView.setKeyboard(currentKeyboard);
        // closing() dismisses popups left over from before the layout was set.
        keyboardView.closing();
    }

    /* It’s called by the KeyboardView class if the press of a key is computed and the registered
     * OnKeyboardActionListener is not null. In our case the callback is set to this class trough
     * the onCreateInputView call.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        // Separators commit the pending word first, so the separator lands after it.
        if (isWordSeparator(primaryCode)) {
            // Handle separator
            if (composingText.length() > 0) {
                commitComposing(getCurrentInputConnection());
            }
            sendKeyCharacter(primaryCode);
            updateShiftState(getCurrentInputEditorInfo());
            return;

        } else if (primaryCode == Keyboard.KEYCODE_DELETE) { // -5
            handleBackspace();
            return;
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) { // -1
            // Shift script to uppercase
            cycleShiftState();
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) { // -2
            // Toggle between symbols and word
            Keyboard current = keyboardView.getKeyboard();
            // Symbols or emoji go back to letters, and letters go to symbols. A shifted Bengali
            // letter layout therefore moves to unshifted symbols.
            if (banglaMode) {
                if (current == bengaliSymbols || current == bengaliSymbolsShifted
                        || current == emojiPage1 || current == emojiPage2
                        || current == emojiPage3 || current == emojiPage4) {
                    current = bengaliQwerty;
                } else {
                    current = bengaliSymbols;
                }
                keyboardView.setKeyboard(current);
                if (current == bengaliSymbols || current == bengaliQwerty) {
                    current.setShifted(false);
                }
            } else {
                if (current == symbols || current == symbolsShifted
                        || current == emojiPage1 || current == emojiPage2
                        || current == emojiPage3 || current == emojiPage4) {
                    current = qwerty;
                } else {
                    current = symbols;
                }
                keyboardView.setKeyboard(current);
                if (current == symbols) {
                    current.setShifted(false);
                }
            }
        } else if (primaryCode == -8) { // Emoji button
            // The emoji page replaces the layout at once; pending composing text stays
            // uncommitted.
            keyboardView.setKeyboard(emojiPage1);
            return;
        } else if (primaryCode == -9) { // Cycle emoji pages
            cycleEmojiPage();
            return;
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) { // -3
            handleClose();
            return;
        } else if (primaryCode == -100) { // Key without action
            return;
        } else if (primaryCode == -900) { // Shift lock, English only
            if (!banglaMode) {
                handleShiftLock();
            }
            return;
        } else if (primaryCode == 8231) { // Special key to switch language ‧
            toggleLanguage();
            return;
        } else if (primaryCode == 2445) { // Hasanta followed by ZWNJ
            composingText.append("্" + "\u200c");
            updateCandidates();
            commitComposing(getCurrentInputConnection());
            return;
        } else if (primaryCode == 2446) {
            composingText.append("্য");
            commitComposing(getCurrentInputConnection());
            return;
        } else if (primaryCode == 2450) {
            composingText.append("\u09cd\u09f0");
            commitComposing(getCurrentInputConnection());
            return;
        } else if (primaryCode == 2449) {
            composingText.append("\u09f0\u09cd");
            commitComposing(getCurrentInputConnection());
            return;
        } else if (primaryCode == 2473) {
            composingText.append("\u099e\u09cd\u099c");
            commitComposing(getCurrentInputConnection());
            return;
        } else if (primaryCode == 2481) {
            composingText.append("\u099c\u09cd\u099e");
            commitComposing(getCurrentInputConnection());
            return;
        } else if (primaryCode == 2483) { // ণ্ড
            composingText.append("ণ্ড");
            commitComposing(getCurrentInputConnection());
            return;
        } else if (primaryCode == 2436) { // ক্ষ
            // ক্ষ stays in the buffer so that updateCandidates can offer the suggestions keyed on
            // it.
            appendComposing("ক্ষ");
            return;
        } else {
            handleCharacter(primaryCode, keyCodes);
            return;
        }

        // Only the shift and mode-change branches reach this line; every other branch returns
        // earlier.
        updateLanguageLabel();
    }

    /* Handles the hardware keyboard events.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the event; cases that break or are not handled fall through to
        // the default InputMethodService handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: /* Hardware back button first lets the keyboard view close its popups */
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                break;

            case KeyEvent.KEYCODE_ENTER:
                // Returning false passes Enter on to the editor without this method touching the
                // pending text.
                return false;
            case KeyEvent.KEYCODE_DEL:
                // A hardware delete edits the buffer only while there is one; otherwise the editor
                // deletes as usual.
                if (composingText.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_SPACE:
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) { // Alt-space
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        // Alt is cleared first so that the letters that follow arrive without the
                        // modifier.
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        // Types the word "android"
                        sendKeyDownUp(KeyEvent.KEYCODE_A);
                        sendKeyDownUp(KeyEvent.KEYCODE_N);
                        sendKeyDownUp(KeyEvent.KEYCODE_D);
                        sendKeyDownUp(KeyEvent.KEYCODE_R);
                        sendKeyDownUp(KeyEvent.KEYCODE_O);
                        sendKeyDownUp(KeyEvent.KEYCODE_I);
                        sendKeyDownUp(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
            // Space without Alt, or with no connection, falls through to this case.
            default:
                // Hardware characters are composed only in fields where suggestions are on.
                if (suggestionsEnabled && handleUnicodeKey(keyCode, event)) {
                    return true;
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    /* Implement KeyEvent.Callback.onKeyUp().
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // We can clear the meta state when appropriate.
        if (suggestionsEnabled) {
            // Tracks modifiers under the same condition as onKeyDown, so key downs and key ups
            // stay paired.
            this.metaState = MetaKeyKeyListener.handleKeyUp(this.metaState, keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /* Called if the position of the caret in the input changes.
     * Composing is aborted when the caret moves away from the composing text.
     *
     * @param oldSelStart
     * @param oldSelEnd
     * @param newSelStart
     * @param newSelEnd
     * @param candidatesStart
     * @param candidatesEnd
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // The caret should sit at the end of the composing region; any other selection means it
        // moved elsewhere. For example, with composing text spanning 4 to 7 and the caret moved to
        // 2, newSelStart 2 differs from candidatesEnd 7, so the buffer is dropped and the editor
        // keeps the text as typed.
        if (composingText.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            composingText.setLength(0);
            updateCandidates();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }

    /* Keys with android:keyOutputText, the emoji, send their text here.
     */
    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        // A pending word is committed first, so the text lands after it instead of replacing it.
        commitComposing(ic);
        ic.commitText(text, 1);
    }

    @Override
    public void onPress(int i) {

    }

    @Override
    public void onRelease(int i) {

    }

    /**
     * Each asset line is "key,value", and the key maps to three candidates: the key followed by a
     * hasanta and a zero-width non-joiner, the value, and the key followed by '+', which
     * pickCandidate turns into a hasanta. A read error stops loading and keeps the entries read so
     * far.
     */
    public void loadSuggestions() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("simple_suggestions.txt"), "UTF-8"));

            String line;

            while ((line = reader.readLine()) != null) {
                String[] arr = line.split(",");
                // A later line with the same key replaces the earlier entry.
                suggestions.put(arr[0], arr[0] + "\u09cd\u200c|" + arr[1] + "|" + arr[0] + "+");
            }
        } catch (IOException e) {
            // do nothing
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Picks the first suggestion
     */
    public void pickFirstCandidate() {
        pickCandidate(0);
    }

    /**
     * Tapping on a suggestion will pick it
     */
    public void pickCandidate(int index) {
        // Fullscreen completions are committed by their index in the array the editor supplied.
        if (inFullscreen && completions != null && index >= 0
                && index < completions.length) {
            CompletionInfo ci = completions[index];
            getCurrentInputConnection().commitCompletion(ci);
            if (candidateView != null) {
                candidateView.clear();
            }
            updateShiftState(getCurrentInputEditorInfo());
            return;
        }

        // Bangla candidates replace the ending they were keyed on: three characters for a
        // candidate starting with ক্ষ, otherwise the last one. Then '+' becomes a hasanta and the
        // result is committed. For example, buffer "আম" with candidate "ম+" becomes "আ", then
        // "আম্".
        if (composingText.length() > 0 && candidateView != null) {
            if (banglaMode) {
                String valid = candidateView.getSuggestion(index);
                if (valid.length() >= 3 && valid.substring(0, 3).equals("ক্ষ")) {
                    // ক্ষ takes two more characters of the composing text
                    composingText.deleteCharAt(composingText.length() - 1);
                    composingText.deleteCharAt(composingText.length() - 1);
                }

                // Default strips trailing characters
                composingText.deleteCharAt(composingText.length() - 1);

                // Replace suggestion '+' with hasanta
                if (valid.contains("+")) {
                    valid = valid.replace("+", "্");
                }
                composingText.append(valid);
                updateCandidates();
                commitComposing(getCurrentInputConnection());
            } else {
                // commitText replaces the current composing region, so the typed prefix is swapped
                // for the whole candidate.
                getCurrentInputConnection().commitText(candidateView.getSuggestion(index), 1);
                composingText.setLength(0);
                updateCandidates();
            }
        }
    }

    @Override
    public void swipeRight() {
        // Swiping right picks the first candidate only in fullscreen completion mode; otherwise it
        // does nothing.
        if (inFullscreen) {
            pickFirstCandidate();
        }
    }

    @Override
    public void swipeLeft() {
        // Swiping left behaves like the delete key, including editing the buffer while composing.
        handleBackspace();
    }

    @Override
    public void swipeDown() {
        handleClose();
    }

    @Override
    public void swipeUp() {
    }


    public boolean isWordSeparator(int code) {
        String separators = getWordSeparators();
        // A code counts as a separator when its char form appears in wordSeparators; onKey checks
        // this before any special key code.
        return separators.contains(String.valueOf((char) code));
    }

    /**
     * True only for text fields that are not password, email, URI, filter or auto-complete fields;
     * it gates letter composing in handleCharacter and hardware character handling in onKeyDown.
     */
    private boolean suggestionsEnabled;


    /**
     * Maximum width at the last layout build, compared in onInitializeInterface to decide whether
     * the layouts need rebuilding.
     */
    private int lastMaxWidth;

    public void setCandidates(List<String> list, boolean complete, boolean highlight) {
        // The strip is shown only when the list has entries, but the view still receives the list
        // even when it is null.
        setCandidatesViewShown((list != null) && (list.size() > 0));

        if (candidateView != null) {

            candidateView.setSuggestions(list, complete, highlight);
        }
    }

    /**
     * Uses the same "En" and "As" labels as toggleLanguage, and it reads keyboardView, so the view
     * must already exist.
     */
    public void updateLanguageLabel() {
        String label;

        if (!banglaMode) {
            label = "En";
        } else {
            label = "As";

        }
        keyboardView.setLanguageLabel(label);
    }
}
