/*
 * Reports whether the keyguard is locked, but only after confirming the caller holds a specific
 * permission. A null context or a missing permission each yield false with a warning, so false
 * does not prove the screen is unlocked.
 */
package com.hihonor.intelligent.voicesdk.adapter;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class KeyguardUtil {

    private static final String TAG = "KeyguardUtil";

    /**
     * 杂志解锁权限校验失败描述
     */
    private static final String PERMISSION_CHECK_FAIL_STR = "no magazine unlock permission.";

    private KeyguardUtil() {

    }

    /**
     * Returns false for a null context instead of throwing; otherwise compares the self-permission
     * result with PERMISSION_GRANTED.
     */
    private static boolean checkMagazineUnlockPermission(Context context) {
        if (context == null) {
            return false;
        } else {
            return context
                    .checkSelfPermission
                        ("com.android.hihonor.magazineunlock.permission.READ") == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean isKeyguardLocked(Context cx) {
        if (cx == null) {
            LogUtil.warning(TAG, "context is null");
            return false;
        }
        if (!checkMagazineUnlockPermission(cx)) {
            LogUtil.warning(TAG, PERMISSION_CHECK_FAIL_STR);
            return false;
        }
        KeyguardManager kcm = cx.getSystemService(KeyguardManager.class);
        return kcm != null && kcm.isKeyguardLocked();
    }

}
