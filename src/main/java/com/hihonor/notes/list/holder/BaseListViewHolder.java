/*
 * Base holder for list cards. Subclasses may set mCardBackgroundView; otherwise the background
 * view is looked up by id.
 */
package com.hihonor.notes.list.holder;

import android.view.View;

import com.hihonor.notepad.R;

public abstract class BaseListViewHolder extends NoteBaseHolder {
    protected View mCardBackgroundView;

    public BaseListViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View getBackgroundView(View itemView) {
        // Without a cached view, the lookup by id runs on every call and its result is not stored.
        return mCardBackgroundView == null
                ? itemView.findViewById(R.id.magic_card_effect_view_id) : mCardBackgroundView;
    }
}
