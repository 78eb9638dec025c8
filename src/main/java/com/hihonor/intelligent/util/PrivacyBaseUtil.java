/*
 * Reports whether the user-experience setting is on by reading one secure system setting through
 * the context held by VoiceKitContext.
 */
package com.hihonor.intelligent.util;

import android.provider.Settings;

import com.hihonor.intelligent.voicekit.VoiceKitContext;

/**
 * privacy base util.
 *
 */
public class PrivacyBaseUtil {

    private static final String TAG = "PrivacyBaseUtil";

    private PrivacyBaseUtil() {
    }

    /**
     * 判断用户体验计划是否开启
     *
     * @return true：打开用户体验计划，false：关闭用户体验计划
     */
    public static boolean isUserExperienceEnabled() {
        int isInvolved = Settings.Secure.getInt(VoiceKitContext.getInstance().getContext().getContentResolver(),
                "user_experience_involved", 0);
        LogUtil.info(TAG, "user_experience_involved is %d" + isInvolved);
        // A missing setting reads as 0, and only exactly 1 counts as enabled.
        return isInvolved == 1;
    }


}
