/* Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), not served here: only the members this app calls. */
package com.scwang.smartrefresh.layout.api;

/**
 * The layout's side handed to a header or footer when it is set up.
 */
public interface RefreshKernel {
}
