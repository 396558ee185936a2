/*
 * Shows a looping Lottie loading animation, centred in this layout, as the pull-down header of a
 * SmartRefreshLayout. While the user drags, the drag fraction picks the animation frame. During a
 * refresh the animation plays freely, and onFinish stops it. The header moves with the content and
 * ignores colours and horizontal drags.
 */
package com.alnenia.hookup.threejoy.view.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.util.AppUtils;

public class LoadingRefreshHeader extends RelativeLayout implements RefreshHeader {

    private LottieAnimationView animationView;

    public LoadingRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public LoadingRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor runs this after super. It builds the single 60 by 40 dp animation child,
     * with sizes converted through AppUtils.dpToPx.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);

        animationView = new LottieAnimationView(context);
        // Looping lets the animation run for the whole refresh, however long the request takes.
        animationView.loop(true);
        animationView.setAnimation(R.raw.loading);
        LayoutParams params = new LayoutParams(AppUtils.dpToPx(60.0F), AppUtils.dpToPx(40.0F));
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
            // Frames change only during a finger drag. For example, a percent of 0.25 shows the
            // quarter frame, and layout-driven moves keep the last frame.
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
        // Returning 0 asks the layout to retract the header with no extra delay. The footer waits
        // 200 ms instead.
        return 0;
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

}
