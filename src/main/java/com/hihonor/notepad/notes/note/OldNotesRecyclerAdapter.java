/*
 * Feeds a list of note records into a card-style RecyclerView. The rows are a conversion banner,
 * an optional search-result count header, and swipeable note rows. Each note row shows a title, a
 * time-plus-summary line, status icons and an optional image thumbnail. Every adapter position
 * passes through an HwListDeleteAnimationHelper, so rows that a running delete animation has
 * removed still map to the right data index. A swipe marks the row as checked, tapping its delete
 * cover expands it, and a confirmation dialog then asks for authentication when needed before an
 * animated removal and a background database delete. In search mode, which depends on the host
 * activity, a header takes position 0 and matches are highlighted from search results or from the
 * raw query.
 */
package com.hihonor.notepad.notes.note;

import com.hihonor.baselib.util.IntelligentDataManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.animation.SpringAnimationManager;
import com.hihonor.baselib.fusionauth.DeviceSecureManager;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.ui.NoteSwipeItem;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notepad.NoteAnimator;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Data5Entrty;
import com.hihonor.notepad.db.data.PresetNotesHelper;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.db.data.TagViewData;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notepad.notes.NoteListPresenter;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notepad.todo.NoteTextUtils;
import com.hihonor.notepad.todo.OldBaseMainListFragment;
import com.hihonor.notepad.todo.OldParam;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.cloudsync.other.CloudSyncManager;
import com.hihonor.notes.list.NoteSearchListActivity;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.smartsearch.dev.response.HighlightItem;
import com.hihonor.uikit.hnswipelayout.widget.Attributes;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;
import com.hihonor.uikit.hnswipelayout.widget.SwipeAdapterInterface;
import com.hihonor.uikit.hnswipelayout.widget.SwipeItemMangerImpl;
import com.hihonor.uikit.hnswipelayout.widget.SwipeItemMangerInterface;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwPositionPair;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeaderImageView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import notes.host.NoteListHost;

import app.ellipsize.DeleteCallback;
import app.ellipsize.EventHelper;
import app.ellipsize.PermissionHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves both as the swipe adapter and as the swipe item manager, forwarding the manager calls to
 * a SwipeItemMangerImpl built on itself. Hosts should call release() when done so the presenter,
 * views and fragment references are dropped.
 */
public class OldNotesRecyclerAdapter extends HnAbsCardAdapter implements SwipeAdapterInterface, SwipeItemMangerInterface {
    private static final String BURMESE_LANGUAGE = "my";
    private static final int COLOR_LIST_COUNT = 2;
    /**
     * getItemViewType compares a note id with Long.MAX_VALUE to find the conversion banner record,
     * which gets view type 0.
     */
    public static final long CONVERT_TYPE = Long.MAX_VALUE;
    private static final int DEFAULT_PADDING_DIP = 12;
    private static final int DIALOG_DELAY = 100;
    private static final int DOUBLE = 2;
    private static final String GEORGIAN_LANGUAGE = "ka";
    private static final int INVALIDATE_POSITION = -1;
    private static final int INVILID_INDEX = -1;
    private static final int ITEM_TYPE_QUICK_NOTE_SETTINGS_TIPS = 6;
    /**
     * Matches the value getItemViewType returns for position 0 in search mode, which
     * onCreateViewHolder turns into a SubHeaderViewHolder.
     */
    private static final int ITEM_TYPE_SEARCH_RESULT_HEAD = 2;
    /**
     * Matches the mState value that the binding and dialog code treat as batch edit mode:
     * checkboxes shown, banner disabled.
     */
    public static final int ITME_EDIT_MODE = 3;
    /**
     * Replacement word thresholds for getItemViewType, used for the two languages named above when
     * the big-font mode is on.
     */
    private static final int LARGE_NUMBER_WORDS = 24;
    private static final int LITTLE_NUMBER_WORDS = 12;
    /**
     * Upper bound that checkEnterIndex applies, so a title's first line is never cut longer than
     * this many characters.
     */
    private static final int MAX_TITLE_LENGTH = 150;
    public static final int NORMAL_MODE = 0;
    private static final int NOTIFY_DELAY_TIME = 500;
    private static final String TAG = "NotesAdapterWrapper";
    /**
     * Alpha for the conversion banner while it is disabled. VIEW_OPACITY_ALPHA is also used as the
     * resting 1.0 scale of the delete cover.
     */
    private static final float VIEW_HALF_ALPHA = 0.38f;
    private static final float VIEW_OPACITY_ALPHA = 1.0f;
    /**
     * Set to true by swipeDeleteOperation once a delete starts. While it is true in search mode,
     * bindUpdatePositionHolder shifts the bound index by one.
     */
    public boolean isDataDeleting;
    /**
     * While true, opening a swipe row is ignored. The delete animator's notifyResult clears it,
     * and hosts set it through setSwipeDelAniRunning.
     */
    private boolean isSwipeDelAniRunning;
    public boolean isVertical;
    /**
     * Set to 4 just before fusion authentication starts. The auth callback deletes only if the
     * value is still 4 when its delayed task runs.
     */
    private int mAuthStatus;
    private AlertDialog mDeleteDialog;
    private HwCheckBox mDeleteDialogCB;
    private EventHelper mEventHelper;
    private long mFocusItemID;
    private HwListDeleteAnimationHelper mHnListDeleteAnimationHelper;
    private HwOverScrollLayout mHnOverScrollLayout;
    /**
     * Id of the note drawn as selected when the screen shows two panes. setListColor and
     * updateListFocusItem both write it.
     */
    private long mId;
    /**
     * Captured from OldLockedUtils.isNoteVisibleState when the delete cover is tapped. When true,
     * confirming the dialog deletes without authentication.
     */
    private boolean mIsLockDeleteVisible;
    public int mItemSelect;
    private OnSwipeLayoutOpenedListener mOnSwipeLayoutOpenedListener;
    /**
     * Adapter position of the row most recently swiped open, resolved through the delete callback.
     * The delete dialog uses it to look up the note's folder.
     */
    private int mOpenPosition;
    private Button mPositiveButton;
    private OldNoteRecyclerListView mRecycleList;
    private HnSwipeLayout mSwipeLayout;
    /**
     * Checked flags keyed by positions that were first translated by the delete animation helper,
     * not by raw adapter positions.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private List<NoteData> mDatas = new ArrayList();
    /**
     * True from the moment a swipe row starts opening until it closes or a delete runs.
     */
    protected boolean mForbid = false;
    private boolean mIsTitleBullet = false;
    private boolean mIsSubTitleBullet = false;
    private int mTagTypeColor = 0;
    private boolean mIsTagClick = false;
    private int mContentType = 0;
    private boolean mIsDeleteClicked = false;
    /**
     * Id of the note whose delete cover was tapped. A value of -1 means no pending delete, and
     * swipeDeleteOperation then does nothing.
     */
    private long mNoteId = -1;
    /**
     * Swipe layouts this adapter treats as open. openSwipe clears the list before adding, so after
     * an open it holds only the latest layout.
     */
    private ArrayList<HnSwipeLayout> mSwepeLayoutList = new ArrayList<>();
    private ArrayList<Long> mIdsList = new ArrayList<>();
    private SpringAnimationManager mSpringAnimationManager = new SpringAnimationManager();
    /**
     * After a spring animation ends, rebinds the whole list once, but only when the fragment's
     * batch animation has finished and it has flagged a status change. The flag is then cleared so
     * the refresh is not repeated.
     */
    private SpringAnimationManager.SpringAnimationCallback mSpringAnimationOprateImpl = new SpringAnimationManager.SpringAnimationCallback() {
        @Override
        public void onOperateAfterAniEnd() {
            if (OldNotesRecyclerAdapter.this.mFragment == null) {
                return;
            }
            if (!OldNotesRecyclerAdapter.this.mFragment.isBatchAniRunning() && OldNotesRecyclerAdapter.this.mFragment.isStatusChange()) {
                OldNotesRecyclerAdapter.this.notifyDataSetChanged();
                OldNotesRecyclerAdapter.this.mFragment.setStatusChange(false);
            }
        }

        @Override
        public void onOperateBeforeAniStart() {
        }
    };
    private boolean mIsUpdateFromNotePadFragment = false;
    /**
     * Swipe open/close bookkeeping that the interface methods further down forward to.
     */
    private SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);
    private int mListStatus = 0;
    /**
     * Row waiting on the delete dialog. Cancel, dismiss and the unsupported-device path close it
     * with animation and clear it.
     */
    private NoteSwipeItem mNoteSwipeItem = null;
    private boolean mIsSwipeLayoutOpen = false;
    /**
     * Runs once the delete dialog is on screen, when its positive button exists and can be enabled
     * or disabled.
     */
    private DialogInterface.OnShowListener mDialogOnShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            OldNotesRecyclerAdapter.this.showCheckDeleteDialog(dialogInterface);
        }
    };
    private DialogInterface.OnClickListener mCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            if (OldNotesRecyclerAdapter.this.mNoteSwipeItem != null) {
                OldNotesRecyclerAdapter.this.mNoteSwipeItem.close(true, true);
                OldNotesRecyclerAdapter.this.mNoteSwipeItem = null;
            }
        }
    };
    /**
     * Confirm handler of the delete dialog. If the tapped note was hidden by its lock, a secure
     * device starts fusion authentication and keeps the returned context on the fragment. A device
     * without a screen lock shows a PIN prompt whose button opens lock-screen settings with
     * request code 14. A visible note goes straight to deleteAfterCheck.
     */
    private DialogInterface.OnClickListener mDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            if (OldNotesRecyclerAdapter.this.mContext != null) {
                NotePadReporter.reportShortcutMenuDelete(OldNotesRecyclerAdapter.this.mContext, 0);
            }
            if (!OldNotesRecyclerAdapter.this.mIsLockDeleteVisible) {
                if (DeviceSecureManager.isDeviceSecure2(OldNotesRecyclerAdapter.this.mContext)) {
                    OldNotesRecyclerAdapter.this.mAuthStatus = 4;
                    FusionAuthContext context = FusionAuthHelper.startFusionAuth((Activity) OldNotesRecyclerAdapter.this.mContext, OldNotesRecyclerAdapter.this.mFusionAuthCallback, 1, -1, "");
                    if (OldNotesRecyclerAdapter.this.mFragment != null) {
                        OldNotesRecyclerAdapter.this.mFragment.setFusionContext(context);
                    }
                } else {
                    FusionAuthInfo info = DeviceSecureManager.getInstance().createDialogTips(3, OldNotesRecyclerAdapter.this.mContext, null, null);
                    if (OldNotesRecyclerAdapter.this.mContext instanceof Activity) {
                        DeviceSecureManager.getInstance().showPinDialog((Activity) OldNotesRecyclerAdapter.this.mContext, info.getDescription(), info.getTitle(), (dialog1, which1) -> {
                            Intent intent = LockedUtils.createLockScreenSettingsIntent();
                            CommonUtils2.startActivityForResultSafely(OldNotesRecyclerAdapter.this.mFragment, intent, 14);
                        }).show();
                    }
                }
            } else {
                OldNotesRecyclerAdapter.this.deleteAfterCheck();
            }
        }
    };
    /**
     * Lets a tap anywhere on the confirmation row toggle the dialog checkbox, which in turn fires
     * mOnCheckedChangeListener.
     */
    private View.OnClickListener mDialogCheckOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (OldNotesRecyclerAdapter.this.mDeleteDialogCB != null) {
                OldNotesRecyclerAdapter.this.mDeleteDialogCB.setChecked(!OldNotesRecyclerAdapter.this.mDeleteDialogCB.isChecked());
            }
        }
    };
    /**
     * On code 0, waits 350 ms on the fragment handler before deleting, and only if mAuthStatus is
     * still 4. The fusion context on the fragment is cleared whether the authentication succeeded
     * or not.
     */
    private FusionAuthHelper.AuthCallback mFusionAuthCallback = new FusionAuthHelper.AuthCallback() {
        @Override
        public void onAuthCompleted(int code) {
            NotePadLog.info(OldNotesRecyclerAdapter.TAG, "onAuthCompleted  " + code + "  mAuthStatus " + OldNotesRecyclerAdapter.this.mAuthStatus);
            if (code == 0) {
                OldBaseMainListFragment.FRAGEMENT_HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (OldNotesRecyclerAdapter.this.mAuthStatus == 4) {
                            OldNotesRecyclerAdapter.this.deleteAfterCheck();
                        }
                    }
                }, 350);
            }
            if (OldNotesRecyclerAdapter.this.mFragment != null) {
                OldNotesRecyclerAdapter.this.mFragment.setFusionContext(null);
            }
        }

        @Override
        public void onQueryCompleted(boolean isSafe, FusionAuthType type) {
        }
    };
    /**
     * Keeps the delete button in step with the confirmation checkbox: enabled with the delete
     * color when checked, disabled with the disabled color when unchecked.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            NotePadLog.info(OldNotesRecyclerAdapter.TAG, "setOnCheckedChangeListener = " + isChecked);
            if (isChecked) {
                OldNotesRecyclerAdapter.this.mPositiveButton.setEnabled(true);
                OldNotesRecyclerAdapter oldNotesRecyclerAdapter = OldNotesRecyclerAdapter.this;
                oldNotesRecyclerAdapter.setPositiveButtonTextColor(oldNotesRecyclerAdapter.mPositiveButton, R.color.delete_text_color);
                return;
            }
            OldNotesRecyclerAdapter.this.mPositiveButton.setEnabled(false);
            OldNotesRecyclerAdapter oldNotesRecyclerAdapter2 = OldNotesRecyclerAdapter.this;
            oldNotesRecyclerAdapter2.setPositiveButtonTextColor(oldNotesRecyclerAdapter2.mPositiveButton, R.color.red_icon_disable_color);
        }
    };
    /**
     * Bridge between HwRecyclerView's delete animation and this adapter's data. It maps views to
     * positions, records removed ranges and starts the real delete when the animation reports its
     * result.
     */
    private HwRecyclerView.DeleteAnimatorCallback mDeleteCallback = new HwRecyclerView.DeleteAnimatorCallback() {
        @Override
        public void remove(Object tag) {
            if (!(tag instanceof HwPositionPair) || OldNotesRecyclerAdapter.this.mHnListDeleteAnimationHelper == null) {
                return;
            }
            // Recording the removed range makes later updateItemPosition calls skip the rows being
            // animated out.
            OldNotesRecyclerAdapter.this.mHnListDeleteAnimationHelper.recordRemovedItemRange((HwPositionPair) tag);
            OldNotesRecyclerAdapter.this.closeAll();
        }

        @Override
        public void notifyResult(boolean result) {
            OldNotesRecyclerAdapter.this.isSwipeDelAniRunning = false;
            OldNotesRecyclerAdapter.this.closeAll();
            NotePadLog.info(OldNotesRecyclerAdapter.TAG, "adapter notifyResult: isSuccess " + result);
            OldNotesRecyclerAdapter.this.swipeDeleteOperation();
        }

        @Override
        public int getPositionByView(View target) {
            if (target == null) {
                return -1;
            }
            Object tag = target.getTag();
            if (!(tag instanceof Long)) {
                return -1;
            }
            long tagId = ((Long) tag).longValue();
            int itemCount = OldNotesRecyclerAdapter.this.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                if (tagId == OldNotesRecyclerAdapter.this.getItemId(i)) {
                    return OldNotesRecyclerAdapter.this.isSearchType() ? i + 1 : i;
                }
            }
            return -1;
        }

        @Override
        public int getItemPosition(Object anchorEntity) {
            if (anchorEntity == null || !(anchorEntity instanceof HwPositionPair)) {
                return -1;
            }
            // The anchor's first element holds the Integer position that was recorded for the
            // removed range.
            return ((Integer) ((HwPositionPair) anchorEntity).first).intValue();
        }
    };
    @SuppressLint("UseSparseArrays")
    private HashMap<Long, String> mFirstImageNames = new HashMap<>();
    @SuppressLint("UseSparseArrays")
    private HashMap<String, TagViewData> mSparseMap = new HashMap<>();
    /**
     * List mode: 3 means batch edit and anything else is treated as normal.
     */
    private int mState = 0;
    /**
     * Only a list style produces note and header rows; onCreateViewHolder returns null otherwise.
     */
    private int mStyle = 0;
    private String mSearchText = "";
    private List<SearchResultBean> mSearchResultList = new ArrayList<>();
    /**
     * Ids ticked in batch edit. Binding reads it to check boxes, and updateSelectedNotesIds shares
     * this same list object with OldParam.
     */
    private CopyOnWriteArrayList<Long> mSeletedIds = new CopyOnWriteArrayList<>();
    /**
     * View type values getItemViewType returns for note rows. onCreateViewHolder builds a
     * ListViewHolder for every value except 0 and 2.
     */
    private int emptyContentItem = 0;
    private int pictureContentItem = 1;
    private int smallTextContentItem = 3;
    private int middleTextContentItem = 5;
    private int bigTextContentItem = 7;
    /**
     * Title length limits in characters that separate small, middle and big text rows.
     * getItemViewType can overwrite them with the smaller constants, and the smaller values then
     * stay for later calls.
     */
    private int littleNumberWords = 36;
    private int largeNumberWords = 60;
    private int mSearchType = 0;
    private Context mContext;
    protected NoteListPresenter mPresenter;
    private OldNotePadNewFragment mFragment;
    /**
     * Read once in the constructor. It decides which edge each row's swipe menu is dragged from.
     */
    private boolean mIsRTL;

    /**
     * Callbacks to the host about swipe rows. onSwipeDeleteClick is posted to the UI thread after
     * a single-note delete has been written.
     */
    public interface OnSwipeLayoutOpenedListener {
        void onSwipeDeleteClick();

        void onSwipeLayoutClose();

        void onSwipeLayoutOpened();

        void onSwipeTagClick(int position);
    }

    /**
     * Listener attached once to each row's swipe layout. It sends open and close events to
     * openSwipe and closeSwipe, and it delays the delete dialog.
     */
    private class NoteSwipeListener implements HnSwipeLayout.SwipeListener {
        ListViewHolder holder;

        public NoteSwipeListener(ListViewHolder holder2) {
            this.holder = holder2;
        }

        @Override
        public void onStartOpen(HnSwipeLayout layout) {
            // Opens that start while a swipe delete animation runs are ignored. Otherwise the
            // over-scroll parent stops intercepting touches so the horizontal drag reaches the
            // row.
            if (!OldNotesRecyclerAdapter.this.isSwipeDelAniRunning) {
                if (OldNotesRecyclerAdapter.this.mHnOverScrollLayout != null) {
                    OldNotesRecyclerAdapter.this.mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
                }
                OldNotesRecyclerAdapter.this.mForbid = true;
                if (OldNotesRecyclerAdapter.this.mOnSwipeLayoutOpenedListener != null) {
                    OldNotesRecyclerAdapter.this.mOnSwipeLayoutOpenedListener.onSwipeLayoutOpened();
                }
            }
        }

        @Override
        public void onStartClose(HnSwipeLayout layout) {
            // The parent keeps not intercepting while the row animates shut. closeSwipe gives
            // interception back once the close completes.
            if (OldNotesRecyclerAdapter.this.mHnOverScrollLayout != null) {
                OldNotesRecyclerAdapter.this.mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onStartFull(HnSwipeLayout layout) {
        }

        @Override
        public void onOpen(HnSwipeLayout layout) {
            OldNotesRecyclerAdapter.this.openSwipe(layout);
        }

        @Override
        public void onClose(HnSwipeLayout layout) {
            OldNotesRecyclerAdapter.this.closeSwipe(this.holder, layout);
        }

        @Override
        public void onDelete(HnSwipeLayout layout) {
            // The dialog is posted DIALOG_DELAY (100 ms) later on the layout's handler instead of
            // being shown inside the swipe callback.
            if (layout != null) {
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OldNotesRecyclerAdapter.this.showDeleteNotesDialog();
                    }
                }, DIALOG_DELAY);
            }
        }

        @Override
        public void onUpdate(HnSwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onDragThenClose(HnSwipeLayout layout, float overSlop) {
        }

        @Override
        public void onHandRelease(HnSwipeLayout layout, float xvel, float yvel) {
        }

        @Override
        public void onFull(HnSwipeLayout layout) {
        }
    }

    /**
     * Ignores a repeat event for the layout already recorded and any open during a delete
     * animation. Otherwise it resolves the row position from the view tag and marks it checked. In
     * search mode it first closes the previously open row, then records this layout as the only
     * open one.
     */
    private void openSwipe(HnSwipeLayout layout) {
        if (this.mSwipeLayout != layout && !this.isSwipeDelAniRunning) {
            if (this.mDeleteCallback != null) {
                this.mOpenPosition = this.mDeleteCallback.getPositionByView(layout);
                setItemChecked(this.mOpenPosition, true);
            }
            // getIsItemOpened still sees the previously recorded layout here, because the list is
            // cleared only after this check.
            if (getIsItemOpened() && isSearchType()) {
                closeAllItemWithoutAnimator(true);
            }
            this.mIsSwipeLayoutOpen = true;
            this.mSwepeLayoutList.clear();
            this.mSwepeLayoutList.add(layout);
            this.mSwipeLayout = layout;
            NotePadReporter.reportSlideShortcutMenu(this.mContext, 0);
        }
    }

    /**
     * Undoes openSwipe: the parent may intercept again, the row's checked flag is removed and the
     * open state is cleared. Batch styling is reapplied and the host is told.
     */
    private void closeSwipe(ListViewHolder holder, HnSwipeLayout layout) {
        if (this.mHnOverScrollLayout != null) {
            this.mHnOverScrollLayout.setDisallowInterceptTouchEvent(false);
        }
        if (this.mDeleteCallback != null) {
            setItemChecked(this.mDeleteCallback.getPositionByView(layout), false);
        }
        this.mIsSwipeLayoutOpen = false;
        this.mForbid = false;
        this.mSwipeLayout = null;
        this.mSwepeLayoutList.remove(layout);
        setListBatchParam(holder);
        if (this.mOnSwipeLayoutOpenedListener != null) {
            this.mOnSwipeLayoutOpenedListener.onSwipeLayoutClose();
            this.mIsTagClick = false;
        }
        // Restores the delete cover to its resting 1.0 scale in case a press animation left it
        // shrunk.
        if (holder.imgDeleteCover != null && holder.imgDeleteCover.getScaleX() != VIEW_OPACITY_ALPHA && holder.imgDeleteCover.getScaleY() != VIEW_OPACITY_ALPHA) {
            holder.imgDeleteCover.setScaleX(VIEW_OPACITY_ALPHA);
            holder.imgDeleteCover.setScaleY(VIEW_OPACITY_ALPHA);
        }
    }

    /**
     * p is a data index, not an adapter position. Out-of-range indexes, including any index on an
     * empty list, bind nothing. Swipe wiring comes first, then icons, the selection state, text
     * and the thumbnail.
     */
    private void bindListView(ListViewHolder holder, int p) {
        List<NoteData> list = this.mDatas;
        if (list != null && p < list.size() && p >= 0) {
            holder.itemView.setFocusable(true);
            NoteData data = this.mDatas.get(p);
            holder.swipelayout.setPosition(p);
            updateListSwipeLayout(this.mContext, holder, p);
            Calendar.getInstance().setTimeInMillis(NoteTextUtils.getSortTime(data, this.mContext));
            updateHolder(holder, data);
            // The selected look is only used with two panes, where the note open in the other pane
            // (mId) is highlighted. In one-pane mode every row is reset to unselected.
            if (CommonUtils2.getPaneCount(this.mContext) == 2) {
                if (this.mId == data.getId()) {
                    holder.itemView.setSelected(true);
                } else {
                    holder.itemView.setSelected(false);
                }
            } else {
                holder.itemView.setSelected(false);
            }
            updateTitleAndDate(holder, data);
            setListItemIcon(holder, data);
            setTitleImage(holder, data, Long.valueOf(data.getId()), p);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Rebuilds the exact text the search service matched so its offsets line up. For a title that
     * is the first line, cut by checkEnterIndex; for a summary it is "time | summary". It then
     * applies the highlights of the result whose uuid equals the note's prefix uuid. Example: a
     * time string "10:05" gives an offset of 8, so a summary highlight 0..3 colours characters
     * 8..11. Returns false outside search mode, with no results, or when no result matches.
     */
    private boolean isSetHighLightByResult(HwTextView textView, boolean isMainTitle, NoteData noteData) {
        if (!isSearchType() || this.mSearchResultList == null || this.mSearchResultList.size() <= 0) {
            return false;
        }
        String content = textView.getText().toString();
        int offset = 0;
        if (isMainTitle) {
            if (noteData.getTitle() != null) {
                content = noteData.getTitle().toString();
            }
            if (!TextUtils.isEmpty(content)) {
                int startOffset = checkEnterIndex(content);
                content = content.substring(0, startOffset);
            }
        } else {
            String timeString = DateFormatUtils.formatNoteTime(this.mContext, NoteTextUtils.getSortTime(noteData, this.mContext), noteData.getDeleteFlag());
            // highlight offsets start after the "time | " prefix
            offset = timeString.length() + 3;
            if (!TextUtils.isEmpty(noteData.getSummary())) {
                content = new StringBuilder(timeString).append(" | ").append(noteData.getSummary()).toString();
            }
        }
        for (SearchResultBean searchResultBean : this.mSearchResultList) {
            if (TextUtils.equals(searchResultBean.getUuid(), noteData.getPrefixUuid().toString())) {
                return isSetHighLightByResult(textView, getHighlightItem(searchResultBean.getHighlights(), isMainTitle, noteData.getLockedData()), offset, content);
            }
        }
        return false;
    }

    /**
     * Holds one note row. The constructor fixes the swipe menu to the trailing edge (left in RTL,
     * right otherwise) and sets tap-to-close. It also keeps longclickWidth in step with the
     * cover's width while the fragment is in long-click mode.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        public Rect clickRect;
        public ImageView imageThumb;
        public ImageView imgDeleteCover;
        public int longclickWidth;
        public ImageView recordIcon;
        public LinearLayout bottomview;
        public NoteSwipeItem swipelayout;
        public HwTextView title;
        public HwTextView noteContent;
        public ImageView todoIcon;
        public ImageView favouriteIcon;
        public ImageView topIcon;
        public ImageView lockIcon;
        public HwCheckBox checkBox;
        public RelativeLayout gridCoverBg;
        public RelativeLayout titleContentContainer;
        public View cardContainerView;

        public ListViewHolder(View itemView) {
            super(itemView);
            this.bottomview = (LinearLayout) itemView.findViewById(R.id.swip_bottom);
            this.recordIcon = (ImageView) itemView.findViewById(R.id.item_icon_record);
            this.imageThumb = (ImageView) itemView.findViewById(R.id.image_thumb);
            this.imgDeleteCover = (ImageView) itemView.findViewById(R.id.img_delete_cover);
            this.swipelayout = (NoteSwipeItem) itemView.findViewById(R.id.swipelayout);
            this.title = (HwTextView) itemView.findViewById(R.id.item_title);
            this.noteContent = (HwTextView) itemView.findViewById(R.id.item_content);
            this.todoIcon = (ImageView) itemView.findViewById(R.id.item_icon_todo);
            this.favouriteIcon = (ImageView) itemView.findViewById(R.id.item_icon_favourite);
            this.topIcon = (ImageView) itemView.findViewById(R.id.item_icon_top);
            this.lockIcon = (ImageView) itemView.findViewById(R.id.item_icon_lock);
            this.checkBox = (HwCheckBox) itemView.findViewById(R.id.checkbox_delete_item);
            this.checkBox.setNoAnimation(true);
            this.gridCoverBg = (RelativeLayout) itemView.findViewById(R.id.list_view_cover);
            this.titleContentContainer = (RelativeLayout) itemView.findViewById(R.id.title_content_container);
            this.cardContainerView = itemView.findViewById(R.id.list_card_container);
            // Paints the card background with a theme attribute color without animation;
            // setListBatchParam later reapplies the same color on each bind.
            NoteAnimator.updateBackground(this.cardContainerView, CommonUtils2.getAttrColor(OldNotesRecyclerAdapter.this.mContext, 33620169), false);
            if (OldNotesRecyclerAdapter.this.mIsRTL) {
                this.swipelayout.addDrag(HnSwipeLayout.DragEdge.Left, this.bottomview);
            } else {
                this.swipelayout.addDrag(HnSwipeLayout.DragEdge.Right, this.bottomview);
            }
            this.swipelayout.addRevealListener(R.id.swip_bottom, new HnSwipeLayout.OnRevealListener() {
                @Override
                public void onReveal(View child, HnSwipeLayout.DragEdge edge, float fraction, int distance) {
                }
            });
            this.swipelayout.setClickToClose(true);
            this.gridCoverBg = (RelativeLayout) itemView.findViewById(R.id.list_view_cover);
            // Records the cover width only while long-click mode is active, so getItemWidth
            // returns the width measured in that mode.
            this.gridCoverBg.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (OldNotePadNewFragment.getLongClickMode()) {
                        ListViewHolder listViewHolder = ListViewHolder.this;
                        listViewHolder.setLongclikItemWidth(listViewHolder.gridCoverBg.getWidth());
                    }
                }
            });
            setBackgroundRadius();
        }

        public int getItemWidth() {
            return this.longclickWidth;
        }

        public boolean getSwipeLayoutIsOpen() {
            return this.swipelayout.getOpenStatus() == HnSwipeLayout.Status.Open;
        }

        /**
         * Applies the large corner radius to all four corners, but only when the card effect view
         * exists and its background is an HnCardDrawable. onBindViewHolder calls it again after
         * each bind.
         */
        public void setBackgroundRadius() {
            View view = this.itemView.findViewById(R.id.magic_card_effect_view_id);
            if (view != null) {
                Drawable background = view.getBackground();
                if (background instanceof HnCardDrawable) {
                    int cornerRadius = this.itemView.getResources().getDimensionPixelOffset(R.dimen.magic_corner_radius_button_large);
                    ((HnCardDrawable) background).setCornerRadii((float) cornerRadius, (float) cornerRadius, (float) cornerRadius, (float) cornerRadius);
                }
            }
        }

        public void setLongclikItemWidth(int itemWidth) {
            this.longclickWidth = itemWidth;
        }
    }

    /**
     * Conversion banner row with a fixed header text. Its convert button asks NotePadActivity to
     * show the migration notice with argument 1 and does nothing under any other host.
     */
    class ConvertHolder extends RecyclerView.ViewHolder {
        private final View mItemView;

        HwTextView mHeaderView;

        View mConvertView;

        public ConvertHolder(View itemView) {
            super(itemView);
            this.mItemView = itemView;
            this.mHeaderView = (HwTextView) this.mItemView.findViewById(R.id.header_view);
            this.mHeaderView.setText(R.string.old_note_convert_detail);
            this.mConvertView = this.mItemView.findViewById(R.id.convert);
            this.mConvertView.setOnClickListener(view -> {
                if (OldNotesRecyclerAdapter.this.mContext instanceof NotePadActivity) {
                    ((NotePadActivity) OldNotesRecyclerAdapter.this.mContext).showMigrationNoticeDialog(1);
                }
            });
        }

        /**
         * Dims the banner to VIEW_HALF_ALPHA and disables it and its button. bindConvertHolder
         * calls this in batch edit mode.
         */
        public void setItemDisabled() {
            if (this.mItemView != null) {
                this.mItemView.setEnabled(false);
                this.mConvertView.setEnabled(false);
                this.mItemView.setAlpha(VIEW_HALF_ALPHA);
            }
        }

        public void setItemEnabled() {
            if (this.mItemView != null) {
                this.mConvertView.setEnabled(true);
                this.mItemView.setEnabled(true);
                this.mItemView.setAlpha(OldNotesRecyclerAdapter.VIEW_OPACITY_ALPHA);
            }
        }
    }

    /**
     * The presenter is created and started only when the context is an Activity. The fragment is
     * taken from NotePadActivity or ConvertedActivity and kept only if it is an
     * OldNotePadNewFragment; when it stays null, batch styling, authentication context handoff and
     * animated deletes are skipped. The data list is stored as given, not copied.
     */
    public OldNotesRecyclerAdapter(Context context, List<NoteData> data) {
        NoteListHost notePadFragment = null;
        this.mContext = context;
        if (context instanceof Activity) {
            this.mPresenter = new NoteListPresenter((Activity) context);
            this.mPresenter.start();
        }
        this.mDatas = data;
        if (this.mContext instanceof NotePadActivity) {
            notePadFragment = ((NotePadActivity) this.mContext).getNotePadFragment();
        }
        if (this.mContext instanceof ConvertedActivity) {
            notePadFragment = ((ConvertedActivity) this.mContext).getNotePadFragment();
        }
        if (notePadFragment instanceof OldNotePadNewFragment) {
            this.mFragment = (OldNotePadNewFragment) notePadFragment;
        }
        this.mIsRTL = NoteTextUtils.isRtlLanguage(this.mContext);
    }

    private void bindConvertHolder(ConvertHolder holder) {
        if (this.mState == 3) {
            holder.setItemDisabled();
        } else {
            holder.setItemEnabled();
        }
    }

    /**
     * Hides the three header icons and shows a plural count of all loaded notes, for example "5"
     * with the plural form for five when mDatas holds five notes.
     */
    private void bindHeadView(SubHeaderViewHolder holder, int p) {
        holder.mRightIcon1.setVisibility(View.GONE);
        holder.mRightIcon2.setVisibility(View.GONE);
        holder.mRightIcon3.setVisibility(View.GONE);
        holder.mSearchResult.setText(String.format(this.mContext.getResources().getQuantityString(R.plurals.subtitle_search_results_note, this.mDatas.size()), Integer.valueOf(this.mDatas.size())));
        holder.itemView.setBackgroundColor(0);
        searchSubTitleAdapter(holder, p);
    }

    /**
     * Gives the header full width and a bottom margin of minus 12 dp (about -36 px at 3x density).
     * It also gets the same negative top margin when p is above 0, which pulls the neighbouring
     * cards tighter.
     */
    private void searchSubTitleAdapter(SubHeaderViewHolder holder, int p) {
        Context context = this.mContext;
        if (context != null && context.getResources() != null) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int margin = CommonUtils2.dpToPx(this.mContext, 12.0f);
            if (holder.itemView.getLayoutParams() != null && holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // The chained assignment sets the bottom margin and keeps the same negative value
                // for the top margin.
                int negativeMargin = layoutParams.bottomMargin = 0 - margin;
                if (p > 0) {
                    layoutParams.topMargin = negativeMargin;
                }
                holder.itemView.setLayoutParams(layoutParams);
            }
            holder.mSearchResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimensionPixelSize(R.dimen.magic_text_size_subtitle2));
            holder.mSearchResult.setTextColor(CommonUtils2.getAttrColor(this.mContext, android.R.attr.textColorPrimary));
        }
    }

    /**
     * Maps a set of specific ARGB color ints to list item color resources in groups. Any color not
     * listed falls back to the yellow resource.
     */
    private int getNoteMorandiTagColor(int color) {
        if (color == -382419 || color == -42936 || color == -52448) {
            return R.color.note_list_item_red;
        }
        if (color == -35584) {
            return R.color.note_list_item_orange;
        }
        if (color == -16640 || color == -151258 || color == -17893) {
            return R.color.note_list_item_yellow;
        }
        if (color == -12071865 || color == -13708897 || color == -3934976) {
            return R.color.note_list_item_green;
        }
        if (color == -16728119) {
            return R.color.note_list_item_navy_blue;
        }
        if (color == -16733458 || color == -12658433) {
            return R.color.note_list_item_blue;
        }
        if (color == -7722014 || color == -56684) {
            return R.color.note_list_item_purple;
        }
        if (color == -12626198) {
            return R.color.note_list_item_indigo_blue;
        }
        return R.color.note_list_item_yellow;
    }

    @Override
    protected int getGroupId(int p) {
        return p;
    }

    public void clearSelectInfo() {
        if (this.mSelectedPositions != null) {
            this.mSelectedPositions.clear();
        }
    }

    /**
     * Translates p through the delete animation helper first; -1 means the row is being removed
     * and nothing is stored. The map is only written when the state actually changes. Without a
     * helper the call does nothing.
     */
    public void setItemChecked(int p, boolean isChecked) {
        if (this.mHnListDeleteAnimationHelper != null) {
            this.mHnListDeleteAnimationHelper.updateItemCount(getItemCount());
            int updatePos = this.mHnListDeleteAnimationHelper.updateItemPosition(p, 1);
            if (updatePos != -1 && isItemChecked(p) != isChecked) {
                if (isChecked) {
                    this.mSelectedPositions.put(updatePos, true);
                } else {
                    this.mSelectedPositions.delete(updatePos);
                }
            }
        }
    }

    /**
     * Uses the same position translation as setItemChecked. Without a helper, or for removed rows,
     * it reports unchecked.
     */
    public boolean isItemChecked(int p) {
        if (this.mHnListDeleteAnimationHelper == null || this.mSelectedPositions == null) {
            return false;
        }
        this.mHnListDeleteAnimationHelper.updateItemCount(getItemCount());
        int updatePos = this.mHnListDeleteAnimationHelper.updateItemPosition(p, 1);
        if (updatePos == -1) {
            return false;
        }
        return this.mSelectedPositions.get(updatePos);
    }

    @Override
    public int getItemCount() {
        List<NoteData> list = this.mDatas;
        if (list != null) {
            int itemCount = list.size();
            if (isSearchType() && this.mDatas.size() > 0) {
                itemCount++;
            }
            return this.mHnListDeleteAnimationHelper.updateItemCount(itemCount);
        }
        return 0;
    }

    @Override
    public long getItemId(int p) {
        HwListDeleteAnimationHelper hwListDeleteAnimationHelper = this.mHnListDeleteAnimationHelper;
        if (hwListDeleteAnimationHelper == null) {
            NotePadLog.error(TAG, "getItemId param null");
            return super.getItemId(p);
        }
        int index = hwListDeleteAnimationHelper.updateItemPosition(p, 1);
        List<NoteData> list = this.mDatas;
        if (list == null || index >= list.size() || index == -1) {
            return super.getItemId(index);
        }
        return this.mDatas.get(index).hashCode();
    }

    private String getRealMainTitle(NoteData originData, String body, boolean isMainTitle) {
        if (originData.isHasTodo()) {
            if (TextUtils.isEmpty(body) || NoteTextUtils.isBlankContent(originData, body)) {
                return "";
            }
            String[] lines = body.split("\n");
            String firstLine = "";
            for (int i = 0; i < lines.length; i++) {
                if (!TextUtils.isEmpty(lines[i].trim()) && !NoteTextUtils.isTodoSymbol(originData, lines[i])) {
                    firstLine = lines[i].trim();
                    if (firstLine.startsWith("-") || firstLine.startsWith("√")) {
                        setBulletState(isMainTitle, true);
                    }
                    return firstLine;
                }
            }
            return firstLine;
        } else if (TextUtils.isEmpty(body)) {
            return "";
        } else {
            String[] lines = body.split("\n");
            for (int i = 0; i < lines.length; i++) {
                if (!TextUtils.isEmpty(lines[i].trim())) {
                    return lines[i].trim();
                }
            }
            return "";
        }
    }

    private void setBulletState(boolean isMainTitle, boolean value) {
        if (isMainTitle) {
            this.mIsTitleBullet = value;
        } else {
            this.mIsSubTitleBullet = value;
        }
    }

    /**
     * Values 4 and 3 are the platform's View.TEXT_DIRECTION_RTL and TEXT_DIRECTION_LTR, chosen
     * from the current layout direction.
     */
    private void setTextDirection(HwTextView title) {
        if (title == null) {
            return;
        }
        if (CommonUtils2.isRtlLayout()) {
            title.setTextDirection(4);
        } else {
            title.setTextDirection(3);
        }
    }

    /**
     * The checkbox is only VISIBLE (0) in batch edit, otherwise GONE (8). Its checked state comes
     * from mSeletedIds, so it survives recycling.
     */
    private void setListItemIcon(ListViewHolder holder, NoteData data) {
        if (data.isFavorite()) {
            holder.favouriteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favouriteIcon.setVisibility(View.GONE);
        }
        setPinTopIconVisibility(holder.topIcon, data);
        setListBatchParam(holder);
        holder.checkBox.setVisibility(this.mState == 3 ? 0 : 8);
        holder.checkBox.setChecked(this.mSeletedIds.contains(Long.valueOf(data.getId())));
    }

    /**
     * Background and start margin are left alone while the fragment's batch animation runs, so
     * that animation isn't overwritten mid-way. Batch edit removes the start margin to make room
     * for the checkbox; normal mode uses 16 dp. The checkbox is forced visible during the
     * animation and otherwise faded fully in or out. Nothing happens without a fragment or
     * context.
     */
    private void setListBatchParam(ListViewHolder holder) {
        if (!(this.mFragment == null || this.mContext == null)) {
            if (!this.mFragment.mIsBatchAniRunning) {
                if (this.mState == 3) {
                    NoteAnimator.updateBackground(holder.cardContainerView, CommonUtils2.getAttrColor(this.mContext, 33620169), false);
                    NoteAnimator.updateMarginStart(holder.titleContentContainer, 0);
                    NoteAnimator.updateBackground(holder.checkBox, 0, false);
                } else {
                    NoteAnimator.updateBackground(holder.cardContainerView, CommonUtils2.getAttrColor(this.mContext, 33620169), false);
                    NoteAnimator.updateMarginStart(holder.titleContentContainer, this.mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_16dp));
                }
            }
            if (this.mFragment.mIsBatchAniRunning) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else if (this.mState == 3) {
                holder.checkBox.setAlpha(VIEW_OPACITY_ALPHA);
            } else {
                holder.checkBox.setAlpha(0.0f);
            }
        }
    }

    private void setPinTopIconVisibility(ImageView pinTopIcon, NoteData item) {
        // Recently deleted lists never show the pin icon, even for pinned notes.
        if (!item.isPinned() || CommonUtils2.isRecentlyDeletedType(this.mContentType)) {
            pinTopIcon.setVisibility(View.GONE);
        } else {
            pinTopIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores getItemId(p) as the row's tag before binding, which getPositionByView relies on. The
     * data index comes from the helper. If there is no helper or fragment, or the position is
     * being removed, it binds p unchanged. In search mode while a delete is in progress the index
     * is moved one further.
     */
    private void bindUpdatePositionHolder(RecyclerView.ViewHolder holder, int p) {
        holder.itemView.setTag(Long.valueOf(getItemId(p)));
        HwListDeleteAnimationHelper hwListDeleteAnimationHelper = this.mHnListDeleteAnimationHelper;
        if (hwListDeleteAnimationHelper == null || this.mFragment == null) {
            bindListView((ListViewHolder) holder, p);
            return;
        }
        int updatePos = hwListDeleteAnimationHelper.updateItemPosition(p, 1);
        if (updatePos == -1) {
            bindListView((ListViewHolder) holder, p);
            return;
        }
        if (isSearchType() && this.isDataDeleting) {
            updatePos++;
        }
        bindListView((ListViewHolder) holder, updatePos);
    }

    public class SubHeaderViewHolder extends RecyclerView.ViewHolder {
        private HwSubHeaderImageView mRightIcon1;
        private HwSubHeaderImageView mRightIcon2;
        private HwSubHeaderImageView mRightIcon3;
        private HwTextView mSearchResult;

        public SubHeaderViewHolder(View itemView) {
            super(itemView);
            this.mSearchResult = (HwTextView) itemView.findViewById(R.id.hwsubheader_title_left);
            this.mRightIcon1 = (HwSubHeaderImageView) itemView.findViewById(R.id.hwsubheader_right_icon1);
            this.mRightIcon2 = (HwSubHeaderImageView) itemView.findViewById(R.id.hwsubheader_right_icon2);
            this.mRightIcon3 = (HwSubHeaderImageView) itemView.findViewById(R.id.hwsubheader_right_icon3);
        }
    }

    private SubHeaderViewHolder constructSubHeaderViewHolder(View view) {
        if (view != null) {
            return new SubHeaderViewHolder(view);
        }
        return null;
    }

    /**
     * The record icon appears only when data2 names a file that exists on disk. Notes without a
     * locked-data uuid get no lock icon. Notes hidden by their lock, or locked by a higher
     * version, get the closed lock, and visible locked notes get the open lock.
     */
    private void updateHolder(ListViewHolder holder, NoteData data) {
        if (data.getData2() == null) {
            holder.recordIcon.setVisibility(View.GONE);
        } else if (!new File(data.getData2()).exists()) {
            holder.recordIcon.setVisibility(View.GONE);
        } else {
            holder.recordIcon.setVisibility(View.VISIBLE);
        }
        if (data.isHasTodo()) {
            holder.todoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.todoIcon.setVisibility(View.GONE);
        }
        boolean isOverVersion = OldLockedUtils.isHigherVersion(data.getLockedData());
        if (data.getLockedData() == null || data.getLockedData().getDataUuid() == null) {
            holder.lockIcon.setVisibility(View.GONE);
        } else if (!OldLockedUtils.isNoteVisibleState(data) || isOverVersion) {
            holder.lockIcon.setBackgroundResource(R.drawable.ic_lock_filled);
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setBackgroundResource(R.drawable.ic_unlock_filled);
            holder.lockIcon.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitleAndDate(ListViewHolder holder, NoteData data) {
        String title;
        if (data.getTitle() != null) {
            title = data.getTitle().toString().trim();
        } else {
            title = "";
        }
        this.mIsTitleBullet = false;
        this.mIsSubTitleBullet = false;
        setItemTitle(holder, data, title);
        setItemSubTitle(holder, data, !NoteTextUtils.isAutoGeneratedTitle(title.substring(0, checkEnterIndex(title)), data.getData5()));
    }

    /**
     * Each highlight is shifted by startIndex and kept only if it stays within 0..length and is
     * not empty; the rest are skipped. Returns true once the text is replaced, even if no span was
     * valid. Returns false, leaving the text as it was, for empty content or no highlight items.
     */
    private boolean isSetHighLightByResult(HwTextView textView, List<HighlightItem> lightItems, int startIndex, String content) {
        int start;
        int end;
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        if (lightItems == null || lightItems.size() <= 0) {
            return false;
        }
        for (HighlightItem item : lightItems) {
            if ((start = item.getStartOffset() + startIndex) >= 0 && start < (end = item.getEndOffset() + startIndex) && end <= content.length()) {
                builder.setSpan(new ForegroundColorSpan(textView.getResources().getColor(R.color.notepad_magic_functional)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
        return true;
    }

    private boolean lockDeFineTitle(ListViewHolder holder, NoteData item, boolean isLockContent, String dateStr) {
        boolean isOverVersion = OldLockedUtils.isHigherVersion(item.getLockedData());
        if (!OldLockedUtils.isNoteVisibleState(item) || isOverVersion) {
            setLockTitle(holder, dateStr, 0, false);
            return true;
        } else if (isLockContent) {
            return false;
        } else {
            holder.noteContent.setText(dateStr);
            return true;
        }
    }

    private void setLockTitle(RecyclerView.ViewHolder holder, String dateStr, int index, boolean isGrid) {
        // The locked notice is appended after the same " | " separator that normal summaries use.
        SpannableStringBuilder builder = new SpannableStringBuilder(new StringBuilder().append(dateStr).append(" | ").toString()).append((CharSequence) this.mContext.getResources().getString(R.string.notepad_has_locked));
        if (holder instanceof ListViewHolder) {
            ((ListViewHolder) holder).noteContent.setText(builder);
        } else {
            NotePadLog.debug(TAG, "invalid branch ");
        }
    }

    /**
     * Cut point for a title's first line: the index of the first newline, or the whole length if
     * there is none, capped at MAX_TITLE_LENGTH. For example "ab\ncd" gives 2 and a 200-character
     * single line gives 150.
     */
    private int checkEnterIndex(String text) {
        int index = text.indexOf('\n');
        if (index == -1) {
            index = text.length();
        }
        if (index > MAX_TITLE_LENGTH) {
            return MAX_TITLE_LENGTH;
        }
        return index;
    }

    private boolean checkSearchText() {
        return this.mSearchText != null && !"".equals(this.mSearchText.trim());
    }

    private void setItemSubTitle(ListViewHolder holder, NoteData item, boolean isNewLockType) {
        String title;
        if (!TextUtils.isEmpty(item.getTitle())) {
            title = item.getTitle().toString().trim();
        } else {
            title = "";
        }
        String title2 = title.trim();
        long millis = NoteTextUtils.getSortTime(item, this.mContext);
        String timeString = DateFormatUtils.formatNoteTime(this.mContext, millis, item.getDeleteFlag());
        if (lockDeFineTitle(holder, item, isNewLockType, timeString)) {
            return;
        }
        if (title2.length() > checkEnterIndex(title2) + 1) {
            String newTitle = title2.substring(checkEnterIndex(title2) + 1);
            String subTitle2 = getRealMainTitle(item, newTitle, false);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(timeString);
            SpannableStringBuilder content = new SpannableStringBuilder(subTitle2);
            if (!TextUtils.isEmpty(subTitle2)) {
                if (this.mIsSubTitleBullet && subTitle2.startsWith("√ ")) {
                    RichTextUtils.applyTodoSpans(this.mContext, content, true);
                } else if (this.mIsSubTitleBullet && subTitle2.startsWith("- ")) {
                    RichTextUtils.applyTodoSpans(this.mContext, content, false);
                }
                spannableStringBuilder.append((CharSequence) " | ").append((CharSequence) content);
            }
            holder.noteContent.setText(spannableStringBuilder);
            setItemTextHot(holder.noteContent, subTitle2, false, item);
            return;
        }
        holder.noteContent.setText(timeString);
    }

    /**
     * Title choice, in order. An empty title uses the default title. A data5 entry with data1 set
     * uses data1 unless it is marked "auto"; an "auto" entry uses the first real line after the
     * first newline, or data1 if nothing follows. Otherwise the first line is used, with
     * getRealMainTitle as a fallback when it starts with a bullet marker or is empty. Anything
     * still empty uses the default title.
     */
    private void setItemTitle(ListViewHolder holder, NoteData item, String title) {
        String temp;
        if (TextUtils.isEmpty(title)) {
            setMainTitleToView(holder, false, NoteTextUtils.getDefaultTitle(item, this.mContext), item);
            return;
        }
        Data5Entrty entrty = NoteTextUtils.parseData5(item.getData5());
        if (entrty != null && !TextUtils.isEmpty(entrty.getData1())) {
            if (!TextUtils.equals("auto", entrty.getData2())) {
                temp = entrty.getData1();
            } else {
                int index = title.indexOf("\n");
                if (index != -1) {
                    String subTitle = title.substring(index);
                    if (NoteTextUtils.isBlankContent(item, subTitle)) {
                        temp = entrty.getData1();
                    } else {
                        temp = getRealMainTitle(item, subTitle, true);
                    }
                } else {
                    temp = entrty.getData1();
                }
            }
        } else if (!NoteTextUtils.isBlankContent(item, title)) {
            if (!title.startsWith("- ") && !title.startsWith("√ ")) {
                temp = NoteTextUtils.safeSubstring(title, 0, checkEnterIndex(title)).trim();
            } else {
                temp = "";
            }
            if (TextUtils.isEmpty(temp)) {
                temp = getRealMainTitle(item, title, true);
            }
        } else {
            temp = "";
        }
        if (TextUtils.isEmpty(temp)) {
            temp = NoteTextUtils.getDefaultTitle(item, this.mContext);
        }
        setMainTitleToView(holder, this.mIsTitleBullet, temp, item);
    }

    private void setMainTitleToView(ListViewHolder holder, boolean isTitleBullet, String realMainTitle, NoteData item) {
        if (holder != null && !TextUtils.isEmpty(realMainTitle)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(realMainTitle);
            if (isTitleBullet && realMainTitle.startsWith("√ ")) {
                RichTextUtils.applyTodoSpans(this.mContext, spannableStringBuilder, true);
            } else if (isTitleBullet && realMainTitle.startsWith("- ")) {
                RichTextUtils.applyTodoSpans(this.mContext, spannableStringBuilder, false);
            }
            holder.title.setText(spannableStringBuilder);
            long curtime = System.currentTimeMillis();
            setTextDirection(holder.title);
            holder.title.setTag(Long.valueOf(curtime));
            setItemTextHot(holder.title, realMainTitle, true, item);
        }
    }

    /**
     * Thumbnails appear only for attachment notes whose content is visible (not lock-hidden or
     * higher-version locked) and that are not the preset default note. A note without a first
     * image name, or whose name contains "event", shows none. The position tag lets the load
     * callback discard stale results.
     */
    private void setTitleImage(final ListViewHolder holder, final NoteData data, final Long id, final int position) {
        if (data != null) {
            boolean isOverVersion = OldLockedUtils.isHigherVersion(data.getLockedData());
            boolean isShowContent = OldLockedUtils.isNoteVisibleState(data) && !isOverVersion;
            if (data.isHasAttachment() && isShowContent && !PresetNotesHelper.isPresetDefaultNote(data.getExtendFields())) {
                HashMap<Long, String> firstImageNames = this.mFirstImageNames;
                if (firstImageNames == null || firstImageNames.get(id) == null) {
                    holder.imageThumb.setVisibility(View.GONE);
                } else if (this.mFirstImageNames.get(id).contains("event")) {
                    holder.imageThumb.setVisibility(View.GONE);
                } else {
                    String fileName = this.mFirstImageNames.get(id);
                    holder.imageThumb.setTag(Integer.valueOf(position));
                    loadThumbnail(fileName, holder.imageThumb, position);
                }
            } else {
                holder.imageThumb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A cached bitmap is shown at once. On a miss the view is cleared and an ImageAsyncTask runs
     * on the shared thread pool. Its callback ignores finished activities and hides the view on a
     * null result. Result code 1000 with a bitmap is shown and cached; any other outcome shows the
     * failure icon.
     */
    private void loadThumbnail(final String imageFileName, final ImageView imageThumb, final int position) {
        Bitmap bitmap = NoteTextUtils.getApplication(this.mContext).getImageCache().getBitmap(imageFileName);
        if (bitmap == null) {
            imageThumb.setImageBitmap(null);
            new ImageAsyncTask(this.mContext, imageFileName, false, new ImageAsyncTaskCallback() {
                @Override
                public void onFinished(com.hihonor.notes.list.ImageAsyncTask.LoadResult result, int holdPosition) {
                    Context context = OldNotesRecyclerAdapter.this.mContext;
                    if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
                        if (imageThumb == null) {
                            return;
                        }
                        if (result == null) {
                            imageThumb.setVisibility(View.GONE);
                            return;
                        }
                        Object tag = imageThumb.getTag();
                        // ignore results of tasks whose view has been rebound to another position
                        if (tag != null && tag instanceof Integer && holdPosition == ((Integer) tag).intValue()) {
                            int resultCode = result.getResultCode();
                            Bitmap resultBitmap = result.getBitmap();
                            NotePadLog.debug(OldNotesRecyclerAdapter.TAG, "resultCode of loading listview thumbnail: " + resultCode + ", bitmap is null? " + (resultBitmap == null));
                            if (resultCode != 1000 || resultBitmap == null) {
                                NotePadLog.error(OldNotesRecyclerAdapter.TAG, "loading image error code = " + resultCode + " isGrid = false");
                                imageThumb.setImageDrawable(OldNotesRecyclerAdapter.this.mContext.getResources().getDrawable(R.drawable.ic_notepad_fail_list));
                            } else {
                                OldNotesRecyclerAdapter.this.setImageBitmap(imageThumb, resultBitmap, false);
                                NoteTextUtils.getApplication(OldNotesRecyclerAdapter.this.mContext).getImageCache().putBitmap(imageFileName, resultBitmap);
                            }
                            imageThumb.setVisibility(View.VISIBLE);
                            return;
                        }
                        NotePadLog.error(OldNotesRecyclerAdapter.TAG, "loading task is out of date");
                        return;
                    }
                    NotePadLog.warn(OldNotesRecyclerAdapter.TAG, "onFinished activity is null or isFinishing");
                }
            }, position).executeOnExecutor(ThreadPoolManager.getInstance().getExecutor(), new Void[0]);
            return;
        }
        setImageBitmap(imageThumb, bitmap, false);
        imageThumb.setVisibility(View.VISIBLE);
    }

    private void setImageBitmap(ImageView imageThumb, Bitmap bitmap, boolean isGrid) {
        // List rows get a bitmap clipped with twice the large corner radius; the grid flag skips
        // clipping.
        if (imageThumb != null) {
            if (isGrid) {
                imageThumb.setImageBitmap(bitmap);
            } else {
                imageThumb.setImageBitmap(IntelligentDataManager.clipBitmapByShape(347120, bitmap, (int) (((float) this.mContext.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_button_large)) * 2.0f)));
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof SubHeaderViewHolder) && !(holder instanceof ConvertHolder)) {
            this.mItemManger.bind(holder.itemView, position);
            holder.itemView.setFocusable(true);
        }
        int dataPosition = position;
        // the search header takes the first position
        if (isSearchType() && NoteSettingsManager.isListStyle(this.mStyle) && position > 0) {
            dataPosition--;
        }
        if (holder instanceof ConvertHolder) {
            bindConvertHolder((ConvertHolder) holder);
        }
        if (holder instanceof ListViewHolder) {
            bindUpdatePositionHolder(holder, dataPosition);
        }
        if (holder instanceof SubHeaderViewHolder) {
            bindHeadView((SubHeaderViewHolder) holder, dataPosition);
        }
        Context context = this.mContext;
        if (context instanceof Activity) {
            View focusView = ((Activity) context).getCurrentFocus();
            if (focusView instanceof HwRecyclerView) {
                focusView.clearFocus();
            }
        }
        if (holder instanceof ListViewHolder) {
            super.onBindViewHolder(holder, dataPosition);
            ((ListViewHolder) holder).setBackgroundRadius();
        }
    }

    public long getFocusItem() {
        return this.mFocusItemID;
    }

    public void setFocusItem(long focusItem) {
        this.mFocusItemID = focusItem;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipelayout;
    }

    /**
     * In search mode a two-character "√ " or "- " prefix is stripped from the displayed text. When
     * the query is non-blank, service highlights are tried first; if none are applied the text
     * view highlights the raw query itself.
     */
    private void setItemTextHot(HwTextView textView, String body, boolean isMainTitle, NoteData item) {
        if (textView != null) {
            if (isSearchType() && (body.startsWith("√ ") || body.startsWith("- "))) {
                textView.setText(body.substring(2));
            }
            if (isSearchType() && checkSearchText()) {
                boolean isShow = isSetHighLightByResult(textView, isMainTitle, item);
                NotePadLog.info(TAG, "isSet high light: " + isShow);
                if (!isShow) {
                    textView.showHighLightText(this.mSearchText);
                }
            }
        }
    }

    /**
     * Copies the results into the adapter's own list; null just clears it.
     */
    public void setSearchResultBean(List<SearchResultBean> result) {
        NotePadLog.verbose(TAG, "setSearchResultBean");
        this.mSearchResultList.clear();
        if (result != null) {
            this.mSearchResultList.addAll(result);
        }
    }

    public void setFirstImageNames(HashMap<Long, String> firstImageNames) {
        this.mFirstImageNames.clear();
        this.mFirstImageNames.putAll(firstImageNames);
    }

    /**
     * Titles use the "title" highlights. Summaries of notes whose locked status is 1 use
     * "noteSearchContent", and all other summaries use "description". A missing map or key gives
     * null.
     */
    private List<HighlightItem> getHighlightItem(Map<String, List<HighlightItem>> map, boolean isMainTitle, LockedData item) {
        if (map == null) {
            return null;
        }
        if (isMainTitle) {
            if (map.containsKey("title")) {
                return map.get("title");
            }
            return null;
        } else if (item == null || item.getLockedStatus() != 1) {
            if (map.containsKey("description")) {
                return map.get("description");
            }
            return null;
        } else if (map.containsKey("noteSearchContent")) {
            return map.get("noteSearchContent");
        } else {
            return null;
        }
    }

    public void setContentType(int contentType) {
        this.mContentType = contentType;
    }

    public void setHelper(HwListDeleteAnimationHelper helper) {
        this.mHnListDeleteAnimationHelper = helper;
    }

    public void setId(long id) {
        this.mId = id;
    }

    /**
     * Out-of-range positions change nothing. Otherwise it stores the selected id and orientation
     * and, if the note's tag id is found in the tag map, keeps that tag's color in mItemSelect.
     */
    public void setListColor(long id, int position, boolean vertical) {
        List<NoteData> list = this.mDatas;
        if (list != null && position < list.size() && position >= 0) {
            this.mId = id;
            this.isVertical = vertical;
            String tagId = this.mDatas.get(position).getTagId();
            TagData tagData = this.mSparseMap.get(tagId);
            if (tagData != null) {
                this.mItemSelect = tagData.getColorInt();
            }
        }
    }

    /**
     * Rebuilds the uuid map from listTag, where a later entry with the same uuid replaces an
     * earlier one, then rebinds every row.
     */
    public void setListTagData(ArrayList<TagViewData> listTag) {
        this.mSparseMap.clear();
        int length = listTag.size();
        for (int i = 0; i < length; i++) {
            this.mSparseMap.put(listTag.get(i).getUuid(), listTag.get(i));
        }
        notifyDataSetChanged();
    }

    public void setRecycleList(OldNoteRecyclerListView recycleList) {
        this.mRecycleList = recycleList;
    }

    public void setOverScrollLayout(HwOverScrollLayout overScrollLayout) {
        this.mHnOverScrollLayout = overScrollLayout;
    }

    public void setIsUpdateFromNotePadFragment(boolean IsUpdateFromNotePadFragment) {
        this.mIsUpdateFromNotePadFragment = IsUpdateFromNotePadFragment;
    }

    public HnSwipeLayout getSwipeLayout() {
        return this.mSwipeLayout;
    }

    /**
     * Asks the fragment to run the animated removal using mDeleteCallback, whose notifyResult then
     * performs the delete. If no animation is started and the note was visible, the delete runs
     * directly. Does nothing without a fragment.
     */
    public void deleteAfterCheck() {
        if (this.mFragment != null && !this.mFragment.deleteSwipeWithAnimator(this.mDeleteCallback) && this.mIsLockDeleteVisible) {
            swipeDeleteOperation();
        }
    }

    public void setIsSwipeLayoutOpen(boolean isSwipeLayoutOpen) {
        this.mIsSwipeLayoutOpen = isSwipeLayoutOpen;
    }

    public boolean getIsSwipeLayoutOpen() {
        return this.mIsSwipeLayoutOpen;
    }

    public HashMap<Long, String> getmFirstImageNames() {
        return this.mFirstImageNames;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public int getState() {
        return this.mState;
    }

    public CopyOnWriteArrayList<Long> getSelectedIds() {
        return this.mSeletedIds;
    }

    /**
     * These SwipeItemMangerInterface methods forward straight to mItemManger.
     */
    @Override
    public void openItem(int position) {
        this.mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        this.mItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(HnSwipeLayout layout) {
        this.mItemManger.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        this.mItemManger.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        return this.mItemManger.getOpenItems();
    }

    @Override
    public List<HnSwipeLayout> getOpenLayouts() {
        return this.mItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(HnSwipeLayout layout) {
        this.mItemManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return this.mItemManger.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return this.mItemManger.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        this.mItemManger.setMode(mode);
    }

    /**
     * RecyclerView throws if notified while it is computing a layout, so in that case the refresh
     * is posted to run after the current pass.
     */
    @Override
    public void notifyDatasetChanged() {
        NotePadLog.info(TAG, "notes adapter notifydatasetchange ");
        RecyclerView recyclerView = this.mRecycleList;
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            this.mRecycleList.post(new Runnable() {
                @Override
                public void run() {
                    OldNotesRecyclerAdapter.this.notifyDataSetChanged();
                }
            });
            return;
        }
        notifyDataSetChanged();
    }

    public void setTagTypeColor(int color) {
        this.mTagTypeColor = 0;
        notifyDataSetChanged();
    }

    public boolean isTagClick() {
        return this.mIsTagClick;
    }

    public void setOnSwipeLayoutOpenedListener(OnSwipeLayoutOpenedListener onSwipeLayoutOpenedListener) {
        this.mOnSwipeLayoutOpenedListener = onSwipeLayoutOpenedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ConvertHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_convert, parent, false));
        } else if (!NoteSettingsManager.isListStyle(this.mStyle)) {
            return null;
        } else {
            if (viewType == 2) {
                return constructSubHeaderViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.hwsubheader_title_three_icon, parent, false));
            }
            return new ListViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.old_notepad_list_item, parent, false));
        }
    }

    /**
     * Rebinds the list only when the focused id actually changes, and keeps mId in step so the
     * two-pane highlight follows it.
     */
    public void updateListFocusItem(long focusItemID) {
        if (focusItemID != getFocusItem()) {
            this.mId = focusItemID;
            setFocusItem(focusItemID);
            notifyDataSetChanged();
        }
    }

    public void resetSwipeList() {
        ArrayList<HnSwipeLayout> swipeLayouts = this.mSwepeLayoutList;
        if (swipeLayouts != null && swipeLayouts.size() > 0) {
            this.mSwepeLayoutList.clear();
        }
    }

    public boolean getIsItemOpened() {
        ArrayList<HnSwipeLayout> swipeLayouts = this.mSwepeLayoutList;
        return swipeLayouts != null && swipeLayouts.size() > 0;
    }

    /**
     * Closes every recorded layout with the given smoothness, then forgets them.
     */
    public void closeAllItemWithoutAnimator(boolean isSmooth) {
        ArrayList<HnSwipeLayout> swipeLayouts = this.mSwepeLayoutList;
        if (swipeLayouts != null && swipeLayouts.size() > 0) {
            int size = this.mSwepeLayoutList.size();
            for (int i = 0; i < size; i++) {
                this.mSwepeLayoutList.get(i).close(isSmooth);
            }
            this.mSwepeLayoutList.clear();
        }
    }

    /**
     * Only direct children of the list that are swipe layouts and fully open are closed, without
     * animation.
     */
    public void closeAll() {
        OldNoteRecyclerListView oldNoteRecyclerListView = this.mRecycleList;
        if (oldNoteRecyclerListView != null) {
            int childCount = oldNoteRecyclerListView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View nextView = this.mRecycleList.getChildAt(i);
                if (nextView instanceof HnSwipeLayout) {
                    HnSwipeLayout layout = (HnSwipeLayout) nextView;
                    if (layout.getOpenStatus() == HnSwipeLayout.Status.Open) {
                        layout.close(false);
                    }
                }
            }
        }
    }

    public List<NoteData> getDatas() {
        return this.mDatas;
    }

    /**
     * Search mode with notes returns the header type for position 0 and shifts later positions by
     * one. Outside search, a first record whose id is Long.MAX_VALUE is the banner. Non-preset
     * notes with a first image become picture rows. The rest are sorted by title length; with the
     * defaults 36 and 60, a 40-character title is middle. With language code "my" or "ka" plus
     * big-font mode the limits drop to 12 and 24, so the same title becomes big.
     */
    @Override
    public int getItemViewType(int position) {
        List<NoteData> list = this.mDatas;
        if (list == null) {
            return 0;
        }
        if (isSearchType() && this.mDatas.size() > 0) {
            if (position == 0) {
                return 2;
            }
            position--;
        }
        if (!isSearchType() && position == 0 && position < this.mDatas.size() && this.mDatas.get(position).getId() == Long.MAX_VALUE) {
            return 0;
        }
        if (position < this.mDatas.size() && position >= 0) {
            if (this.mFirstImageNames != null && this.mFirstImageNames.get(Long.valueOf(this.mDatas.get(position).getId())) != null && !PresetNotesHelper.isPresetNoteData(this.mDatas.get(position))) {
                return this.pictureContentItem;
            }
            String language = Locale.getDefault().getLanguage();
            boolean isNew = false;
            boolean isCopyList = "my".equals(language) || "ka".equals(language);
            if (this.mContext != null && CommonUtils2.isBigFontMode(this.mContext)) {
                isNew = true;
            }
            if (isCopyList && this.mContext != null && isNew) {
                this.littleNumberWords = LITTLE_NUMBER_WORDS;
                this.largeNumberWords = LARGE_NUMBER_WORDS;
            }
            CharSequence title = this.mDatas.get(position).getTitle();
            if (title == null) {
                NotePadLog.error(TAG, "getItemViewType title == null");
                return this.smallTextContentItem;
            } else if (title.length() <= this.littleNumberWords) {
                return this.smallTextContentItem;
            } else {
                if (title.length() <= this.largeNumberWords && title.length() > this.littleNumberWords) {
                    return this.middleTextContentItem;
                }
                if (title.length() > this.largeNumberWords) {
                    return this.bigTextContentItem;
                }
                return this.emptyContentItem;
            }
        }
        return 0;
    }

    /**
     * A blank query is stored as null and also discards old search results; checkSearchText treats
     * null as no query.
     */
    public void setSearchText(String searchText) {
        if (!TextUtils.isEmpty(searchText)) {
            this.mSearchText = searchText.trim();
            return;
        }
        this.mSearchText = null;
        this.mSearchResultList.clear();
    }

    public void setStyle(int style) {
        this.mStyle = style;
        if (this.mIsUpdateFromNotePadFragment) {
            this.mIsUpdateFromNotePadFragment = false;
        }
    }

    /**
     * Search mode is decided only by whether the host context is NoteSearchListActivity.
     */
    public boolean isSearchType() {
        return this.mContext instanceof NoteSearchListActivity;
    }

    public void setmListStatus(int status) {
        this.mListStatus = status;
    }

    public void setSwipeDelAniRunning(boolean swipeDelAniRunning) {
        this.isSwipeDelAniRunning = swipeDelAniRunning;
    }

    public int getSearchType() {
        return this.mSearchType;
    }

    /**
     * Adds the parameter's ids when not all of them are already selected, then hands the adapter's
     * own list to the parameter, so both refer to the same list.
     */
    public void updateSelectedNotesIds(OldParam param) {
        if (!getSelectedIds().containsAll(param.getSelectedNotesIds())) {
            getSelectedIds().addAll(param.getSelectedNotesIds());
        }
        param.setmSelectedNotesIds(getSelectedIds());
    }

    /**
     * Recently deleted notes get the single permanent-delete message. Otherwise the open row's
     * folder tag is queried through the presenter. With sync allowed, the cloud-delete message is
     * shown, plus the tip and a confirmation checkbox when note deletion is enabled; without sync
     * the plain message is shown. Dismissing in any way closes the pending swipe row.
     */
    private void showDeleteNotesDialog() {
        NotePadLog.info(TAG, "show delete one note dialog");
        Context context = this.mContext;
        if (context == null) {
            NotePadLog.info(TAG, "show delete one note dialog failed for mContext is null");
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_notepad_delete, null, false);
        TextView tv = (HwTextView) contentView.findViewById(R.id.confirm_delete);
        String text = "";
        boolean isSyncValue = CloudSyncManager.getInstance(this.mContext.getApplicationContext()).isSyncAllowed(this.mContext.getApplicationContext());
        if (CommonUtils2.isRecentlyDeletedType(this.mContentType)) {
            text = this.mContext.getString(R.string.dialog_recently_deleted_note_single);
        } else {
            List<NoteData> listData = this.mDatas;
            if (listData != null) {
                int index = this.mOpenPosition;
                if (index >= 0 && index < listData.size() && this.mPresenter != null) {
                    long id = this.mDatas.get(this.mOpenPosition).getFoldId();
                    this.mPresenter.queryTagById(id);
                }
            }
            if (isSyncValue) {
                if (NotesUtils.isDeleteNoteEnabled()) {
                    HwTextView confirmDeleteTip = (HwTextView) contentView.findViewById(R.id.confirm_delete_tip);
                    confirmDeleteTip.setVisibility(View.VISIBLE);
                    confirmDeleteTip.setText(this.mContext.getString(R.string.hn_dialog_cloud_delete_tip));
                    RelativeLayout contentReadLayout = (RelativeLayout) contentView.findViewById(R.id.dialog_content_read_rl);
                    contentReadLayout.setVisibility(View.VISIBLE);
                    this.mDeleteDialogCB = (HwCheckBox) contentView.findViewById(R.id.dialog_content_read_cb);
                    contentReadLayout.setOnClickListener(this.mDialogCheckOnClickListener);
                }
                text = this.mContext.getString(R.string.dialog_cloud_delete_note);
            } else {
                text = this.mContext.getString(R.string.dialog_delete_note);
            }
        }
        tv.setText(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        builder.setView(contentView).setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, this.mCancelListener).setPositiveButton(this.mContext.getString(R.string.Dialog_MultiSelect_Delete), this.mDeleteListener);
        builder.setOnDismissListener(dialog -> {
            if (this.mNoteSwipeItem != null) {
                this.mNoteSwipeItem.close(true, true);
                this.mNoteSwipeItem = null;
            }
        });
        this.mDeleteDialog = builder.create();
        this.mDeleteDialog.setOnShowListener(this.mDialogOnShowListener);
        if (!this.mDeleteDialog.isShowing()) {
            this.mDeleteDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(this.mContext, this.mDeleteDialog, true);
        }
        // -1 is DialogInterface.BUTTON_POSITIVE, the delete button, recolored to the theme's error
        // color once the dialog is shown.
        Button deleteButton = this.mDeleteDialog.getButton(-1);
        if (deleteButton != null) {
            deleteButton.setTextColor(CommonUtils2.getAttrColor(this.mContext, android.R.attr.colorError));
        }
    }

    /**
     * Only runs for a PermissionHost context with a fragment. The EventHelper is created on first
     * use and kept for later deletes.
     */
    private void disassociateEvent(List<Noteable> noteables) {
        if (noteables != null && !noteables.isEmpty() && (this.mContext instanceof PermissionHost)) {
            OldNotePadNewFragment fragment = this.mFragment;
            if (fragment != null) {
                if (this.mEventHelper == null) {
                    this.mEventHelper = new EventHelper(fragment);
                }
                this.mEventHelper.disassociateEventNote(noteables);
            }
        }
    }

    /**
     * Attaches the swipe listener only once per layout. The delete cover tap records the row and
     * note id for the dialog. A locked note on a device that lacks lock support gets a toast and
     * its row is closed. Otherwise the row is expanded fully and the note's lock visibility is
     * recorded for the confirm step.
     */
    private void updateListSwipeLayout(Context context, final ListViewHolder holder, final int position) {
        List<NoteData> list = this.mDatas;
        if (list != null && position < list.size() && position >= 0) {
            final NoteData note = this.mDatas.get(position);
            final long noteId = note.getId();
            if (!holder.swipelayout.hasUserSetSwipeListener()) {
                holder.swipelayout.addSwipeListener(new NoteSwipeListener(holder));
            }
            holder.imgDeleteCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OldNotesRecyclerAdapter.this.mNoteSwipeItem = holder.swipelayout;
                    OldNotesRecyclerAdapter.this.mNoteId = noteId;
                    if (note.getLockedData() != null && !TextUtils.isEmpty(note.getLockedData().getDataUuid()) && !LockedPreferenceUtils.isDeviceSupported(OldNotesRecyclerAdapter.this.mContext)) {
                        NotePadReporter.reportOnceEventCount(OldNotesRecyclerAdapter.this.mContext, 538);
                        Toast.makeText(OldNotesRecyclerAdapter.this.mContext, R.string.notepad_lock_device_support, Toast.LENGTH_SHORT).show();
                        if (OldNotesRecyclerAdapter.this.mNoteSwipeItem != null) {
                            OldNotesRecyclerAdapter.this.mNoteSwipeItem.close(true, true);
                            OldNotesRecyclerAdapter.this.mNoteSwipeItem = null;
                        }
                        return;
                    }
                    OldNotesRecyclerAdapter.this.mNoteSwipeItem.full(true);
                    OldNotesRecyclerAdapter.this.mIsLockDeleteVisible = OldLockedUtils.isNoteVisibleState(note);
                }
            });
        }
    }

    /**
     * The database work runs on the shared thread pool with a one-id list, and the focused item is
     * cleared first if it is that note. Notes in the recently deleted list are deleted for good
     * and their linked events released. Other notes are marked deleted and their search index
     * category is updated. The host is notified on the UI thread unless the activity is finishing.
     * The open and forbid flags are reset at once on the calling thread.
     */
    private void swipeDeleteOperation() {
        if (this.mContext != null && this.mNoteId != -1) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Long> ids = new ArrayList<>();
                    ids.add(Long.valueOf(OldNotesRecyclerAdapter.this.mNoteId));
                    OldNotesRecyclerAdapter.this.mIdsList = ids;
                    OldNotesRecyclerAdapter.this.isDeleteCurrentId();
                    boolean isSyncValue = CloudSyncManager.getInstance(OldNotesRecyclerAdapter.this.mContext.getApplicationContext()).isSyncAllowed(OldNotesRecyclerAdapter.this.mContext.getApplicationContext());
                    OldNotesRecyclerAdapter.this.isDataDeleting = true;
                    if (CommonUtils2.isRecentlyDeletedType(OldNotesRecyclerAdapter.this.mContentType)) {
                        NotePadReporter.reportRecentDeletedNotesSingleDelete(OldNotesRecyclerAdapter.this.mContext, 0);
                        if (isSyncValue) {
                            NotePadReporter.reportRecentDeletedNotesCloudOn(OldNotesRecyclerAdapter.this.mContext);
                        }
                        new NotesDataHelper(OldNotesRecyclerAdapter.this.mContext).deleteNotes(ids, new DeleteCallback() {
                            @Override
                            public void onDeleteCallback(List<Noteable> list) {
                                OldNotesRecyclerAdapter.this.disassociateEvent(list);
                            }
                        });
                    } else {
                        new NotesDataHelper(OldNotesRecyclerAdapter.this.mContext).markDeleteNotes(ids, false, null);
                        MagicSearchDispatcher.getInstance().getIndexManager().updateOldCategory(ids);
                        if (isSyncValue) {
                            NotesUtils.setKeyUserIfDeleteNoteValue(OldNotesRecyclerAdapter.this.mContext);
                        }
                    }
                    if (OldNotesRecyclerAdapter.this.mContext instanceof Activity) {
                        Context context = OldNotesRecyclerAdapter.this.mContext;
                        if (!((Activity) context).isFinishing()) {
                            ((Activity) OldNotesRecyclerAdapter.this.mContext).runOnUiThread(() -> {
                                if (OldNotesRecyclerAdapter.this.mOnSwipeLayoutOpenedListener != null) {
                                    OldNotesRecyclerAdapter.this.mOnSwipeLayoutOpenedListener.onSwipeDeleteClick();
                                }
                            });
                        }
                    }
                }
            });
        }
        this.mForbid = false;
        this.mIsSwipeLayoutOpen = false;
    }

    /**
     * Runs on the worker thread. If the deleted ids include the focused note, the focus is reset
     * to a key for -1 in whichever host fragment applies.
     */
    private void isDeleteCurrentId() {
        NotePadLog.debug(TAG, "mFocusItemID = " + this.mFocusItemID + "; mIdsList = " + this.mIdsList);
        if (this.mIdsList.contains(Long.valueOf(this.mFocusItemID))) {
            Context context = this.mContext;
            if (context instanceof NotePadActivity) {
                ((NotePadActivity) context).getOldListFragment(1).ifPresent(listFragment -> {
                    listFragment.setCurrentFocusItemId(NoteKey.forLong(-1L));
                });
            }
        }
        if (this.mIdsList.contains(Long.valueOf(this.mFocusItemID))) {
            Context context = this.mContext;
            if (context instanceof ConvertedActivity) {
                ((ConvertedActivity) context).getNotePadFragment().setCurrentFocusItemId(NoteKey.forLong(-1L));
            }
        }
    }

    /**
     * Only applies when sync is allowed and the list is not recently deleted. In that case the
     * delete button stays disabled until the checkbox is ticked, or is simply enabled when there
     * is no checkbox. In all other cases the button keeps its defaults.
     */
    private void showCheckDeleteDialog(DialogInterface dialogInterface) {
        if (dialogInterface != null && this.mDeleteDialog != null) {
            this.mPositiveButton = this.mDeleteDialog.getButton(-1);
            Context context = this.mContext;
            if ((context != null ? CloudSyncManager.getInstance(context.getApplicationContext()).isSyncAllowed(this.mContext.getApplicationContext()) : false) && !CommonUtils2.isRecentlyDeletedType(this.mContentType)) {
                // the delete button stays disabled until the cloud delete tip is confirmed
                if (NotesUtils.isDeleteNoteEnabled() && this.mDeleteDialogCB != null) {
                    this.mPositiveButton.setEnabled(false);
                    setPositiveButtonTextColor(this.mPositiveButton, R.color.red_icon_disable_color);
                    this.mDeleteDialogCB.setOnCheckedChangeListener(this.mOnCheckedChangeListener);
                    return;
                }
                this.mPositiveButton.setEnabled(true);
                setPositiveButtonTextColor(this.mPositiveButton, R.color.delete_text_color);
            }
        }
    }

    private void setPositiveButtonTextColor(Button positiveButton, int resid) {
        Context context = this.mContext;
        if (context != null && positiveButton != null) {
            positiveButton.setTextColor(context.getResources().getColor(resid));
        }
    }

    /**
     * Closes the presenter and drops the listener, over-scroll layout, helper, list and fragment.
     * Callbacks that run later then skip any work that needs the fragment.
     */
    public void release() {
        NoteListPresenter noteListPresenter = this.mPresenter;
        if (noteListPresenter != null) {
            noteListPresenter.close();
            this.mPresenter = null;
        }
        setOnSwipeLayoutOpenedListener(null);
        setOverScrollLayout(null);
        setHelper(null);
        setRecycleList(null);
        this.mFragment = null;
    }
}
