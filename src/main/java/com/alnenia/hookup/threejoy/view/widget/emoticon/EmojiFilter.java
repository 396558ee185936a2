/*
 * Replaces emoji characters typed into an EditText with image spans. On each filter call it
 * measures the font height once, removes old EmojiSpans from the changed position to the end of
 * the text, then scans that tail for emoji and attaches a sized drawable span over each match that
 * has an image resource.
 */
package com.alnenia.hookup.threejoy.view.widget.emoticon;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.widget.EditText;

import com.sj.emoji.EmojiDisplay;
import com.sj.emoji.EmojiSpan;

import java.util.regex.Matcher;

import sj.keyboard.interfaces.EmoticonFilter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class EmojiFilter extends EmoticonFilter {

    /**
     * A value of -1 means not yet measured. If the measurement itself returns -1 it stays -1, and
     * the drawable's intrinsic size is used instead.
     */
    private int fontHeight = -1;

    /**
     * Clears EmojiSpans in [start, end) so filtering the same range again does not stack images; an
     * empty range is skipped.
     */
    private void removeEmojiSpans(Spannable spannable, int start, int end) {
        if (start == end) {
            return;
        }
        EmojiSpan[] spans = spannable.getSpans(start, end,
                EmojiSpan.class);
        for (int i = 0; i < spans.length; i++) {
            spannable.removeSpan(spans[i]);
        }
    }

    @Override
    public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {

        if (fontHeight == -1) {
            fontHeight = EmoticonsKeyboardUtils.getFontHeight(editText);
        }
        // Clearing from start to the end of the text first keeps a re-run over the same tail from
        // stacking a second span on each emoji.
        removeEmojiSpans(editText.getText(), start, text.toString().length());
        // Matcher offsets are relative to this substring, so they are shifted by start when the
        // span is set below.
        Matcher matcher = EmojiDisplay.getMatcher(text.toString().substring(start, text.toString().length()));
        if (matcher == null) {
            return;
        }

        while (matcher.find()) {
            String emoji = matcher.group();
            // The resource name comes from the first code point in lowercase hex: U+1F600 gives
            // "1f600" and the name "emoji_0x1f600".
            String hex = Integer.toHexString(Character.codePointAt(emoji, 0));

            Drawable drawable = EmoticonFilter.getDrawable(editText.getContext(), "emoji_0x" + hex);
            // An emoji with no matching drawable is left as plain characters.
            if (drawable != null) {
                int width = fontHeight;
                int height = fontHeight;
                // no font height known: fall back to the drawable's own size
                if (fontHeight == -1) {
                    height = drawable.getIntrinsicHeight();
                    width = drawable.getIntrinsicWidth();
                }
                drawable.setBounds(0, 0, height, width);
                EmojiSpan span = new EmojiSpan(drawable);
                editText.getText().setSpan(span, matcher.start() + start, matcher.end() + start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
