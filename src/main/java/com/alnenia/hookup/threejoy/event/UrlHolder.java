/*
 * Carries one url string in a public field set by the constructor.
 */
package com.alnenia.hookup.threejoy.event;

public class UrlHolder {
    public String url;

    public UrlHolder(String url) {
        this.url = url;
    }
}
