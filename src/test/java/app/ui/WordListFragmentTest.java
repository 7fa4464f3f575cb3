/*
 * Drives the word-list screen of the settings activity from end to end. Each test first seeds the
 * app's word store through WordDatabase, launches MainActivity and opens the list through its menu
 * item. It then works the search box, the add and edit dialogs, the row buttons, and the backup
 * and restore document flows. Every helper except openWords reads the activity field that
 * openWords sets, so openWords must run first in each test. After a click the main looper is
 * idled, so posted UI work and toasts are done before the assertions read the adapter, visibility
 * flags or latest toast.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvatra.rodali.R;
import com.velvatra.rodali.WordDatabase;
import com.velvatra.rodali.WordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordListFragmentTest {
    /**
     * Two of these words, জোন and জোনাক, start with জোন, so a search for it gives exactly two
     * rows; জুই shares only the first letter, and no word starts with ঢ.
     */
    private static final List<String> TEN = Arrays.asList("জোন", "জোনাক", "জুই", "বৰষুণ",
            "নদী", "পাহাৰ", "বতাহ", "সোণ", "ৰূপ", "তৰা");

    /**
     * Only openWords assigns this, so addWord, deliver and the backup checks are meaningful only
     * after it has run.
     */
    private MainActivity activity;

    /** Stores the words as the app does, then opens My words from the settings app's menu. */
    private View openWords(List<String> stored) {
        WordDatabase db = new WordDatabase(RuntimeEnvironment.getApplication());
        db.open();
        for (String word : stored) {
            db.addWord(word);
        }
        db.close();
        // Written before buildActivity, so the secure setting is already in place when the
        // activity's setup runs.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.other/.Ime");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu click leads to the fragment shown in the content container, and the idle lets
        // that happen before findFragmentById looks it up; without the idle the lookup can find
        // nothing.
        shadowOf(activity).clickMenuItem(R.id.menu_words);
        ShadowLooper.idleMainLooper();
        // Returns the fragment's root view, from which every check finds its widgets by id.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    private AlertDialog dialog() {
        // The latest dialog is cast to the AppCompat AlertDialog so its buttons can be read; a
        // step that opens some other kind of dialog would fail here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the add dialog from the menu, fills its word field, presses the positive button and
     * returns the latest toast text. If no new toast is shown, that text is whichever toast came
     * before, so the outcome messages compared by the tests must differ.
     */
    private String addWord(String word) {
        shadowOf(activity).clickMenuItem(R.id.add);
        ShadowLooper.idleMainLooper();
        ((EditText) dialog().findViewById(R.id.ax_word)).setText(word);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    private ListView list(View root) {
        return (ListView) root.findViewById(R.id.list);
    }

    private String wordAt(View root, int position) {
        // Reads the adapter's data item rather than a drawn row, so it checks the order of the
        // stored words, not their display.
        return ((WordItem) list(root).getAdapter().getItem(position)).getWord();
    }

    /**
     * The idle after the click lets any work that the click's handler posts finish before the
     * caller asserts.
     */
    private void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addsWordThroughMenuDialog() {
        // With an empty store the no-word label is shown from the start.
        View root = openWords(Arrays.<String>asList());
        assertEquals(View.VISIBLE, root.findViewById(R.id.textview_no_word).getVisibility());

        // The input has a space on each side, yet row 0 holds the word without them, so the add
        // trims before it stores.
        assertEquals("Word Successfully Added", addWord(" জোন "));
        assertEquals(1, list(root).getAdapter().getCount());
        assertEquals("জোন", wordAt(root, 0));
        assertEquals(View.VISIBLE, list(root).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.textview_no_word).getVisibility());
        // The search box stays gone with one word; the ten-word test below finds it shown.
        assertEquals(View.GONE, root.findViewById(R.id.search_text).getVisibility());
    }

    @Test
    public void addRefusesDuplicateForeignAndShortWords() {
        View root = openWords(Arrays.<String>asList());
        // আমি is refused as a duplicate although the store was seeded empty, so the duplicate
        // check looks beyond the words added here.
        assertEquals("Duplicate Entry,Word already exist", addWord("আমি"));
        assertEquals("Given Word is not assamese", addWord("hello"));
        // A one-letter word and, on the next line, a two-word entry both get the invalid message
        // rather than the language message.
        assertEquals("Invalid Word", addWord("জ"));
        assertEquals("Invalid Word", addWord("জোন নদী"));
        // None of the four refused attempts added a row, and the empty-state label stays.
        assertEquals(0, list(root).getAdapter().getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.textview_no_word).getVisibility());
    }

    @Test
    public void searchFiltersByPrefixAndRefusesBadText() {
        View root = openWords(TEN);
        EditText search = (EditText) root.findViewById(R.id.search_text);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.button_search).getVisibility());
        assertEquals(10, list(root).getAdapter().getCount());

        search.setText("জোন");
        click(root, R.id.button_search);
        // Prefix search for জোন gives জোন then জোনাক; জুই, which shares only its first letter, is
        // left out.
        assertEquals(2, list(root).getAdapter().getCount());
        assertEquals("জোন", wordAt(root, 0));
        assertEquals("জোনাক", wordAt(root, 1));
        assertNull(search.getError());

        search.setText("");
        click(root, R.id.button_search);
        // Empty search text puts the error on the field itself rather than showing a toast.
        assertEquals("Incorrect Input", search.getError().toString());
        // Clearing the error first means the next assertion cannot pass on the leftover message.
        search.setError(null);
        search.setText("jon");
        click(root, R.id.button_search);
        assertEquals("Incorrect Input", search.getError().toString());
        // The refused Latin search leaves the previous two-row result unchanged.
        assertEquals(2, list(root).getAdapter().getCount());

        search.setText("ঢ");
        click(root, R.id.button_search);
        assertEquals(0, list(root).getAdapter().getCount());
        // A prefix that matches nothing empties the list and shows the no-result label.
        assertEquals(View.VISIBLE, root.findViewById(R.id.textview_no_result).getVisibility());
    }

    @Test
    public void resetRestoresFullList() {
        View root = openWords(TEN);
        EditText search = (EditText) root.findViewById(R.id.search_text);
        search.setText("ঢ");
        click(root, R.id.button_search);

        // Reset clears the search text, brings back all ten rows and hides the no-result label.
        click(root, R.id.button_reset);
        assertEquals("", search.getText().toString());
        assertEquals(10, list(root).getAdapter().getCount());
        assertEquals(View.GONE, root.findViewById(R.id.textview_no_result).getVisibility());
    }

    /**
     * Takes and consumes the next started activity, checks its action, then returns RESULT_OK with
     * uri as the chosen document, as a document picker would.
     */
    private void deliver(String action, Uri uri) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backupWritesWordsAndRestoreReadsThemBackAfterNameCheck() throws Exception {
        // Two stored words keep the backup text short enough to compare whole.
        View root = openWords(Arrays.asList("জোন", "নদী"));
        // The real file descriptors cannot be closed under JDK 17 without --add-opens, so the
        // resolver hands out in-memory streams for the chosen document.
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Writes aimed at this uri go to the in-memory buffer that is registered for it.
        Uri backup = Uri.parse("file:///sdcard/rodali_keyboard.dict");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        resolver.registerOutputStream(backup, written);

        click(root, R.id.back_up);
        // Peeks rather than takes, so deliver can still consume the same intent.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        assertEquals("rodali_keyboard.dict", started.getStringExtra(Intent.EXTRA_TITLE));
        deliver(Intent.ACTION_CREATE_DOCUMENT, backup);
        String nl = System.lineSeparator();
        // Backup format: each word in stored order, followed by the platform line separator,
        // encoded as UTF-8.
        assertEquals("জোন" + nl + "নদী" + nl, written.toString("UTF-8"));
        // The written bytes become the input of the same uri, so the restore reads back exactly
        // what the backup wrote.
        resolver.registerInputStream(backup, new ByteArrayInputStream(written.toByteArray()));

        // Empty the store through the rows' delete buttons, then restore.
        for (int i = 0; i < 2; i++) {
            // Always row 0: each click deletes the current first row, so two clicks empty the
            // two-word list.
            list(root).getAdapter().getView(0, null, list(root)).findViewById(R.id.button_delete).performClick();
        }
        assertEquals(0, list(root).getAdapter().getCount());

        click(root, R.id.restore);
        // A file whose name lacks the backup name opens a dialog explaining the rule; its positive
        // button is hidden, so only cancel is possible and nothing is restored.
        deliver(Intent.ACTION_OPEN_DOCUMENT, Uri.parse("file:///sdcard/words.txt"));
        TextView message = (TextView) dialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("should start with rodali_keyboard.dict"));
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, list(root).getAdapter().getCount());

        click(root, R.id.restore);
        deliver(Intent.ACTION_OPEN_DOCUMENT, backup);
        // With the matching name, the dialog's positive button runs the restore.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The toast counts the two words read back from the backup.
        assertEquals("2 Words Restored Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list(root).getAdapter().getCount());
        assertEquals(View.VISIBLE, list(root).getVisibility());

        // A backup that cannot be written is not reported as done.
        Uri full = Uri.parse("file:///sdcard/rodali_keyboard.dict (1)");
        // Every write throws, so no part of the backup can be written; the " (1)" suffix keeps
        // this registration apart from the first uri.
        resolver.registerOutputStream(full, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        });
        click(root, R.id.back_up);
        deliver(Intent.ACTION_CREATE_DOCUMENT, full);
        // The write failure produces the failure toast instead of a success message.
        assertEquals("Export Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editsAndDeletesRowsThroughTheirButtons() {
        View root = openWords(Arrays.asList("জোন", "নদী"));
        ListView list = list(root);

        // Edit on row 0 opens the dialog with that row's word already in the field.
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_edit).performClick();
        ShadowLooper.idleMainLooper();
        EditText input = (EditText) dialog().findViewById(R.id.ax_word);
        assertEquals("জোন", input.getText().toString());
        input.setText("জোনাক");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Word Successfully Updated", ShadowToast.getTextOfLatestToast());
        // The updated word keeps row 0, so the edit replaces it in place rather than appending a
        // new row.
        assertEquals("জোনাক", wordAt(root, 0));

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("নদী", ((TextView) row.findViewById(R.id.word_text)).getText().toString());
        // The row's delete button removes the word at once, with no confirming dialog, since the
        // count drops without any idle.
        row.findViewById(R.id.button_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("জোনাক", wordAt(root, 0));
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Once the last word is deleted, the list is hidden and the no-word label comes back.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.textview_no_word).getVisibility());
    }
}
