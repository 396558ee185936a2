/*
 * Wraps one Moment reference in a public mutable field.
 */
package com.alnenia.hookup.threejoy.event;

import com.alnenia.hookup.threejoy.model.Moment;

public class MomentEvent {
    public Moment moment;

    public MomentEvent(Moment moment) {
        this.moment = moment;
    }
}
