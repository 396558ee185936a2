package com.alnenia.hookup.threejoy.view.widget.dialog.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import androidx.annotation.AnimRes;

/**
 * A dialog that shows one layout at the bottom or in the centre of the screen over a dimmed
 * background. It is made by a BottomDialogBuilder; the layout is inflated when the popup is
 * created, so its views can be looked up before show().
 */
public class PopupWindow extends Dialog {

    public enum Gravity {
        BOTTOM, CENTER
    }

    public enum Size {
        /**
         * Fills the screen; without it the popup is as tall as its layout.
         */
        FULL
    }

    private final View contentView;
    private final int enterAnimation;
    private final int exitAnimation;
    /**
     * True while the exit animation runs: the popup already counts as dismissed.
     */
    private boolean dismissing;
    private final Runnable dismissNow = () -> {
        dismissing = false;
        try {
            super.dismiss();
        } catch (IllegalArgumentException ignored) {
            // the host activity is gone and took the window with it
        }
    };

    public PopupWindow(BottomDialogBuilder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(builder.layout.getLayoutRes());
        contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        enterAnimation = builder.enterAnimation;
        exitAnimation = builder.exitAnimation;
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(builder.paddingLeft, builder.paddingTop,
                builder.paddingRight, builder.paddingBottom);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = builder.size == Size.FULL ? WindowManager.LayoutParams.MATCH_PARENT
                : WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = builder.gravity == Gravity.CENTER ? android.view.Gravity.CENTER
                : android.view.Gravity.BOTTOM;
        params.dimAmount = 0.5F;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        if (builder.clickListener != null) {
            listenForClicks(contentView, builder.clickListener);
        }
    }

    /**
     * Every view of the layout that has an id reports its clicks. List views are left alone: they
     * take item clicks only.
     */
    private void listenForClicks(View view, OnPopupClickListener listener) {
        if (view instanceof AdapterView) {
            return;
        }
        if (view.getId() != View.NO_ID) {
            view.setOnClickListener(v -> listener.onClick(this, v));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                listenForClicks(group.getChildAt(i), listener);
            }
        }
    }

    /**
     * The root view of the inflated layout.
     */
    public View getContentView() {
        return contentView;
    }

    @Override
    public boolean isShowing() {
        return super.isShowing() && !dismissing;
    }

    @Override
    public void show() {
        contentView.removeCallbacks(dismissNow);
        dismissing = false;
        contentView.clearAnimation();
        super.show();
        if (enterAnimation != 0) {
            contentView.startAnimation(AnimationUtils.loadAnimation(getContext(), enterAnimation));
        }
    }

    /**
     * With an exit animation the popup counts as dismissed at once, and its window closes when
     * the animation has run.
     */
    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        if (exitAnimation == 0) {
            dismissNow.run();
            return;
        }
        dismissing = true;
        Animation exit = AnimationUtils.loadAnimation(getContext(), exitAnimation);
        exit.setFillAfter(true);
        contentView.startAnimation(exit);
        contentView.postDelayed(dismissNow, exit.getDuration());
    }

    /**
     * Collects the popup's settings; create() makes the popup without showing it. Subclasses of
     * PopupWindow extend it to pass their own settings and override create().
     */
    public static class BottomDialogBuilder {
        private final Context context;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private LayoutProvider layout;
        private Gravity gravity = Gravity.BOTTOM;
        private Size size;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        private OnPopupClickListener clickListener;
        private int enterAnimation;
        private int exitAnimation;

        public BottomDialogBuilder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        /**
         * false also keeps touches outside the popup from closing it.
         */
        public BottomDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public BottomDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public BottomDialogBuilder setLayout(LayoutProvider layout) {
            this.layout = layout;
            return this;
        }

        public BottomDialogBuilder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Space in px between the screen edges and the layout.
         */
        public BottomDialogBuilder setPadding(int left, int top, int right, int bottom) {
            this.paddingLeft = left;
            this.paddingTop = top;
            this.paddingRight = right;
            this.paddingBottom = bottom;
            return this;
        }

        public BottomDialogBuilder setSize(Size size) {
            this.size = size;
            return this;
        }

        public BottomDialogBuilder setOnViewClick(OnPopupClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public BottomDialogBuilder setEnterAnimation(@AnimRes int enterAnimation) {
            this.enterAnimation = enterAnimation;
            return this;
        }

        public BottomDialogBuilder setExitAnimation(@AnimRes int exitAnimation) {
            this.exitAnimation = exitAnimation;
            return this;
        }

        public PopupWindow create() {
            return new PopupWindow(this);
        }
    }
}
