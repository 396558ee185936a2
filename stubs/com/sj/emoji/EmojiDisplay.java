/* Stand-in for AndroidEmoji (com.sj.emoji, shipped with XhsEmoticonsKeyboard 2.0), not served here: only the members this app calls. */
package com.sj.emoji;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiDisplay {
    /** One emoji character: the pictograph, emoticon, transport, symbol and dingbat blocks. */
    private static final Pattern EMOJI = Pattern.compile(
            "[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F680}-\\x{1F6FF}"
                    + "\\x{1F900}-\\x{1F9FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]");

    /** A matcher that finds each emoji in the text. */
    public static Matcher getMatcher(CharSequence text) {
        return EMOJI.matcher(text);
    }
}
