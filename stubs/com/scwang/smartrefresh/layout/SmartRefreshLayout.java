/* Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), not served here: only the members this app calls. */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * Pull-to-refresh and load-more around one content child. A child that is a RefreshHeader shows
 * above the content, a RefreshFooter below it; both may be absent. Pulling down at the top past the
 * header's height refreshes, pulling up at the end past the footer's height loads more, and so does
 * scrolling the content to its end. While refreshing or loading, the content stays moved by the
 * header's (footer's) height until finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, NestedScrollingParent2 {
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_MS = 250;

    private final int touchSlop;
    /**
     * Headers and footers get a kernel with no methods here. The library's RefreshKernel lets a
     * header or footer act on the layout, for example by moving the spinner or setting the state.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private boolean noMoreData;
    /** How far the content is moved: down (> 0) shows the header, up (< 0) the footer. */
    private int spinner;
    private ValueAnimator animator;
    private float downY;
    private float dragStartY;
    private boolean dragging;
    private boolean pullingDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Shows the header and calls the refresh listener, posted; ignored while not idle. */
    public boolean autoRefresh() {
        if (state != RefreshState.None || refreshListener == null) {
            return false;
        }
        post(() -> {
            if (state == RefreshState.None) {
                startRefresh();
            }
        });
        return true;
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /** Ends the refresh; a refreshed list can load more again. */
    public RefreshLayout finishRefresh(boolean success) {
        setNoMoreData(false);
        if (state == RefreshState.Refreshing) {
            int delay = header != null ? header.onFinish(this, success) : 0;
            setState(RefreshState.RefreshFinish);
            postDelayed(this::close, delay);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, noMoreData);
    }

    /** After delayed ms ends the load-more and sets whether more data can be loaded. */
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        postDelayed(() -> {
            if (state == RefreshState.Loading) {
                int delay = footer != null ? footer.onFinish(this, success) : 0;
                setState(RefreshState.LoadFinish);
                postDelayed(this::close, delay);
            }
            setNoMoreData(noMoreData);
        }, delayed);
        return this;
    }

    /** With no more data, load-more is not triggered. */
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
        return this;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        int height = height(header);
        animateSpinner(height);
        if (header != null) {
            header.onReleased(this, height, maxDrag(header));
            header.onStartAnimator(this, height, maxDrag(header));
        }
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        int height = height(footer);
        animateSpinner(-height);
        if (footer != null) {
            footer.onReleased(this, height, maxDrag(footer));
            footer.onStartAnimator(this, height, maxDrag(footer));
        }
        loadMoreListener.onLoadMore(this);
    }

    private void close() {
        setState(RefreshState.None);
        animateSpinner(0);
    }

    private boolean canRefresh() {
        return refreshListener != null;
    }

    private boolean canLoadMore() {
        return loadMoreListener != null && !noMoreData;
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }

    private int height(RefreshInternal internal) {
        return internal != null ? internal.getView().getMeasuredHeight() : 0;
    }

    /** The distance to pull before release refreshes (loads): the header's (footer's) height, or 60 dp. */
    private int trigger(RefreshInternal internal) {
        int height = height(internal);
        return height > 0 ? height : SmartUtil.dp2px(60);
    }

    private int maxDrag(RefreshInternal internal) {
        return (int) (trigger(internal) * MAX_DRAG_RATE);
    }

    private void animateSpinner(int to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to).setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        animator.start();
    }

    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        for (int i = 0; i < getChildCount(); i++) {
            // All children, header and footer included, move by the same offset, and
            // getSpinnerStyle is never asked. The library places a header or footer by its spinner
            // style instead, so one style, for example, stays fixed behind the content while the
            // content moves.
            getChildAt(i).setTranslationY(offset);
        }
        if (offset >= 0 && header != null) {
            header.onMoving(isDragging, offset / (float) trigger(header), offset, height(header), maxDrag(header));
        }
        if (offset <= 0 && footer != null) {
            footer.onMoving(isDragging, -offset / (float) trigger(footer), -offset, height(footer), maxDrag(footer));
        }
    }

    /** True when the view, or a visible view inside it, can still scroll that way. */
    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean startsDrag(float dy) {
        if (state != RefreshState.None) {
            return false;
        }
        if (dy > touchSlop && canRefresh() && !canScroll(content, -1)) {
            pullingDown = true;
        } else if (dy < -touchSlop && canLoadMore() && !canScroll(content, 1)) {
            pullingDown = false;
        } else {
            return false;
        }
        setState(pullingDown ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev.getY() - downY)) {
                    dragging = true;
                    dragStartY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev.getY() - downY)) {
                    dragging = true;
                    dragStartY = ev.getY();
                }
                if (dragging) {
                    int offset = (int) ((ev.getY() - dragStartY) * DRAG_RATE);
                    offset = pullingDown ? Math.max(0, Math.min(offset, maxDrag(header)))
                            : Math.min(0, Math.max(offset, -maxDrag(footer)));
                    moveSpinner(offset, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (pullingDown && spinner >= trigger(header)) {
                        startRefresh();
                    } else if (!pullingDown && -spinner >= trigger(footer)) {
                        startLoadMore();
                    } else {
                        close();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Scrolling the content to its end loads more. */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyUnconsumed > 0 || dyConsumed > 0 && !canScroll(content, 1)) {
            // posted: the listener may change the list, which must not happen inside its scroll
            post(() -> {
                if (state == RefreshState.None && canLoadMore()) {
                    startLoadMore();
                }
            });
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        return onStartNestedScroll(child, target, axes);
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        onStopNestedScroll(target);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    /**
     * The empty body takes none of the pre-scroll, so scrolling back while the header or footer is
     * pulled out does not shrink it. The library uses this callback to move the spinner back
     * before the content scrolls.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    private boolean isHeaderOrFooter(View child) {
        return header != null && child == header.getView() || footer != null && child == footer.getView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isHeaderOrFooter(child)) {
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (header != null && child == header.getView()) {
                child.layout(left, top - h, left + w, top);
            } else if (footer != null && child == footer.getView()) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.layout(left + lp.leftMargin, top + lp.topMargin,
                        left + lp.leftMargin + w, top + lp.topMargin + h);
            }
            child.setTranslationY(spinner);
        }
        if (changed) {
            if (header != null) {
                header.onInitialized(kernel, height(header), maxDrag(header));
            }
            if (footer != null) {
                footer.onInitialized(kernel, height(footer), maxDrag(footer));
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children get plain MarginLayoutParams here. The library uses its own LayoutParams, which
        // also carry a background colour and a spinner style read from the layout's attributes.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
