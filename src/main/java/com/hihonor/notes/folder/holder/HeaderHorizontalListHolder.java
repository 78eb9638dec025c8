/*
 * Holds a horizontally scrolling strip of header entries. The constructor sets up the recycler
 * view with a horizontal layout manager, a 12 dp item gap, and an adapter chosen by whether a
 * HolderListener is given. bindHeaderListHolder replaces the strip's data, highlighted uuid, drag
 * listener and click callback, then redraws every item.
 */
package com.hihonor.notes.folder.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.notepad.R;
import com.hihonor.notes.folder.FolderPopWindow;
import com.hihonor.notes.folder.ItemGapDecoration;
import com.hihonor.notes.folder.ListHeadersAdapter;
import com.hihonor.notes.note.edit.ui.WrapLinearLayoutManager;
import com.hihonor.notes.offlinecollect.view.HeaderListAdapter;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

/**
 * folder list head holder
 */
public class HeaderHorizontalListHolder extends BaseHolder {
    public HwRecyclerView mRecyclerView;

    private ListHeadersAdapter mAdapter;

    private boolean mIsFromCollection = false;

    public HeaderHorizontalListHolder(View view) {
        this(view, null, false);
    }

    /**
     * Returns before any setup when the view or its recycler view is missing, which leaves
     * mAdapter null, so bindHeaderListHolder needs a fully built holder.
     */
    public HeaderHorizontalListHolder(View view, HolderListener listener, boolean isFromCollection) {
        super(view);
        if (view != null) {
            mRecyclerView = view.findViewById(R.id.list_header_recycler_view);
        } else {
            return;
        }
        if (mRecyclerView == null) {
            return;
        }
        // mIsFromCollection must be assigned before initRecyclerView, because both adapter
        // constructors receive it.
        mIsFromCollection = isFromCollection;
        initRecyclerView(view, listener);
    }

    private void initRecyclerView(View view, HolderListener listener) {
        Context context = view.getContext();
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(context);
        ItemGapDecoration itemGapDecoration = new ItemGapDecoration();
        int gapSpace = view.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        itemGapDecoration.setOffSet(0, 0, gapSpace, 0);
        // With prefetch disabled, items are created only as they scroll into view rather than
        // ahead of time.
        layoutManager.setItemPrefetchEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        // With a listener, the HeaderListAdapter subtype is used; without one, the plain
        // ListHeadersAdapter is used.
        if (listener != null) {
            mAdapter = new HeaderListAdapter(context, listener, mIsFromCollection);
        } else {
            mAdapter = new ListHeadersAdapter(context, mIsFromCollection);
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(itemGapDecoration);
    }

    /**
     * Binds with no drag listener.
     */
    public void bindHeaderListHolder(List<FolderPopWindow.HeadData> headData, String selectFolderUuid,
                                     HeaderItemClickListener headerItemClickListener) {
        bindHeaderListHolder(headData, selectFolderUuid, null, headerItemClickListener);
    }


    public void bindHeaderListHolder(List<FolderPopWindow.HeadData> headData, String selectFolderUuid,
                                     View.OnDragListener dragListener,
                                     HeaderItemClickListener headerItemClickListener) {
        mAdapter.setHeadersData(headData);
        mAdapter.setCurrentTitle(selectFolderUuid);
        mAdapter.setDragListener(dragListener);
        // The callback is wrapped in a lambda, so headerItemClickListener must be non-null by the
        // time an item is clicked.
        mAdapter.setItemClickListener((v, position) -> headerItemClickListener.onItemClick(v, position));
        mAdapter.notifyDataSetChanged();
    }

    public interface HeaderItemClickListener {
        void onItemClick(View view, int position);
    }
}
