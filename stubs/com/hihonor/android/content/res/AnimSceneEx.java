/* Stand-in for the device's animation scene store (outside code, not served): the device's scene resources do not exist here, so no scene parameter is found. */
package com.hihonor.android.content.res;

import android.content.Context;

public class AnimSceneEx {
    private AnimSceneEx() {
    }

    public static Object getParameter(Context context, String scene, String target, String animator, String param,
            int type) {
        return null;
    }
}
