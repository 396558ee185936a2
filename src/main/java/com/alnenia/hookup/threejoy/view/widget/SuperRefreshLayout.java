/*
 * A SmartRefreshLayout that reports each nested scroll's consumed distances to one optional
 * listener after its own handling.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SuperRefreshLayout extends SmartRefreshLayout {
  private NestedScrollListener nestedScrollListener;

  public SuperRefreshLayout(Context context) {
    super(context);
  }

  public SuperRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    // The listener runs after super and receives only the consumed amounts, not the unconsumed
    // ones.
    if (nestedScrollListener != null) {
      nestedScrollListener.onScrolled(dxConsumed, dyConsumed);
    }
  }

  /**
   * One listener is held; a new one replaces it, and null stops the reports.
   */
  public void setNestedScrollListener(NestedScrollListener nestedScrollListener) {
    this.nestedScrollListener = nestedScrollListener;
  }

  public interface NestedScrollListener {
    void onScrolled(int dx, int dy);
  }
}
