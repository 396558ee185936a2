/* Stand-in for AndroidAutoLayout 1.4's MarginLeftAttr (com.zhy.autolayout.attr), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout.c;

import android.view.View;
import android.view.ViewGroup;

public class e_2 extends a_2 {
    public e_2(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 9, true);
    }

    @Override
    protected void execute(View view, int val) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            lp.leftMargin = val;
        }
    }
}
