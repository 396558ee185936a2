/*
 * Grid of text labels that the user taps to select, in single or multi select mode. Labels come
 * from a plain String array or a styled array, and the plain labels win whenever any are set. Each
 * tap updates a list of selected positions, and the inner adapter redraws every cell, inflating
 * the selected layout for chosen positions and the normal layout for the rest. In static mode
 * every label uses the selected layout and taps do nothing.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ViewStyleables;

import java.util.ArrayList;

public class GridSelector extends GridViewEx {

    private String [] labels = new String[]{};
    private SpannableStringBuilder [] styledLabels = new SpannableStringBuilder[]{};

    /**
     * Holds positions, not labels; multi mode toggles entries, single mode keeps exactly one after
     * a tap.
     */
    private ArrayList<Integer> selectedList = new ArrayList<>();

    private boolean multiSelect = false;
    private boolean staticMode = false;

    private @LayoutRes int itemLayout = R.layout.v_grid_item;
    private @LayoutRes int selectedItemLayout = R.layout.v_grid_sel_item;

    private LabelAdapter adapter;

    private ItemSelectListener itemSelectListener;

    public GridSelector(Context context) {
        this(context, null);
    }

    public GridSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {

        if (attrs != null) {

            // The indices below are positions in the ViewStyleables.GridLabelLayout array.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ViewStyleables.GridLabelLayout, 0, 0);

            multiSelect = typedArray.getBoolean(0, false);
            itemLayout = typedArray.getResourceId(2, R.layout.v_grid_item);
            selectedItemLayout = typedArray.getResourceId(1, R.layout.v_grid_sel_item);

            typedArray.recycle();
        }

        // The adapter reads the outer fields directly, so changes to labels or selection appear
        // only after notifyDataSetChanged.
        adapter = new LabelAdapter();
        setAdapter(adapter);
        setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        if (multiSelect) {

            if (!selectedList.contains(i)) {
                selectedList.add(i);
            }
            else {
                // Removes by value, not by index: with [3, 5], tapping 5 leaves [3], whereas
                // remove(5) as an int would target index 5.
                selectedList.remove(Integer.valueOf(i));
            }
        }
        else {

            // In single mode, tapping the already selected item keeps it selected.
            selectedList.clear();
            selectedList.add(i);
        }

        adapter.notifyDataSetChanged();

        if (itemSelectListener != null) {
            // The listener receives the tapped position even when the tap deselected it.
            itemSelectListener.onItemSelected(i);
        }
    }

    public ArrayList<Integer> getSelectedList() {
        // Returns the live list, so any change the caller makes alters the selection.
        return selectedList;
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
        adapter.notifyDataSetChanged();
    }

    public void setSelectedList(ArrayList<Integer> selectedList) {
        this.selectedList.clear();
        // Copies the elements, so later changes to the caller's list do not affect the selection.
        this.selectedList.addAll(selectedList);
    }

    public void setStaticLabels(String [] labels) {

        // With no click listener, onItemClick never runs, and getView draws every label in the
        // selected layout.
        staticMode = true;
        setOnItemClickListener(null);

        setLabels(labels);
    }

    private class LabelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Plain labels take precedence, and the styled array is used only while the plain
            // array is empty: 0 plain and 3 styled labels give 3 cells.
            return labels.length > 0 ? labels.length : styledLabels.length;
        }

        @Override
        public Object getItem(int i) {
            return labels.length > 0 ?labels[i] : (styledLabels.length > 0 ? styledLabels[i] : "");
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Every call inflates a new view and ignores the recycled one, picking the layout from
            // the current selection.
            view = LayoutInflater.from(getContext()).inflate((staticMode || selectedList.contains(i)) ? selectedItemLayout : itemLayout, null);

            TextView textView = view.findViewById(R.id.wrap_labels_item_text);

            if (labels.length > 0) {
                textView.setText(labels[i]);
            }
            else {
                if (styledLabels.length > 0) {
                    textView.setText(styledLabels[i]);
                }
            }

            return view;
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    public void setLabels(SpannableStringBuilder[] styledLabels) {
        this.styledLabels = styledLabels;
        adapter.notifyDataSetChanged();
    }
}
