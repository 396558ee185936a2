package com.zhy.autolayout.e;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.c.f;
import com.zhy.autolayout.c.g;
import com.zhy.autolayout.c.h;
import com.zhy.autolayout.c.i;
import com.zhy.autolayout.c.j;
import com.zhy.autolayout.c.k;
import com.zhy.autolayout.c.l;
import com.zhy.autolayout.c.m;
import com.zhy.autolayout.c.n;
import com.zhy.autolayout.c.o;
import com.zhy.autolayout.c.p;
import com.zhy.autolayout.c.q;
import com.zhy.autolayout.c.r;

/**
 * Holds a parent ViewGroup and applies per-child info taken from its children's LayoutParams.
 */
public class a_2
{
    private final ViewGroup c;

    public a_2(ViewGroup host)
    {
        c = host;
        // b is static, so only the first instance builds it, using that host's context. Later
        // instances reuse it.
        if (b == null)
        {
            c(host);
        }
    }

    private void c(ViewGroup host)
    {
        b = com.zhy.autolayout.d.a_2.d();
        b.h(host.getContext());
    }

	/********************** 内部类 *************************/

    public interface a_3
    {
        public com.zhy.autolayout.a_2 a();
    }


	/********************** 内部成员变量 *************************/

    private static final int[] a = new int[]{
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

    private static com.zhy.autolayout.d.a_2 b;


    /**
     * Reads the attributes listed in a from attrs into a new info object. Attributes absent from
     * the XML are never visited.
     */
    public static com.zhy.autolayout.a_2 b(Context c, AttributeSet attrs)
    {
        com.zhy.autolayout.a_2 assist = new com.zhy.autolayout.a_2();
        TypedArray array = c.obtainStyledAttributes(attrs, com.zhy.autolayout.b_2.AutoLayout_Layout);

        // Both values default to 0 when the attribute is absent.
        int baseWidth = array.getInt(com.zhy.autolayout.b_2.AutoLayout_Layout_layout_auto_basewidth, 0);
        int baseHeight = array.getInt(com.zhy.autolayout.b_2.AutoLayout_Layout_layout_auto_baseheight, 0);
        // Recycled before the variable is reused for the second array.
        array.recycle();

        array = c.obtainStyledAttributes(attrs, a);
        int N = array.getIndexCount();
        for (int i = 0; i < N; i++)
        {
            // getIndex returns the position within a, so case 0 is textSize, 1 is padding, and so
            // on up to 16 for minHeight. Reordering a shifts every case.
            int index = array.getIndex(i);
            if (!c_2.b(array.peekValue(index))) continue;
            int pxVal;
            try
            {
                // A value that can't be read as a dimension throws here. That attribute is skipped
                // instead of failing the whole inflate.
                pxVal = array.getDimensionPixelOffset(index, 0);
            } catch (Exception e)
            {
                continue;
            }
            switch (index)
            {
                case 0:
                    assist.a(new q(pxVal, baseWidth, baseHeight));
                    break;
                case 1:
                    assist.a(new l(pxVal, baseWidth, baseHeight));
                    break;
                case 2:
                    assist.a(new n(pxVal, baseWidth, baseHeight));
                    break;
                case 3:
                    assist.a(new p(pxVal, baseWidth, baseHeight));
                    break;
                case 4:
                    assist.a(new o(pxVal, baseWidth, baseHeight));
                    break;
                case 5:
                    assist.a(new m(pxVal, baseWidth, baseHeight));
                    break;
                case 6:
                    assist.a(new r(pxVal, baseWidth, baseHeight));
                    break;
                case 7:

                    assist.a(new com.zhy.autolayout.c.b_2(pxVal, baseWidth, baseHeight));
                    break;
                case 8:
                    assist.a(new com.zhy.autolayout.c.c_2(pxVal, baseWidth, baseHeight));
                    break;
                case 9:

                    assist.a(new com.zhy.autolayout.c.e_2(pxVal, baseWidth, baseHeight));
                    break;
                case 10:
                    assist.a(new g(pxVal, baseWidth, baseHeight));
                    break;
                case 11:
                    assist.a(new f(pxVal, baseWidth, baseHeight));
                    break;
                case 12:
                    assist.a(new com.zhy.autolayout.c.d_2(pxVal, baseWidth, baseHeight));
                    break;
                case 13:
                    assist.a(new i(pxVal, baseWidth, baseHeight));
                    break;
                case 14:
                    assist.a(new h(pxVal, baseWidth, baseHeight));
                    break;
                case 15:
                    assist.a(new k(pxVal, baseWidth, baseHeight));
                    break;
                case 16:
                    assist.a(new j(pxVal, baseWidth, baseHeight));
                    break;
            }

        }
        array.recycle();
        d_2.a(" getAutoLayoutInfo " + assist.toString());
        return assist;
    }

    /**
     * Calls d().a() first, then visits only direct children. A child is left alone if its params
     * don't implement a_3 or return null.
     */
    public void a()
    {
        com.zhy.autolayout.d.a_2.d().a();
        final int N = this.c.getChildCount();
        for (int i = 0; i < N; i++)
        {
            View view = this.c.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof a_3)
            {
                com.zhy.autolayout.a_2 autoLayoutInfo = ((a_3) params).a();
                if (autoLayoutInfo != null)
                {
                    autoLayoutInfo.b(view);
                }
            }
        }
    }

}
