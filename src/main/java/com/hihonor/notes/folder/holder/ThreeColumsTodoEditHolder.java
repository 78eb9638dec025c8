/*
 * Binds one folder row in the three-column to-do folder list. The constructor caches every child
 * view once and gives the row a selectable background, so bindFoldHolder can be called again and
 * again as rows are reused. bindFoldHolder writes the name and item count and switches between
 * showing the count and showing a button container, depending on edit mode. It then picks a
 * colored swatch or a type icon from folder.folderType and marks the row selected when it matches
 * selectedFolder. Each call sets the drag icon's visibility and the selection state afresh.
 */
package com.hihonor.notes.folder.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.DrawableUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 三盒子布局待办编辑类
 */
public class ThreeColumsTodoEditHolder extends BaseHolder {

    private Context mContext;
    private View mColorView;
    private HwTextView mTagName;
    public ImageView mFolderView;
    public LinearLayout mFolderViewLayout;
    public HwTextView countTextView;
    public View mItemView;
    public LinearLayout rootView;

    public ThreeColumsTodoEditHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mColorView = itemView.findViewById(R.id.tag_color_view);
        mTagName = itemView.findViewById(R.id.todo_tag_name);
        mFolderView = itemView.findViewById(R.id.tag_folder_view);
        mFolderViewLayout = itemView.findViewById(R.id.button_container);
        countTextView = itemView.findViewById(R.id.todo_edit_item_count);
        mItemView = itemView.findViewById(R.id.item_view);
        rootView = itemView.findViewById(R.id.folder_todo_edit_root_view);
        itemView.setBackgroundResource(R.drawable.item_select_bg_blue);
    }

    /**
     * 绑定文件夹数据及选中状态
     */
    public void bindFoldHolder(EntityFolder folder, int isInEditMode, EntityFolder selectedFolder) {
        mTagName.setText(folder.getDisplayName());
        // Lets the folder name wrap over several lines instead of being cut to one.
        mTagName.setSingleLine(false);
        if (countTextView != null) {
            countTextView.setText(folder.count + "");
        }
        // The start margin is applied only when the count sits in a RelativeLayout; with any other
        // parent its margin is left as it was.
        if (countTextView != null && countTextView.getLayoutParams() instanceof RelativeLayout.LayoutParams){
            ((RelativeLayout.LayoutParams) countTextView.getLayoutParams()).setMarginStart(
                    mContext.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_text_horizontal));
        }
        // If any of these four views is missing from the layout, edit-mode switching is skipped
        // and their previous visibility and padding stay.
        if (mFolderViewLayout != null && countTextView != null && mItemView != null && rootView != null) {
            // Any non-zero isInEditMode counts as edit mode. For example, 1 shows the button
            // container, hides the count and sets start padding 0 and end padding 24. These are
            // raw pixels, since setPaddingRelative takes pixels, and top and bottom padding are
            // copied from item_view rather than rootView.
            if (isInEditMode == 0){
                mFolderViewLayout.setVisibility(View.GONE);
                countTextView.setVisibility(View.VISIBLE);
                //非编辑状态：隐藏拖动按钮，显示数量
                rootView.setPaddingRelative(24, mItemView.getPaddingTop(), 24, mItemView.getPaddingBottom());
            }else{
                mFolderViewLayout.setVisibility(View.VISIBLE);
                countTextView.setVisibility(View.GONE);
                rootView.setPaddingRelative(0, mItemView.getPaddingTop(), 24, mItemView.getPaddingBottom());
            }
        }

        int folderType = folder.folderType;
        Context context = CommonUtils.getDisplayContext(mContext);
        // folderType 0 gets a swatch built from the folder's color, with a variant for default
        // folders, plus a centered drag icon. Every other type gets a fixed icon and no drag icon.
        if (folderType == 0) {
            mColorView.setBackground(DrawableUtils.getFolderBackground(mContext,
                    folder.color, FolderDataController.isDefaultFolder(folder.uuid)));
            mFolderView.setImageDrawable(mContext.getDrawable(R.drawable.ic_drag));
            mFolderView.setScaleType(android.widget.ImageView.ScaleType.CENTER);
            mFolderView.setVisibility(View.VISIBLE);
            //系统文件夹做处理
            if(TextUtils.equals(folder.uuid, "5546611e$451b$4836$9100$171972052567")){
                mFolderView.setVisibility(View.GONE);
            }
        } else {
            // Icons come from the display context rather than mContext. Types 10 and 12 have their
            // own icons; any other non-zero type, -1 included, falls back to
            // ic_folder_type_all_normal.
            Drawable drawable;
            if (folderType == 10) {
                drawable = context.getDrawable(R.drawable.ic_folder_type_old_svg);
            } else if (folderType == 12) {
                drawable = context.getDrawable(R.drawable.ic_folder_type_del_normal);
            } else {
                drawable = context.getDrawable(R.drawable.ic_folder_type_all_normal);
            }
            // The bounds are set to the drawable's intrinsic size before it is used as the
            // background.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mColorView.setBackground(drawable);
            mFolderView.setVisibility(View.GONE);
        }
        // Rows of type -1 match selectedFolder by uuid; all other types match by display name, so
        // two folders with the same name would both show as selected. A null selectedFolder clears
        // the selection.
        if (folderType != -1) {
            if (selectedFolder != null && TextUtils.equals(selectedFolder.getDisplayName(), folder.getDisplayName())) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }

        } else if (selectedFolder != null && TextUtils.equals(selectedFolder.uuid, folder.uuid)) {
            itemView.setSelected(true);
        } else {
            itemView.setSelected(false);
        }
    }
}
