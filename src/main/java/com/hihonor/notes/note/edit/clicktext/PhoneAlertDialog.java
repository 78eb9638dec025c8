/*
 * Offers call, message, copy, contact and edit actions for a phone number found in note text. The
 * number is stored with a tel: scheme, which dialing uses, and the title and the copied text drop
 * those four characters again.
 */
package com.hihonor.notes.note.edit.clicktext;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.notepad.R;

import java.util.ArrayList;

public class PhoneAlertDialog extends BaseAlertDialog {
    private final String mText;
    private final boolean mIsDeleted;

    public PhoneAlertDialog(String number, Context context, boolean isDeleted) {
        super("tel:" + number, context);
        this.mText = "tel:" + number;
        this.mIsDeleted = isDeleted;
    }

    // Skips the "tel:" prefix
    @Override
    protected String getCopiedString() {
        if (TextUtils.isEmpty(this.mText)) {
            return "";
        }
        String text = this.mText;
        // Example: tel:123 gives 123, starting at index 4.
        return NotesUtils.safeSubstring(text, 4, text.length());
    }

    @Override
    protected ArrayList<Integer> getOperations(Context context) {
        ArrayList<Integer> operations = new ArrayList<>();
        // The call and message rows require that isFullFeatureDevice is false and that both the
        // phone and contacts apps are installed. Call also needs isSyncAllowed to be false, and
        // message needs the messaging app.
        if (!NotesUtils.isFullFeatureDevice(context) && PackageUtils.isPhoneInstalled(context) && PackageUtils.isContactsInstalled(context)) {
            if (!NotesUtils.isSyncAllowed(context)) {
                operations.add(Integer.valueOf(R.string.OverFlowMenu_NoteDetail_KeyWordCall));
            }
            if (PackageUtils.isMmsInstalled(context)) {
                operations.add(Integer.valueOf(R.string.OverFlowMenu_NoteDetail_KeyWordSendMessage));
            }
        }
        // Copy is always added, so the menu is never empty.
        operations.add(Integer.valueOf(R.string.OverFlowMenu_NoteDetail_KeyWordCopyToClipboard));
        if (PackageUtils.isContactsInstalled(context)) {
            operations.add(Integer.valueOf(R.string.OverFlowMenu_NoteDetail_KeyWordCreateNewContact));
            operations.add(Integer.valueOf(R.string.OverFlowMenu_NoteDetail_KeyWordSaveExistingContact));
        }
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
        return NotesUtils.safeSubstring(text, 4, text.length());
    }
}
