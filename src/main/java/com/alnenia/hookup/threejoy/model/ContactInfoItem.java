/*
 * Plain holder of an icon id, a title id and a text value.
 */
package com.alnenia.hookup.threejoy.model;

public class ContactInfoItem {
    public int iconResId;
    public String itemValue;
    public int titleId;
}
