/*
 * Declares a one-method callback, onAction, that takes no arguments and returns nothing.
 */
package com.alnenia.hookup.threejoy;

public interface ActionCallback {
    void onAction();
}
