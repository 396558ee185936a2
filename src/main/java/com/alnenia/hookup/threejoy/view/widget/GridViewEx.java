/*
 * GridView that measures itself at the full height of all its rows, so it does not scroll on its
 * own and its parent receives the complete height.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class GridViewEx  extends GridView {

    public GridViewEx(Context context) {
        super(context);
    }

    public GridViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The size is shifted right by 2 because MeasureSpec keeps the mode in the top two bits;
        // AT_MOST with this almost unbounded size makes GridView measure every row.
        int newHeightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }
}
