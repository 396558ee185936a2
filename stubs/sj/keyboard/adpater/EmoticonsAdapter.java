/* Stand-in for XhsEmoticonsKeyboard 2.0 (sj.keyboard), not served here: only the members this app calls. */
package sj.keyboard.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;

/**
 * The cells of one emoticon page: line x row cells, each an image in a frame, the last one the
 * delete button when the page has one. The display listener fills each cell and wires its clicks.
 * Created reflectively through its one public constructor.
 */
public class EmoticonsAdapter<T> extends BaseAdapter {
    private final Context context;
    private final EmoticonPageEntity<T> pageEntity;
    private EmoticonDisplayListener<Object> displayListener;

    /** The click listener is not used: the display listener wires each cell's clicks. */
    public EmoticonsAdapter(Context context, EmoticonPageEntity pageEntity, EmoticonClickListener onEmoticonClickListener) {
        this.context = context;
        this.pageEntity = pageEntity;
    }

    public void setOnDisPlayListener(EmoticonDisplayListener listener) {
        displayListener = listener;
    }

    @Override
    public int getCount() {
        return pageEntity.getLine() * pageEntity.getRow();
    }

    /** The emoticon in that cell, or null for an empty cell or the delete button. */
    @Override
    public Object getItem(int position) {
        return position < pageEntity.getEmoticonList().size() && !isDelBtn(position)
                ? pageEntity.getEmoticonList().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isDelBtn(int position) {
        return pageEntity.getDelBtnStatus() == EmoticonPageEntity.DelBtnStatus.LAST && position == getCount() - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            float density = context.getResources().getDisplayMetrics().density;
            FrameLayout root = new FrameLayout(context);
            RelativeLayout lyRoot = new RelativeLayout(context);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = (int) (32 * density);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(size, size);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            lyRoot.addView(image, imageParams);
            root.addView(lyRoot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            viewHolder.rootView = root;
            viewHolder.ly_root = lyRoot;
            viewHolder.iv_emoticon = image;
            root.setTag(viewHolder);
            // one params object per cell: the grid marks it (the cell it measures first must be added to
            // the window, not re-attached, or it never hears a tap); only the height changes below
            root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.iv_emoticon.setImageDrawable(null);
            viewHolder.ly_root.setBackground(null);
            viewHolder.rootView.setOnClickListener(null);
        }
        // the page's rows share the grid's height
        int cellHeight = parent.getHeight() > 0 ? parent.getHeight() / pageEntity.getLine()
                : (int) (48 * context.getResources().getDisplayMetrics().density);
        viewHolder.rootView.getLayoutParams().height = cellHeight;
        if (displayListener != null) {
            displayListener.onBindView(position, parent, viewHolder, getItem(position), isDelBtn(position));
        }
        return viewHolder.rootView;
    }

    public static class ViewHolder {
        public View rootView;
        public View ly_root;
        public ImageView iv_emoticon;
    }
}
