/*
 * Binds a sectioned to-do list to a recycler view: header rows, an optional leading row counting
 * old-format to-dos, and to-do rows. View positions pass through a delete-animation helper before
 * indexing two lists: mList, which gives row types and ids, and mDatas, which gives row content.
 * The two lists must therefore stay in step. Tapping a completion icon animates it and then
 * toggles the stored task on a background task. A swipe delete shows a confirmation dialog;
 * confirming starts the fragment's delete animation, and its end callback calls
 * realSwipeDeleteTodo to drop the row and update storage off the main thread.
 */
package com.hihonor.notes.todo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.ui.NoteSwipeItem;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.AppUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.baselib.thread.ThreadPool2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Param;
import com.hihonor.notepad.migration.attach.MigrationAttach;
import com.hihonor.notepad.notes.richedit.span.CenterAlignImageSpan;
import com.hihonor.notes.alerts.AlertHelper;
import com.hihonor.notes.alerts.AlertScheduler;
import app.cloud.codec.CloudSyncUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.list.NotesRecyclerAdapter;
import com.hihonor.notes.notification.NoteNotificationHelper;
import app.task.TaskDataHelper;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.todo.presenter.TodoDataListPresenter;
import com.hihonor.uikit.hnswipelayout.widget.Attributes;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;
import com.hihonor.uikit.hnswipelayout.widget.SwipeAdapterInterface;
import com.hihonor.uikit.hnswipelayout.widget.SwipeItemMangerImpl;
import com.hihonor.uikit.hnswipelayout.widget.SwipeItemMangerInterface;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwPositionPair;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import com.hihonor.baselib.thread.ThreadManager;

import com.hihonor.notepad.BatchAnimationUtils;
import com.hihonor.baselib.animation.SpringAnimationManager;
import lib.common.base.anim.TodoAnimDrawable;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * View types are 0 for to-do rows, 1 for section headers and TYPE_OLD_FORMAT for the old-format
 * summary row. The swipe interfaces it implements are served by delegating to mItemManger.
 */
public class ToDoListAdapter extends HwSubHeader.SubHeaderRecyclerAdapter
    implements SwipeAdapterInterface, SwipeItemMangerInterface {
    /**
     * Values for mState, set through setState. Only ITME_EDIT_MODE is compared in binding: it
     * hides completion icons, shows checkboxes, shifts rows and dims the old-format row. Any other
     * value renders the normal list.
     */
    public static final int NORMAL_MODE = 0;

    public static final int ITME_EDIT_MODE = 3;

    /**
     * View type returned by getItemType for the old-format row. It shares the value 3 with
     * ITME_EDIT_MODE, but one is compared with view types and the other with mState, so they never
     * meet.
     */
    public static final int TYPE_OLD_FORMAT = 3;

    /**
     * An id equal to this on the first entry of mDatas marks that entry as the old-format summary
     * row. That row's title is a count rather than a to-do text.
     */
    public static final long MIGRATION_TYPE = Long.MAX_VALUE;

    /**
     * Alpha applied to the old-format row while the list is in edit mode. VIEW_OPACITY_ALPHA
     * restores it and is also the resting alpha of completion icons.
     */
    public static final float VIEW_HALF_ALPHA = 0.38f;

    public static final float VIEW_OPACITY_ALPHA = 1f;

    private static final String TAG = "ToDoListAdapter";

    private static final int INVALIDATE_POSITION = -1;

    /**
     * Completion value written when a to-do is marked done. Only the choice of animation compares
     * against it exactly; the binding code treats any non-zero complete value as done.
     */
    private static final int TODO_DONE = 1;

    private static final int TODO_SOURCE = 2;

    /**
     * Delay in milliseconds between the swipe layout reporting a delete and the confirmation
     * dialog opening, passed to postDelayed.
     */
    private static final int DIALOG_DELAY = 100;

    /**
     * In mDatas, an entry with this id is a section header whose label is its title. getItemType
     * only uses this when mList cannot supply the type.
     */
    public static final long HEADER_TYPE = 0L;

    private static final int TODO_TITLE_MAX_LINE_ONE = 1;

    private static final int TODO_TITLE_MAX_LINE_TWO = 2;

    /**
     * Prefix put before important titles. Its first character is covered by the importance image
     * span, and the space keeps a gap between the image and the text.
     */
    private static final String TODO_IMPORTANT_MARK = "! ";

    private static final String TODO_TALKBACK_COMMA = ", ";

    /**
     * Background alpha for row content in dark mode: 0x66 is 102 of 255, roughly 40 percent
     * opacity.
     */
    private static final int DARK_THEM_BG_ALPHA = 0x66;

    private static final int POSITION_ZERO = 0;

    /**
     * Extra height, added as raw pixels, given to the swipe layout beyond the content height in
     * the single-line cases of resetItemLayoutHeight.
     */
    private static final int SWIPE_HEIGHT = 24;

    /**
     * tagColor value meaning the task has no folder colour. The circle icon is then tinted with
     * the primary text colour.
     */
    private static final int COLOR_RED_TITLE_BULE = 0;

    private static final int COLOR_RED = 1;

    private static final int COLOR_BLUE = 2;

    private static final int COLOR_GRAY = 3;

    /**
     * Tasks and header rows in display order. The constructor keeps the caller's list itself, so
     * rows removed by realSwipeDeleteTodo also disappear from the caller's view of it, and
     * getDatas hands the same list back out.
     */
    private List<EntityTask> mDatas = new ArrayList<>();

    /**
     * Returned by position lookups and stored in mDeletePosition when there is no valid row. The
     * delete-animation helper's mapped positions are also compared against it.
     */
    private int INVALID_POSITION = -1;

    /**
     * Checked rows keyed by mapped position, maintained together with mSelectCount by
     * setItemChecked. clearSelectInfo and notifyResult reset both at once.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    private int mSelectCount = 0;

    /**
     * Time of the last touch-down on a completion icon.
     */
    private long mDownTime = 0L;

    private ToDoRecyclerView mNotesToDoListView;

    private Context mContext;

    /**
     * Tracks which swipe layouts are open. Every SwipeItemMangerInterface method here is a plain
     * delegation to it, and onBindViewHolder binds each to-do row to it at its mapped position.
     */
    private SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl<>(this);

    private NotesRecyclerAdapter.OnSwipeLayoutOpenedListener mOnSwipeLayoutOpenedListener;

    /**
     * Set when a swipe starts opening, and cleared when it closes or when realSwipeDeleteTodo
     * finishes its bookkeeping.
     */
    protected boolean mForbid = false;

    private boolean mIsRTL;

    private OnRecyclerItemClickListener mRecyclerItemClickListener;

    /**
     * Either NORMAL_MODE or ITME_EDIT_MODE. Binding reads it, so rows only change mode after the
     * caller refreshes the adapter.
     */
    private int mState = 0;

    /**
     * Row descriptors parallel to mDatas, supplied by setList. When present they drive
     * getItemType, getItemId and, with the animation helper, getItemCount. Row content still comes
     * from mDatas at the same mapped index.
     */
    private List<Item> mList;

    private int mListStatus = 0;

    /**
     * Folders keyed by uuid, rebuilt by setToDoTagData. Binding looks up a task's folder here to
     * tint its completion circle.
     */
    private HashMap<String, EntityFolder> mTodoTagMap = new HashMap<>();

    /**
     * Drives the press animation of every row card. isSpringAniRunning reports its running flag,
     * which the animation end callbacks clear.
     */
    private SpringAnimationManager mSpringAnimationManager = new SpringAnimationManager();

    private boolean mIsClickRepeatToDoIcon = false;

    /**
     * After a spring animation ends, clears the running flag. Unless a batch animation is still
     * running, it then applies one deferred refresh if the fragment recorded a status change
     * meanwhile.
     */
    private SpringAnimationManager.SpringAnimationCallback mSpringAnimationOprateImpl = new SpringAnimationManager.SpringAnimationCallback() {
        @Override
        public void onOperateBeforeAniStart() {
        }

        @Override
        public void onOperateAfterAniEnd() {
            if (mFragment == null) {
                return;
            }
            if (mSpringAnimationManager != null) {
                mSpringAnimationManager.setRunning(false);
            }
            if (mFragment.isBatchAniRunning()) {
                return;
            }
            if (mFragment.isStatusChange()) {
                notifyDatasetChanged();
                mFragment.setStatusChange(false);
            }
        }
    };

    /**
     * Writes toggled tasks back to storage; see updateNoteData.
     */
    private TodoDataListPresenter mTodoDataListPresenter;

    /**
     * Uuids chosen in long-click batch selection. setItemChecked adds and removes them, and
     * updateSelectedToDoIds merges outside selections in.
     */
    private ArrayList<String> mSeletedIds = new ArrayList<>();

    /**
     * Uuids of selected tasks that have a subject, kept apart from the plain selection by
     * setItemChecked.
     */
    private ArrayList<String> mSeletedExchangeIds = new ArrayList<>();

    /**
     * Uuid of a row next to the focused one, computed by setCurrentFocusItemPosition and read
     * through getNextFocusItemId.
     */
    private String mNextFocusItemId = "";

    /**
     * Width of the row content, captured by layout changes while a long click is in progress.
     * ItemHolder.getItemWidth returns it for every row.
     */
    public int checkBoxWidth;

    private HwListDeleteAnimationHelper mHnListDeleteAnimationHelper;

    private HwOverScrollLayout mHnOverScrollLayout;

    private OnNotesToDoItemClickListener mOnNotesToDoItemClickListener;

    /**
     * True when the toggled to-do is the one at mSelectedPosition. It is set before the background
     * toggle starts; for repeating tasks it is cleared again from the worker thread.
     */
    private boolean mIsSelectedItemStatusChange = false;

    /**
     * mNoteSwipeItem, mDeleteNote and mDeletePosition are set together when a row's delete cover
     * is tapped. They describe the row that the confirmation dialog and realSwipeDeleteTodo act
     * on.
     */
    private NoteSwipeItem mNoteSwipeItem = null;

    private EntityTask mDeleteNote = null;

    private int mDeletePosition = INVALID_POSITION;

    /**
     * Used for permanent deletes: task rows, old-format tasks and their record files.
     */
    private TaskDataHelper mTaskDataHelper;

    /**
     * Checkbox and positive button of the current delete dialog, replaced each time a dialog is
     * built or shown.
     */
    private HwCheckBox mDeleteDialogCB;

    private Button mPositiveButton;

    /**
     * Handed to the fragment's delete operation. The list animation uses it to find rows, record
     * removed ranges and report the end, which is where the real deletion is committed.
     */
    private HwRecyclerView.DeleteAnimatorCallback mDeleteCallback =
        new HwRecyclerView.DeleteAnimatorCallback() {

            @Override
            public void remove(Object object) {
                if (object == null) {
                    return;
                }
                // Recording the range makes the helper's later position mappings skip rows that
                // are animating out.
                if ((object instanceof HwPositionPair) && mHnListDeleteAnimationHelper != null) {
                    mHnListDeleteAnimationHelper.recordRemovedItemRange(
                        (HwPositionPair) object);
                }
            }

            @Override
            public int getItemPosition(Object object) {
                if (object == null) {
                    return INVALID_POSITION;
                }
                if (object instanceof HwPositionPair) {
                    HwPositionPair pair = (HwPositionPair) object;
                    // The pair's first element holds the adapter position.
                    return (Integer) pair.first;
                }

                return INVALID_POSITION;
            }

            @Override
            public int getPositionByView(View view) {
                if (view == null || mHnListDeleteAnimationHelper == null) {
                    return INVALID_POSITION;
                }
                // onBindViewHolder tags each row view with its getItemId value, and this reverses
                // the tag by scanning positions. Example: a view tagged with the id that
                // getItemId(2) returns gives 2. Views without a Long tag give INVALID_POSITION.
                Object object = view.getTag();
                if (!(object instanceof Long)) {
                    return INVALID_POSITION;
                }
                long itemID = (long) object;
                int count = mHnListDeleteAnimationHelper.updateItemCount(mList.size());
                for (int i = 0; i < count; i++) {
                    if (itemID == getItemId(i)) {
                        return i;
                    }
                }
                NotePadLog.error(
                    "ToDoListAdapter",
                    "getPositionByView: fail to get position by view: itemid " + itemID);
                return INVALID_POSITION;
            }

            @Override
            public void notifyResult(boolean hasError) {
                // A row deleted through its delete cover is closed without animation, and the
                // selection counters are reset before the deletion is committed.
                if (mNoteSwipeItem != null) {
                    mNoteSwipeItem.close(false);
                    mSelectCount = 0;
                    mSelectedPositions.clear();
                    mNoteSwipeItem = null;
                }
                closeAllItems();
                NotePadLog.info("ToDoListAdapter", "delete notifyresult" + hasError);
                // The deletion is committed only once the animation reports its result. The
                // running flag is cleared last, so onClose callbacks that run during this sequence
                // skip their dataset refresh.
                realSwipeDeleteTodo();
                mIsDelAnimationRunning = false;
            }
        };

    private boolean mIsExchange;

    private AlertDialog mDeleteDialog;

    /**
     * Row highlighted in split mode. setCurrentFocusItemPosition falls back to 1 when the focused
     * uuid is not in mDatas.
     */
    private int mSelectedPosition = 1;

    /**
     * Open swipe layouts. onOpen clears the list before adding, so it holds at most the latest
     * opened layout; getIsItemOpened reports whether it is non-empty.
     */
    private ArrayList<HnSwipeLayout> mSwipeLayoutList = new ArrayList<>();

    private NotePadTodoFragment mFragment;

    private boolean mIsSwipeLayoutOpen = false;

    /**
     * Colour resource id for the pinned header background; 0 means the header stays transparent.
     */
    private int mMorandiColor;

    /**
     * Set when the delete is confirmed and cleared in notifyResult. While it is set, closing a
     * swipe layout does not refresh the list.
     */
    private boolean mIsDelAnimationRunning;

    /**
     * Tapping the checkbox row toggles the checkbox, which in turn drives
     * mOnCheckedChangeListener.
     */
    private View.OnClickListener mDialogCheckOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mDeleteDialogCB != null) {
                mDeleteDialogCB.setChecked(!mDeleteDialogCB.isChecked());
            }
        }
    };

    /**
     * Applies only when cloud sync is supported and switched on. If the delete-note option is
     * enabled and the checkbox exists, the positive button starts disabled and greyed until the
     * checkbox is ticked. Otherwise the button is enabled with the delete colour.
     */
    private DialogInterface.OnShowListener mDialogOnShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (dialog == null || mDeleteDialog == null) {
                return;
            }
            mPositiveButton = mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            boolean isDisplayDialogCheckbox = mContext != null
                && CloudSyncUtils.isSyncSupported()
                && CloudSyncUtils.isSwitchOpened();
            if (isDisplayDialogCheckbox && mPositiveButton != null) {
                if (NotesUtils.isDeleteNoteEnabled() && mDeleteDialogCB != null) {
                    mPositiveButton.setEnabled(false);
                    setPositiveButtonTextColor(mPositiveButton, R.color.red_icon_disable_color);
                    mDeleteDialogCB.setOnCheckedChangeListener(mOnCheckedChangeListener);
                } else {
                    mPositiveButton.setEnabled(true);
                    setPositiveButtonTextColor(mPositiveButton, R.color.delete_text_color);
                }
            }
        }
    };

    /**
     * Keeps the positive button in step with the checkbox. It is only registered from the show
     * listener, after mPositiveButton has been fetched.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            NotePadLog.info("ToDoListAdapter", "setOnCheckedChangeListener = " + isChecked);
            if (isChecked) {
                mPositiveButton.setEnabled(true);
                setPositiveButtonTextColor(mPositiveButton, R.color.delete_text_color);
            } else {
                mPositiveButton.setEnabled(false);
                setPositiveButtonTextColor(mPositiveButton, R.color.red_icon_disable_color);
            }
        }
    };

    /**
     * Cancelling closes the swiped row so it does not stay open behind the dismissed dialog.
     */
    private DialogInterface.OnClickListener mCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.cancel();
            closeAllItems();
        }
    };

    /**
     * Confirming starts the fragment's delete animation with mDeleteCallback. The row is not
     * removed here but in notifyResult once the animation ends. The running flag is only set when
     * there is a fragment to animate.
     */
    private DialogInterface.OnClickListener mDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            if (mContext != null) {
                NotePadReporter.reportToDoShortcutMenuDelete(mContext.getApplicationContext());
            }
            dialog.cancel();
            if (mFragment != null) {
                mFragment.operateDelete(mDeleteCallback, false);
                mIsDelAnimationRunning = true;
            }
        }
    };

    /**
     * Keeps the caller's list and context and reads the text direction once. The RTL flag decides
     * which edge each row's swipe menu opens from.
     */
    public ToDoListAdapter(Context context, List<EntityTask> beans) {
        mContext = context;
        mDatas = beans;
        mIsRTL = NotesUtils.isRtlLanguage(context);
        mTodoDataListPresenter = new TodoDataListPresenter();
        mTaskDataHelper = new TaskDataHelper(mContext);
    }

    public void setFragment(NotePadTodoFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Chooses the view type. Position 0 holding a MIGRATION_TYPE task is always the old-format
     * row. Otherwise the position is mapped through the delete-animation helper; the raw position
     * is used instead when there is no fragment or helper, or a batch animation runs. A negative
     * mapping yields -1. If mList is long enough its stored type wins; otherwise an id of
     * HEADER_TYPE gives 1 and anything else gives 0.
     */
    @Override
    public int getItemType(int position) {
        if (position == 0 && position < mDatas.size()
            && mDatas.get(position).getId() == MIGRATION_TYPE) {
            return TYPE_OLD_FORMAT;
        }

        int status =
            mFragment != null && !mFragment.mIsBatchAniRunning && mHnListDeleteAnimationHelper
                != null
            ? mHnListDeleteAnimationHelper
            .updateItemPosition(
                position, 1)
            : position;
        if (status < 0) {
            return -1;
        }
        if (mList != null && mList.size() > status) {
            return mList.get(status).mType;
        } else {
            if (position < mDatas.size()
                && mDatas.get(position).getId() == HEADER_TYPE) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Builds the holder for the type chosen by getItemType: the old-format card, a transparent
     * header, or a to-do row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_OLD_FORMAT) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.todo_old_format_card_item, parent, false);
            return new OldFormatTodoHolder(view);
        }
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hwsubheader_title_action, parent, false);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            // Header padding uses the same two dimension ids as getHeaderViewAsPos, so inline
            // headers and the pinned one line up.
            view.setPaddingRelative(
                CommonUtils2.getDimensionPixelSize(mContext, 33620168),
                view.getPaddingTop(),
                CommonUtils2.getDimensionPixelSize(mContext, 33620170),
                view.getPaddingBottom());
            return new HeaderHolder(view);
        }
        if (viewType == 0) {
            holder = new ItemHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notepad_todo_item, parent, false));
            holder.itemView.setBackgroundColor(
                mContext.getResources().getColor(R.color.transparent));
        }
        return holder;
    }

    /**
     * Builds a fresh pinned header on every call and fills it by running the normal header
     * binding. Positions outside mDatas fall back to 0.
     */
    @Override
    public View getHeaderViewAsPos(int position, Context context) {
        if (position < 0 || position >= mDatas.size()) {
            position = 0;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.hwsubheader_title_action, null, false);
        if (mMorandiColor != 0) {
            view.setBackgroundColor(mContext.getResources().getColor(mMorandiColor));
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        view.setPaddingRelative(
            CommonUtils2.getDimensionPixelSize(mContext, 33620168),
            view.getPaddingTop(),
            CommonUtils2.getDimensionPixelSize(mContext, 33620170),
            view.getPaddingBottom());
        RecyclerView.ViewHolder holder = new HeaderHolder(view);
        onBindViewHolder(holder, position);
        // the old format entry occupies the first position and has no header
        boolean hasOldFormatItem = mDatas.size() > 0 && mDatas.get(0).getId() == MIGRATION_TYPE;
        if (position == 0 && hasOldFormatItem) {
            holder.itemView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The helper's count wins while mList and the animation helper exist and that count differs
     * from INVALID_POSITION, so rows being animated out are reflected. Otherwise the count is the
     * size of mDatas.
     */
    @Override
    public int getItemCount() {
        if (mList != null
            && mHnListDeleteAnimationHelper != null
            && mHnListDeleteAnimationHelper.updateItemCount(mList.size()) != INVALID_POSITION) {
            return mHnListDeleteAnimationHelper.updateItemCount(mList.size());
        }
        return mDatas.size();
    }

    /**
     * Ids come from the hash of the mapped mList entry, so equal items get equal ids. Example:
     * Item(0, 5) gives 5 and Item(1, 5) gives 261. Without a helper, mList or a valid mapping, the
     * superclass id is used.
     */
    @Override
    public long getItemId(int position) {
        int mappedPosition = position;
        if (mHnListDeleteAnimationHelper == null) {
            NotePadLog.error("ToDoListAdapter", "getItemId param null");
            return super.getItemId(mappedPosition);
        }
        mappedPosition =
            mHnListDeleteAnimationHelper.updateItemPosition(
                position, 1);
        if (mList == null || mList.size() <= mappedPosition || mappedPosition == INVALID_POSITION) {
            return super.getItemId(mappedPosition);
        }
        return mList.get(mappedPosition).hashCode();
    }

    /**
     * Maps the position, rejects mappings outside mDatas, and tags the view with its id for
     * getPositionByView. It then dispatches on the holder class: the old-format row reads
     * mDatas[0] directly, headers read a task chosen below, and to-do rows bind at the mapped
     * position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int mappedPosition = position;
        boolean isItemPositionValid = true;
        if (mHnListDeleteAnimationHelper != null) {
            mappedPosition =
                mHnListDeleteAnimationHelper.updateItemPosition(
                    position, 1);
        }
        if (mappedPosition < 0 || mappedPosition >= mDatas.size()) {
            isItemPositionValid = false;
        }
        if (isItemPositionValid && holder != null && position >= 0) {
            holder.itemView.setTag(Long.valueOf(getItemId(position)));
            if (holder instanceof OldFormatTodoHolder) {
                bindOldFormatListView((OldFormatTodoHolder) holder);
                return;
            }
            if (holder instanceof HeaderHolder) {
                if (mDatas.size() < 1) {
                    return;
                }
                int firstVisiblePosition = 0;
                if (mFragment != null) {
                    firstVisiblePosition = mFragment.findFirstVisibleItemPosition();
                }
                EntityTask task;
                // A header at mapped position 0 shows the first visible row's task when the list
                // has scrolled. This keeps the pinned header matching the visible section.
                if (firstVisiblePosition >= 0 && firstVisiblePosition < mDatas.size()
                    && mappedPosition == 0 && firstVisiblePosition != 0) {
                    task = mDatas.get(firstVisiblePosition);
                } else {
                    task = mDatas.get(mappedPosition);
                }
                if (task == null) {
                    return;
                }
                // An id of 0 marks a header that stores its label in title; any other task uses
                // its subtitle. The same text becomes the row's spoken description. Headers
                // flagged deleted are hidden. The click listener only logs, but having one makes
                // the header clickable, so it consumes taps.
                if (task.getId() == 0L) {
                    ((HeaderHolder) holder).mHeaderTitle.setText(task.title);
                    ((HeaderHolder) holder).itemView.setContentDescription(task.title);
                } else {
                    ((HeaderHolder) holder).mHeaderTitle.setText(task.subtitle);
                    ((HeaderHolder) holder).itemView.setContentDescription(task.subtitle);
                }
                ((HeaderHolder) holder).itemView.setVisibility(
                    task.deleteFlag == 1 ? View.GONE : View.VISIBLE);
                ((HeaderHolder) holder)
                    .itemView.setOnClickListener(
                    v -> NotePadLog.debug("ToDoListAdapter", "onBindViewHolder:headerHolder "));
                return;
            }
            if (holder instanceof ItemHolder) {
                // The swipe manager and the content binding both use the mapped position, the same
                // index mDatas is read at.
                holder.itemView.setFocusable(true);
                mItemManger.bind(holder.itemView, mappedPosition);
                bindToDoListView((ItemHolder) holder, mappedPosition);
            }
            return;
        }
        NotePadLog.error("ToDoListAdapter", "position cause exception or holder is null");
    }

    /**
     * The first task's title carries the count shown on the card and is parsed to an int for the
     * report. In edit mode the card is shown at reduced alpha.
     */
    private void bindOldFormatListView(OldFormatTodoHolder holder) {
        EntityTask task = null;
        if (mDatas.size() > 0) {
            task = mDatas.get(0);
        }
        if (task != null) {
            holder.mNumberView.setText(task.getTitle());
            NotePadReporter.reportOldFormatTodos(
                mContext, 1, CommonUtils2.parseIntSafe(task.getTitle()));
        }
        if (ITME_EDIT_MODE == mState) {
            holder.setOldFormatTodoItemDisable();
        } else {
            holder.setOldFormatTodoItemEnable();
        }
    }

    /**
     * Binds one to-do row in order: folder colour, swipe listener, completion icon, title and
     * height, dark-mode background, reminder line, batch-mode state, and finally the completion
     * icon's touch and click handlers.
     */
    private void bindToDoListView(ItemHolder holder, final int position) {
        if (mContext == null) {
            return;
        }
        final EntityTask task = mDatas.get(position);
        String tagUuid = task.folderUuid;
        EntityFolder tag = null;
        // Default folders are not looked up, so their tasks keep the sentinel colour and get the
        // primary text tint.
        if (mTodoTagMap != null && !FolderDataController.isDefaultFolder(tagUuid)) {
            tag = mTodoTagMap.get(tagUuid);
        }
        int tagColor = tag == null
            ? COLOR_RED_TITLE_BULE
            : CategorySpinnerUtils.getFolderColorRes(tag.color);
        updateSwipeLayout(holder);
        holder.swipelayout.setPosition(position);
        int tagNum = task.complete;
        // Any non-zero complete value shows the done icon.
        if (tagNum != 0) {
            holder.todoIcon.setBackground(mContext.getDrawable(R.drawable.ic_todo));
            holder.todoIcon.setContentDescription(
                mContext.getString(R.string.notepad_to_dos_completed));
        } else {
            Drawable todoGrayTemp =
                ContextCompat.getDrawable(mContext, R.drawable.ic_notepad_to_dos_circle);
            if (todoGrayTemp != null) {
                // Copying from the constant state and mutating gives this row its own drawable, so
                // the tint does not spread to other users of the same resource.
                Drawable.ConstantState constantState = todoGrayTemp.getConstantState();
                Drawable todoGrayWrappedDrawable = todoGrayTemp;
                if (constantState != null) {
                    todoGrayWrappedDrawable = constantState.newDrawable();
                }
                todoGrayWrappedDrawable =
                    DrawableCompat.wrap(todoGrayWrappedDrawable).mutate();
                if (tagColor == COLOR_RED_TITLE_BULE) {
                    DrawableCompat.setTint(
                        todoGrayWrappedDrawable,
                        mContext.getColor(R.color.magic_text_primary));
                } else {
                    DrawableCompat.setTint(
                        todoGrayWrappedDrawable, mContext.getColor(tagColor));
                }
                holder.todoIcon.setBackground(todoGrayWrappedDrawable);
            } else {
                NotePadLog.warn("ToDoListAdapter", "todoIconDrawable is null");
                holder.todoIcon.setBackground(
                    mContext.getDrawable(R.drawable.ic_notepad_to_dos_circle));
            }
            holder.todoIcon.setContentDescription(mContext.getString(R.string.tab_to_dos));
        }
        setTitleText(holder, task);

        // In dark mode the content background is made partly transparent by changing the alpha of
        // the background drawable itself.
        if (mContext instanceof Activity && CommonUtils.isDarkMode((Activity) mContext)) {
            Drawable contentBgDrawable = holder.content.getBackground();
            if (contentBgDrawable != null) {
                holder.content.getBackground().setAlpha(DARK_THEM_BG_ALPHA);
            }
        }

        // The reminder line receives tagNum, the completion value, so done tasks never show a
        // reminder.
        bindToDoListRemindType(holder, task, tagNum);
        bindToDoListBantchDelete(holder, position, task);
        todoIconClick(holder.todoIcon, task, position);
    }

    /**
     * Shows the reminder line only for tasks that have a reminder and are not done. itemType 0 or
     * 1 colours the text and repeat icon with the error colour; any other value uses the secondary
     * text colour.
     */
    private void bindToDoListRemindType(ItemHolder holder, EntityTask task, int tagNum) {
        boolean isShowRemindType = task.reminderType != 0 && tagNum == 0;
        if (isShowRemindType) {
            setVisibility(holder.date, View.VISIBLE);
            int repeatType = task.repeatType;

            // The repeat icon is shown only for reminder type 1 with a repeat. Type 3 shows the
            // formatted time. Type 2 shows the stored reminderData text.
            if (repeatType == 0 || task.reminderType != 1) {
                setVisibility(holder.mRepeatImg, View.GONE);
            } else {
                setVisibility(holder.mRepeatImg, View.VISIBLE);
            }

            // Example for type 1 with repeatType 2: the text is the formatted time, then " | ",
            // then item 2 of the repeat string array. repeatType must therefore stay within that
            // array.
            switch (task.reminderType) {
                case 3:
                    String timeStr3 = changeTime(task.reminderTime);
                    holder.date.setText(timeStr3);
                    break;
                case 1:
                    String timeStr1 = changeTime(task.reminderTime);
                    String[] repeatStr =
                        mContext.getResources().getStringArray(R.array.to_dos_circle_item);
                    if (repeatType != 0) {
                        timeStr1 = timeStr1 + " | " + repeatStr[repeatType];
                    }
                    holder.date.setText(timeStr1);
                    break;
                case 2:
                    String timeStr2 = task.reminderData;
                    holder.date.setText(timeStr2);
                    break;
                default:
                    break;
            }

            int todoType = task.itemType;
            if (todoType == 1 || todoType == 0) {
                holder.date.setTextColor(CommonUtils.getAttrColor(mContext, android.R.attr.colorError));
                holder.mRepeatImg.setColorFilter(
                    CommonUtils.getAttrColor(mContext, android.R.attr.colorError));
            } else {
                holder.date.setTextColor(
                    mContext
                        .getResources()
                        .getColor(R.color.text_color_secondary, mContext.getTheme()));
                holder.mRepeatImg.setColorFilter(
                    mContext
                        .getResources()
                        .getColor(R.color.text_color_secondary, mContext.getTheme()));
            }
        } else {
            setVisibility(holder.date, View.GONE);
            setVisibility(holder.mRepeatImg, View.GONE);
        }
    }

    /**
     * Applies batch-mode state to a row: icon visibility and alpha, the split-mode highlight, the
     * checkbox state from mSeletedIds, and the swipe menu's delete and folder buttons.
     */
    private void bindToDoListBantchDelete(
        final ItemHolder holder, final int position, final EntityTask note) {
        // Icons of tasks in recently deleted are hidden. In edit mode the block below may hide the
        // icon as well.
        holder.todoIcon.setVisibility(note.deleteFlag == 1 ? View.GONE : View.VISIBLE);
        int todoIconVisibility = View.VISIBLE;
        if (ITME_EDIT_MODE == mState) {
            todoIconVisibility = View.GONE;
        }
        // While a batch animation runs, it owns icon alpha and visibility, so they are left alone
        // here.
        if (mFragment != null && !mFragment.mIsBatchAniRunning) {
            if (todoIconVisibility == View.VISIBLE) {
                BatchAnimationUtils.setViewAlpha(holder.todoIcon, VIEW_OPACITY_ALPHA);
                holder.todoIcon.setAlpha(VIEW_OPACITY_ALPHA);
            } else {
                BatchAnimationUtils.setViewAlpha(holder.todoIcon, 0.f);
                holder.todoIcon.setVisibility(View.GONE);
            }
        }
        // The selected row is only highlighted in split mode.
        if (CommonUtils2.isSplitMode(mContext) && mSelectedPosition == position) {
            holder.content.setSelected(true);
        } else {
            holder.content.setSelected(false);
        }
        setContentBackgroundColor(mContext, holder.content);
        setListBatchParam(holder);
        // Syncs selection bookkeeping with the stored uuids. setItemChecked returns early when the
        // state already matches.
        setItemChecked(position, mSeletedIds.contains(note.uuid));
        holder.checkBox.setChecked(mSeletedIds.contains(note.uuid));
        holder
            .imgDeleteCover
            .setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records which row the dialog and realSwipeDeleteTodo will act on, then
                        // fully expands the swipe item.
                        mDeletePosition = position;
                        mDeleteNote = note;
                        mNoteSwipeItem = holder.swipelayout;
                        mNoteSwipeItem.full(true);
                    }
                });
        holder
            .imgTagCover
            .setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnSwipeLayoutOpenedListener != null) {
                            mOnSwipeLayoutOpenedListener.onSwipeTagClick(position);
                            NotePadReporter.reportToDoLeftOnClick(mContext);
                        }
                    }
                });
        // The folder button is offered only for tasks that are not yet deleted and have no
        // subject.
        boolean hasSubject = (note.mSubject != null);
        if (note.deleteFlag != 1 && !hasSubject) {
            holder.imgTagCover.setVisibility(View.VISIBLE);
        } else {
            holder.imgTagCover.setVisibility(View.GONE);
        }
    }

    /**
     * Offsets the icon, card and checkbox for edit or normal mode, unless a batch animation is
     * running, which moves them itself. During that animation the checkbox is kept visible
     * regardless of mode.
     */
    private void setListBatchParam(final ItemHolder holder) {
        if (mFragment == null || mContext == null) {
            return;
        }
        int checkboxVisibility = View.GONE;
        if (!mFragment.mIsBatchAniRunning) {
            if (mState == ITME_EDIT_MODE) {
                BatchAnimationUtils.setHorizontalOffset(
                    holder.todoIcon, -CommonUtils2.getDimensionPixelSize(mContext, 33620170), true);
                BatchAnimationUtils.setHorizontalOffset(
                    holder.cardContainerView, CommonUtils2.getDimensionPixelSize(mContext, 33620169), false);
                BatchAnimationUtils.setHorizontalOffset(holder.checkBox, 0, false);
            } else {
                BatchAnimationUtils.setHorizontalOffset(holder.todoIcon, 0, true);
                BatchAnimationUtils.setHorizontalOffset(holder.cardContainerView, (CommonUtils2.getDimensionPixelSize(mContext, 33620169)),
                    false);
            }
        }
        if (mState == ITME_EDIT_MODE) {
            checkboxVisibility = View.VISIBLE;
        } else {
            checkboxVisibility = View.GONE;
        }
        if (mFragment.mIsBatchAniRunning) {
            setVisibility(holder.checkBox, View.VISIBLE);
        } else {
            setVisibility(holder.checkBox, checkboxVisibility);
        }
    }

    private void setPositiveButtonTextColor(Button btn, int colorId) {
        if (mContext == null || btn == null) {
            return;
        }
        btn.setTextColor(mContext.getResources().getColor(colorId));
    }

    private void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Shows the selected colour only outside edit mode and only when the view is selected;
     * bindToDoListBantchDelete decides the selection just before.
     */
    private void setContentBackgroundColor(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        if (mState == ITME_EDIT_MODE || !view.isSelected()) {
            view.setBackgroundColor(context.getColor(R.color.transparent));
        } else {
            view.setBackgroundColor(context.getColor(R.color.todo_list_selected_color));
        }
    }

    /**
     * Builds the title. An importance of 1 gives the plain title; any other value prefixes the red
     * importance image and adds the important label to the icon's spoken description. Done tasks
     * get a strike-through over the whole text and the tertiary text colour. The row height is
     * then recomputed from the final text.
     */
    private void setTitleText(ItemHolder holder, EntityTask task) {
        if (holder == null || task == null || mContext == null) {
            NotePadLog.error("ToDoListAdapter", "setTitleText error");
            return;
        }

        int tagNum = task.getComplete();
        String title = TextUtils.isEmpty(task.title) ? "" : task.title;
        SpannableString stringBuilder;
        if (task.getImportance() == 1) {
            stringBuilder = new SpannableString(title);
            if (tagNum != 0) {
                holder.todoIcon.setContentDescription(
                    mContext.getString(R.string.notepad_to_dos_completed));
            } else {
                holder.todoIcon.setContentDescription(mContext.getString(R.string.tab_to_dos));
            }

            holder.title.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable todoImportantDrawable =
                mContext.getDrawable(R.drawable.ic_notepad_important_red);
            if (todoImportantDrawable != null) {
                // Example: the title "Buy milk" becomes "! Buy milk". The image span covers index
                // 0 only, so the "!" is drawn as the 16dp image and the space remains.
                stringBuilder = new SpannableString(TODO_IMPORTANT_MARK + title);
                int drawableWidth =
                    (int)
                        mContext.getResources().getDimension(R.dimen.dimen_16dp);
                todoImportantDrawable.setBounds(0, 0, drawableWidth, drawableWidth);
                CenterAlignImageSpan centerAlignImageSpan =
                    new CenterAlignImageSpan(todoImportantDrawable);
                stringBuilder.setSpan(centerAlignImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                stringBuilder = new SpannableString(title);
            }
            String expName = mContext.getString(R.string.list_to_dos_important);
            if (tagNum != 0) {
                holder.todoIcon.setContentDescription(
                    mContext.getString(R.string.notepad_to_dos_completed)
                        + TODO_TALKBACK_COMMA
                        + expName);
            } else {
                holder.todoIcon.setContentDescription(
                    mContext.getString(R.string.tab_to_dos) + TODO_TALKBACK_COMMA + expName);
            }
        }

        int textColor;
        if (task.getComplete() != 0) {
            // The strike covers the whole string, including the importance prefix when present.
            stringBuilder.setSpan(
                new StrikethroughSpan(), 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textColor = CommonUtils.getAttrColor(mContext, android.R.attr.textColorTertiary);
        } else {
            textColor = CommonUtils.getAttrColor(mContext, android.R.attr.textColorPrimary);
        }
        holder.title.setTextColor(textColor);
        holder.title.setText(stringBuilder);
        resetItemLayoutHeight(holder, task, stringBuilder);
    }

    /**
     * Width left for the title: the list's measured width minus the margins of the current mode.
     * Returns 0 if there is no fragment or list yet.
     */
    @SuppressLint("ResourceType")
    private int getTitleViewWidth() {

        if (mFragment != null && mFragment.getToDoRecyclerView() != null) {
            int defaultValueMixed =
                mFragment
                    .getToDoRecyclerView()
                    .getMeasuredWidth();
            if (mState == ITME_EDIT_MODE) {
                return getTextViewWidthFromStateBatchDelete(defaultValueMixed);
            } else {
                return getTextViewWidthFromStateDefaultList(defaultValueMixed);
            }
        }

        return 0;
    }

    /**
     * In large-font mode the title gets a minimum height of one line plus 8dp. A title that wraps
     * gets two lines and wrap-content heights. A single line gets 72dp (82dp in large font) when a
     * reminder line shows, else 56dp, plus SWIPE_HEIGHT for the swipe layout. Example: 56dp at
     * density 3 is 168px, so the swipe layout becomes 192px.
     */
    private void resetItemLayoutHeight(ItemHolder holder, EntityTask task,
        SpannableString stringBuilder) {
        if (holder == null || task == null || mContext == null) {
            NotePadLog.error("ToDoListAdapter", "resetItemLayoutHeight error");
            return;
        }

        boolean isLargeFont = CommonUtils2.isBigFontMode(mContext);
        int titleHeight = holder.title.getLineHeight();
        if (isLargeFont && titleHeight > 0) {
            holder.title.setMinHeight(titleHeight + CommonUtils.dpToPx(holder.title.getContext(),
                8));
        }

        // A negative width makes StaticLayout throw; isTextViewMoreLine catches that and reports a
        // single line.
        int titleWidth = getTitleViewWidth();
        String titleStr = TextUtils.isEmpty(stringBuilder) ? "" : stringBuilder.toString();
        if (isTextViewMoreLine(titleStr, holder.title.getPaint(), titleWidth)) {
            holder.title.setMaxLines(TODO_TITLE_MAX_LINE_TWO);
            setContentLayoutHeight(holder, ViewGroup.LayoutParams.WRAP_CONTENT);
            setSwipeLayoutHeight(holder, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            boolean mIsTodoTypeVisible =
                task.reminderType != 0 && task.getComplete() == 0;
            holder.title.setMaxLines(TODO_TITLE_MAX_LINE_ONE);
            if (mIsTodoTypeVisible) {
                int heightOneLineTodo =
                    isLargeFont
                        ? mContext
                            .getResources()
                            .getDimensionPixelOffset(R.dimen.dimen_82dp)
                        : mContext.getResources()
                            .getDimensionPixelOffset(R.dimen.dimen_72dp);
                setContentLayoutHeight(holder, heightOneLineTodo);
                setSwipeLayoutHeight(holder, heightOneLineTodo + SWIPE_HEIGHT);
            } else {
                int heightOneLine = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_56dp);
                setContentLayoutHeight(holder, heightOneLine);
                setSwipeLayoutHeight(holder, heightOneLine + SWIPE_HEIGHT);
            }
        }
    }

    private boolean isTextViewMoreLine(String title, TextPaint paint, int titleWidth) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        try {
            StaticLayout layout =
                new StaticLayout(
                    title, paint, titleWidth, Layout.Alignment.ALIGN_NORMAL, 1.f, 0.f, false);
            if (title.length() > layout.getLineEnd(0)) {
                return true;
            }
        } catch (IllegalArgumentException ex) {
            NotePadLog.info("ToDoListAdapter", "isTextViewMoreLine cause IllegalArgumentException");
            return false;
        }
        return false;
    }

    /**
     * Only applies when the content sits in a RelativeLayout; other parent layouts keep their
     * height.
     */
    private void setContentLayoutHeight(ItemHolder holder, int height) {
        if (holder.mContentLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rl =
                (RelativeLayout.LayoutParams) holder.mContentLayout.getLayoutParams();
            rl.height = height;
            holder.mContentLayout.setLayoutParams(rl);
        }
    }

    /**
     * The swipe layout is the row root, so its params are the recycler's. requestLayout makes the
     * new height take effect for a reused row.
     */
    private void setSwipeLayoutHeight(ItemHolder holder, int height) {
        if (holder.swipelayout.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams layoutParams =
                (RecyclerView.LayoutParams) holder.swipelayout.getLayoutParams();
            layoutParams.height = height;
            holder.swipelayout.setLayoutParams(layoutParams);
            holder.swipelayout.requestLayout();
        }
    }

    /**
     * Adds the listener once per swipe layout, so a recycled holder keeps its first listener. That
     * listener reads positions from the view at event time instead of capturing one.
     */
    private void updateSwipeLayout(final ItemHolder holder) {
        if (!holder.swipelayout.hasUserSetSwipeListener()) {
            holder.swipelayout.addSwipeListener(
                new HnSwipeLayout.SwipeListener() {

                    // While the row is being swiped, the overscroll parent is kept from
                    // intercepting the gesture.
                    @Override
                    public void onStartOpen(HnSwipeLayout layout) {
                        if (mHnOverScrollLayout != null) {
                            mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
                        }
                        mForbid = true;
                        NotePadReporter.reportToDoStartOpen(mContext);
                    }

                    @Override
                    public void onStartClose(HnSwipeLayout layout) {
                        if (mHnOverScrollLayout != null) {
                            mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
                        }
                    }

                    @Override
                    public void onHandRelease(HnSwipeLayout layout, float xvel, float yvel) {
                    }

                    // Only the latest opened layout is tracked, and the opened row is marked
                    // checked at its current position.
                    @Override
                    public void onOpen(HnSwipeLayout layout) {
                        mIsSwipeLayoutOpen = true;
                        mSwipeLayoutList.clear();
                        if (mDeleteCallback != null) {
                            int position = mDeleteCallback.getPositionByView(layout);
                            setItemChecked(position, true);
                        }
                        mSwipeLayoutList.add(layout);
                        if (mOnSwipeLayoutOpenedListener != null) {
                            mOnSwipeLayoutOpenedListener.onSwipeLayoutOpened();
                        }
                    }

                    @Override
                    public void onStartFull(HnSwipeLayout layout) {
                    }

                    @Override
                    public void onFull(HnSwipeLayout layout) {
                    }

                    // Undoes onOpen: re-allows interception, unchecks the row, and clears the open
                    // flags and offset. It then refreshes the list unless a delete animation runs
                    // or the recycler is computing a layout, where a dataset change would throw.
                    @Override
                    public void onClose(HnSwipeLayout layout) {
                        if (mHnOverScrollLayout != null) {
                            mHnOverScrollLayout.setDisallowInterceptTouchEvent(false);
                        }
                        if (mDeleteCallback != null) {
                            int position = mDeleteCallback.getPositionByView(layout);
                            setItemChecked(position, false);
                        }
                        mIsSwipeLayoutOpen = false;
                        mForbid = false;
                        holder.swipelayout.setLeftOffset(0);
                        mSwipeLayoutList.remove(layout);
                        if (mOnSwipeLayoutOpenedListener != null) {
                            mOnSwipeLayoutOpenedListener.onSwipeLayoutClose();
                        }
                        if (!mIsDelAnimationRunning
                            && mNotesToDoListView != null
                            && mNotesToDoListView.getViewGrop() != null
                            && !mNotesToDoListView.getViewGrop().isComputingLayout()) {
                            notifyDatasetChanged();
                        }
                        // Restores the delete button's scale when both axes were left away from 1.
                        if (holder.imgDeleteCover != null
                            && holder.imgDeleteCover.getScaleX() != 1.0f
                            && holder.imgDeleteCover.getScaleY() != 1.0f) {
                            holder.imgDeleteCover.setScaleX(1.0f);
                            holder.imgDeleteCover.setScaleY(1.0f);
                        }
                    }

                    @Override
                    public void onUpdate(HnSwipeLayout layout, int leftOffset, int topOffset) {
                        holder.swipelayout.setLeftOffset(leftOffset);
                    }

                    @Override
                    public void onDragThenClose(HnSwipeLayout layout, float progress) {
                    }

                    // Opens the confirmation dialog DIALOG_DELAY milliseconds later, posted on the
                    // swiped layout.
                    @Override
                    public void onDelete(HnSwipeLayout layout) {
                        if (layout != null) {
                            layout.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        showDeleteNotesDialog();
                                    }
                                },
                                DIALOG_DELAY);
                        }
                    }
                });
        }
    }

    /**
     * Touch and click both end in handleOnToDoIconClick. The touch handler returns true for most
     * events, so the view's own click detection never sees them. The click listener still serves
     * clicks fired without a touch, such as performClick from accessibility.
     */
    private void todoIconClick(final View todoIcon, final EntityTask task, final int position) {
        if (mContext == null || todoIcon == null || task == null) {
            NotePadLog.error("ToDoListAdapter", "To do icon click return.");
            return;
        }
        todoIcon.setOnTouchListener(
            (view, event) -> onTodoIconTouch(position, task, view, event));
        todoIcon.setOnClickListener(view -> onTodoIconClick(position, task, view));
    }

    /**
     * Touch-down tells the row click listener that the icon is pressed, so the row itself does not
     * react; up and cancel release that. A fast repeat of up returns false without animating.
     * Otherwise the icon animates toward the opposite state, and the toggle runs when the
     * animation ends.
     */
    private boolean onTodoIconTouch(
        int position, EntityTask task, View view, MotionEvent event) {
        final View todoIcon = view;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = System.currentTimeMillis();
                setIconInterrupt(true);
                break;
            // On ACTION_UP, the completion animation starts directly from the touch path; its end
            // callback calls handleOnToDoIconClick (a second animation through setCompleteDrawable
            // had toggled the to-do back).
            case MotionEvent.ACTION_UP:
                setIconInterrupt(false);
                if (FastClickGuard.isFastClick()) {
                    NotePadLog.info("ToDoListAdapter", "ACTION_UP onClick: isFastClick,so return");
                    return false;
                }
                CommonUtils2.performHaptic("haptic.common.tick");
                TodoAnimDrawable icon = null;
                // A done task animates back to open; any other value animates toward done.
                if (task.getComplete() == TODO_DONE) {
                    icon = new TodoAnimDrawable(mContext, R.drawable.todo_uncomplete);
                } else {
                    icon = new TodoAnimDrawable(mContext, R.drawable.todo_complete);
                }
                TodoAnimDrawable finalIcon = icon;

                TodoAnimDrawable.Callback endCallback =
                    () -> onTodoAnimEndFromTouch(position);
                if (!finalIcon.isRunning()) {
                    if (todoIcon != null) {
                        todoIcon.setBackground(finalIcon);
                        finalIcon.startTodoAnimWithListener(endCallback);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setIconInterrupt(false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Click path: ignores fast repeats, then animates the same way as the touch path.
     */
    private void onTodoIconClick(int position, EntityTask task, View view) {
        if (FastClickGuard.isFastClick()) {
            NotePadLog.info("ToDoListAdapter", "onClick: isFastClick,so return");
            return;
        }
        setCompleteDrawable(view, position, task);
    }

    private void setCompleteDrawable(View view, int position, EntityTask task) {
        TodoAnimDrawable drawable = null;
        if (task.getComplete() == TODO_DONE) {
            drawable = new TodoAnimDrawable(mContext, R.drawable.todo_uncomplete);
        } else {
            drawable = new TodoAnimDrawable(mContext, R.drawable.todo_complete);
        }
        TodoAnimDrawable finalDrawable = drawable;
        TodoAnimDrawable.Callback endCallback = () -> onTodoAnimEnd(position);
        if (!finalDrawable.isRunning()) {
            if (view != null) {
                view.setBackground(finalDrawable);
                finalDrawable.startTodoAnimWithListener(endCallback);
            }
        }
    }

    private void onTodoAnimEndFromTouch(int position) {
        handleOnToDoIconClick(position);
    }

    private void onTodoAnimEnd(int position) {
        handleOnToDoIconClick(position);
    }

    /**
     * Toggles the stored task at position on a background task, re-reading it by uuid so the
     * stored complete value decides the direction. An open task has its notification cancelled. A
     * repeating one goes to AlertHelper instead of being marked done; a one-off has its alert
     * cancelled and is saved done. A done task is reopened, rescheduled and saved. Whether the
     * task repeats lands in mIsClickRepeatToDoIcon.
     */
    public void handleOnToDoIconClick(final int position) {
        mIsSelectedItemStatusChange = false;
        if (mSelectedPosition == position) {
            mIsSelectedItemStatusChange = true;
        }
        // doInBackground runs on a worker thread and onPostExecute on the main thread, so mDatas
        // and the database are read off the main thread here.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                if (mContext == null) {
                    return false;
                }

                // position was captured at bind time and may be stale if rows were removed since,
                // so it is checked against mDatas again.
                if (position < 0 || position >= mDatas.size()) {
                    return false;
                }

                boolean isClickOnRepeatType = false;
                EntityTask task = AppDatabase.getDatabase().taskDao()
                    .getTaskByUuid(mDatas.get(position).getUuid());
                if (task != null) {
                    if (task.getComplete() == 0) {
                        if (!TextUtils.isEmpty(task.alertUuid)) {
                            EntityAlerts alerts =
                                AppDatabase.getDatabase().alertsDao().findAlertByKey(task.alertUuid);
                            if (alerts != null) {
                                // Uses the same notifyId offset as cancelDeleteNoteAlert.
                                NoteNotificationHelper.cancelNotification(
                                    mContext, alerts.notifyId + 10000L);
                            }
                        }

                        if (task.repeatType != 0) {
                            NotePadReporter.reportEvent(mContext, 418);
                            mIsSelectedItemStatusChange = false;
                            isClickOnRepeatType = true;
                            AlertHelper.handleRepeatTaskComplete(task, mContext);
                        } else {
                            NotePadReporter.reportTodoComplete(
                                mContext,
                                2);
                            AlertScheduler.cancelAlert(mContext, task.alertUuid);
                            task.setComplete(TODO_DONE);
                            updateNoteData(task);
                        }
                    } else {
                        task.setComplete(0);
                        NotePadReporter.reportTodoUncomplete(
                            mContext, 2);
                        AlertScheduler.scheduleAlert(mContext, task);
                        updateNoteData(task);
                    }
                } else {
                    NotePadLog.error("ToDoListAdapter", "taskNoteData is null, so todoIcon cannot click ");
                }
                return isClickOnRepeatType;
            }

            @Override
            protected void onPostExecute(Boolean shouldQuiteIconAnim) {
                super.onPostExecute(shouldQuiteIconAnim);
                // Runs on the main thread after the database work. Callers read the result through
                // getIsClickRepeatToDoIcon.
                setIsClickRepeatToDoIcon(shouldQuiteIconAnim);
            }
        }.execute();
    }

    /**
     * Sets whether the last icon click was on a repeating todo.
     *
     * @param isClickRepeatToDoIcon isClickRepeatToDoIcon.
     */
    public void setIsClickRepeatToDoIcon(boolean isClickRepeatToDoIcon) {
        mIsClickRepeatToDoIcon = isClickRepeatToDoIcon;
    }

    /**
     * Returns whether the last icon click was on a repeating todo.
     */
    public boolean getIsClickRepeatToDoIcon() {
        return mIsClickRepeatToDoIcon;
    }

    /**
     * Persists through the presenter, while reads in handleOnToDoIconClick go to the DAO directly.
     */
    private void updateNoteData(EntityTask task) {
        mTodoDataListPresenter.updateTodoData(task);
    }

    /**
     * Tells the row click listener that a completion icon is under the finger. Has no effect
     * before setListener is called.
     */
    private void setIconInterrupt(boolean iconInterrupt) {
        if (mRecyclerItemClickListener != null) {
            mRecyclerItemClickListener.setIsIconInterrupt(iconInterrupt);
        }
    }

    public void setListener(OnRecyclerItemClickListener recyclerItemClickListener) {
        mRecyclerItemClickListener = recyclerItemClickListener;
    }

    /**
     * Binding reads mState, so rows switch mode only after a refresh.
     */
    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    /**
     * Merges the selected todo ids with those in param and writes them back.
     */
    public void updateSelectedToDoIds(Param param) {
        if (param == null) {
            return;
        }
        // Ids from param are merged into the adapter lists. Both lists are then written back to
        // param; param then holds the adapter's exchange list itself and a copy of its to-do ids.
        if (!getSelectedIds().containsAll(param.getSelectedNotesIds())) {
            getSelectedIds().addAll(param.getSelectedNotesIds());
        }

        if (!getSelectedExchangeIds().containsAll(param.getSelectedExchangeIds())) {
            getSelectedExchangeIds().addAll(param.getSelectedExchangeIds());
        }
        param.setmSelectedNotesIds(new CopyOnWriteArrayList<>(getSelectedIds()));
        param.setSelectedExchangeIds(getSelectedExchangeIds());
    }

    /**
     * Every row uses the same swipe layout id.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipelayout;
    }

    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(HnSwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    /**
     * Also tells the opened listener that layouts closed, even when none were open.
     */
    @Override
    public void closeAllItems() {
        mItemManger.closeAllItems();
        if (mOnSwipeLayoutOpenedListener != null) {
            mOnSwipeLayoutOpenedListener.onSwipeLayoutClose();
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public List<HnSwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(HnSwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }

    public void setNotesToDoListView(ToDoRecyclerView notesToDoListView) {
        mNotesToDoListView = notesToDoListView;
    }

    /**
     * Sets the list status.
     *
     * @param listStatus the list status
     */
    public void setListStatus(int listStatus) {
        mListStatus = listStatus;
    }

    /**
     * Sets whether a swipe layout is open.
     */
    public void setIsSwipeLayoutOpen(boolean isSwipeLayoutStatusOpen) {
        mIsSwipeLayoutOpen = isSwipeLayoutStatusOpen;
    }

    public void setAdapterMorandiColor(int morandiColor) {
        mMorandiColor = morandiColor;
    }

    /**
     * Returns whether a swipe layout is open.
     *
     * @return true if a swipe layout is open
     */
    public boolean getIsSwipeLayoutOpen() {
        return mIsSwipeLayoutOpen;
    }

    /**
     * Clears the list of open swipe layouts.
     */
    public void resetSwipeList() {
        if (mSwipeLayoutList != null && mSwipeLayoutList.size() > 0) {
            mSwipeLayoutList.clear();
        }
    }

    /**
     * Row descriptor held in mList: a view type plus header data. Its hashCode is used as the row
     * id, so ids stay distinct only while mHeaderData stays within 0 to 255; larger values overlap
     * the type bits.
     */
    public static class Item {
        private static final int TYPE_BIT_OFFSET = 8;

        int mType;
        int mHeaderData;

        public Item(int type, int headerData) {
            mType = type;
            mHeaderData = headerData;
        }

        /**
         * Equality uses the same two fields as hashCode, so equal items always have equal ids.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof Item)) {
                return false;
            }
            Item item = (Item) obj;
            return item.mHeaderData == mHeaderData && item.mType == mType;
        }

        @Override
        public int hashCode() {
            return (mType << TYPE_BIT_OFFSET) | mHeaderData;
        }
    }

    /**
     * The title is hidden from accessibility because binding puts its text on the whole row's
     * content description. The right-side action area is made invisible, so it keeps its space but
     * shows nothing.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        HwTextView mHeaderTitle;

        public HeaderHolder(View itemView) {
            super(itemView);
            mHeaderTitle = itemView.findViewById(R.id.hwsubheader_title_left);
            mHeaderTitle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            ViewGroup rightContainer =
                (ViewGroup) itemView.findViewById(R.id.hwsubheader_action_right_container);
            if (rightContainer != null) {
                rightContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Card for the old-format row: a fixed label plus the count text bound from the first task.
     */
    public class OldFormatTodoHolder extends RecyclerView.ViewHolder {
        HwTextView mNumberView;
        private final View mItemView;

        public OldFormatTodoHolder(View itemView) {
            super(itemView);
            HwTextView hwTextView = itemView.findViewById(R.id.item_title);
            hwTextView.setText(R.string.list_drawer_old_todos);
            mItemView = itemView;
            mNumberView = (HwTextView) itemView.findViewById(R.id.item_count);
        }

        /**
         * set OldFormatTodoItem enable
         */
        public void setOldFormatTodoItemEnable() {
            if (mItemView != null) {
                mItemView.setEnabled(true);
                mItemView.setAlpha(VIEW_OPACITY_ALPHA);
            }
        }

        /**
         * set OldFormatTodoItem disable
         */
        public void setOldFormatTodoItemDisable() {
            if (mItemView != null) {
                mItemView.setEnabled(true);
                mItemView.setAlpha(VIEW_HALF_ALPHA);
            }
        }
    }

    /**
     * Holds the views of one to-do row and wires its press spring animation, swipe menu edge and
     * checkbox once per holder. Per-task state is applied later by bindToDoListView.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public HwTextView title;
        public HwTextView date;

        private ImageView mRepeatImg;

        public LinearLayout bottomview;

        public RelativeLayout content;

        public NoteSwipeItem swipelayout;
        public ImageView imgDeleteCover;
        public ImageView imgTagCover;
        public ImageView todoIcon;
        FrameLayout mContentLayout;
        public RelativeLayout titleContentContainer;
        public View cardView;
        public View cardContainerView;
        public HwCheckBox checkBox;
        public Rect clickRect;

        public ItemHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.item_layout);
            cardContainerView = itemView.findViewById(R.id.list_card_container);
            // Before the press spring starts, the card's on-screen rectangle is saved in
            // clickRect. After it ends, a refresh deferred by the fragment's status-change flag is
            // applied, unless a batch animation is running.
            mSpringAnimationManager.bindSpringTouch(
                itemView, cardContainerView, new SpringAnimationManager.SpringAnimationCallback() {
                    @Override
                    public void onOperateBeforeAniStart() {
                        if (cardContainerView != null) {
                            clickRect = new Rect();
                            cardContainerView.getGlobalVisibleRect(clickRect);
                        }
                    }

                    @Override
                    public void onOperateAfterAniEnd() {
                        if (mFragment == null) {
                            return;
                        }
                        if (mSpringAnimationManager != null) {
                            mSpringAnimationManager.setRunning(false);
                        }
                        if (!mFragment.isBatchAniRunning() && mFragment.isStatusChange()) {
                            notifyDatasetChanged();
                            mFragment.setStatusChange(false);
                        }
                    }
                });
            title = (HwTextView) itemView.findViewById(R.id.item_title);
            date = (HwTextView) itemView.findViewById(R.id.item_date);
            content = (RelativeLayout) itemView.findViewById(R.id.item_content);
            mRepeatImg = (ImageView) itemView.findViewById(R.id.img_repeat);
            bottomview = (LinearLayout) itemView.findViewById(R.id.swip_bottom);
            swipelayout = itemView.findViewById(R.id.swipelayout);
            // In right-to-left layouts the menu is revealed from the left edge, otherwise from the
            // right.
            if (mIsRTL) {
                swipelayout.addDrag(HnSwipeLayout.DragEdge.Left, bottomview);
            } else {
                swipelayout.addDrag(HnSwipeLayout.DragEdge.Right, bottomview);
            }
            swipelayout.addRevealListener(
                R.id.swip_bottom,
                new HnSwipeLayout.OnRevealListener() {
                    @Override
                    public void onReveal(
                        View child,
                        HnSwipeLayout.DragEdge edge,
                        float fraction,
                        int distance) {
                    }
                });
            // Tapping an open row closes it.
            swipelayout.setClickToClose(true);
            imgDeleteCover = (ImageView) itemView.findViewById(R.id.img_delete_cover);
            imgTagCover = (ImageView) itemView.findViewById(R.id.img_tag_cover);
            todoIcon = (ImageView) itemView.findViewById(R.id.item_icon_todo);
            checkBox = itemView.findViewById(R.id.checkbox_delete_item);
            // Binding sets the checked state on every bind, and the checkbox's animation is turned
            // off.
            checkBox.setNoAnimation(true);
            mContentLayout = (FrameLayout) itemView.findViewById(R.id.item_layout);
            titleContentContainer =
                (RelativeLayout) itemView.findViewById(R.id.title_content_container);
            // Captures the content width only while a long click is in progress. The value goes
            // into the adapter-wide checkBoxWidth, which all rows share.
            content.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(
                        View v,
                        int left,
                        int top,
                        int right,
                        int bottom,
                        int oldLeft,
                        int oldTop,
                        int oldRight,
                        int oldBottom) {
                        if (NotePadTodoFragment.getLongClicking()) {
                            checkBoxWidth = content.getWidth();
                        }
                    }
                });
        }

        public boolean getSwipeLayoutIsOpen() {
            return swipelayout.getOpenStatus() == HnSwipeLayout.Status.Open;
        }

        public int getItemWidth() {
            return checkBoxWidth;
        }
    }

    /**
     * Callbacks for row clicks, long clicks and checkbox touches, set through
     * setOnNotesToDoItemClickListener.
     */
    public static interface OnNotesToDoItemClickListener {
        public void notesToDoItemClick(View view, int position);

        public void notesToDoItemLongClick(View view, int position);

        public void notesToDoCheckTouch(View view, MotionEvent event);
    }

    /**
     * Replaces the folder lookup and rebinds every row so circle tints follow folder colours. A
     * null list keeps the current map.
     */
    public void setToDoTagData(ArrayList<EntityFolder> tagData) {
        if (tagData == null) {
            return;
        }
        mTodoTagMap.clear();
        final int size = tagData.size();
        for (int i = 0; i < size; i++) {
            mTodoTagMap.put(tagData.get(i).uuid, tagData.get(i));
        }
        notifyDataSetChanged();
    }

    public List<EntityTask> getDatas() {
        return mDatas;
    }

    /**
     * Sets the currently focused item and the item to focus next.
     */
    public void setCurrentFocusItemPosition(String currentItemId) {
        // Finds the uuid and picks a neighbour to focus next. Example with five rows: index 2
        // gives index 3, and the last index 4 gives index 3. Where a chosen neighbour has an empty
        // uuid, the fallback is the previous row or the row itself, and a single-row list focuses
        // its own row. If the uuid is absent, the selection returns to 1 and the next id keeps its
        // old value.
        mSelectedPosition = 1;
        int mDataSize = mDatas.size();
        for (int i = 0; i < mDataSize; i++) {
            if (currentItemId != null && currentItemId.equals(mDatas.get(i).getUuid())) {
                mSelectedPosition = i;
                if (i < mDataSize - 1) {
                    mNextFocusItemId = mDatas.get(i + 1).getUuid();
                    if (TextUtils.isEmpty(mNextFocusItemId)) {
                        if (mSelectedPosition == 1) {
                            mNextFocusItemId = mDatas.get(mSelectedPosition).getUuid();
                        } else {
                            mNextFocusItemId = mDatas.get(mSelectedPosition - 1).getUuid();
                        }
                    }
                }

                if (mSelectedPosition == mDataSize - 1) {
                    if (mSelectedPosition > 1) {
                        mNextFocusItemId = mDatas.get(mSelectedPosition - 1).getUuid();
                        if (TextUtils.isEmpty(mNextFocusItemId)) {
                            mNextFocusItemId = mDatas.get(mDataSize - 1).getUuid();
                        }
                    } else if (mSelectedPosition == 1) {
                        mNextFocusItemId = mDatas.get(mSelectedPosition).getUuid();
                    } else {
                        mNextFocusItemId = null;
                    }
                }

                if (TextUtils.isEmpty(mNextFocusItemId)) {
                    mNextFocusItemId = mDatas.get(mSelectedPosition).getUuid();
                }
                break;
            }
        }

        // Refreshes on the main thread, only in split mode and only while no swipe layout is open.
        notifyForSelectItem();
    }

    /**
     * mList must stay in step with mDatas, since types and ids come from one and content from the
     * other at the same index.
     */
    public void setList(List<Item> list) {
        mList = list;
    }

    /**
     * Returns the mapped mList entry. Returns null when there is no helper or when the mapping
     * falls outside mList.
     */
    public Item getItem(int position) {
        if (mHnListDeleteAnimationHelper == null) {
            return null;
        }
        int status =
            mHnListDeleteAnimationHelper.updateItemPosition(
                position, 1);
        if (mList == null || mList.size() <= status || status == INVALID_POSITION) {
            NotePadLog.error("ToDoListAdapter", "getItem() is null at position : " + position);
            return null;
        }
        return mList.get(status);
    }

    public boolean isSpringAniRunning() {
        return mSpringAnimationManager != null ? mSpringAnimationManager.isRunning() : false;
    }

    public ArrayList<String> getSelectedIds() {
        return mSeletedIds;
    }

    public ArrayList<String> getSelectedExchangeIds() {
        return mSeletedExchangeIds;
    }

    public boolean getIsSelectedItemStatusChange() {
        return mIsSelectedItemStatusChange;
    }

    public boolean getIsItemOpened() {
        return mSwipeLayoutList != null && mSwipeLayoutList.size() > 0;
    }

    /**
     * Marks a row checked or unchecked; repeating the current state does nothing. The checked map
     * is keyed by the mapped position, while the task is read from mDatas at the unmapped one.
     * Checking a task with a subject adds it to the exchange selection; unchecking, or checking
     * one without a subject, removes it. During a long click the uuid also enters or leaves
     * mSeletedIds, and the fragment refreshes both selections.
     */
    public void setItemChecked(int position, boolean checked) {
        if (mHnListDeleteAnimationHelper == null) {
            return;
        }

        int actualPosition =
            mHnListDeleteAnimationHelper.updateItemPosition(
                position, 1);
        if (actualPosition == INVALID_POSITION) {
            return;
        }
        if (isItemChecked(position) == checked) {
            return;
        }

        if (checked) {
            mSelectedPositions.put(actualPosition, true);
            mSelectCount++;
        } else {
            mSelectedPositions.delete(actualPosition);
            mSelectCount--;
        }

        boolean isDataEmpty = mDatas.isEmpty() || mSeletedExchangeIds == null;
        // True when position falls outside mDatas; the task lookup below needs an in-range index.
        boolean isIndexValid = position < 0 || position >= mDatas.size();
        if (isDataEmpty || isIndexValid) {
            return;
        }
        EntityTask task = mDatas.get(position);
        String subjectId = task.mSubject;
        String uuid = task.getUuid();
        if (checked) {
            if (subjectId != null) {
                mSeletedExchangeIds.add(uuid);
            } else if (mSeletedExchangeIds.contains(uuid)) {
                mSeletedExchangeIds.remove(uuid);
            } else {
                NotePadLog.warn("ToDoListAdapter", "no need to handle mSeletedExchangeIds");
            }
        } else if (mSeletedExchangeIds.contains(uuid)) {
            mSeletedExchangeIds.remove(uuid);
        }

        if (NotePadTodoFragment.getLongClicking()) {
            if (mSeletedIds.contains(uuid)) {
                if (!checked) {
                    mSeletedIds.remove(uuid);
                }
            } else if (checked) {
                mSeletedIds.add(uuid);
            }
        }

        if (mFragment != null) {
            mFragment.updateExchangeSelect();
            if (NotePadTodoFragment.getLongClicking()) {
                mFragment.updateSelect(checked, uuid);
            }
        }
    }

    /**
     * Returns false without a helper or when the mapping is invalid. Otherwise returns the stored
     * flag at the mapped position, which is false if never set.
     */
    public boolean isItemChecked(int position) {
        if (mHnListDeleteAnimationHelper != null && mSelectedPositions != null) {
            int status =
                mHnListDeleteAnimationHelper.updateItemPosition(
                    position, 1);
            if (status == INVALID_POSITION) {
                return false;
            }
            return mSelectedPositions.get(status);
        } else {
            return false;
        }
    }

    /**
     * clearSelectInfo
     */
    public void clearSelectInfo() {
        // Leaves mSeletedIds and mSeletedExchangeIds untouched; only the position map and the
        // count are reset.
        mSelectedPositions.clear();
        mSelectCount = 0;
    }

    public void setIsSelectedItemStatusChange(boolean isSelectedItemStatus) {
        mIsSelectedItemStatusChange = isSelectedItemStatus;
    }

    /**
     * Builds and shows the single-delete confirmation. The cloud-delete message appears when cloud
     * sync is supported and on, exchange mode is off and the task is not yet in recently deleted.
     * In that case, if note deletion is enabled, a checkbox gates the positive button through
     * mDialogOnShowListener. Otherwise a plain message is shown, worded for permanent deletion
     * when the task is already flagged deleted. Any dismissal closes the swiped rows.
     */
    private void showDeleteNotesDialog() {
        NotePadLog.info("ToDoListAdapter", "show delete one todo dialog");
        if (mContext == null) {
            NotePadLog.info("ToDoListAdapter", "show delete one todo dialog failed for mContext is null");
            return;
        }
        LayoutInflater factory = LayoutInflater.from(mContext);
        View contentView = factory.inflate(R.layout.dialog_notepad_delete, null, false);

        boolean isDisplayDialogCheckbox = CloudSyncUtils.isSyncSupported()
            && CloudSyncUtils.isSwitchOpened();

        AlertDialog.Builder mDeleteAlertDialog = new AlertDialog.Builder(mContext);
        String deleteTitle = mContext.getString(R.string.Dialog_MultiSelect_Delete);
        mDeleteAlertDialog.setView(contentView);
        mDeleteAlertDialog
            .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, mCancelListener)
            .setPositiveButton(deleteTitle, mDeleteListener);

        DialogInterface.OnDismissListener dismissListener = (dialog) -> onDeleteDialogDismiss(dialog);
        mDeleteAlertDialog.setOnDismissListener(dismissListener);

        mDeleteDialog = mDeleteAlertDialog.create();
        if (isDisplayDialogCheckbox && !mIsExchange && mDeleteNote != null
            && mDeleteNote.deleteFlag != 1) {
            mDeleteDialog.setOnShowListener(mDialogOnShowListener);
            TextView msgTv = (HwTextView) contentView.findViewById(R.id.confirm_delete);
            msgTv.setVisibility(View.GONE);

            // set message
            TextView deleteCloudTv = (HwTextView) contentView.findViewById(
                R.id.confirm_delete_content);
            deleteCloudTv.setVisibility(View.VISIBLE);
            deleteCloudTv.setText(mContext.getString(R.string.hn_dialog_cloud_delete_todos));

            if (NotesUtils.isDeleteNoteEnabled()) {
                HwTextView deleteTipTv = (HwTextView) contentView.findViewById(
                    R.id.confirm_delete_tip);
                deleteTipTv.setVisibility(View.VISIBLE);
                deleteTipTv.setText(mContext.getString(R.string.hn_dialog_cloud_delete_tip));

                final RelativeLayout rl =
                    (RelativeLayout) contentView.findViewById(R.id.dialog_content_read_rl);
                rl.setVisibility(View.VISIBLE);
                mDeleteDialogCB = (HwCheckBox) contentView.findViewById(R.id.dialog_content_read_cb);
                rl.setOnClickListener(mDialogCheckOnClickListener);
            }
        } else {
            TextView msgTv = (HwTextView) contentView.findViewById(R.id.confirm_delete);
            if (mDeleteNote != null && mDeleteNote.deleteFlag == 1) {
                msgTv.setText(mContext.getString(R.string.dialog_recently_deleted_todo_single));
            } else {
                msgTv.setText(mContext.getString(R.string.dialog_delete_todos));
            }
        }
        if (!mDeleteDialog.isShowing()) {
            mDeleteDialog.show();
        }

        // set delete btn's text with the error color
        Button deleteBtn = mDeleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Dialog buttons exist only once the dialog has been shown, hence the lookup after show()
        // and the null check.
        if (deleteBtn != null) {
            deleteBtn.setTextColor(CommonUtils.getAttrColor(mContext, android.R.attr.colorError));
        }
    }

    private void onDeleteDialogDismiss(DialogInterface dialog) {
        closeAllItems();
    }

    /**
     * This runs on ThreadManager only when alertUuid is not empty. It uses the same notifyId +
     * 10000 offset as the completion path.
     */
    private void cancelDeleteNoteAlert() {
        cancelDeleteNoteAlert(mDeleteNote);
    }

    /**
     * Looks up the alert by the task's alertUuid and cancels its notification; realSwipeDeleteTodo
     * runs it on a worker thread.
     */
    private void cancelDeleteNoteAlert(EntityTask deleteNote) {
        EntityAlerts alerts =
            AppDatabase.getDatabase()
                .alertsDao()
                .findAlertByKey(deleteNote.alertUuid);
        if (alerts != null) {
            NoteNotificationHelper.cancelNotification(
                mContext, alerts.notifyId + 10000L);
        }
    }

    /**
     * The row is removed from mDatas on the calling thread before the database work starts. The
     * worker thread works on a copy of mDeleteNote and clears the field when it finishes, unless
     * another task has been set meanwhile.
     */
    public void realSwipeDeleteTodo() {
        if (mDeleteNote != null) {
            final EntityTask deleteNote = mDeleteNote;
            if (mDeletePosition != INVALID_POSITION && mDeletePosition < mDatas.size()) {
                mDatas.remove(mDeletePosition);
            }
            if (mContext != null && !TextUtils.isEmpty(mDeleteNote.alertUuid)) {
                ThreadManager.getInstance().submit(() -> cancelDeleteNoteAlert(deleteNote));
            } else {
                NotePadLog.info("ToDoListAdapter", "mContext is null");
            }

            if (mNoteSwipeItem != null) {
                mNoteSwipeItem.close(false, true);
                mNoteSwipeItem = null;
            }
            ThreadPool2.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        boolean isDisplayDialogCheckbox =
                            mContext != null
                                && CloudSyncUtils.isSyncSupported()
                                && CloudSyncUtils.isSwitchOpened();
                        // A task already flagged deleted is removed for good: old-format tasks
                        // through deleteOldTasks along with their record files, others through the
                        // helper. Any other task is soft-deleted. Its alert is cancelled and its
                        // flag set to 1 with the current time. Migration failure entries are
                        // dropped and exchange sync is sent. The search refreshes with an empty
                        // query, and cloud sync is scheduled when sync is on and exchange mode
                        // off.
                        if (deleteNote.deleteFlag == 1) {
                            mFragment.setIsOnlyOperateOld(deleteNote.isOldTask());
                            if (deleteNote.isOldTask()) {
                                deleteOldTasks(Collections.singletonList(deleteNote.getUuid()));
                            } else {
                                mTaskDataHelper.deleteTaskNoteByNoteable(deleteNote);
                            }
                            NotePadReporter.reportRecentDeletedTodosSingleDelete(mContext);
                            if (isDisplayDialogCheckbox) {
                                NotePadReporter.reportRecentDeletedTodosCloudOn(mContext);
                            }
                        } else {
                            ArrayList<String> ids = new ArrayList<>();
                            ids.add(deleteNote.getUuid());
                            AlertScheduler.cancelAlert(mContext, deleteNote.alertUuid);
                            AppDatabase.getDatabase()
                                .taskDao()
                                .updateDeleteFlag(
                                    ids, 1, System.currentTimeMillis());
                            MigrationAttach.removeFailInfos(ids, "todo_migration_fail_key");
                            ExchangeUtils.sendExchangeSyncByUuids(false, ids);
                            if (mFragment != null) {
                                mFragment.handleSearchNotes("");
                            }
                            if (isDisplayDialogCheckbox && !mIsExchange) {
                                CloudSyncUtils.scheduleSync();
                            }
                        }
                        if (mDeleteNote == deleteNote) {
                            mDeleteNote = null;
                        }
                    }
                });
        }

        // These resets run whether or not there was a task to delete.
        mForbid = false;
        mIsSwipeLayoutOpen = false;
        mDeletePosition = INVALID_POSITION;
    }

    /**
     * Posts the refresh to the main thread, since callers may run elsewhere; a non-Activity
     * context skips it.
     */
    private void notifyForSelectItem() {
        Context context = mContext;
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mIsSwipeLayoutOpen) {
                        if (CommonUtils2.isSplitMode(mContext)) {
                            notifyDatasetChanged();
                        }
                    }
                }
            });
        }
    }

    public int getListStatus() {
        return mListStatus;
    }

    public void setHelper(HwListDeleteAnimationHelper animationHelper) {
        mHnListDeleteAnimationHelper = animationHelper;
    }

    public void setOnNotesToDoItemClickListener(
        OnNotesToDoItemClickListener onToDoItemClickListener) {
        mOnNotesToDoItemClickListener = onToDoItemClickListener;
    }

    public void setOverScrollLayout(HwOverScrollLayout hnOverScrollLayout) {
        mHnOverScrollLayout = hnOverScrollLayout;
    }

    /**
     * Logs, then refreshes every row. Swipe and animation callbacks use it.
     */
    @Override
    public void notifyDatasetChanged() {
        NotePadLog.info("ToDoListAdapter", " todo notifydatadetchange");
        notifyDataSetChanged();
    }

    /**
     * Sets the listener for swipe layout state changes.
     */
    public void setOnSwipeLayoutOpenedListener(
        NotesRecyclerAdapter.OnSwipeLayoutOpenedListener onSwipeLayoutOpenedListener) {
        mOnSwipeLayoutOpenedListener = onSwipeLayoutOpenedListener;
    }

    public String getNextFocusItemId() {
        return mNextFocusItemId;
    }

    /**
     * Forwards a click together with the position fixed when the listener was made.
     */
    private class ItemClickListener implements View.OnClickListener {
        int mPosition;

        public ItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            mOnNotesToDoItemClickListener.notesToDoItemClick(v, mPosition);
        }
    }

    /**
     * Deletes the record files of each task that has a notes id, then the task rows themselves.
     * Null entries in the query result are skipped.
     */
    private void deleteOldTasks(List<String> selectedToDoIds) {
        if (selectedToDoIds == null) {
            NotePadLog.error("ToDoListAdapter", "deleteRelatedRecords selectedToDoIds is null.");
            return;
        }

        NotePadLog.info(
            "ToDoListAdapter", "deleteRelatedRecords selectedToDoIds = " + selectedToDoIds.size());
        List<TaskNoteData> datas = mTaskDataHelper.queryTasksByUuids(selectedToDoIds);
        for (TaskNoteData taskNoteData : datas) {
            if (taskNoteData == null) {
                NotePadLog.error("ToDoListAdapter", "deleteRelatedRecords taskNoteData.is null.");
                continue;
            }
            String recordId = taskNoteData.getNotesId();
            if (!TextUtils.isEmpty(recordId)) {
                mTaskDataHelper.deleteRecordFile(recordId);
            }
        }
        mTaskDataHelper.deleteTaskByUuids(selectedToDoIds);
    }

    /**
     * Title width in the normal list: the measured width minus the default start and end margins,
     * the to-do margin, and the 24dp, default-start-padding and 12dp dimensions. The result can be
     * negative on a narrow or unmeasured list.
     */
    private int getTextViewWidthFromStateDefaultList(int measuredWidth) {
        int textViewWidth = 0;
        if (mContext != null && mContext.getResources() != null) {
            textViewWidth =
                measuredWidth
                    - (mContext
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.magic_dimens_default_start)
                    + mContext
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.todo_margin_start)
                    + mContext
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_24dp)
                    + mContext
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.defaultPaddingStart)
                    + mContext
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_12dp)
                    + mContext
                    .getResources()
                    .getDimensionPixelOffset(
                        R.dimen.magic_dimens_default_end));
        }
        return textViewWidth;
    }

    /**
     * Title width in edit mode: subtracts the default start margin, the to-do margin, 12dp, 48dp,
     * and the same dimension that setListBatchParam uses to offset the card.
     */
    private int getTextViewWidthFromStateBatchDelete(int measuredWidth) {

        int textViewWidth = 0;
        if (mContext == null || mContext.getResources() == null) {
            return textViewWidth;
        }
        textViewWidth =
            measuredWidth
                - (mContext
                .getResources()
                .getDimensionPixelOffset(R.dimen.magic_dimens_default_start)
                + mContext
                .getResources()
                .getDimensionPixelOffset(R.dimen.todo_margin_start)
                + mContext
                .getResources()
                .getDimensionPixelOffset(R.dimen.dimen_12dp)
                + mContext
                .getResources()
                .getDimensionPixelOffset(R.dimen.dimen_48dp)
                + CommonUtils2.getDimensionPixelSize(
                mContext,
                33620169));
        return textViewWidth;
    }

    /**
     * Formats a reminder time. Months are abbreviated except in Chinese, Tibetan or Uyghur
     * locales. Today and tomorrow show only the time; other dates this year add the date, and
     * dates in other years also add the year. The clock follows the device's 24-hour setting. A
     * timestamp of 0 formats the current time instead.
     */
    private String changeTime(long timeStamp) {
        int formatFlag = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MIDNIGHT
            | DateUtils.FORMAT_NO_NOON;
        if (CommonUtils2.isChineseOrTibetanOrUyghur()) {
            formatFlag = DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON;
        }
        if (DateFormatUtils.isToday(timeStamp)
            || DateFormatUtils.isTomorrow(timeStamp)) {
            formatFlag |= DateUtils.FORMAT_SHOW_TIME;
        } else {
            if (DateFormatUtils.isThisYear(timeStamp)) {
                formatFlag |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
            } else {
                formatFlag |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_SHOW_TIME;
            }
        }

        if (DateFormat.is24HourFormat(mContext)) {
            formatFlag |= DateUtils.FORMAT_24HOUR;
        }

        String time = "";
        if (timeStamp == 0) {
            time = DateFormatUtils.formatDateTime(mContext, System.currentTimeMillis(), formatFlag);
        } else {
            time = DateFormatUtils.formatDateTime(mContext, timeStamp, formatFlag);
        }
        return time;
    }

}
