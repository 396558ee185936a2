/* Stand-in for AndroidAutoLayout 1.4's PaddingAttr (com.zhy.autolayout.attr), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout.c;

import android.view.View;

public class l extends a_2 {
    public l(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 1, true);
    }

    @Override
    protected void execute(View view, int val) {
        view.setPadding(val, val, val, val);
    }
}
