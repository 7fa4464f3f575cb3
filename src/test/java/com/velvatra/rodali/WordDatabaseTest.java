/*
 * Exercises WordDatabase directly against the app's bundled words: prefix suggestions for Assamese
 * text, Latin completions in English and Assamese mode, and the isAssamese character check. Each
 * test opens a fresh database before it runs and closes it afterwards.
 */
package com.velvatra.rodali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordDatabaseTest {
    private WordDatabase db;

    @Before
    public void open() {
        db = new WordDatabase(RuntimeEnvironment.getApplication());
        db.open();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void suggestionsStartWithQueryThenTenShortestPrefixMatches() {
        // The query always comes first, then its matches; ঢ has none, so it alone is returned.
        assertEquals(Arrays.asList("আমি", "আমি", "আমিও"), db.getSuggestions("আমি"));
        assertEquals(Arrays.asList("ঢ"), db.getSuggestions("ঢ"));

        List<String> many = db.getSuggestions("ক");
        // 11 is the query plus ten matches; from index 2 on, the loop checks each match for the
        // prefix and a length no shorter than the one before.
        assertEquals(11, many.size());
        assertEquals("কি", many.get(1));
        for (int i = 2; i < many.size(); i++) {
            assertTrue(many.get(i).startsWith("ক"));
            assertTrue(many.get(i - 1).length() <= many.get(i).length());
        }
        // Custom words are suggested too.
        db.addWord("কলম");
        assertTrue(db.getSuggestions("কল").contains("কলম"));
    }

    @Test
    public void englishCompletionsFollowFirstLetterCase() {
        assertEquals(Arrays.asList("hel", "help", "hello"), db.getCompletions("hel", false));
        assertEquals(Arrays.asList("Hel", "Help", "Hello"), db.getCompletions("Hel", false));
        // A Latin prefix with no known completion returns only itself.
        assertEquals(Arrays.asList("xyz"), db.getCompletions("xyz", false));
    }

    @Test
    public void assameseCompletionsGiveTransliterationThenMatches() {
        assertEquals("আমি", BengaliTransliterator.transliterate("aami"));
        assertEquals(Arrays.asList("aami", "আমি", "আমি", "আমিও"), db.getCompletions("aami", true));
        // The query, its transliteration and ten matches.
        assertEquals(12, db.getCompletions("k", true).size());
    }

    @Test
    public void isAssameseAcceptsOnlyBengaliBlockApostropheAndHyphen() {
        assertTrue(db.isAssamese("ক্ষেত্ৰ"));
        assertTrue(db.isAssamese("অসম-ভাষা'"));
        // Both ends of the Bengali block pass, and the empty string passes as well.
        assertTrue(db.isAssamese("\u0980\u09FF"));
        assertTrue(db.isAssamese(""));
        assertFalse(db.isAssamese("আমি1"));
        assertFalse(db.isAssamese("আমি "));
        assertFalse(db.isAssamese("hello"));
        // The code points just below and just above the block are refused.
        assertFalse(db.isAssamese("\u097F"));
        assertFalse(db.isAssamese("\u0A00"));
    }
}
