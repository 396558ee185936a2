/*
 * Shows a centered horizontal row of dot views, one per page of a ViewPager's adapter, and marks
 * the current page's dot. setViewPager records the pager's current item, builds the dots,
 * registers this view as a page change listener and then runs onPageSelected to refresh the marked
 * dot. On each selection the old dot gets the unselected background and a deselect animation
 * (alpha 1.0 to 0.5, scale 1.6 to 1.2). The new dot gets the selected background and a select
 * animation (0.5 to 1.0, 1.2 to 1.6). Both animator sets are built once in init and retargeted to
 * a dot before each start. Page events are forwarded to an optional outer listener before the dots
 * change.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.ViewPager;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ViewStyleables;
import com.alnenia.hookup.threejoy.util.AppUtils;

/**
 * ViewPager的指示器
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Background for the marked dot; readAttributes may replace it from the view's XML attributes.
     */
    private int                     selectedDrawableRes         = R.drawable.bg_white_c3;
    private int                     unselectedDrawableRes       = R.drawable.bg_gray_c3;

    /**
     * -1 means unset; readAttributes turns -1 into 5dp, so width and height default to 5dp.
     */
    private int                     itemWidth                   = -1;
    private int                     itemHeight                  = -1;
    /**
     * Without any attributes this stays 0, since readAttributes only replaces -1.
     */
    private int                     itemMargin                  ;

    private ViewPager               viewPager                   ;
    /**
     * Optional outer listener that receives every page event this view gets.
     */
    private ViewPager.OnPageChangeListener pageChangeListener   ;

    /**
     * One shared set per direction, retargeted to whichever dot is changing.
     */
    private AnimatorSet             selectAnimator              ;
    private AnimatorSet             deselectAnimator            ;

    /**
     * Index of the dot shown as marked; onPageSelected reads it as the old dot, then overwrites
     * it.
     */
    private int currentPosition = 0;

    public CircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 根据ViewPager的Adapter中页面的数量创建对应个数的菱点
     */
    private void createDots(final ViewPager viewPager) {
        // Clearing first means a repeated setViewPager call rebuilds the row instead of appending
        // to it.
        removeAllViews();

        // The pager must already have an adapter; with a null adapter this line throws.
        int count = viewPager.getAdapter().getCount();

        // With zero pages the row stays empty and no animation starts.
        if (count <= 0) {
            return;
        }

        addDot(selectedDrawableRes);
        for (int i = 1; i < count; i++) {
            addDot(unselectedDrawableRes);
        }

        selectAnimator.setTarget(getChildAt(currentPosition));
        selectAnimator.start();
    }

    private void addDot(@DrawableRes int backgroundDrawableRes) {
        // 点
        View dot = new View(getContext());
        dot.setBackgroundResource(backgroundDrawableRes);
        // Passing width and height to a LinearLayout creates LinearLayout.LayoutParams, which
        // makes the cast below valid.
        addView(dot, itemWidth, itemHeight);
        // 边距
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
        lp.leftMargin = itemMargin;
        lp.rightMargin = itemMargin;
        // 生效
        dot.setLayoutParams(lp);

        // These start values equal the select animation's start and the deselect animation's end,
        // so a dot does not jump when animated.
        dot.setAlpha(0.5f);
        dot.setScaleX(1.2f);
        dot.setScaleY(1.2f);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Values are read by position in the ViewStyleables.CircleIndicator array, and the
            // TypedArray is recycled once read.
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, ViewStyleables.CircleIndicator);

            itemWidth = typedArray.getDimensionPixelSize(8, -1);
            itemHeight = typedArray.getDimensionPixelSize(5, -1);
            // If the attribute is absent the margin is 15 pixels, not dp.
            itemMargin = typedArray.getDimensionPixelSize(6, 15);

            selectedDrawableRes = typedArray.getResourceId(2, R.drawable.bg_white_c3);
            unselectedDrawableRes = typedArray.getResourceId(3, R.drawable.bg_gray_c3);

            typedArray.recycle();
        }

        // Example: no width attribute gives -1, which becomes dpToPx(5.0F).
        itemWidth = itemWidth == -1 ? AppUtils.dpToPx(5.0F) : itemWidth;
        itemHeight = itemHeight == -1 ? AppUtils.dpToPx(5.0F) : itemHeight;
        itemMargin = itemMargin == -1 ? AppUtils.dpToPx(5.0F) : itemMargin;
    }

    private void init(Context context, AttributeSet attrs) {
        // 设置排列方式
        setOrientation(LinearLayout.HORIZONTAL);
        // 重心在中心
        setGravity(Gravity.CENTER);

        // 读取属性
        readAttributes(context, attrs);

        // 初始化动画
        ObjectAnimator alpha = ObjectAnimator.ofFloat(null, "alpha", 0.5f, 1.0f);
        // The animators start with a null target; setTarget supplies the dot before each start.
        ObjectAnimator xScale = ObjectAnimator.ofFloat(null, "scaleX", 1.2f, 1.6f);
        ObjectAnimator yScale = ObjectAnimator.ofFloat(null, "scaleY", 1.2f, 1.6f);

        selectAnimator = new AnimatorSet();
        // A duration set on the AnimatorSet applies to all three child animators.
        selectAnimator.setDuration(300);
        selectAnimator.play(alpha).with(xScale).with(yScale);
        // The deselect set runs the same properties back from the selected to the unselected look.
        ObjectAnimator deAlpha = ObjectAnimator.ofFloat(null, "alpha", 1.0f, 0.5f);
        ObjectAnimator deXScale = ObjectAnimator.ofFloat(null, "scaleX", 1.6f, 1.2f);
        ObjectAnimator deYScale = ObjectAnimator.ofFloat(null, "scaleY", 1.6f, 1.2f);

        deselectAnimator = new AnimatorSet();
        deselectAnimator.setDuration(300);
        deselectAnimator.play(deAlpha).with(deXScale).with(deYScale);
    }

    /*
     * 状态代理
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The outer listener is notified before the dots are updated.
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }

        // A running deselect is ended so its dot reaches the unselected look; a running select is
        // cancelled, as the deselect below starts that dot from the selected look.
        if (deselectAnimator.isRunning()) {
            deselectAnimator.end();
        }
        if (selectAnimator.isRunning()) {
            selectAnimator.cancel();
        }

        // position must be a valid child index; otherwise getChildAt returns null and the next
        // call throws.
        View currentItem = getChildAt(currentPosition);
        currentItem.setBackgroundResource(unselectedDrawableRes);
        deselectAnimator.setTarget(currentItem);
        deselectAnimator.start();

        View selectedItem = getChildAt(position);
        selectedItem.setBackgroundResource(selectedDrawableRes);
        selectAnimator.setTarget(selectedItem);
        selectAnimator.start();

        // Remembering the new index lets the next selection find which dot to shrink.
        currentPosition = position;
    }

    /**
     * Only one outer listener is kept: a second call replaces the first, and null stops
     * forwarding.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // currentPosition is set before createDots so the initial select animation targets the
        // pager's current dot.
        this.currentPosition = viewPager.getCurrentItem();
        // 与ViewPager关联
        createDots(viewPager);

        this.viewPager.addOnPageChangeListener(this);
        // 刷新
        onPageSelected(currentPosition);
    }
}
