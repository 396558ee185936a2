/*
 * Draws a track with a coloured segment and a circle at each of two integer values, and turns a
 * drag into a new value for the nearer thumb. onTouchEvent picks the thumb on ACTION_DOWN and
 * keeps it in draggedThumb until the finger lifts; moveThumb turns each x into a value with
 * valueAt, clamps it against the other thumb and redraws. xOf and valueAt share one mapping
 * between values and the track.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.model.Filter;

/**
 * A seek bar with two thumbs that pick a range of ages between Filter.MIN_AGE_VALUE and
 * Filter.MAX_AGE_VALUE. The thumbs cannot pass each other. Each value a thumb is dragged to is
 * reported to the listener; setRange reports nothing.
 */
public class DSeekBar extends View {

    public interface RangeChangeListener {
        void onMinChanged(int min);

        void onMaxChanged(int max);
    }

    private static final int NONE = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    private final int lowest = Filter.MIN_AGE_VALUE;
    private final int highest = Filter.MAX_AGE_VALUE;
    private int minValue = lowest;
    private int maxValue = highest;
    /**
     * Which thumb the current gesture moves: set on ACTION_DOWN, possibly switched in moveThumb
     * when the thumbs overlap, and set back to NONE on up or cancel so later moves do nothing.
     */
    private int draggedThumb = NONE;
    private RangeChangeListener listener;

    private final float thumbRadius;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DSeekBar(Context context) {
        this(context, null);
    }

    public DSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(ContextCompat.getColor(context, R.color.gray_bfbfbf));
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        rangePaint.setColor(ContextCompat.getColor(context, R.color.main_color));
        rangePaint.setStrokeWidth(2 * density);
    }

    /**
     * Places the thumbs at min and max, kept inside the bar's bounds.
     */
    public void setRange(int min, int max) {
        // max is clamped first so min can then be held at or below it; setRange(40, 30), with both
        // inside the bounds, puts both thumbs on 30.
        maxValue = Math.max(lowest, Math.min(highest, max));
        minValue = Math.max(lowest, Math.min(maxValue, min));
        invalidate();
    }

    public void setRangeSliderListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for a whole thumb plus padding; the width is whatever the parent offers.
        int height = (int) Math.ceil(thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackStart() {
        // Inset by the thumb radius so a thumb at either end is drawn fully inside the padding.
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(int value) {
        // Linear map: lowest lands on trackStart, highest on trackEnd, and the value midway
        // between them on the middle of the track.
        return trackStart() + (trackEnd() - trackStart()) * (value - lowest) / (highest - lowest);
    }

    private int valueAt(float x) {
        // The divisor is at least 1 so a view not yet laid out, or narrower than two thumbs, does
        // not divide by zero; an x past either end gives a value outside the bounds, which
        // moveThumb clamps.
        float fraction = (x - trackStart()) / Math.max(1F, trackEnd() - trackStart());
        return lowest + Math.round(fraction * (highest - lowest));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2F;
        float minX = xOf(minValue);
        float maxX = xOf(maxValue);
        canvas.drawLine(trackStart(), y, trackEnd(), y, trackPaint);
        canvas.drawLine(minX, y, maxX, y, rangePaint);
        canvas.drawCircle(minX, y, thumbRadius, rangePaint);
        canvas.drawCircle(maxX, y, thumbRadius, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb wins; a tie, as when both thumbs sit on the same value, goes to
                // the max thumb, and moveThumb may then switch it.
                float toMin = Math.abs(x - xOf(minValue));
                float toMax = Math.abs(x - xOf(maxValue));
                draggedThumb = toMin < toMax ? MIN_THUMB : MAX_THUMB;
                // Keeps a scrolling parent from taking the gesture over mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The chosen thumb jumps to the touch point at once.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedThumb = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        int value = valueAt(x);
        if (minValue == maxValue && value != minValue) {
            // Thumbs on top of each other: the one on the side of the drag moves.
            draggedThumb = value < minValue ? MIN_THUMB : MAX_THUMB;
        }
        if (draggedThumb == MIN_THUMB) {
            // The min thumb stays between lowest and the max thumb; the listener hears only values
            // that differ from the current one, so small moves within one value report nothing.
            value = Math.max(lowest, Math.min(maxValue, value));
            if (value != minValue) {
                minValue = value;
                invalidate();
                if (listener != null) {
                    listener.onMinChanged(minValue);
                }
            }
        } else if (draggedThumb == MAX_THUMB) {
            // The same for the max thumb, held between the min thumb and highest.
            value = Math.max(minValue, Math.min(highest, value));
            if (value != maxValue) {
                maxValue = value;
                invalidate();
                if (listener != null) {
                    listener.onMaxChanged(maxValue);
                }
            }
        }
    }
}
