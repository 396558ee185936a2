/*
 * Full-screen loading dialog that only shows while its host activity is not finishing. It ignores
 * the back key unless outside-touch cancelling is on. With any layout other than the default
 * spinner, dismissal waits 1.5 seconds first.
 */
package com.alnenia.hookup.threejoy.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.LayoutRes;

import com.alnenia.hookup.threejoy.R;

public class LoadingDialog extends Dialog {

    private boolean cancelableOnTouch = false;
    private boolean dismissDelayed = false;
    private Context hostContext;

    public LoadingDialog(Context context){
        this(context, R.style.Theme_Light_FullScreenDialogAct);
    }

    private void dismissNow(){
        try{
            super.dismiss();
        } catch(IllegalArgumentException ignored){

        }
    }

    @Override
    public void dismiss(){
        if(dismissDelayed){
            // The delayed dismiss is posted on a Handler created on the calling thread, so dismiss
            // must be called from a thread with a Looper.
            new Handler().postDelayed(this::dismissNow, 1500);
        } else{
            dismissNow();
        }
    }

    public LoadingDialog(Context context, int theme){
        this(context, theme, R.layout.v_loading_c);
    }


    /**
     * Outside-touch cancelling starts off, and because the back key follows that flag, back
     * presses are ignored until setCanceledOnTouchOutside(true) is called.
     */
    public LoadingDialog(Context context, int theme, @LayoutRes int layoutId){
        super(context, theme);
        hostContext = context;
        setContentView(layoutId);
        setUp();
        setCancelable(true);
        setCanceledOnTouchOutside(cancelableOnTouch);
        dismissDelayed = layoutId != R.layout.v_loading_c;
    }


    private void setUp(){
    }


    @Override
    public void onBackPressed(){
        if(cancelableOnTouch){
            super.onBackPressed();
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel){
        super.setCanceledOnTouchOutside(cancel);
        cancelableOnTouch = cancel;
    }

    @Override
    public void show(){
        // The context given to the constructor must be an Activity, or this cast throws.
        if(!((Activity) hostContext).isFinishing()){
            super.show();
        }
    }

}
