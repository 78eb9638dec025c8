package com.hihonor.notes.note.view;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.hnbubble.widget.HnBubbleView;

/**
 * The bubble of the add-note menus: the UI kit's bubble view, inflated from the menu layouts.
 */
public class WrapHnBubbleView extends HnBubbleView {
    public WrapHnBubbleView(Context context) {
        super(context);
    }

    public WrapHnBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapHnBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
