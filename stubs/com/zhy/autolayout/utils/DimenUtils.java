/* Stand-in for AndroidAutoLayout 1.4's DimenUtils (com.zhy.autolayout.utils): only the members this app calls. */
package com.zhy.autolayout.utils;

import android.util.TypedValue;

public class DimenUtils {
    /** True for a dimension written in px, the unit design values are given in. */
    public static boolean isPxVal(TypedValue val) {
        return val != null && val.type == TypedValue.TYPE_DIMENSION
                && ((val.data >> TypedValue.COMPLEX_UNIT_SHIFT) & TypedValue.COMPLEX_UNIT_MASK)
                == TypedValue.COMPLEX_UNIT_PX;
    }
}
