/*
 * Holds the views of one large grid note card and wires its press animation. The constructor finds
 * each child view once, binds a spring touch animation to the card content through the shared
 * SharedAnimationHolder, and sets the thumbnail crop to suit the screen shape. The public fields
 * expose those views to whoever binds note data. setBackgroundRadius may be called later to round
 * the card's corners.
 */
package com.hihonor.notes.list.holder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.animation.SharedAnimationHolder;
import com.hihonor.baselib.animation.SpringAnimationManager;
import com.hihonor.baselib.ui.NoteGridItem;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.BigGridImageView;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.webview.BigGridItemBottomView;
import com.hihonor.uikit.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 *
 * 四宫格view
 *
 */
public class BigGridViewHolder extends NoteBaseHolder {
    public View bigGridItemView;
    public NoteGridItem swipelayout;
    public View cardContentView;
    public BigGridItemBottomView mBigGridItemBottomView;
    public BigGridItemBottomView mBigGridItemBottomViewVertical;
    public View selected_cover;

    public RelativeLayout imageThumbLayout;
    public BigGridImageView imageThumb;
    public ImageView imageThumbMask;
    public ImageView videoThumbIcon;
    public HwTextView title;
    public HwTextView noteContent;
    public HwCheckBox checkBox;
    /**
     * Screen coordinates of the card content. A new Rect is created each time the press animation
     * is about to start, and the field stays null until then unless it is set from outside.
     */
    public Rect clickRect;
    public LinearLayout textIconsContainer;
    public ViewStub viewStubVideo;
    public ImageView folderIcon;
    public HwTextView folderAndSourceName;
    public HwTextView timeContent;
    public RelativeLayout bigVideoView;

    public int itemWidth;

    public BigGridViewHolder(View itemView, Context context, Runnable operateAfterAniEnd) {
        super(itemView);
        bigGridItemView = itemView;
        swipelayout = itemView.findViewById(R.id.swipelayout);
        cardContentView = itemView.findViewById(R.id.card_content_view);

        // The callback runs operateAfterAniEnd once the animation ends. That Runnable must not be
        // null, or the end of the animation throws a NullPointerException.
        SharedAnimationHolder.getInstance().bindSpringTouch(itemView, cardContentView,
                new SpringAnimationManager.SpringAnimationCallback() {
                    @Override
                    public void onOperateAfterAniEnd() {
                        operateAfterAniEnd.run();
                    }

                    @Override
                    public void onOperateBeforeAniStart() {
                        // getGlobalVisibleRect fills clickRect with the card's visible bounds in
                        // screen coordinates. They are captured before the animation begins.
                        if (cardContentView != null) {
                            clickRect = new Rect();
                            cardContentView.getGlobalVisibleRect(clickRect);
                        }
                    }
                });

        mBigGridItemBottomView = itemView.findViewById(R.id.item_label_icon);
        mBigGridItemBottomViewVertical = itemView.findViewById(R.id.item_label_icon_vertical);

        selected_cover = itemView.findViewById(R.id.grid_view_selected_cover);

        imageThumbLayout = itemView.findViewById(R.id.image_thumb_layout);
        imageThumb = itemView.findViewById(R.id.image_thumb);
        imageThumbMask = itemView.findViewById(R.id.image_thumb_mask);
        videoThumbIcon = itemView.findViewById(R.id.video_button);
        //四宫格平板支持 竖屏（宽折叠屏） 横屏都支持  图片裁剪
        if (CommonUtils2.isLargeScreen(context) || !CommonUtils2.isNarrowScreen(context)) {
            imageThumb.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        }
        title = itemView.findViewById(R.id.item_title);
        noteContent = itemView.findViewById(R.id.item_content);
        checkBox = itemView.findViewById(R.id.checkbox_delete_item);
        // The checkbox is set to change state without its own animation.
        checkBox.setNoAnimation(true);
        textIconsContainer = itemView.findViewById(R.id.text_icons_container);
        viewStubVideo = itemView.findViewById(R.id.grid_big_video);
        folderIcon = itemView.findViewById(R.id.item_folder_icon);
        folderAndSourceName = itemView.findViewById(R.id.item_folder_name_and_source_from);
        timeContent = itemView.findViewById(R.id.item_content_time);
    }


    @Override
    public void initItemType() {
        // 16 is the same code that NoteBigGridItemData returns, which pairs this holder with that
        // row type.
        setItemType(16);
    }

    public void setBackgroundRadius(int radius) {
        // Falls back to a fresh lookup when cardContentView is null. A missing view, or one that
        // is not an HwCardView, is left unchanged.
        View cardView = (cardContentView == null) ? itemView.findViewById(R.id.card_content_view) : cardContentView;
        if (cardView instanceof HwCardView) {
            ((HwCardView) cardView).setRadius(radius);
        }
    }
}
