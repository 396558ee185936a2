/* Stand-in for XhsEmoticonsKeyboard 2.0 (sj.keyboard), not served here: only the members this app calls. */
package sj.keyboard.data;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.PageViewInstantiateListener;

/**
 * A set of emoticons split into pages.
 */
public class EmoticonPageSetEntity<T> {
    private final List<EmoticonPageEntity<T>> pageEntityList;

    private EmoticonPageSetEntity(List<EmoticonPageEntity<T>> pageEntityList) {
        this.pageEntityList = pageEntityList;
    }

    public List<EmoticonPageEntity<T>> getPageEntityList() {
        return pageEntityList;
    }

    public static class Builder<T> {
        private int line;
        private int row;
        private ArrayList<T> emoticonList = new ArrayList<>();
        private PageViewInstantiateListener<EmoticonPageEntity> instantiateListener;
        private EmoticonPageEntity.DelBtnStatus delBtnStatus = EmoticonPageEntity.DelBtnStatus.GONE;

        public Builder<T> setLine(int line) {
            this.line = line;
            return this;
        }

        public Builder<T> setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder<T> setEmoticonList(ArrayList<T> emoticonList) {
            this.emoticonList = emoticonList;
            return this;
        }

        public Builder<T> setIPageViewInstantiateItem(PageViewInstantiateListener<EmoticonPageEntity> listener) {
            this.instantiateListener = listener;
            return this;
        }

        public Builder<T> setShowDelBtn(EmoticonPageEntity.DelBtnStatus delBtnStatus) {
            this.delBtnStatus = delBtnStatus;
            return this;
        }

        /** The set's tab icon; the stand-in's keyboard has one set and shows no tabs. */
        public Builder<T> setIconUri(int iconUri) {
            return this;
        }

        /** Splits the emoticons into pages of line x row cells, less the delete button's cell. */
        public EmoticonPageSetEntity<T> build() {
            int perPage = Math.max(1, line * row - (delBtnStatus == EmoticonPageEntity.DelBtnStatus.LAST ? 1 : 0));
            List<EmoticonPageEntity<T>> pages = new ArrayList<>();
            for (int from = 0; from < emoticonList.size(); from += perPage) {
                List<T> page = emoticonList.subList(from, Math.min(from + perPage, emoticonList.size()));
                pages.add(new EmoticonPageEntity<>(new ArrayList<>(page), line, row, delBtnStatus, instantiateListener));
            }
            return new EmoticonPageSetEntity<>(pages);
        }
    }
}
