/*
 * Keyboard view that gives keys a second character: it draws that character in gray near each
 * key's top right and sends its code when the key is long-pressed. characterMap pairs labels with
 * second strings for drawing, and keyCodeMap pairs key codes with second codes for input; both are
 * filled once in the constructor. Lookups run both ways, so a key whose label or code is a map
 * value shows and sends the entry it comes from. Keys take part when the static
 * SoftKeyboard.banglaMode flag is set or their label is in letterRow.
 */
package com.velvatra.rodali.simple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import com.velvatra.rodali.ActionKeyboard;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class LatinKeyboardView extends KeyboardView {
    /**
     * Label to second string, read by onDraw.
     */
    private Hashtable<String, String> characterMap = new Hashtable<>();
    /**
     * Key code to second code, read by onLongPress.
     */
    private Hashtable<Integer, Integer> keyCodeMap = new Hashtable<>();
    /**
     * Labels found in this string get second characters even when banglaMode is off; the test is a
     * substring match.
     */
    String letterRow = "qwertyuiop";

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMappings();
    }

    // reverse lookup a value in the characterMap (choice 1) or in the keyCodeMap (any other choice)
    private String reverseLookup(int choice, String elementToLookup) {
        // Scans in Hashtable order and returns the first key whose value matches, or null if none
        // does; choice 2 parses the argument as an integer, so non-numeric text throws
        // NumberFormatException, and returns the key as decimal text.
        if (choice == 1) {
            for (Map.Entry<String, String> entry : characterMap.entrySet()) {
                if (entry.getValue().equals(elementToLookup)) {
                    return entry.getKey();
                }
            }
        } else {
            for (Map.Entry<Integer, Integer> entry : keyCodeMap.entrySet()) {
                if (entry.getValue() == Integer.parseInt(elementToLookup)) {
                    return entry.getKey() + "";
                }
            }
        }
        return null;
    }

    // populating the hashtable containing the mappings
    private void initMappings() {
        keyCodeMap.put(Keyboard.KEYCODE_SHIFT, -900);
        // Stored as character codes, so a long press on q sends the code of '1'.
        keyCodeMap.put(Integer.valueOf('q'), Integer.valueOf('1'));
        keyCodeMap.put(Integer.valueOf('w'), Integer.valueOf('2'));
        keyCodeMap.put(Integer.valueOf('e'), Integer.valueOf('3'));
        keyCodeMap.put(Integer.valueOf('r'), Integer.valueOf('4'));
        keyCodeMap.put(Integer.valueOf('t'), Integer.valueOf('5'));
        keyCodeMap.put(Integer.valueOf('y'), Integer.valueOf('6'));
        keyCodeMap.put(Integer.valueOf('u'), Integer.valueOf('7'));
        keyCodeMap.put(Integer.valueOf('i'), Integer.valueOf('8'));
        keyCodeMap.put(Integer.valueOf('o'), Integer.valueOf('9'));
        keyCodeMap.put(Integer.valueOf('p'), Integer.valueOf('0'));

        // matra key codes
        keyCodeMap.put(Integer.valueOf(2494), Integer.valueOf(2535));
        keyCodeMap.put(Integer.valueOf(2495), Integer.valueOf(2536));
        keyCodeMap.put(Integer.valueOf(2496), Integer.valueOf(2537));
        keyCodeMap.put(Integer.valueOf(2497), Integer.valueOf(2538));
        keyCodeMap.put(Integer.valueOf(2498), Integer.valueOf(2539));
        keyCodeMap.put(Integer.valueOf(2499), Integer.valueOf(2540));
        keyCodeMap.put(Integer.valueOf(2503), Integer.valueOf(2541));
        keyCodeMap.put(Integer.valueOf(2504), Integer.valueOf(2542));
        keyCodeMap.put(Integer.valueOf(2507), Integer.valueOf(2543));
        keyCodeMap.put(Integer.valueOf(2508), Integer.valueOf(2534));

        // swaraborno letter key codes
        keyCodeMap.put(Integer.valueOf(2437), Integer.valueOf(2471));
        keyCodeMap.put(Integer.valueOf(2438), Integer.valueOf(2472));
        keyCodeMap.put(Integer.valueOf(2439), Integer.valueOf(2474));
        keyCodeMap.put(Integer.valueOf(2440), Integer.valueOf(2475));
        keyCodeMap.put(Integer.valueOf(2441), Integer.valueOf(2476));
        keyCodeMap.put(Integer.valueOf(2442), Integer.valueOf(2477));
        keyCodeMap.put(Integer.valueOf(2443), Integer.valueOf(2478));
        keyCodeMap.put(Integer.valueOf(2447), Integer.valueOf(2479));
        keyCodeMap.put(Integer.valueOf(2448), Integer.valueOf(2544));
        keyCodeMap.put(Integer.valueOf(2451), Integer.valueOf(2482));
        keyCodeMap.put(Integer.valueOf(2452), Integer.valueOf(2545));

        // byonjonborno letter key codes
        keyCodeMap.put(Integer.valueOf(2453), Integer.valueOf(2486));
        keyCodeMap.put(Integer.valueOf(2454), Integer.valueOf(2487));
        keyCodeMap.put(Integer.valueOf(2455), Integer.valueOf(2488));
        keyCodeMap.put(Integer.valueOf(2456), Integer.valueOf(2489));
        keyCodeMap.put(Integer.valueOf(2457), Integer.valueOf(2436));
        keyCodeMap.put(Integer.valueOf(2458), Integer.valueOf(2524));
        keyCodeMap.put(Integer.valueOf(2459), Integer.valueOf(2525));
        keyCodeMap.put(Integer.valueOf(2460), Integer.valueOf(2527));
        keyCodeMap.put(Integer.valueOf(2461), Integer.valueOf(2510));

        // other symbol key codes
        keyCodeMap.put(Integer.valueOf(2462), Integer.valueOf(2434));
        keyCodeMap.put(Integer.valueOf(2463), Integer.valueOf(2435));
        keyCodeMap.put(Integer.valueOf(2464), Integer.valueOf(2433));
        keyCodeMap.put(Integer.valueOf(2465), Integer.valueOf(176));
        keyCodeMap.put(Integer.valueOf(2466), Integer.valueOf(39)); //'
        keyCodeMap.put(Integer.valueOf(2467), Integer.valueOf(34));
        keyCodeMap.put(Integer.valueOf(2468), Integer.valueOf(37)); //%
        keyCodeMap.put(Integer.valueOf(2469), Integer.valueOf(63)); //?
        keyCodeMap.put(Integer.valueOf(2470), Integer.valueOf(33)); //!

        // latin letter to digit mapping
        characterMap.put("q", "1");
        characterMap.put("w", "2");
        characterMap.put("e", "3");
        characterMap.put("r", "4");
        characterMap.put("t", "5");
        characterMap.put("y", "6");
        characterMap.put("u", "7");
        characterMap.put("i", "8");
        characterMap.put("o", "9");
        characterMap.put("p", "0");

        // matra to numerals mapping
        characterMap.put("\u09be", "\u09e7");
        characterMap.put("\u09bf", "\u09e8");
        characterMap.put("\u09c0", "\u09e9");
        characterMap.put("\u09c1", "\u09ea");
        characterMap.put("\u09c2", "\u09eb");
        characterMap.put("\u09c3", "\u09ec");
        characterMap.put("\u09c7", "\u09ed");
        characterMap.put("\u09c8", "\u09ee");
        characterMap.put("\u09cb", "\u09ef");
        characterMap.put("\u09cc", "\u09e6");

        // swaraborno to secondary letter mapping
        characterMap.put("\u0985", "\u09a7");
        characterMap.put("\u0986", "\u09a8");
        characterMap.put("\u0987", "\u09aa");
        characterMap.put("\u0988", "\u09ab");
        characterMap.put("\u0989", "\u09ac");
        characterMap.put("\u098a", "\u09ad");
        characterMap.put("\u098b", "\u09ae");
        characterMap.put("\u098f", "\u09af");
        characterMap.put("\u0990", "\u09f0");
        characterMap.put("\u0993", "\u09b2");
        characterMap.put("\u0994", "\u09f1");

        // byonjonborno to secondary letter mapping
        characterMap.put("\u0995", "\u09b6");
        characterMap.put("\u0996", "\u09b7");
        characterMap.put("\u0997", "\u09b8");
        characterMap.put("\u0998", "\u09b9");
        characterMap.put("\u0999", "\u0995\u09cd\u09b7");
        characterMap.put("\u099a", "\u09dc");
        characterMap.put("\u099b", "\u09dd");
        characterMap.put("\u099c", "\u09df");
        characterMap.put("\u099d", "\u09ce");
        characterMap.put("\u099e", "\u0982");

        // other symbol mapping
        characterMap.put("\u099f", "\u0983");
        characterMap.put("\u09a0", "\u0981");
        characterMap.put("\u09a1", "\u00b0");
        characterMap.put("\u09a2", "'");
        characterMap.put("\u09a3", "\"");
        characterMap.put("\u09a4", "%");
        characterMap.put("\u09a5", "?");
        characterMap.put("\u09a6", "!");
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new paint is built on every draw; its text size is 30% of the first key's height, so a
        // 100-pixel key gives 30-pixel text.
        Paint letterPaint = new Paint();
        letterPaint.setTextAlign(Paint.Align.CENTER); // positions text character in the center
        letterPaint.setColor(Color.GRAY);
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        letterPaint.setTextSize(0.3f * keys.get(0).height);

        // draw the long-press alternative of each labelled key in its corner
        for (Keyboard.Key k : keys) {
            if (k.label != null) {
                if (SoftKeyboard.banglaMode || letterRow.contains(k.label)) {
                    if (characterMap.containsKey(k.label)) {
                        // The hint is centered at width minus round(0.275 × width): a 100-pixel
                        // key puts it 72 pixels in, since 27.5 rounds to 28; its baseline is 39%
                        // down for this one label and 31.2% down for the others.
                        if (k.label.equals("\u09a0")) {
                            canvas.drawText(characterMap.get(k.label),
                                    k.x + (k.width - Math.round(0.275f * k.width)),
                                    k.y + Math.round(0.39f * k.height), letterPaint);
                        } else {
                            canvas.drawText(characterMap.get(k.label),
                                    k.x + (k.width - Math.round(0.275f * k.width)),
                                    k.y + Math.round(0.312f * k.height), letterPaint);
                        }
                    }
                    char charAtIndex0 = k.label.charAt(0);
                    // Digit labels stop here: '1' is a value of q in characterMap, so without this
                    // a 1 key would also show q.
                    if (charAtIndex0 >= '0' && charAtIndex0 <= '9') continue;
                    // A label that is itself a second string shows the entry it comes from, using
                    // an unrounded baseline; a label that is both a key and a value gets both
                    // hints.
                    if (characterMap.containsValue(k.label)) {
                        canvas.drawText(reverseLookup(1, k.label.toString()),
                                k.x + (k.width - Math.round(0.275f * k.width)),
                                k.y + 0.312f * k.height, letterPaint);
                    }
                }
            }
        }
    }

    // to trigger the input method picker
    private void showInputMethodPicker() {
        InputMethodManager imeManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service can be absent, and then nothing happens.
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }
    }

    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {
        // The space key opens the system input method picker and then still runs through the
        // checks below.
        if (popupKey.codes[0] == 32) {
            // spacebar long pressed
            showInputMethodPicker();
        }

        if (popupKey.label != null) {
            if (SoftKeyboard.banglaMode || letterRow.contains(popupKey.label)) {
                // A mapped code is sent to the listener in place of the default: a long press on q
                // sends '1', and true marks the press as handled.
                if (keyCodeMap.containsKey(popupKey.codes[0])) {
                    getOnKeyboardActionListener().onKey(keyCodeMap.get(popupKey.codes[0]), null);
                    return true;
                } else if (popupKey.codes[0] >= '0' && popupKey.codes[0] <= '9')
                    ;
                else if (keyCodeMap.containsValue(popupKey.codes[0])) {
                    getOnKeyboardActionListener().onKey(
                            Integer.parseInt(reverseLookup(2, popupKey.codes[0] + "")), null);
                    return true;
                }
            }
        }
        // Keys with no mapping get KeyboardView's own handling, which opens the key's popup
        // keyboard if it has one.
        return super.onLongPress(popupKey);
    }

    void setLanguageLabel(String label) {
        // The current keyboard must be an ActionKeyboard, or the cast throws; all keys are redrawn
        // afterwards.
        ((ActionKeyboard) getKeyboard()).setSpecialLabel(label);
        invalidateAllKeys();
    }

}
