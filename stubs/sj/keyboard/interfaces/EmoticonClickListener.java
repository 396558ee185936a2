/* Stand-in for XhsEmoticonsKeyboard 2.0 (sj.keyboard), not served here: only the members this app calls. */
package sj.keyboard.interfaces;

public interface EmoticonClickListener<T> {
    void onEmoticonClick(T o, int actionType, boolean isDelBtn);
}
