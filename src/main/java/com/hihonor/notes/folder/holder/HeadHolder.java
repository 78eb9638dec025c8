/*
 * Binds a section header row that has a title and a manage action. The constructor finds the
 * views. In landscape, with a non-default font setting from the callback, it also pins the content
 * to the bottom end of its parent with a 44 dp minimum height and a secondary text color. initData
 * then sets the title according to the folder's view type and applies the given horizontal
 * padding.
 */
package com.hihonor.notes.folder.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.IStyleCallback;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class HeadHolder extends BaseHolder {
    public HwTextView mFolderView;

    public HwTextView mManageView;

    private boolean mIsOfflineCollection = false;

    public View mContentView;

    /**
     * A null view or callback leaves every view field null, so initData must not be called on such
     * a holder.
     */
    public HeadHolder(View view, boolean isOfflineCollection, IStyleCallback callback) {
        super(view);
        if (view == null || callback == null) {
            return;
        }
        mManageView = (HwTextView) view.findViewById(R.id.tag_header_edit);
        mFolderView = (HwTextView) view.findViewById(R.id.tag_header);
        mContentView = view.findViewById(R.id.content_layout);
        mIsOfflineCollection = isOfflineCollection;
        boolean isPhoneLandscape = CommonUtils2.isLandscapeOrientation(CommonUtils2.getContextOfView(view));
        if (isPhoneLandscape && !callback.defaultFont()) {
            // New layout parameters replace those from the layout: full width, wrapped height, no
            // margins, aligned to the parent's bottom and end.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            mContentView.setLayoutParams(params);
            mContentView.setMinimumHeight(view.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_44dp));

            Context context = mContentView.getContext();
            mFolderView.setTextColor(CommonUtils2.getAttrColor(context, android.R.attr.textColorSecondary));
        }
        // Accessibility services describe the manage view as a button.
        AccessibilityUtils.setAccessibilityClassName(mManageView, Button.class.getName());
    }

    /**
     * folder must be non-null. Only view types 1002, 1007 and 1005 change the title and hide the
     * manage view; other types keep both as they are. The padding is applied for any type.
     */
    public void initData(EntityFolder folder, int startPadding, int endPadding) {
        if (folder.viewType == 1002) {
            if (!TextUtils.isEmpty(folder.displayName)) {
                mFolderView.setText(folder.getDisplayName());
            }
            mManageView.setVisibility(View.GONE);
        } else if (folder.viewType == 1007) {
            if (folder.type == 2) {
                mFolderView.setText(R.string.tab_to_dos);
            }
            mManageView.setVisibility(View.GONE);
        } else if (folder.viewType == 1005) {
            mManageView.setVisibility(View.GONE);
            mFolderView.setText(String.format(mFolderView.getContext().getResources()
                            .getString(R.string.folder_account),
                    folder.displayName));
        }
        mContentView.setPaddingRelative(startPadding, mContentView.getPaddingTop(),
                endPadding, mContentView.getPaddingBottom());
    }
}
