/*
 * A popup with a non-looping wheel of strings and cancel and confirm buttons. show turns a 1-based
 * position into a list index, moves the wheel there and opens the popup. Each wheel change looks
 * up the picked string to update selectedIndex. Confirm reports that 0-based index and dismisses,
 * while cancel only dismisses.
 */
package com.alnenia.hookup.threejoy.view.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alnenia.hookup.threejoy.R;
import org.feezu.liuli.timeselector.view.PickerView;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.LayoutProvider;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;

public class SingleSelectDialog {
    private PickerView wheelView;
    protected OnSingleSelectListener listener;
    /**
     * -1 until show or a wheel pick sets it.
     */
    protected int selectedIndex = -1;
    protected ArrayList<String> items = new ArrayList<>();
    private TextView cancelButton;
    private TextView confirmButton;
    protected Context context;
    private PopupWindow dialog;

    public SingleSelectDialog(Context context, OnSingleSelectListener listener) {
        // Passes null items. The base addItems throws on a null array, so this path relies on a
        // subclass overriding addItems.
        this(context, null, listener);
    }

    public SingleSelectDialog(Context context, String[] items, OnSingleSelectListener listener) {
        this.context = context;
        this.listener = listener;

        // addItems runs from this constructor, so an override runs before the subclass's own field
        // initializers and constructor body.
        addItems(items);
        createDialog();
        bindViews();
    }

    private void createDialog() {
        if (dialog == null) {
            dialog = new PopupWindow.BottomDialogBuilder(context)
                    .setCancelable(true)
                    .setLayout(new LayoutProvider(R.layout.p_single_sel))
                    .setGravity(PopupWindow.Gravity.BOTTOM)
                    .create();
        }
    }

    private void bindViews() {
        cancelButton = dialog.getContentView().findViewById(R.id.tv_cancle);
        confirmButton = dialog.getContentView().findViewById(R.id.tv_select);
        wheelView = dialog.getContentView().findViewById(R.id.list_pv);
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));

        wheelView.setIsLoop(false);
        wheelView.setData(items);
        wheelView.setOnSelectListener(this::onItemPicked);
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void onConfirmClicked(View v) {
        notifyResult();
        dismiss();
    }

    private void onItemPicked(String item) {
        // Found by text, so for duplicate strings the index of the first match is used.
        selectedIndex = items.indexOf(item);
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public interface OnSingleSelectListener {
        void onSelected(int index);
    }

    protected void notifyResult() {
        // Reported 0-based, unlike the 1-based indexes that show takes.
        listener.onSelected(selectedIndex);
    }

    protected void addItems(String[] items) {
        this.items.addAll(Arrays.asList(items));
    }

    // Converts a 1-based position to a list index
    public void setIndex(int index) {
        // Example: 3 gives 2, while 0 or -5 gives 0. Values past the end are not capped here.
        this.selectedIndex = index > 0? index - 1: 0;
    }

    /**
     * Takes any 1-based position.
     */
    public void show(int position) {
        setIndex(position);
        wheelView.setSelected(selectedIndex);
        dialog.show();
    }
}
