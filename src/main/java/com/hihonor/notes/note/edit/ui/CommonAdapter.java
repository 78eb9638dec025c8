/*
 * List adapter where every row inflates the single mItemLayoutId into a BaseViewHolder, and
 * subclasses fill that holder in convert with the item at that position. The list reference is
 * shared with the caller rather than copied, so changes made outside show up at the next count or
 * bind.
 */
package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseListAdapter<BaseViewHolder> {

    private static final String TAG = "CommonAdapter";

    protected final Context mContext;

    protected List<T> mItemDataList;

    private final int mItemLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> itemDataList) {
        mContext = context;
        mItemLayoutId = layoutId;
        mItemDataList = itemDataList;
    }

    /**
     * Called only for positions inside the current list.
     */
    abstract protected void convert(BaseViewHolder holder, T itemData, int position);

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return mItemDataList == null ? 0 : mItemDataList.size();
    }

    public List<T> getmItemDataList() {
        return mItemDataList;
    }

    public void insert(T element, int index) {
        // Needs a non-null list that supports add, and an index from 0 to size; notifyItemInserted
        // refreshes only the new row.
        mItemDataList.add(index, element);
        notifyItemInserted(index);
    }

    public void setItemDataList(List<T> itemDataList) {
        // Replaces the list without any notify call, so the caller must refresh the adapter
        // itself.
        mItemDataList = itemDataList;
    }

    @Override
    public void
    onBindViewHolder(BaseViewHolder holder, int position) {
        if (mItemDataList == null) {
            return;
        }

        // Skips positions that no longer fit the list, for example after a shorter list was set
        // through setItemDataList without a notify.
        if (position < 0 || position >= mItemDataList.size()) {
            return;
        }

        T itemData = mItemDataList.get(position);
        convert(holder, itemData, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return BaseViewHolder.getCommonViewHolder(mContext, itemView);
    }
}
