/*
 * General view holder that looks up child views by id once and caches them in a SparseArray, and
 * offers chainable setters for text, visibility and item click listeners. Instances come from
 * createViewHolder, which inflates a layout without attaching it, or from getCommonViewHolder,
 * which wraps an existing view; CommonAdapter uses the latter.
 */
package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class BaseViewHolder extends BaseListViewHolder {
    private static final String TAG = "BaseViewHolder";

    /**
     * 缓存已查找到的子view
     */
    private SparseArray<View> mViews;

    /**
     * Used only to resolve string resources in setText(int, int).
     */
    private Context mContext;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mViews = new SparseArray<>();
    }

    public static BaseViewHolder createViewHolder(Context context, int layoutId, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the view itself; parent only
        // supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(context, itemView);
    }

    public static BaseViewHolder getCommonViewHolder(Context context, View itemView) {
        return new BaseViewHolder(context, itemView);
    }

    /**
     * 根据id获取view
     */
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            // A miss also stores null, and SparseArray.get returns null for it, so a missing id is
            // searched again on every call. The cast is unchecked, so a mismatched type fails with
            // ClassCastException where the caller assigns the result.
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    /**
     * 设置监听
     */
    public BaseViewHolder setOnItemClickListener(View.OnClickListener listener) {
        if (listener == null) {
            // A null listener leaves any existing listener in place and returns null instead of
            // this.
            return null;
        }

        itemView.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置监听
     */
    public BaseViewHolder setOnItemLongClickListener(View.OnLongClickListener listener) {
        if (listener == null) {
            return null;
        }

        itemView.setOnLongClickListener(listener);
        return this;
    }

    public BaseViewHolder setText(int viewId, int textId) {
        // Expects this id to be a uikit HwTextView inside the item. Unlike setVisibility, there is
        // no null check.
        HwTextView tv = getView(viewId);
        tv.setText(mContext.getString(textId));
        return this;
    }

    public BaseViewHolder setText(int viewId, String text) {
        HwTextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 设置view的显隐
     */
    public BaseViewHolder setVisibility(int viewId, boolean visibility) {
        View v = getView(viewId);
        if (v != null) {
            v.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        return this;
    }

}
