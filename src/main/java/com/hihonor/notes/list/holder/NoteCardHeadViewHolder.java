/*
 * Header row whose title is set once, at construction, to a fixed string resource; it reports type
 * code 21.
 */
package com.hihonor.notes.list.holder;

import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class NoteCardHeadViewHolder  extends NoteBaseHolder{
    public HwTextView hwTextView;

    public NoteCardHeadViewHolder(View view) {
        super(view);
        hwTextView = view.findViewById(R.id.tag_header);
        hwTextView.setText(R.string.note_file_card_center_contain_card_note);
    }
    @Override
    public void initItemType() {
        setItemType(21);
    }
}
