/* Stand-in for AndroidEmoji (com.sj.emoji, shipped with XhsEmoticonsKeyboard 2.0), not served here: only the members this app calls. */
package com.sj.emoji;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Shows an emoji's icon in place of its text.
 */
public class EmojiSpan extends ImageSpan {
    public EmojiSpan(Drawable drawable) {
        super(drawable, ALIGN_BOTTOM);
    }
}
