package com.alnenia.hookup.threejoy.event;

/**
 * Debug trigger: MatchUserFragment inserts a test contact when it receives one.
 */
public class TestEvent {
}
