package com.hihonor.uikit.phone.hndragshadowbuilder.widget;

import android.content.Context;
import android.view.View;

/**
 * drag shadow builder.
 */
public class HnDragShadowBuilder extends com.hihonor.uikit.hndragshadowbuilder.widget.HnDragShadowBuilder {
    /**
     * constructor.
     *
     * @param context context
     * @param view    view accepting drag
     * @param touchX  translation x of touch point
     * @param touchY  translation y of touch point
     */
    public HnDragShadowBuilder(Context context, View view, int touchX, int touchY) {
        // All sizing and drawing of the shadow is inherited; this subclass only passes the touch
        // offset through unchanged.
        super(context, view, touchX, touchY);
    }
}
