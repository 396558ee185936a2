/* Stand-in for AndroidAutoLayout 1.4's AutoLayoutInfo (com.zhy.autolayout), under its obfuscated name: only the members this app calls. */
package com.zhy.autolayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The design-px attributes read from one view's XML, applied to that view after scaling.
 */
public class a_2 {
    private final List<com.zhy.autolayout.c.a_2> attrs = new ArrayList<>();

    /** addAttr */
    public void a(com.zhy.autolayout.c.a_2 attr) {
        attrs.add(attr);
    }

    /** fillAttrs: applies every attribute to the view. */
    public void b(View view) {
        for (com.zhy.autolayout.c.a_2 attr : attrs) {
            attr.apply(view);
        }
    }

    @Override
    public String toString() {
        return "AutoLayoutInfo{attrs=" + attrs + "}";
    }
}
