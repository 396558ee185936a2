/*
 * A ViewPager whose touch handling can be switched off or made to intercept every touch, and whose
 * page scroll duration can be fixed by swapping in its own Scroller through reflection. With touch
 * disabled neither method claims events; with back intercept on, every touch is intercepted before
 * ViewPager handles it.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class SimpleViewPager extends ViewPager {
    private Context context;

    /**
     * When false both touch methods return false, so the pager never swipes and children keep
     * their touches.
     */
    private boolean touchEnabled = true;
    /**
     * Checked only while touch is enabled; when true, every touch is intercepted and children
     * receive none.
     */
    private boolean backInterceptEnabled = false;

    public SimpleViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public SimpleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchEnabled) {
            if (backInterceptEnabled) {
                return true;
            }
            boolean flag = true;
            try {
                // If ViewPager's own intercept throws IllegalArgumentException, flag stays true
                // and that event is intercepted.
                flag = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ignored) {

            }
            return flag;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setBackIntercept(boolean flag) {
        this.backInterceptEnabled = flag;
    }

    public void setTouchIntercept(boolean flag) {
        this.touchEnabled = flag;
    }

    /**
     * Replaces ViewPager's private mScroller field; if the field can't be read or set, the
     * exception is caught and the pager keeps its own scroller.
     */
    public void setViewPagerScrollerDuraTion(int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            DurationScroller scroller;
            scroller = new DurationScroller(getContext(),new DecelerateInterpolator());
            field.set(this, scroller);
            scroller.setDuration(duration);

        } catch (Exception e) {

        }
    }

    /**
     * Ignores the duration ViewPager passes and uses its own field, 1500 ms unless setDuration
     * changed it.
     */
    private class DurationScroller extends Scroller {
        private int duration = 1500;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form also gets the fixed duration instead of Scroller's default.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
