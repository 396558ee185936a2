/*
 * Shows a bottom popup with year, month and day pickers that limit the choice to a date range
 * given as yyyy-MM-dd strings. The constructor parses the range and builds the views. show splits
 * the range into year, month and day bounds, seeds the selected date, fills the three lists and
 * binds the pickers. Picking a year rebuilds the months. A short delay later it rebuilds the days,
 * and picking a month rebuilds the days at once. All steps read and write one shared Calendar,
 * selectedDate, which confirm formats back to yyyy-MM-dd for the listener.
 */
package com.alnenia.hookup.threejoy.view.widget.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.LayoutProvider;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.feezu.liuli.timeselector.Utils.DateUtil;
import org.feezu.liuli.timeselector.view.PickerView;

public class DateSelector {

    public final String dateFormat = "yyyy-MM-dd";
    private final int maxMinute = 59;
    private int maxHour = 23;
    private final int minMinute = 0;
    private int minHour = 0;
    private final int maxMonth = 12;

    private Context context;
    private PopupWindow dialog;

    private TextView tvCancel, tvSelect;
    private TextView tvTitle;

    private PickerView yearPicker;
    private PickerView monthPicker;
    private PickerView dayPicker;
    private PickerView hourPicker;
    private PickerView minutePicker;
    private TextView hourText;
    private TextView minuteText;

    private ArrayList<String> yearList;
    private ArrayList<String> monthList;
    private ArrayList<String> dayList;

    /**
     * The one source of truth for the current choice; each picker callback writes into it, and the
     * lists are rebuilt from its year and month.
     */
    private Calendar selectedDate = Calendar.getInstance(Locale.ENGLISH);

    /**
     * Set by computeRange, and fillLists tests them in this order, so a range that crosses years
     * uses the year branch even when sameMonthDifferentDay is also true.
     */
    private boolean differentYear;
    private boolean differentMonth;

    private boolean sameMonthDifferentDay;

    private OnDateSelectListener listener;

    private final long animDuration = 200;
    private final long scrollDelay = 90;

    private Calendar startCalendar;
    private Calendar endCalendar;

    private int startYear;
    private int startMonth;
    private int startDay;

    private int endYear;
    private int endMonth;
    private int endDay;

    public interface OnDateSelectListener {
        void onSelected(String date);
    }

    /**
     * Both bounds are parsed with dateFormat, so they must be yyyy-MM-dd strings; the popup and
     * its views are built here, but nothing is shown until show.
     */
    public DateSelector(Context context, OnDateSelectListener listener, String startTime, String endTime) {
        this.context = context;
        this.listener = listener;
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        startCalendar.setTime(DateUtil.parse(startTime, dateFormat));
        endCalendar.setTime(DateUtil.parse(endTime, dateFormat));
        createDialog();
        findViews();
    }

    private void bindListeners() {
        yearPicker.setOnSelectListener(t -> onYearSelected(t));
        monthPicker.setOnSelectListener(t -> onMonthSelected(t));
        dayPicker.setOnSelectListener(t -> onDaySelected(t));
    }


    /**
     * Builds the popup only once, so later calls reuse the same window and views.
     */
    private void createDialog() {
        if (dialog == null) {
            dialog = new PopupWindow.BottomDialogBuilder(context)
                    .setCancelable(false)
                    .setLayout(new LayoutProvider(R.layout.p_date_sel))
                    .setGravity(PopupWindow.Gravity.BOTTOM)
                    .create();
        }
    }

    /**
     * Pads to two digits so that list entries match what refreshPickers looks up, e.g. 7 becomes
     * "07" and 12 stays "12".
     */
    private String padNumber(int i) {
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    private void resetLists() {
        if (yearList == null) {
            yearList = new ArrayList<>();
        }
        if (monthList == null) {
            monthList = new ArrayList<>();
        }
        if (dayList == null) {
            dayList = new ArrayList<>();
        }
        yearList.clear();
        monthList.clear();
        dayList.clear();
    }

    /**
     * Calendar.MONTH is zero-based, so one is added to get months 1 to 12, e.g. a December start
     * gives startMonth 12.
     */
    private void computeRange() {
        startYear = startCalendar.get(Calendar.YEAR);
        startMonth = startCalendar.get(Calendar.MONTH) + 1;
        startDay = startCalendar.get(Calendar.DATE);

        endYear = endCalendar.get(Calendar.YEAR);
        endMonth = endCalendar.get(Calendar.MONTH) + 1;
        endDay = endCalendar.get(Calendar.DATE);

        differentYear = startYear != endYear;
        differentMonth = !differentYear && startMonth != endMonth;

        sameMonthDifferentDay = !differentMonth && startDay != endDay;
    }

    /**
     * Example: range 2020-11-20 to 2021-02-10 with the start selected gives years 2020 and 2021,
     * months 11 and 12, and days 20 to 30, because November's actual maximum is 30 and the month
     * matches startMonth. If none of the three flags is set, all lists stay empty.
     */
    private void fillLists() {
        resetLists();
        int selYear = selectedDate.get(Calendar.YEAR);
        int selMonth = selectedDate.get(Calendar.MONTH) + 1;
        int firstDay = selYear == startYear && selMonth == startMonth ? startDay : 1;
        int lastDay = selYear == endYear && selMonth == endMonth ? endDay : selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (differentYear) {
            for (int y = startYear; y <= endYear; y++)
                yearList.add(String.valueOf(y));
            for (int m = selYear == startYear ? startMonth : 1; m <= (selYear == endYear ? endMonth : maxMonth); m++)
                monthList.add(padNumber(m));
            for (int d = firstDay; d <= lastDay; d++)
                dayList.add(padNumber(d));
        } else if (differentMonth) {
            yearList.add(String.valueOf(startYear));
            for (int m = startMonth; m <= endMonth; m++)
                monthList.add(padNumber(m));
            for (int d = firstDay; d <= lastDay; d++)
                dayList.add(padNumber(d));
        } else if (sameMonthDifferentDay) {
            yearList.add(String.valueOf(startYear));
            monthList.add(padNumber(startMonth));
            for (int d = startDay; d <= endDay; d++)
                dayList.add(padNumber(d));
        }
        refreshPickers();
    }

    /**
     * The layout also holds hour and minute pickers with labels, which are hidden because this
     * selector picks dates only.
     */
    private void findViews() {
        yearPicker = dialog.getContentView().findViewById(R.id.year_pv);
        monthPicker = dialog.getContentView().findViewById(R.id.month_pv);
        dayPicker = dialog.getContentView().findViewById(R.id.day_pv);

        hourPicker = dialog.getContentView().findViewById(R.id.hour_pv);
        minutePicker = dialog.getContentView().findViewById(R.id.minute_pv);

        tvCancel = dialog.getContentView().findViewById(R.id.tv_cancle);
        tvSelect = (TextView) dialog.getContentView().findViewById(R.id.tv_select);
        tvTitle = dialog.getContentView().findViewById(R.id.tv_title);

        hourText = dialog.getContentView().findViewById(R.id.hour_text);
        minuteText = dialog.getContentView().findViewById(R.id.minute_text);

        hourPicker.setVisibility(View.GONE);
        minutePicker.setVisibility(View.GONE);
        hourText.setVisibility(View.GONE);
        minuteText.setVisibility(View.GONE);

        tvCancel.setOnClickListener(v -> onCancel(v));
        tvSelect.setOnClickListener(v -> onConfirm(v));
    }


    /**
     * Only the year changes here; updateMonths then moves the month and day back to the start of
     * the new year's allowed span.
     */
    private void onYearSelected(String year) {
        selectedDate.set(Calendar.YEAR, Integer.parseInt(year));
        updateMonths();
    }

    private void onMonthSelected(String month) {
        // The day is set to 1 before the month so that a day such as 31 cannot roll the Calendar
        // into the following month when the new month is shorter.
        selectedDate.set(Calendar.DAY_OF_MONTH, 1);
        selectedDate.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        updateDays();

    }

    private void onDaySelected(String day) {
        selectedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
    }

    private void onCancel(View v) {
        dialog.dismiss();
    }

    /**
     * The listener gets selectedDate formatted as yyyy-MM-dd, and the popup closes afterwards.
     */
    private void onConfirm(View v) {
        listener.onSelected(DateUtil.format(selectedDate.getTime(), dateFormat));
        dialog.dismiss();
    }

    private void onMonthSettled() {
        updateDays();
    }

    private void refreshPickers() {
        yearPicker.setData(yearList);
        monthPicker.setData(monthList);
        dayPicker.setData(dayList);

        // Each picker is pointed at the entry that matches selectedDate, built the same way as the
        // list entries so that indexOf can find it.
        yearPicker.setSelected(yearList.indexOf(String.valueOf(selectedDate.get(Calendar.YEAR))));
        monthPicker.setSelected(monthList.indexOf(padNumber(selectedDate.get(Calendar.MONTH) + 1)));
        dayPicker.setSelected(dayList.indexOf(padNumber(selectedDate.get(Calendar.DAY_OF_MONTH))));

        updateScrollable();
    }

    /**
     * The start year offers startMonth to 12, the end year 1 to endMonth, and any year in between
     * all twelve months. The first month offered becomes the selection.
     */
    private void updateMonths() {
        monthList.clear();
        int selYear = selectedDate.get(Calendar.YEAR);
        if (selYear == startYear) {
            for (int i = startMonth; i <= maxMonth; i++)
                monthList.add(padNumber(i));
        } else if (selYear == endYear) {
            for (int i = 1; i <= endMonth; i++)
                monthList.add(padNumber(i));
        } else {
            for (int i = 1; i <= maxMonth; i++)
                monthList.add(padNumber(i));
        }
        // As in onMonthSelected, the day is reset to 1 before the month changes so that a long
        // month cannot overflow into the next.
        selectedDate.set(Calendar.DAY_OF_MONTH, 1);
        selectedDate.set(Calendar.MONTH, Integer.parseInt(monthList.get(0)) - 1);
        monthPicker.setData(monthList);
        monthPicker.setSelected(0);
        animatePicker(animDuration, monthPicker);
        // The day list is rebuilt 90 ms later, while the month picker plays its 200 ms pulse, and
        // not in the same call.
        monthPicker.postDelayed(() -> onMonthSettled(), scrollDelay);
    }

    /**
     * In the start month the days run from startDay to the month's actual maximum, in the end
     * month from 1 to endDay, and otherwise across the whole month; the first entry becomes the
     * selected day.
     */
    private void updateDays() {
        dayList.clear();
        int selYear = selectedDate.get(Calendar.YEAR);
        int selMonth = selectedDate.get(Calendar.MONTH) + 1;
        if (selYear == startYear && selMonth == startMonth) {
            for (int i = startDay; i <= selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH); i++)
                dayList.add(padNumber(i));
        } else if (selYear == endYear && selMonth == endMonth) {
            for (int i = 1; i <= endDay; i++)
                dayList.add(padNumber(i));
        } else {
            for (int i = 1; i <= selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH); i++)
                dayList.add(padNumber(i));
        }
        // For the start month this puts selectedDate on startDay, so the date never lands before
        // the lower bound.
        selectedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayList.get(0)));
        dayPicker.setData(dayList);
        dayPicker.setSelected(0);
        animatePicker(animDuration, dayPicker);
    }

    /**
     * A picker that holds a single value cannot be scrolled, e.g. the year picker when both ends
     * fall in the same year.
     */
    private void updateScrollable() {
        yearPicker.setCanScroll(yearList.size() > 1);
        monthPicker.setCanScroll(monthList.size() > 1);
        dayPicker.setCanScroll(dayList.size() > 1);
    }

    /**
     * Fades the view out and back in while scaling it to 1.3 and back, all within one animation of
     * the given duration.
     */
    private void animatePicker(long duration, View view) {
        PropertyValuesHolder p = PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f);
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f);
        ObjectAnimator.ofPropertyValuesHolder(view, p, p1, p2).setDuration(duration).start();
    }

    public void setLoop(boolean isLoop) {
        yearPicker.setIsLoop(isLoop);
        monthPicker.setIsLoop(isLoop);
        dayPicker.setIsLoop(isLoop);

        hourPicker.setIsLoop(isLoop);
        minutePicker.setIsLoop(isLoop);
    }

    /**
     * A null or empty selectDate starts the choice at the range start; otherwise the string is
     * parsed with dateFormat.
     */
    public void show(String selectDate) {
        // A range whose end is not after its start shows nothing, so equal start and end dates
        // never open the popup.
        if (startCalendar.getTime().getTime() >= endCalendar.getTime().getTime()) return;
        computeRange();
        if (AppUtils.isEmpty(selectDate))
            selectedDate.setTime(startCalendar.getTime());
        else {
            selectedDate.setTime(DateUtil.parse(selectDate, dateFormat));
        }
        fillLists();
        bindListeners();
        dialog.show();
    }
}
