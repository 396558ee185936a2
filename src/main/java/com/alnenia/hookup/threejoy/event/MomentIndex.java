/*
 * Pairs a Moment with an int index; both are public and set together by the constructor.
 */
package com.alnenia.hookup.threejoy.event;

import com.alnenia.hookup.threejoy.model.Moment;

public class MomentIndex {
    public Moment moment;
    public int index;

    public MomentIndex(Moment moment, int index) {
        this.moment = moment;
        this.index = index;
    }
}
