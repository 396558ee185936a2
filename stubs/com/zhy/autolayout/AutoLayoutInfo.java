/* Stand-in for AndroidAutoLayout 1.4's AutoLayoutInfo (com.zhy.autolayout): only the members this app calls. */
package com.zhy.autolayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The design-px attributes read from one view's XML, applied to that view after scaling.
 */
public class AutoLayoutInfo {
    private final List<com.zhy.autolayout.attr.AutoAttr> attrs = new ArrayList<>();

    public void addAttr(com.zhy.autolayout.attr.AutoAttr attr) {
        attrs.add(attr);
    }

    /** Applies every attribute to the view. */
    public void fillAttrs(View view) {
        for (com.zhy.autolayout.attr.AutoAttr attr : attrs) {
            attr.apply(view);
        }
    }

    @Override
    public String toString() {
        return "AutoLayoutInfo{attrs=" + attrs + "}";
    }
}
