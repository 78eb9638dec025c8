/*
 * Holds the quick-note settings tip card: its title, its description, an ignore button and a
 * button leading to quick-note settings. Each view is found once and kept in a final field along
 * with the root view. It reports type code 5.
 */
package com.hihonor.notes.list.holder;

import android.view.View;

import com.hihonor.baselib.ui.TipsButton;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class QuickNoteSettingsTipsViewHolder extends NoteBaseHolder {
    public final View mItemView;
    public final HwTextView mTipsTitle;
    public final HwTextView mTipsDescription;
    public final TipsButton mTipsIgnore;
    public final TipsButton mTipsForwardQuickNoteSettings;

    public QuickNoteSettingsTipsViewHolder(View itemView) {
        super(itemView);
        this.mItemView = itemView;
        mTipsTitle = itemView.findViewById(R.id.tips_title);
        mTipsDescription = itemView.findViewById(R.id.tips_description);
        mTipsIgnore = itemView.findViewById(R.id.tips_ignore);
        mTipsForwardQuickNoteSettings = itemView.findViewById(R.id.tips_forward_settings);
    }

    @Override
    public void initItemType() {
        setItemType(5);
    }
}
