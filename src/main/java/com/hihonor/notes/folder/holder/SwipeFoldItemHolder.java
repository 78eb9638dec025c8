/*
 * Binds one folder row in a folder list: selection background, color icon, padding, name, expand
 * or collapse arrow, and radio button state. The constructor caches the child views, and
 * bindFoldHolder sets them all from an EntityFolder in one pass, ending with the radio hidden and
 * the arrow and small divider shown.
 */
package com.hihonor.notes.folder.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class SwipeFoldItemHolder extends BaseHolder {
    private static final int SMALL_DIVIDER_MARGIN_START = 40;

    private static final int TAG_VIEW_PADDING_START = 12;

    private Context mContext;

    public View mDivider;

    public View mColorView;

    public View mItemView;

    public ImageView mFolderArrow;

    public View mSmallDivider;

    public HwRadioButton mRadioButton;

    public HwTextView mTagName;

    /**
     * A null view leaves every field null, so bindFoldHolder must only be called on a holder built
     * from a real view.
     */
    public SwipeFoldItemHolder(View view) {
        super(view);
        if (view == null) {
            return;
        }
        mContext = view.getContext();

        mColorView = view.findViewById(R.id.tag_color_view);
        mDivider = view.findViewById(R.id.unclassified_divider);
        mSmallDivider = view.findViewById(R.id.small_divider);
        mFolderArrow = (ImageView) view.findViewById(R.id.tag_folder_view);
        mTagName = (HwTextView) view.findViewById(R.id.tag_name);
        mRadioButton = (HwRadioButton) view.findViewById(R.id.tag_radiobutton);
        mItemView = view.findViewById(R.id.item_view);
    }

    /**
     * entityFolder must be non-null. The background and the selection use different tests: the
     * background needs both name and uuid to match, while the radio and selected state need only
     * the uuid. Example: if the uuid matches but the display name differs, the background stays
     * transparent while the row is selected and the radio checked.
     */
    public void bindFoldHolder(
            EntityFolder entityFolder,
            String selectedFolderDisplayName,
            int paddingStart,
            int paddingEnd,
            String selectedFolderId) {

        if (TextUtils.isEmpty(selectedFolderDisplayName)
                || !selectedFolderDisplayName.equals(entityFolder.getDisplayName())
                || selectedFolderId == null || !selectedFolderId.equals(entityFolder.uuid)) {
            itemView.setBackgroundColor(mContext.getColor(R.color.transparent));
        } else {
            // A highlighted row also saves its uuid through CommonUtils2.
            CommonUtils2.saveSelectedFolderUuid(mContext, entityFolder.uuid, false);
            itemView.setBackgroundColor(mContext.getColor(R.color.attr_control_actived_alpha));
        }

        mColorView.setBackground(CategorySpinnerUtils.getFolderIcon(mContext, entityFolder.color,
                FolderDataController.isDefaultFolder(entityFolder.uuid), false));

        // The given padding is applied as it is, not reduced by a default padding.
        mItemView.setPaddingRelative(paddingStart, mItemView.getPaddingTop(),
                paddingEnd, mItemView.getPaddingBottom());
        mTagName.setText(entityFolder.getDisplayName());

        if (entityFolder.hasChild) {
            if (entityFolder.showChild) {
                mFolderArrow.setImageDrawable(mContext.getDrawable(R.drawable.ic_folder_shrink));
            } else {
                mFolderArrow.setImageDrawable(mContext.getDrawable(R.drawable.ic_folder_expand));
            }
        } else {
            mFolderArrow.setImageDrawable(null);
        }
        if (selectedFolderId != null && selectedFolderId.equals(entityFolder.uuid)) {
            mRadioButton.setChecked(true);
            itemView.setSelected(true);
        } else {
            mRadioButton.setChecked(false);
            itemView.setSelected(false);
        }
        // The radio button is hidden after every bind, even though its checked state has just been
        // set.
        mRadioButton.setVisibility(View.GONE);
        mFolderArrow.setScaleType(ImageView.ScaleType.CENTER);
        mFolderArrow.setVisibility(View.VISIBLE);
        mSmallDivider.setVisibility(View.VISIBLE);
    }
}
