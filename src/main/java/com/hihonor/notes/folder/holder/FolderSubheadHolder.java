/*
 * Holds a subheader row that has a left title and a right-side action text whose visibility can be
 * switched.
 */
package com.hihonor.notes.folder.holder;

import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeaderTextView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class FolderSubheadHolder extends BaseHolder {
    public HwTextView mTitle;

    public HwSubHeaderTextView mDescription;

    public FolderSubheadHolder(View view) {
        super(view);
        if (view == null) {
            return;
        }
        mTitle = (HwTextView) view.findViewById(R.id.hwsubheader_title_left);
        mDescription = (HwSubHeaderTextView) view.findViewById(R.id.hwsubheader_action_right);
    }

    /**
     * Any value other than VISIBLE hides the action with GONE, so passing INVISIBLE also removes
     * its space.
     */
    public void showActionRight(int visible) {
        mDescription.setVisibility(visible == View.VISIBLE ? View.VISIBLE : View.GONE);
    }
}
