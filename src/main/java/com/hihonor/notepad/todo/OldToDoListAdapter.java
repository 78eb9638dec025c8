/*
 * Binds a flat list of TaskNoteData rows to a recycler with a pinned sub header. The task id picks
 * the view type, and it also serves as the stable item id. The list passed to the constructor is
 * held by reference, so a swipe delete here removes the row from the caller's list too. A swipe
 * delete runs as a chain: the swipe listener records mDeletePosition, a delayed dialog asks for
 * confirmation, and the fragment's operateDelete runs with mDeleteCallback. That callback's
 * notifyResult then calls realSwipeDeleteTodo, which removes the row and stores the change on a
 * pool thread. Batch selection is kept by adapter position, and edit mode means mListStatus equals
 * ITEM_EDIT_MODE.
 */
package com.hihonor.notepad.todo;

import android.app.AlertDialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.animation.SpringAnimationManager;
import com.hihonor.baselib.ui.NoteSwipeItem;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.notes.note.OldNotesRecyclerAdapter;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwPositionPair;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The old to-do list's adapter, shaped like notes/todo ToDoListAdapter but over the old TaskNoteData rows that
 * OldNotePadTodoFragment loads: a row whose id is 0 is a sub header, every other row is a to-do with a swipe
 * delete, a check box for batch mode and a tap target on its to-do icon.
 */
public class OldToDoListAdapter extends HwSubHeader.SubHeaderRecyclerAdapter {
    /**
     * A task id value, not a view type: a row whose task id equals it is shown with TYPE_HEADER.
     */
    public static final long HEADER_TYPE = 0L;

    private static final String TAG = "OldToDoListAdapter";

    private static final int TYPE_ITEM = 0;

    private static final int TYPE_HEADER = 1;

    private static final int INVALID_POSITION = -1;

    private static final int DIALOG_DELAY = 100;

    /**
     * The mListStatus value in which rows show their check boxes.
     */
    private static final int ITEM_EDIT_MODE = 3;

    /**
     * End padding read once in the constructor from a dimension resource.
     */
    public int itemEndPadding;

    /**
     * True from the start of a swipe open until that row closes.
     */
    public boolean isSwipeOpening = false;

    private final Context mContext;

    private final List<TaskNoteData> mTasks;

    /**
     * Keyed by adapter position, not task id; realSwipeDeleteTodo clears it once a row is removed.
     */
    private final SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    private final ArrayList<Long> mSelectedExchangeIds = new ArrayList<>();

    /**
     * onOpen clears this list before adding, so it holds at most the one open row.
     */
    private final ArrayList<HnSwipeLayout> mSwipeLayoutList = new ArrayList<>();

    /**
     * Task tags keyed by uuid, refilled by setToDoTagData.
     */
    private final HashMap<String, TagData> mTodoTagMap = new HashMap<>();

    private final SpringAnimationManager mSpringAnimationManager = new SpringAnimationManager();

    private OldNotePadTodoFragment mFragment;

    private OnRecyclerItemClickListener mRecyclerItemClickListener;

    private OldNotesRecyclerAdapter.OnSwipeLayoutOpenedListener mOnSwipeLayoutOpenedListener;

    private HwListDeleteAnimationHelper mHnListDeleteAnimationHelper;

    private HwOverScrollLayout mHnOverScrollLayout;

    private int mState = 0;

    private int mListStatus = 0;

    private int mMorandiColor;

    private boolean mIsClickRepeatToDoIcon = false;

    private boolean mIsSelectedItemStatusChange = false;

    private boolean mIsSwipeLayoutOpen = false;

    /**
     * Stays -1 until setCurrentFocusItemPosition finds the focused row.
     */
    private long mSelectedFocusId = -1L;

    /**
     * INVALID_POSITION whenever no swipe delete is pending.
     */
    private int mDeletePosition = INVALID_POSITION;

    /**
     * Calls from the list's delete animation, tying rows to positions and ending the swipe delete.
     */
    private final HwRecyclerView.DeleteAnimatorCallback mDeleteCallback = new HwRecyclerView.DeleteAnimatorCallback() {
        @Override
        public void remove(Object tag) {
            if (tag instanceof HwPositionPair && mHnListDeleteAnimationHelper != null) {
                mHnListDeleteAnimationHelper.recordRemovedItemRange((HwPositionPair) tag);
            }
        }

        @Override
        public void notifyResult(boolean result) {
            // Whatever the result, the removal and storing go ahead.
            NotePadLog.i(TAG, "swipe delete animation result " + result);
            realSwipeDeleteTodo();
        }

        @Override
        public int getPositionByView(View target) {
            // Row views carry their task id as a Long tag, set in onBindViewHolder; the matching
            // position is found by a linear scan.
            if (target == null || !(target.getTag() instanceof Long)) {
                return INVALID_POSITION;
            }
            long id = (Long) target.getTag();
            for (int i = 0; i < getItemCount(); i++) {
                if (id == getItemId(i)) {
                    return i;
                }
            }
            return INVALID_POSITION;
        }

        @Override
        public int getItemPosition(Object anchorEntity) {
            if (!(anchorEntity instanceof HwPositionPair)) {
                return INVALID_POSITION;
            }
            // The first element of the pair is taken as an Integer position.
            return (Integer) ((HwPositionPair) anchorEntity).first;
        }
    };

    public OldToDoListAdapter(Context context, List<TaskNoteData> tasks) {
        mContext = context;
        mTasks = tasks;
        itemEndPadding = CommonUtils2.getDimensionPixelSize(context, 33620170);
        // Task ids act as the stable ids, so two rows with the same id would be seen as one item.
        setHasStableIds(true);
    }

    public void setFragment(OldNotePadTodoFragment fragment) {
        mFragment = fragment;
    }

    private TaskNoteData getTask(int position) {
        // Out-of-range positions give null instead of throwing; callers read null as no row.
        if (mTasks == null || position < 0 || position >= mTasks.size()) {
            return null;
        }
        return mTasks.get(position);
    }

    @Override
    public int getItemType(int position) {
        TaskNoteData task = getTask(position);
        return task != null && task.getId() == HEADER_TYPE ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mTasks == null ? 0 : mTasks.size();
    }

    @Override
    public long getItemId(int position) {
        TaskNoteData task = getTask(position);
        return task == null ? RecyclerView.NO_ID : task.getId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.hwsubheader_title_action, parent, false));
        }
        return new ToDoViewHolder(inflater.inflate(R.layout.notepad_todo_item, parent, false));
    }

    @Override
    public View getHeaderViewAsPos(int position, Context context) {
        // A fresh view is inflated with no parent each time the pinned header is asked for.
        View view = LayoutInflater.from(context).inflate(R.layout.hwsubheader_title_action, null, false);
        if (mMorandiColor != 0) {
            view.setBackgroundColor(mContext.getResources().getColor(mMorandiColor));
        }
        // The pinned header is the sub header of the section that the first visible row belongs to.
        int headerPosition = Math.min(position, getItemCount() - 1);
        // Example: for rows [H, a, b, H, c], position 4 walks back to 3 and position 2 walks back
        // to 0. For an empty list headerPosition starts at -1, and the view is hidden below.
        while (headerPosition > 0 && getItemType(headerPosition) != TYPE_HEADER) {
            headerPosition--;
        }
        HeaderViewHolder holder = new HeaderViewHolder(view);
        // If the walk stops at row 0 and that row is not a header, no section has a title, so the
        // view is hidden.
        if (headerPosition >= 0 && getItemType(headerPosition) == TYPE_HEADER) {
            onBindViewHolder(holder, headerPosition);
        } else {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskNoteData task = getTask(position);
        if (holder == null || task == null) {
            NotePadLog.e(TAG, "position cause exception or holder is null");
            return;
        }
        // getPositionByView in mDeleteCallback reads this tag.
        holder.itemView.setTag(Long.valueOf(task.getId()));
        CharSequence body = task.getBody();
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).titleView.setText(body);
            holder.itemView.setContentDescription(body);
            return;
        }
        if (holder instanceof ToDoViewHolder) {
            ToDoViewHolder toDoHolder = (ToDoViewHolder) holder;
            toDoHolder.titleView.setText(body);
            toDoHolder.todoIcon.setSelected(task.getComplete() == 1);
            // The position is read at click time, so it stays right after rows move without a
            // rebind.
            toDoHolder.todoIcon.setOnClickListener(v -> handleOnToDoIconClick(toDoHolder.getLayoutPosition()));
            boolean isEditMode = mListStatus == ITEM_EDIT_MODE;
            toDoHolder.checkBox.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            // Outside edit mode a box is never shown checked, even if its position is still in
            // mSelectedPositions.
            toDoHolder.checkBox.setChecked(isEditMode && isItemChecked(position));
            updateSwipeLayout(toDoHolder);
        }
    }

    private void updateSwipeLayout(final ToDoViewHolder holder) {
        // Holders are bound many times; this guard adds the listener only once per swipe layout.
        if (holder.swipelayout == null || holder.swipelayout.hasUserSetSwipeListener()) {
            return;
        }
        holder.swipelayout.addSwipeListener(new HnSwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(HnSwipeLayout layout) {
                isSwipeOpening = true;
                if (mHnOverScrollLayout != null) {
                    // While a row swipes, the over-scroll parent may not take the touch events.
                    mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onOpen(HnSwipeLayout layout) {
                mIsSwipeLayoutOpen = true;
                mSwipeLayoutList.clear();
                mSwipeLayoutList.add(layout);
                // The position is taken when the row opens and kept in case delete is tapped
                // later.
                mDeletePosition = holder.getLayoutPosition();
                if (mOnSwipeLayoutOpenedListener != null) {
                    mOnSwipeLayoutOpenedListener.onSwipeLayoutOpened();
                }
            }

            @Override
            public void onStartClose(HnSwipeLayout layout) {
                if (mHnOverScrollLayout != null) {
                    mHnOverScrollLayout.setDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onClose(HnSwipeLayout layout) {
                if (mHnOverScrollLayout != null) {
                    mHnOverScrollLayout.setDisallowInterceptTouchEvent(false);
                }
                isSwipeOpening = false;
                mIsSwipeLayoutOpen = false;
                mSwipeLayoutList.remove(layout);
                if (mOnSwipeLayoutOpenedListener != null) {
                    mOnSwipeLayoutOpenedListener.onSwipeLayoutClose();
                }
            }

            @Override
            public void onUpdate(HnSwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(HnSwipeLayout layout, float xvel, float yvel) {
            }

            @Override
            public void onStartFull(HnSwipeLayout layout) {
            }

            @Override
            public void onFull(HnSwipeLayout layout) {
            }

            @Override
            public void onDragThenClose(HnSwipeLayout layout, float progress) {
            }

            @Override
            public void onDelete(HnSwipeLayout layout) {
                if (layout != null) {
                    mDeletePosition = holder.getLayoutPosition();
                    // The dialog is shown DIALOG_DELAY ms after the delete tap.
                    layout.postDelayed(() -> showDeleteDialog(), DIALOG_DELAY);
                }
            }
        });
    }

    private void showDeleteDialog() {
        // With mDeletePosition invalid, getTask gives null and no dialog appears.
        TaskNoteData task = getTask(mDeletePosition);
        if (mContext == null || task == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setMessage(task.isDeleted() ? R.string.dialog_recently_deleted_todo_single
                        : R.string.dialog_delete_todos)
                .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                .setPositiveButton(R.string.Dialog_MultiSelect_Delete, (dialogInterface, which) -> {
                    // Marks the swiped row as selected, so the fragment's delete works on it
                    // through the batch path.
                    setItemChecked(mDeletePosition, true);
                    if (mFragment != null) {
                        mFragment.operateDelete(mDeleteCallback, false);
                    }
                })
                .create();
        // Either button dismisses the dialog, and dismissal closes any open swipe row.
        dialog.setOnDismissListener(dialogInterface -> closeAllItems());
        dialog.show();
    }

    /**
     * Deletes the row the swipe opened: a row of the recently deleted list goes for good, any other is marked
     * deleted, as the fragment's batch delete does.
     */
    public void realSwipeDeleteTodo() {
        // With no valid pending position only the reset below runs.
        final TaskNoteData task = getTask(mDeletePosition);
        if (task != null) {
            // The row leaves the list on the calling thread at once; storing happens afterwards on
            // a pool thread.
            mTasks.remove(mDeletePosition);
            final TodoListPresenter presenter = mFragment == null ? null : mFragment.getPresenter();
            if (presenter != null) {
                ThreadPoolManager.getInstance().execute(() -> {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(task.getNotesId());
                    // Rows already marked deleted are removed for good; all others only have their
                    // delete state changed.
                    if (task.isDeleted()) {
                        presenter.deleteTasks(ids);
                    } else {
                        presenter.updateDeleteState(ids, false);
                    }
                });
            }
        }
        // Removal shifts positions, so the selection is cleared before the list is redrawn.
        clearSelectInfo();
        mIsSwipeLayoutOpen = false;
        mDeletePosition = INVALID_POSITION;
        notifyDataSetChanged();
    }

    /**
     * Flips the row's done state and stores it.
     */
    public void handleOnToDoIconClick(final int position) {
        final TaskNoteData task = getTask(position);
        if (task == null || task.getId() == HEADER_TYPE) {
            return;
        }
        // Toggles complete between 1 and 0, and sets the completed time to now or back to 0.
        task.setComplete(task.getComplete() == 1 ? 0 : 1);
        task.setDateCompleted(task.getComplete() == 1 ? System.currentTimeMillis() : 0L);
        // The row is redrawn at once, and the stored note is updated afterwards on a pool thread.
        notifyItemChanged(position);
        ThreadPoolManager.getInstance().execute(
                () -> new app.task.TaskDataHelper(mContext).updateTaskNote(task, task.getNotesId()));
    }

    public void setItemChecked(int position, boolean checked) {
        // Does nothing when the state is unchanged or no row exists; unchecking deletes the key.
        if (isItemChecked(position) == checked || getTask(position) == null) {
            return;
        }
        if (checked) {
            mSelectedPositions.put(position, true);
        } else {
            mSelectedPositions.delete(position);
        }
    }

    public boolean isItemChecked(int position) {
        // An absent key reads as false.
        return mSelectedPositions.get(position);
    }

    public void clearSelectInfo() {
        mSelectedPositions.clear();
    }

    /**
     * The group of a row: type 1 for a sub header, 0 for a to-do.
     */
    public ToDoGroup getToDoGroup(int position) {
        if (getTask(position) == null) {
            return null;
        }
        // The group type is the view type, so 1 means TYPE_HEADER.
        return new ToDoGroup(getItemType(position));
    }

    /**
     * Finds the focused to-do and picks the row that takes focus after it: the next to-do, or the one before when
     * it is the last, skipping sub headers.
     */
    public void setCurrentFocusItemPosition(long currentItemId) {
        // Example: for [H, a, b] with b focused, nothing follows, so a is picked. For [H, a, H, c]
        // with a focused, both neighbours are headers, so a keeps focus. An id not found leaves
        // the old value.
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            if (mTasks.get(i).getId() != currentItemId) {
                continue;
            }
            long nextId = currentItemId;
            if (i + 1 < size && mTasks.get(i + 1).getId() != HEADER_TYPE) {
                nextId = mTasks.get(i + 1).getId();
            } else if (i - 1 >= 0 && mTasks.get(i - 1).getId() != HEADER_TYPE) {
                nextId = mTasks.get(i - 1).getId();
            }
            mSelectedFocusId = nextId;
            break;
        }
    }

    public long getSelectedFocusId() {
        return mSelectedFocusId;
    }

    /**
     * Takes the exchange selection the param kept (e.g. across a rotation) and hands the merged one back.
     */
    public void updateSelectedToDoIds(OldParam param) {
        if (param == null || param.getSelectedExchangeIds() == null) {
            return;
        }
        // Adds ids from the param that are missing, keeping the adapter's order, and then writes
        // the merged list back into the param.
        if (!mSelectedExchangeIds.containsAll(param.getSelectedExchangeIds())) {
            for (Long id : param.getSelectedExchangeIds()) {
                if (!mSelectedExchangeIds.contains(id)) {
                    mSelectedExchangeIds.add(id);
                }
            }
        }
        param.getSelectedExchangeIds().clear();
        param.getSelectedExchangeIds().addAll(mSelectedExchangeIds);
    }

    public ArrayList<Long> getSelectedExchangeIds() {
        return mSelectedExchangeIds;
    }

    public void setToDoTagData(ArrayList<TagData> tagData) {
        if (tagData == null) {
            return;
        }
        // If two tags share a uuid, the last one wins.
        mTodoTagMap.clear();
        for (TagData tag : tagData) {
            mTodoTagMap.put(tag.getUuid(), tag);
        }
        notifyDataSetChanged();
    }

    public void closeAllItems() {
        // The loop runs over a copy, because closing can reach onClose, which removes that layout
        // from the list.
        for (HnSwipeLayout layout : new ArrayList<>(mSwipeLayoutList)) {
            layout.close();
        }
        mIsSwipeLayoutOpen = false;
        if (mOnSwipeLayoutOpenedListener != null) {
            mOnSwipeLayoutOpenedListener.onSwipeLayoutClose();
        }
    }

    public void resetSwipeList() {
        mSwipeLayoutList.clear();
    }

    public boolean getIsItemOpened() {
        // Open state comes from the tracked layouts, not from mIsSwipeLayoutOpen.
        return !mSwipeLayoutList.isEmpty();
    }

    public void setIsSwipeLayoutOpen(boolean isSwipeLayoutOpen) {
        mIsSwipeLayoutOpen = isSwipeLayoutOpen;
    }

    public boolean isSpringAniRunning() {
        return mSpringAnimationManager.isRunning();
    }

    public void setListener(OnRecyclerItemClickListener recyclerItemClickListener) {
        mRecyclerItemClickListener = recyclerItemClickListener;
    }

    public void setState(int state) {
        mState = state;
    }

    public void setListStatus(int listStatus) {
        mListStatus = listStatus;
    }

    public void setAdapterMorandiColor(int morandiColor) {
        mMorandiColor = morandiColor;
    }

    public void setHelper(HwListDeleteAnimationHelper animationHelper) {
        mHnListDeleteAnimationHelper = animationHelper;
    }

    public void setOverScrollLayout(HwOverScrollLayout hnOverScrollLayout) {
        mHnOverScrollLayout = hnOverScrollLayout;
    }

    public void setOnSwipeLayoutOpenedListener(OldNotesRecyclerAdapter.OnSwipeLayoutOpenedListener listener) {
        mOnSwipeLayoutOpenedListener = listener;
    }

    public boolean getIsClickRepeatToDoIcon() {
        return mIsClickRepeatToDoIcon;
    }

    public void setIsClickRepeatToDoIcon(boolean isClickRepeatToDoIcon) {
        mIsClickRepeatToDoIcon = isClickRepeatToDoIcon;
    }

    public boolean getIsSelectedItemStatusChange() {
        return mIsSelectedItemStatusChange;
    }

    public void setIsSelectedItemStatusChange(boolean isSelectedItemStatusChange) {
        mIsSelectedItemStatusChange = isSelectedItemStatusChange;
    }

    /**
     * The group a row belongs to; type 1 is a sub header.
     */
    public static class ToDoGroup {
        public final int type;

        public ToDoGroup(int type) {
            this.type = type;
        }
    }

    /**
     * A sub header row.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final HwTextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.hwsubheader_title_left);
        }

        /**
         * A header takes no input while the list is in batch mode.
         */
        public void setItemDisabled() {
            itemView.setEnabled(false);
        }
    }

    /**
     * A to-do row.
     */
    public class ToDoViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout itemLayout;

        public final RelativeLayout contentView;

        public final HwTextView titleView;

        public final ImageView todoIcon;

        public final HwCheckBox checkBox;

        public final NoteSwipeItem swipelayout;

        public ToDoViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            contentView = itemView.findViewById(R.id.item_content);
            titleView = itemView.findViewById(R.id.item_title);
            todoIcon = itemView.findViewById(R.id.item_icon_todo);
            checkBox = itemView.findViewById(R.id.checkbox_delete_item);
            swipelayout = itemView.findViewById(R.id.swipelayout);
            // Rows drag from the left edge in right-to-left languages and from the right edge
            // otherwise, revealing bottomView.
            LinearLayout bottomView = itemView.findViewById(R.id.swip_bottom);
            if (swipelayout != null && bottomView != null) {
                swipelayout.addDrag(NotesUtils.isRtlLanguage(mContext)
                        ? HnSwipeLayout.DragEdge.Left : HnSwipeLayout.DragEdge.Right, bottomView);
            }
        }

        public boolean getSwipeLayoutIsOpen() {
            return swipelayout != null && swipelayout.getOpenStatus() == HnSwipeLayout.Status.Open;
        }
    }
}
