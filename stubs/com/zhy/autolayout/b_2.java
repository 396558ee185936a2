/* Stand-in for AndroidAutoLayout 1.4's R.styleable (com.zhy.autolayout), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout;

import com.alnenia.hookup.threejoy.R;

/**
 * The library's styleable. Its attributes are declared in src/main/res/values/attrs_autolayout.xml,
 * so the ids are the ones aapt2 gives them in the app's R, as a library's R fields are in a real
 * build.
 */
public final class b_2 {
    public static final int[] AutoLayout_Layout = R.styleable.AutoLayout_Layout;
    public static final int AutoLayout_Layout_layout_auto_basewidth = R.styleable.AutoLayout_Layout_layout_auto_basewidth;
    public static final int AutoLayout_Layout_layout_auto_baseheight = R.styleable.AutoLayout_Layout_layout_auto_baseheight;

    private b_2() {
    }
}
