/* Stand-in for the UI kit's phone date-and-time picker dialog (outside code, not served): the kit's
 * com.hihonor.uikit.hwdateandtimepicker.widget.HwDateAndTimePickerDialog with its constructor. */
package com.hihonor.uikit.phone.hwdateandtimepicker.widget;

import android.content.Context;

public class HwDateAndTimePickerDialog extends com.hihonor.uikit.hwdateandtimepicker.widget.HwDateAndTimePickerDialog {
    public HwDateAndTimePickerDialog(Context context, OnButtonClickCallback callback) {
        super(context, callback);
    }
}
