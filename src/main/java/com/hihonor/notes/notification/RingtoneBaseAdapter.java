/*
 * Holds a list of items for an Android list view and turns each position into a row view. Callers
 * fill the list with setItems, which replaces it, or with addItems, which keeps items already
 * present in place and appends new ones; both then tell the view to redraw. getView reuses or
 * inflates the row layout and passes it to bindView, which does nothing here, so any row content
 * has to come from an override.
 */
package com.hihonor.notes.notification;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RingtoneBaseAdapter<T> extends BaseAdapter {
    protected View.OnClickListener clickListener;
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList(16);
    protected int layoutRes;
    protected Locale locale;

    public RingtoneBaseAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.inflater = LayoutInflater.from(context);
        this.locale = context.getResources().getConfiguration().locale;
    }

    public void addItems(List<T> infos) {
        if (infos == null) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList(16);
        }
        int len = infos.size();
        for (int i = 0; i < len; i++) {
            T info = infos.get(i);
            // An item already in the list (by equals) is removed and put back at its old index, so
            // it keeps its place but the stored object becomes the new one: with [a, b] and an
            // equal b2 arriving, the list becomes [a, b2].
            if (this.items.contains(info)) {
                int index = this.items.indexOf(info);
                if (index != -1) {
                    this.items.remove(info);
                    this.items.add(index, info);
                }
            } else {
                this.items.add(info);
            }
        }
        notifyDataSetChanged();
    }

    public void bindView(View view, T info, int position) {
    }

    public void clear() {
        if (this.items != null) {
            this.items.clear();
        }
    }

    /**
     * Returns the live list itself when it is an ArrayList, so the caller's changes show in the
     * adapter; otherwise it returns a new empty list, not a copy.
     */
    public ArrayList<T> getItems() {
        if (this.items instanceof ArrayList) {
            return (ArrayList) this.items;
        }
        return new ArrayList(16);
    }

    public void setItems(List<T> infos) {
        Log.d("LoaderAdapter", "setData infos=" + infos);
        // A fresh list is built rather than keeping the caller's, so later changes to infos do not
        // reach the adapter.
        this.items = new ArrayList(16);
        if (infos != null) {
            this.items.addAll(infos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public T getItem(int position) {
        int size = getCount();
        // Positions at or past the end give null instead of throwing, and getView then hands that
        // null to bindView.
        if (this.items == null || position >= size) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the slot, not the item, when the list changes.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(this.layoutRes, parent, false);
        }
        bindView(view, getItem(position), position);
        return view;
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
