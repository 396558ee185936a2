/*
 * Empty class with only a no-argument constructor and no state.
 */
package com.alnenia.hookup.threejoy.event;

public class Placeholder {
    public Placeholder() {
    }
}
