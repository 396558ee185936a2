/*
 * Empty superclass extended by ErrorEvent, LoadingEvent, RefreshEvent, ScrollEvent and
 * SelectEvent.
 */
package com.alnenia.hookup.threejoy.event;

public class BaseEvent {
}
