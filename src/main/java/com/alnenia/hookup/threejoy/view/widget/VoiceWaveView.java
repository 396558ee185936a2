package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alnenia.hookup.threejoy.R;

import java.util.Arrays;

/**
 * The wave of a running recording: one bar per volume reading (0 to 100), the newest on the
 * right, older ones moving left. Bars grow from the middle line; silence shows as dots. The
 * caller redraws the view after each setVolume.
 */
public class VoiceWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private final float barGap;
    private int[] volumes = new int[0];

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barWidth = 3 * density;
        barGap = 2 * density;
        paint.setColor(ContextCompat.getColor(context, R.color.main_color));
        paint.setStrokeWidth(barWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int count = (int) ((w - getPaddingLeft() - getPaddingRight() + barGap) / (barWidth + barGap));
        int[] resized = new int[Math.max(0, count)];
        // The newest readings are kept.
        int kept = Math.min(resized.length, volumes.length);
        System.arraycopy(volumes, volumes.length - kept, resized, resized.length - kept, kept);
        volumes = resized;
    }

    public void setVolume(int volume) {
        if (volumes.length == 0) {
            return;
        }
        System.arraycopy(volumes, 1, volumes, 0, volumes.length - 1);
        volumes[volumes.length - 1] = Math.max(0, Math.min(100, volume));
    }

    /**
     * Clears the readings, leaving a flat line.
     */
    public void reset() {
        Arrays.fill(volumes, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2F;
        float maxHalf = (getHeight() - getPaddingTop() - getPaddingBottom() - barWidth) / 2F;
        float x = getPaddingLeft() + barWidth / 2;
        for (int volume : volumes) {
            float half = maxHalf * volume / 100F;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
            x += barWidth + barGap;
        }
    }
}
