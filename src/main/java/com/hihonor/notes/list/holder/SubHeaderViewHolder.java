/*
 * Holds a list subheader row: a left title view and three right icons found by id. When a recycler
 * view is given, the row's start padding is shifted against the list's left padding. The
 * magic-search flag decides the reported item type, 13 or 12.
 */
package com.hihonor.notes.list.holder;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeaderImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class SubHeaderViewHolder extends NoteBaseHolder {
    public HwTextView mSearchResult;
    public HwSubHeaderImageView mSearchArrow;
    public HwSubHeaderImageView mRightIcon1;
    public HwSubHeaderImageView mRightIcon2;

    private boolean mIsMagicSearch;

    public SubHeaderViewHolder(View itemView, boolean isMagicSearch, ViewGroup recyclerView) {
        super(itemView);
        mSearchResult = itemView.findViewById(R.id.hwsubheader_title_left);
        mSearchArrow = itemView.findViewById(R.id.hwsubheader_right_icon3);
        mRightIcon1 = itemView.findViewById(R.id.hwsubheader_right_icon1);
        mRightIcon2 = itemView.findViewById(R.id.hwsubheader_right_icon2);
        mIsMagicSearch = isMagicSearch;
        // When no recycler view is given, the row keeps the padding from its layout.
        if (recyclerView != null) {
            Resources res = itemView.getResources();
            int padding = res.getDimensionPixelSize(R.dimen.dimen_12dp);
            // The header's start padding makes up the difference between 12dp and the list's own
            // left padding. It is zero when the list padding is larger.
            int padding0 = Math.max(0, padding - recyclerView.getPaddingLeft());
            itemView.setPaddingRelative(padding0, 0, 0, 0);
        }
    }

    @Override
    public void initItemType() {
        // The flag is read when this runs, so calling setIsMagicSearch beforehand changes the
        // reported type.
        if (mIsMagicSearch) {
            this.setItemType(13);
        } else {
            this.setItemType(12);
        }
    }

    public boolean isMagicSearch() {
        return mIsMagicSearch;
    }

    public void setIsMagicSearch(boolean magicSearch) {
        this.mIsMagicSearch = magicSearch;
    }
}
