/*
 * A bottom popup with three mutually exclusive filter buttons, backed by the orientation value in
 * UserDataManager. Builder carries the done callback, and its create binds the views before the
 * dialog is shown. Taps only change the local choice and the highlight. Done dismisses, saves the
 * choice and then calls the callback, while Close dismisses without saving.
 */
package com.alnenia.hookup.threejoy.view.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alnenia.hookup.threejoy.ActionCallback;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.LayoutProvider;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;

public class GenderFilterDialog extends PopupWindow implements View.OnClickListener {

    private Context context;
    private ActionCallback listener;
    private TextView allButton;
    private TextView maleButton;
    private TextView femaleButton;
    /**
     * 0 means all, 1 male and 2 female, matching the button ids handled in onClick.
     */
    private int selectedGender;


    /**
     * The cast requires the nested Builder; construction only happens through Builder.create.
     */
    GenderFilterDialog(BottomDialogBuilder builder) {
        super(builder);
        this.context = builder.getContext();
        this.listener = ((Builder) builder).listener;
    }

    /**
     * The active option is white text on the gradient background; the others are dark text on
     * gray.
     */
    private void styleOption(TextView v, boolean active) {
        v.setTextColor(context.getResources().getColor(active ? R.color.white : R.color.black_333333));
        v.setBackgroundResource(active ? R.drawable.bg_grad_c25 : R.drawable.bg_gray_bc25);

    }

    /**
     * Exactly one button is highlighted when selectedGender is 0, 1 or 2. A stored value outside
     * that range leaves all three plain.
     */
    private void refreshOptions() {
        styleOption(allButton, selectedGender == 0);
        styleOption(maleButton, selectedGender == 1);
        styleOption(femaleButton, selectedGender == 2);
    }

    public static GenderFilterDialog showGenderFilter(Context context, ActionCallback clickListener) {
        // The cast holds because Builder.create always returns a GenderFilterDialog.
        GenderFilterDialog dialog = (GenderFilterDialog) new Builder(context).setDoneListener(clickListener).setCancelable(true)
                .setLayout(new LayoutProvider(R.layout.p_mo_filter))
                .setGravity(Gravity.BOTTOM)
                .create();

        dialog.show();
        return dialog;

    }

    /**
     * Runs from Builder.create right after the super constructor has set up the content view, so
     * the views can be found before show.
     */
    public void bindViews() {
        allButton = findViewById(R.id.moment_filter_gender_all);
        maleButton = findViewById(R.id.moment_filter_gender_male);
        femaleButton = findViewById(R.id.moment_filter_gender_female);

        allButton.setOnClickListener(this);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        // The start value is read from the stored setting each time, so a choice left unsaved by
        // Close does not carry over to the next dialog.
        selectedGender = UserDataManager.getInstance().getOrientation();
        refreshOptions();

        findViewById(R.id.moment_filter_done).setOnClickListener(this);
        findViewById(R.id.moment_filter_close).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moment_filter_gender_all:
                selectedGender = 0;
                refreshOptions();
                break;
            case R.id.moment_filter_gender_male:
                selectedGender = 1;
                refreshOptions();
                break;
            case R.id.moment_filter_gender_female:
                selectedGender = 2;
                refreshOptions();
                break;
            case R.id.moment_filter_done:
                // setOrientation runs before the callback, so the listener already sees the new
                // value when it fires.
                dismiss();
                UserDataManager.getInstance().setOrientation(selectedGender);
                if (null != listener) {
                    listener.onAction();
                }
                break;
            case R.id.moment_filter_close:
                dismiss();
                break;
        }
    }

    /**
     * Subclassed only to carry the done listener and to make create return this dialog type with
     * its views bound.
     */
    private static class Builder extends BottomDialogBuilder {
        ActionCallback listener;

        Builder(Context ctx) {
            super(ctx);
        }

        Builder setDoneListener(ActionCallback listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public PopupWindow create() {
            GenderFilterDialog dialog = new GenderFilterDialog(this);
            dialog.bindViews();
            return dialog;
        }
    }
}
