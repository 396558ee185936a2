/* Stand-in for AndroidEmoji (com.sj.emoji, shipped with XhsEmoticonsKeyboard 2.0), not served here: only the members this app calls. */
package com.sj.emoji;

/**
 * An emoji: its text and its icon's resource id (0 when the app has no icon for it).
 */
public class EmojiBean {
    public int icon;
    public String emoji;

    public EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }
}
