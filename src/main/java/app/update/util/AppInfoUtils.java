package app.update.util;

import android.content.Context;
import android.text.format.Formatter;

import appinfo.AppDetailInfo;
import appinfo.DiffApkInfo;

/**
 * Reads what the update dialogs show from the market's app details: whether the update is forced
 * ("Y") and how much is downloaded (the patch when the market offers one, else the whole apk).
 */
public class AppInfoUtils {
    private AppInfoUtils() {
    }

    public static boolean isForceUpdate(AppDetailInfo appInfo) {
        return appInfo != null && "Y".equals(appInfo.getForced());
    }

    public static long getDownloadSize(AppDetailInfo appInfo) {
        if (appInfo == null) {
            return 0L;
        }
        DiffApkInfo patch = appInfo.getPatchInfo();
        if (patch != null && patch.getPatchSize() > 0) {
            return patch.getPatchSize();
        }
        return appInfo.getApkSize();
    }

    public static String getAppSizeText(Context context, AppDetailInfo appInfo) {
        return Formatter.formatFileSize(context, getDownloadSize(appInfo));
    }
}
