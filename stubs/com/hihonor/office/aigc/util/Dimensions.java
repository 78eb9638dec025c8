/* Stand-in for the office SDK's Dimensions (missing from the tree): dp to pixels and back by the display density. */
package com.hihonor.office.aigc.util;

import android.content.res.Resources;

public final class Dimensions {
    private Dimensions() {
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float px2dp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
