/* Stand-in for AndroidAutoLayout 1.4's MinWidthAttr (com.zhy.autolayout.attr), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout.c;

import android.view.View;
import android.widget.TextView;

public class k extends a_2 {
    public k(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 15, true);
    }

    @Override
    protected void execute(View view, int val) {
        view.setMinimumWidth(val);
        if (view instanceof TextView) {
            ((TextView) view).setMinWidth(val);
        }
    }
}
