/*
 * Divider row that exposes only the left subheader title view, whose text this class leaves unset;
 * it reports type code 8.
 */
package com.hihonor.notes.list.holder;

import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class NoteDividerViewHolder extends NoteBaseHolder{

    public HwTextView mNoteDividerText;

    public NoteDividerViewHolder(View view) {
        super(view);
        mNoteDividerText = view.findViewById(R.id.hwsubheader_title_left);
    }

    @Override
    public void initItemType() {
        setItemType(8);
    }
}
