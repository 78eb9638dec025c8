/*
 * Thin wrappers over android.util.Log that put SearchKit_1_ in front of each tag and a colon in
 * front of each message.
 */
package app.util2;

import android.util.Log;

public class SearchLog {
    public static void logWarn(String tag, String msg){
        Log.w("SearchKit_1_" + tag, ": " + msg);
    }
    public static void logError(String tag, String msg){
        Log.e("SearchKit_1_" + tag, ": " + msg);
    }

    public static void logInfo(String tag, String msg){
        Log.i("SearchKit_1_" + tag, ": " + msg);
    }
}
