/*
 * Wraps the app's SQLite word store: the data_axom table, where user-added rows carry is_custom,
 * and the data_eng table. open must run before any other call, since it fetches the writable
 * database from DatabaseHelper, and close releases both objects. Suggestion and completion lookups
 * return the typed text first, followed by up to ten prefix matches, shortest first. The
 * custom-word methods add, rename, delete, list, import and export the user's own rows, the last
 * two line by line through content URIs.
 */
package com.velvatra.rodali;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class WordDatabase {
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    private Context context;

    public WordDatabase(Context context) {
        this.context = context;
        this.dbHelper = new DatabaseHelper(this.context);
    }

    /**
     * Checks in order: at least 2 characters with no space, then not already stored, then
     * isAssamese. The returned text says which check stopped it, and importWords counts by
     * matching the success text, so changing these strings changes its count.
     */
    public String addWord(String word) {
        if (!(word.length() < 2 || word.contains(" "))) {
            if (wordExists(word)) {
                return "Duplicate Entry,Word already exist";
            }
            if (!isAssamese(word)) {
                return "Given Word is not assamese";
            }
            ContentValues values = new ContentValues();
            // axom_id is written as null, and is_custom marks the row as user-added so the delete,
            // update, list and export queries find it.
            values.putNull("axom_id");
            values.put("axom", word);
            values.put("is_custom", true);
            this.database.insert("data_axom", null, values);
            return "Word Successfully Added";
        }
        return "Invalid Word";
    }

    public void close() {
        this.dbHelper.close();
        this.database.close();
    }

    public int deleteWord(String word) {
        // Only user-added rows match, so built-in words are never removed; returns the number of
        // rows deleted.
        return this.database.delete("data_axom", "is_custom=? and axom=?", new String[]{ "1", word });
    }

    public ArrayList<WordItem> getCustomWords() {
        ArrayList<WordItem> wordList = new ArrayList<WordItem>();
        Cursor cursor = this.database.rawQuery("select axom from data_axom where is_custom=1", null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            WordItem item = new WordItem(cursor.getString(0));

            wordList.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return wordList;
    }

    public ArrayList<String> getSuggestions(String query) {
        ArrayList<String> wordList = new ArrayList<String>();
        // The typed text is always the first entry, even when the table has nothing that starts
        // with it.
        wordList.add(query);
        String sql = "select axom from data_axom where axom like ? order by length(axom) limit 10";
        Cursor cursor = this.database.rawQuery(sql, new String[]{query+'%'});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            wordList.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return wordList;
    }

    /**
     * For content URIs it asks the provider for the display name. Otherwise, or if that yields
     * nothing, it takes the last path segment, so the path /backup/words.txt gives words.txt.
     */
    public String getFileName(Uri uri) {
        int cut;
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("_display_name"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }


    public ArrayList<String> getCompletions(String query, Boolean isAssamese) {
        ArrayList<String> wordList = new ArrayList<String>();
        // Entry 0 is always the raw query; in Assamese mode entry 1 is its transliteration, and
        // the matches follow.
        wordList.add(query);
        try {
            if (isAssamese) {
                String transliteration = BengaliTransliterator.transliterate(query);
                wordList.add(transliteration);
                String sql = "select axom from data_axom where axom like ? order by length(axom) limit 10";
                Cursor cursor = this.database.rawQuery(sql, new String[]{transliteration + '%'});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    wordList.add(cursor.getString(0));
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                Cursor cursor = this.database.rawQuery("select eng from data_eng where eng like ? order by length(eng) limit 10", new String[]{query + '%'});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String word = cursor.getString(0);
                    // When the query starts with a capital, each match gets its first letter
                    // upper-cased, so for Hel a row hello is returned as Hello.
                    if (Character.isUpperCase(query.charAt(0))) {
                        word = word.substring(0, 1).toUpperCase() + word.substring(1);
                    }
                    wordList.add(word);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (SQLiteException exception) {
        }
        return wordList;
    }

    /**
     * True when every character lies in 2432 to 2559 or is an apostrophe or hyphen; an empty
     * string passes because 0 equals 0.
     */
    public boolean isAssamese(String str){
        int length=str.length();
        int count=0;
        for(int i=0;i<length;i++){
            char character=str.charAt(i);
            if((character>=2432 && character<=2559) || character=='\'' || character=='-'){
                count++;
            }
        }
        return count==length;
    }

    public boolean wordExists(String word) {
        boolean wordExists = false;
        // Leading and trailing spaces are trimmed before the exact-match lookup.
        String searchQuery = word.trim();
        Cursor cursor = this.database.rawQuery("select axom from data_axom where axom=?", new String[]{searchQuery});
        if (cursor.moveToFirst()) {
            wordExists = true;
        }
        cursor.close();
        return wordExists;
    }

    public void open() {
        this.database = this.dbHelper.getWritableDatabase();
    }


    /**
     * Each line goes through addWord, so it is checked and de-duplicated like a typed word, and
     * only successes count toward the final toast. On an IOException the trace is printed and no
     * toast is shown.
     */
    public void importWords(Uri uri) {
        int addedCount=0;
        try (InputStream inputStream = this.context.getContentResolver().openInputStream(uri);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String word;
            while ((word = reader.readLine()) != null) {
                String result=addWord(word);
                if(result.contains("Word Successfully Added"))
                    addedCount++;
            }
            Toast toast = Toast.makeText(this.context, addedCount+" Words Restored Successfully", Toast.LENGTH_LONG);
            toast.show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<WordItem> getCustomWordsWithPrefix(String prefix) {
        ArrayList<WordItem> customList=new ArrayList<WordItem>();
        Cursor cursor =  this.database.rawQuery("select axom from data_axom where is_custom=1 and  axom like ? order by length(axom)", new String[]{prefix+'%'});
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            WordItem item = new WordItem(cursor.getString(0));
            customList.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return customList;
    }

    public String updateWord(String oldWord, String newWord) {
        // A rename needs at least 3 characters, while addWord accepts 2, and it changes only a
        // user-added row named oldWord.
        if ((newWord.length() >= 3) && ! newWord.contains(" ")) {
            if (!isAssamese(newWord)) {
                return "Given Word is not Assamese";
            }
            ContentValues args = new ContentValues();
            args.put("axom", newWord);
            database.update("data_axom",args,"is_custom=? and axom = ?" , new String[]{"1",oldWord});
            return "Word Successfully Updated";
        }else{
            return "Invalid Word";
        }
    }

    public void exportWords(Uri uri) {
        // All three resources close in reverse order when the block ends, whether or not writing
        // succeeds. Each custom word is written as one UTF-8 line ending in the platform's line
        // separator.
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
             BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
             Cursor cursor = this.database.rawQuery("select axom from data_axom where is_custom=1",null)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                writer.write(cursor.getString(0));
                writer.write(System.getProperty("line.separator"));
                cursor.moveToNext();
            }
            writer.flush();
        }
        catch (IOException e) {
            e.printStackTrace();
            // No backup was written, so the success message below is not shown.
            Toast.makeText(this.context, "Export Failed", Toast.LENGTH_LONG).show();
            return;
        }
        Toast toast = Toast.makeText(this.context, "Exported to " + uri.getPath(), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
