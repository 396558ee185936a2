/*
 * Compound input field built from an inflated layout that holds an EditText, an error line and
 * pull, clear and eye icons, and is configured by an XML hint and an input mode. Every text change
 * passes through this view's own TextWatcher. It clears the error, switches the input background
 * by emptiness and notifies the optional listener. It also shows the clear icon in email mode or
 * the eye icon in password mode while there is text. In picker mode the field cannot be edited,
 * and this layout intercepts every touch, so the layout handles clicks instead of the EditText.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ViewStyleables;
import com.alnenia.hookup.threejoy.util.AppUtils;

public class EditTextLayout extends RelativeLayout implements TextWatcher {

    private EditText editText;
    private TextView errorView;
    private View pullIcon;
    private View clearIcon;
    private View eyeIcon;

    private boolean passwordVisible = false;
    /**
     * At most one listener is kept; setting another replaces it.
     */
    private TextChangeListener textChangeListener;

    // 1 = email, 2 = password, 3 = picker (not editable)
    private int inputMode;

    public EditTextLayout(Context context) {
        this(context, null, 0);
    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // The views must be inflated before attributes are applied, because setHint and
        // setInputMode act on editText.
        initViews(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ViewStyleables.EditTextLayout);

        if (typedArray != null) {

            CharSequence hint = typedArray.getText(1);
            if (!AppUtils.isEmpty(hint)) {
                editText.setHint(hint);
            }
            // Mode 0, the default, matches no case in setInputMode, so the inflated layout's input
            // type is kept.
            inputMode = typedArray.getInt(2, 0);
            setInputMode(inputMode);

            typedArray.recycle();
        }

        editText.setPadding(0, AppUtils.dpToPx(8.0f), AppUtils.dpToPx(30.0f), AppUtils.dpToPx(8.0f));
        editText.addTextChangedListener(this);
        clearIcon.setOnClickListener(this::onClearClicked);
        eyeIcon.setOnClickListener(this::onEyeClicked);
    }

    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.v_edit_layout, this, true);

        editText = findViewById(R.id.edit_text_layout_input);
        errorView = findViewById(R.id.edit_text_layout_error);
        pullIcon = findViewById(R.id.edit_text_layout_pull_icon);
        clearIcon = findViewById(R.id.edit_text_layout_del_icon);
        eyeIcon = findViewById(R.id.edit_text_layout_eye_icon);
    }

    private void onClearClicked(View v) {
        setText("");
    }

    private void onEyeClicked(View v) {

        // The toggle works only in password mode; each click flips between the visible-password
        // and hidden-password input types.
        if (inputMode == 2) {

            passwordVisible = !passwordVisible;

            editText.setInputType(passwordVisible ? EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    private void updateInputBackground() {
        // The background depends only on whether the field holds any text: one drawable while it
        // is empty, another once it has text.
        editText.setBackgroundResource(AppUtils.isEmpty(editText.getText().toString()) ? R.drawable.bg_input_selector : R.drawable.bg_word_selector);
    }

    private void setInputMode(int inputMode) {

        switch (inputMode) {

            case 1:
                editText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;

            case 2:
                editText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                break;

            // Picker mode gives no keyboard input and no cursor, and the EditText cannot take
            // focus.
            case 3:

                editText.setInputType(EditorInfo.TYPE_NULL);
                editText.setCursorVisible(false);
                editText.setFocusable(false);

                requestDisallowInterceptTouchEvent(true);
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In picker mode every touch stops at this layout and the EditText never receives it; in
        // other modes touches pass through.
        return inputMode == 3;
    }

    public void clearErrorText() {
        errorView.setText("");
    }

    public boolean containsSpace() {
        // The text is trimmed first, so only inner spaces count: " ab " gives false, " a b " gives
        // true.
        return editText.getText().toString().trim().contains(" ");
    }

    public int getLength() {
        // Counts the untrimmed text, unlike getText: " ab " gives 4 here but "ab" from getText.
        return editText.getText().toString().length();
    }

    public String getText() {
        return editText.getText().toString().trim();
    }

    public void setErrorText(String errorText) {
        errorView.setText(errorText);
    }

    public void setErrorText(int resId) {

        // Unlike the String variant, the resource variant also moves focus to the field;
        // afterTextChanged clears both on the next text change.
        editText.requestFocus();
        errorView.setText(resId);
    }

    public void setText(String text) {

        editText.setText(text);
        updateInputBackground();

        if (inputMode == 3) {
            // In picker mode the pull icon shows only when the new text is non-empty.
            pullIcon.setVisibility(AppUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    public void setText(int resId) {

        editText.setText(resId);

        if (inputMode == 3) {
            // The resource variant always shows the pull icon in picker mode.
            pullIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Any change, whether typed or set from code, clears the error first.
        clearErrorText();
        updateInputBackground();

        if (textChangeListener != null && s != null) {
            // The listener receives the full untrimmed text.
            textChangeListener.onTextChange(s.toString());
        }

        // update icons
        boolean textEmpty = s == null || s.length() <= 0;
        // The clear icon belongs to email mode and the eye icon to password mode; each stays
        // hidden while the field is empty.
        clearIcon.setVisibility(inputMode != 1 || textEmpty ? GONE : VISIBLE);
        eyeIcon.setVisibility(inputMode != 2 || textEmpty ? GONE : VISIBLE);
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public interface TextChangeListener {
        void onTextChange(String text);
    }
}
