/* Stand-in for TimeSelector 1.1 (org.feezu.liuli.timeselector), not served here: only the members this app calls. */
package org.feezu.liuli.timeselector.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of strings: the selected one in the middle, larger and darker, its neighbours above and
 * below. Dragging or flinging turns the wheel; when it settles, the listener gets the string in the
 * middle. With loop on, the wheel wraps around from the last string to the first.
 */
public class PickerView extends View {
    private static final int SHOWN = 2;
    private static final float FLING_SECONDS = 0.25f;
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int OTHER_COLOR = 0xFF999999;

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected;
    /** How far the wheel is turned from the selected string, in px, within half a row. */
    private float offset;
    private float lastY;
    private boolean canScroll = true;
    private boolean loop = true;
    private onSelectListener selectListener;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    public void setData(List<String> list) {
        data.clear();
        data.addAll(list);
        selected = 0;
        offset = 0;
        invalidate();
    }

    /** Puts the string at index in the middle; an index outside the data changes nothing. */
    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
        invalidate();
    }

    private float rowHeight() {
        return getHeight() / (2f * SHOWN + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = data.size();
        if (n == 0) {
            return;
        }
        float row = rowHeight();
        float middle = getHeight() / 2f;
        for (int i = -SHOWN - 1; i <= SHOWN + 1; i++) {
            int index = selected + i;
            if (loop) {
                // each string once: half the wheel above the middle, half below
                if (i < -(n - 1) / 2 || i > n / 2) {
                    continue;
                }
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            float y = middle + i * row + offset;
            float distance = Math.min(1f, Math.abs(y - middle) / (row * (SHOWN + 1)));
            paint.setTextSize(row * 0.6f * (1f - 0.4f * distance));
            paint.setColor(Math.abs(y - middle) < row / 2 ? SELECTED_COLOR : OTHER_COLOR);
            paint.setAlpha((int) (255 * (1f - distance)));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(data.get(index), getWidth() / 2f, y - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                turn(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                settle(velocity);
                break;
            default:
                break;
        }
        return true;
    }

    /** Turns the wheel by dy px (down is positive), moving the selection row by row. */
    private void turn(float dy) {
        float row = rowHeight();
        offset += dy;
        while (offset > row / 2) {
            if (!step(-1)) {
                offset = row / 2;
                break;
            }
            offset -= row;
        }
        while (offset < -row / 2) {
            if (!step(1)) {
                offset = -row / 2;
                break;
            }
            offset += row;
        }
        invalidate();
    }

    private boolean step(int delta) {
        int index = selected + delta;
        if (loop) {
            index = (index + data.size()) % data.size();
        } else if (index < 0 || index >= data.size()) {
            return false;
        }
        selected = index;
        return true;
    }

    /** Lets the wheel run on with the fling's speed, stops it on a row and reports that row. */
    private void settle(float velocity) {
        float row = rowHeight();
        float target = row > 0 ? Math.round((offset + velocity * FLING_SECONDS) / row) * row : offset;
        final float travel = target - offset;
        animator = ValueAnimator.ofFloat(0f, travel);
        animator.setDuration((long) Math.min(600, 150 + Math.abs(travel) / Math.max(row, 1f) * 40));
        animator.setInterpolator(new DecelerateInterpolator());
        final float[] done = {0f};
        animator.addUpdateListener(a -> {
            float now = (Float) a.getAnimatedValue();
            turn(now - done[0]);
            done[0] = now;
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                offset = 0;
                invalidate();
                if (selectListener != null && !data.isEmpty()) {
                    selectListener.onSelect(data.get(selected));
                }
            }
        });
        animator.start();
    }
}
