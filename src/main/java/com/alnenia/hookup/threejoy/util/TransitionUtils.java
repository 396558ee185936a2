/*
 * Maps an integer transition code to a pair of enter and exit animation resources and applies it
 * with overridePendingTransition, which affects the activity change the caller has just started or
 * finished. Codes not listed match no case, so no override is made and the default transition
 * stays.
 */
package com.alnenia.hookup.threejoy.util;

import android.app.Activity;

import com.alnenia.hookup.threejoy.R;

public class TransitionUtils {

    /**
     * Codes 1 and 11 swap left and right slides, 2 and 3 pair menu_up on entry with menu_down on
     * exit, 4 and 5 are mirrored scale animations, and 0 uses empty for both sides.
     */
    public static void applyTransition(Activity activity, int transition)
    {
        switch(transition)
        {
            case 1:
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;

            case 11:
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;

            case 2:
                activity.overridePendingTransition(R.anim.menu_up, R.anim.empty);
                break;

            case 4:
                activity.overridePendingTransition(R.animator.right_scale_in, R.animator.left_scale_out);
                break;

            case 5:
                activity.overridePendingTransition(R.animator.left_scale_in, R.animator.right_scale_out);
                break;

            case 6:
                activity.overridePendingTransition(R.anim.left_in, R.anim.fade_out);
                break;

            case 7:
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case 8:
                activity.overridePendingTransition(R.anim.empty, R.anim.right_out);
                break;

            case 9:
                activity.overridePendingTransition(R.anim.left_in, R.anim.empty);
                break;

            case 10:
                activity.overridePendingTransition(R.anim.empty, R.anim.fade_out);
                break;

            case 3:
                activity.overridePendingTransition(R.anim.empty, R.anim.menu_down);
                break;

            case 0:
                activity.overridePendingTransition(R.anim.empty, R.anim.empty);
                break;
        }
    }
}
