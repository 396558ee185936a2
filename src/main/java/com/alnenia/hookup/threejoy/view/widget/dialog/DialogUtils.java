/*
 * Static helpers that build and show the app's popups and alert dialogs. Most take the custom
 * PopupWindow builder with a layout, gravity, padding and animations. A single click handler then
 * dismisses the popup and may open a screen or the VIP purchase page. The alert helpers funnel
 * into showAlertDialog with defaults filled in. Several helpers cast the Context to Activity or
 * BaseActivity, so they need an activity context.
 */
package com.alnenia.hookup.threejoy.view.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ActionCallback;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.IMActivity;
import com.alnenia.hookup.threejoy.view.activity.ProfileModifyActivity;
import com.alnenia.hookup.threejoy.view.activity.UserVerifyActivity;
import com.alnenia.hookup.threejoy.view.image.RoundedCornersTransform;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.LayoutProvider;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.OnPopupClickListener;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;

public class DialogUtils {

    /**
     * Only the two listed ids react: the action button dismisses and opens ProfileModifyActivity,
     * the close button just dismisses, and other clicks are ignored.
     */
    public static void showAlbumCompleteDialog(Context context) {
        new PopupWindow.BottomDialogBuilder(context)
                .setCancelable(true)
                .setLayout(new LayoutProvider(R.layout.dlg_album_complete))
                .setGravity(PopupWindow.Gravity.BOTTOM)
                .setOnViewClick((dialog, v) -> {
                    if(v.getId() == R.id.dialog_ac_btn){
                        dialog.dismiss();
                        ((BaseActivity) context).openActivity(context, ProfileModifyActivity.class);
                    }else if (v.getId() == R.id.dialog_ac_close) {
                        dialog.dismiss();
                    }
                })
                .setEnterAnimation(R.anim.menu_up)
                .setExitAnimation(R.anim.menu_down)
                .create().show();
    }

    /**
     * Resolves the string and passes it on to showDialogWithOk with no callback, which ends in
     * showAlertDialog with an OK button only.
     */
    public static void showAlert(Context context, final
    @StringRes int stringId) {
        showAlert(context, context.getResources().getString(stringId));
    }

    public static void showAlert(Context context, String message) {
        showDialogWithOk(context, message, null);
    }

    /**
     * Always makes the dialog cancelable; the button labels are string resource ids.
     */
    public static void showDialogWithCallbacks(Context context, String message, final
    @StringRes int yesStringId, ActionCallback yesCallback, final
                                               @StringRes int noStringId, ActionCallback noCallback) {
        showAlertDialog(context, message, true, yesStringId, yesCallback, noStringId, noCallback);
    }

    /**
     * Passing a null cancel callback makes showAlertDialog hide the cancel button and its divider.
     */
    public static void showDialogWithOk(Context context, String message, ActionCallback callback) {
        showDialogWithOkCancel(context, message, callback, null);
    }

    public static void showDialogWithOkCancel(Context context, String message, ActionCallback yesCallback,
                                              ActionCallback noCallback) {
        showDialogWithCallbacks(context, message, R.string.ok, yesCallback, R.string.cancel, noCallback);
    }

    /**
     * Builds an AppCompat AlertDialog and replaces its content with the dlg_alert layout. OK
     * always dismisses and then runs yesCallback if one is given. The cancel button is shown only
     * when noCallback is non-null.
     */
    public static void showAlertDialog(final Context context, final String message, final boolean cancelable,
                                       final
                                       @StringRes int yesStringId, final ActionCallback yesCallback, final
                                               @StringRes int noStringId, final ActionCallback noCallback) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).setCancelable(cancelable).create();
        // The context must be an Activity; when it is finishing, nothing is shown and no views are
        // set up.
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
            final Window window = alertDialog.getWindow();
            // The custom layout is set on the window after show, so the ids below are looked up in
            // dlg_alert.
            window.setContentView(R.layout.dlg_alert);
            ((TextView) window.findViewById(R.id.alert_dialog_tip)).setText(message);
            TextView ok = window.findViewById(R.id.alert_dialog_ok);
            ok.setText(yesStringId);
            ok.setOnClickListener((View v) -> {
                    alertDialog.dismiss();
                    if (yesCallback != null) {
                        yesCallback.onAction();
                    }
            });
            TextView cancel = window.findViewById(R.id.alert_dialog_cancel);
            // noStringId is only used here; without a callback the label is never applied because
            // the button is hidden.
            if (noCallback != null) {
                cancel.setText(noStringId);
                cancel.setOnClickListener((View v) -> {

                    alertDialog.dismiss();
                    noCallback.onAction();
                });
            } else {
                cancel.setVisibility(View.GONE);
                window.findViewById(R.id.alert_button_divider).setVisibility(View.GONE);
            }
        }
    }

    /**
     * chat 部分的三种弹窗
     */
    public static PopupWindow showChatLimitDialog(BaseActivity context, IMActivity.ChatStatus status, String icon) {
        // The status picks the layout: LIMIT_FOR_NO_VIP uses dlg_chat_limit, LIMIT_FOR_VIP
        // dlg_vip_limit, and any other value dlg_match_limit. The popup cannot be cancelled, so it
        // closes only through its buttons.
        PopupWindow dialog = new PopupWindow.BottomDialogBuilder(context)
                .setCancelable(false)
                .setLayout(new LayoutProvider(status == IMActivity.ChatStatus.LIMIT_FOR_NO_VIP ? R.layout.dlg_chat_limit : status == IMActivity.ChatStatus.LIMIT_FOR_VIP ? R.layout.dlg_vip_limit : R.layout.dlg_match_limit))
                .setGravity(PopupWindow.Gravity.BOTTOM)
                .setOnViewClick((dialog1, v) -> {
                    switch (v.getId()) {
                        case R.id.dialog_chat_limit_btn1:
                            // In the VIP layout the first button only dismisses; in the other two
                            // layouts it also opens the VIP purchase page.
                            if (status != IMActivity.ChatStatus.LIMIT_FOR_VIP) {
                                UserActions.openVipPurchasePage(context, 2);
                            }
                            dialog1.dismiss();
                            break;
                        case R.id.dialog_chat_limit_btn2:
                        case R.id.dialog_chat_limit_close:
                            dialog1.dismiss();
                            break;
                    }
                })
                .setEnterAnimation(R.anim.menu_up)
                .setExitAnimation(R.anim.menu_down)
                .create();

        // Only the match layout gets the icon URL loaded into a circle-cropped image, so icon is
        // unused for the other statuses.
        if (status == IMActivity.ChatStatus.LIMIT_FOR_MATCH) {
            ImageView im = dialog.getContentView().findViewById(R.id.dialog_chat_limit_icon);
            Glide.with(context).load(icon).circleCrop().into(im);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Any click on a view the popup reports dismisses it; only the upgrade button also opens the
     * VIP purchase page, which needs a BaseActivity context.
     */
    public static void showChatVipIntro(Context context) {
        new PopupWindow.BottomDialogBuilder(context)
                .setCancelable(true)
                .setLayout(new LayoutProvider(R.layout.dlg_chat_vip_intro))
                .setPadding(AppUtils.dpToPx(50), 0, AppUtils.dpToPx(50), 0)
                .setGravity(PopupWindow.Gravity.CENTER)
                .setOnViewClick((dialog, v) -> {
                    dialog.dismiss();
                    if (v.getId() == R.id.dialog_chat_vip_upgrade)
                        UserActions.openVipPurchasePage((BaseActivity) context, 2);
                })
                .setEnterAnimation(R.anim.fade_in)
                .setExitAnimation(R.anim.fade_out)
                .create().show();
    }


    /**
     * Fills a shared centred layout with the caller's image and string resources, and any click on
     * it dismisses it.
     */
    public static PopupWindow showMarkDialog(Context context, int imageResId, int stringResId) {
        PopupWindow dialog = new PopupWindow.BottomDialogBuilder(context)
                .setCancelable(true)
                .setLayout(new LayoutProvider(R.layout.dlg_logo_intro))
                .setPadding(AppUtils.dpToPx(30), 0, AppUtils.dpToPx(30), 0)
                .setGravity(PopupWindow.Gravity.CENTER)
                .setOnViewClick((dialog1, v) -> dialog1.dismiss())
                .setEnterAnimation(R.anim.fade_in)
                .setExitAnimation(R.anim.fade_out)
                .create();

        ((ImageView) dialog.getContentView().findViewById(R.id.dialog_mark_icon)).setImageResource(imageResId);
        ((TextView) dialog.getContentView().findViewById(R.id.dialog_mark_text)).setText(stringResId);
        dialog.show();
        return dialog;
    }

    /**
     * Takes up the full screen; every click dismisses first and then passes the same popup and
     * view to the optional listener.
     */
    public static PopupWindow showMatchDialog(Context context, People people, OnPopupClickListener listener) {

        PopupWindow dialog = new PopupWindow.BottomDialogBuilder(context)
                .setCancelable(true)
                .setLayout(new LayoutProvider(R.layout.dlg_match))
                .setPadding(0, 0, 0, 0)
                .setSize(PopupWindow.Size.FULL)
                .setOnViewClick((dialog1, v) -> {
                    dialog1.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog1, v);
                    }
                })
                .setEnterAnimation(R.anim.fade_in)
                .setExitAnimation(R.anim.fade_out)
                .create();

        // The first image shows the matched person's avatar and the second shows the signed-in
        // user's own avatar, both with corners rounded at 10.
        ImageView user1Image = dialog.getContentView().findViewById(R.id.quickmatch_success_user_image_1);

        Glide.with(context)
                .load(MediaHelper.getMediaUrl(people.getHeadImage(), MediaHelper.AVATAR, people.getId()))
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10.0F)))
                .into(user1Image);
        ImageView user2Image = dialog.getContentView().findViewById(R.id.quickmatch_success_user_image_2);

        Glide.with(context)
                .load(MediaHelper.getMediaUrl(UserDataManager.getInstance().getProfile().getWrappedHeadImage(),
                        MediaHelper.AVATAR, UserDataManager.getInstance().getProfile().getId()))
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10.0F)))
                .into(user2Image);

        ((TextView) dialog.getContentView().findViewById(R.id.quickmatch_success_tip)).setText(context.getResources()
                .getString(R.string.you_have_matched_with, people.getNickname()));
        dialog.show();
        return dialog;
    }

    /**
     * The allow button dismisses and opens the system notification settings for this app, and the
     * close button only dismisses.
     */
    public static void showNotificationSettingDialog(Activity context) {
        new PopupWindow.BottomDialogBuilder(context)
                .setCancelable(true)
                .setLayout(new LayoutProvider(R.layout.dlg_ntf_set))
                .setGravity(PopupWindow.Gravity.BOTTOM)
                .setOnViewClick((dialog, v) -> {
                    if (v.getId() == R.id.dialog_nf_allow) {
                        dialog.dismiss();
                        AppUtils.openNotificationSettings(context);
                    } else if (v.getId() == R.id.dialog_nf_close) {
                        dialog.dismiss();
                    }
                })
                .setEnterAnimation(R.anim.menu_up)
                .setExitAnimation(R.anim.menu_down)
                .create().show();
    }

    public static void showPermissionDialog(final Activity context, final
    @StringRes int stringId) {
        // The cancel callback is an empty lambda and not null, so that showAlertDialog keeps the
        // cancel button visible.
        showDialogWithCallbacks(context,
                context.getString(stringId),
                R.string.go_settings,
                () -> AppUtils.openAppSettings(context, Settings.ACTION_APPLICATION_DETAILS_SETTINGS),
                R.string.cancel,
                () -> {
                });
    }

    /**
     * No click handler is set, so the popup closes only by cancelling, since it is cancelable.
     */
    public static PopupWindow showToastDialog(Context context, int resId) {
        PopupWindow dialog = new PopupWindow.BottomDialogBuilder(context)
                .setCancelable(true)
                .setLayout(new LayoutProvider(R.layout.dlg_toast))
                .setGravity(PopupWindow.Gravity.CENTER)
                .setPadding(AppUtils.dpToPx(60), 0, AppUtils.dpToPx(60), 0)
                .setEnterAnimation(R.anim.fade_in)
                .setExitAnimation(R.anim.fade_out)
                .create();

        ((TextView) dialog.getContentView().findViewById(R.id.dg_tip_msg)).setText(resId);
        dialog.show();
        return dialog;
    }

    /**
     * Every click dismisses; the submit button also opens UserVerifyActivity, which needs a
     * BaseActivity context.
     */
    public static PopupWindow showVerifyIntroDialog(Context context) {
        PopupWindow dialog = new PopupWindow.BottomDialogBuilder(context)
                .setCancelable(true)
                .setLayout(new LayoutProvider(R.layout.dlg_verify_intro))
                .setPadding(AppUtils.dpToPx(30), 0, AppUtils.dpToPx(30), 0)
                .setGravity(PopupWindow.Gravity.CENTER)
                .setOnViewClick((dialog1, v) -> {
                    dialog1.dismiss();
                    if (v.getId() == R.id.verify_intro_submit) {
                        ((BaseActivity) context).openActivity(context, UserVerifyActivity.class);
                    }
                })
                .setEnterAnimation(R.anim.fade_in)
                .setExitAnimation(R.anim.fade_out)
                .create();
        dialog.show();
        return dialog;
    }

}
