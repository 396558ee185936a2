/* Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), not served here: only the members this app calls. */
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh layout as its listeners, headers and footers see it.
 */
public interface RefreshLayout {
    /** Ends a load-more at once, successfully, leaving the no-more-data flag as it is. */
    RefreshLayout finishLoadMore();
}
