/*
 * Holds the views of one note card in the grid layout: the thumbnail area with its cover and
 * shadow, the title, body and summary text, the date row, status icons, the checkbox and the
 * bottom icon strip. The constructor binds a spring-touch animation to the card content view.
 * Before the animation starts, its callback records the card's on-screen rectangle in clickRect.
 * After the animation ends, it runs the Runnable the caller supplied. Unlike the list and folder
 * holders, it adds no drag edge for swipe actions.
 */
package com.hihonor.notes.list.holder;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.animation.SharedAnimationHolder;
import com.hihonor.baselib.animation.SpringAnimationManager;
import com.hihonor.baselib.ui.NoteGridItem;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.GridImageView;
import com.hihonor.notes.note.edit.webview.BigGridItemBottomView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class GridViewHolder extends NoteBaseHolder {
    public NoteGridItem swipelayout;
    public View cardContentView;
    public LinearLayout itemContentContainer;
    public RelativeLayout imageThumbLayout;
    public ConstraintLayout imageThumbConstraintLayout;/*隐藏容器*/
    public RelativeLayout imageThumbCover;/*隐藏蒙层*/
    public GridImageView imageThumb;/*折叠图片*/
    public HwTextView title;/*标题*/
    public HwTextView noteContent;
    public HwTextView noteContentSummary;/*文本内容*/
    public LinearLayout itemDateIcon;/*时间日期*/
    public HwCheckBox checkBox;
    public BigGridItemBottomView mGridItemIconView; /*图标容器*/

    public LinearLayout textIconsContainer;/*溢出靠右容器*/
    public ImageView lockIcon;/*锁图标*/
    public HwImageView audioIcon; /*音频标识*/
    public HwTextView audioCountText;
    public HwImageView noteTypeIconCenter;
    public HwImageView mImageThumbShadow;

    /**
     * Card bounds in screen coordinates from the last press; null until the first animation start,
     * then replaced with a fresh Rect on each one.
     */
    public Rect clickRect;
    public int imageThumbWidth = 0;

    public GridViewHolder(View itemView, Runnable operateAfterAniEnd) {
        super(itemView);
        swipelayout = itemView.findViewById(R.id.swipelayout);
        cardContentView = itemView.findViewById(R.id.card_content_view);
        //绑定动效并设置事件监听
        SharedAnimationHolder.getInstance().bindSpringTouch(itemView, cardContentView, new SpringAnimationManager.SpringAnimationCallback() {
            @Override
            public void onOperateBeforeAniStart() {
                // getGlobalVisibleRect covers only the visible part, so a card half scrolled off
                // screen yields a rectangle clipped to its visible half.
                if(null != cardContentView){
                    clickRect = new Rect();
                    cardContentView.getGlobalVisibleRect(clickRect);
                }
            }
            @Override
            public void onOperateAfterAniEnd() {
                operateAfterAniEnd.run();
            }
        });


        // 内容容器
        itemContentContainer = (LinearLayout) itemView.findViewById(R.id.item_content_container);
        //图片容器
        imageThumbLayout = itemView.findViewById(R.id.image_thumb_layout);
        //隐藏容器
        imageThumbConstraintLayout = itemView.findViewById(R.id.image_thumb_constraint_layout);
        // 蒙层
        imageThumbCover = itemView.findViewById(R.id.image_thumb_cover);
        // 折叠图片
        imageThumb = itemView.findViewById(R.id.image_thumb);
        // 标题
        title = itemView.findViewById(R.id.item_title);
        // 文本
        noteContent = itemView.findViewById(R.id.item_content);
        // 文本总结
        noteContentSummary = itemView.findViewById(R.id.content_summary);
        // 时间
        itemDateIcon = itemView.findViewById(R.id.item_date_icon);
        // 多选模式下选框
        checkBox = (HwCheckBox) itemView.findViewById(R.id.checkbox_delete_item);
        // State changes of the checkbox are drawn without the checkbox animation.
        checkBox.setNoAnimation(true);
        // 右侧容器
        textIconsContainer = itemView.findViewById(R.id.text_icons_container);
        // 右侧靠右图标
        lockIcon = (ImageView) itemView.findViewById(R.id.item_icon_lock);
        audioIcon = (HwImageView) itemView.findViewById(R.id.item_icon_record_center);
        audioCountText = (HwTextView) itemView.findViewById(R.id.item_icon_record_center_text);
        noteTypeIconCenter= itemView.findViewById(R.id.item_icon_note_type_center);
        mGridItemIconView = itemView.findViewById(R.id.item_label_icon);
        mImageThumbShadow = itemView.findViewById(R.id.image_thumb_shadow);
    }


    @Override
    public void initItemType() {
        // Type code 15 marks grid note cards.
        setItemType(15);
    }

}
