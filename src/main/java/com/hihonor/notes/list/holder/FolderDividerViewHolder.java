/*
 * Holder for the folder section title row, with item type 7 as reported by FolderDividerData. It
 * finds the content layout, the subheading title and the arrow image once for later binding.
 */
package com.hihonor.notes.list.holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 展开收起文件夹ViewHolder
 */
public class FolderDividerViewHolder extends NoteBaseHolder {
    public RelativeLayout mContentLayout;
    public HwTextView mSubHeadTitle;
    public HwImageView mArrowImg;

    public FolderDividerViewHolder(View itemView) {
        super(itemView);
        mContentLayout = itemView.findViewById(R.id.content_layout);
        mSubHeadTitle = itemView.findViewById(R.id.tag_header);
        mArrowImg = itemView.findViewById(R.id.arrow_img);
    }

    @Override
    public void initItemType() {
        setItemType(7);
    }
}
