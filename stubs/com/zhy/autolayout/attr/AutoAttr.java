/* Stand-in for AndroidAutoLayout 1.4's AutoAttr (com.zhy.autolayout.attr): only the members this app calls. */
package com.zhy.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

/**
 * One view attribute given in design px, scaled to the screen and applied to a view. It scales by
 * the width or the height: baseWidth and baseHeight (layout_auto_basewidth / _baseheight) are bit
 * sets over the attribute indexes of com.zhy.autolayout.utils.AutoLayoutHelper (bit 0 textSize ... bit 16
 * minHeight) that choose the base; otherwise horizontal attributes go by the width and vertical
 * ones by the height.
 */
public abstract class AutoAttr {
    protected final int pxVal;
    protected final int baseWidth;
    protected final int baseHeight;
    private final int bit;
    private final boolean byWidthByDefault;

    protected AutoAttr(int pxVal, int baseWidth, int baseHeight, int index, boolean byWidthByDefault) {
        this.pxVal = pxVal;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.bit = 1 << index;
        this.byWidthByDefault = byWidthByDefault;
    }

    public void apply(View view) {
        com.zhy.autolayout.config.AutoLayoutConifg config = com.zhy.autolayout.config.AutoLayoutConifg.getInstance();
        boolean byWidth = (baseWidth & bit) != 0 || ((baseHeight & bit) == 0 && byWidthByDefault);
        int design = byWidth ? config.getDesignWidth() : config.getDesignHeight();
        int screen = byWidth ? config.getScreenWidth() : config.getScreenHeight();
        int val = design > 0 ? (int) ((long) pxVal * screen / design) : pxVal;
        execute(view, val);
    }

    protected abstract void execute(View view, int val);

    /** The view's margins, or null when its parent gives it none. */
    protected static ViewGroup.MarginLayoutParams margins(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : null;
    }

    @Override
    public String toString() {
        return getClass().getName() + "{pxVal=" + pxVal + ", baseWidth=" + baseWidth
                + ", baseHeight=" + baseHeight + "}";
    }
}
