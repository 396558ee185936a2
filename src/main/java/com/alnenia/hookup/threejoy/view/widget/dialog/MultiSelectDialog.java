/*
 * A popup list of strings in which any number can be toggled. show parses a comma-separated
 * 1-based selection string into 0-based indexes, attaches a new adapter and shows the popup. Each
 * tap flips one index and redraws the list. Confirm reports the chosen indexes as 1-based values
 * and then dismisses, while cancel only dismisses.
 */
package com.alnenia.hookup.threejoy.view.widget.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.LayoutProvider;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiSelectDialog {
    RecyclerView recyclerView;
    protected OnMultiSelectListener listener;
    /**
     * Holds 0-based positions into items in the order they were chosen; it is not sorted.
     */
    protected ArrayList<Integer> selectedIndexes = new ArrayList<>();
    protected ArrayList<String> items = new ArrayList<>();
    private TextView cancelButton;
    private TextView confirmButton;
    protected Context context;
    private PopupWindow dialog;

    public MultiSelectDialog(Context context, String[] items, OnMultiSelectListener listener) {
        this.context = context;
        this.listener = listener;

        // Items are added before the popup is built. A null array throws in Arrays.asList.
        addItems(items);
        createDialog();
        bindViews();
    }


    private void createDialog() {
        if (dialog == null) {
            dialog = new PopupWindow.BottomDialogBuilder(context)
                    .setCancelable(true)
                    .setLayout(new LayoutProvider(R.layout.p_multi_sel))
                    .setGravity(PopupWindow.Gravity.BOTTOM)
                    .create();
        }
    }

    private void bindViews() {
        cancelButton = dialog.getContentView().findViewById(R.id.tv_cancle);
        confirmButton = dialog.getContentView().findViewById(R.id.tv_select);
        recyclerView = dialog.getContentView().findViewById(R.id.multi_sel_list);
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void onConfirmClicked(View v) {
        notifyResult();
        dismiss();
    }

    // The selection string holds comma-separated 1-based indexes
    private void parseSelection(String selection) {
        // A null selection throws on split. Parts for which isEmpty holds are skipped; otherwise
        // "2,5" gives indexes 1 and 4. A non-integer part makes parseInt throw.
        String[] parts = selection.split(",");
        // Clearing first means a second show replaces the earlier selection instead of adding to
        // it.
        selectedIndexes.clear();
        for (int i = 0; i < parts.length; i++) {
            if (AppUtils.isEmpty(parts[i])) {
                continue;
            }
            // A part of "0" becomes -1, which matches no row, so nothing shows as checked; it is
            // still reported back as 0 on confirm.
            selectedIndexes.add(Integer.parseInt(parts[i]) - 1);
        }
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }


    public interface OnMultiSelectListener {
        void onConfirm(List<Integer> selected);
    }

    protected void addItems(String[] items) {
        this.items.addAll(Arrays.asList(items));
    }


    private static class ItemHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View checkView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.location_item_text);
            checkView = itemView.findViewById(R.id.location_item_selected);
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            holder.textView.setText(items.get(position));
            // A row is checked when its position appears anywhere in selectedIndexes.
            holder.checkView.setVisibility(selectedIndexes.indexOf(position) != -1 ? View.VISIBLE : View.GONE);
            // The listener captures this bind's position. toggleItem redraws every row, so each
            // listener is rebound with its current position.
            holder.textView.setOnClickListener(v -> {
                    toggleItem(position, v);
            });
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Reuses the location row layout, whose text and marker ids ItemHolder looks up.
            View v = LayoutInflater.from(context).inflate(R.layout.v_loc_item, null);
            return new ItemHolder(v);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private void toggleItem(int newPos, View v) {
            Log.i("msl:", "position=" + newPos);
            if (selectedIndexes.indexOf(newPos) != -1) {
                // Boxing makes remove delete the matching value; remove(int) would remove by list
                // position instead.
                selectedIndexes.remove(Integer.valueOf(newPos));
            } else {
                selectedIndexes.add(newPos);
            }
            notifyDataSetChanged();
        }
    }

    // Reports the selection as 1-based indexes
    protected void notifyResult() {
        List<Integer> list = new ArrayList<>();
        // The order follows the order of choosing. Example: opened with "2,5", then row 0 tapped,
        // the result is [2, 5, 1].
        for (Integer item : selectedIndexes) {
            list.add(item + 1);
        }

        listener.onConfirm(list);
    }

    public void show(String selection) {
        parseSelection(selection);
        // A new adapter on each show binds rows against the freshly parsed selection.
        recyclerView.setAdapter(new ItemAdapter());

        dialog.show();
    }
}
