/*
 * Empty event type, not derived from BaseEvent, holding no state.
 */
package com.alnenia.hookup.threejoy.event;

public class ExitEvent {
}
