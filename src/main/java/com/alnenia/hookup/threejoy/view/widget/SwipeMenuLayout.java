/*
 * Opens the row by scrolling its own contents left, from scrollX 0 (closed) to the summed width of
 * the buttons (open). onInterceptTouchEvent records where a gesture starts and takes it from the
 * children once it turns mostly horizontal; onTouchEvent then scrolls with the finger, and on
 * release starts the OverScroller, whose positions computeScroll applies frame by frame. downX,
 * lastX and dragging carry the gesture's state between the two handlers.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * A list row that slides left to show menu buttons. The first child is the row's content and
 * fills the width; the other children are the buttons, laid out beyond its right edge in order.
 * Let go past half the menu's width, the row opens; otherwise it closes. A tap on the content of
 * an open row closes it.
 */
public class SwipeMenuLayout extends ViewGroup {
    private final int touchSlop;
    private final OverScroller scroller;
    private boolean swipeEnable = true;
    /**
     * Where the gesture went down; lastX is the finger's previous x, so each move scrolls by the
     * distance since the last event.
     */
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new OverScroller(context);
    }

    /**
     * false closes the row at once and keeps it from sliding.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            // Stops a running snap so it cannot reopen the row after it is closed.
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    /**
     * The farthest the row can scroll: the visible buttons' widths summed, child 0 left out;
     * buttons of 80 and 120 px give 200.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row fills the width it may have, whatever its layout params say.
        boolean fill = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        View content = getChildAt(0);
        // This first pass only finds the content's height; the content is measured again below at
        // exactly the row's size.
        measureChild(content, fill ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
        int width = fill ? MeasureSpec.getSize(widthMeasureSpec) : content.getMeasuredWidth();
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            View button = getChildAt(i);
            if (button.getVisibility() != GONE) {
                // Buttons take their own width with no limit but the row's full height.
                button.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                        button.getLayoutParams().width),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children go left to right from 0, padding ignored: with content 1080 px wide and buttons
        // of 80 and 120, they cover 0 to 1080, 1080 to 1160 and 1160 to 1280.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                // A finger landing on a snapping row stops it where it is.
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Taken over only past the slop and when more horizontal than vertical, so
                // vertical scrolls still reach the parent list.
                if (swipeEnable && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    // Scrolling starts from here, so the row does not jump by the slop already
                    // moved.
                    lastX = event.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row only closes it.
                if (getScrollX() > 0 && event.getX() < getWidth() - getScrollX()) {
                    smoothScrollTo(0);
                    // Intercepting the up sends the child a cancel, so the content's own click
                    // does not fire.
                    return true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Consumed so later moves come here when no child took the down; those moves then
                // skip onInterceptTouchEvent, which is why the slop is checked again below.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && swipeEnable && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left raises the scroll: scrollX 50, lastX 300 and x 280 give
                    // 70, then clamped to the menu.
                    int scroll = (int) (getScrollX() + lastX - event.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), scroll)), 0);
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging || getScrollX() > 0) {
                    // Snaps open past half the menu, closed otherwise: with a 200 px menu, 120
                    // opens to 200 and 90 closes to 0.
                    smoothScrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void smoothScrollTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        // The redraw calls computeScroll, which keeps posting frames until the scroller is done.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * A row that leaves the list comes back closed.
     */
    @Override
    protected void onDetachedFromWindow() {
        scroller.abortAnimation();
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
