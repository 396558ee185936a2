/* Stand-in for AndroidAutoLayout 1.4's PaddingTopAttr (com.zhy.autolayout.attr), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout.c;

import android.view.View;

public class p extends a_2 {
    public p(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 3, false);
    }

    @Override
    protected void execute(View view, int val) {
        view.setPadding(view.getPaddingLeft(), val, view.getPaddingRight(), view.getPaddingBottom());
    }
}
