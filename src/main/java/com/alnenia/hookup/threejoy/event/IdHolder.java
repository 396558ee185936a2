/*
 * Wraps one long id in a public field that stays mutable after construction.
 */
package com.alnenia.hookup.threejoy.event;

public class IdHolder {
    public long id;

    public IdHolder(long id) {
        this.id = id;
    }
}
