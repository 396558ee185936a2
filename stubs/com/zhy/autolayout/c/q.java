/* Stand-in for AndroidAutoLayout 1.4's TextSizeAttr (com.zhy.autolayout.attr), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout.c;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class q extends a_2 {
    public q(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 0, true);
    }

    @Override
    protected void execute(View view, int val) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, val);
        }
    }
}
