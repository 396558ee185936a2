/*
 * A LoadingImageView that inflates the round image layout and loads with no transform, so the
 * parent's rounded-corner transform is not applied.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.hookup.threejoy.R;

public class PRImageView extends LoadingImageView {
    public PRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRImageView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.v_loading_round_image;
    }

    @Override
    protected RequestOptions getDefaultOptions() {
        return new RequestOptions().skipMemoryCache(false).priority(Priority.HIGH).dontTransform();
    }
}
