/*
 * Builds a chat input bar with an emoticon-aware text field and voice, face and picture buttons
 * that toggle panels inside a FuncLayout, and keeps the panels and button icons in step with the
 * soft keyboard. The constructor inflates the bar, looks up the views, then sets up the emoticon
 * panel and the text field; both later steps read fields that initView sets. The keyboard
 * callbacks and back key handling close everything through reset. The softKeyboardWasPopped and
 * backKeyPending flags carry state from a toggle or back press to the event that follows it.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.widget.emoticon.EmojiFilter;
import com.alnenia.hookup.threejoy.view.widget.emoticon.EmoticonHelper;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.EmoticonsFuncView;
import sj.keyboard.widget.FuncLayout;

/**
 * 表情键盘处理
 */

public class JoyKeyboard extends AutoHeightLayout implements View.OnClickListener, FuncLayout.OnFuncChangeListener, EmoticonsEditText.OnBackKeyClickListener {
    private EmoticonsEditText inputText;
    private FuncLayout funcLayout;
    private ImageView voiceButton;
    private ImageView faceButton;
    private View picButton;
    protected EmoticonsFuncView emoticonFuncView;

    /**
     * Set by toggleFuncView when a panel is toggled while the keyboard is up; OnSoftClose consumes
     * it once, skipping the reset that would otherwise hide the panel just opened.
     */
    private boolean softKeyboardWasPopped = false;

    public JoyKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateKeyboardBar();
        initView();
        initFuncView();
    }

    /**
     * Returns false so the EditText still handles the touch itself after being made focusable.
     */
    private boolean onInputTouch(View v, MotionEvent event) {
        if (!inputText.isFocused()) {
            inputText.setFocusable(true);
            inputText.setFocusableInTouchMode(true);
        }
        return false;
    }

    /**
     * A keyboard that closes on its own resets the bar, while a close caused by a panel toggle
     * only clears the flag; the current panel's button then shows its selected icon.
     */
    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        if(!softKeyboardWasPopped) {
            reset();
        } else {
            softKeyboardWasPopped = false;
        }
        if (funcLayout.getCurrentFuncKey() == -2) {
            voiceButton.setImageResource(R.drawable.ic_record_sel);
        } else if (funcLayout.getCurrentFuncKey() == -1) {
            faceButton.setImageResource(R.drawable.ic_kb);
        }
    }

    /**
     * onFuncChange ignores its argument and refreshes both icons from the current key, after which
     * the current panel's button gets its normal icon again.
     */
    @Override public void OnSoftPop(int height) {
        super.OnSoftPop(height);
        funcLayout.setVisibility(true);
        onFuncChange(Integer.MIN_VALUE);

        if (funcLayout.getCurrentFuncKey() == -2) {
            voiceButton.setImageResource(R.drawable.ic_record_nor);
        } else if (funcLayout.getCurrentFuncKey() == -1) {
            faceButton.setImageResource(R.drawable.ic_face);
        }
    }

    public void addFuncView(int key, View view) {
        funcLayout.addFuncView(key, view);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.addOnKeyBoardListener(listener);
    }

    /**
     * A back press already handled by onBackKeyClick is consumed once; otherwise an open panel is
     * closed and the event consumed, so super sees back only when no panel is shown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backKeyPending) {
                backKeyPending = false;
                return true;
            }
            if (funcLayout.isShown()) {
                reset();
                return true;
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    protected boolean backKeyPending = false;
    /**
     * The text field reports back here; closing an open panel and setting backKeyPending keeps
     * dispatchKeyEvent from acting on the same press again.
     */
    @Override
    public void onBackKeyClick() {
        //back键开始由emotionEditText进行分发
        if (funcLayout.isShown()) {
            backKeyPending = true;
            reset();
        }
    }

    public EmoticonsEditText getInputView() {
        return inputText;
    }

    /**
     * Subclasses may return another panel, but it must contain R.id.func_emoji_view, which
     * initEmoticonFuncView looks up after adding it.
     */
    protected View inflateFunc() {
        return LayoutInflater.from(getContext()).inflate(R.layout.v_emoji, null);
    }

    protected void inflateKeyboardBar() {
        LayoutInflater.from(getContext()).inflate(R.layout.v_chat_input, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initEditView() {
        inputText.setOnTouchListener(this::onInputTouch);
        inputText.addEmoticonFilter(new EmojiFilter());
        inputText.setOnBackKeyClickListener(this);
    }

    // 表情
    protected void initEmoticonFuncView() {
        View func = inflateFunc();
        // Key -1 is the key the face button toggles and onFuncChange checks.
        funcLayout.addFuncView(-1, func);
        emoticonFuncView = findViewById(R.id.func_emoji_view);
        funcLayout.setOnFuncChangeListener(this);
        setAdapter(EmoticonHelper.getPageSetAdapter(getContext(), EmoticonHelper.createClickListener(inputText)));
    }

    protected void initFuncView() {
        initEmoticonFuncView();
        initEditView();
    }

    protected void initView() {
        inputText = findViewById(R.id.chat_input_text);
        voiceButton = findViewById(R.id.chat_input_voice_button);
        faceButton = findViewById(R.id.chat_input_face);
        funcLayout = findViewById(R.id.chat_input_func);
        picButton = findViewById(R.id.chat_input_pic);

        voiceButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
    }

    /**
     * The face case returns without touching the height; voice and picture force 160dp and 100dp
     * after toggling.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_input_face:
                toggleFuncView(-1);
                return;
            case R.id.chat_input_voice_button:
                toggleFuncView(-2);
                setFuncViewHeight(SmartUtil.dp2px(160));
                break;
            case R.id.chat_input_pic:
                toggleFuncView(-3);
                setFuncViewHeight(SmartUtil.dp2px(100));
                break;
            default:
                break;
        }
    }

    /**
     * Icons come from funcLayout's current key, not from the key argument.
     */
    @Override
    public void onFuncChange(int key) {
        voiceButton.setImageResource(funcLayout.getCurrentFuncKey() == -2 ? R.drawable.ic_record_sel : R.drawable.ic_record_nor);
        faceButton.setImageResource(funcLayout.getCurrentFuncKey() == -1 ? R.drawable.ic_kb : R.drawable.ic_face);
    }

    @Override public void onSoftKeyboardHeightChanged(int height) {
        funcLayout.updateHeight(height);
    }

    /**
     * In a full screen activity focus requests are dropped; the context must be an Activity, or
     * the cast throws.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    @Override public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * The cast needs funcLayout to sit in a LinearLayout.
     */
    protected void setFuncViewHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) funcLayout.getLayoutParams();
        params.height = height;
        funcLayout.setLayoutParams(params);
    }

    /**
     * Only the voice icon is restored here.
     */
    public void reset() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        funcLayout.hideAllFuncView();
        voiceButton.setImageResource(R.drawable.ic_record_nor);
    }

    public void setAdapter(PageSetAdapter adapter) {
        emoticonFuncView.setAdapter(adapter);
    }

    /**
     * The keyboard state is read before the toggle so the OnSoftClose it may cause knows to skip
     * its reset.
     */
    protected void toggleFuncView(int key) {
        softKeyboardWasPopped = isSoftKeyboardPop();
        funcLayout.toggleFuncView(key, isSoftKeyboardPop(), inputText);
    }

}
