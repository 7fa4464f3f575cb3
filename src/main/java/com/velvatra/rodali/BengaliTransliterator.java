/*
 * Converts romanized Latin keystrokes into text in the Unicode Bengali block, one input character
 * at a time, using fixed per-letter mappings plus rules that merge a letter with the one or two
 * typed before it. transliterate walks the input, calls convertChar for each character and appends
 * the returned piece to the static output buffer. Before returning, convertChar may cut one to
 * three characters off the end of output, when the new letter turns earlier pieces into a
 * conjunct, a vowel sign or a long vowel. Every decision rests on static state shared by all
 * calls: the last two input characters and the vowel/consonant class of the last three.
 * shiftHistory advances this state at the end of each convertChar, and reset clears it after each
 * transliterate.
 */
package com.velvatra.rodali;

/**
 * All members are static, so no instance is needed and every caller in the process shares the
 * single set of fields below, including the output being built.
 */
public class BengaliTransliterator {

    // Tracking buffers and helper flags
    public static String lastInput = "";
    /**
     * Input history: lastInput is the character handled by the previous convertChar call and
     * prevInput the one before it. Both are one-character strings when fed by transliterate, and
     * "" after reset, so at the start of a text no pair rule can match.
     */
    public static String prevInput = "";
    /**
     * Text built by transliterate. convertChar edits its tail directly when a new letter merges
     * with earlier pieces, so output must hold everything emitted so far for those cuts to remove
     * the right characters.
     */
    public static String output = "";

    // Rule processing states
    public static int olderFlag = 0;
    /**
     * Class history, using the same encoding as currFlag: oldFlag belongs to prevInput and
     * olderFlag to the character before prevInput. oldFlag tells the vowel-pair rules how the
     * first vowel of a pair was written, and olderFlag tells the r,r,i rule what stands before the
     * first r.
     */
    public static int oldFlag = 0;
    /**
     * Class of lastInput: 1 makes a following vowel a dependent sign, 0 makes it a standalone
     * letter. It only ever holds 0 or 1, because currFlag is only set to those values.
     */
    public static int prevFlag = 0;
    /**
     * Class of the character being converted: 0 for a, e, i, o, u in either case and for the
     * special symbols, 1 for everything else.
     */
    public static int currFlag = 0;
    public static int rephPending = 0;

    /**
     * Main transliteration function
     */
    public static String convertChar(String current) {

        // ---------------------------------------------------------
        // Determine whether current input is a vowel or not
        // ---------------------------------------------------------
        if (
            current.equalsIgnoreCase("a") ||
            current.equalsIgnoreCase("e") ||
            current.equalsIgnoreCase("i") ||
            current.equalsIgnoreCase("o") ||
            current.equalsIgnoreCase("u")
        ) {
            // The vowel test ignores case, so A and a both count as vowel class. shiftHistory
            // copies this flag into prevFlag, where it decides for the next call whether a vowel
            // becomes a sign or a letter.
            currFlag = 0;
        } else {
            // Everything else is consonant class, including characters no rule maps, such as
            // space, digits, most punctuation and unmapped capitals like J, which all yield an
            // empty value. So in k, space, a the a still follows a consonant-class input, takes
            // the sign branch and writes nothing.
            currFlag = 1;
        }

        // Temporary output for current character
        String value = "";

        // ---------------------------------------------------------
        // Special Standalone Symbols Mapping
        // ---------------------------------------------------------

        if (current.equals("\u09ce")) {
            value = "\u09ce";
            currFlag = 0;
        } else if (current.equals("\u00b0")) {
            value = "\u00b0";
            currFlag = 0;
        } else if (current.equals("\u0981")) {
            value = "\u0981\u200c";
            currFlag = 0;
        } else if (current.equals("\u0982")) {
            value = "\u0982";
            currFlag = 0;
        } else if (current.equals("\u0983")) {
            value = "\u0983";
            currFlag = 0;
        } else if (current.equals("\u09cd")) {
            value = "\u09cd";
            currFlag = 0;
        } else if (current.equals("\u200c\u200c")) {
            value = "\u09cd\u200c\u200c";
            currFlag = 0;
        } else if (current.equals("\u09c3")) {
            value = "\u09c3";
            currFlag = 0;
        } else if (current.equals("'")) {
            // The apostrophe and hyphen pass through as separators. Being vowel class, they stop a
            // following vowel from becoming a sign.
            value = "'";
            currFlag = 0;
        } else if (current.equals("-")) {
            value = "-";
            currFlag = 0;
        }

        // ---------------------------------------------------------
        // SYLLABIC EXCEPTION HANDLING
        // ---------------------------------------------------------
        if (prevFlag == 1 && currFlag == 0) {

            // a as matra
            if (current.equalsIgnoreCase("a")) {
                value = "";
            }

            // e as matra
            if (current.equalsIgnoreCase("e")) {
                value = "\u09c7";
            }

            // i or ri matra logic
            if (current.equalsIgnoreCase("i")) {

                // The i branch also recognises r,r,i, which replaces the two r letters already
                // written with a single sign or letter. Without rephPending each r wrote one
                // character, so two cuts are enough.
                if (rephPending == 0) {
                    if (olderFlag == 1 && prevInput.equals("r") && lastInput.equals("r") && current.equalsIgnoreCase("i")) {
                        output = output.substring(0, output.length() - 1);
                        output = output.substring(0, output.length() - 1);
                        value = "\u09c3";
                    } else if (olderFlag == 0 && prevInput.equals("r") && lastInput.equals("r") && current.equalsIgnoreCase("i")) {
                        output = output.substring(0, output.length() - 1);
                        output = output.substring(0, output.length() - 1);
                        value = "\u098b";
                    } else {
                        value = "\u09bf";
                    }
                }

                if (rephPending == 1) {
                    if (olderFlag == 1 && prevInput.equals("r") && lastInput.equals("r") && current.equalsIgnoreCase("i")) {
                        output = output.substring(0, output.length() - 3);
                        value = "\u09c3";
                    } else if (olderFlag == 0 && prevInput.equals("r") && lastInput.equals("r") && current.equalsIgnoreCase("i")) {
                        output = output.substring(0, output.length() - 1);
                        output = output.substring(0, output.length() - 1);
                        output = output.substring(0, output.length() - 1);
                        value = "\u098b";
                    } else {
                        value = "\u09bf";
                    }
                }
            }

            // o as matra
            if (current.equalsIgnoreCase("o")) {
                value = "\u09cb";
            }

            // u as matra
            if (current.equalsIgnoreCase("u")) {
                value = "\u09c1";
            }

        } else {

            // ---------------------------------------------------------
            // Standalone vowel handling
            // ---------------------------------------------------------
            if (current.equalsIgnoreCase("a")) value = "\u0985";
            // This branch is reached by a vowel with nothing or a vowel-class input before it, and
            // by every consonant-class input. The vowel tests give the standalone letters. When a
            // pair such as a,a follows, the pair rules below replace what these tests chose.
            if (current.equalsIgnoreCase("i")) value = "\u0987";
            if (current.equalsIgnoreCase("e")) value = "\u098f";
            if (current.equalsIgnoreCase("u")) value = "\u0989";
            if (current.equalsIgnoreCase("o")) value = "\u0993";

            // ---------------------------------------------------------
            // 'r' reph handling
            // ---------------------------------------------------------
            if (current.equalsIgnoreCase("k")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u0995";
                } else {
                    value = "\u0995";
                }
            }

            // g is case-sensitive because G is a separate key with its own three-character value
            // just below.
            if (current.equals("g")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u0997";
                } else {
                    value = "\u0997";
                }
            }

            if (current.equals("G")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u099c\u09cd\u099e";
                } else {
                    value = "\u099c\u09cd\u099e";
                }
            }

            if (current.equalsIgnoreCase("c")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u099a";
                } else {
                    value = "\u099a";
                }
            }

            if (current.equals("j")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u099c";
                } else {
                    value = "\u099c";
                }
            }

            if (current.equals("T")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u099f";
                } else {
                    value = "\u099f";
                }
            }

            if (current.equals("D")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09a1";
                } else {
                    value = "\u09a1";
                }
            }

            if (current.equals("d")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09a6";
                } else {
                    value = "\u09a6";
                }
            }

            if (current.equals("r")) {
                value = "\u09f0";
            }

            if (current.equals("h")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09b9";
                } else {
                    value = "\u09b9";
                }
            }

            if (current.equals("n")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09a8";
                } else {
                    value = "\u09a8";
                }
            }

            if (current.equals("N")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09a3";
                } else {
                    value = "\u09a3";
                }
            }

            if (current.equals("t")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09a4";
                } else {
                    value = "\u09a4";
                }
            }

            if (current.equals("p") || current.equals("P")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09aa";
                } else {
                    value = "\u09aa";
                }
            }

            if (current.equalsIgnoreCase("f")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09ab";
                } else {
                    value = "\u09ab";
                }
            }

            if (current.equals("b") || current.equals("B")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09ac";
                } else {
                    value = "\u09ac";
                }
            }

            if (current.equals("m") || current.equals("M")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09ae";
                } else {
                    value = "\u09ae";
                }
            }

            if (current.equals("z") || current.equals("Z")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09af";
                } else {
                    value = "\u09af";
                }
            }

            if (current.equals("R")) {
                value = "\u09dc";
            }

            if (current.equalsIgnoreCase("l")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09b2";
                } else {
                    value = "\u09b2";
                }
            }

            if (current.equalsIgnoreCase("v") || current.equalsIgnoreCase("w")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09f1";
                } else {
                    value = "\u09f1";
                }
            }

            if (current.equals("x")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09b6";
                } else {
                    value = "\u09b6";
                }
            }

            if (current.equals("X")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u0995\u09cd\u09b7";
                } else {
                    value = "\u0995\u09cd\u09b7";
                }
            }

            // y handling
            if (current.equals("y")) {
                if (prevFlag == 1) {
                    value = "\u09cd\u09af";
                } else if (prevFlag == 0) {
                    value = "\u09df";
                }
            }

            if (current.equals("H")) {
                value = "\u0983";
            }

            if (current.equals("s")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09b8";
                } else {
                    value = "\u09b8";
                }
            }

            if (current.equals("S")) {
                if (lastInput.equals("r")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09f0\u09cd\u09b7";
                } else {
                    value = "\u09b7";
                }
            }

            // ---------------------------------------------------------
            // Consonant + vowel matras
            // ---------------------------------------------------------
            if (currFlag == 0) {

                // Vowel after vowel. prevFlag is necessarily 0 here, because a vowel after a
                // consonant took the sign branch above. oldFlag shows how the first vowel of the
                // pair was written: after a consonant it was a sign, or nothing for a; otherwise
                // it was a standalone letter.
                if (prevFlag == 0) {

                    // aa
                    if (oldFlag == 1 && lastInput.equals("a") && current.equals("a")) {
                        value = "\u09be";
                    } else if (oldFlag == 0 && lastInput.equals("a") && current.equals("a")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0986";
                    }
                    // ii
                    else if (oldFlag == 1 && lastInput.equals("i") && current.equals("i")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09c0";
                    } else if (oldFlag == 0 && lastInput.equals("i") && current.equals("i")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0988";
                    }
                    // uu
                    else if (oldFlag == 1 && lastInput.equals("u") && current.equals("u")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09c2";
                    } else if (oldFlag == 0 && lastInput.equals("u") && current.equals("u")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u098a";
                    }
                    // oi
                    else if (oldFlag == 1 && lastInput.equals("o") && current.equals("i")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09c8";
                    } else if (oldFlag == 0 && lastInput.equals("o") && current.equals("i")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0990";
                    }
                    // ou
                    else if (oldFlag == 1 && lastInput.equals("o") && current.equals("u")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09cc";
                    } else if (oldFlag == 0 && lastInput.equals("o") && current.equals("u")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0994";
                    }
                    // ee
                    else if (oldFlag == 1 && lastInput.equals("e") && current.equals("e")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09c0";
                    }
                }
            } else {

                // ---------------------------------------------------------
                // Conjunct Handling (h-g ⇒ ঘ)
                // ---------------------------------------------------------
                if (current.equals("h") && prevFlag == 1) {

                    if (lastInput.equals("g") && !prevInput.equals("n") && !prevInput.equals("N")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0998";
                    }

                    if (lastInput.equals("c")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u099b";
                    }

                    if (lastInput.equals("T")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a0";
                    }

                    if (lastInput.equals("t")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a5";
                    }

                    if (lastInput.equals("D")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a2";
                    }

                    if (lastInput.equals("d")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a7";
                    }

                    if (lastInput.equals("p")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ab";
                    }

                    if (lastInput.equals("b")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ad";
                    }

                    if (lastInput.equals("k")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0996";
                    }

                    if (lastInput.equals("s")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b6";
                    }

                    if (lastInput.equals("j")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u099d";
                    }

                    if (lastInput.equals("R")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09dd";
                    }
                }

                // ---------------------------------------------------------
                // CONJUNCTS (N-g ⇒ ঙ)
                // ---------------------------------------------------------
                if (lastInput.equals("N") && current.equals("g") && prevFlag == 1) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u0999";
                }

                if (lastInput.equals("n") && current.equals("g") && prevFlag == 1) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u0982";
                }

                if (lastInput.equals("n") && current.equals("G") && prevFlag == 1) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u099e";
                }

                if (lastInput.equals("t") && current.equals("~")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09ce";
                }

                // ---------------------------------------------------------
                // Consonant + r clusters
                // ---------------------------------------------------------
                if (current.equals("r") && prevFlag == 1) {

                    if (lastInput.equals("k")) {
                        rephPending = 1;
                        output = output.substring(0, output.length() - 1);
                        value = "\u0995\u09cd\u09f0";
                    }

                    if (lastInput.equals("g") && !prevInput.equals("n") && !prevInput.equals("N")) {
                        rephPending = 1;
                        output = output.substring(0, output.length() - 1);
                        value = "\u0997\u09cd\u09f0";
                    }

                    if (lastInput.equals("j")) {
                        rephPending = 1;
                        output = output.substring(0, output.length() - 1);
                        value = "\u099c\u09cd\u09f0";
                    }

                    if (lastInput.equals("T")) {
                        rephPending = 1;
                        output = output.substring(0, output.length() - 1);
                        value = "\u099f\u09cd\u09f0";
                    }

                    if (lastInput.equals("b")) {
                        rephPending = 1;
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ac\u09cd\u09f0";
                    }

                    if (lastInput.equals("m")) {
                        rephPending = 1;
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ae\u09cd\u09f0";
                    }

                    if (lastInput.equals("f")) {
                        rephPending = 1;
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ab\u09cd\u09f0";
                    }

                    if (lastInput.equals("h")) {

                        if (prevInput.equals("g")) {
                            rephPending = 1;
                            output = output.substring(0, output.length() - 1);
                            value = "\u0998\u09cd\u09f0";
                        } else if (prevInput.equals("d")) {
                            rephPending = 1;
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a7\u09cd\u09f0";
                        } else if (prevInput.equals("s")) {
                            rephPending = 1;
                            output = output.substring(0, output.length() - 1);
                            value = "\u09b6\u09cd\u09f0";
                        } else if (prevInput.equals("k")) {
                            rephPending = 1;
                            output = output.substring(0, output.length() - 1);
                            value = "\u0996\u09cd\u09f0";
                        } else if (prevInput.equals("p")) {
                            rephPending = 1;
                            output = output.substring(0, output.length() - 1);
                            value = "\u09ab\u09cd\u09f0";
                        } else if (prevInput.equals("b")) {
                            rephPending = 1;
                            output = output.substring(0, output.length() - 1);
                            value = "\u09ad\u09cd\u09f0";
                        } else if (prevInput.equals("R")) {
                            rephPending = 1;
                            output = output.substring(0, output.length() - 1);
                            value = "\u09dd\u09cd\u09f0";
                        } else if (prevInput.equals("c")) {
                            rephPending = 1;
                            output = output.substring(0, output.length() - 1);
                            value = "\u099b\u09cd\u09f0";
                        } else if (prevInput.equals("j")) {
                            rephPending = 1;
                            output = output.substring(0, output.length() - 1);
                            value = "\u099d\u09cd\u09f0";
                        } else if (prevInput.equals("D")) {
                            rephPending = 1;
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a2\u09cd\u09f0";
                        } else if (prevInput.equals("t")) {
                            rephPending = 1;
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a5\u09cd\u09f0";
                        } else if (prevInput.equals("T")) {
                            rephPending = 1;
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a0\u09cd\u09f0";
                        } else if (lastInput.equals("h")) {
                            rephPending = 1;
                            output = output.substring(0, output.length() - 1);
                            value = "\u09b9\u09cd\u09f0";
                        }
                    }

                    if (lastInput.equals("s")) {
                        rephPending = 1;
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b8\u09cd\u09f0";
                    }

                    if (lastInput.equals("t")) {
                        rephPending = 1;
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a4\u09cd\u09f0";
                    }

                    if (lastInput.equals("d")) {
                        rephPending = 1;
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a6\u09cd\u09f0";
                    }

                    if (lastInput.equals("D")) {
                        rephPending = 1;
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a1\u09cd\u09f0";
                    }

                    if (lastInput.equals("p")) {
                        rephPending = 1;
                        output = output.substring(0, output.length() - 1);
                        value = "\u09aa\u09cd\u09f0";
                    }

                    if (lastInput.equals("x")) {
                        rephPending = 1;
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b6\u09cd\u09f0";
                    }

                } else {
                    // Any consonant-class input other than an r after a consonant-class input
                    // lowers the flag. An r after a consonant that matches no arm above, like the
                    // second r of k,r,r, keeps it raised. Vowel-class input never reaches this
                    // point and leaves the flag as it is.
                    rephPending = 0;
                }

                // ---------------------------------------------------------
                // Consonant Clusters
                // ---------------------------------------------------------
                if (current.equals("k") && prevFlag == 1) {
                    if (prevInput.equals("N") && lastInput.equals("g")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0999\u09cd\u0995";
                    }
                    if (lastInput.equals("k")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0995\u09cd\u0995";
                    }
                    if (lastInput.equals("l")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b2\u09cd\u0995";
                    }
                    if (lastInput.equals("s")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b8\u09cd\u0995";
                    }
                    if (lastInput.equals("S")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b7\u09cd\u0995";
                    }
                }

                if (current.equals("g") && prevFlag == 1) {
                    if (lastInput.equals("d")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a6\u09cd\u0997";
                    }
                    if (lastInput.equals("g")) {
                        if (prevInput.equals("N")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u0999\u09cd\u0997";
                        } else if (!prevInput.equals("n")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u0997\u09cd\u0997";
                        }
                    }
                }

                if (current.equals("G") && prevFlag == 1) {
                    if (lastInput.equals("n") && prevInput.equals("c")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u099a\u09cd\u099e";
                    }
                }

                if (current.equalsIgnoreCase("c") && prevFlag == 1) {
                    if (lastInput.equalsIgnoreCase("c")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u099a\u09cd\u099a";
                    }
                    if (lastInput.equals("x")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b6\u09cd\u099a";
                    }
                    if (prevInput.equals("n") && lastInput.equals("G")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u099e\u09cd\u099a";
                    }
                    if (lastInput.equals("n")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u099e\u09cd\u099a";
                    }
                    if (lastInput.equals("h") && prevInput.equals("s")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b6\u09cd\u099a";
                    }
                }

                if (current.equals("j") && prevFlag == 1) {
                    if (lastInput.equals("j")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u099c\u09cd\u099c";
                    }
                    if (prevInput.equals("n") && lastInput.equals("G")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u099e\u09cd\u099c";
                    }
                    if (lastInput.equals("b")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ac\u09cd\u099c";
                    }
                    if (lastInput.equals("n")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u099e\u09cd\u099c";
                    }
                }

                // k is matched in either case as the first letter of k,T, and the same holds for
                // k,t below.
                if (current.equals("T") && prevFlag == 1) {
                    if (lastInput.equalsIgnoreCase("k")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0995\u09cd\u099f";
                    }
                    if (lastInput.equals("n")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a8\u09cd\u099f";
                    }
                    if (lastInput.equals("T")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u099f\u09cd\u099f";
                    }
                    if (lastInput.equals("N")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a3\u09cd\u099f";
                    }
                    if (lastInput.equals("l")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b2\u09cd\u099f";
                    }
                    if (lastInput.equals("S")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b7\u09cd\u099f";
                    }
                    if (lastInput.equals("p")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09aa\u09cd\u099f";
                    }
                }

                // D joins only after N, D and l. Any other consonant before it keeps the two
                // letters separate.
                if (current.equals("D") && prevFlag == 1) {
                    if (lastInput.equals("N")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a3\u09cd\u09a1";
                    }
                    if (lastInput.equals("D")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a1\u09cd\u09a1";
                    }
                    if (lastInput.equals("l")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b2\u09cd\u09a1";
                    }
                }

                if (current.equals("N")) {
                    if (lastInput.equals("h")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b9\u09cd\u09a3";
                    }
                    if (lastInput.equals("S")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b7\u09cd\u09a3";
                    }
                    if (lastInput.equals("N")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a3\u09cd\u09a3";
                    }
                    if (lastInput.equals("X")) {
                        output = output.substring(0, output.length() - 3);
                        value = "\u0995\u09cd\u09b7\u09cd\u09a3";
                    }
                }

                if (current.equals("t") && prevFlag == 1) {
                    if (lastInput.equals("n")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a8\u09cd\u09a4";
                    }
                    if (lastInput.equals("s")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b8\u09cd\u09a4";
                    }
                    if (lastInput.equals("t")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a4\u09cd\u09a4";
                    }
                    if (lastInput.equals("p")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09aa\u09cd\u09a4";
                    }
                    if (lastInput.equalsIgnoreCase("k")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0995\u09cd\u09a4";
                    }
                }

                if (current.equals("d")) {
                    if (lastInput.equals("d")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a6\u09cd\u09a6";
                    }
                    if (lastInput.equals("n")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a8\u09cd\u09a6";
                    }
                    if (lastInput.equals("b")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ac\u09cd\u09a6";
                    }
                    if (lastInput.equals("g") && !prevInput.equals("n") && !prevInput.equals("N")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0997\u09cd\u09a6";
                    }
                }

                // n after g, n, t, m, x, s, p or a merged h letter is joined through a virama. In
                // every other case it is written as its own letter.
                if (current.equals("n") && prevFlag == 1) {
                    if (lastInput.equals("g") && !prevInput.equals("n") && !prevInput.equals("N")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0997\u09cd\u09a8";
                    }
                    if (lastInput.equals("n")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a8\u09cd\u09a8";
                    }
                    if (lastInput.equals("t")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a4\u09cd\u09a8";
                    }
                    if (lastInput.equals("h")) {
                        if (prevInput.equals("g")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u0998\u09cd\u09a8";
                        } else if (prevInput.equals("d")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a7\u09cd\u09a8";
                        } else if (prevInput.equals("s")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09b6\u09cd\u09a8";
                        } else if (prevInput.equals("b")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09ad\u09cd\u09a8";
                        } else if (prevInput.equals("R")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09dd\u09cd\u09a8";
                        } else if (prevInput.equals("c")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u099b\u09cd\u09a8";
                        } else if (prevInput.equals("j")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u099d\u09cd\u09a8";
                        } else if (prevInput.equals("D")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a2\u09cd\u09a8";
                        } else if (prevInput.equals("k")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u0996\u09cd\u09a8";
                        } else if (prevInput.equals("p")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09ab\u09cd\u09a8";
                        } else if (prevInput.equals("t")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a5\u09cd\u09a8";
                        } else if (prevInput.equals("T")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a0\u09cd\u09a8";
                        } else {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09b9\u09cd\u09a8";
                        }
                    }
                    if (lastInput.equals("m")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ae\u09cd\u09a8";
                    }
                    if (lastInput.equals("x")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b6\u09cd\u09a8";
                    }
                    if (lastInput.equals("s")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b8\u09cd\u09a8";
                    }
                    if (lastInput.equals("p")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09aa\u09cd\u09a8";
                    }
                }

                if (current.equals("p")) {
                    if (lastInput.equals("m")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ae\u09cd\u09aa";
                    }
                    if (lastInput.equals("l")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b2\u09cd\u09aa";
                    }
                    if (lastInput.equals("s")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b8\u09cd\u09aa";
                    }
                    if (lastInput.equals("S")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b7\u09cd\u09aa";
                    }
                    if (lastInput.equals("p")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09aa\u09cd\u09aa";
                    }
                }

                // Only lower-case b joins here, although B writes the same letter on its own.
                if (current.equals("b")) {
                    if (lastInput.equals("s")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b8\u09cd\u09ac";
                    }
                    if (lastInput.equals("k")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0995\u09cd\u09ac";
                    }
                    if (lastInput.equals("g") && !prevInput.equals("n") && !prevInput.equals("N")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0997\u09cd\u09ac";
                    }
                    if (lastInput.equals("j")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u099c\u09cd\u09ac";
                    }
                    if (lastInput.equals("t")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a4\u09cd\u09ac";
                    }
                    if (lastInput.equals("x")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b6\u09cd\u09ac";
                    }
                    if (lastInput.equals("n")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a8\u09cd\u09ac";
                    }
                    if (lastInput.equals("N")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a3\u09cd\u09ac";
                    }
                    if (lastInput.equals("f")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ab\u09cd\u09ac";
                    }
                    if (lastInput.equals("b")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ac\u09cd\u09ac";
                    }
                    if (lastInput.equals("d")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a6\u09cd\u09ac";
                    }
                    if (lastInput.equals("m")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ae\u09cd\u09ac";
                    }
                    if (lastInput.equals("h")) {
                        if (prevInput.equals("s")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09b6\u09cd\u09ac";
                        } else if (prevInput.equals("d")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a7\u09cd\u09ac";
                        } else if (prevInput.equals("b")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09ad\u09cd\u09ac";
                        } else if (prevInput.equals("R")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09dd\u09cd\u09ac";
                        } else if (prevInput.equals("k")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u0996\u09cd\u09ac";
                        } else if (prevInput.equals("g")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u0998\u09cd\u09ac";
                        } else if (prevInput.equals("c")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u099b\u09cd\u09ac";
                        } else if (prevInput.equals("j")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u099d\u09cd\u09ac";
                        } else if (prevInput.equals("D")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a2\u09cd\u09ac";
                        } else if (prevInput.equals("p")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09ab\u09cd\u09ac";
                        } else if (prevInput.equals("t")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a5\u09cd\u09ac";
                        } else if (prevInput.equals("T")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a0\u09cd\u09ac";
                        } else {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09b9\u09cd\u09ac";
                        }
                    }
                }

                // m joins after most consonants. Where prevInput is N or n, the g arm below
                // follows the same three-way split as g,g.
                if (current.equals("m")) {
                    if (lastInput.equals("d")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a6\u09cd\u09ae";
                    }
                    if (lastInput.equals("k")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0995\u09cd\u09ae";
                    }
                    if (lastInput.equals("g")) {
                        if (prevInput.equals("N")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u0999\u09cd\u09ae";
                        } else if (!prevInput.equals("n")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u0997\u09cd\u09ae";
                        }
                    }
                    if (lastInput.equals("t")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a4\u09cd\u09ae";
                    }
                    if (lastInput.equals("n")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a8\u09cd\u09ae";
                    }
                    if (lastInput.equals("m")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ae\u09cd\u09ae";
                    }
                    if (lastInput.equals("l")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b2\u09cd\u09ae";
                    }
                    if (lastInput.equals("h")) {
                        if (prevInput.equals("s")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09b6\u09cd\u09ae";
                        } else if (prevInput.equals("b")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09ad\u09cd\u09ae";
                        } else if (prevInput.equals("d")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a7\u09cd\u09ae";
                        } else if (prevInput.equals("R")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09dd\u09cd\u09ae";
                        } else if (prevInput.equals("k")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u0996\u09cd\u09ae";
                        } else if (prevInput.equals("g")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u0998\u09cd\u09ae";
                        } else if (prevInput.equals("c")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u099b\u09cd\u09ae";
                        } else if (prevInput.equals("j")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u099d\u09cd\u09ae";
                        } else if (prevInput.equals("D")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a2\u09cd\u09ae";
                        } else if (prevInput.equals("p")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09ab\u09cd\u09ae";
                        } else if (prevInput.equals("t")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a5\u09cd\u09ae";
                        } else if (prevInput.equals("T")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a0\u09cd\u09ae";
                        } else {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09b9\u09cd\u09ae";
                        }
                    }
                    if (lastInput.equals("x")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b6\u09cd\u09ae";
                    }
                    if (lastInput.equals("S")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b7\u09cd\u09ae";
                    }
                    if (lastInput.equals("s")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b8\u09cd\u09ae";
                    }
                    if (lastInput.equals("X")) {
                        output = output.substring(0, output.length() - 3);
                        value = "\u0995\u09cd\u09b7\u09cd\u09ae";
                    }
                }

                // l joins after f, x, p, k, g, l, b, m and the merged h letters. Note that p,h,l
                // and f,l give the same sequence.
                if (current.equals("l") && prevFlag == 1) {
                    if (lastInput.equals("f")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ab\u09cd\u09b2";
                    }
                    if (lastInput.equals("x")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b6\u09cd\u09b2";
                    }
                    if (lastInput.equals("p")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09aa\u09cd\u09b2";
                    }
                    if (lastInput.equals("k")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0995\u09cd\u09b2";
                    }
                    if (lastInput.equals("g") && !prevInput.equals("n") && !prevInput.equals("N")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0997\u09cd\u09b2";
                    }
                    if (lastInput.equals("l")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b2\u09cd\u09b2";
                    }
                    if (lastInput.equals("b")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ac\u09cd\u09b2";
                    }
                    if (lastInput.equals("m")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ae\u09cd\u09b2";
                    }
                    if (lastInput.equals("h")) {
                        if (prevInput.equals("s")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09b6\u09cd\u09b2";
                        } else if (prevInput.equals("b")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09ad\u09cd\u09b2";
                        } else if (prevInput.equals("d")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a7\u09cd\u09b2";
                        } else if (prevInput.equals("R")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09dd\u09cd\u09b2";
                        } else if (prevInput.equals("k")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u0996\u09cd\u09b2";
                        } else if (prevInput.equals("g")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u0998\u09cd\u09b2";
                        } else if (prevInput.equals("c")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u099b\u09cd\u09b2";
                        } else if (prevInput.equals("j")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u099d\u09cd\u09b2";
                        } else if (prevInput.equals("D")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a2\u09cd\u09b2";
                        } else if (prevInput.equals("p")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09ab\u09cd\u09b2";
                        } else if (prevInput.equals("t")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a5\u09cd\u09b2";
                        } else if (prevInput.equals("T")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a0\u09cd\u09b2";
                        } else {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09b9\u09cd\u09b2";
                        }
                    }
                }

                if (current.equals("s")) {
                    if (lastInput.equals("s")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b8\u09cd\u09b8";
                    }
                    if (lastInput.equals("k")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0995\u09cd\u09b8";
                    }
                    if (lastInput.equals("n")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a8\u09cd\u09b8";
                    }
                }

                if (current.equals("R") && lastInput.equals("R")) {
                    output = output.substring(0, output.length() - 1);
                    value = "\u09dc\u09cd\u09dc";
                }

                if (current.equals("w") || current.equals("v")) {
                    if (lastInput.equals("f")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ab\u09cd\u09f1";
                    }
                    if (lastInput.equals("s")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b8\u09cd\u09f1";
                    }
                    if (lastInput.equals("k")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0995\u09cd\u09f1";
                    }
                    if (lastInput.equals("g") && !prevInput.equals("n") && !prevInput.equals("N")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0997\u09cd\u09f1";
                    }
                    if (lastInput.equals("j")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u099c\u09cd\u09f1";
                    }
                    if (lastInput.equals("t")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a4\u09cd\u09f1";
                    }
                    if (lastInput.equals("d")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a6\u09cd\u09f1";
                    }
                    if (lastInput.equals("h")) {
                        if (prevInput.equals("d")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a7\u09cd\u09f1";
                        } else if (prevInput.equals("s")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09b6\u09cd\u09f1";
                        } else if (prevInput.equals("b")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09ad\u09cd\u09f1";
                        } else if (prevInput.equals("R")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09dd\u09cd\u09f1";
                        } else if (prevInput.equals("k")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u0996\u09cd\u09f1";
                        } else if (prevInput.equals("g")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u0998\u09cd\u09f1";
                        } else if (prevInput.equals("c")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u099b\u09cd\u09f1";
                        } else if (prevInput.equals("j")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u099d\u09cd\u09f1";
                        } else if (prevInput.equals("D")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a2\u09cd\u09f1";
                        } else if (prevInput.equals("p")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09ab\u09cd\u09f1";
                        } else if (prevInput.equals("t")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a5\u09cd\u09f1";
                        } else if (prevInput.equals("T")) {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09a0\u09cd\u09f1";
                        } else {
                            output = output.substring(0, output.length() - 1);
                            value = "\u09b9\u09cd\u09f1";
                        }
                    }
                    if (lastInput.equals("x")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b6\u09cd\u09f1";
                    }
                    if (lastInput.equals("n")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a8\u09cd\u09f1";
                    }
                    if (lastInput.equals("N")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09a3\u09cd\u09f1";
                    }
                }

                if (current.equals("f") || current.equals("F")) {
                    if (lastInput.equals("s")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b8\u09cd\u09ab";
                    }
                    if (lastInput.equals("S")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b7\u09cd\u09ab";
                    }
                    if (lastInput.equals("l") || lastInput.equals("L")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09b2\u09cd\u09ab";
                    }
                    if (lastInput.equals("m") || lastInput.equals("M")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u09ae\u09cd\u09ab";
                    }
                }

                if (current.equals("X") && prevFlag == 1) {
                    if (prevInput.equals("N") && lastInput.equals("g")) {
                        output = output.substring(0, output.length() - 1);
                        value = "\u0999\u09cd\u0995\u09cd\u09b7";
                    }
                }
            }
        }

        // History moves only after every rule above has read lastInput, prevInput and the old
        // flags. Shifting earlier would make lastInput equal current and break every pair test.
        shiftHistory(current);

        // Only the new piece is returned. Any cutting has already been applied to output, so the
        // caller must append value to output for the text to be complete.
        return value;
    }

    /**
     * Null input throws NullPointerException at input.length(). An empty string returns "" and
     * still runs reset.
     */
    public static String transliterate(String input) {
        // Clears the buffer that convertChar cuts from. History is not cleared here; it is left as
        // the last reset set it.
        output = "";
        for (int i = 0; i < input.length(); i++) {
            // convertChar may trim output, so it must run before output is read
            String value = convertChar(String.valueOf(input.charAt(i)));
            output = output + value;
        }
        // reset runs after the loop so the next call starts with empty history. It does not clear
        // output, which is why output can still be returned.
        reset();
        return output;
    }

    /**
     * Clears the class flags, rephPending and the input history, but not output. Without it, the
     * first character of the next text would be judged against the end of this one: a trailing k
     * would turn a leading a into an empty vowel sign.
     */
    public static void reset() {
        olderFlag = 0;
        oldFlag = 0;
        prevFlag = 0;
        currFlag = 0;
        rephPending = 0;
        lastInput = "";
        prevInput = "";
    }

    /**
     * Ages the history by one step: lastInput becomes prevInput and each flag moves one slot
     * older. currFlag enters as prevFlag, and the old olderFlag is dropped.
     */
    public static void shiftHistory(String current) {
        // Each older slot is filled before the slot it copies from is overwritten. Reversing the
        // order would copy the new value down the whole chain.
        prevInput = lastInput;
        olderFlag = oldFlag;
        oldFlag = prevFlag;
        prevFlag = currFlag;
        lastInput = current;
    }
}
