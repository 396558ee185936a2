/*
 * Wraps an AtomicBoolean handed in by code in the same package.
 */
package com.alnenia.hookup.threejoy.net;

import java.util.concurrent.atomic.AtomicBoolean;

public class FlagHolder {

    private final AtomicBoolean flag;

    FlagHolder(AtomicBoolean flag) {
        this.flag = flag;
    }
}
