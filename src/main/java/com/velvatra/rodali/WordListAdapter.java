/*
 * Backs the list of custom words, one row per word with edit and delete buttons. Each action opens
 * its own WordDatabase, changes the word, reloads all custom words through setWords and closes the
 * database. Deleting also passes the new count to the fragment, while editing goes through a
 * dialog that reports the database's status message.
 */
package com.velvatra.rodali;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ui.WordListFragment;

import java.util.ArrayList;

/**
 * One row per custom word, with an edit and a delete button. Both reload the list from the
 * database afterwards; delete also tells the fragment the new count.
 */
public class WordListAdapter extends BaseAdapter {
    /**
     * Must not be null, since getCount and getView read it directly; setWords replaces it with a
     * freshly loaded list.
     */
    private ArrayList<WordItem> words;
    private Context context;
    private WordListFragment fragment;

    public WordListAdapter(ArrayList<WordItem> words, Context context, WordListFragment fragment) {
        this.words = words;
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * notifyDataSetChanged makes the list view ask again for the count and the rows, so the new
     * list is shown.
     */
    public void setWords(ArrayList<WordItem> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they do not follow a word across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated. The text and both listeners are set again every time,
        // since a recycled row still holds the listeners of the word it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.word_list_item, parent, false);
        }
        // Captured by both listeners, so each button acts on the word this row was bound to.
        final String word = words.get(position).getWord();
        TextView wordText = convertView.findViewById(R.id.word_text);
        Button editButton = convertView.findViewById(R.id.button_edit);
        Button deleteButton = convertView.findViewById(R.id.button_delete);
        wordText.setText(word);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditWordDialog(word);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordDatabase db = new WordDatabase(context);
                db.open();
                db.deleteWord(word);
                ArrayList<WordItem> list = db.getCustomWords();
                setWords(list);
                // Passing the count lets the fragment adjust what it shows, for example when
                // deleting the last word leaves 0.
                fragment.updateVisibility(list.size());
                db.close();
            }
        });
        return convertView;
    }

    /**
     * Opens dailog_edit filled with the word. Done shows updateWord's status and reloads the list,
     * whether or not the word changed.
     */
    private void showEditWordDialog(final String oldWord) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // No parent is given, since the dialog supplies the container for this layout.
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dailog_edit, null);
        alertDialogBuilder.setView(dialogLayout);

        final EditText wordInput = dialogLayout.findViewById(R.id.ax_word);
        wordInput.setText(oldWord);
        alertDialogBuilder.setTitle("Edit Word");
        alertDialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WordDatabase db = new WordDatabase(context);
                // The input is trimmed, as when adding.
                String wordText = wordInput.getText().toString().trim();
                db.open();
                String status = db.updateWord(oldWord, wordText);
                Toast toast = Toast.makeText(context, status, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                setWords(db.getCustomWords());
                db.close();
            }
        });
        // Cancel has no action: the dialog closes itself and the list is left unchanged.
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
