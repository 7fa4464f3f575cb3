/*
 * Holds one word string, as read from the custom word rows.
 */
package com.velvatra.rodali;

public class WordItem {

    String word;

    public WordItem(String word){
        this.word=word;
    }

    public String getWord() {
        return word;
    }

}
