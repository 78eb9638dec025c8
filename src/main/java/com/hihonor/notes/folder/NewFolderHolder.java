/*
 * Row holder that looks up the layouts and the create/edit text view of the new-folder entry.
 */
package com.hihonor.notes.folder;

import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.notepad.R;
import com.hihonor.notes.folder.holder.BaseHolder;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class NewFolderHolder extends BaseHolder {
    /**
     * 创建/编辑文件夹文本
     */
    public HwTextView mCreateEditTextView;

    /**
     * 内容linearlayout
     */
    public LinearLayout mContentLinearLayout;

    /**
     * 内容layout
     */
    public LinearLayout mContentLayout;

    /**
     * NewFolderHolder構造函數
     *
     * @param itemView View
     */
    public NewFolderHolder(View itemView) {
        super(itemView);

        // A null view leaves all three fields null.
        if (itemView == null) {
            return;
        }

        // mContentLinearLayout is bound to content_layout and mContentLayout to
        // content_linear_layout.
        mContentLinearLayout = itemView.findViewById(R.id.content_layout);
        mContentLayout = itemView.findViewById(R.id.content_linear_layout);
        mCreateEditTextView = itemView.findViewById(R.id.create_edit_folder_text);
    }
}
