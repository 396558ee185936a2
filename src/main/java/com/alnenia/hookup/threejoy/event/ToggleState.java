/*
 * Pairs a boolean flag with a text string; both are public and set together.
 */
package com.alnenia.hookup.threejoy.event;

public class ToggleState {
    public boolean flag;
    public String text;

    public ToggleState(boolean flag, String text) {
        this.flag = flag;
        this.text = text;
    }
}
