/* Stand-in for AndroidAutoLayout 1.4's MarginRightAttr (com.zhy.autolayout.attr), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout.c;

import android.view.View;
import android.view.ViewGroup;

public class f extends a_2 {
    public f(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 11, true);
    }

    @Override
    protected void execute(View view, int val) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            lp.rightMargin = val;
        }
    }
}
