/*
 * An EditText that runs a callback when a chosen key is released, before the input method sees it;
 * one callback is kept per key code, so registering the same key again replaces the first.
 */
package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.EditText;

import com.alnenia.hookup.threejoy.ActionCallback;

public class ListenableEditText extends EditText {
    private SparseArray<ActionCallback> keyListeners = new SparseArray<>();

    public ListenableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenableEditText(Context context) {
        super(context);
    }

    public void addKeyCodeListener(int keyCode, ActionCallback listener) {
        keyListeners.put(keyCode, listener);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP triggers it, so each press calls it once; super's result is ignored and
        // false returned, so the key still goes on to the input method.
        if(keyListeners.indexOfKey(keyCode) >= 0 && event.getAction() == KeyEvent.ACTION_UP) {
            keyListeners.get(keyCode).onAction();
            super.onKeyPreIme(keyCode, event);
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
