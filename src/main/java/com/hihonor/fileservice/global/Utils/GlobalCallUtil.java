/*
 * Works out which host process this code runs in by comparing the process name, read once at class
 * load, against fixed names. From that it decides whether binding to the file service can be
 * skipped.
 */
package com.hihonor.fileservice.global.Utils;

import android.app.Application;
import android.text.TextUtils;

import com.dorbebex.docaikit.util.DeviceUtil;

public class GlobalCallUtil {
    public static final String NOTEPAD_PACKAGE_NAME = "com.hihonor.notepad";
    public static final String NOTEPAD_SHARE_ACTIVITY = "com.hihonor.notes.note.UnifyReceiveShareActivity";
    /**
     * Read once when the class loads, so every is*Business check compares against the process that
     * loaded this class.
     */
    private static final String CURRENT_PROCESS_NAME = Application.getProcessName();

    public static boolean isGlobalBusiness() {
        return TextUtils.equals(CURRENT_PROCESS_NAME, "com.hihonor.fileservice");
    }

    public static boolean isDemoBusiness() {
        return TextUtils.equals(CURRENT_PROCESS_NAME, "com.yozo.office.launcher.test:mind");
    }

    public static boolean isNoteBusiness() {
        return TextUtils.equals(CURRENT_PROCESS_NAME, "com.hihonor.notepad");
    }

    public static boolean isVoiceBusiness() {
        return TextUtils.equals(CURRENT_PROCESS_NAME, "com.hihonor.magicvoice");
    }

    public static boolean noNeedBindFileService() {
        // These two processes always get false. Anywhere else the result is true only when
        // DeviceUtil.getUdid returns a non-empty string; null or empty gives false.
        if (isVoiceBusiness() || isDemoBusiness()) {
            return false;
        }
        return !TextUtils.isEmpty(DeviceUtil.getUdid());
    }
}
