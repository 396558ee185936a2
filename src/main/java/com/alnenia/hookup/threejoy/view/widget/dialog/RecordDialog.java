/*
 * Centred, non-cancelable popup for audio recording whose progress image level follows the input
 * volume. The private Builder's create constructs the dialog and binds the image, so setVolume can
 * be called on any dialog returned by show.
 */
package com.alnenia.hookup.threejoy.view.widget.dialog;

import android.content.Context;
import android.widget.ImageView;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.LayoutProvider;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;

public class RecordDialog extends PopupWindow {

    private ImageView progressView;

    /**
     * This returns the built dialog without calling show on it.
     */
    public static RecordDialog show(Context context){
        RecordDialog dialog = (RecordDialog) new Builder(context)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setLayout(new LayoutProvider(R.layout.dlg_recoder))
                .setGravity(Gravity.CENTER)
                .create();
        return dialog;
    }

    public RecordDialog(BottomDialogBuilder builder) {
        super(builder);
    }

    public void initViews(){
        progressView = findViewById(R.id.audio_rec_progress);
    }

    public void setVolume(double volume){
        // Maps volume 0 to 100 onto drawable levels 3000 to 9000, e.g. volume 50 gives level 6000.
        progressView.getDrawable().setLevel((int) (3000 + 6000 * volume / 100));
    }

    private static class Builder extends BottomDialogBuilder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public PopupWindow create() {
            RecordDialog dialog = new RecordDialog(this);
            dialog.initViews();
            return dialog;
        }
    }

}
