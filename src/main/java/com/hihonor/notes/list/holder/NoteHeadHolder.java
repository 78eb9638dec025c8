/*
 * Section header row that exposes its content layout, title text and arrow image without
 * configuring any of them itself; it reports type code 0.
 */
package com.hihonor.notes.list.holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class NoteHeadHolder extends NoteBaseHolder{
    public HwTextView mSubHeadTitle;
    public RelativeLayout mContentLayout;
    public HwImageView mArrowImg;
    public NoteHeadHolder(View view) {
        super(view);
        mContentLayout = view.findViewById(R.id.content_layout);
        mSubHeadTitle = view.findViewById(R.id.tag_header);
        mArrowImg=view.findViewById(R.id.arrow_img);
    }

    @Override
    public void initItemType() {
        setItemType(0);
    }
}
