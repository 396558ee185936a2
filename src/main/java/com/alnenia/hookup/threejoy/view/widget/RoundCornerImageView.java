/*
 * An ImageView that clips its content to a rectangle whose corners curve 12 pixels in, using the
 * size stored at each layout.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义ImageView，带圆角
 */
public class RoundCornerImageView extends ImageView {
    /**
     * Both stay 0 until the first layout, so nothing is clipped before then.
     */
    float viewWidth;
    float viewHeight;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A view 12 pixels or smaller on either side is drawn unclipped.
        if (viewWidth > 12 && viewHeight > 12) {
            int radius = 12;
            Path path = new Path();

            // The path runs clockwise; each quadTo uses the corner point as control, so the curve
            // meets each edge 12 pixels from the corner.
            path.moveTo(radius, 0);
            path.lineTo(viewWidth - radius, 0);
            path.quadTo(viewWidth, 0, viewWidth, radius);
            path.lineTo(viewWidth, viewHeight - radius);
            path.quadTo(viewWidth, viewHeight, viewWidth - radius, viewHeight);
            path.lineTo(radius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - radius);
            path.lineTo(0, radius);
            path.quadTo(0, 0, radius, 0);

            // Clipping before super.onDraw affects the image only, since the background is drawn
            // before onDraw.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
