/* Stand-in for the UI kit's date-and-time picker (outside code, not served): the framework's DatePicker (spinner
 * form) above its TimePicker, with the kit's read-out of the picked year, month (0-11, as Calendar), day, hour and
 * minute. */
package com.hihonor.uikit.hwdateandtimepicker.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

public class HwDateAndTimePicker extends LinearLayout {
    private final DatePicker datePicker;

    private final TimePicker timePicker;

    public HwDateAndTimePicker(Context context) {
        this(context, null);
    }

    public HwDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        addView(datePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(timePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public int getYear() {
        return datePicker.getYear();
    }

    public int getMonth() {
        return datePicker.getMonth();
    }

    public int getDayOfMonth() {
        return datePicker.getDayOfMonth();
    }

    public int getHour() {
        return timePicker.getHour();
    }

    public int getMinute() {
        return timePicker.getMinute();
    }

    public void updateDate(int year, int month, int dayOfMonth, int hour, int minute) {
        datePicker.updateDate(year, month, dayOfMonth);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
    }

    /** The earliest day that can be picked, in milliseconds. */
    public void setMinDate(long minDate) {
        datePicker.setMinDate(minDate);
    }
}
