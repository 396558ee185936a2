package com.alnenia.hookup.threejoy.chat;

public interface ValueCallback {
    /**
     * Notifies listener of a new integer value
     * @param value int
     */
    void onValue(int value);
}
