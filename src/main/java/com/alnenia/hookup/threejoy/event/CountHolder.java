/*
 * Carries one integer count in a public field set by the constructor.
 */
package com.alnenia.hookup.threejoy.event;

public class CountHolder {
    public int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
