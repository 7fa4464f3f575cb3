package com.velvatra.rodali;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// BengaliTransliterator uses no Android API, so plain JUnit runs it.
public class BengaliTransliteratorTest {

    private static void check(String latin, String expected) {
        assertEquals(latin, expected, BengaliTransliterator.transliterate(latin));
    }

    @Test
    public void dhClustersAndNgKeepTheirLetters() {
        // Dh is ঢ in the h block and in every other chain: ঢ্ৰ, ঢ্ৱ
        check("Dhr", "\u09a2\u09cd\u09f0");
        check("Dhw", "\u09a2\u09cd\u09f1");
        check("Dhv", "\u09a2\u09cd\u09f1");
        // "ng" is ং and "Ng" is ঙ; a following b stays a plain ব
        check("ngb", "\u0982\u09ac");
        check("Ngb", "\u0999\u09ac");
        // g without n before it still joins: গ্ব
        check("gb", "\u0997\u09cd\u09ac");
    }

    @Test
    public void vowelsAfterConsonantsAreSigns() {
        check("ki", "\u0995\u09bf");   // কি
        check("kaa", "\u0995\u09be");  // কা
        check("kii", "\u0995\u09c0");  // কী
        check("ke", "\u0995\u09c7");   // কে
        check("koi", "\u0995\u09c8");  // কৈ
        check("kou", "\u0995\u09cc");  // কৌ
        // at the start the same keys give independent vowels: আ, ঈ, ঐ
        check("aa", "\u0986");
        check("ii", "\u0988");
        check("oi", "\u0990");
    }

    @Test
    public void rriIsRiSignOrRiVowel() {
        // after a consonant + r cluster a single r + i is an i sign: ক্ৰি
        check("kri", "\u0995\u09cd\u09f0\u09bf");
        // "rri" after the cluster (rephPending) or after a plain consonant is the ri sign: কৃ, নৃ
        check("krri", "\u0995\u09c3");
        check("nrri", "\u09a8\u09c3");
        // with no consonant before it, the vowel ঋ
        check("rri", "\u098b");
    }

    @Test
    public void rBeforeConsonantIsReph() {
        check("rk", "\u09f0\u09cd\u0995");                  // ৰ্ক
        check("dharma", "\u09a7\u09f0\u09cd\u09ae");        // ধৰ্ম
    }

    @Test
    public void consonantsJoinIntoConjuncts() {
        check("kt", "\u0995\u09cd\u09a4");                  // ক্ত
        // n + d, then r joins only the d: চন্দ্ৰ
        check("candra", "\u099a\u09a8\u09cd\u09a6\u09cd\u09f0");
        check("ky", "\u0995\u09cd\u09af");                  // ক্য
        check("Ngk", "\u0999\u09cd\u0995");                 // ঙ্ক
    }

    @Test
    public void eachCallStartsFresh() {
        // without the reset, "a" after "k" would be the empty a sign and output would keep ক
        assertEquals("\u0995", BengaliTransliterator.transliterate("k"));
        assertEquals("\u0985", BengaliTransliterator.transliterate("a"));
    }
}
