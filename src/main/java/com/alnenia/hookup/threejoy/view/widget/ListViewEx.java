/*
 * A ListView that measures to the full height of all its rows by replacing the height spec with a
 * very large AT_MOST bound.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewEx extends ListView {
  public ListViewEx(Context context) {
    super(context);
  }

  public ListViewEx(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, since its top two bits store
    // the mode.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
