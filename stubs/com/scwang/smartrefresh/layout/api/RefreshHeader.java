/* Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), not served here: only the members this app calls. */
package com.scwang.smartrefresh.layout.api;

/**
 * A header shown above the content while pulling down and refreshing.
 */
public interface RefreshHeader extends RefreshInternal {
}
