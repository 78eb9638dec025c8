/*
 * Shows a vertical side toolbar of note-category entries plus a folder label, reports taps to an
 * OnSideToolbarClickListener, and marks one entry as selected while clearing the rest. initView
 * inflates the layout, attaches this view as click handler to every frame, and shows only
 * mNoteAllFl, mGraffitiAllFl and mTextAllFl. setHeadData has to supply the header list before
 * showVisibleFolder or showSelectNoteTv can reveal more frames, because the list size, entry order
 * and per-entry note counts decide which frames appear. A tap passes a title and type number to
 * the listener and then runs the matching updateXxx selection method. showSelectNoteTv applies the
 * same selection from outside and then recomputes visibility, using HeaderFoldedManager's folded
 * flag keyed by mEditAdapterId.
 */
package com.hihonor.notes.folder.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.baselib.util.ColorUtils;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderConst;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.HeaderFoldedManager;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import logging2.NotePadLog;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * As a FrameLayout, the layout inflated in initView becomes this view's children. The view is also
 * the single OnClickListener for all of its frames, so onClick tells taps apart only by view id.
 */
public class FolderSideToolbarView extends FrameLayout implements View.OnClickListener {

    private static final int LAST_FOLDED_INDEX = 3;

    private static final int SELECT_ALPHA = 255;

    private static final String TAG = "FolderSideToolbarView";

    private static final int UNSELECT_ALPHA = 153;

    private static final float UNSELECT_ALPHA_DATA = 0.6F;

    /**
     * Context captured in initView and used for every resource lookup, for screen metrics and for
     * folder-name resolution.
     */
    private Context mContext;

    /**
     * Scroll container holding the entries; showListContainer toggles it and
     * fitSideBarViewBigModel enables its vertical scrollbar.
     */
    private HwScrollView mListContainer;

    private FrameLayout mDeleteAllFl;

    private FrameLayout mNoteAllFl;

    private FrameLayout mTextAllFl;

    private FrameLayout mGraffitiAllFl;

    private FrameLayout mFavoriteAllFl;

    private FrameLayout mLockAllFl;

    private FrameLayout mRecordAllFl;

    private FrameLayout mCardAllFl;

    private FrameLayout mFolderFlagFl;

    private FrameLayout mOldAllFl;

    private HwImageView mNoteAllImg;

    private HwImageView mTextNoteAllImg;

    private HwImageView mFavoriteAllImg;

    private HwImageView mLockAllImg;

    private HwImageView mRecordAllImg;

    private HwImageView mCardAllImg;

    private HwImageView mDeleteAllImg;

    private HwImageView mGraffitiNoteAllImg;

    private HwTextView mFolderFlagTv;

    private HwImageView mOldAllImg;

    /**
     * Folder most recently passed through showSelectedFolderFlagTv, or the built-in default when
     * null was passed. onClick forwards it for the folder-flag frame and ignores that tap while it
     * is null.
     */
    private EntityFolder mEntityFolder;

    private OnSideToolbarClickListener mToolbarClickListener;

    /**
     * Key passed to HeaderFoldedManager.isHeaderFolded; showVisibleFolder reads it on every call,
     * so a new value takes effect on the next visibility pass.
     */
    private String mEditAdapterId = "";

    /**
     * Header entries whose order and noteSize drive showVisibleFolder. As a CopyOnWriteArrayList,
     * every for-each loop here iterates a snapshot and cannot throw
     * ConcurrentModificationException when setHeadData or removeMigrateCompleted changes the list
     * at the same time.
     */
    private List<FolderPopWindow.HeadData> mHeadDataList = new CopyOnWriteArrayList<>();

    /**
     * Written by updateDefaultSelectedFolderType and printed in showVisibleFolder's log line;
     * volatile so a write on one thread is visible to a read on another.
     */
    private volatile boolean mIsFolded = true;

    private boolean mIsShowAllItem = true;

    /**
     * Receiver for toolbar taps, installed through setSideToolbarClickListener.
     */
    public interface OnSideToolbarClickListener {
        /**
         * title is null when getFolderSideItemTitleID has no string for noteType; noteType is the
         * same number that onClick passed to the title lookup.
         */
        void onNoteItemClick(String title, int noteType);

        /**
         * Called only when mEntityFolder is non-null at the moment of the tap.
         */
        void onFolderFlagClick(EntityFolder entityFolder);
    }

    /**
     * All three constructors end in initView, so the layout is inflated exactly once whether the
     * view comes from code or from XML.
     */
    public FolderSideToolbarView(Context context) {
        super(context);
        initView(context);
    }

    public FolderSideToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FolderSideToolbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout's children directly to this FrameLayout,
        // so the returned view is this view, and later findViewById calls search that subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.folder_side_tool_bar_view_layout, this);
        mListContainer = view.findViewById(R.id.side_list_container);
        mNoteAllImg = view.findViewById(R.id.note_all_img);
        mTextNoteAllImg = view.findViewById(R.id.text_note_all_img);
        mGraffitiNoteAllImg = view.findViewById(R.id.graffiti_note_all_img);
        mFolderFlagTv = view.findViewById(R.id.folder_flag_tv);
        mFavoriteAllImg = view.findViewById(R.id.favorite_note_all_img);
        mLockAllImg = view.findViewById(R.id.locked_note_all_img);
        mRecordAllImg = view.findViewById(R.id.record_note_all_img);
        mCardAllImg = view.findViewById(R.id.card_note_all_img);
        mOldAllImg = view.findViewById(R.id.old_note_all_img);
        mDeleteAllImg = view.findViewById(R.id.delete_note_all_img);

        mNoteAllFl = view.findViewById(R.id.note_all_fl);
        mGraffitiAllFl = view.findViewById(R.id.graffiti_note_all_fl);
        mTextAllFl = view.findViewById(R.id.text_note_all_fl);
        mFavoriteAllFl = view.findViewById(R.id.favorite_note_all_fl);
        mLockAllFl = view.findViewById(R.id.locked_note_all_fl);
        mRecordAllFl = view.findViewById(R.id.record_note_all_fl);
        mCardAllFl = view.findViewById(R.id.card_note_all_fl);
        mOldAllFl = view.findViewById(R.id.old_note_all_fl);
        mDeleteAllFl = view.findViewById(R.id.delete_note_all_fl);
        mFolderFlagFl = view.findViewById(R.id.folder_flag_fl);

        // Runs again from onConfigurationChanged so the scrollbar setting stays applied after a
        // configuration change.
        fitSideBarViewBigModel();

        // This private helper skips null frames, so a layout that lacks one of these ids leaves
        // that entry without a handler instead of throwing.
        setOnClickListener(mNoteAllFl);
        setOnClickListener(mGraffitiAllFl);
        setOnClickListener(mTextAllFl);
        setOnClickListener(mRecordAllFl);
        setOnClickListener(mLockAllFl);
        setOnClickListener(mCardAllFl);
        setOnClickListener(mOldAllFl);
        setOnClickListener(mDeleteAllFl);
        setOnClickListener(mFavoriteAllFl);
        setOnClickListener(mFolderFlagFl);

        // Starting state before any header data exists: the three basic entries are visible and
        // every optional entry plus the folder label is GONE until showVisibleFolder runs.
        setViewVisibility(mNoteAllFl, View.VISIBLE);
        setViewVisibility(mGraffitiAllFl, View.VISIBLE);
        setViewVisibility(mTextAllFl, View.VISIBLE);
        setViewVisibility(mDeleteAllFl, View.GONE);
        setViewVisibility(mRecordAllFl, View.GONE);
        setViewVisibility(mLockAllFl, View.GONE);
        setViewVisibility(mCardAllFl, View.GONE);
        setViewVisibility(mOldAllFl, View.GONE);
        setViewVisibility(mFavoriteAllFl, View.GONE);
        setViewVisibility(mFolderFlagFl, View.GONE);
    }

    private boolean isViewVisible(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int itemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_72dp);
        return location[1] + itemHeight <= CommonUtils2.getScreenHeight(mContext);
    }

    private void setOnClickListener(View noteAllFl) {
        if (noteAllFl != null) {
            noteAllFl.setOnClickListener(this);
        }
    }

    private int getTextNoteAllDrawableId(boolean isCheckItem) {
        return R.drawable.hn_folder_textnote_selector;
    }

    private int getGraffitiAllDrawableId(boolean isCheckItem) {
        return R.drawable.hn_folder_handwrite_selector;
    }

    private int getNoteAllDrawableId(boolean isCheckItem) {
        return R.drawable.hn_folder_notes_all_selector;
    }

    private int getFavoriteAllDrawableId(boolean isCheckItem) {
        return R.drawable.hn_folder_favorite_selector;
    }

    private int getFolderFlagDrawableId(boolean isCheckItem) {
        return R.drawable.hn_folder_uncategary_selector;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // With no listener installed, a tap neither notifies anyone nor changes the selection
        // highlight.
        if (mToolbarClickListener == null) {
            return;
        }
        // Each case tells the listener first and updates the selection afterwards, so the callback
        // runs before the view's selected state changes. The type number goes both to
        // getFolderSideItemTitleID and to the listener. A number with no matching GroupType case
        // yields -1, and getStringContent turns that into a null title.
        switch (view.getId()) {
            case R.id.graffiti_note_all_fl:
                mToolbarClickListener.onNoteItemClick(getStringContent(
                        getFolderSideItemTitleID(6)), 6);
                updateGraffitiNoteTv();
                break;
            case R.id.text_note_all_fl:
                mToolbarClickListener.onNoteItemClick(getStringContent(
                        getFolderSideItemTitleID(2)), 2);
                updateTextNoteTv();
                break;
            case R.id.note_all_fl:
                mToolbarClickListener.onNoteItemClick(getStringContent(
                        getFolderSideItemTitleID(1)), 1);
                updateAllNoteTv();
                break;
            case R.id.delete_note_all_fl:
                mToolbarClickListener.onNoteItemClick(getStringContent(
                        getFolderSideItemTitleID(12)), 12);
                updateDeleteNoteTv();
                break;
            case R.id.favorite_note_all_fl:
                mToolbarClickListener.onNoteItemClick(getStringContent(getFolderSideItemTitleID(
                        13)), 13);
                updateFavoriteNoteTv();
                break;
            case R.id.old_note_all_fl:
                mToolbarClickListener.onNoteItemClick(getStringContent(getFolderSideItemTitleID(
                        10)), 10);
                updateOldNoteTv();
                break;
            case R.id.locked_note_all_fl:
                mToolbarClickListener.onNoteItemClick(getStringContent(getFolderSideItemTitleID(
                        15)), 15);
                updateLockNoteTv();
                break;
            case R.id.card_note_all_fl:
                mToolbarClickListener.onNoteItemClick(getStringContent(
                        getFolderSideItemTitleID(16)), 16);
                updateCardNoteTv();
                break;
            case R.id.record_note_all_fl:
                mToolbarClickListener.onNoteItemClick(getStringContent(
                        getFolderSideItemTitleID(17)), 17);
                updateRecorderNoteTv();
                break;
            // The folder frame reports the stored EntityFolder rather than a title.
            // updateFolderFlagTv() then re-applies the label through showSelectedFolderFlagTv with
            // the same folder.
            case R.id.folder_flag_fl:
                if (mEntityFolder != null) {
                    mToolbarClickListener.onFolderFlagClick(mEntityFolder);
                    updateFolderFlagTv();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fitSideBarViewBigModel();
    }

    /**
     * The null check covers calls made before or without the scroll container being found;
     * vertical scrolling lets entries that overflow the height stay reachable.
     */
    private void fitSideBarViewBigModel() {
        if (mListContainer == null) {
            return;
        }
        mListContainer.setVerticalScrollBarEnabled(true);
    }

    /**
     * Translates a FolderConst.GroupType value into a string resource id. Any type outside these
     * cases returns -1, which getStringContent treats as "no title".
     */
    private int getFolderSideItemTitleID(int type) {
        switch (type) {
            case FolderConst.GroupType.ITEM_TYPE_FAV:
                return R.string.ToolBar_NoteDetail_Favorites_880;
            case FolderConst.GroupType.ITEM_TYPE_LOCK:
                return R.string.folder_name_locked_note;
            case FolderConst.GroupType.ITEM_TYPE_CARD_CENTER:
                return R.string.subtab_card_scan;
            case FolderConst.GroupType.ITEM_TYPE_VOICE_CENTER:
                return R.string.subtab_recording;
            case FolderConst.GroupType.ITEM_TYPE_HANDWRITE:
                return R.string.text_title_default_handwriting;
            case FolderConst.GroupType.ITEM_TYPE_ALL:
                return R.string.list_drawer_all_note;
            case FolderConst.GroupType.ITEM_TYPE_DEL:
                return R.string.appbar_notepad_recently_deleted;
            case FolderConst.GroupType.ITEM_TYPE_OLD:
                return R.string.hn_notepad_older_note;
            case FolderConst.GroupType.ITEM_TYPE_TEXT:
                return R.string.text_title_text_handwriting;
            default:
                return -1;
        }
    }

    /**
     * Writes the resolved folder name into the folder label, but only when the label exists in the
     * layout.
     */
    private void updateFolderFlagTv(int mColor, String mName, boolean isChecked) {
        if (mFolderFlagTv != null) {
            mFolderFlagTv.setText(mName);
        }
    }

    private int getSelectedColor() {
        return mContext.getResources().getColor(R.color.notepad_magic_functional);
    }

    /**
     * Also used by showSelectedFolderFlagTv when isShow is false: the int is turned into a hex
     * string with ColorUtils.toHexColorString and parsed back with Color.parseColor.
     */
    private int getUnSelectedColor() {
        return mContext.getResources().getColor(R.color.magic_bottombar_icon_off);
    }

    private int getSelectedBackgroundColor() {
        return mContext.getResources().getColor(R.color.magic_white);
    }

    private int getUnSelectedBackgroundColor() {
        return mContext.getResources().getColor(R.color.transparent);
    }

    private int getSelectedTextColor() {
        return mContext.getResources().getColor(R.color.notepad_magic_functional);
    }

    private int getUnSelectedTextColor() {
        return mContext.getResources().getColor(R.color.magic_bottombar_text_off);
    }

    private void updateItem(boolean isCheckItem, HwTextView tv, int drawableId) {
        updateSelectItemIcon(isCheckItem, tv, drawableId);
        updateSelectItemText(isCheckItem, tv);
    }

    private void updateSelectItemIcon(boolean isCheckItem, HwTextView tv, int drawableId) {
        int imageColor = isCheckItem ? getSelectedColor() : getUnSelectedColor();
        updateItemIcon(tv, imageColor, drawableId);
        if (tv != null) {
            tv.setSelected(isCheckItem);
        }
    }

    private void updateItemIcon(HwTextView tv, int itemColor, int drawableId) {
        if (tv == null || drawableId == -1) {
            return;
        }
        Drawable resourceDrawable = mContext.getResources().getDrawable(drawableId);
        Drawable iconDrawable = resourceDrawable;
        if (CommonUtils2.isRtlLayout()) {
            iconDrawable = CommonUtils2.getMirroredDrawable(
                    resourceDrawable, mContext);
        }
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, iconDrawable, null, null);
    }

    private void updateDrawableTint(Drawable resourceDrawable, int mColor) {
        if (resourceDrawable == null) {
            return;
        }
        resourceDrawable.mutate();
        if (resourceDrawable instanceof GradientDrawable) {
            ((GradientDrawable) resourceDrawable).setColor(mColor);
            return;
        }
        resourceDrawable.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
        resourceDrawable.setTint(mColor);
    }

    private void updateSelectItemText(boolean isCheckItem, HwTextView tv) {
        if (tv == null) {
            return;
        }
        int selectedTextColor = isCheckItem ? getSelectedTextColor() : getUnSelectedTextColor();
        ((TextView) tv).setTextColor(selectedTextColor);
    }

    private void initRtlIcon(HwTextView tv, int drawableId) {
        if (tv == null || drawableId == -1) {
            return;
        }
        Drawable resourceDrawable = mContext.getResources().getDrawable(drawableId);
        resourceDrawable = CommonUtils2.getMirroredDrawable(
                resourceDrawable, mContext);
        ((TextView) tv).setCompoundDrawablesRelativeWithIntrinsicBounds(null, resourceDrawable, null, null);
    }

    /**
     * Selection methods work the same way: setSelected(true) goes to one image and its frame, and
     * false goes to every other image, every other frame, the folder label and the folder frame.
     * Any state-list resources on those views react to the selected state. This one is reached
     * from a tap on note_all_fl and from updateDefaultSelectedFolderType for ITEM_TYPE_ALL.
     */
    private void updateAllNoteTv() {
        setViewSelected(mNoteAllImg, true);
        setViewSelected(mTextNoteAllImg, false);
        setViewSelected(mGraffitiNoteAllImg, false);
        setViewSelected(mFavoriteAllImg, false);
        setViewSelected(mLockAllImg, false);
        setViewSelected(mRecordAllImg, false);
        setViewSelected(mCardAllImg, false);
        setViewSelected(mDeleteAllImg, false);
        setViewSelected(mOldAllImg, false);
        setViewSelected(mFolderFlagTv, false);
        setViewSelected(mFolderFlagFl, false);

        setViewSelected(mNoteAllFl, true);
        setViewSelected(mTextAllFl, false);
        setViewSelected(mGraffitiAllFl, false);
        setViewSelected(mFavoriteAllFl, false);
        setViewSelected(mLockAllFl, false);
        setViewSelected(mRecordAllFl, false);
        setViewSelected(mCardAllFl, false);
        setViewSelected(mOldAllFl, false);
        setViewSelected(mDeleteAllFl, false);
    }

    /**
     * Unlike the other selection methods, this one marks the folder label and its frame as
     * selected, restores the label to full opacity, and refreshes the label through
     * showSelectedFolderFlagTv. If mEntityFolder is still null at that point, the default folder
     * is installed and its name is shown.
     */
    private void updateFolderFlagTv() {
        setViewSelected(mNoteAllImg, false);
        setViewSelected(mTextNoteAllImg, false);
        setViewSelected(mGraffitiNoteAllImg, false);
        setViewSelected(mFavoriteAllImg, false);
        setViewSelected(mLockAllImg, false);
        setViewSelected(mRecordAllImg, false);
        setViewSelected(mCardAllImg, false);
        setViewSelected(mDeleteAllImg, false);
        setViewSelected(mOldAllImg, false);

        setViewSelected(mNoteAllFl, false);
        setViewSelected(mTextAllFl, false);
        setViewSelected(mGraffitiAllFl, false);
        setViewSelected(mFavoriteAllFl, false);
        setViewSelected(mLockAllFl, false);
        setViewSelected(mRecordAllFl, false);
        setViewSelected(mCardAllFl, false);
        setViewSelected(mOldAllFl, false);
        setViewSelected(mDeleteAllFl, false);

        setViewSelected(mFolderFlagTv, true);
        setViewSelected(mFolderFlagFl, true);

        // View alpha runs from 0 to 1, so 1 makes the label fully opaque.
        setTextViewAlpha(mFolderFlagTv, 1);
        showSelectedFolderFlagTv(mEntityFolder, true);
    }

    /**
     * Reached from a tap on text_note_all_fl and from updateDefaultSelectedFolderType for
     * ITEM_TYPE_TEXT. It leaves the folder label's text and alpha untouched.
     */
    private void updateTextNoteTv() {
        setViewSelected(mNoteAllImg, false);
        setViewSelected(mTextNoteAllImg, true);
        setViewSelected(mGraffitiNoteAllImg, false);
        setViewSelected(mFavoriteAllImg, false);
        setViewSelected(mLockAllImg, false);
        setViewSelected(mRecordAllImg, false);
        setViewSelected(mCardAllImg, false);
        setViewSelected(mDeleteAllImg, false);
        setViewSelected(mOldAllImg, false);
        setViewSelected(mFolderFlagTv, false);
        setViewSelected(mFolderFlagFl, false);

        setViewSelected(mNoteAllFl, false);
        setViewSelected(mTextAllFl, true);
        setViewSelected(mGraffitiAllFl, false);
        setViewSelected(mFavoriteAllFl, false);
        setViewSelected(mLockAllFl, false);
        setViewSelected(mRecordAllFl, false);
        setViewSelected(mCardAllFl, false);
        setViewSelected(mOldAllFl, false);
        setViewSelected(mDeleteAllFl, false);
    }

    /**
     * Reached from a tap on delete_note_all_fl and for ITEM_TYPE_DEL. The delete frame's
     * visibility is decided separately in showVisibleFolder.
     */
    private void updateDeleteNoteTv() {
        setViewSelected(mNoteAllImg, false);
        setViewSelected(mTextNoteAllImg, false);
        setViewSelected(mGraffitiNoteAllImg, false);
        setViewSelected(mFavoriteAllImg, false);
        setViewSelected(mLockAllImg, false);
        setViewSelected(mRecordAllImg, false);
        setViewSelected(mCardAllImg, false);
        setViewSelected(mOldAllImg, false);
        setViewSelected(mDeleteAllImg, true);
        setViewSelected(mFolderFlagTv, false);
        setViewSelected(mFolderFlagFl, false);

        setViewSelected(mNoteAllFl, false);
        setViewSelected(mTextAllFl, false);
        setViewSelected(mGraffitiAllFl, false);
        setViewSelected(mFavoriteAllFl, false);
        setViewSelected(mLockAllFl, false);
        setViewSelected(mRecordAllFl, false);
        setViewSelected(mCardAllFl, false);
        setViewSelected(mOldAllFl, false);
        setViewSelected(mDeleteAllFl, true);
    }

    /**
     * Reached from a tap on favorite_note_all_fl and for ITEM_TYPE_FAV. Selecting a frame that is
     * currently GONE changes its state but not what is on screen.
     */
    private void updateFavoriteNoteTv() {
        setViewSelected(mNoteAllImg, false);
        setViewSelected(mTextNoteAllImg, false);
        setViewSelected(mGraffitiNoteAllImg, false);
        setViewSelected(mFavoriteAllImg, true);
        setViewSelected(mLockAllImg, false);
        setViewSelected(mRecordAllImg, false);
        setViewSelected(mCardAllImg, false);
        setViewSelected(mDeleteAllImg, false);
        setViewSelected(mOldAllImg, false);
        setViewSelected(mFolderFlagTv, false);
        setViewSelected(mFolderFlagFl, false);

        setViewSelected(mNoteAllFl, false);
        setViewSelected(mTextAllFl, false);
        setViewSelected(mGraffitiAllFl, false);
        setViewSelected(mFavoriteAllFl, true);
        setViewSelected(mLockAllFl, false);
        setViewSelected(mRecordAllFl, false);
        setViewSelected(mCardAllFl, false);
        setViewSelected(mOldAllFl, false);
        setViewSelected(mDeleteAllFl, false);
    }

    /**
     * Reached from a tap on old_note_all_fl and for ITEM_TYPE_OLD.
     */
    private void updateOldNoteTv() {
        setViewSelected(mNoteAllImg, false);
        setViewSelected(mTextNoteAllImg, false);
        setViewSelected(mGraffitiNoteAllImg, false);
        setViewSelected(mFavoriteAllImg, false);
        setViewSelected(mLockAllImg, false);
        setViewSelected(mRecordAllImg, false);
        setViewSelected(mCardAllImg, false);
        setViewSelected(mDeleteAllImg, false);
        setViewSelected(mOldAllImg, true);
        setViewSelected(mFolderFlagTv, false);
        setViewSelected(mFolderFlagFl, false);

        setViewSelected(mNoteAllFl, false);
        setViewSelected(mTextAllFl, false);
        setViewSelected(mGraffitiAllFl, false);
        setViewSelected(mFavoriteAllFl, false);
        setViewSelected(mLockAllFl, false);
        setViewSelected(mRecordAllFl, false);
        setViewSelected(mCardAllFl, false);
        setViewSelected(mOldAllFl, true);
        setViewSelected(mDeleteAllFl, false);
    }

    /**
     * Reached from a tap on locked_note_all_fl and for ITEM_TYPE_LOCK.
     */
    private void updateLockNoteTv() {
        setViewSelected(mNoteAllImg, false);
        setViewSelected(mTextNoteAllImg, false);
        setViewSelected(mGraffitiNoteAllImg, false);
        setViewSelected(mFavoriteAllImg, false);
        setViewSelected(mLockAllImg, true);
        setViewSelected(mRecordAllImg, false);
        setViewSelected(mCardAllImg, false);
        setViewSelected(mDeleteAllImg, false);
        setViewSelected(mOldAllImg, false);
        setViewSelected(mFolderFlagTv, false);
        setViewSelected(mFolderFlagFl, false);

        setViewSelected(mNoteAllFl, false);
        setViewSelected(mTextAllFl, false);
        setViewSelected(mGraffitiAllFl, false);
        setViewSelected(mFavoriteAllFl, false);
        setViewSelected(mLockAllFl, true);
        setViewSelected(mRecordAllFl, false);
        setViewSelected(mCardAllFl, false);
        setViewSelected(mOldAllFl, false);
        setViewSelected(mDeleteAllFl, false);
    }

    /**
     * Reached from a tap on record_note_all_fl and for ITEM_TYPE_VOICE_CENTER.
     */
    private void updateRecorderNoteTv() {
        setViewSelected(mNoteAllImg, false);
        setViewSelected(mTextNoteAllImg, false);
        setViewSelected(mGraffitiNoteAllImg, false);
        setViewSelected(mFavoriteAllImg, false);
        setViewSelected(mLockAllImg, false);
        setViewSelected(mRecordAllImg, true);
        setViewSelected(mCardAllImg, false);
        setViewSelected(mDeleteAllImg, false);
        setViewSelected(mOldAllImg, false);
        setViewSelected(mFolderFlagTv, false);
        setViewSelected(mFolderFlagFl, false);

        setViewSelected(mNoteAllFl, false);
        setViewSelected(mTextAllFl, false);
        setViewSelected(mGraffitiAllFl, false);
        setViewSelected(mFavoriteAllFl, false);
        setViewSelected(mLockAllFl, false);
        setViewSelected(mRecordAllFl, true);
        setViewSelected(mCardAllFl, false);
        setViewSelected(mOldAllFl, false);
        setViewSelected(mDeleteAllFl, false);
    }

    /**
     * Reached from a tap on card_note_all_fl and for ITEM_TYPE_CARD_CENTER.
     */
    private void updateCardNoteTv() {
        setViewSelected(mNoteAllImg, false);
        setViewSelected(mTextNoteAllImg, false);
        setViewSelected(mGraffitiNoteAllImg, false);
        setViewSelected(mFavoriteAllImg, false);
        setViewSelected(mLockAllImg, false);
        setViewSelected(mRecordAllImg, false);
        setViewSelected(mCardAllImg, true);
        setViewSelected(mDeleteAllImg, false);
        setViewSelected(mOldAllImg, false);
        setViewSelected(mFolderFlagTv, false);
        setViewSelected(mFolderFlagFl, false);

        setViewSelected(mNoteAllFl, false);
        setViewSelected(mTextAllFl, false);
        setViewSelected(mGraffitiAllFl, false);
        setViewSelected(mFavoriteAllFl, false);
        setViewSelected(mLockAllFl, false);
        setViewSelected(mRecordAllFl, false);
        setViewSelected(mCardAllFl, true);
        setViewSelected(mOldAllFl, false);
        setViewSelected(mDeleteAllFl, false);
    }

    /**
     * Reached from a tap on graffiti_note_all_fl and for ITEM_TYPE_HANDWRITE.
     */
    private void updateGraffitiNoteTv() {
        setViewSelected(mNoteAllImg, false);
        setViewSelected(mTextNoteAllImg, false);
        setViewSelected(mGraffitiNoteAllImg, true);
        setViewSelected(mFavoriteAllImg, false);
        setViewSelected(mLockAllImg, false);
        setViewSelected(mRecordAllImg, false);
        setViewSelected(mCardAllImg, false);
        setViewSelected(mDeleteAllImg, false);
        setViewSelected(mOldAllImg, false);
        setViewSelected(mFolderFlagTv, false);
        setViewSelected(mFolderFlagFl, false);

        setViewSelected(mNoteAllFl, false);
        setViewSelected(mTextAllFl, false);
        setViewSelected(mGraffitiAllFl, true);
        setViewSelected(mFavoriteAllFl, false);
        setViewSelected(mLockAllFl, false);
        setViewSelected(mRecordAllFl, false);
        setViewSelected(mCardAllFl, false);
        setViewSelected(mOldAllFl, false);
        setViewSelected(mDeleteAllFl, false);
    }

    /**
     * The -1 sentinel from getFolderSideItemTitleID becomes null here instead of being passed to
     * Resources.getString, which would throw Resources.NotFoundException for an unknown id.
     */
    private String getStringContent(int id) {
        return id == -1 ? null : mContext.getResources().getString(id);
    }

    /**
     * The null guard lets visibility changes skip any frame the layout does not define.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Separate overloads exist for HwImageView, HwTextView and FrameLayout so every selection call
     * resolves at compile time. Each one ignores a null view, which is what findViewById returns
     * for an id missing from the layout.
     */
    private void setViewSelected(HwImageView view, boolean isSelected) {
        if (view != null) {
            view.setSelected(isSelected);
        }
    }

    private void setViewSelected(HwTextView view, boolean isSelected) {
        if (view != null) {
            view.setSelected(isSelected);
        }
    }

    private void setViewSelected(FrameLayout view, boolean isSelected) {
        if (view != null) {
            view.setSelected(isSelected);
        }
    }

    private void setImageViewAlpha(HwImageView view, int alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Takes a float because View.setAlpha expects opacity from 0 to 1.
     */
    private void setTextViewAlpha(HwTextView view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public void setEditAdapterId(String id) {
        mEditAdapterId = id;
    }

    /**
     * Clears the list first, so passing null or an empty list leaves it empty, and the next
     * showVisibleFolder then takes its small-list branch. Entries are copied into this view's own
     * list, so later structural changes to the caller's list do not reach it, although the
     * HeadData objects themselves are shared. Between clear and addAll, a concurrent reader can
     * briefly see an empty list.
     */
    public void setHeadData(List<FolderPopWindow.HeadData> headDataList) {
        mHeadDataList.clear();
        if (CollectionUtils.isNotEmpty(headDataList)) {
            mHeadDataList.addAll(headDataList);
        }
    }

    /**
     * Passing null makes onClick return immediately, which also stops taps from updating the
     * selection.
     */
    public void setSideToolbarClickListener(OnSideToolbarClickListener listener) {
        mToolbarClickListener = listener;
    }

    /**
     * INVISIBLE rather than GONE keeps the container's layout space, so hiding the entries does
     * not change the toolbar's measured size.
     */
    public void showListContainer(boolean isShow) {
        if (mListContainer != null) {
            mListContainer.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Placeholder folder used whenever showSelectedFolderFlagTv receives null. Its display name
     * equals the literal that showSelectedFolderFlagTv checks, so its color is always reset to the
     * fixed value there.
     */
    private EntityFolder getDefaultEntityFolder() {
        EntityFolder entityFolder = new EntityFolder();
        entityFolder.folderType = -1;
        entityFolder.uuid = "eda801b5$0e24$4835$9288$cad0a537274a";
        entityFolder.displayName = "default_Uncategary";
        entityFolder.color = "#fff2b500";
        return entityFolder;
    }

    /**
     * Picks a color, resolves a display name and stores the folder, in that order. If color is
     * non-empty but not in a format Color.parseColor accepts, the call throws
     * IllegalArgumentException before mEntityFolder is assigned, so the previously stored folder
     * remains.
     */
    public void showSelectedFolderFlagTv(EntityFolder entityFolder, boolean isShow) {
        if (entityFolder == null) {
            entityFolder = getDefaultEntityFolder();
        }
        // Mutates the caller's EntityFolder in place: an empty color, or the default display name,
        // is overwritten with the fixed color string before parsing.
        if (TextUtils.isEmpty(entityFolder.color)
                || TextUtils.equals("default_Uncategary", entityFolder.displayName)) {
            entityFolder.color = "#fff2b500";
        }
        // With isShow true the folder's own color string is parsed. With isShow false the
        // unselected theme color is converted to hex and parsed back, so both paths produce a
        // packed ARGB int.
        int parseColor = Color.parseColor(isShow ? entityFolder.color : ColorUtils.toHexColorString(getUnSelectedColor()));
        // The display name comes from FolderDataController.getDefaultFolderName using both uuid
        // and displayName, so the label can differ from displayName.
        String mName = FolderDataController.getDefaultFolderName(mContext, entityFolder.uuid, entityFolder.displayName);
        mEntityFolder = entityFolder;
        updateFolderFlagTv(parseColor, mName, isShow);
    }

    private boolean isCanShowAllItem() {
        if (mFolderFlagTv != null) {
            int[] positions = new int[2];
            mFolderFlagTv.getLocationOnScreen(positions);
            int leftH = positions[1] + mFolderFlagTv.getHeight();
            return leftH <= (CommonUtils2.getScreenHeight(mContext) - NavigationBarUtils.getNavigationBarHeight(mContext));
        }
        return false;
    }

    /**
     * Called as isSelectFolded(selectedType, entryType). It returns true when the two match, or
     * when the selected type is at most 1, or is 2, 6 or 100, whatever the entry. Example:
     * selected 15 against entry 13 gives false (15 ≠ 13 and none of the other tests hold); against
     * entry 15 it gives true.
     */
    private boolean isSelectFolded(int headType, int adapterType) {
        return headType == adapterType || headType <= 1 || headType == 2 || headType == 6 || headType == 100;
    }

    /**
     * Returns the position of the first entry with this folderType, or the list size when there is
     * none. Example: a six-entry list without the type returns 6, which fails every "< 4" test in
     * updateDefaultSelectedFolderType.
     */
    private int getFolderIndex(int folderType) {
        int index = 0;
        for (FolderPopWindow.HeadData headData : mHeadDataList) {
            if (headData.folderType == folderType) {
                return index;
            }
            index++;
        }
        return index;
    }

    /**
     * Selection must come before the visibility pass. Each call updates highlight state and then
     * rebuilds which frames are shown for the same folderType.
     */
    public void showSelectNoteTv(int folderType, String guid) {
        NotePadLog.i(TAG, "show select note:" + folderType + " , " + guid);
        updateDefaultSelectedFolderType(folderType, guid);
        showVisibleFolder(folderType);
    }

    private void updateDefaultSelectedFolderType(int folderType, String guid) {
        // A non-empty guid means a user folder, which wins over folderType: only the folder label
        // is selected and the type switch is skipped.
        if (!TextUtils.isEmpty(guid)) {
            updateFolderFlagTv();
            mIsFolded = true;
            return;
        }
        // Builtin folders stay folded only while they sit among the first header positions
        switch (folderType) {
            case FolderConst.GroupType.ITEM_TYPE_ALL:
                updateAllNoteTv();
                mIsFolded = true;
                break;
            case FolderConst.GroupType.ITEM_TYPE_TEXT:
                updateTextNoteTv();
                mIsFolded = true;
                break;
            case FolderConst.GroupType.ITEM_TYPE_HANDWRITE:
                updateGraffitiNoteTv();
                mIsFolded = true;
                break;
            case FolderConst.GroupType.ITEM_TYPE_FAV:
                updateFavoriteNoteTv();
                mIsFolded = true;
                break;
            case FolderConst.GroupType.ITEM_TYPE_LOCK:
                updateLockNoteTv();
                // Example: lock at position 2 gives true; lock at position 5, or absent from a
                // five-entry list (index 5), gives false.
                mIsFolded = getFolderIndex(folderType) < 4;
                break;
            case FolderConst.GroupType.ITEM_TYPE_VOICE_CENTER:
                updateRecorderNoteTv();
                mIsFolded = getFolderIndex(folderType) < 4;
                break;
            case FolderConst.GroupType.ITEM_TYPE_CARD_CENTER:
                updateCardNoteTv();
                mIsFolded = getFolderIndex(folderType) < 4;
                break;
            // The delete case also counts position 4 as folded, while its neighbours require a
            // position below 4.
            case FolderConst.GroupType.ITEM_TYPE_DEL:
                updateDeleteNoteTv();
                mIsFolded = getFolderIndex(folderType) <= 4;
                break;
            case FolderConst.GroupType.ITEM_TYPE_OLD:
                updateOldNoteTv();
                mIsFolded = getFolderIndex(folderType) < 4;
                break;
            // Unlisted types change neither the selection nor mIsFolded.
            default:
                break;
        }
    }

    /**
     * Thin public alias of showListContainer, so both names share the same
     * INVISIBLE-versus-VISIBLE behaviour.
     */
    public void showSideToolbarViewAllContent(boolean isShow) {
        showListContainer(isShow);
    }

    /**
     * Removes only the first entry whose folderType is 10. Afterwards showVisibleFolder has no
     * entry that can reveal mOldAllFl, and the smaller list may now fall into the four-or-fewer
     * branch there.
     */
    public void removeMigrateCompleted() {
        FolderPopWindow.HeadData oldHeadData = null;
        for (FolderPopWindow.HeadData headData : mHeadDataList) {
            if (headData.folderType == 10) {
                oldHeadData = headData;
                break;
            }
        }
        if (oldHeadData != null) {
            mHeadDataList.remove(oldHeadData);
        }
    }

    /**
     * Rebuilds frame visibility from mHeadDataList, the selected folderType and the header folded
     * flag. Selection state is left as it is.
     */
    public void showVisibleFolder(int folderType) {
        NotePadLog.i(TAG, "show visible folder: " + mEditAdapterId
                + " , size: " + mHeadDataList.size()
                + " , " + folderType + " , "
                + HeaderFoldedManager.getInstance().isHeaderFolded(mEditAdapterId)
                + " , " + mIsFolded);

        // These four frames are made visible on every call, whatever the header data contains.
        setViewVisibility(mNoteAllFl, View.VISIBLE);
        setViewVisibility(mGraffitiAllFl, View.VISIBLE);
        setViewVisibility(mTextAllFl, View.VISIBLE);
        setViewVisibility(mFolderFlagFl, View.VISIBLE);

        // Short list, such as one replaced with an empty list: only the delete frame is added to
        // the basic four, and note counts and folderType are not consulted.
        if (mHeadDataList.size() <= 4) {
            setViewVisibility(mDeleteAllFl, View.VISIBLE);
            setViewVisibility(mRecordAllFl, View.GONE);
            setViewVisibility(mLockAllFl, View.GONE);
            setViewVisibility(mCardAllFl, View.GONE);
            setViewVisibility(mOldAllFl, View.GONE);
            setViewVisibility(mFavoriteAllFl, View.GONE);
            return;
        }
        // Every optional frame is reset to GONE before the loop, so a frame whose type has no
        // entry stays hidden, and a break further down leaves all later frames hidden.
        setViewVisibility(mFavoriteAllFl, View.GONE);
        setViewVisibility(mLockAllFl, View.GONE);
        setViewVisibility(mRecordAllFl, View.GONE);
        setViewVisibility(mCardAllFl, View.GONE);
        setViewVisibility(mOldAllFl, View.GONE);
        setViewVisibility(mDeleteAllFl, View.GONE);
        // Read once before the loop; when true, an early break can cut the list short at the
        // selected entry.
        boolean hasFolded = HeaderFoldedManager.getInstance().isHeaderFolded(mEditAdapterId);

        // Entry order matters. Each optional type is shown when it has notes or is the currently
        // selected type, and under the folded header the first shown entry that satisfies
        // isSelectFolded ends the loop. Example: folded, folderType 1, entries [13 with 3 notes,
        // 15 with 2 notes, 12]: favorite shows, isSelectFolded(1, 13) is true, and the loop stops,
        // so lock and delete stay GONE. With folderType 15 instead, favorite and lock show and the
        // loop stops at 15, so delete still stays GONE.
        for (FolderPopWindow.HeadData headData : mHeadDataList) {
            if (headData.folderType == 13) {
                // An empty entry that is not the selected type is skipped with continue, so it
                // never triggers the early stop and later entries are still examined.
                if (folderType != 13 && headData.noteSize <= 0) {
                    setViewVisibility(mFavoriteAllFl, View.GONE);
                    continue;
                }
                setViewVisibility(mFavoriteAllFl, View.VISIBLE);
                if (hasFolded && isSelectFolded(folderType, headData.folderType)) {
                    break;
                }
            } else if (headData.folderType == 15) {
                if (folderType != 15 && headData.noteSize <= 0) {
                    setViewVisibility(mLockAllFl, View.GONE);
                    continue;
                }
                setViewVisibility(mLockAllFl, View.VISIBLE);
                if (hasFolded && isSelectFolded(folderType, headData.folderType)) {
                    break;
                }
            } else if (headData.folderType == 17) {
                if (folderType != 17 && headData.noteSize <= 0) {
                    setViewVisibility(mRecordAllFl, View.GONE);
                    continue;
                }
                setViewVisibility(mRecordAllFl, View.VISIBLE);
                if (hasFolded && isSelectFolded(folderType, headData.folderType)) {
                    break;
                }
            } else if (headData.folderType == 16) {
                if (folderType != 16 && headData.noteSize <= 0) {
                    setViewVisibility(mCardAllFl, View.GONE);
                    continue;
                }
                setViewVisibility(mCardAllFl, View.VISIBLE);
                if (hasFolded && isSelectFolded(folderType, headData.folderType)) {
                    break;
                }
            } else if (headData.folderType == 10) {
                if (folderType != 10 && headData.noteSize <= 0) {
                    setViewVisibility(mOldAllFl, View.GONE);
                    continue;
                }
                setViewVisibility(mOldAllFl, View.VISIBLE);
                if (hasFolded && isSelectFolded(folderType, headData.folderType)) {
                    break;
                }
            } else if (headData.folderType == 12) {
                setViewVisibility(mDeleteAllFl, View.VISIBLE);
            } else {
                NotePadLog.d(TAG, "is select folder.");
            }
        }
    }
}
