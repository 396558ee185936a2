/*
 * Shows an upgrade prompt as a centred popup with the new version, a tip text and yes/no buttons.
 * The static show method fills a private Builder, whose create constructs the dialog and binds its
 * views before anything else touches them. The yes button sends the stored url to an ACTION_VIEW
 * intent, and the no button only dismisses. When install is forced, the no button is hidden and
 * the popup cannot be cancelled, so the dialog has no way to close itself.
 */
package com.alnenia.hookup.threejoy.view.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ToastUtils;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.LayoutProvider;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;

public class AppUpgradeDialog extends PopupWindow implements View.OnClickListener {

    private Context context;
    private TextView versionText;
    private TextView tipText;
    
    private  TextView yesButton;
    private TextView noButton;

    private String version;
    private String tip;
    private String url;

    /**
     * The popup is non-cancelable in every case, and forceInstall only decides whether the no
     * button stays visible; the side padding is 25 dp converted to pixels.
     */
    public static AppUpgradeDialog show(Context context, String version, String url, String tip, boolean forceInstall){
        int p = AppUtils.dpToPx(25);
        AppUpgradeDialog dialog = (AppUpgradeDialog) new AppUpgradeDialog.Builder(context)
                .setTip(tip)
                .setUrl(url)
                .setVersion(version)
                .setCancelable(false)
                .setLayout(new LayoutProvider(R.layout.dlg_app_up))
                .setPadding(p, 0, p, 0)
                .setGravity(Gravity.CENTER)
                .setEnterAnimation(R.anim.scale_in)
                .setExitAnimation(R.anim.fade_out)
                .create();
        // This must run after create, because noButton is only looked up in initViews, which the
        // Builder's create calls.
        dialog.setCancelHidden(forceInstall);
        dialog.show();
        return dialog;
    }



    /**
     * The cast means the builder passed in must be an AppUpgradeDialog.Builder; any other
     * BottomDialogBuilder throws ClassCastException here.
     */
    public AppUpgradeDialog(BottomDialogBuilder builder){
        super(builder);
        Builder dialogBuilder = (Builder) builder;
        this.tip = dialogBuilder.tip;
        this.url = dialogBuilder.url;
        this.version = dialogBuilder.version;
        this.context = builder.getContext();
    }


    public void initViews(){
        versionText = findViewById(R.id.dialog_app_upgrade_version);
        tipText = findViewById(R.id.dialog_app_upgrade_tip);
        yesButton = findViewById(R.id.dialog_app_upgrade_yes);
        noButton = findViewById(R.id.dialog_app_upgrade_no);

        tipText.setText(tip);
        // An empty version leaves the version line blank instead of formatting the new_version
        // string with nothing in it.
        versionText.setText(AppUtils.isEmpty(version) ? "" : context.getString(R.string.new_version, version));
        noButton.setText(R.string.cancel);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }
    

    public void setCancelHidden(boolean cancelHidden) {
        if (cancelHidden) {
            noButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The yes branch does not dismiss, so the dialog stays on screen after the market intent
        // is started.
        switch (v.getId()){
            case R.id.dialog_app_upgrade_no:
                dismiss();
                break;
            case R.id.dialog_app_upgrade_yes:
                openMarket();
                break;
        }
    }

    /**
     * Any exception from parsing the url or starting the activity, such as no app handling the
     * intent, is caught and shown as a short toast.
     */
    private void openMarket(){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch(Exception e){
            ToastUtils.showShortToast("Can not find any app market!");
        }
    }

    /**
     * Holds the three strings until create, where the AppUpgradeDialog constructor copies them
     * into the dialog's fields.
     */
    private static class Builder extends BottomDialogBuilder {

        public String version;
        public String url;
        String tip;

        Builder(Context context) {
            super(context);
        }

        public Builder setVersion(String version){
            this.version = version;
            return this;
        }

        public Builder setUrl(String url){
            this.url = url;
            return this;
        }

        Builder setTip(String tip){
            this.tip = tip;
            return this;
        }


        @Override
        public PopupWindow create() {
            AppUpgradeDialog dialog = new AppUpgradeDialog(this);
            dialog.initViews();
            return dialog;
        }
    }

}
