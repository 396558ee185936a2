/*
 * Shows a looping Lottie loading animation, centred in this layout, as the pull-up footer of a
 * SmartRefreshLayout. While the user drags, the drag fraction picks the animation frame. When
 * loading starts, the animation plays on its own until onFinish cancels it. The footer moves with
 * the content and has no colour, horizontal-drag or no-more-data behaviour of its own.
 */
package com.alnenia.hookup.threejoy.view.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.alnenia.hookup.threejoy.R;

public class LoadingRefreshFooter extends RelativeLayout implements RefreshFooter {

    private LottieAnimationView animationView;

    public LoadingRefreshFooter(Context context) {
        super(context);
        initView(context);
    }

    public LoadingRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this after super, so the footer always holds a single animation
     * child of 60 by 40 dp, centred by the gravity set here.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);

        animationView = new LottieAnimationView(context);
        // Looping keeps playAnimation running for as long as loading takes instead of stopping
        // after one pass.
        animationView.loop(true);
        animationView.setAnimation(R.raw.loading);
        LayoutParams params = new LayoutParams(SmartUtil.dp2px(60.0F), SmartUtil.dp2px(40.0F));
        animationView.setLayoutParams(params);
        addView(animationView);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (isDragging) {
            // Only finger drags set the frame. A percent of 0.5 shows the halfway frame. Moves
            // reported while not dragging leave the frame where it was.
            animationView.setProgress(percent);
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        animationView.playAnimation();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        animationView.cancelAnimation();
        // The returned value is the delay in milliseconds before the layout retracts the footer,
        // so the stopped animation stays visible for 200 ms.
        return 200;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning false reports that this footer does not show a no-more-data state itself.
        return false;
    }
}
