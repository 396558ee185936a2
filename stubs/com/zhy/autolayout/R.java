/* Stand-in for AndroidAutoLayout 1.4's R.styleable (com.zhy.autolayout): only the members this app calls. */
package com.zhy.autolayout;

/**
 * The library's styleable. Its attributes are declared in src/main/res/values/attrs_autolayout.xml,
 * so the ids are the ones aapt2 gives them in the app's R, as a library's R fields are in a real
 * build.
 */
public final class R {
    public static final class styleable {
        public static final int[] AutoLayout_Layout = com.alnenia.hookup.threejoy.R.styleable.AutoLayout_Layout;
        public static final int AutoLayout_Layout_layout_auto_basewidth = com.alnenia.hookup.threejoy.R.styleable.AutoLayout_Layout_layout_auto_basewidth;
        public static final int AutoLayout_Layout_layout_auto_baseheight = com.alnenia.hookup.threejoy.R.styleable.AutoLayout_Layout_layout_auto_baseheight;

        private styleable() {
        }
    }

    private R() {
    }
}
