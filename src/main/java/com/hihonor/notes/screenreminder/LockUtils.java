package com.hihonor.notes.screenreminder;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.Optional;

public class LockUtils {
    /**
     * Message codes sent to the handler given to BallFrameView.
     */
    public static final int MSG_STOP_SUCESS = 1;
    public static final int MSG_LOCK_SUCESS = 2;
    private static final String TAG = LockUtils.class.getSimpleName();

    private LockUtils() {
    }

    /**
     * Wrapper for {@link Display#getRealSize(Point)}
     *
     * @param context context used to query the display
     * @return the real screen size matching the current orientation, or empty if context is null
     */
    public static Optional<Point> getRealSizePoint(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        Point point = new Point();
        // Throws NullPointerException if the context yields no WindowManager.
        WindowManager wm = context.getSystemService(WindowManager.class);
        Display dis = wm.getDefaultDisplay();
        dis.getRealSize(point);
        int orientation = context.getResources().getConfiguration().orientation;

        // Swap width and height so that they match the current orientation.
        if (orientation == Configuration.ORIENTATION_PORTRAIT && point.x > point.y
                || orientation == Configuration.ORIENTATION_LANDSCAPE && point.y > point.x) {
            int temp = point.x;
            point.x = point.y;
            point.y = temp;
        }
        return Optional.of(point);
    }

    /**
     * Wrapper for {@link Display#getRealSize(Point)}
     *
     * @param context context used to query the display
     * @return the real screen size matching the current orientation, or empty if context is null
     */
    public static Optional<Point> getScreenPoint(Context context) {
        // Same result as getRealSizePoint; the null check is repeated there.
        if (context == null) {
            return Optional.empty();
        }
        return getRealSizePoint(context);
    }

    /**
     * Check if the screen is locked
     *
     * @param context context used to get the keyguard service
     * @return True if the screen is locked
     */
    public static boolean isKeyguardLocked(Context context) {
        if (context == null) {
            Log.e(TAG, "isKeyguardLocked: invalid paramter");
            return false;
        }
        Object object = context.getSystemService(Context.KEYGUARD_SERVICE);
        // Returns false when the service is missing or of another type, so callers treat that as
        // unlocked.
        return (object instanceof KeyguardManager)
                && ((KeyguardManager) object).isKeyguardLocked();
    }

    /**
     * Intent extra keys; the string values must stay as they are to match existing senders and
     * readers.
     */
    public static class NotiIntent {
        public static final String UUID = "alertUUID";

        public static final String TYPE = "type";

        public static final String NOTIFYID = "notifidationId";

        public static final String CONTENT = "content";

        public static final String BODY = "body";

        public static final String NOTEPADALERT = "notePadAlert";
    }
}
