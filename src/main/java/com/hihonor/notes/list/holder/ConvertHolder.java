/*
 * Holder for the old notes conversion row, with item type 4 like OldNotesConvertData. It sets the
 * header text once and opens the migration notice dialog when the convert view is tapped inside a
 * FolderManageActivity. Callers can also grey out the whole row or restore it.
 */
package com.hihonor.notes.list.holder;

import android.content.Context;
import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.notes.folder.ui.FolderManageActivity;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * this class for deal data convert
 */
public class ConvertHolder extends NoteBaseHolder {

    public final View mItemView;

    View mConvertView;

    HwTextView mHeaderView;

    public ConvertHolder(View itemView, Context context) {
        super(itemView);
        mItemView = itemView;
        mHeaderView = itemView.findViewById(R.id.header_view);
        mHeaderView.setText(R.string.old_note_convert_detail);
        mConvertView = itemView.findViewById(R.id.convert);
        mConvertView.setOnClickListener(view -> {
            // Any other context, including null, ignores the tap. The value 1 is passed to
            // showMigrationNoticeDialog unchanged.
            if (null == context || !(context instanceof FolderManageActivity)) {
                return;
            }
            ((FolderManageActivity) context).showMigrationNoticeDialog(1);
        });
    }

    @Override
    public void initItemType() {
        setItemType(4);
    }

    /**
     * Disabling both the row and the convert view stops taps on the button, and an alpha of 0.38
     * dims the row. setItemEnabled undoes both and restores full opacity at 1.0.
     */
    public void setItemDisabled() {
        if (mItemView != null) {
            mItemView.setEnabled(false);
            mConvertView.setEnabled(false);
            mItemView.setAlpha(0.38f);
        }
    }

    public void setItemEnabled() {
        if (mItemView != null) {
            mConvertView.setEnabled(true);
            mItemView.setEnabled(true);
            mItemView.setAlpha(1.0f);
        }
    }
}
