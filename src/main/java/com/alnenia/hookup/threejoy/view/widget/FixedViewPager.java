/*
 * ViewPager whose swipe paging stays off until setScrollable(true); while it is off, the pager
 * neither intercepts nor handles touches, so its children still receive them.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class FixedViewPager extends ViewPager {

    private boolean scrollable = false;

    public FixedViewPager(@NonNull Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while paging is off the ViewPager's own gesture tracking never
        // runs.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
