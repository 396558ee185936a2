/* Stand-in for AndroidEmoji (com.sj.emoji, shipped with XhsEmoticonsKeyboard 2.0), not served here: only the members this app calls. */
package com.sj.emoji;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji set of the keyboard. Each emoji's icon is the app's mipmap or drawable named
 * emoji_0x<code point in lower-case hex> (e.g. emoji_0x1f600), or 0 when the app has none.
 */
public class DefEmoticons {
    private static final int[] CODE_POINTS = {
            0x1f600, 0x1f601, 0x1f602, 0x1f603, 0x1f604, 0x1f605, 0x1f606, 0x1f609,
            0x1f60a, 0x1f60b, 0x1f60d, 0x1f60e, 0x1f618, 0x1f61c, 0x1f60f, 0x1f612,
            0x1f622, 0x1f62d, 0x1f620, 0x1f633, 0x1f631, 0x1f634, 0x1f914, 0x1f917,
            0x1f44d, 0x1f44e, 0x1f44f, 0x1f64f, 0x1f4aa, 0x2764, 0x1f494};

    public static final EmojiBean[] sEmojiArray = build();

    private static EmojiBean[] build() {
        Context context = application();
        List<EmojiBean> emojis = new ArrayList<>();
        for (int codePoint : CODE_POINTS) {
            String name = "emoji_0x" + Integer.toHexString(codePoint);
            int icon = 0;
            if (context != null) {
                icon = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
                if (icon == 0) {
                    icon = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                }
            }
            emojis.add(new EmojiBean(icon, new String(Character.toChars(codePoint))));
        }
        return emojis.toArray(new EmojiBean[0]);
    }

    /** The running app; the set is built on first use, when the app is up. */
    private static Context application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
