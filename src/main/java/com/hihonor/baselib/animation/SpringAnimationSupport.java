package com.hihonor.baselib.animation;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the spring (card) transitions can run: they need the system animations, which the user
 * can switch off with the animator duration scale.
 */
public class SpringAnimationSupport {
    private SpringAnimationSupport() {
    }

    public static boolean isSpringAnimationSupported(Context context) {
        if (context == null) {
            return false;
        }
        float scale = Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
        return scale > 0.0f;
    }
}
