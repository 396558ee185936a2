/*
 * Hold-to-talk panel. Pressing the record button tells a RecordListener to start, and releasing or
 * cancelling tells it to end. The top tip switches between a running-time text and the
 * hold-to-talk prompt while the bottom tip shows only during the press. Callers push the elapsed
 * time through setTimeText while recording. The listener is optional, and with none set, touches
 * still update the tips.
 */
package com.alnenia.hookup.threejoy.view.widget.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenia.hookup.threejoy.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RecordFuncView extends RelativeLayout {

    private View recordButton;
    private TextView topTipView;
    private View bottomTipView;
    /**
     * Null until setRecordListener is called, and every use is null-checked.
     */
    private RecordListener listener;

    public RecordFuncView(Context context) {
        this(context, null);
    }

    public RecordFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v_record_func, this);
        // Runs after inflation because every lookup in bindViews targets the inflated layout.
        bindViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        topTipView = findViewById(R.id.rec_func_top_tip);
        recordButton = findViewById(R.id.rec_func_rec_button);
        bottomTipView = findViewById(R.id.rec_func_bottom_tip);

        recordButton.setOnTouchListener((view, event) -> onRecordTouch(view, event));
    }

    /**
     * Returning true for ACTION_DOWN keeps the rest of the gesture, including ACTION_UP, coming
     * here. ACTION_UP and ACTION_CANCEL call onRecordEnd; other actions are consumed with no
     * callback.
     */
    private boolean onRecordTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onRecordStart();
                }
                // Cleared on press and left empty until the caller's first setTimeText call fills
                // it.
                topTipView.setText("");
                bottomTipView.setVisibility(View.VISIBLE);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onRecordEnd();
                }
                topTipView.setText(R.string.hold_to_talk);
                bottomTipView.setVisibility(View.GONE);
                return true;
        }
        return true;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Treats time as a duration in milliseconds. The UTC calendar keeps the local zone offset from
     * being added. Only the minute and second fields are read, so hours drop out: 65,000 ms shows
     * "1:05" and 3,660,000 ms shows "1:00". Minutes are unpadded and seconds are padded to two
     * digits.
     */
    public void setTimeText(long time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(new Date(time));
        double minute = calendar.get(Calendar.MINUTE);
        double second = calendar.get(Calendar.SECOND);
        StringBuffer timeText = new StringBuffer();

        timeText.append(new DecimalFormat("0").format(minute)).append(":")
                .append(new DecimalFormat("00").format(second));
        topTipView.setText(timeText.toString());
    }

    public interface RecordListener {

        void onRecordStart();

        void onRecordEnd();
    }
}
