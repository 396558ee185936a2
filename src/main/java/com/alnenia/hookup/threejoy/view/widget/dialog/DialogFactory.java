/*
 * Static helpers that build the app's pickers and menus, show each one at once with its starting
 * value, and return it so the caller keeps a handle. The location, date, single-select and
 * multi-select creators each build the dialog class and then call its show method. The avatar menu
 * builds its popup through createImageDialog and sends clicks to an ImageSourceListener. For the
 * profile layout it then posts a task that shifts five views down by a height difference that can
 * only be read after layout.
 */
package com.alnenia.hookup.threejoy.view.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.database.entity.City;
import com.alnenia.hookup.threejoy.database.entity.Country;
import com.alnenia.hookup.threejoy.database.entity.State;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.view.image.ImageSourceListener;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.LayoutProvider;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.OnPopupClickListener;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;

public class DialogFactory {
    public static LocationPicker createLocationPicker(Context context, Country country, State state, City city, boolean requireVip, LocationPicker.OnLocationSelectedListener listener) {
        LocationPicker picker = new LocationPicker(context, requireVip, listener);
        // The current location is passed in so the picker opens with it marked. Any of the three
        // may be null; LocationPicker.show then queries the lower levels with id -1.
        picker.show(country, state, city);
        return picker;
    }

    public static DateSelector createDatePicker(Context context, String dateStr, DateSelector.OnDateSelectListener listener) {
        // Two fixed date strings in dash-separated year-month-day form; looping is turned off
        // before the picker is shown.
        final DateSelector mDateSelector = new DateSelector(context, listener, "1930-01-01", "2030-01-01");
        mDateSelector.setLoop(false);
        String v = null;
        // A string containing "/" is converted from slashDateFormat to isoDateFormat. Any other
        // string, and null, goes to show unchanged.
        if (dateStr != null && dateStr.contains("/")) {
            v = DateUtil.convertUtcFormat(dateStr, DateUtil.slashDateFormat, DateUtil.isoDateFormat);
        } else {
            v = dateStr;
        }
        mDateSelector.show(v);

        return mDateSelector;
    }

    public static void showAvatarMenu(Context context, boolean isProfileAvatar, ImageSourceListener imageSourceListener) {
        // The layout depends on isProfileAvatar. The click callback always dismisses first and
        // then dispatches on the view id. Other ids only close the popup, and a null listener is
        // ignored. The trailing true makes the popup cancelable.
        PopupWindow dialog = createImageDialog(context, isProfileAvatar ? R.layout.p_avatar_upload : R.layout.p_img_upload, (dlg, clicked) -> {
            dlg.dismiss();
            switch (clicked.getId()) {
                case R.id.photo_options_choose:
                    if (imageSourceListener != null) {
                        imageSourceListener.pickFromGallery();
                    }
                    break;
                case R.id.photo_options_take:
                    if (imageSourceListener != null) {
                        imageSourceListener.takePhoto();
                    }
                    break;
            }
        }, true);

        // The popup is shown before the post so that its content views get laid out before the
        // posted task reads their measured heights.
        dialog.show();

        if (isProfileAvatar) {
            View vp1 = dialog.getContentView().findViewById(R.id.popmenu_avatar_p1);
            View vp1t1 = dialog.getContentView().findViewById(R.id.popmenu_avatar_pt1);
            View vp1t2 = dialog.getContentView().findViewById(R.id.popmenu_avatar_pt2);
            View vp1t3 = dialog.getContentView().findViewById(R.id.popmenu_avatar_pt3);
            View vp1t4 = dialog.getContentView().findViewById(R.id.popmenu_avatar_pt4);
            View vp1t5 = dialog.getContentView().findViewById(R.id.popmenu_avatar_pt5);

            // Measured sizes are only known after layout
            vp1t1.post(() -> {
                // Example: if p1 measures 300 px and pt1 measures 120 px, each of the five views
                // gets a top margin of 180 px. If pt1 is taller than p1, the margin comes out
                // negative.
                int diff = vp1.getMeasuredHeight() - vp1t1.getMeasuredHeight();
                ScreenUtils.setTopMargin(vp1t1, diff);
                ScreenUtils.setTopMargin(vp1t2, diff);
                ScreenUtils.setTopMargin(vp1t3, diff);
                ScreenUtils.setTopMargin(vp1t4, diff);
                ScreenUtils.setTopMargin(vp1t5, diff);
            });
        }
    }

    /**
     * The popup sits at the bottom, edges maps to setCancelable, and cb receives the popup
     * together with the clicked view. It is returned unshown, so the caller must call show.
     */
    public static PopupWindow createImageDialog(Context context, @LayoutRes int layoutId, OnPopupClickListener cb, boolean edges) {
        PopupWindow dialog = new PopupWindow.BottomDialogBuilder(context)
                .setCancelable(edges)
                .setLayout(new LayoutProvider(layoutId))
                .setOnViewClick(cb)
                .setGravity(PopupWindow.Gravity.BOTTOM)
                .create();

        return dialog;
    }

    public static SingleSelectDialog createIndexedSingleSelect(Context context, int position, SingleSelectDialog.OnSingleSelectListener listener) {
        // No item array is passed here; HeightPicker provides the entries. Position is 1-based, as
        // SingleSelectDialog.show expects.
        SingleSelectDialog dialog = new HeightPicker(context, listener);
        dialog.show(position);
        return dialog;
    }

    /**
     * Position is 1-based, and zero or a negative value selects the first item. The listener gets
     * the 0-based index of the item picked.
     */
    public static SingleSelectDialog createSingleSelect(Context context, String[] items, int position, SingleSelectDialog.OnSingleSelectListener listener) {
        SingleSelectDialog dialog = new SingleSelectDialog(context, items, listener);
        dialog.show(position);
        return dialog;
    }

    /**
     * Selection is a comma-separated list of 1-based indexes such as "2,5". A null selection
     * throws inside show.
     */
    public static MultiSelectDialog createMultiSelect(Context context, String[] items, String selection, MultiSelectDialog.OnMultiSelectListener listener) {
        MultiSelectDialog dialog = new MultiSelectDialog(context, items, listener);
        dialog.show(selection);
        return dialog;
    }
}
