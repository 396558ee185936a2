package com.alnenia.hookup.threejoy.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A clickable stretch of text that keeps the text's look: colour and underline come from the
 * spans the caller sets next to it, not from the link style.
 */
public class ClickableTextSpan extends ClickableSpan {
    private final View.OnClickListener listener;

    public ClickableTextSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
    }
}
