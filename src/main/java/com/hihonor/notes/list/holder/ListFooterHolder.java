/*
 * Footer row with no child views of its own; it only reports type code 17.
 */
package com.hihonor.notes.list.holder;

import android.view.View;

public class ListFooterHolder extends NoteBaseHolder{

    public ListFooterHolder(View view) {
        super(view);
    }

    @Override
    public void initItemType() {
        setItemType(17);
    }
}
