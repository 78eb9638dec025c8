/*
 * Reads and writes two SharedPreferences files through the application context. One holds the
 * voice-to-text agreement switch and the chosen ASR engine id. The other, "common", holds per-key
 * timestamps that EventReporter uses to space error reports two hours apart, each stored under
 * "doc_error_code_" plus the caller's error type.
 */
package app.voice.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.pelrivex.asr.entity.AsrItem;

import app.qualanex.VoiceLogger;

public class PreferenceUtil2 {
    private static final String PREFERENCE_NAME = "ASR_TRANSLATE_POP_WINDOW_SP";
    // sp中字段名称
    private static final String KEY_ASR_CLICKED_POP_WINDOW = "NEW_ASR_CLICKED_POP_WINDOW_KEY";
    private static final String ASR_SWITCH = "voice_to_text_agreement_switch";
    private static final String PREFERENCE_ERROR_REPORT = "common";
    private static final String KEY_LAST_SYNC_ERROR_CODE = "doc_error_code_";

    public static SharedPreferences getPreferences(Context context) {
        Context appContext = context.getApplicationContext();
        // Callers treat a null result as no storage and fall back to -1, to false or to no write.
        if (appContext == null) {
            return null;
        }
        return appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 关闭语音转文字协议开关
     *
     * @param context 上下文
     */
    public static void clearAgreementSwitch(Context context) {
        SharedPreferences preference = getPreferences(context);
        if (preference == null) {
            return;
        }
        SharedPreferences.Editor editor = preference.edit();
        if (editor == null) {
            return;
        }
        editor.putBoolean(ASR_SWITCH, false);
        editor.apply();
    }

    public static void setLastSyncErrorCodeTime(Context context, String errorType) {
        SharedPreferences preference = null;
        Context appContext = context.getApplicationContext().getApplicationContext();
        if (appContext != null) {
            preference = appContext.getSharedPreferences(
                    PREFERENCE_ERROR_REPORT, Context.MODE_PRIVATE);
        }
        if (preference != null) {
            // apply() updates the in-memory value at once and writes to disk in the background, so
            // a read straight after sees the new time.
            preference.edit().putLong(KEY_LAST_SYNC_ERROR_CODE + errorType,
                    System.currentTimeMillis()).apply();
        } else {
            VoiceLogger.logError("PreferenceUtil", "setLastSyncErrorCodeTime preference is null ");
        }
    }

    public static int getAsrClickedId(Context context) {
        SharedPreferences preference = getPreferences(context);
        if (preference == null) {
            return -1;
        }

        // Falls back to AsrItem's default id when nothing is stored, and a stored 1 is also
        // replaced by that default: 1 returns getAsrDefaultId and 3 returns 3.
        int asrEngineId = preference.getInt(KEY_ASR_CLICKED_POP_WINDOW, AsrItem.getAsrDefaultId(context));
        // 编号为1时改用默认编号
        return asrEngineId == 1 ?
                AsrItem.getAsrDefaultId(context) : asrEngineId;
    }

    public static boolean isAgreementAccepted(Context context) {
        SharedPreferences preference = getPreferences(context);
        if (preference == null) {
            return false;
        }
        // Defaults to true, so the agreement counts as accepted until clearAgreementSwitch writes
        // false.
        return preference.getBoolean(ASR_SWITCH, true);
    }

    public static long getLastSyncErrorCodeTime(Context context, String errorType) {
        SharedPreferences preference = null;
        Context appContext = context.getApplicationContext().getApplicationContext();
        if (appContext != null) {
            preference = appContext.getSharedPreferences(
                    PREFERENCE_ERROR_REPORT, Context.MODE_PRIVATE);
        }
        if (preference != null) {
            // Returns 0 for a key that was never written, which lets the first report of any error
            // type pass the two-hour check.
            return preference.getLong(KEY_LAST_SYNC_ERROR_CODE + errorType, 0);
        } else {
            VoiceLogger.logError("PreferenceUtil", "getLastSyncErrorCodeTime preference is null ");
        }
        return 0;
    }

}
