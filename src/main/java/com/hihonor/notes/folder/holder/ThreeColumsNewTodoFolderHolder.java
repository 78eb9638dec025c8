/*
 * Turns the icon and label of a folder-list item into one button: a click on either reports a
 * folder-create event and then opens FolderCreateActivity with extras describing a new tag under
 * the preset parent.
 */
package com.hihonor.notes.folder.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.notepad.R;
import com.hihonor.notes.folder.FolderCreateActivity;
import com.hihonor.notes.report.ReportHelper;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * 三盒子布局新建待办类
 */
public class ThreeColumsNewTodoFolderHolder extends BaseHolder implements View.OnClickListener {
    private HwImageView mCreateEditView;
    private HwTextView mCreateEditTextView;
    private Context mContext;
    private LinearLayout contentLayout;

    public ThreeColumsNewTodoFolderHolder(View itemView) {
        super(itemView);
        // With a null view no fields are set and no click listener is attached, so the holder does
        // nothing.
        if (itemView == null) {
            return;
        }
        mContext = itemView.getContext();
        mCreateEditView = itemView.findViewById(R.id.create_edit_folder);
        mCreateEditTextView = itemView.findViewById(R.id.create_edit_folder_text);
        contentLayout = itemView.findViewById(R.id.content_linear_layout);
        // Zeroes the content layout's padding in all four directions; start and end follow the
        // layout direction.
        contentLayout.setPaddingRelative(0,0,0,0);
        mCreateEditTextView.setOnClickListener(this);
        mCreateEditView.setOnClickListener(this);
    }

    /**
     * Reporting happens before the launch. The extras (folder_type false, edit_type "newTag",
     * parent "presetFolder", KEY_NEW_FOLDER_TYPE 2) can only be found by the receiving activity
     * under these exact keys.
     */
    private void handleCreateFolder() {
        ReportHelper.reportFolderCreate(mContext, 2);
        Intent intent = new Intent(mContext, FolderCreateActivity.class);
        intent.putExtra("folder_type", false);
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("FOLDER_PARENTID", "presetFolder");
        intent.putExtra("KEY_NEW_FOLDER_TYPE", 2);
        mContext.startActivity(intent);
    }

    /**
     * The icon and the label share this listener, so both start the same creation flow.
     */
    @Override
    public void onClick(View view) {
        handleCreateFolder();
    }
}
