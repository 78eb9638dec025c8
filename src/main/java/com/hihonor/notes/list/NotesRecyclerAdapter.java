package com.hihonor.notes.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.IntelligentDataManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.CommonUtils2;
import language.LanguageUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.list.bean.CloudTipsData;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.list.bean.ListFooterData;
import com.hihonor.notes.list.bean.MagicSearchResultHeadData;
import com.hihonor.notes.list.bean.NoteBaseData;
import com.hihonor.notes.list.bean.NoteItemData;
import com.hihonor.notes.list.bean.NoteMultipleListItemData;
import com.hihonor.notes.list.bean.NoteSimpleListItemData;
import com.hihonor.notes.list.bean.SearchResultHeadData;
import com.hihonor.notes.list.holder.CloudTipsViewHolder;
import com.hihonor.notes.list.holder.ListFooterHolder;
import com.hihonor.notes.list.holder.ListViewHolder;
import com.hihonor.notes.list.holder.SimpleListViewHolder;
import com.hihonor.notes.list.presenter.NoteDataListPresenter;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

import app.viewmodel.BaseListViewModel;
import logging2.NotePadLog;

/**
 * The main note list's adapter: it flattens the notes and the tips into one row list
 * ({@link #getAllData()}), one {@link NoteBaseData} per row, whose getNoteDataType is the row's
 * view type (see {@link NotesRecyclerConstant}). The folders ({@link #getFolderList()}) get rows
 * only when their header is expanded (NoteListAnimHelper.updateFolderExpandStatus).
 */
public class NotesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NotesRecyclerAdapter";

    /** list status of the plain list mode (getmListStatus) */
    public static final int LIST_STATUS_LIST = 3;

    private static final int IMAGE_CACHE_SIZE = 8 * 1024 * 1024;

    /** set when a touch lands on a tips button, so that the item click that follows is skipped */
    public static boolean isClickTipsButton = false;

    /** set when a touch lands on the offline-collect button, so that the item click that follows is skipped */
    public static boolean isClickOfflineCollectButton = false;

    private static final LruCache<String, Bitmap> LIST_IMAGE_CACHE = new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** number of local search results (the first rows of a search) */
    public int localSearchCount = 0;

    /** number of magic (picture) search results, listed after the local ones */
    public int magicSearchCount = 0;

    /** true while the checked notes are being deleted */
    public boolean isDataDeleting = false;

    private final Context mContext;
    private final List<EntityNoteBean> mDatas = new ArrayList<>();
    private final List<EntityFolder> mFolderList = new ArrayList<>();
    private final List<EntityFolder> mSubFolderList = new ArrayList<>();
    private final List<NoteBaseData> mAllData = new ArrayList<>();
    private HwListDeleteAnimationHelper mHelper;
    private NoteListAdapterCallBack mCallBack;
    private OnSwipeLayoutOpenedListener mOnSwipeLayoutOpenedListener;
    private boolean mIsTipsShow = true;
    private boolean mIsGroupShow = true;
    private boolean mIsShowCheckBox = false;
    private boolean mIsShowCloudTips = false;
    private String mCurFoldId = "all_note";
    private String mSearchText = "";
    private int mOldFormatsNumber = 0;
    private int mTagTypeColor = 0;
    private int mContentType = 0;
    private int mListStatus = LIST_STATUS_LIST;
    private boolean mIsSwipeLayoutOpen = false;

    /**
     * The callback of the fragment that shows the list.
     */
    public interface NoteListAdapterCallBack {
        boolean isItemChecked(String uuid);

        BaseListViewModel getViewModel();
    }

    /**
     * Told when a swiped row opens, closes or one of its swipe buttons is clicked.
     */
    public interface OnSwipeLayoutOpenedListener {
        void onSwipeDeleteClick();

        void onSwipeLayoutOpened();

        void onSwipeLayoutClose();

        void onSwipeTagClick(int position);

        void onSwipeFolderClick(EntityFolder entityFolder);
    }

    /**
     * Shows or hides the offline-collect tips row.
     */
    public interface OfflineCollectInterface {
        void setIsOfflineCollectTipsViewShow(boolean isShow);
    }

    /**
     * Shows the selected cover of an item while its check box is checked.
     */
    public static class NoteOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final View mSelectedCover;

        public NoteOnCheckedChangeListener(View selectedCover) {
            this.mSelectedCover = selectedCover;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mSelectedCover != null) {
                mSelectedCover.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        }
    }

    public NotesRecyclerAdapter(Context context, List<EntityNoteBean> datas, List<EntityFolder> folderList,
            List<EntityFolder> subFolderList) {
        this.mContext = context;
        if (datas != null) {
            mDatas.addAll(datas);
        }
        if (folderList != null) {
            mFolderList.addAll(folderList);
        }
        if (subFolderList != null) {
            mSubFolderList.addAll(subFolderList);
        }
        buildAllData();
    }

    public static void listImageCacheEvictAll() {
        LIST_IMAGE_CACHE.evictAll();
    }

    public void setHelper(HwListDeleteAnimationHelper helper) {
        this.mHelper = helper;
    }

    public void setCallBack(NoteListAdapterCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Set by the list fragment when a row's swipe layout opens or closes.
     */
    public void setIsSwipeLayoutOpen(boolean isSwipeLayoutOpen) {
        this.mIsSwipeLayoutOpen = isSwipeLayoutOpen;
    }

    /**
     * True while a swiped row stands open; back and outside taps close it first.
     */
    public boolean getIsItemOpened() {
        return mIsSwipeLayoutOpen;
    }

    public void setOnSwipeLayoutOpenedListener(OnSwipeLayoutOpenedListener listener) {
        this.mOnSwipeLayoutOpenedListener = listener;
    }

    public void disableTipsShow() {
        mIsTipsShow = false;
    }

    public void disableGroupShow() {
        mIsGroupShow = false;
    }

    public void showCheckBox() {
        mIsShowCheckBox = true;
    }

    public void setCurFoldId(String curFoldId) {
        this.mCurFoldId = curFoldId;
    }

    public void setOldFormatsNumber(int oldFormatsNumber) {
        this.mOldFormatsNumber = oldFormatsNumber;
    }

    public void setTagTypeColor(int tagTypeColor) {
        this.mTagTypeColor = tagTypeColor;
    }

    public void setContentType(int contentType) {
        this.mContentType = contentType;
    }

    public void setSearchText(String searchText) {
        this.mSearchText = searchText == null ? "" : searchText;
    }

    public boolean isSearchType() {
        return !TextUtils.isEmpty(mSearchText);
    }

    public int getmListStatus() {
        return mListStatus;
    }

    public boolean isTipsViewShow() {
        return mIsTipsShow;
    }

    public boolean isShowTips() {
        return mIsTipsShow;
    }

    public boolean isCloudTipsViewShow() {
        return mIsShowCloudTips;
    }

    public void setShowCloudTips(boolean isShow) {
        this.mIsShowCloudTips = isShow;
        buildAllData();
    }

    public List<EntityNoteBean> getDatas() {
        return mDatas;
    }

    public List<NoteBaseData> getAllData() {
        return mAllData;
    }

    public List<EntityFolder> getFolderList() {
        return mFolderList;
    }

    public void setNoteData(List<EntityNoteBean> noteData) {
        mDatas.clear();
        if (noteData != null) {
            mDatas.addAll(noteData);
        }
        buildAllData();
    }

    public void setListFolderData(List<EntityFolder> folderList) {
        mFolderList.clear();
        if (folderList != null) {
            mFolderList.addAll(folderList);
        }
        buildAllData();
    }

    /**
     * Rebuilds the rows from the notes, folders and tips, and redraws the list.
     */
    public void updateNoteData() {
        buildAllData();
        notifyDataSetChanged();
    }

    public void notifyDatasetChanged() {
        updateNoteData();
    }

    /**
     * Counts the search results: the local ones first, then the magic (picture) search ones.
     */
    public void calcSearchCount() {
        localSearchCount = 0;
        magicSearchCount = 0;
        if (!isSearchType()) {
            return;
        }
        for (EntityNoteBean note : mDatas) {
            if (note == null) {
                continue;
            }
            if (note.isMagicSearchType()) {
                magicSearchCount++;
            } else {
                localSearchCount++;
            }
        }
        buildAllData();
    }

    /**
     * Called once the lock check of a swiped row has passed: the swiped note is deleted.
     */
    public void deleteAfterCheck() {
        if (mOnSwipeLayoutOpenedListener != null) {
            mOnSwipeLayoutOpenedListener.onSwipeDeleteClick();
        }
    }

    /**
     * Inserts the row of a note at position of allData, in the row form of the list mode.
     */
    public void addNoteItemTypeData(EntityNoteBean note, List<NoteBaseData> allData, int position) {
        if (note == null || allData == null || position < 0 || position > allData.size()) {
            NotePadLog.error(TAG, "addNoteItemTypeData invalid position " + position);
            return;
        }
        allData.add(position, createNoteItemData(note));
    }

    private NoteItemData createNoteItemData(EntityNoteBean note) {
        if (mIsGroupShow) {
            return new NoteMultipleListItemData(note);
        }
        return new NoteSimpleListItemData(note);
    }

    private void buildAllData() {
        mAllData.clear();
        if (mIsShowCloudTips && !isSearchType()) {
            mAllData.add(new CloudTipsData());
        }
        boolean isLocalHeadAdded = false;
        boolean isMagicHeadAdded = false;
        for (EntityNoteBean note : mDatas) {
            if (note == null) {
                continue;
            }
            if (isSearchType()) {
                if (note.isMagicSearchType() && !isMagicHeadAdded) {
                    mAllData.add(new MagicSearchResultHeadData());
                    isMagicHeadAdded = true;
                } else if (!note.isMagicSearchType() && !isLocalHeadAdded) {
                    mAllData.add(new SearchResultHeadData());
                    isLocalHeadAdded = true;
                }
            }
            mAllData.add(createNoteItemData(note));
        }
        if (!mDatas.isEmpty()) {
            mAllData.add(new ListFooterData());
        }
    }

    @Override
    public int getItemCount() {
        return mAllData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= mAllData.size()) {
            return NotesRecyclerConstant.ITEM_TYPE_UNKNOWN;
        }
        return mAllData.get(position).getNoteDataType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case NotesRecyclerConstant.ITEM_TYPE_CLOUD_TIPS:
                return new CloudTipsViewHolder(inflater.inflate(R.layout.cloud_tips_item, parent, false));
            case NotesRecyclerConstant.ITEM_TYPE_FOOTER:
                return new ListFooterHolder(inflater.inflate(R.layout.item_footer_view, parent, false));
            case NotesRecyclerConstant.ITEM_TYPE_NOTE_SIMPLE_LIST:
                return new SimpleListViewHolder(inflater.inflate(R.layout.notepad_simple_list_item, parent, false));
            default:
                return new ListViewHolder(inflater.inflate(R.layout.notepad_list_item, parent, false), mContext);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < 0 || position >= mAllData.size()) {
            return;
        }
        NoteBaseData data = mAllData.get(position);
        if (holder instanceof CloudTipsViewHolder) {
            CloudTipsViewHolder tipsHolder = (CloudTipsViewHolder) holder;
            tipsHolder.mCloudTipsIgnore.setOnClickListener(v -> {
                isClickTipsButton = true;
                setShowCloudTips(false);
                notifyDataSetChanged();
            });
            return;
        }
        if (!(data instanceof NoteItemData) || !(holder instanceof ListViewHolder)) {
            return;
        }
        EntityNoteBean note = ((NoteItemData) data).getNoteBean();
        ListViewHolder listHolder = (ListViewHolder) holder;
        if (listHolder.title != null) {
            listHolder.title.setText(note.title);
        }
        // The preview (a locked note's hidden) and the time, as the plain list row fills them
        // (SimpleListViewHolder.setItemSubTitle; LockedUtils.isNoteLocked is true for a note that may be read).
        if (listHolder.noteContent != null) {
            listHolder.noteContent.setText(LockedUtils.isNoteLocked(note)
                    ? SimpleListViewHolder.getSubTitle(mContext, LanguageUtils.sanitizeText(note.searchContent), note)
                    : mContext.getString(R.string.notepad_has_locked));
        }
        if (listHolder.noteTime != null) {
            listHolder.noteTime.setText(DateFormatUtils.formatTime(mContext,
                    NotesUtils.getSortTime(note, mContext), note.deleteFlag == 1));
        }
        if (isSearchType()) {
            // On the search screen the hit's text is shown too, and the key is highlighted in both.
            if (listHolder.noteContent != null && LockedUtils.isNoteLocked(note)) {
                listHolder.noteContent.setText(
                        CommonUtils2.getKeywordExcerpt(mContext, note.searchContent, mSearchText, 40, false, false));
            }
            setItemTextHot(listHolder.title);
            setItemTextHot(listHolder.noteContent);
        }
        if (listHolder.lockIcon != null) {
            listHolder.lockIcon.setVisibility(note.lockStatus == 1 ? View.VISIBLE : View.GONE);
        }
        if (listHolder.checkBox != null) {
            listHolder.checkBox.setVisibility(mIsShowCheckBox ? View.VISIBLE : View.GONE);
            listHolder.checkBox.setChecked(mCallBack != null && mCallBack.isItemChecked(note.uuid));
        }
        bindThumbnail(listHolder, note, position);
        // The swipe panel's pin and favourite buttons toggle the note's state through the list's
        // presenter; the list reloads on the note table's change, pinned notes first.
        if (listHolder.imgPinToTopCover != null) {
            listHolder.imgPinToTopCover.setImageResource(
                    note.isTop == 1 ? R.drawable.ic_cancel_top_collect : R.drawable.ic_pin_top_collect);
            listHolder.imgPinToTopCover.setOnClickListener(v -> {
                listHolder.swipelayout.close();
                new NoteDataListPresenter().updateShowTop(null, note.uuid, note.isTop == 1 ? 0 : 1);
            });
        }
        if (listHolder.imgFavoriteCover != null) {
            listHolder.imgFavoriteCover.setImageResource(
                    note.favorite == 1 ? R.drawable.ic_favorite_cancel_collect : R.drawable.ic_favorite_collect);
            listHolder.imgFavoriteCover.setOnClickListener(v -> {
                listHolder.swipelayout.close();
                new NoteDataListPresenter().updateFavorite(null, note.uuid, note.favorite == 1 ? 0 : 1);
            });
        }
    }

    /**
     * The row's picture, as the old list adapter bound it: the note's first attachment, for a note that may be read
     * and is not a preset one, scaled to a thumbnail by ImageAsyncTask and kept in the list's image cache; a video's
     * picture shows its mask and play icon. A result for a row rebound meanwhile is dropped.
     */
    private void bindThumbnail(ListViewHolder holder, EntityNoteBean note, int position) {
        EntityAttach attach = note.getFirstAttach();
        boolean isShown = attach != null && LockedUtils.isNoteLocked(note) && !TextUtils.equals(note.defaultNote, "preset");
        holder.imageThumbLayout.setVisibility(isShown ? View.VISIBLE : View.GONE);
        if (!isShown) {
            return;
        }
        holder.imageThumbMask.setVisibility(note.isFirstAttachVideo ? View.VISIBLE : View.GONE);
        holder.videoThumbIcon.setVisibility(note.isFirstAttachVideo ? View.VISIBLE : View.GONE);
        Bitmap cached = LIST_IMAGE_CACHE.get(attach.fileName);
        holder.imageThumb.setImageBitmap(cached);
        holder.imageThumb.setTag(position);
        if (cached != null) {
            return;
        }
        new ImageAsyncTask(mContext, false, attach.fileName, note.uuid, false, note.isHandWriting(), (result, holdPosition) -> {
            if (!Integer.valueOf(holdPosition).equals(holder.imageThumb.getTag())) {
                return;
            }
            if (result.getResultCode() != ImageAsyncTask.RESULT_NORMAL || result.getBitmap() == null) {
                holder.imageThumb.setImageResource(R.drawable.ic_notepad_fail_list);
                return;
            }
            Bitmap bitmap = IntelligentDataManager.clipBitmapByShape(347120, result.getBitmap(),
                    mContext.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_button_large) * 2);
            LIST_IMAGE_CACHE.put(attach.fileName, bitmap);
            holder.imageThumb.setImageBitmap(bitmap);
        }, position).executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
    }

    private void setItemTextHot(HwTextView textView) {
        if (textView != null && !TextUtils.isEmpty(textView.getText())) {
            textView.setHighLightColor(mContext.getColor(R.color.notepad_magic_functional));
            textView.showHighLightText(mSearchText);
        }
    }
}
