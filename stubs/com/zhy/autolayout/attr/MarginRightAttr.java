/* Stand-in for AndroidAutoLayout 1.4's MarginRightAttr (com.zhy.autolayout.attr): only the members this app calls. */
package com.zhy.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

public class MarginRightAttr extends AutoAttr {
    public MarginRightAttr(int pxVal, int baseWidth, int baseHeight) {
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
