/*
 * Creates the SQLite word store on its first open and fills it from UTF-8 asset files, one word
 * per line. One table holds Assamese words with a generated id and a custom flag that defaults to
 * 0; the other holds English words.
 */
package com.velvatra.rodali;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the word store behind WordDatabase. On first creation data_axom and data_eng are filled
 * from the word lists in assets, one word a line.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "rodali_words.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Kept for reading the assets, since onCreate runs later, on the first open of the database,
     * and not in the constructor.
     */
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table data_axom (axom_id INTEGER PRIMARY KEY, axom TEXT, is_custom INTEGER DEFAULT 0)");
        db.execSQL("create table data_eng (eng TEXT)");
        fill(db, "assamese_words.txt", "insert into data_axom (axom) values (?)");
        fill(db, "english_words.txt", "insert into data_eng (eng) values (?)");
    }

    private void fill(SQLiteDatabase db, String asset, String sql) {
        // One compiled insert is rebound for each line. Lines are trimmed and blank ones skipped,
        // so "  ghor " inserts "ghor" and an empty line inserts nothing.
        SQLiteStatement insert = db.compileStatement(sql);
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(asset), "UTF-8"))) {
            String word;
            while ((word = reader.readLine()) != null) {
                word = word.trim();
                if (word.length() > 0) {
                    insert.bindString(1, word);
                    insert.executeInsert();
                }
            }
        } catch (IOException e) {
            // onCreate runs inside the helper's transaction, so this exception rolls back the
            // partly filled tables and the next open tries creation again.
            throw new IllegalStateException("cannot read word list " + asset, e);
        } finally {
            insert.close();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
