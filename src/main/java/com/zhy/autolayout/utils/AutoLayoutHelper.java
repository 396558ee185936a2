/*
 * Turns px-valued dimension attributes from a view's XML into an AutoLayoutInfo and applies each
 * child's stored info for a host ViewGroup. The static getAutoLayoutInfo reads 17 framework
 * attributes plus a base width and height, and wraps each px value that passes DimenUtils.isPxVal,
 * together with both bases, in one attribute object. Each helper instance is bound to one host.
 * Its constructor sets the shared static config on first use, and adjustChildren later hands each
 * child view to the info that the child's layout params expose through AutoLayoutParams.
 */
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.attr.MarginRightAttr;
import com.zhy.autolayout.attr.MarginTopAttr;
import com.zhy.autolayout.attr.MaxHeightAttr;
import com.zhy.autolayout.attr.MaxWidthAttr;
import com.zhy.autolayout.attr.MinHeightAttr;
import com.zhy.autolayout.attr.MinWidthAttr;
import com.zhy.autolayout.attr.PaddingAttr;
import com.zhy.autolayout.attr.PaddingBottomAttr;
import com.zhy.autolayout.attr.PaddingLeftAttr;
import com.zhy.autolayout.attr.PaddingRightAttr;
import com.zhy.autolayout.attr.PaddingTopAttr;
import com.zhy.autolayout.attr.TextSizeAttr;
import com.zhy.autolayout.attr.WidthAttr;

public class AutoLayoutHelper
{
    /**
     * The ViewGroup whose direct children adjustChildren visits. It is fixed at construction.
     */
    private final ViewGroup host;

    public AutoLayoutHelper(ViewGroup host)
    {
        this.host = host;
        // config is static, so only the first instance builds it, using that host's context. Later
        // instances reuse it.
        if (config == null)
        {
            initConfig(host);
        }
    }

    /**
     * Writes the static config field from AutoLayoutConifg.getInstance() and runs init with the
     * given host's context. The constructor's null check makes this run once per process.
     */
    private void initConfig(ViewGroup host)
    {
        config = com.zhy.autolayout.config.AutoLayoutConifg.getInstance();
        config.init(host.getContext());
    }

	/********************** 内部类 *************************/

    public interface AutoLayoutParams
    {
        /**
         * adjustChildren reads a child's info through this method and calls fillAttrs on it with
         * that child.
         */
        public com.zhy.autolayout.AutoLayoutInfo getAutoLayoutInfo();
    }


	/********************** 内部成员变量 *************************/

    private static final int[] ATTRS = new int[]{
			android.R.attr.textSize,
            android.R.attr.padding,
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom,
            android.R.attr.layout_width,
            android.R.attr.layout_height,
            android.R.attr.layout_margin,
            android.R.attr.layout_marginLeft,
            android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom,
            android.R.attr.maxWidth,
            android.R.attr.maxHeight,
            android.R.attr.minWidth,
            android.R.attr.minHeight};

    /**
     * Shared by every helper. Only initConfig writes it, and it stays null until the first helper
     * is constructed.
     */
    private static com.zhy.autolayout.config.AutoLayoutConifg config;


    /**
     * Reads the attributes listed in ATTRS from attrs into a new info object. Attributes absent from
     * the XML are never visited.
     */
    public static com.zhy.autolayout.AutoLayoutInfo getAutoLayoutInfo(Context context, AttributeSet attrs)
    {
        com.zhy.autolayout.AutoLayoutInfo assist = new com.zhy.autolayout.AutoLayoutInfo();
        TypedArray array = context.obtainStyledAttributes(attrs, com.zhy.autolayout.R.styleable.AutoLayout_Layout);

        // Both bases default to 0 when the XML omits them. The same two values go unchanged into
        // every attribute object created below.
        int baseWidth = array.getInt(com.zhy.autolayout.R.styleable.AutoLayout_Layout_layout_auto_basewidth, 0);
        int baseHeight = array.getInt(com.zhy.autolayout.R.styleable.AutoLayout_Layout_layout_auto_baseheight, 0);
        // The first TypedArray is recycled before the variable is reused for the ATTRS lookup.
        // Skipping the recycle would leak that array.
        array.recycle();

        array = context.obtainStyledAttributes(attrs, ATTRS);
        // N counts only the ATTRS entries actually present in attrs, not all 17. For example, XML
        // with just padding and layout_width gives N = 2, visiting indices 1 and 6.
        int N = array.getIndexCount();
        for (int i = 0; i < N; i++)
        {
            // getIndex returns the position within ATTRS, so case 0 is textSize, 1 is padding, and so
            // on up to 16 for minHeight. Reordering ATTRS shifts every case.
            int index = array.getIndex(i);
            // Values rejected by DimenUtils.isPxVal are skipped, so no attribute object is created
            // for them.
            if (!DimenUtils.isPxVal(array.peekValue(index))) continue;
            int pxVal;
            try
            {
                // The px value is converted to an int pixel offset, truncating any fraction. If
                // reading it throws, only this attribute is dropped and the remaining ones are
                // still processed.
                pxVal = array.getDimensionPixelOffset(index, 0);
            } catch (Exception e)
            {
                continue;
            }
            // Each attribute index maps to exactly one attribute class, and every class receives
            // the same baseWidth and baseHeight. Because ATTRS holds 17 entries, getIndex stays
            // within 0 to 16 and every index matches a case.
            switch (index)
            {
                case 0:
                    assist.addAttr(new TextSizeAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 1:
                    assist.addAttr(new PaddingAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 2:
                    assist.addAttr(new PaddingLeftAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 3:
                    assist.addAttr(new PaddingTopAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 4:
                    assist.addAttr(new PaddingRightAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 5:
                    assist.addAttr(new PaddingBottomAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 6:
                    assist.addAttr(new WidthAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 7:

                    assist.addAttr(new com.zhy.autolayout.attr.HeightAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 8:
                    assist.addAttr(new com.zhy.autolayout.attr.MarginAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 9:

                    assist.addAttr(new com.zhy.autolayout.attr.MarginLeftAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 10:
                    assist.addAttr(new MarginTopAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 11:
                    assist.addAttr(new MarginRightAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 12:
                    assist.addAttr(new com.zhy.autolayout.attr.MarginBottomAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 13:
                    assist.addAttr(new MaxWidthAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 14:
                    assist.addAttr(new MaxHeightAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 15:
                    assist.addAttr(new MinWidthAttr(pxVal, baseWidth, baseHeight));
                    break;
                case 16:
                    assist.addAttr(new MinHeightAttr(pxVal, baseWidth, baseHeight));
                    break;
            }

        }
        // Recycled after the loop because nothing below reads the array. The info object returned
        // holds only values copied out of it.
        array.recycle();
        L.e(" getAutoLayoutInfo " + assist.toString());
        return assist;
    }

    /**
     * Calls getInstance().checkParams() first, then visits only direct children. A child is left alone if its params
     * don't implement AutoLayoutParams or return null.
     */
    public void adjustChildren()
    {
        com.zhy.autolayout.config.AutoLayoutConifg.getInstance().checkParams();
        // The child count is read once. Children added or removed while the loop runs do not
        // change how many positions it visits.
        final int N = this.host.getChildCount();
        for (int i = 0; i < N; i++)
        {
            View view = this.host.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof AutoLayoutParams)
            {
                com.zhy.autolayout.AutoLayoutInfo autoLayoutInfo = ((AutoLayoutParams) params).getAutoLayoutInfo();
                // A null info leaves the child's current layout untouched.
                if (autoLayoutInfo != null)
                {
                    autoLayoutInfo.fillAttrs(view);
                }
            }
        }
    }

}
