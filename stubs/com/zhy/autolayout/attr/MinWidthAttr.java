/* Stand-in for AndroidAutoLayout 1.4's MinWidthAttr (com.zhy.autolayout.attr): only the members this app calls. */
package com.zhy.autolayout.attr;

import android.view.View;
import android.widget.TextView;

public class MinWidthAttr extends AutoAttr {
    public MinWidthAttr(int pxVal, int baseWidth, int baseHeight) {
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
