/*
 * A layout that forwards only horizontal system-window insets and the bottom inset. The top inset
 * is always replaced with 0. In landscape inside NotePadActivity or ConvertedActivity, the left
 * and right insets are also zeroed. The values used are kept in an array that getInsets returns
 * directly, in the order left, top (always 0), right, and an index 3 that is never written.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.NotePadActivity;

public class ToDoEditorLayout extends RelativeLayout {

    private int[] mInsets = new int[4];

    private Context mContext;

    public ToDoEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public final int[] getInsets() {
        return mInsets;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        boolean isNotePadActivity = false;
        if ((mContext instanceof NotePadActivity) || (mContext instanceof ConvertedActivity)) {
            isNotePadActivity = true;
        }
        if (mContext != null &&
                CommonUtils2.getOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE &&
                isNotePadActivity) {
            mInsets[0] = 0;
            mInsets[2] = 0;
        } else {
            mInsets[0] = insets.getSystemWindowInsetLeft();
            mInsets[2] = insets.getSystemWindowInsetRight();
        }
        mInsets[1] = 0;
        return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(
                mInsets[0], 0, mInsets[2],
                insets.getSystemWindowInsetBottom()));
    }
}
