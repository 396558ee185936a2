/* Stand-in for XhsEmoticonsKeyboard 2.0 (sj.keyboard), not served here: only the members this app calls. */
package sj.keyboard.data;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import sj.keyboard.interfaces.PageViewInstantiateListener;

/**
 * One page of emoticons: line rows by row columns, the delete button in its last cell when
 * DelBtnStatus.LAST. The page's view is built by its PageViewInstantiateListener.
 */
public class EmoticonPageEntity<T> {
    public enum DelBtnStatus {
        GONE,
        LAST
    }

    private final List<T> emoticonList;
    private final int line;
    private final int row;
    private final DelBtnStatus delBtnStatus;
    private final PageViewInstantiateListener<EmoticonPageEntity> instantiateListener;
    private View rootView;

    EmoticonPageEntity(List<T> emoticonList, int line, int row, DelBtnStatus delBtnStatus,
                       PageViewInstantiateListener<EmoticonPageEntity> instantiateListener) {
        this.emoticonList = emoticonList;
        this.line = line;
        this.row = row;
        this.delBtnStatus = delBtnStatus;
        this.instantiateListener = instantiateListener;
    }

    public View instantiateItem(ViewGroup container, int position) {
        return instantiateListener.instantiateItem(container, position, this);
    }

    public List<T> getEmoticonList() {
        return emoticonList;
    }

    public int getLine() {
        return line;
    }

    /** The number of columns. */
    public int getRow() {
        return row;
    }

    public DelBtnStatus getDelBtnStatus() {
        return delBtnStatus;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }
}
