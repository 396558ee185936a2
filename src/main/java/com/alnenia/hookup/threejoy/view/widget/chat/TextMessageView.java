/*
 * Text variant of a chat row. It creates a plain TextView in contentLayout and picks the bubble
 * and text colour by sender. The blurred variant draws the same text under a whole-span blur mask
 * in another-user bubble and opens the VIP intro dialog on tap.
 */
package com.alnenia.hookup.threejoy.view.widget.chat;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.MaskFilterSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.database.entity.Message;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

public class TextMessageView extends BaseMessageView {

    public TextMessageView(Context context) {
        super(context);
    }

    public TextMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling
     * it a second time.
     */
    private TextView createTextView(boolean isOwn) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(getResources().getColor(isOwn ? R.color.white : R.color.black_333333));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.ts_15));
        return textView;
    }

    private void onBlurredTextClick(View view) {
        DialogUtils.showChatVipIntro(getContext());
    }

    @Override
    protected void bindContent(Message message, boolean isOwn) {
        TextView textView = createTextView(isOwn);
        textView.setText(message.message);
        contentLayout.removeAllViews();
        contentLayout.addView(textView);
        // Own messages get the own bubble and white text, and others get the user bubble and dark
        // text.
        contentLayout.setBackgroundResource(isOwn ? R.drawable.msg_pop_own : R.drawable.msg_pop_user);
    }

    @Override
    protected void bindBlurredContent(Message message) {
        // Blurred text is always styled as another user's message.
        TextView textView = createTextView(false);
        // Uses a software layer because BlurMaskFilter is not drawn on a hardware-accelerated
        // canvas.
        textView.setLayerType(TextView.LAYER_TYPE_SOFTWARE, null);
        SpannableString spanText = new SpannableString(message.message);
        BlurMaskFilter bmf = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
        // The mask spans the whole text with a blur radius of 20, so no character stays readable.
        spanText.setSpan(new MaskFilterSpan(bmf), 0, spanText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spanText);
        textView.setOnClickListener(view -> onBlurredTextClick(view));
        contentLayout.removeAllViews();
        contentLayout.addView(textView);
        contentLayout.setBackgroundResource(R.drawable.msg_pop_user);
    }
}
