/*
 * Fieldless event type outside the BaseEvent hierarchy.
 */
package com.alnenia.hookup.threejoy.event;

public class ResumeEvent {
    public ResumeEvent() {
    }
}
