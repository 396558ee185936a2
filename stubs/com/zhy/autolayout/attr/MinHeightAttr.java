/* Stand-in for AndroidAutoLayout 1.4's MinHeightAttr (com.zhy.autolayout.attr): only the members this app calls. */
package com.zhy.autolayout.attr;

import android.view.View;
import android.widget.TextView;

public class MinHeightAttr extends AutoAttr {
    public MinHeightAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 16, false);
    }

    @Override
    protected void execute(View view, int val) {
        view.setMinimumHeight(val);
        if (view instanceof TextView) {
            ((TextView) view).setMinHeight(val);
        }
    }
}
