/* Stand-in for AndroidAutoLayout 1.4's MaxWidthAttr (com.zhy.autolayout.attr): only the members this app calls. */
package com.zhy.autolayout.attr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MaxWidthAttr extends AutoAttr {
    public MaxWidthAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 13, true);
    }

    @Override
    protected void execute(View view, int val) {
        // Only TextView and ImageView here; the library reflects any view's setMaxWidth.
        if (view instanceof TextView) {
            ((TextView) view).setMaxWidth(val);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setMaxWidth(val);
        }
    }
}
