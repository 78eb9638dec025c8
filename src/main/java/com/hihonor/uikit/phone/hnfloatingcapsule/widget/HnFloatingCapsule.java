package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.content.Context;

public class HnFloatingCapsule extends com.hihonor.uikit.hnfloatingcapsule.widget.HnFloatingCapsule {
    /**
     * the constructor
     *
     * @param context the page context
     */
    public HnFloatingCapsule(Context context) {
        // The whole capsule behaviour comes from the parent class.
        super(context);
    }

    /**
     * the constructor
     *
     * @param context the page context
     * @param type    the type of floating capsule
     */
    public HnFloatingCapsule(Context context, CapsuleType type) {
        // The capsule type is passed straight to the parent.
        super(context, type);
    }
}
