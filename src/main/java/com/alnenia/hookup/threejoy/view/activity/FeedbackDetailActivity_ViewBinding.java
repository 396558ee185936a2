/*
 * Connects FeedbackDetailActivity's annotated fields and its close handler to views in the
 * inflated layout. The constructor looks up each required view, assigns it to the activity and
 * attaches a click listener that calls onBack. unbind reverses this by nulling the fields and
 * detaching the listener. unbind may run only once.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.alnenia.hookup.threejoy.R;

public class FeedbackDetailActivity_ViewBinding implements Unbinder {
    private FeedbackDetailActivity target;

    /**
     * Kept so that unbind can detach the close listener after the lookup.
     */
    private View closeView;

    @UiThread
    public FeedbackDetailActivity_ViewBinding(final FeedbackDetailActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has another type. The quoted text names the
        // field in that error.
        target.replyListView = Utils.findRequiredViewAsType(source, R.id.feedback_replies, "field 'replyListView'", RecyclerView.class);
        target.feedbackBar = Utils.findRequiredViewAsType(source, R.id.feedback_detail_appbar, "field 'feedbackBar'", AppBarLayout.class);
        target.feedbackNickView = Utils.findRequiredViewAsType(source, R.id.feedback_detail_nick, "field 'feedbackNickView'", TextView.class);
        target.feedbackAvatarView = Utils.findRequiredViewAsType(source, R.id.feedback_detail_avatar, "field 'feedbackAvatarView'", ImageView.class);
        target.feedbackTimeView = Utils.findRequiredViewAsType(source, R.id.feedback_detail_time, "field 'feedbackTimeView'", TextView.class);
        target.feedbackContentView = Utils.findRequiredViewAsType(source, R.id.feedback_detail_content, "field 'feedbackContentView'", TextView.class);
        target.feedbackImageFrame = Utils.findRequiredView(source, R.id.feedback_detail_images, "field 'feedbackImageFrame'");
        target.feedbackImageView1 = Utils.findRequiredViewAsType(source, R.id.fb_image_1, "field 'feedbackImageView1'", ImageView.class);
        target.feedbackImageView2 = Utils.findRequiredViewAsType(source, R.id.fb_image_2, "field 'feedbackImageView2'", ImageView.class);
        target.feedbackImageView3 = Utils.findRequiredViewAsType(source, R.id.fb_image_3, "field 'feedbackImageView3'", ImageView.class);
        target.replyButton = Utils.findRequiredView(source, R.id.feedback_detail_reply_button, "field 'replyButton'");
        // The text names the handler method, for the error raised if the close view is missing.
        view = Utils.findRequiredView(source, R.id.feedback_detail_close, "method 'onBack'");
        closeView = view;
        // The debouncing listener ignores clicks that arrive too quickly after one another, so
        // rapid taps do not call onBack twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        FeedbackDetailActivity target = this.target;
        // A second unbind throws, because target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.replyListView = null;
        target.feedbackBar = null;
        target.feedbackNickView = null;
        target.feedbackAvatarView = null;
        target.feedbackTimeView = null;
        target.feedbackContentView = null;
        target.feedbackImageFrame = null;
        target.feedbackImageView1 = null;
        target.feedbackImageView2 = null;
        target.feedbackImageView3 = null;
        target.replyButton = null;

        // Removing the listener drops the anonymous listener's reference to the activity.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
