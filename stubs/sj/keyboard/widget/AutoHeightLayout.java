/* Stand-in for XhsEmoticonsKeyboard 2.0 (sj.keyboard), not served here: only the members this app calls. */
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Watches the soft keyboard: after each layout it compares the window's visible frame with the
 * screen, and calls OnSoftPop with the keyboard's height when the keyboard shows (or changes
 * height) and OnSoftClose when it goes.
 */
public abstract class AutoHeightLayout extends RelativeLayout {
    private boolean softKeyboardPop;
    private int softKeyboardHeight;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(this::checkSoftKeyboard);
    }

    private void checkSoftKeyboard() {
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int screenHeight = getRootView().getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        // less than a quarter of the screen is a system bar, not a keyboard
        if (keyboardHeight > screenHeight / 4) {
            if (!softKeyboardPop || keyboardHeight != softKeyboardHeight) {
                softKeyboardPop = true;
                OnSoftPop(keyboardHeight);
            }
        } else if (softKeyboardPop) {
            softKeyboardPop = false;
            OnSoftClose();
        }
    }

    public void OnSoftPop(int height) {
        if (height != softKeyboardHeight) {
            softKeyboardHeight = height;
            onSoftKeyboardHeightChanged(height);
        }
    }

    public void OnSoftClose() {
    }

    public boolean isSoftKeyboardPop() {
        return softKeyboardPop;
    }

    public abstract void onSoftKeyboardHeightChanged(int height);
}
