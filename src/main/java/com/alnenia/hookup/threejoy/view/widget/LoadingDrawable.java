/*
 * Draws a 270-degree arc whose start angle advances on a timer: start() posts the drawable itself
 * as a Runnable through scheduleSelf, and each run() turns the arc, asks for a redraw and posts
 * the next frame while running is true. stop() and setVisible cut that loop; scheduling only takes
 * effect once a view has set itself as the drawable's callback.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.NonNull;

/**
 * A loading spinner: an open ring in one colour that turns while started. It fills the bounds its
 * view gives it. The turning stops by itself once no view shows the drawable any more.
 */
public class LoadingDrawable extends Drawable implements Animatable, Runnable {
    /**
     * About sixty frames a second; each frame turns the arc by 360 times 16 / 1000 = 5.76 degrees.
     */
    private static final long FRAME_MS = 16;
    /**
     * One full turn a second.
     */
    private static final float DEGREES_PER_FRAME = 360F * FRAME_MS / 1000F;
    /**
     * The ring leaves a 90-degree gap.
     */
    private static final float SWEEP = 270F;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float rotation;
    private boolean running;

    public LoadingDrawable(int color, int strokeWidth) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is centred on the path, so taking its width off keeps it inside the bounds:
        // 48 by 40 px with a 4 px stroke gives a 36 px ring centred in them.
        float size = Math.min(bounds.width(), bounds.height()) - paint.getStrokeWidth();
        ring.set(bounds.exactCenterX() - size / 2, bounds.exactCenterY() - size / 2,
                bounds.exactCenterX() + size / 2, bounds.exactCenterY() + size / 2);
        canvas.drawArc(ring, rotation, SWEEP, false, paint);
    }

    @Override
    public void start() {
        // Guards against a second pending frame, which would double the speed.
        if (!running) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        rotation = (rotation + DEGREES_PER_FRAME) % 360F;
        invalidateSelf();
        // A stop() between frames makes this run the last one.
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    /**
     * A hidden spinner does not turn; it goes on when shown again.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        // Drops any pending frame first so showing twice cannot queue two loops.
        if (running) {
            unscheduleSelf(this);
            if (visible) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
            }
        }
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the ring covers only part of its bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
