/*
 * Drives long-press drag of folder rows in a RecyclerView and turns a drop into a move under a new
 * parent folder. When a drag starts, onSelectedChanged records the dragged row's child level and
 * marks the adapter as moving. Each onMove call overwrites the target position and type. On
 * release, clearView reads the rows around the target to pick a parent and calls moveNoteBook,
 * which waits 100 ms, does the move on a background thread and rebuilds the whole list there. It
 * then posts the result back through mHandler for toasts, reporting and resetting state. Callers
 * must supply the source folder, a fallback node list and the RecyclerView through the setters
 * before a drop.
 */
package com.hihonor.notes.folder;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.ui.FolderManageActivity;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnCardItemTouchCallback;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnItemTouchHelper;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

public class ItemTouchCallback extends HnCardItemTouchCallback {
    private static final String TAG = "folder_ItemTouchCallback";

    protected FolderEditAdapter mAdapter;

    /**
     * Adapter position of the last onMove target. -1 means no move happened, and clearView then
     * restores mTempNodes instead of moving anything. It is reset to -1 only after a UI runnable
     * from moveNoteBook runs.
     */
    private int mTargetPositon = -1;

    /**
     * View type of that last target; it is cleared together with mTargetPositon.
     */
    private int mTargetType = -1;

    /**
     * When this is not -1 and the item there has view type 2002, moveNoteBook uses that item's
     * uuid and type as the parent, overriding whatever parent clearView worked out. setSrcData
     * resets it.
     */
    protected int mMergedPos = -1;

    /**
     * Value returned by adapter.onChildRemove when the drag starts; moveNoteBook passes it plus
     * one to the controller.
     */
    private int mSrcChildLevel = 0;

    /**
     * 0 blocks dragging in getMovementFlags; 1 makes clearView remove the drag background
     * drawable.
     */
    private int mDragable = 0;

    /**
     * Folder being dragged. moveNoteBook compares its type with the chosen parent's type and
     * passes it to the controller whenever a parent id was found, so it must be set before such a
     * drop.
     */
    private EntityFolder mSrcData;

    /**
     * Node list put back into the adapter when a drop resolves no parent.
     */
    private List<EntityFolder> mTempNodes;

    private Context mContext;



    private static final int SELECT_TRANSLATION = 15;

    /**
     * Set back to visible each time a drag is released.
     */
    private HwScrollbarView mScrollBar;

    /**
     * If this is null or still computing layout at release, clearView stops before resolving a
     * parent, so no move is made.
     */
    private RecyclerView mRecyclerView;

    /**
     * The same list instance is passed to getAllNoteData on the background thread and then to
     * adapter.setData on the UI thread.
     */
    private List<FolderPopWindow.HeadData> mHeadData = new ArrayList<>();

    /**
     * Bound to the looper of the thread that builds this callback, so the result runnables run
     * there. releaseHandler sets it to null, which makes a pending background task return early.
     */
    private Handler mHandler = new Handler();

    /**
     * Changes which top rows are locked against dragging in getMovementFlags.
     */
    public boolean mIsNote; // 是否从便签进入

    /**
     * ItemTouchCallback构造函数
     *
     * @param adapter  适配器
     * @param ctx      上下文
     * @param fromNote 是否是从便签进入
     */
    public ItemTouchCallback(FolderEditAdapter adapter, Context ctx, boolean fromNote) {
        mAdapter = adapter;
        mContext = ctx;
        mIsNote = fromNote;
    }

    

    /**
     * id and type are the parent proposed by clearView, or null and -1 when there was no target.
     * On the null path the adapter goes back to mTempNodes and no move is made. Otherwise the
     * result decides the feedback: -1 shows a name-exists toast, -2 a max-level toast, -3 and -4
     * reload silently, and any other value is reported as success. In every non-null case the full
     * list is reloaded, so the UI never keeps the adapter's in-drag order.
     */
    private void moveNoteBook(final String id, final int type) {
        ThreadManager.getInstance().postDelayedToBackground(new Runnable() {
            @Override
            public void run() {
                // Reads the field once so the null check and the later post use the same
                // reference, even if releaseHandler clears the field meanwhile.
                final Handler handler = mHandler;
                if (mAdapter == null || handler == null) {
                    return;
                }
                String parentId = id;
                int parentType = type;
                // Example: with mMergedPos 4 and item 4 of view type 2002, the parent becomes item
                // 4's uuid even if clearView chose a different one.
                if (mMergedPos != -1 && mAdapter.getItem(mMergedPos) != null) {
                    if (mAdapter.getItem(mMergedPos).viewType == 2002) {
                        parentId = mAdapter.getItem(mMergedPos).uuid;
                        parentType = mAdapter.getItem(mMergedPos).type;
                    }
                }
                if (parentId == null) {
                    final Runnable uiRunnable = () -> {
                        mAdapter.setData(mTempNodes);
                        mTargetPositon = -1;
                        mTargetType = -1;
                    };
                    handler.post(uiRunnable);
                    return;
                } else {
                    int result = -3;
                    // A type mismatch yields -4 without calling the controller; -3 survives only
                    // if the controller itself returns it.
                    if (mSrcData.type != parentType) {
                        result = -4;
                    } else {
                        result = FolderDataController.moveNoteBook(mAdapter.getVisibleNodes(),
                                mSrcData, parentId, mSrcChildLevel + 1);
                    }
                    // The list is rebuilt from scratch on the background thread for every result,
                    // so the UI runnable only swaps in finished data.
                    final List retFolder = new ArrayList<>();
                    FolderDataController controller = new FolderDataController();
                    controller.setThreeColumsStatus(true);
                    controller.getAllNoteData(retFolder, mHeadData, mContext, false, true);
                    controller.getAllAccountData(retFolder, 1);
                    final int ret = result;
                    final Runnable uiRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because this runs later on the handler thread.
                            if (mAdapter == null) {
                                return;
                            }
                            if (ret == -1) {
                                NotePadReporter.reportMoveNoteResult(mContext, 3, 2, 1);
                                Toast.makeText(mContext,
                                        R.string.folder_name_exists, Toast.LENGTH_SHORT).show();
                                mAdapter.setData(retFolder, mHeadData, 1);
                            } else if (ret == -2) {
                                NotePadReporter.reportMoveNoteResult(mContext, 3, 2, 2);
                                Toast.makeText(mContext,
                                        R.string.folder_level_max, Toast.LENGTH_SHORT).show();
                                mAdapter.setData(retFolder, mHeadData, 1);
                            } else if (ret == -3 || ret == -4) {
                                mAdapter.setData(retFolder, mHeadData, 1);
                            } else {
                                NotePadReporter.reportMoveNoteResult(mContext, 3, 1, 0);
                                mAdapter.setData(retFolder, mHeadData, 1);
                            }
                            // Clears the drop target so the next drag starts with no stale
                            // position.
                            mTargetPositon = -1;
                            mTargetType = -1;
                        }
                    };
                    handler.post(uiRunnable);
                }
            }
        }, 100L);
    }



    /**
     * Runs when the dragged row is released. It first undoes the drag visuals, then picks the new
     * parent from the rows directly above and below the drop position. The default is the dropped
     * row's own parentUuid and type, and the cases below replace it from a neighbour.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);
        if (1 == mDragable) {
            holder.itemView.setBackground(null);
        }
        if (null != mScrollBar) {
            mScrollBar.setVisibility(View.VISIBLE);
        }
        if (mAdapter == null) {
            NotePadLog.error(TAG, "error adapter is null");
            return;
        }
        if (mRecyclerView == null || mRecyclerView.isComputingLayout()) {
            NotePadLog.error(TAG, "error mRecyclerView.isComputingLayout()");
            return;
        }
        // No onMove happened during this drag, so the null path in moveNoteBook restores the saved
        // nodes.
        if (mTargetPositon == -1) {
            NotePadLog.error(TAG, "error mTargetPositon is null");
            moveNoteBook(null, -1);
            return;
        }
        String parentId = mAdapter.getItem(mTargetPositon).parentUuid;
        int parentType = mAdapter.getItem(mTargetPositon).type;
        // The adapter's moving flag is cleared only on this path, after all the guards above have
        // passed.
        mAdapter.setMoveing(false);
        // The row below is deeper than the row above, so the row above becomes the parent.
        // Example: above at level 1 and below at level 2 give the uuid of the row above.
        if (mAdapter.getItem(mTargetPositon - 1) != null && mAdapter.getItem(mTargetPositon + 1) != null
                && mAdapter.getItem(mTargetPositon - 1).folderLevel
                < mAdapter.getItem(mTargetPositon + 1).folderLevel) {
            parentId = mAdapter.getItem(mTargetPositon - 1).uuid;
            parentType = mAdapter.getItem(mTargetPositon - 1).type;
        } else if (mAdapter.getItem(mTargetPositon - 1) != null && mAdapter.getItem(mTargetPositon + 1) != null
                && mAdapter.getItem(mTargetPositon - 1).folderLevel
                > mAdapter.getItem(mTargetPositon + 1).folderLevel) {
            if (mAdapter.getItem(mTargetPositon).folderLevel
                    >= mAdapter.getItem(mTargetPositon - 1).folderLevel) {
                parentId = mAdapter.getItem(mTargetPositon - 1).parentUuid;
                parentType = mAdapter.getItem(mTargetPositon - 1).type;
            } else {
                if (mAdapter.getItem(mTargetPositon + 1).viewType != 1010) {
                    parentId = mAdapter.getItem(mTargetPositon + 1).parentUuid;
                    parentType = mAdapter.getItem(mTargetPositon + 1).type;
                }
            }
        } else if (mAdapter.getItem(mTargetPositon + 1) != null && (mAdapter.getItem(mTargetPositon).folderLevel
                == mAdapter.getItem(mTargetPositon + 1).folderLevel)) {
            String nextParentId = mAdapter.getItem(mTargetPositon + 1).parentUuid;
            if (mAdapter.getItem(mTargetPositon + 1).viewType != 1010
                    && !TextUtils.isEmpty(nextParentId)) {
                parentId = mAdapter.getItem(mTargetPositon + 1).parentUuid;
                parentType = mAdapter.getItem(mTargetPositon + 1).type;
            }
        } else if (mAdapter.getItem(mTargetPositon - 1) != null) {
            if (mTargetPositon == mAdapter.getItemCount() - 1 && TextUtils.equals(parentId,
                    "presetFolder")) {
                // 最后一行不增加

            } else {
                parentId = mAdapter.getItem(mTargetPositon - 1).parentUuid;
                parentType = mAdapter.getItem(mTargetPositon - 1).type;
            }
        } else {
            NotePadLog.info(TAG, "last item is null");
        }
        moveNoteBook(parentId, parentType);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 长按拖拽打开，允许上下拖动
        int dragFlags = 3;
        int swipeFlags = 0;
        // Returning 0 locks a row entirely. When opened from a note inside FolderManageActivity
        // outside split mode, only position 0 is locked. Otherwise positions 0 to 2 are locked.
        // When not opened from a note, only position 0 is locked.
        if (mIsNote) {
            if (mContext instanceof FolderManageActivity && !((FolderManageActivity) mContext).getSplitMode()) {
                if (viewHolder.getAdapterPosition() == 0) {
                    return 0;
                }
            } else {
                if (viewHolder.getAdapterPosition() > -1 && viewHolder.getAdapterPosition() < 3) {
                    return 0;
                }
            }
        } else {
            if (viewHolder.getAdapterPosition() == 0) {
                return 0;
            }
        }
        if (mDragable == 0) {
            dragFlags = 0;
        }
        // 仅笔记本可以拖动
        if (viewHolder.getItemViewType() != 2002) {
            dragFlags = 0;
        }
        return HnItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return super.isLongPressDragEnabled();
    }

    /**
     * Every call overwrites the target, so only the last row passed over counts at release.
     * Returning true tells the helper the adapter has already moved the row.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, 
                          RecyclerView.ViewHolder dstHolder) {
        if (mAdapter == null || mAdapter.getVisibleNodes() == null) {
            return false;
        }
        mTargetPositon = dstHolder.getAdapterPosition();
        mTargetType = dstHolder.getItemViewType();
        mAdapter.onItemMove(srcHolder.getAdapterPosition(), mTargetPositon, 
                srcHolder.getItemViewType(), mTargetType);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 2: 拖拽状态
        if (actionState == 2 && mAdapter != null) {
            // 长按初始处理
            mSrcChildLevel = mAdapter.onChildRemove(viewHolder.getAdapterPosition());// 存在子级关系

            viewHolder.itemView.setBackgroundResource(R.drawable.folder_drag_bg);
            HnCardAnimUtils.getOrdinarySelectAnim(viewHolder.itemView).start();
            mAdapter.setMoveing(true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 释放handler，移除所有待处理的消息
     */
    public void releaseHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void setScrollBar(HwScrollbarView mScrollBar) {
        this.mScrollBar = mScrollBar;
    }

    public void setDragable(int dragable) {
        mDragable = dragable;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * Resets mMergedPos so a merge target from an earlier drag cannot redirect this one.
     */
    public void setSrcData(EntityFolder folder) {
        mSrcData = folder;
        mMergedPos = -1;
    }

    public void setTempNodes(List<EntityFolder> nodes) {
        this.mTempNodes = nodes;
    }

}
