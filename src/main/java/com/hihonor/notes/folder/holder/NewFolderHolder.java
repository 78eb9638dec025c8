/*
 * Holds a list row and finds its create_edit_folder_text view once so callers reach it as
 * mFolderTitle; view must be non-null.
 */
package com.hihonor.notes.folder.holder;

import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class NewFolderHolder extends BaseHolder {
    public HwTextView mFolderTitle;

    public NewFolderHolder(View view) {
        super(view);
        mFolderTitle = (HwTextView) view.findViewById(R.id.create_edit_folder_text);
    }
}
