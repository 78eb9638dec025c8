package com.hihonor.notes.list.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the note list's view holders; each one states the list item type it shows.
 */
public abstract class NoteBaseHolder extends RecyclerView.ViewHolder {
    private int mItemType;

    public NoteBaseHolder(View itemView) {
        super(itemView);
        initItemType();
    }

    public abstract void initItemType();

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public int getItemType() {
        return mItemType;
    }

    public View getBackgroundView(View itemView) {
        return itemView;
    }
}
