/* Stand-in for XhsEmoticonsKeyboard 2.0 (sj.keyboard), not served here: only the members this app calls. */
package sj.keyboard.interfaces;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds (or returns) the view of one page of the emoticon pager.
 */
public interface PageViewInstantiateListener<T> {
    View instantiateItem(ViewGroup container, int position, T pageEntity);
}
