/*
 * Ends the pull-down refresh or the pull-up load chosen at construction once a NetworkApi request
 * finishes. Subclasses handle the data, the errors and the last-page test.
 */
package com.alnenia.hookup.threejoy.view.widget.refreshlist;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.hookup.threejoy.network.NetworkApi;

import org.json.JSONObject;

public abstract class RefreshCallback implements NetworkApi.ResponseCallback {

    private SmartRefreshLayout refreshLayout;
    private boolean isRefresh;

    public RefreshCallback(SmartRefreshLayout refreshLayout, boolean isRefresh) {
        this.refreshLayout = refreshLayout;
        this.isRefresh = isRefresh;
    }

    /**
     * With a null layout nothing is closed, but handleData or handleError still runs. On a
     * refresh, noMoreData is ignored.
     */
    private void finishRefreshOrLoad(boolean success, boolean noMoreData) {
        if (refreshLayout == null) {
            return;
        }
        if (isRefresh) {
            refreshLayout.finishRefresh(success);
        } else {
            // 延时100ms结束加载
            refreshLayout.finishLoadMore(100, success, noMoreData);
        }
    }

    public abstract boolean isLastPage(JSONObject response);

    public abstract void handleData(JSONObject response);

    public abstract void handleError(JSONObject response);

    @Override
    public void onSuccess(JSONObject responseObject) {
        // The data is applied before the layout closes, so the list already holds the new items.
        handleData(responseObject);
        boolean noMoreData = isLastPage(responseObject);
        finishRefreshOrLoad(true, noMoreData);
    }

    @Override
    public void onError(JSONObject error) {
        // A failure passes noMoreData as false, so it never marks the list as ended.
        finishRefreshOrLoad(false, false);
        handleError(error);
    }
}
