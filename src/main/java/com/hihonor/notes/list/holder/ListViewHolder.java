/*
 * Holds the views of one note row in the list layout and wires its behaviour when built. It
 * attaches the swipe panel to the end edge, except when built in FolderManageActivity. While the
 * fragment is in long-click mode, it records the full cover's width into longclickWidth. It also
 * sizes the type-icon column from the height of two lines of the hidden content text. getItemWidth
 * and getSwipeLayoutIsOpen expose the recorded width and whether the swipe panel is fully open.
 */
package com.hihonor.notes.list.holder;

import android.content.Context;
import android.graphics.Rect;
import android.text.StaticLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.ui.NoteSwipeItem;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.folder.ui.FolderManageActivity;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class ListViewHolder extends BaseListViewHolder {
    public View cardContainerView;
    public LinearLayout bottomview;
    public RelativeLayout imageThumbLayout;
    public HwImageView imageThumb;
    public ImageView imageThumbMask;
    public ImageView videoThumbIcon;
    public NoteSwipeItem swipelayout;
    public ImageView imgPinToTopCover;
    /*收藏*/
    public ImageView imgFavoriteCover;
    /*单个删除*/
    public ImageView imgDeleteCover;
    public RelativeLayout listTitleContentContainer;
    public LinearLayout itemIconTypeLL;
    public HwTextView noteFolderName;
    public HwTextView noteTime;
    public HwImageView folderIcon;
    public HwImageView imgTagCover;
    public HwTextView title;
    public HwTextView noteContent;
    public HwTextView noteContentHide;
    public ImageView favouriteIcon;
    public ImageView noteTypeIcon;
    public ImageView topIcon;
    public ImageView lockIcon;
    public ImageView syncIcon;

    public HwCheckBox checkBox;

    public View gridCoverBg;
    public Rect clickRect;
    /**
     * Width of the full cover captured during long-click mode; 0 until then, and left at its last
     * value afterwards.
     */
    public int longclickWidth;



    public ListViewHolder(View itemView, Context mContext) {
        super(itemView);
        cardContainerView = itemView.findViewById(R.id.list_card_container);
        bottomview = (LinearLayout) itemView.findViewById(R.id.swip_bottom);
        imageThumbLayout = itemView.findViewById(R.id.image_thumb_layout);
        imageThumb = itemView.findViewById(R.id.list_image_thumb);
        imageThumbMask = itemView.findViewById(R.id.image_thumb_mask);
        videoThumbIcon = itemView.findViewById(R.id.video_button);
        swipelayout = itemView.findViewById(R.id.swipelayout);
        // 置顶蒙层
        imgPinToTopCover = (ImageView) itemView.findViewById(R.id.img_pin_top_cover);
        // 内容容器
        listTitleContentContainer = itemView.findViewById(R.id.title_content_container);
        itemIconTypeLL = itemView.findViewById(R.id.item_icon_type_ll);
        // 所属文件夹
        noteFolderName = (HwTextView) itemView.findViewById(R.id.notepad_list_item_folderName);
        // 时间
        noteTime = (HwTextView) itemView.findViewById(R.id.notepad_list_item_time);
        folderIcon = itemView.findViewById(R.id.list_folder_icon);
        // Rows built with a FolderManageActivity context get no drag edge, reveal listener or
        // click-to-close setting for the swipe panel.
        if (!(mContext instanceof FolderManageActivity)) {
            // Right-to-left languages attach the panel to the left edge, all others to the right,
            // keeping it on the end side of the row.
            if (NotesUtils.isRtlLanguage(mContext)) {
                swipelayout.addDrag(HnSwipeLayout.DragEdge.Left, bottomview);
            } else {
                swipelayout.addDrag(HnSwipeLayout.DragEdge.Right, bottomview);
            }

            swipelayout.addRevealListener(R.id.swip_bottom,
                new HnSwipeLayout.OnRevealListener() {
                    @Override
                    public void onReveal(View child, HnSwipeLayout.DragEdge edge, float fraction,
                        int distance) {

                    }
                });

            swipelayout.setClickToClose(true);
        }
        imgTagCover = (HwImageView) itemView.findViewById(R.id.img_tag_cover);
        imgFavoriteCover = (ImageView) itemView.findViewById(R.id.img_favorite_cover);
        imgDeleteCover = (ImageView) itemView.findViewById(R.id.img_delete_cover);
        // 标题
        title = (HwTextView) itemView.findViewById(R.id.item_title);
        // 文本内容
        noteContent = (HwTextView) itemView.findViewById(R.id.item_content);
        // 文本内容隐藏
        noteContentHide= (HwTextView) itemView.findViewById(R.id.item_content_hide);
        // 收藏
        favouriteIcon = (ImageView) itemView.findViewById(R.id.item_icon_favourite);
        // 笔记类型
        noteTypeIcon = (ImageView) itemView.findViewById(R.id.item_icon_type);
        // 置顶
        topIcon = (ImageView) itemView.findViewById(R.id.item_icon_top);
        // 锁
        lockIcon = (ImageView) itemView.findViewById(R.id.item_icon_lock);
        // 同步标记
        syncIcon = (ImageView) itemView.findViewById(R.id.item_icon_sync);
        // 多选模式下选择框
        checkBox = (HwCheckBox) itemView.findViewById(R.id.checkbox_delete_item);
        checkBox.setNoAnimation(true);
        // 全覆盖蒙层
        gridCoverBg = itemView.findViewById(R.id.list_view_cover);
        // Fires on every relayout of the cover but stores its width only in long-click mode, so
        // the value reflects the last layout seen in that mode.
        gridCoverBg.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                if(NotePadNewFragment.getLongClickMode()){
                    setLongclikItemWidth(gridCoverBg.getWidth());
                }


            }
        });
        // findViewById returns null when an id is not in the inflated layout, so both views are
        // null-checked; if either is missing, the icon column keeps the height from its layout.
        if (noteContentHide != null) {
            // 图标容器高度取两行文本高度的一半
            StaticLayout textlayout = CommonUtils2.getTextLayout(noteContentHide, 1, 2);
            if (textlayout != null && itemIconTypeLL != null) {
                int textLineHeight = textlayout.getLineBottom(1) - textlayout.getLineTop(
                    0) + textlayout.getBottomPadding() - textlayout.getTopPadding();
                // The existing LayoutParams object is edited and then set back, so the view
                // requests a new layout with the new height.
                ViewGroup.LayoutParams layoutParams = itemIconTypeLL.getLayoutParams();
                layoutParams.height = textLineHeight / 2;
                itemIconTypeLL.setLayoutParams(layoutParams);
            }
        }

    }

    @Override
    public void initItemType() {
        // Type code 19 marks list note rows.
        setItemType(19);
    }


    public int getItemWidth(){
        return longclickWidth;
    }
    /**
     * True only when the swipe layout's status is Open; any other status returns false.
     */
    public boolean getSwipeLayoutIsOpen(){
        return swipelayout.getOpenStatus() == HnSwipeLayout.Status.Open;
    }

    public void setLongclikItemWidth(int width) {
        longclickWidth = width;
    }
}
