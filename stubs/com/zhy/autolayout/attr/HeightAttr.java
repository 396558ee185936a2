/* Stand-in for AndroidAutoLayout 1.4's HeightAttr (com.zhy.autolayout.attr): only the members this app calls. */
package com.zhy.autolayout.attr;

import android.view.View;

public class HeightAttr extends AutoAttr {
    public HeightAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 7, false);
    }

    @Override
    protected void execute(View view, int val) {
        view.getLayoutParams().height = val;
    }
}
