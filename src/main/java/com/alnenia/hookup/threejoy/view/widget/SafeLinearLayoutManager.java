/*
 * A LinearLayoutManager that catches IndexOutOfBoundsException while laying out children, logs it
 * and calls an optional callback instead of letting it propagate.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnenia.hookup.threejoy.ActionCallback;

public class SafeLinearLayoutManager extends LinearLayoutManager {
    /**
     * Only the constructor taking a callback sets this; the XML constructor leaves it null, so
     * errors are then just logged.
     */
    private ActionCallback errorListener;

    public SafeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout, ActionCallback errorListener) {
        super(context, orientation, reverseLayout);
        this.errorListener = errorListener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // A throw ends this layout pass early; the callback is the caller's only notice of it.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ex) {
            Log.e("RecycleView", "Index out bounce", ex);
            if (errorListener != null) errorListener.onAction();
        }
    }
}
