/*
 * Holds the offline-collect tips card. Its views are the tips container, the swipeable collect
 * card, ignore and action buttons held as text views, the tips title, a risk note and the collect
 * title. Each view is found once in the constructor and stored in a final field, so the set of
 * views stays fixed for the holder's life. It reports type code 1.
 */
package com.hihonor.notes.list.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.baselib.ui.NoteSwipeItem;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class OfflineCollectTipsViewHolder extends NoteBaseHolder {

    public final View mItemView;

    public final LinearLayout mOfflineCollectTipsCard;
    public final NoteSwipeItem mOfflineCollectCard;
    public final HwTextView mOfflineCollectIgnore;
    public final HwTextView mOfflineCollectButton;
    public final HwTextView mOfflineCollectTipsTitle;
    public final HwTextView mRiskTips;
    public final HwTextView mOfflineCollectTitle;

    public OfflineCollectTipsViewHolder(View itemView) {
        super(itemView);
        this.mItemView = itemView;
        mOfflineCollectTipsCard = itemView.findViewById(R.id.offline_collect_tips_card);
        mOfflineCollectCard = itemView.findViewById(R.id.offline_collect_card);
        mOfflineCollectIgnore = itemView.findViewById(R.id.offline_collect_ignore);
        mOfflineCollectButton = itemView.findViewById(R.id.offline_collect_button);
        mOfflineCollectTipsTitle = itemView.findViewById(R.id.offline_collect_tips_title);
        mRiskTips = itemView.findViewById(R.id.offline_collect_risk_tips);
        mOfflineCollectTitle = itemView.findViewById(R.id.offline_collect_title);
    }

    @Override
    public void initItemType() {
        // Type code 1, while the plain offline-collect holder uses 2.
        setItemType(1);
    }

}
