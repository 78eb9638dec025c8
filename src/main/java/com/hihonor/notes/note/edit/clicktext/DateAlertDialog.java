package com.hihonor.notes.note.edit.clicktext;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.notepad.R;

import java.util.ArrayList;

public class DateAlertDialog extends BaseAlertDialog {
    private final String mText;
    private final boolean mIsDeleted;

    public DateAlertDialog(String text, Context context, boolean isDeleted) {
        super(text, context);
        this.mText = text;
        this.mIsDeleted = isDeleted;
    }

    @Override
    protected String getCopiedString() {
        if (TextUtils.isEmpty(this.mText)) {
            return "";
        }
        String text = this.mText;
        // Starting from index 0, the substring is the whole text.
        return NotesUtils.safeSubstring(text, 0, text.length());
    }

    @Override
    protected ArrayList<Integer> getOperations(Context context) {
        ArrayList<Integer> operations = new ArrayList<>();
        long[] times = CommonUtils2.parseDateTimes(this.mText);
        int[] dateTypes = CommonUtils2.parseDateTypes(this.mText);
        if (PackageUtils.isCalendarInstalled(context)) {
            operations.add(Integer.valueOf(R.string.Dialog_add_event_to_calendar));
        }
        boolean isFuture = times.length > 0 && times[0] > System.currentTimeMillis();
        boolean isTodayDate = dateTypes != null && dateTypes.length > 0 && dateTypes[0] == 1 && times.length > 0
                && DateUtils.isToday(times[0]);
        if ((isFuture || isTodayDate) && CommonUtils2.isPackageInstalled(context, "com.hihonor.calendar")) {
            operations.add(Integer.valueOf(R.string.create_calendar_to_do));
        }
        // Copy is always added, so the menu is never empty.
        operations.add(Integer.valueOf(R.string.OverFlowMenu_NoteDetail_KeyWordCopyToClipboard));
        // Deleted notes get no edit row.
        if (!this.mIsDeleted) {
            operations.add(Integer.valueOf(R.string.audio_perform_spinner_list_edit_btn));
        }
        return operations;
    }

    @Override
    protected String getShowingTitle() {
        if (TextUtils.isEmpty(this.mText)) {
            return "";
        }
        String text = this.mText;
        return NotesUtils.safeSubstring(text, 0, text.length());
    }
}
