/*
 * Holder for the cloud backup tip card, with item type 6 matching CloudTipsData. It finds the
 * ignore and go-to-settings text views, the card layout and the message text once. The message
 * view is private and is reached only through getContentView.
 */
package com.hihonor.notes.list.holder;

import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class CloudTipsViewHolder extends NoteBaseHolder {

    public final View mItemView;

    public final HwTextView mCloudTipsIgnore;
    public final HwTextView mTipsForwardCloudSettings;

    public final View mListCard;

    private HwTextView mContentView;

    public CloudTipsViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        mCloudTipsIgnore = itemView.findViewById(R.id.tips_cloud_ignore);
        mTipsForwardCloudSettings = itemView.findViewById(R.id.tips_cloud_forward_settings);
        mContentView = itemView.findViewById(R.id.cloud_tips_textview);
        mListCard = itemView.findViewById(R.id.tips_cardlayout);
    }

    public HwTextView getContentView() {
        return mContentView;
    }

    @Override
    public void initItemType() {
        setItemType(6);
    }
}
