package com.alnenia.hookup.threejoy.view.widget.dialog.popup;

import android.view.View;

/**
 * Hears a click on any view of a popup's layout that has an id. The popup stays open unless the
 * listener dismisses it.
 */
public interface OnPopupClickListener {
    void onClick(PopupWindow popup, View view);
}
