/*
 * Binds one folder row in a folder list: its color icon, name, note count, expand or collapse
 * arrow, selection state, dividers and radio button. The constructor caches the child views once,
 * and later calls work on those references; the visibility and enable setters null-check their
 * view, so a layout lacking it is tolerated. bindFoldHolder fills the row from an EntityFolder;
 * when the count is unknown it asks the listener or FolderDataController in the background and
 * writes the text back only if the row still shows that folder. setEditPageCardView separately
 * toggles the count and radio button according to isEditEnable.
 */
package com.hihonor.notes.folder.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.DensityUtil;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

public class FoldItemHolder extends BaseHolder {
    private static final String TAG = "FoldItemHolder";

    /**
     * Start margins for the small divider in dp, converted to pixels in setSmallDividerMargin:
     * to-do rows use 40 and note rows 19.
     */
    private static final int NOTE_SMALL_DIVIDER_MARGIN_START = 19;

    private static final int TODO_SMALL_DIVIDER_MARGIN_START = 40;


    private Context mContext;

    private View mDivider;

    private View mColorView;

    private View mItemView;

    private View mRootView;

    private View mBottomDivider;

    private View mSubHeaderDivider;

    public ImageView mFolderArrow;

    private HwRadioButton mRadioButton;

    private HwTextView mTagName;

    private HwTextView mNoteCount;

    private View mSmallDivider;

    /**
     * A null view leaves every field null. showSmallDivider only sets the initial divider
     * visibility, which setSmallDividerVisible can change later.
     */
    public FoldItemHolder(View view, boolean showSmallDivider) {
        super(view);
        if (view == null) {
            return;
        }
        mContext = view.getContext();
        mColorView = view.findViewById(R.id.tag_color_view);
        mDivider = view.findViewById(R.id.unclassified_divider);
        mBottomDivider = view.findViewById(R.id.unclassified_divider_bottom);
        mSubHeaderDivider = view.findViewById(R.id.subheader_divider);
        mSmallDivider = view.findViewById(R.id.small_divider);
        mFolderArrow = (ImageView) view.findViewById(R.id.arrow_img);
        mTagName = (HwTextView) view.findViewById(R.id.tag_name);
        mItemView = view.findViewById(R.id.item_view);
        mRootView = view.findViewById(R.id.item_root_view);
        mNoteCount = (HwTextView) view.findViewById(R.id.note_count1);
        if (showSmallDivider) {
            if (mSmallDivider != null) {
                mSmallDivider.setVisibility(View.VISIBLE);
            }
        } else {
            if (mSmallDivider != null) {
                mSmallDivider.setVisibility(View.GONE);
            }
        }
        mRadioButton = (HwRadioButton) view.findViewById(R.id.radio_select);
        // Accessibility services skip the radio button, so its checked state is not announced on
        // its own.
        mRadioButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }


    public void setSmallDividerVisible(int visibility) {
        if (mSmallDivider != null) {
            mSmallDivider.setVisibility(visibility);
        }
    }

    /**
     * Only RelativeLayout parameters are adjusted, and any other parent type leaves the margin
     * unchanged. For example, isTodo true at density 3 sets a start margin of 40 dp, which is 120
     * px; reassigning the parameters makes the view lay out again with the new margin.
     */
    public void setSmallDividerMargin(boolean isTodo) {
        if (mContext == null) {
            return;
        }
        if (mSmallDivider == null || !(mSmallDivider.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        int startMargin = isTodo ? DensityUtil.dip2px(mContext, TODO_SMALL_DIVIDER_MARGIN_START)
                : DensityUtil.dip2px(mContext, NOTE_SMALL_DIVIDER_MARGIN_START);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSmallDivider.getLayoutParams();
        params.setMarginStart(startMargin);
        mSmallDivider.setLayoutParams(params);
    }


    public void setDividerVisible(int visibility) {
        if (mDivider != null) {
            mDivider.setVisibility(visibility);
        }
    }

    /**
     * Only the color icon, name and radio button follow enable; the count, arrow and dividers keep
     * their state.
     */
    public void setItemViewEnable(boolean enable) {
        if (mColorView != null) {
            mColorView.setEnabled(enable);
        }
        if (mTagName != null) {
            mTagName.setEnabled(enable);
        }
        if (mRadioButton != null) {
            mRadioButton.setEnabled(enable);
        }
    }

    /**
     * Uses the listener's count unless there is no listener or it answers with a negative number,
     * in which case FolderDataController computes the count. For example, a listener answer of -1
     * falls through to the controller. bindFoldHolder calls this from its background task.
     */
    private int getCount(EntityFolder entityFolder) {
        int count = -1;
        if (mListener != null) {
            count = mListener.getCount(entityFolder);
        }
        if (count < 0) {
            count = FolderDataController.getCount(entityFolder);
        }
        return count;
    }

    /**
     * The listener returns whether the holder should still write the count itself; false means the
     * listener took over mNoteCount. With no listener, the folder's stored count is always
     * written.
     */
    private void updateTextCount(EntityFolder entityFolder) {
        boolean needRegisterFolderChange = true;
        if (mListener != null) {
            needRegisterFolderChange = mListener.updateFolderCount(entityFolder, mNoteCount);
        }
        if (needRegisterFolderChange) {
            mNoteCount.setText(String.format(Locale.getDefault(), "%d", entityFolder.count));
        }
    }

    /**
     * A null folder returns before anything changes. The padding arguments are taken relative to
     * the defaultPaddingStart dimension.
     */
    public void bindFoldHolder(boolean isShowCount, EntityFolder entityFolder, String selectedFolderDisplayName,
                               int paddingStart, int paddingEnd, String selectedFolderId) {
        if (entityFolder == null) {
            return;
        }
        // The folder is stored on the count view on every bind, before any early return. A later
        // bind of a recycled row therefore replaces it, and that is what the reference comparison
        // in onPostExecute detects.
        mNoteCount.setTag(R.id.note_count1, entityFolder);
        if (isShowCount) {
            mNoteCount.setVisibility(View.GONE);
        } else {
            mNoteCount.setVisibility(View.VISIBLE);
            // A count of -1 means it has not been loaded yet. The count is looked up in the
            // background and the text is set afterwards, only if the holder is still bound to the
            // same folder.
            if (entityFolder.count == -1) {
                // count not loaded yet: compute it off the main thread
                final EntityFolder boundFolder = entityFolder;
                // The Integer returned by doInBackground reaches onPostExecute as its parameter,
                // which holds the count despite being named entityFolder.
                ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Integer>(new Void[0]) {
                            @Override
                            protected Integer doInBackground(Void... params) {
                                return getCount(entityFolder);
                            }

                            @Override
                            protected void onPostExecute(Integer entityFolder) {
                                if (mNoteCount.getTag(R.id.note_count1) == boundFolder) {
                                    mNoteCount.setText(String.format(Locale.getDefault(), "%d", entityFolder));
                                }
                            }
                        }
                );
            } else {
                updateTextCount(entityFolder);
            }
        }
        // Without a context or resources, everything after the count is left unbound.
        if (mContext == null || mContext.getResources() == null) {
            return;
        }

        // Example: with a selected name "Work" and id "a1", the row is selected only if this
        // folder's display name is "Work" and its uuid is "a1"; an empty name or null id never
        // selects. A selected row also saves its uuid through CommonUtils2.
        if (TextUtils.isEmpty(selectedFolderDisplayName)
                || !selectedFolderDisplayName.equals(entityFolder.getDisplayName())
                || selectedFolderId == null || !selectedFolderId.equals(entityFolder.uuid)) {
            itemView.setSelected(false);
        } else {
            CommonUtils2.saveSelectedFolderUuid(mContext, entityFolder.uuid, false);
            itemView.setSelected(true);
        }
        mColorView.setBackground(CategorySpinnerUtils.getFolderIcon(mContext, entityFolder.color,
                FolderDataController.isDefaultFolder(entityFolder.uuid), false));
        // Example: a paddingStart of 64 px and a defaultPaddingStart of 16 px give the item view a
        // start padding of 48 px; the end padding subtracts the same start dimension.
        int textItemViewPaddingStart = mContext.getResources().getDimensionPixelOffset(R.dimen.defaultPaddingStart);
        if (mItemView != null) {
            int startPadding = paddingStart - textItemViewPaddingStart;
            int endPadding = paddingEnd - textItemViewPaddingStart;
            mItemView.setPaddingRelative(startPadding, mItemView.getPaddingTop(),
                    endPadding, mItemView.getPaddingBottom());
        }
        mTagName.setText(entityFolder.getDisplayName());
        mTagName.setContentDescription(entityFolder.getDisplayName() + mContext.getResources().getString(
                R.string.notepad_folder_folders));
        // The arrow stays visible even when the folder has no children, but then shows no drawable
        // and is hidden from accessibility. Otherwise the shrink icon marks showChild true and the
        // expand icon marks it false.
        mFolderArrow.setVisibility(View.VISIBLE);
        if (entityFolder.hasChild) {
            if (entityFolder.showChild) {
                mFolderArrow.setImageDrawable(mContext.getDrawable(R.drawable.ic_folder_shrink));
            } else {
                mFolderArrow.setImageDrawable(mContext.getDrawable(R.drawable.ic_folder_expand));
            }
            mFolderArrow.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            mFolderArrow.setImageDrawable(null);
        }
        mFolderArrow.setImportantForAccessibility(
                entityFolder.hasChild ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Returns early if the count, radio button or item view is missing. Visibility follows
     * isEditEnable for any folder, but padding and checked state change only for view types 1006
     * and 2002; a null folder stops after the visibility step.
     */
    public void setEditPageCardView(EntityFolder entityFolder, boolean isEditEnable, String selectFolderID,
                                    boolean isChildFolder) {
        if (mNoteCount == null || mRadioButton == null || mItemView == null) {
            return;
        }
        mNoteCount.setVisibility(isEditEnable ? View.VISIBLE : View.GONE);
        mRadioButton.setVisibility(isEditEnable ? View.VISIBLE : View.GONE);
        // The radio button does not take clicks itself, so here its checked state comes from
        // selectFolderID.
        mRadioButton.setClickable(false);
        if (entityFolder == null
                || (entityFolder.viewType != 1006 && entityFolder.viewType != 2002)) {
            return;
        }
        // A 1006 row that is not a child folder loses its start padding and keeps its top, end and
        // bottom padding.
        if (entityFolder.viewType == 1006 && !isChildFolder) {
            mItemView.setPaddingRelative(0, mItemView.getPaddingTop(),
                    mItemView.getPaddingEnd(), mItemView.getPaddingBottom());
        }
        // TextUtils.equals treats two nulls as equal, so a folder with no uuid is checked when
        // selectFolderID is also null.
        boolean isSame = TextUtils.equals(entityFolder.uuid, selectFolderID);
        mRadioButton.setChecked(isSame);
    }

    public void setBottomDividerVisible(int visibility) {
        if (mBottomDivider != null) {
            mBottomDivider.setVisibility(visibility);
        }
    }

    public void setSubHeaderDivider(int visible) {
        if (mSubHeaderDivider != null) {
            mSubHeaderDivider.setVisibility(visible);
        }
    }

    public CharSequence getTagName() {
        return mTagName.getText();
    }

    public void setDrawable(int id) {
        if (mColorView != null && mContext != null && mContext.getResources() != null) {
            mColorView.setBackground(mContext.getResources().getDrawable(id));
        }
    }

    /**
     * The root background is cleared and the drawable goes on the item view. cleanPressBackground
     * later removes only the item view background, so the root is left with none.
     */
    public void setPressBackground(int id) {
        if (mRootView != null && mItemView != null && mContext != null && mContext.getResources() != null) {
            mRootView.setBackground(null);
            mItemView.setBackground(mContext.getResources().getDrawable(id));
        }
    }

    public void cleanPressBackground() {
        if (mItemView != null) {
            mItemView.setBackground(null);
        }
    }
}
