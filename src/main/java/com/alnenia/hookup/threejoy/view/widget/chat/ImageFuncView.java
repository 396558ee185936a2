/*
 * Shows a grid of two attachment options, album and camera, inside an inflated layout. Tapping one
 * sends that item's action code as an empty message to the hosting IMActivity's handler, which
 * does the actual work. The constructor inflates the layout before initItems runs, because
 * initItems looks up the grid inside that layout.
 */
package com.alnenia.hookup.threejoy.view.widget.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.activity.IMActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageFuncView extends RelativeLayout {
    /**
     * Filled once in initItems, and the adapter reads it by position.
     */
    private List<FuncItem> items = new ArrayList<>();

    public ImageFuncView(Context context) {
        this(context, null);
    }

    private void initItems() {
        // The action values 2 and 1 are sent unchanged as the handler message's what field.
        items.add(new FuncItem(getResources().getString(R.string.album), R.drawable.ic_gallery, 2));
        items.add(new FuncItem(getResources().getString(R.string.camera), R.drawable.ic_take_pic, 1));
        GridView gridView = findViewById(R.id.chat_func_grid);
        gridView.setAdapter(new FuncAdapter());
    }

    public ImageFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v_image_func_view, this);
        initItems();
    }


    private static class FuncItem {
        String label;
        int iconRes;
        /**
         * The what value handed to the activity's handler when this item is tapped.
         */
        int action;

        public FuncItem(String label, int iconRes, int action) {
            this.label = label;
            this.iconRes = iconRes;
            this.action = action;
        }
    }

    private class FuncAdapter extends BaseAdapter {

        /**
         * Casts the context to IMActivity. The clicked view is not used.
         */
        private void onItemClick(FuncItem item, View view) {
            ((IMActivity) getContext()).getHandler().sendEmptyMessage(item.action);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call and convertView is never reused, which is
            // why the ViewHolder lint warning is suppressed.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.v_image_func_item, null);
            FuncItem item = (FuncItem) getItem(position);
            ImageView chatFuncItemIcon = view.findViewById(R.id.chat_func_item_icon);
            chatFuncItemIcon.setImageResource(item.iconRes);
            TextView chatFuncItemText = view.findViewById(R.id.chat_func_item_text);
            chatFuncItemText.setText(item.label);
            view.setOnClickListener(view1 -> onItemClick(item, view1));
            return view;
        }
    }
}
