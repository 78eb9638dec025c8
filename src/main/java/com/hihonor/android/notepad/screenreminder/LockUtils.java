/*
 * Shared constants for time spans, a message code and string keys, plus a static check of whether
 * the keyguard is currently locked.
 */
package com.hihonor.android.notepad.screenreminder;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

/**
 * 公共工具类.
 */
public class LockUtils {
    public static final int ONE_HOUR = 1;
    public static final int TEN_MINUTES = 10;
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3600000.
     */
    public static final long AN_HOUR = 3600000;
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000, which fits easily in an int.
     */
    public static final int TEN_MINUTES_MILL = 10 * 60 * 1000;
    public static final int MSG_LOCK_SUCESS = 2;
    private static final String TAG = "LockUtils";

    private LockUtils() {
    }

    public static class NotiIntent {
        public static final String NOTIFYID = "notifidationId";
        public static final String CONTENT = "content";
        public static final String TYPE = "type";
        public static final String UUID = "alertUUID";
        public static final String NOTEPADALERT = "notePadAlert";
        public static final String BODY = "body";
    }

    /**
     * 查询是否锁屏状态.
     *
     * @return 是否锁屏状态
     */
    public static boolean isKeyguardLocked(Context context) {
        // A null context is reported as not locked rather than throwing.
        if (null == context) {
            Log.e(TAG, "isKeyguardLocked: invalid paramter");
            return false;
        }
        // If the service lookup returns null or an unexpected type, the instanceof check fails and
        // the method answers false.
        Object keyguardService = context.getSystemService(Context.KEYGUARD_SERVICE);
        return (keyguardService instanceof KeyguardManager) ?
            ((KeyguardManager) keyguardService).isKeyguardLocked() : false;
    }
}
