/* Stand-in for AndroidAutoLayout 1.4's HeightAttr (com.zhy.autolayout.attr), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout.c;

import android.view.View;

public class b_2 extends a_2 {
    public b_2(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 7, false);
    }

    @Override
    protected void execute(View view, int val) {
        view.getLayoutParams().height = val;
    }
}
