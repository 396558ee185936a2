/*
 * Carries one int position in a public field set by the constructor.
 */
package com.alnenia.hookup.threejoy.event;

public class PositionHolder {
    public int position;

    public PositionHolder(int position) {
        this.position = position;
    }
}
