/*
 * Shows a grid of centered white text labels, each on a background drawable taken from a fixed
 * repeating cycle. The label list lives in this view and the inner adapter reads it on every call.
 * Replacing the list and calling notifyDataSetChanged is therefore how new labels reach the grid.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ColorLabelGridView extends GridViewEx {

    /**
     * Read directly by LabelAdapter; starts empty, so the grid shows nothing until a list is set.
     */
    private List<String>        labels  = new ArrayList<>();
    /**
     * The adapter actually set on the grid is the one created in initAdapter.
     */
    private LabelAdapter        adapter = new LabelAdapter();
    private int[]               labelBackgrounds ;

    public ColorLabelGridView(Context context) {
        super(context);
        initAdapter();
    }

    public ColorLabelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    private void initAdapter() {
        // Six entries with repeats; getView cycles through them by position.
        labelBackgrounds = new int[]{
                R.drawable.bg_clgv_1,
                R.drawable.bg_clgv_2,
                R.drawable.bg_clgv_3,
                R.drawable.bg_clgv_1,
                R.drawable.bg_clgv_2,
                R.drawable.bg_clgv_4
        };

        adapter = new LabelAdapter();
        setAdapter(adapter);
    }

    public void setLabelList(List<String> labels) {
        // This keeps the caller's list itself. The caller's later changes show after the next
        // notify, and a later array call replaces it with a new list of its own.
        this.labels = labels;
        adapter.notifyDataSetChanged();
    }

    public void setLabelList(String[] labels) {
        // The array form copies into a fresh list, so later changes to the array do not show.
        this.labels = new ArrayList<>();
        this.labels.addAll(Arrays.asList(labels));
        adapter.notifyDataSetChanged();
    }

    private class LabelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int position) {
            return labels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new TextView is built on every call; convertView is not reused.
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setPadding(0, AppUtils.dpToPx(10.0F), 0, AppUtils.dpToPx(10.0F));
            tv.setGravity(Gravity.CENTER);
            tv.setText(labels.get(position));
            tv.setTextColor(Color.WHITE);
            // Example: position 0 gives index 1, bg_clgv_2; position 5 gives (5 + 1) % 6 = 0,
            // bg_clgv_1.
            tv.setBackgroundResource(labelBackgrounds[(position + 1) % labelBackgrounds.length]);

            return tv;
        }
    }
}
