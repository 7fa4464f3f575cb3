/*
 * Checks the Inscript-layout SoftKeyboard through ImeDriver. Keys are found on the shown layout by
 * label or code and pressed by their first code, composing an Assamese word whose suggestions
 * appear in the package's CandidateView. Touch helpers lay the strip out 1000 pixels wide, find an
 * item by its text and press its middle. A quick release commits that item, while a second of
 * holding saves the word to the store. Tests also cover backspace, separators, the symbols layout,
 * the action key's label or icon for each editor action, and the refusal of one-letter words.
 */
package com.velvatra.rodali.oldinscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import com.velvatra.rodali.ImeDriver;
import com.velvatra.rodali.R;
import com.velvatra.rodali.WordDatabase;
import com.velvatra.rodali.WordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OldKeyboardTest {

    private static ImeDriver<SoftKeyboard> start(int imeOptions) {
        return new ImeDriver<>(SoftKeyboard.class, InputType.TYPE_CLASS_TEXT, imeOptions);
    }

    /** The key with this label, or else this code, on the layout the keyboard view shows. */
    private static Keyboard.Key find(ImeDriver<SoftKeyboard> d, String label, int code) {
        for (Keyboard.Key key : ReflectionHelpers.<KeyboardView>getField(d.ime, "keyboardView").getKeyboard().getKeys()) {
            // A non-null label is matched against the key's label text; otherwise the key's first
            // code must equal code, and a missing key fails the test.
            if (label != null ? label.equals(String.valueOf(key.label)) : key.codes[0] == code) {
                return key;
            }
        }
        fail("no key " + label + " " + code);
        return null;
    }

    private static void press(ImeDriver<SoftKeyboard> d, String... labels) {
        for (String label : labels) {
            // The code argument 0 is ignored here, because a label is always given.
            d.key(find(d, label, 0).codes[0]);
        }
    }

    private static CandidateView strip(ImeDriver<SoftKeyboard> d) {
        return ReflectionHelpers.getField(d.ime, "candidateView");
    }

    private static int composingStart(ImeDriver<SoftKeyboard> d) {
        return BaseInputConnection.getComposingSpanStart(d.editor.getText());
    }

    /** Lays the strip out and puts a finger down on the item holding word, then draws a frame. */
    private static void touchDown(ImeDriver<SoftKeyboard> d, String word) {
        CandidateView strip = strip(d);
        // Exact width and unspecified height, then layout, give the strip real item positions;
        // itemOffsets and itemWidths are read only after this.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        strip.layout(0, 0, 1000, strip.getMeasuredHeight());
        int i = 0;
        while (!word.equals(strip.getSuggestion(i))) {
            // At most 11 items are searched, and the assertion names the missing word.
            assertTrue(word, ++i < 11);
        }
        int[] offsets = ReflectionHelpers.getField(strip, "itemOffsets");
        int[] widths = ReflectionHelpers.getField(strip, "itemWidths");
        long now = SystemClock.uptimeMillis();
        // The finger goes down at the horizontal middle of the chosen item.
        strip.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                offsets[i] + widths[i] / 2f, 10, 0));
        // The strip finds the touched item while drawing.
        strip.draw(new Canvas(Bitmap.createBitmap(1000, strip.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touchUp(ImeDriver<SoftKeyboard> d) {
        long now = SystemClock.uptimeMillis();
        // The release is sent at x 0, yet the tap test still commits আমিও, so the item comes from
        // the down and draw, not from where the finger lifts.
        strip(d).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 10, 0));
    }

    @Test
    public void inscriptKeysComposeAWordThatATapOnItsSuggestionCommits() {
        ImeDriver<SoftKeyboard> d = start(EditorInfo.IME_ACTION_GO);
        // আ sits on the shifted layer, ম and ি on the plain one.
        press(d, "\u21e7", "আ", "\u21e7", "ম", "ি");
        assertEquals("আমি", d.text());
        // The composing span starts at 0, so the whole word is still uncommitted.
        assertEquals(0, composingStart(d));
        CandidateView strip = strip(d);
        assertEquals("আমি", strip.getSuggestion(0));
        assertEquals("আমিও", strip.getSuggestion(2));
        // The typed word is in the dictionary, so the first suggestion is highlighted.
        assertTrue((Boolean) ReflectionHelpers.getField(strip, "highlightFirst"));

        touchDown(d, "আমিও");
        touchUp(d);
        assertEquals("আমিও", d.text());
        assertEquals(-1, composingStart(d));
        assertEquals("", strip.getSuggestion(0));
    }

    @Test
    public void backspaceSeparatorsAndOtherKeysEndOrTrimTheWord() {
        ImeDriver<SoftKeyboard> d = start(EditorInfo.IME_ACTION_GO);
        // A word the dictionary lacks is suggested but not highlighted.
        press(d, "\u21e7", "আ", "\u21e7", "ম", "া", "ক");
        // Delete trims the last letter ক from the composing word.
        d.key(Keyboard.KEYCODE_DELETE);
        assertEquals("আমা", d.text());
        CandidateView strip = strip(d);
        assertEquals("আমাৰ", strip.getSuggestion(1));
        // আমা is not in the dictionary, so nothing is highlighted, though আমাৰ is offered.
        assertFalse((Boolean) ReflectionHelpers.getField(strip, "highlightFirst"));

        d.key(' ');
        assertEquals("আমা ", d.text());
        // Space commits the word, ends the composition and clears the strip.
        assertEquals(-1, composingStart(d));
        assertEquals("", strip.getSuggestion(0));

        // The symbols layout's characters are not part of a word; its letters key comes back.
        press(d, "ক");
        d.key(Keyboard.KEYCODE_MODE_CHANGE);
        // 1 is typed from the symbols layout, and ABC brings back the letter layout.
        press(d, "1", "ABC");
        press(d, "ক");
        assertEquals("আমা ক1ক", d.text());

        d.key(Keyboard.KEYCODE_DELETE);
        // Only the second ক was composing, since the 1 ended the first word, so one delete removes
        // just that letter.
        assertEquals("আমা ক1", d.text());
        assertEquals(-1, composingStart(d));

        // The symbols' language key types nothing; with no word the delete key reaches the editor.
        d.key(Keyboard.KEYCODE_MODE_CHANGE);
        d.key(8231);
        // With no composing word, delete goes to the editor and is applied after the idle.
        d.key(Keyboard.KEYCODE_DELETE);
        ShadowLooper.idleMainLooper();
        assertEquals("আমা ক", d.text());
    }

    @Test
    public void actionKeyShowsTheEditorsAction() {
        int[] actions = {EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEND,
                EditorInfo.IME_ACTION_NEXT};
        String[] labels = {"Go", "Send", "Next"};
        for (int i = 0; i < actions.length; i++) {
            ImeDriver<SoftKeyboard> d = start(actions[i]);
            // The enter key, code 10, is labelled with the editor's action.
            assertEquals(labels[i], String.valueOf(find(d, null, 10).label));
            // The shifted layer follows too.
            d.key(Keyboard.KEYCODE_SHIFT);
            assertEquals(labels[i], String.valueOf(find(d, null, 10).label));
        }

        ImeDriver<SoftKeyboard> d = start(EditorInfo.IME_ACTION_SEARCH);
        Keyboard.Key enter = find(d, null, 10);
        // For search the enter key has no label but the search icon; the space key is an icon too.
        assertNull(enter.label);
        assertEquals(R.drawable.sym_keyboard_search, shadowOf(enter.icon).getCreatedFromResId());
        assertEquals(R.drawable.sym_keyboard_space,
                shadowOf(find(d, null, ' ').icon).getCreatedFromResId());
    }

    @Test
    public void longPressOnTheFirstCandidateSavesTheTypedWord() {
        ImeDriver<SoftKeyboard> d = start(EditorInfo.IME_ACTION_GO);
        press(d, "\u21e7", "আ", "\u21e7", "ম", "া");

        touchDown(d, "আমা");
        // Holding the finger on the first suggestion for a second saves the typed word, with no
        // release sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Word Successfully Added", ShadowToast.getTextOfLatestToast());
        WordDatabase db = new WordDatabase(RuntimeEnvironment.getApplication());
        db.open();
        boolean saved = false;
        for (WordItem item : db.getCustomWords()) {
            saved |= item.getWord().equals("আমা");
        }
        db.close();
        assertTrue(saved);

        // A one-letter word is refused, and the message says so.
        d = start(EditorInfo.IME_ACTION_GO);
        press(d, "ক");
        touchDown(d, "ক");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A one-letter word held the same way is refused with the invalid message.
        assertEquals("Invalid Word", ShadowToast.getTextOfLatestToast());
    }
}
