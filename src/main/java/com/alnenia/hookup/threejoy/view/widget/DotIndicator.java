/*
 * Horizontal row of dot views that marks one position as current. setCount rebuilds the dots and
 * starts the select animation on the first dot, and setCurrentPosition swaps backgrounds between
 * the old and new dot and then animates both. Two AnimatorSets are built once in init, shared by
 * every dot and retargeted on each change, so at most one dot fades in and one fades out at a
 * time. Dot sizes, spacing and drawables come from XML attributes when the view is inflated;
 * otherwise defaults apply.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ViewStyleables;
import com.alnenia.hookup.threejoy.util.AppUtils;

public class DotIndicator  extends LinearLayout {

    /**
     * Backgrounds for the current dot and for the others; XML attributes can replace both in
     * initAttributes.
     */
    private @DrawableRes int selectedDrawable = R.drawable.circle_main_2;
    private @DrawableRes int unselectedDrawable = R.drawable.circle_white;

    /**
     * -1 means unset; initAttributes turns it into a pixel size before any dot is added.
     */
    private int dotWidth = -1;
    private int dotHeight = -1;

    private int spacing;
    /**
     * Index of the child dot that holds the selected background; setCount resets it to 0.
     */
    private int currentPosition = 0;
    /**
     * Shared sets whose animators start with null targets; each start follows a setTarget, which
     * the set passes on to every ObjectAnimator inside it.
     */
    private AnimatorSet selectedAnimator;
    private AnimatorSet deselectedAnimator;

    public DotIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public DotIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Adds one dot with the unselected look; setCount then plays the selection on the current dot.
     */
    private void addDot(@DrawableRes int drawableId) {

        View dot = new View(getContext());
        dot.setBackgroundResource(drawableId);
        addView(dot, dotWidth, dotHeight);

        // Both side margins equal spacing, so neighbouring dots sit 2 × spacing apart; with 15px
        // spacing the gap is 30px.
        LayoutParams layoutParams = (LayoutParams)dot.getLayoutParams();
        layoutParams.leftMargin = layoutParams.rightMargin = spacing;
        dot.setLayoutParams(layoutParams);

        // These are the start values of the select animation, so a dot that gets selected starts
        // from them without a jump.
        dot.setAlpha(0.5f);
        dot.setScaleX(1.2f);
        dot.setScaleY(1.2f);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {

        if (attrs != null) {

            // The indices in the getters below are positions in the ViewStyleables.SimpleIndicator
            // array, not resource ids.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ViewStyleables.SimpleIndicator);

            dotWidth = typedArray.getDimensionPixelSize(4, -1);
            dotHeight = typedArray.getDimensionPixelSize(0, -1);
            // The default of 15 is in raw pixels, not dp.
            spacing = typedArray.getDimensionPixelSize(1, 15);
            selectedDrawable = typedArray.getResourceId(2, R.drawable.circle_main_2);
            unselectedDrawable = typedArray.getResourceId(3, R.drawable.circle_white);

            typedArray.recycle();
        }

        // -1 marks an XML attribute that was left out, which falls back to 5dp. With no attrs at
        // all the dot sizes keep -1 and fall back too, while spacing keeps 0.
        dotWidth = dotWidth == -1 ? AppUtils.dpToPx(5.0f) : dotWidth;
        dotHeight = dotHeight == -1 ? AppUtils.dpToPx(5.0f) : dotHeight;
        spacing = spacing == -1 ? AppUtils.dpToPx(5.0f) : spacing;
    }

    private void init(Context context, AttributeSet attrs) {

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        initAttributes(context, attrs);

        // Created with null targets because no dot exists yet; for 300 ms, alpha goes from 0.5 to
        // 1 and both scales from 1.2 to 1.5, all together.
        ObjectAnimator objectAnimator01 = ObjectAnimator.ofFloat(null, "alpha", 0.5f, 1.0f);
        ObjectAnimator objectAnimator02 = ObjectAnimator.ofFloat(null, "scaleX", 1.2f, 1.5f);
        ObjectAnimator objectAnimator03 = ObjectAnimator.ofFloat(null, "scaleY", 1.2f, 1.5f);

        selectedAnimator = new AnimatorSet();
        selectedAnimator.setDuration(300);
        selectedAnimator.play(objectAnimator01).with(objectAnimator02).with(objectAnimator03);
        // The deselect set runs the same properties back from the selected to the unselected look.
        ObjectAnimator deselectAlpha = ObjectAnimator.ofFloat(null, "alpha", 1.0f, 0.5f);
        ObjectAnimator deselectScaleX = ObjectAnimator.ofFloat(null, "scaleX", 1.5f, 1.2f);
        ObjectAnimator deselectScaleY = ObjectAnimator.ofFloat(null, "scaleY", 1.5f, 1.2f);

        deselectedAnimator = new AnimatorSet();
        deselectedAnimator.setDuration(300);
        deselectedAnimator.play(deselectAlpha).with(deselectScaleX).with(deselectScaleY);
    }

    public void setCount(int count) {

        // Old dots and the current index are discarded first, so a count of 0 or less leaves an
        // empty row.
        removeAllViews();
        currentPosition = 0;

        if (count <= 0) {
            return ;
        }

        // The first dot gets the selected background because currentPosition was just reset to 0.
        addDot(selectedDrawable);

        for (int i = 1; i < count; i++) {
            addDot(unselectedDrawable);
        }

        selectedAnimator.setTarget(getChildAt(currentPosition));
        selectedAnimator.start();
    }

    public void setCurrentPosition(int position) {

        // A running deselect is ended so its dot reaches the unselected look.
        if (deselectedAnimator.isRunning()) {
            deselectedAnimator.end();
        }

        // The select set is cancelled rather than ended because it is about to be retargeted to
        // the new dot.
        if (selectedAnimator.isRunning()) {
            selectedAnimator.cancel();
        }

        // position must index an existing dot, since neither getChildAt result is null-checked;
        // after setCount(4), setCurrentPosition(2) fades dot 0 out and dot 2 in.
        View preDot = getChildAt(currentPosition);
        preDot.setBackgroundResource(unselectedDrawable);

        deselectedAnimator.setTarget(preDot);
        deselectedAnimator.start();

        View targetDot = getChildAt(position);
        targetDot.setBackgroundResource(selectedDrawable);

        selectedAnimator.setTarget(targetDot);
        selectedAnimator.start();

        // Stored last, so the next call knows which dot to deselect.
        currentPosition = position;
    }
}
