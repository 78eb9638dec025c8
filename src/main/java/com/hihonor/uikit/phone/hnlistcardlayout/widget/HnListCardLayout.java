/*
 * The UI kit's phone variant of HnListCardLayout, missing from the tree (outside code, not served): the in-tree
 * com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout with its constructors. It lives beside the kit's
 * sources rather than in stubs/ because it extends that in-tree class.
 */
package com.hihonor.uikit.phone.hnlistcardlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnListCardLayout extends com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout {
    public HnListCardLayout(Context context) {
        super(context);
    }

    public HnListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
