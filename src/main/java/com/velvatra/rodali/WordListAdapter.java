package com.velvatra.rodali;

// SKELETON: to be written (issue 3)
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.ui.WordListFragment;

import java.util.ArrayList;

public class WordListAdapter extends BaseAdapter {
    private ArrayList<WordItem> words;

    public WordListAdapter(ArrayList<WordItem> words, Context context, WordListFragment fragment) {
        this.words = words;
    }

    public void setWords(ArrayList<WordItem> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    @Override public int getCount() { return words.size(); }
    @Override public Object getItem(int position) { return words.get(position); }
    @Override public long getItemId(int position) { return position; }
    @Override public View getView(int position, View convertView, ViewGroup parent) { return new View(parent.getContext()); }
}
