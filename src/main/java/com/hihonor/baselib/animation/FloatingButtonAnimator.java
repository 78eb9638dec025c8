package com.hihonor.baselib.animation;

import android.content.Context;
import android.widget.ImageView;

import com.hihonor.notepad.R;

/**
 * Gives a round floating button the look of its job: style 1 adds a note, style 2 starts a
 * recording, style 3 stops (pauses) it.
 */
public class FloatingButtonAnimator {
    public static final int STYLE_ADD = 1;

    public static final int STYLE_RECORD = 2;

    public static final int STYLE_STOP = 3;

    public void applyFabStyle(Context context, ImageView fab, int style) {
        if (context == null || fab == null) {
            return;
        }
        switch (style) {
            case STYLE_ADD:
                fab.setImageDrawable(context.getDrawable(R.drawable.hnfab_add_item));
                break;
            case STYLE_RECORD:
                fab.setImageDrawable(context.getDrawable(R.drawable.icsvg_public_recorder));
                break;
            case STYLE_STOP:
                fab.setImageDrawable(context.getDrawable(R.drawable.ic_recording_pause));
                break;
            default:
                break;
        }
    }
}
