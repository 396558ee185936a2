/* Stand-in for AndroidAutoLayout 1.4's WidthAttr (com.zhy.autolayout.attr): only the members this app calls. */
package com.zhy.autolayout.attr;

import android.view.View;

public class WidthAttr extends AutoAttr {
    public WidthAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 6, true);
    }

    @Override
    protected void execute(View view, int val) {
        view.getLayoutParams().width = val;
    }
}
