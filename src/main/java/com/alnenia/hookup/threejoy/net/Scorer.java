/*
 * Turns a FlagHolder into an int score, as defined by each implementation.
 */
package com.alnenia.hookup.threejoy.net;

public interface Scorer {

    int score(FlagHolder holder);

}
