/*
 * Offers email, copy, contact and edit actions for an address found in note text. The address is
 * stored with a mailto: scheme so that sending opens it as a URI, while the title and the copied
 * text strip that scheme again.
 */
package com.hihonor.notes.note.edit.clicktext;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.notepad.R;

import java.util.ArrayList;

public class EmailAlertDialog extends BaseAlertDialog {
    private final String mText;
    private final boolean mIsDeleted;

    public EmailAlertDialog(String address, Context context, boolean isDeleted) {
        super("mailto:" + address, context);
        // Stores the same prefixed text the base class keeps, since the base field is private.
        this.mText = "mailto:" + address;
        this.mIsDeleted = isDeleted;
    }

    // Skips the "mailto:" prefix
    @Override
    protected String getCopiedString() {
        if (TextUtils.isEmpty(this.mText)) {
            return "";
        }
        String text = this.mText;
        return NotesUtils.safeSubstring(text, 7, text.length());
    }

    @Override
    protected ArrayList<Integer> getOperations(Context context) {
        ArrayList<Integer> operations = new ArrayList<>();
        if (PackageUtils.isEmailInstalled(context)) {
            operations.add(Integer.valueOf(R.string.OverFlowMenu_NoteDetail_KeyWordSendEmail));
        }
        operations.add(Integer.valueOf(R.string.OverFlowMenu_NoteDetail_KeyWordCopyToClipboard));
        // Both contact rows depend on the contacts app; new contact is listed before save to
        // existing.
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
        return NotesUtils.safeSubstring(text, 7, text.length());
    }
}
