/*
 * Calls a named method on the content provider found by URI and returns its Bundle. It returns
 * null when no provider matches or the call throws.
 */
package notes.widget;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class ContentProviderUtils {
    private static final String TAG = "ContentProviderUtils";

    /**
     * 调用ContentProvider的方法
     * @param context 上下文
     * @param uriString ContentProvider的URI字符串
     * @param method 要调用的方法名
     * @param bundle 传递的参数
     * @return 返回的Bundle结果，如果调用失败则返回null
     */
    public static Bundle callProvider(Context context, String uriString, String method, Bundle bundle) {
        ContentProviderClient client = null;
        Bundle result = null;
        try {
            // acquireContentProviderClient returns null when no provider serves the URI, and
            // result then stays null.
            client = context.getContentResolver()
                    .acquireContentProviderClient(Uri.parse(uriString));
            if (client != null) {
                // An empty string is passed as the call's arg; all input goes in the Bundle.
                result = client.call(method, "", bundle);
            }
        } catch (Exception e) {
            // Every exception is swallowed, and the log text names the launcher whatever URI was
            // used.
            Log.e(TAG, "call add note to launcher provider failed.");
        } finally {
            // Closing in finally releases the client whether the call succeeded or threw.
            if (client != null) {
                client.close();
            }
        }
        return result;
    }
}
