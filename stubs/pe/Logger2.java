/*
 * Stand-in for the intelligent kit log helper (outside code, not in the tree; named as its callers name it): writes to the
 * Android log under the caller's tag.
 */
package pe;

import android.util.Log;

public final class Logger2 {
    private Logger2() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
