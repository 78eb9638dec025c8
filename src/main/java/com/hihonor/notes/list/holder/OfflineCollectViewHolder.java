/*
 * Holds the plain offline-collect row, which looks up the same ids as the tips holder but keeps
 * only the container, the collect card and its title. It reports type code 2.
 */
package com.hihonor.notes.list.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.baselib.ui.NoteSwipeItem;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class OfflineCollectViewHolder extends NoteBaseHolder {

    public final View mItemView;
    public final LinearLayout mOfflineCollectTipsCard;
    public final NoteSwipeItem mOfflineCollectCard;
    public final HwTextView mOfflineCollectTitle;

    public OfflineCollectViewHolder(View itemView) {
        super(itemView);
        this.mItemView = itemView;
        mOfflineCollectTipsCard = itemView.findViewById(R.id.offline_collect_tips_card);
        mOfflineCollectCard = itemView.findViewById(R.id.offline_collect_card);
        mOfflineCollectTitle = itemView.findViewById(R.id.offline_collect_title);
        // Start and end padding are zeroed while top and bottom keep their values; being relative,
        // the change follows the text direction. The container is then made GONE, so it takes no
        // space in the row.
        mOfflineCollectTipsCard.setPaddingRelative(0,mOfflineCollectTipsCard.getPaddingTop(),
                0,mOfflineCollectTipsCard.getPaddingBottom());
        mOfflineCollectTipsCard.setVisibility(View.GONE);
    }

    @Override
    public void initItemType() {
        setItemType(2);
    }
}
