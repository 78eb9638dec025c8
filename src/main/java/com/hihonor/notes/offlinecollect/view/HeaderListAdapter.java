/*
 * Header list adapter that always reports the default layout. Each holder created by the base
 * adapter gets the shared holder listener and then has its background set.
 */
package com.hihonor.notes.offlinecollect.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.notes.folder.ListHeadersAdapter;
import com.hihonor.notes.folder.holder.BaseHolder;

public class HeaderListAdapter extends ListHeadersAdapter {
    private final BaseHolder.HolderListener mHolderListener;

    public HeaderListAdapter(Context context, BaseHolder.HolderListener holderListener, boolean headerGridScroll) {
        super(context, headerGridScroll);
        mHolderListener = holderListener;
    }

    @Override
    public boolean defaultLayout() {
        return true;
    }

    @NonNull
    @Override
    public HeaderListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is attached only when the base adapter returns a holder. setBackground then
        // runs on the returned holder.
        HeaderListItemHolder headerListItemHolder = super.onCreateViewHolder(parent, viewType);
        if (headerListItemHolder != null) {
            headerListItemHolder.setHolderListener(mHolderListener);
        }

        headerListItemHolder.setBackground();
        return headerListItemHolder;
    }
}
