/* Stand-in for AndroidAutoLayout 1.4's MarginTopAttr (com.zhy.autolayout.attr), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout.c;

import android.view.View;
import android.view.ViewGroup;

public class g extends a_2 {
    public g(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 10, false);
    }

    @Override
    protected void execute(View view, int val) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            lp.topMargin = val;
        }
    }
}
