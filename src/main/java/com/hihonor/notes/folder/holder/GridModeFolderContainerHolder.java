/*
 * Shows a group of folders as a fixed grid nested inside an outer list row. The constructor builds
 * the grid once: a span count from the fragment, a non-scrolling layout manager, an adapter, and a
 * touch listener that hands taps and long presses back to the fragment. bindHeaderListHolder then
 * pushes the folder state, selected ids and subfolder list into that adapter and redraws all
 * cells.
 */
package com.hihonor.notes.folder.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.list.GridModeFolderContainerAdapter;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class GridModeFolderContainerHolder extends BaseHolder {
    private NotePadNewFragment mFragment;

    private HwRecyclerView mRecyclerView;

    private GridModeFolderContainerAdapter mAdapter;

    /**
     * bindHeaderListHolder needs the adapter, which is created only when the view, the fragment
     * and the recycler view are all present.
     */
    public GridModeFolderContainerHolder(View view, NotePadNewFragment fragment) {
        super(view);
        if (view == null || fragment == null) {
            return;
        }
        mFragment = fragment;
        mRecyclerView = view.findViewById(R.id.grid_mode_recycler_view);
        if (mRecyclerView != null) {
            initRecyclerView(view);
        }
    }

    /**
     * A single touch listener on the whole recycler view reports the touched child's holder, and
     * the fragment decides what a click or long press does.
     */
    private void addNoteFolderOnItemListener() {
        if (mRecyclerView == null || mAdapter == null) {
            return;
        }
        OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position, int realPosition) {
                if (mFragment == null) {
                    return;
                }
                mFragment.dealFolderClicked(holder);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                if (mFragment == null) {
                    return;
                }
                mFragment.dealFolderLongClicked(holder);
            }
        };
        mRecyclerView.addOnItemTouchListener(onRecyclerItemClickListener);
    }

    private void initRecyclerView(View view) {
        Context context = view.getContext();
        int spanCount = 2;
        if (Objects.nonNull(mFragment)) {
            spanCount = mFragment.getSpanCountOfGridMode(false);
        }
        // Vertical scrolling is turned off, so the grid does not scroll inside the outer list.
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new GridModeFolderContainerAdapter(context, mFragment);
        mRecyclerView.setAdapter(mAdapter);
        addNoteFolderOnItemListener();
    }

    /**
     * The three setters must come before notifyDataSetChanged, which rebinds every cell from the
     * new state, selection and subfolder list.
     */
    public void bindHeaderListHolder(int folderState, CopyOnWriteArrayList<String> folderIds,
                                     List<EntityFolder> subFolderList) {
        mAdapter.setState(folderState);
        mAdapter.setSelectedFolderIds(folderIds);
        mAdapter.setSubFolderList(subFolderList);
        mAdapter.notifyDataSetChanged();
    }

    public HwRecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
