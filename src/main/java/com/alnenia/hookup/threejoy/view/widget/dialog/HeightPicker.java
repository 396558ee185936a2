/*
 * Single-choice picker of heights from 120 to 240 cm, each listed with its feet-and-inches form;
 * list positions map to centimetres by adding 120.
 */
package com.alnenia.hookup.threejoy.view.widget.dialog;

import android.content.Context;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.util.AppUtils;

public class HeightPicker extends SingleSelectDialog {

    public HeightPicker(Context context, OnSingleSelectListener listener) {
        super(context, listener);
    }

    @Override
    protected void notifyResult() {
        // Position 0 reports 120, so position 50 reports 170.
        listener.onSelected(selectedIndex + 120);
    }

    @Override
    protected void addItems(String[] strings) {
        for (int i = 120; i <= 240; i++)
            items.add(context.getResources().getString(R.string.format_cm_ft_inch, i, AppUtils.formatFeetAndInches(i)));
    }

    @Override
    public void setIndex(int index) {
        // Takes a height in cm, so 175 selects position 55; any value below 120 falls back to
        // position 50, which is 170 cm.
        this.selectedIndex = index >= 120 ? index - 120 : 50;
    }
}
