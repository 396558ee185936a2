/*
 * Holds a single int index in a public field set at construction.
 */
package com.alnenia.hookup.threejoy.event;

public class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
