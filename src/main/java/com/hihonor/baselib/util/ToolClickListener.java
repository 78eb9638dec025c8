/*
 * Reads the connected stylus model from a global setting via SettingsUtils and checks it against
 * three accepted model strings.
 */
package com.hihonor.baselib.util;

import android.content.Context;

public class ToolClickListener {

    public static String getPencilModelNumber(Context context) {
        return SettingsUtils.getGlobalString(context, "honor_bt_pencil_model_number");
    }

    public static boolean isMagicPencil3Connected(Context context) {
        if (context == null) {
            return false;
        }

        String pencilModelNumber = getPencilModelNumber(context);
        // The match is exact and case-sensitive, so a null or differently spelled setting gives
        // false.
        return "AD54s".equals(pencilModelNumber)
                || "Magic-Pencil 3".equals(pencilModelNumber)
                || "HONOR Magic-Pencil 3".equals(pencilModelNumber);
    }
}
