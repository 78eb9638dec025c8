/*
 * Holds the views of one folder row in the notes list, looked up once by id when the holder is
 * built. The constructor also wires behaviour: it binds a spring-touch animation to the card
 * container and attaches the swipe panel to the end edge for the current text direction. It also
 * listens to layout changes of the full cover so that, while the fragment is in long-click mode,
 * the cover's width is stored in longclickWidth for getItemWidth to return. getSwipeLayoutIsOpen
 * reports whether the swipe panel is fully open.
 */
package com.hihonor.notes.list.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.animation.SharedAnimationHolder;
import com.hihonor.baselib.animation.SpringAnimationManager;
import com.hihonor.baselib.ui.NoteSwipeItem;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class FolderViewHolder extends  NoteBaseHolder{

    /*卡片/列表容器*/
    public View cardContainerView;
    public RelativeLayout titleContentContainer;
    public RelativeLayout folderCountContainer;
    public LinearLayout bottomview;
    public NoteSwipeItem swipelayout;
    /*长按蒙层*/
    public RelativeLayout gridCoverBg;
    /*置顶蒙层*/
    public ImageView imgPinToTopCover;
    /*编辑*/
    public ImageView imgEditCover;
    /*单个删除*/
    public ImageView imgDeleteCover;
    /*长摁选中标识*/
    public HwCheckBox checkBox;

    public ImageView imgFolderCover;
    /*置顶标识*/
    public ImageView topIcon;
    /*颜色视图*/
    public View folderColorView;
    /*文件夹标题*/
    public HwTextView folderTitle;
    /*文件夹包含文件数量*/
    public HwTextView folderCount;
    /*右箭头文件夹*/
    public ImageView folderCountArrow;


    /**
     * Cover width captured during long-click mode; it is 0 until the first such layout pass, and
     * it keeps its last value after that mode ends because nothing here resets it.
     */
    public int longclickWidth;

    public FolderViewHolder(View view, Context mContext,SpringAnimationManager.SpringAnimationCallback callback) {
        super(view);
        cardContainerView = view.findViewById(R.id.list_folder_card_container);
        checkBox = view.findViewById(R.id.checkbox_delete_item);
        checkBox.setNoAnimation(true);
        titleContentContainer = view.findViewById(R.id.folder_title_container);
        folderCountContainer = view.findViewById(R.id.folder_count_container);
        // Registers the item view with the shared spring-touch animation on the card container,
        // passing the caller's callback through so it receives the animation events.
        SharedAnimationHolder.getInstance().bindSpringTouch(view, cardContainerView, callback);
        // 左滑容器
        bottomview = (LinearLayout) view.findViewById(R.id.swip_bottom);
        swipelayout = view.findViewById(R.id.swipelayout);
        // 文件夹置顶蒙层
        imgPinToTopCover = (ImageView) view.findViewById(R.id.img_pin_top_cover);
        // 编辑状态
        imgEditCover =(ImageView) view.findViewById(R.id.img_edit_cover);
        imgFolderCover = (ImageView) view.findViewById(R.id.img_folder_cover);
        // 置顶标识
        topIcon = (ImageView) view.findViewById(R.id.item_icon_top);
        // 文件夹名称
        folderTitle = (HwTextView) view.findViewById(R.id.folder_title);
        // 文件夹包含文件数量
        folderCount = (HwTextView) view.findViewById(R.id.folder_count);
        // 右箭头
        folderCountArrow = (ImageView) view.findViewById(R.id.folder_count_arrow);
        // 底部颜色容器
        folderColorView = view.findViewById(R.id.folder_color_view);
        // In a right-to-left language the panel is attached to the left edge, otherwise to the
        // right, so it is always revealed from the end side of the row.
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
        // 删除蒙层
        imgDeleteCover = (ImageView) view.findViewById(R.id.img_delete_cover);
        gridCoverBg = view.findViewById(R.id.list_view_cover);
        // This fires on every relayout of the cover, but the width is recorded only when
        // NotePadNewFragment reports long-click mode; a cover laid out at 540 px outside that mode
        // leaves longclickWidth unchanged.
        gridCoverBg.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                if(NotePadNewFragment.getLongClickMode()){
                    setLongclikItemWidth(gridCoverBg.getWidth());
                }


            }
        });
    }

    @Override
    public void initItemType() {
        // Type code 11 sets this holder apart from the other holders here, which each pass a
        // different number.
        setItemType(11);
    }

    public void setLongclikItemWidth(int width) {
        longclickWidth = width;
    }

    public int getItemWidth(){
        return longclickWidth;
    }
    /**
     * True only for the Open status; any other status of the swipe layout gives false.
     */
    public boolean getSwipeLayoutIsOpen(){
        return swipelayout.getOpenStatus() == HnSwipeLayout.Status.Open;
    }
}
