/*
 * Pairs a Moment with an int position; both fields are public, assigned together, and stay
 * mutable.
 */
package com.alnenia.hookup.threejoy.event;

import com.alnenia.hookup.threejoy.model.Moment;

public class MomentPosition {
    public Moment moment;
    public int position;

    public MomentPosition(Moment moment, int position) {
        this.moment = moment;
        this.position = position;
    }
}
