package com.hihonor.notes.locked.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The mask laid over the note list while the locked-notes tab is not unlocked; the root of
 * notepad_locked_list_mask_view. LockedMaskViewController shows and hides it and takes its
 * touches.
 */
public class LockedTabMaskView extends FrameLayout {
    public LockedTabMaskView(Context context) {
        super(context);
    }

    public LockedTabMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockedTabMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
