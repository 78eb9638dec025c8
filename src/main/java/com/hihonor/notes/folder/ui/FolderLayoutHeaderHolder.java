/*
 * Holds a recycler view of folder header items and binds header data, the current title, drag
 * handling and item clicks to its SlideFolderHeadersAdapter. The constructor finds the list and
 * builds the adapter, and bindHeaderGridHolder later pushes data into it. Item clicks are
 * forwarded only while the drag state is 0.
 */
package com.hihonor.notes.folder.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.folder.FolderHnCardDefaultItemAnimator;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.holder.BaseHolder;
import com.hihonor.notes.note.edit.ui.WrapLinearLayoutManager;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

/**
 * FolderLayoutHeaderHolder.
 */
public class FolderLayoutHeaderHolder extends BaseHolder {

    public HwRecyclerView mRecyclerView;
    private SlideFolderHeadersAdapter mAdapter;
    private String mEditAdapterId = "";
    /**
     * Drag state mirrored to the adapter; any non-zero value suppresses header item clicks.
     */
    private int mDragable = 0;
    private boolean mIsFromCollection = false;

    /**
     * HeaderItemClickListener.
     */
    public interface HeaderItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Creates a holder with no listener and not from the collection view.
     */
    public FolderLayoutHeaderHolder(View view) {
        this(view, null, false);
    }


    public FolderLayoutHeaderHolder(View view,
                                    BaseHolder.HolderListener listener, boolean isFromCollection) {
        super(view);
        // With a null view or no list_header_recycler_view in it, mAdapter is never created, so
        // bind and title updates do nothing and setDragable cannot be used.
        if (view == null) {
            return;
        } else {
            mRecyclerView = view.findViewById(
                    R.id.list_header_recycler_view);
            if (mRecyclerView == null) {
                return;
            }
            mIsFromCollection = isFromCollection;
            initRecyclerView(view, listener);

        }
    }

    private void initRecyclerView(View view, BaseHolder.HolderListener listener) {
        Context ctx = view.getContext();
        RecyclerView.LayoutManager layoutManager = new WrapLinearLayoutManager(ctx);
        // The layout manager and item animator are set on the list before the adapter is attached.
        layoutManager.setItemPrefetchEnabled(false);
        FolderHnCardDefaultItemAnimator itemAnimator = new FolderHnCardDefaultItemAnimator(mRecyclerView, ctx);
        mRecyclerView.setItemAnimator(itemAnimator);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SlideFolderHeadersAdapter(ctx, mIsFromCollection);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * bindHeaderGridHolder.
     *
     * @param headDatas headDatas
     */
    public void bindHeaderGridHolder(List<FolderPopWindow.HeadData> headDatas,
                                     String currentFolderTitle,
                                     View.OnDragListener listener,
                                     HeaderItemClickListener itemClickListener) {
        // The edit id used here is whatever setEditAdapterId stored last, so it must be set before
        // binding to take effect.
        if (null != mAdapter) {
            mAdapter.setHeadersData(headDatas);
            mAdapter.setEditAdapterId(mEditAdapterId);
            mAdapter.setCurrentTitle(currentFolderTitle);
            mAdapter.setDragListener(listener);
            mAdapter.setItemClickListener(((view, position) -> {
                // The drag state is read at click time, so setDragable changes take effect without
                // rebinding.
                if (mDragable == 0) {
                    itemClickListener.onItemClick(view, position);
                }
            }));
            mAdapter.notifyDataSetChanged();
        }
    }

    public int getDragable() {
        return mDragable;
    }

    /**
     * Requires mAdapter to exist, since the value is forwarded to it unguarded.
     */
    public void setDragable(int dragable) {
        mDragable = dragable;
        mAdapter.setDragable(dragable);
    }

    /**
     * Stored only; the adapter receives it on the next bindHeaderGridHolder call.
     */
    public void setEditAdapterId(String editAdapterId) {
        this.mEditAdapterId = editAdapterId;
    }

    /**
     * Refreshes the whole list so the new title is applied to every header row.
     */
    public void setSelectedFolderTitle(String currentTitle) {
        if (mAdapter != null) {
            mAdapter.setCurrentTitle(currentTitle);
            mAdapter.notifyDataSetChanged();
        }
    }
}
