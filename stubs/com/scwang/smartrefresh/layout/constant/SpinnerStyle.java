/* Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), not served here: only the members this app calls. */
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer moves: Translate moves it with the content as it is pulled.
 */
public enum SpinnerStyle {
    Translate
}
