/*
 * A RelativeLayout that applies the cover_background_default drawable as its background. The one-
 * and two-argument constructors chain into the three-argument one, which calls init after super.
 */
package com.hihonor.notes.reminder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.notepad.R;

public class CoverRelativeLayout extends RelativeLayout {
    public CoverRelativeLayout(Context context) {
        this(context, null);
    }

    private void init() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.cover_background_default));
    }

    public CoverRelativeLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CoverRelativeLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }
}
