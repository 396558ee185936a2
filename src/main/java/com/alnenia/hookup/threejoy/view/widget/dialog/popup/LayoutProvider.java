package com.alnenia.hookup.threejoy.view.widget.dialog.popup;

import androidx.annotation.LayoutRes;

/**
 * Names the layout a PopupWindow shows. The popup inflates it once, when it is created.
 */
public class LayoutProvider {
    private final int layoutRes;

    public LayoutProvider(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    int getLayoutRes() {
        return layoutRes;
    }
}
