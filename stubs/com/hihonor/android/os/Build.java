/* Stand-in for the device's Build extension (outside code, not served): the device OS layer's API level; this build runs on no such layer, so it is 0, and it holds no device unique id (getUDID answers null: not available). */
package com.hihonor.android.os;

public class Build {
    public static class VERSION {
        public static final int MAGIC_SDK_INT = 0;
    }

    /** The device unique id; not available without the device OS layer. */
    public static String getUDID() {
        return null;
    }
}
