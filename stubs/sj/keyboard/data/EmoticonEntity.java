/* Stand-in for XhsEmoticonsKeyboard 2.0 (sj.keyboard), not served here: only the members this app calls. */
package sj.keyboard.data;

/**
 * An emoticon given by the text it stands for.
 */
public class EmoticonEntity {
    private final String content;

    public EmoticonEntity(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
