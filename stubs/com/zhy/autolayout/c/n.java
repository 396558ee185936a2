/* Stand-in for AndroidAutoLayout 1.4's PaddingLeftAttr (com.zhy.autolayout.attr), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout.c;

import android.view.View;

public class n extends a_2 {
    public n(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 2, true);
    }

    @Override
    protected void execute(View view, int val) {
        view.setPadding(val, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }
}
