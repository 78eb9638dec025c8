/* Stand-in for the UI kit's date-and-time picker dialog (outside code, not served): an AlertDialog holding an
 * HwDateAndTimePicker, with OK and Cancel buttons that hand the picker to the caller's callback. The kit's lunar
 * calendar and five-minute steps belong to its own wheels and are not rebuilt: the framework pickers show the
 * Gregorian calendar minute by minute. */
package com.hihonor.uikit.hwdateandtimepicker.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class HwDateAndTimePickerDialog extends AlertDialog {
    /** Told which button closed the dialog, with the picker to read the chosen time from. */
    public interface OnButtonClickCallback {
        void onPositiveButtonClick(HwDateAndTimePicker view);

        void onNegativeButtonClick(HwDateAndTimePicker view);
    }

    private final HwDateAndTimePicker picker;

    private GregorianCalendar earliest;

    public HwDateAndTimePickerDialog(Context context, OnButtonClickCallback callback) {
        super(context);
        picker = new HwDateAndTimePicker(context);
        setView(picker);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(android.R.string.ok), (dialog, which) -> {
            clampToEarliest();
            if (callback != null) {
                callback.onPositiveButtonClick(picker);
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (dialog, which) -> {
            if (callback != null) {
                callback.onNegativeButtonClick(picker);
            }
        });
    }

    /**
     * The bound the callers set: the earliest time that may be picked (the note's reminder must lie after it). The
     * framework picker bounds whole days; a time on that day before the bound is raised to it when OK is pressed.
     */
    public void setCustomArbitraryUpperBounds(GregorianCalendar bound) {
        earliest = bound;
        if (bound != null) {
            GregorianCalendar day = new GregorianCalendar(bound.get(Calendar.YEAR), bound.get(Calendar.MONTH),
                    bound.get(Calendar.DAY_OF_MONTH));
            picker.setMinDate(day.getTimeInMillis());
        }
    }

    private void clampToEarliest() {
        if (earliest == null) {
            return;
        }
        GregorianCalendar picked = new GregorianCalendar(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(),
                picker.getHour(), picker.getMinute());
        if (picked.before(earliest)) {
            picker.updateDate(earliest.get(Calendar.YEAR), earliest.get(Calendar.MONTH),
                    earliest.get(Calendar.DAY_OF_MONTH), earliest.get(Calendar.HOUR_OF_DAY), earliest.get(Calendar.MINUTE));
        }
    }

    /** Five-minute steps are the kit's wheel's; the framework picker steps by one minute. */
    public void setIsMinuteIntervalFiveMinute(boolean isFiveMinute) {
    }

    /** The lunar calendar is the kit's wheel's; the framework picker shows the Gregorian one. */
    public void setIsLunarTime(boolean isLunar) {
    }

    /** The lunar calendar is the kit's wheel's; there is no lunar switch to offer. */
    public void setIsLunarEnabled(boolean isEnabled) {
    }

    public void updateDate(int year, int month, int dayOfMonth, int hour, int minute) {
        picker.updateDate(year, month, dayOfMonth, hour, minute);
    }
}
