/*
 * Holds the add button and card layout of the add-card row, keeping the root view in mItemView; it
 * reports type code 14.
 */
package com.hihonor.notes.list.holder;

import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

/**
 * add card
 */
public class NoteCardAddViewHolder extends NoteBaseHolder {
    public HwButton addButton;
    public HnListCardLayout hnListCardLayout;
    public View mItemView;
    public NoteCardAddViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        addButton = itemView.findViewById(R.id.notepad_card_add_item_addButton);
        hnListCardLayout = itemView.findViewById(R.id.notepad_card_add_item);
    }

    @Override
    public void initItemType() {
        setItemType(14);
    }

}
