/* Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), not served here: only the members this app calls. */
package com.scwang.smartrefresh.layout.api;

/**
 * A footer shown below the content while pulling up and loading more.
 */
public interface RefreshFooter extends RefreshInternal {
    /** Returns true when the footer shows a no-more-data state of its own. */
    boolean setNoMoreData(boolean noMoreData);
}
