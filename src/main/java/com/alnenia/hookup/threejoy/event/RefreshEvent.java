/*
 * BaseEvent subclass with no fields, signalled by its type alone.
 */
package com.alnenia.hookup.threejoy.event;

public class RefreshEvent extends BaseEvent {
    public RefreshEvent() {
    }
}
