/*
 * Holds the row that groups notes in the older format. Its title is set once to a fixed string,
 * mNumberView is kept for the count, and two methods switch the whole row between enabled and
 * disabled. It reports type code 3.
 */
package com.hihonor.notes.list.holder;

import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class OldFormatNotesHolder extends NoteBaseHolder {
    public final View mContainer;
    public final View mItemView;
    public HwTextView mNumberView;

    public OldFormatNotesHolder(View itemView) {
        super(itemView);
        this.mItemView = itemView;
        HwTextView titleView = itemView.findViewById(R.id.item_title);
        titleView.setText(R.string.hn_notepad_older_note);
        this.mNumberView = itemView.findViewById(R.id.item_count);
        this.mContainer = itemView.findViewById(R.id.item_old_container);
    }
    @Override
    public void initItemType() {
        setItemType(3);
    }

    public void setOldFormatItemDisabled(){
        if (this.mItemView != null) {
            this.mItemView.setEnabled(false);
            // Alpha 0.38 dims the disabled row; setOldFormatItemEnbled restores full opacity with
            // 1.
            this.mItemView.setAlpha(0.38f);
        }
    }

    public void setOldFormatItemEnbled(){
        if (this.mItemView != null) {
            this.mItemView.setEnabled(true);
            this.mItemView.setAlpha(1f);
        }
    }
}
