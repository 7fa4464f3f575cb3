/*
 * Drives the SoftKeyboard input method under Robolectric through an ImeDriver and checks what
 * reaches the editor. Helpers read private fields of the service and its keyboard view by
 * reflection. They find keys on the layout shown at that moment by their first code and tap them
 * through the view's own key detection, so the service gets keys as it would from a touch. Each
 * test rebuilds the driver for a Go-action text field after setting the static banglaMode flag.
 * Checks read the editor text, whether a composing span remains, and the candidate strip's
 * suggestions.
 */
package com.velvatra.rodali.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import com.velvatra.rodali.ImeDriver;
import com.velvatra.rodali.WordDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleKeyboardTest {
    /**
     * Holds the service as ime, its editor and its EditorInfo; the layout test replaces it once
     * more to start a number field.
     */
    private ImeDriver<SoftKeyboard> d;

    @Before
    public void setUp() {
        // The flag is static and is flipped by the language key, so it is set before the driver is
        // built to start every test on the Bengali layouts.
        SoftKeyboard.banglaMode = true;
        d = new ImeDriver<>(SoftKeyboard.class, InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
    }

    private LatinKeyboardView view() {
        // The string must match SoftKeyboard's private field name; every helper that reads the
        // view depends on it.
        return ReflectionHelpers.getField(d.ime, "keyboardView");
    }

    private Keyboard shown() {
        return view().getKeyboard();
    }

    private Keyboard field(String name) {
        return ReflectionHelpers.getField(d.ime, name);
    }

    /**
     * Compares only the first code of each key and returns the first match; a missing code fails
     * the test with that code in the message.
     */
    private Keyboard.Key find(int code) {
        for (Keyboard.Key k : shown().getKeys()) {
            if (k.codes[0] == code) return k;
        }
        throw new AssertionError("no key " + code);
    }

    /** Taps the key as the keyboard view does after a touch. */
    private void tap(Keyboard.Key k) {
        // Sends the key's index in the shown keyboard, a point one pixel inside its top-left
        // corner and the current uptime; a key from another layout gives index -1.
        ReflectionHelpers.callInstanceMethod(view(), "detectAndSendKey",
                ClassParameter.from(int.class, shown().getKeys().indexOf(k)),
                ClassParameter.from(int.class, k.x + 1), ClassParameter.from(int.class, k.y + 1),
                ClassParameter.from(long.class, SystemClock.uptimeMillis()));
    }

    /**
     * Each code is looked up after the previous tap, so a code that swaps layouts changes where
     * the next code is found.
     */
    private void press(int... codes) {
        for (int code : codes) tap(find(code));
    }

    private CandidateView strip() {
        return ReflectionHelpers.getField(d.ime, "candidateView");
    }

    private boolean composing() {
        // The span start is negative when the editor holds no composing text.
        return BaseInputConnection.getComposingSpanStart(d.editor.getText()) >= 0;
    }

    private void touch(CandidateView cv, int action, int x) {
        // Down and event times are 0 and y is fixed at 10; only x decides which strip item is hit.
        cv.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void typingComposesShowsConjunctsAndPickReplacesLastLetter() {
        d.type("প");
        press(2468); // ত
        assertEquals("পত", d.text());
        assertTrue(composing());
        CandidateView cv = strip();
        // After প and ত the strip offers forms of the last letter: index 0 is ত with hasanta and a
        // zero-width non-joiner, 1 is ত্ৰ, 2 is ত+.
        assertEquals("ত্\u200c", cv.getSuggestion(0));
        assertEquals("ত্ৰ", cv.getSuggestion(1));
        assertEquals("ত+", cv.getSuggestion(2));

        // a tap on the second item of the strip
        int x = ((int[]) ReflectionHelpers.getField(cv, "itemOffsets"))[1] + 2;
        touch(cv, MotionEvent.ACTION_DOWN, x);
        cv.draw(new Canvas(Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888)));
        touch(cv, MotionEvent.ACTION_UP, x);
        // Picking item 1 swaps the composed ত for ত্ৰ and commits, so পত becomes পত্ৰ with no
        // composing span left.
        assertEquals("পত্ৰ", d.text());
        assertFalse(composing());

        // "+" stands for hasanta; a separator commits the word before itself
        press(2453);
        // Item 2 ("+") turns ক into ক্, the next ত joins it, and the space commits ক্ত followed by
        // the space.
        d.ime.pickCandidate(2);
        press(2468, 32);
        assertEquals("পত্ৰক্ত ", d.text());
        assertFalse(composing());
        assertEquals("", cv.getSuggestion(0));
    }

    @Test
    public void backspaceTrimsComposingWord() {
        d.type("অকখ");
        // With অকখ composing, the first delete drops খ and the strip then offers forms of ক.
        press(-5);
        assertEquals("অক", d.text());
        assertTrue(composing());
        assertEquals("ক্ৰ", strip().getSuggestion(1));
        press(-5, -5);
        assertEquals("", d.text());
        assertFalse(composing());
        // with nothing composed the key event reaches the editor
        press(2437, 32, -5);
        // Lets the posted key event run so the delete removes the space.
        ShadowLooper.idleMainLooper();
        assertEquals("অ", d.text());
    }

    @Test
    public void shiftAndSymbolKeysSwapLayouts() {
        press(-1);
        assertSame(field("bengaliQwertyShifted"), shown());
        press(2486); // শ
        assertEquals("শ", d.text());
        press(-1);
        assertSame(field("bengaliQwerty"), shown());
        press(-2);
        assertSame(field("bengaliSymbols"), shown());
        press(-1);
        assertSame(field("bengaliSymbolsShifted"), shown());
        // From the shifted symbols, shift and then the symbols key lead back to the plain Bengali
        // layout.
        press(-1, -2);
        assertSame(field("bengaliQwerty"), shown());
        // On the Bengali layouts the language key reads As; the language test checks En on the
        // English one.
        assertEquals("As", find(8231).label.toString());

        // A number field starts on the symbols.
        d = new ImeDriver<>(SoftKeyboard.class, InputType.TYPE_CLASS_NUMBER, 0);
        assertSame(field("bengaliSymbols"), shown());
    }

    @Test
    public void clusterKeysCommitTheirClusters() {
        d.type("ক");
        press(-2);
        String text = "ক";
        // Each of these symbol-layout keys commits its whole label at once, so the expected text
        // is ক followed by the labels in this order.
        for (int code : new int[]{2445, 2446, 2449, 2450, 2473, 2481, 2483}) {
            Keyboard.Key k = find(code);
            press(code);
            text += k.label;
            assertEquals(text, d.text());
            assertFalse(composing());
        }
        assertEquals("ক্\u200c্যৰ্্ৰঞ্জজ্ঞণ্ড", text);

        // ক্ষ stays composing and is replaced whole by its suggestion
        d.type("ল");
        // After ল, this key adds ক্ষ, which stays composing unlike the cluster keys above.
        press(2436);
        assertEquals(text + "লক্ষ", d.text());
        assertTrue(composing());
        assertEquals("ক্ষ্য", strip().getSuggestion(1));
        d.ime.pickCandidate(1);
        assertEquals(text + "লক্ষ্য", d.text());
    }

    @Test
    public void emojiPagesCycleAndCommitTheirEmoji() {
        d.type("ক");
        press(-8);
        assertSame(field("emojiPage1"), shown());
        tap(shown().getKeys().get(0));
        assertEquals("ক😀", d.text());
        press(-9);
        assertSame(field("emojiPage2"), shown());
        tap(shown().getKeys().get(0));
        assertEquals("ক😀😮", d.text());
        // Three page-advance presses from the second page land on the first page again.
        press(-9, -9, -9);
        assertSame(field("emojiPage1"), shown());
        press(-2);
        assertSame(field("bengaliQwerty"), shown());
    }

    @Test
    public void languageKeySwitchesToEnglishWithCompletions() {
        press(8231);
        assertFalse(SoftKeyboard.banglaMode);
        assertSame(field("qwerty"), shown());
        assertEquals("En", find(8231).label.toString());
        // The chars widen to their int codes, which are the codes of the English letter keys.
        press('h', 'e', 'l');
        List<String> list = new ArrayList<>();
        // Collects suggestions until the first empty one, which the strip returns past its last
        // item.
        for (int i = 0; !strip().getSuggestion(i).isEmpty(); i++) list.add(strip().getSuggestion(i));
        // The typed prefix comes first, followed by completions such as hello and help.
        assertEquals("hel", list.get(0));
        assertTrue(list.contains("hello"));
        d.ime.pickCandidate(list.indexOf("help"));
        assertEquals("help", d.text());

        press(8231);
        assertTrue(SoftKeyboard.banglaMode);
        assertSame(field("bengaliQwerty"), shown());
        assertEquals("As", find(8231).label.toString());
    }

    @Test
    public void storedThemeChoosesKeyBackground() {
        String[] themes = {"key_selector", "key_selector1", "key_selector2", "key_selector3",
                "key_selector4", "unknown"};
        // Each color pairs with the theme at the same index; an unknown theme gives the same color
        // as key_selector1.
        int[] colors = {0xFF616161, 0xFF263238, 0xFF1565C0, 0xFF2E7D32, 0xFF6A1B9A, 0xFF263238};
        for (int i = 0; i < themes.length; i++) {
            // commit writes the theme synchronously, so the next onStartInputView reads it.
            d.ime.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                    .putString("theme", themes[i]).commit();
            WordDatabase before = ReflectionHelpers.getField(d.ime, "wordSuggester");
            d.ime.onStartInputView(d.info, false);
            // Showing the keyboard again closes the word store it opened the last time.
            assertFalse(ReflectionHelpers.<SQLiteDatabase>getField(before, "database").isOpen());
            Drawable bg = ReflectionHelpers.getField(view(), "mKeyBackground");
            // An empty state set selects what the background shows for an unpressed key, and that
            // current drawable is read as a GradientDrawable.
            bg.setState(new int[0]);
            assertEquals(themes[i], colors[i],
                    ((GradientDrawable) bg.getCurrent()).getColor().getDefaultColor());
        }
    }

    @Test
    public void longPressSendsAlternative() {
        // onLongPress returns true when the long press was handled and a character was sent.
        assertTrue(view().onLongPress(find(2453))); // ক gives শ
        view().onLongPress(find(2494)); // া gives ১
        // Switches to the shifted layer so ক্ষ is found on it.
        press(-1);
        view().onLongPress(find(2436)); // ক্ষ on the shifted layer gives ঙ
        assertEquals("শ১ঙ", d.text());
    }

    @Test
    public void closeKeyCommitsWord() {
        d.type("ক");
        // The close key commits the composed ক and empties the strip.
        press(-3);
        assertEquals("ক", d.text());
        assertFalse(composing());
        assertEquals("", strip().getSuggestion(0));
    }
}
