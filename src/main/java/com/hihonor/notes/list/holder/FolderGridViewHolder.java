/*
 * Holds the views of one folder card in grid mode and gives it a spring press animation. Each
 * holder owns its own SpringAnimationManager, which the constructor binds to the grid container.
 * When the animation ends and the fragment has a pending status change, the whole adapter is
 * refreshed, so that refresh runs after the press effect finishes.
 */
package com.hihonor.notes.list.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.animation.SpringAnimationManager;
import com.hihonor.notepad.R;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.views.ShadowViewCard;
import com.hihonor.uikit.phone.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 *
 * 文件夹 四宫格格显示viewhiolder
 *
 */
public class FolderGridViewHolder extends NoteBaseHolder {
    private NotePadNewFragment mFragment;
    //动效相关
    private SpringAnimationManager mSpringAnimationManager = new SpringAnimationManager();
    private SpringAnimationManager.SpringAnimationCallback mSpringAnimationOprateImpl = new SpringAnimationManager.SpringAnimationCallback() {
        @Override
        public void onOperateBeforeAniStart() {

        }

        @Override
        public void onOperateAfterAniEnd() {
            // The refresh happens only when a fragment is attached, no batch animation is running
            // and a status change is flagged. Clearing the flag afterwards stops the next
            // animation end from refreshing again for the same change.
            if (mFragment != null && !mFragment.isBatchAniRunning() && mFragment.isStatusChange()) {
                if (mFragment.getRecyclerAdapter() != null) {
                    mFragment.getRecyclerAdapter().notifyDatasetChanged();
                }
                mFragment.setStatusChange(false);
            }
        }
    };
    public HwCardView gridContainer;
    public RelativeLayout itemWhole;
    public ImageView topIcon;
    public View selected_cover;
    public HwTextView folderTitle;
    public HwTextView folderCount;
    public View folderColorView;
    public RelativeLayout itemDateIcon;
    public HwCheckBox checkBox;
    public ShadowViewCard checkBoxBg;
    public LinearLayout textIconsContainer;

    public FolderGridViewHolder(View itemView, NotePadNewFragment fragment) {
        super(itemView);
        mFragment = fragment;
        gridContainer = itemView.findViewById(R.id.grid_container);
        //动效绑定
        if (mSpringAnimationManager != null) {
            mSpringAnimationManager.bindSpringTouch(itemView, gridContainer, mSpringAnimationOprateImpl);
        }

        itemWhole = itemView.findViewById(R.id.item_whole);
        topIcon = itemView.findViewById(R.id.item_icon_top);
        selected_cover = itemView.findViewById(R.id.grid_view_selected_cover);
        folderTitle = itemView.findViewById(R.id.folder_title);
        folderCount = itemView.findViewById(R.id.folder_count);
        folderColorView = itemView.findViewById(R.id.folder_color_view);
        itemDateIcon = itemView.findViewById(R.id.item_date_icon);

        checkBox = itemView.findViewById(R.id.checkbox_delete_item);
        checkBox.setNoAnimation(true);
        checkBoxBg = itemView.findViewById(R.id.check_box_background);
        textIconsContainer = itemView.findViewById(R.id.text_icons_container);
    }

    @Override
    public void initItemType() {
        setItemType(10);
    }


}
