/* Stand-in for AndroidAutoLayout 1.4's MaxHeightAttr (com.zhy.autolayout.attr): only the members this app calls. */
package com.zhy.autolayout.attr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MaxHeightAttr extends AutoAttr {
    public MaxHeightAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight, 14, false);
    }

    @Override
    protected void execute(View view, int val) {
        // Only TextView and ImageView here; the library reflects any view's setMaxHeight.
        if (view instanceof TextView) {
            ((TextView) view).setMaxHeight(val);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setMaxHeight(val);
        }
    }
}
