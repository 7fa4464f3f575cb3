/*
 * Checks the phonetic SoftKeyboard service through ImeDriver. Typed Latin keys compose a
 * transliterated Assamese word in the editor, while the candidate strip lists the Latin text, the
 * transliteration and dictionary matches. Helpers reach the service's private keyboardView and
 * candidateView by reflection, and read candidates until the strip returns an empty string. A
 * touch is a raw down and up with a draw between them, and the hold time separates a tap, which
 * commits the candidate, from a long press, which saves it to the word store. Tests also cover the
 * language key's English mode, shift and symbol layouts, backspace, enter and close.
 */
package com.velvatra.rodali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhoneticKeyboardTest {
    /**
     * JUnit makes a new instance per test, so each test gets a freshly started service on a text
     * editor whose action is Go; the Go label check relies on that action.
     */
    private final ImeDriver<SoftKeyboard> d =
            new ImeDriver<>(SoftKeyboard.class, InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);

    private CandidateView strip() {
        return ReflectionHelpers.getField(d.ime, "candidateView");
    }

    private KeyboardView view() {
        return ReflectionHelpers.getField(d.ime, "keyboardView");
    }

    private List<String> candidates() {
        List<String> list = new ArrayList<>();
        // Stops at the first empty candidate, so an empty item in the middle of the strip would
        // cut the list short.
        for (int i = 0; !strip().getCandidate(i).isEmpty(); i++) {
            list.add(strip().getCandidate(i));
        }
        return list;
    }

    private boolean composing() {
        // A composing span still present means the word is shown but not yet committed.
        return BaseInputConnection.getComposingSpanStart(d.editor.getText()) >= 0;
    }

    /** Touches the candidate at index and lifts after holdMillis. */
    private void touch(int index, long holdMillis) {
        CandidateView cv = strip();
        // Aims 5 pixels inside the left edge of the item, taken from the strip's itemLefts.
        int x = ReflectionHelpers.<int[]>getField(cv, "itemLefts")[index] + 5;
        long t = SystemClock.uptimeMillis();
        cv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Robolectric's windows never draw, and the draw marks the touched candidate as pressed.
        cv.draw(new Canvas(Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888)));
        // The hold decides the gesture: the tests use 0 for a tap and 1000 for a long press.
        ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        cv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, 10, 0));
    }

    private String label(int code) {
        for (Keyboard.Key key : view().getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                return key.label.toString();
            }
        }
        return null;
    }

    @Test
    public void typedLatinComposesTransliterationAndCommits() {
        // The key coded 8231 shows As in the starting Assamese mode, and the enter key shows the
        // editor's Go action.
        assertEquals("As", label(8231));
        assertEquals("Go", label(10));
        d.type("aami");
        assertEquals("আমি", d.text());
        assertTrue(composing());
        // The order is the Latin text, then its transliteration, then dictionary matches,
        // including the repeated আমি, the same list getCompletions("aami", true) gives.
        assertEquals(Arrays.asList("aami", "আমি", "আমি", "আমিও"), candidates());

        // Index 3 is আমিও; the tap replaces the composing আমি with it, commits it and clears the
        // strip.
        touch(3, 0);
        assertEquals("আমিও", d.text());
        assertTrue(!composing() && candidates().isEmpty());

        d.type("aami");
        // Space commits the composing word and then types the space itself.
        d.key(' ');
        assertEquals("আমিওআমি ", d.text());
        assertTrue(!composing() && candidates().isEmpty());
    }

    @Test
    public void languageKeyTogglesEnglishMode() {
        d.type("ta");
        // The language key commits the shown ত before English mode takes effect.
        d.key(8231);
        // the word is committed as shown before the mode changes
        assertEquals("ত", d.text());
        assertTrue(d.ime.englishMode);
        assertEquals("En", label(8231));

        d.type("hel");
        assertEquals("তhel", d.text());
        // In English mode the candidates come from the English completions of the typed Latin.
        assertEquals(Arrays.asList("hel", "help", "hello"), candidates());
        // Tapping index 1 commits help in place of hel; hi and space follow it plainly.
        touch(1, 0);
        d.type("hi");
        d.key(' ');
        assertEquals("তhelphi ", d.text());

        d.key(8231);
        // Going to the symbols layout and back checks that the rebuilt letter layout shows As, the
        // mode just restored.
        d.key(-2);
        assertEquals("As", label(8231));
        d.key(-2);
        d.type("aami");
        assertEquals("তhelphi আমি", d.text());
        assertEquals("আমি", candidates().get(1));
    }

    @Test
    public void shiftCapitalizesOneLetterAndSwapsSymbolLayouts() {
        KeyboardView view = view();
        Keyboard qwerty = view.getKeyboard();
        // KEYCODE_SHIFT capitalises only the next letter, so t becomes T (ট) while a stays lower
        // case; the first candidate keeps the Latin Ta.
        d.key(-1);
        d.type("ta");
        // T is ট, t is ত to the transliterator
        assertEquals("ট", d.text());
        assertEquals("Ta", candidates().get(0));

        d.key(-2);
        Keyboard symbols = view.getKeyboard();
        assertEquals('1', symbols.getKeys().get(0).codes[0]);
        // Shift on the symbols layout switches to its second layer, whose first key is ~ instead
        // of 1.
        d.key(-1);
        assertEquals('~', view.getKeyboard().getKeys().get(0).codes[0]);
        // the shifted layer draws (a shifted keyboard reads each short label's first char)
        view.layout(0, 0, 480, 300);
        view.draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)));
        assertEquals("\\", label(92));
        d.key(-1);
        // A second shift returns to the very same symbols Keyboard object, not a rebuilt one.
        assertSame(symbols, view.getKeyboard());
        d.key(-1);
        d.key(-2);
        // Leaving the shifted symbols through mode change lands on the original qwerty instance
        // with shift off.
        assertSame(qwerty, view.getKeyboard());
        assertTrue(!view.isShifted());
    }

    @Test
    public void backspaceTrimsThenDeletesAndEnterAndCloseCommit() {
        // Holds the action id the editor receives from the enter key; -1 means none arrived.
        int[] action = {-1};
        d.editor.setOnEditorActionListener((v, id, event) -> {
            action[0] = id;
            return true;
        });

        d.type("aami");
        // KEYCODE_DELETE trims the last Latin letter, so aami becomes aam, shown as আম.
        d.key(-5);
        assertEquals("আম", d.text());
        assertEquals("aam", candidates().get(0));
        d.key(-5);
        d.key(-5);
        d.key(-5);
        assertEquals("", d.text());
        // Deleting the last letter ends the composition instead of leaving an empty composing
        // word.
        assertTrue(!composing() && candidates().isEmpty());

        d.type("ta ");
        // With nothing composing, delete reaches the editor as a key event, which is handled only
        // after the idle.
        d.key(-5);
        ShadowLooper.idleMainLooper();
        assertEquals("ত", d.text());

        d.type("aami");
        // Enter commits the composing word and then runs the editor's Go action.
        d.key(10);
        ShadowLooper.idleMainLooper();
        assertEquals("তআমি", d.text());
        assertEquals(EditorInfo.IME_ACTION_GO, action[0]);

        d.type("tumi");
        // KEYCODE_CANCEL also commits the composing word instead of dropping it.
        d.key(-3);
        assertEquals("তআমিতুমি", d.text());
        assertTrue(!composing());
    }

    @Test
    public void longPressOnSecondCandidateSavesIt() {
        d.type("kolom");
        // Index 1 is the transliteration কোলোম, so the long press saves that word rather than the
        // Latin text.
        touch(1, 1000);
        assertEquals("Word Successfully Added", ShadowToast.getTextOfLatestToast());
        d.type("kolom");
        touch(1, 1000);
        assertEquals("Duplicate Entry,Word already exist", ShadowToast.getTextOfLatestToast());
        // A one-letter word is refused, and the message says so.
        d.type("k");
        touch(1, 1000);
        assertEquals("Invalid Word", ShadowToast.getTextOfLatestToast());

        WordDatabase db = new WordDatabase(RuntimeEnvironment.getApplication());
        db.open();
        // Only one custom word is stored: the duplicate and the one-letter attempts added nothing.
        assertEquals(1, db.getCustomWords().size());
        assertEquals("কোলোম", db.getCustomWords().get(0).getWord());
        db.close();
    }
}
