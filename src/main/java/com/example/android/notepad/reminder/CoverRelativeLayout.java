/*
 * Relative layout that always shows the default cover background.
 */
package com.example.android.notepad.reminder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.notepad.R;

public class CoverRelativeLayout extends RelativeLayout {
    private void init() {
        // Each constructor runs this after super has applied XML attributes, so any background set
        // in layout XML is replaced by this drawable.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.cover_background_default));
    }

    public CoverRelativeLayout(Context context) {
        super(context, null, 0);
        init();
    }

    public CoverRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public CoverRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
