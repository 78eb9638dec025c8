package app.update.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows the update SDK's result messages as short toasts.
 */
public class ToastUtils {
    private ToastUtils() {
    }

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
