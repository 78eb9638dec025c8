/*
 * Wraps a list row view in a holder whose only addition to its base is a public title field.
 */
package com.hihonor.notes.folder.holder;

import android.view.View;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class LastInvisibleFolderHolder extends BaseHolder {
    public HwTextView mFolderTitle;

    public LastInvisibleFolderHolder(View view) {
        super(view);
    }
}
