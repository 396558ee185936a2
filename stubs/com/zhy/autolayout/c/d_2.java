/* Stand-in for AndroidAutoLayout 1.4's MarginBottomAttr (com.zhy.autolayout.attr), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout.c;

import android.view.View;
import android.view.ViewGroup;

public class d_2 extends a_2 {
    public d_2(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 12, false);
    }

    @Override
    protected void execute(View view, int val) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            lp.bottomMargin = val;
        }
    }
}
