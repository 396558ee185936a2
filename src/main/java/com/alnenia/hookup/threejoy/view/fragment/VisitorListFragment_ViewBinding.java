/*
 * Connects VisitorListFragment to its layout. It fills the title TextView and wires the back view
 * to onBack with a debounced listener. unbind clears the field and the listener and throws if it
 * is called a second time.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class VisitorListFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound. It is set to null in unbind to mark that the bindings were cleared.
     */
    private VisitorListFragment fragment;

    /**
     * Kept only so that unbind can remove its click listener.
     */
    private View backButton;

    @UiThread
    public VisitorListFragment_ViewBinding(final VisitorListFragment target, View view) {
        fragment = target;
        // Throws with the field name in the message if single_list_title is missing from the
        // layout or is not a TextView.
        target.titleView = Utils.findRequiredViewAsType(view,
                R.id.single_list_title, "field 'titleView'", TextView.class);
        backButton = Utils.findRequiredView(view, R.id.single_list_back, "method 'onBack'");
        // The debouncing listener ignores repeat taps until the first one is handled, so a double
        // tap does not press back twice.
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VisitorListFragment target = fragment;
        // A second unbind throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;

        target.titleView = null;

        backButton.setOnClickListener(null);
        backButton = null;
    }
}
