/*
 * Holds one title string in a public field assigned by the constructor.
 */
package com.alnenia.hookup.threejoy.event;

public class TitleHolder {
    public String title;

    public TitleHolder(String title) {
        this.title = title;
    }
}
