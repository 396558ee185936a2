package com.alnenia.hookup.threejoy.util;

import com.alnenia.hookup.threejoy.ThreeJoyApp;

import java.util.List;

/**
 * Looks up labels of string arrays by code. Codes are 1-based, as the select dialogs count them.
 */
public final class StringArrayUtils {

    private StringArrayUtils() {
    }

    /**
     * The label for code, or "" when the array has none.
     */
    public static String getArrayItem(int arrayRes, int code) {
        String[] items = ThreeJoyApp.getAppContext().getResources().getStringArray(arrayRes);
        return code > 0 && code <= items.length ? items[code - 1] : "";
    }

    public static String[] getArrayItems(int arrayRes, List<Integer> codes) {
        String[] labels = new String[codes.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getArrayItem(arrayRes, codes.get(i));
        }
        return labels;
    }
}
