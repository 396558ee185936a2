/*
 * Shared id-and-name view that Country, State and City each implement from their own fields.
 */
package com.alnenia.hookup.threejoy.database.entity;

public interface LocNode {
    int getId();
    String getName();
}
