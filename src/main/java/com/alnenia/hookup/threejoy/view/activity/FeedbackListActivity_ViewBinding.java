/*
 * Connects FeedbackListActivity's bound fields and click methods to views under a given root, and
 * undoes that connection. The constructor finds each required view, stores it in the activity's
 * field, and attaches debouncing click listeners: both post buttons call onPostNewFeedback and the
 * close view calls onBack. unbind clears the activity's fields, removes the listeners it set, and
 * can run only once.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.hookup.threejoy.R;

public class FeedbackListActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as already cleared.
     */
    private FeedbackListActivity target;

    /**
     * Kept only so unbind can detach the click listeners.
     */
    private View postButtonView;
    private View noButtonView;
    private View closeView;

    @UiThread
    public FeedbackListActivity_ViewBinding(final FeedbackListActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used in the error raised when the id is missing from the
        // layout.
        target.noDataView = Utils.findRequiredView(source, R.id.feedback_list_no_data, "field 'noDataView'");
        target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.feedback_list_layout, "field 'feedbackLayout'", SmartRefreshLayout.class);
        target.feedbackListView = Utils.findRequiredViewAsType(source, R.id.feedback_list, "field 'feedbackListView'", RecyclerView.class);
        // This view is both a bound field and a click target, so it is stored twice.
        view = Utils.findRequiredView(source, R.id.feedback_list_button, "field 'postButton' and method 'onPostNewFeedback'");
        target.postButton = view;
        postButtonView = view;
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPostNewFeedback();
            }
        });

        // The no-data button is bound only for its click, with no field.
        view = Utils.findRequiredView(source, R.id.feedback_list_no_button, "method 'onPostNewFeedback'");
        noButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPostNewFeedback();
            }
        });

        view = Utils.findRequiredView(source, R.id.feedback_list_close, "method 'onBack'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackListActivity _target = target;
        if (_target == null) {
            // A second unbind call fails here.
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the fields so that any later call hits the guard above.
        target = null;

        _target.noDataView = null;
        _target.feedbackLayout = null;
        _target.feedbackListView = null;
        _target.postButton = null;

        // Removing listeners stops the views from calling into the finished activity.
        postButtonView.setOnClickListener(null);
        postButtonView = null;
        noButtonView.setOnClickListener(null);
        noButtonView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
