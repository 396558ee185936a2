/*
 * Fieldless event class without constructor logic; its type is the whole message.
 */
package com.alnenia.hookup.threejoy.event;

public class DismissEvent {
}
