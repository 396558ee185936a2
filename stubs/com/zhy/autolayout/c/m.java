/* Stand-in for AndroidAutoLayout 1.4's PaddingBottomAttr (com.zhy.autolayout.attr), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout.c;

import android.view.View;

public class m extends a_2 {
    public m(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 5, false);
    }

    @Override
    protected void execute(View view, int val) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), val);
    }
}
