/* Stand-in for AndroidAutoLayout 1.4's WidthAttr (com.zhy.autolayout.attr), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout.c;

import android.view.View;

public class r extends a_2 {
    public r(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 6, true);
    }

    @Override
    protected void execute(View view, int val) {
        view.getLayoutParams().width = val;
    }
}
