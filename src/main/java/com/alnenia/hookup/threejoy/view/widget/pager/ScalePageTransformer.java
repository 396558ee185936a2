/*
 * Shrinks ViewPager pages as they move off centre. The centred page is drawn at full size, pages
 * one width or more away are drawn at the given scale, and sizes in between are linear.
 */
package com.alnenia.hookup.threejoy.view.widget.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer
{
    private float scale = 0.95f;

    public ScalePageTransformer(float scale)
    {
        this.scale = scale;
    }

    @Override
    public void transformPage(View page, float position)
    {
        if (position < -1)
        {
            position=-1;
        }
        else if (position > 1)
        {
            position=1;
        }

        // tempScale is 1 - |position|. With scale 0.95, a page at position 0.5 gets 0.95 + 0.05 *
        // 0.5 = 0.975.
        float tempScale = position < 0 ? 1 + position : 1 - position;

        float slope = (1 - scale) / 1;

        float scaleValue = scale + slope * tempScale;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
    }
}
