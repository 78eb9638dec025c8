/*
 * Opens web links from the app and answers the device and package checks that decide how they
 * open. launchUrl builds a VIEW intent. On devices whose region property reads CN, and outside
 * windows cast mode, setDefaultPackageIntent may pin that intent to one of two browser packages
 * when the system would otherwise show its chooser; isPackageInfoExist and isAppExist gate that
 * choice. The intent then goes to a plain startActivity in cast mode, or else to a freeform-window
 * start through ActivityManagerEx. Start failures are logged and swallowed, so callers get no
 * signal that nothing opened.
 */
package com.hihonor.office.aigc.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.android.os.SystemPropertiesEx;

import java.lang.reflect.Method;

public class SpanUtils {

    /**
     * Returned by findPrefix for http, https and rtsp links; UNKNOWN_INDEX covers every other
     * non-null string.
     */
    public static final int BROWSER_INDEX = 1;

    public static final int UNKNOWN_INDEX = -1;

    public static final String BROWSER_PREFIX_HTTP = "http://";

    public static final String BROWSER_PREFIX_HTTPS = "https://";

    public static final String BROWSER_PREFIX_RTSP = "rtsp://";

    // freeform（小窗）窗口模式
    public static final int HN_MULTI_WINDOWING_MODE_FREEFORM = 102;

    private static final String TAG = "SpanUtils";

    // 浏览器包名
    public static final String HONOR_BROWSER_PACKAGE = "com.hihonor.baidu.browser";

    /**
     * Package of the system chooser activity; when resolveActivity lands here, no default browser
     * has been chosen.
     */
    public static final String RESOLVER_ACTIVITY_PACKAGE_NAME = "com.hihonor.android.internal.app";

    /**
     * 根据协议判断
     * 1. null返回0
     * 2. 支持浏览器的协议返回BROWSER_INDEX
     * 3. 其他返回UNKNOWN_INDEX
     *
     * @param url 链接
     * @return 索引号
     */
    public static int findPrefix(String url) {
        // Null yields 0, which equals neither BROWSER_INDEX nor UNKNOWN_INDEX, so callers can tell
        // a missing link from an unsupported scheme.
        if (url == null) {
            return 0;
        }

        if (url.startsWith(BROWSER_PREFIX_HTTP)
                || url.startsWith(BROWSER_PREFIX_HTTPS)
                || url.startsWith(BROWSER_PREFIX_RTSP)) {
            return BROWSER_INDEX;
        }
        return UNKNOWN_INDEX;
    }

    public static boolean getIsChinaVersion() {
        // An absent property defaults to the empty string, so only a region equal to CN, in any
        // letter case, gives true.
        String strCountry = SystemPropertiesEx.get("ro.product.locale.region", "");
        return "CN".equalsIgnoreCase(strCountry);
    }

    public static boolean isAppExist(Context context, String aimPackageName) {
        if (context == null) {
            return false;
        }

        boolean appExist = false;
        try {
            // GET_UNINSTALLED_PACKAGES lets the lookup see packages the system still knows about.
            // The result is the enabled flag, so an installed but disabled app gives false.
            appExist = context.getPackageManager().getApplicationInfo(aimPackageName, PackageManager.GET_UNINSTALLED_PACKAGES).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, aimPackageName + " is not exist!");
        }
        LogUtils.debug(TAG, aimPackageName + " result = " + appExist);
        return appExist;
    }

    public static boolean isInWindowsCastMode() {
        boolean ret = false;
        try {
            Class<?> hwPcManagerClass = Class.forName("com.hihonor.android.pc.HwPCManagerEx");
            Method method = hwPcManagerClass.getMethod("isInWindowsCastMode");
            // Called reflectively so this class still works where HwPCManagerEx cannot be loaded;
            // any failure, including a missing class or method, leaves the result false.
            ret = (Boolean) method.invoke(null); // Static method, so pass null as first argument
        } catch (Exception e) {
            LogUtils.error(TAG, "get HwPCManagerEx.isInWindowsCastMode() Method Exception");
        }
        return ret;
    }

    public static boolean isOnlyBlank(String orinText) {
        // Null and empty text count as blank. Only space, tab, CR and LF are skipped, so any other
        // character, such as a non-breaking space, returns false.
        if (!TextUtils.isEmpty(orinText)) {
            for (char tempChar : orinText.toCharArray()) {
                if (tempChar != ' ' && tempChar != '\t'
                        && tempChar != '\r' && tempChar != '\n') {
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean isPackageInfoExist(Context context, String aimPackageName) {

        if (context == null) {
            LogUtils.error(TAG, "isPackageInfoExist context == null");
            return false;
        }

        boolean packageInfoExist = false;
        try {
            // Flag 0 asks only whether the package is known; unlike isAppExist, this ignores
            // whether the app is enabled.
            context.getPackageManager().getPackageInfo(aimPackageName, 0);
            packageInfoExist = true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "isPackageInfoExist " + aimPackageName + " is not exist!");
        }
        LogUtils.debug(TAG, "isPackageInfoExist " + aimPackageName + " result = " + packageInfoExist);
        return packageInfoExist;
    }

    /**
     * 启动浏览器
     *
     * @param url     链接
     * @param context 上下文
     */
    public static void launchUrl(String url, Context context) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tags the request with this app's package name so the receiving browser can identify the
        // caller.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());

        // Browser pinning happens only for the CN region and only outside cast mode; elsewhere the
        // system resolves the intent itself.
        if (getIsChinaVersion()) {
            if (!isInWindowsCastMode()) {
                intent = setDefaultPackageIntent(context, intent);
            }
        }

        // Cast mode is queried again here: in it the intent starts normally, otherwise it opens in
        // a freeform window.
        if (isInWindowsCastMode()) {
            safeStartActivity(context, intent);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            startWindowActivitySafety(context, intent);
        }
    }

    /**
     * Only ActivityNotFoundException is caught; any other exception from startActivity reaches the
     * caller.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * Returns the same intent object it was given, possibly changed by setPackage; it never builds
     * a new one.
     */
    public static Intent setDefaultPackageIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return intent;
        } else {
            // 检查resolveinfo是否为com.hihonor.android.internal.app，若不是，表示用户设置了默认启动浏览器
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // A resolved activity outside the chooser package means a default handler exists, so
            // the intent goes back untouched. A null resolveInfo or activityInfo falls through to
            // pinning.
            if (resolveInfo != null) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null
                        && !RESOLVER_ACTIVITY_PACKAGE_NAME.equalsIgnoreCase(activityInfo.packageName)) {
                    return intent;
                }
            }
            // 检查FIX_BROWSER_PACKAGE浏览器是否已安装并启用，若是，启动FIX_BROWSER_PACKAGE浏览器
            String fixBrowserPackage = GtaPkgNameConstant.GTA_PACKAGE_NAME_BROWSER;
            // Both checks must pass: the package must be known to the system and also be enabled.
            if (isPackageInfoExist(context, fixBrowserPackage) && isAppExist(context, fixBrowserPackage)) {
                intent.setPackage(fixBrowserPackage);
                LogUtils.info(TAG, "launch to browser in fix browser.");

            }
            // 检查HONOR_BROWSER_PACKAGE浏览器是否已安装并启用，若是，启动HONOR_BROWSER_PACKAGE浏览器
            if (isPackageInfoExist(context, HONOR_BROWSER_PACKAGE) && isAppExist(context, HONOR_BROWSER_PACKAGE)) {
                intent.setPackage(HONOR_BROWSER_PACKAGE);
                LogUtils.info(TAG, "launch to browser in fix HONOR_BROWSER.");

            }

            return intent;
        }
    }

    /**
     * Null arguments are only logged. ActivityNotFoundException and SecurityException are
     * swallowed, and anything else propagates.
     */
    public static void startWindowActivitySafety(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtils.error(TAG, "startWindowActivitySafety context or intent is null ");
        } else {
            try {
                // 以freeform的方式打开浏览器
                ActivityManagerEx.startActivityOneStep(context, intent, HN_MULTI_WINDOWING_MODE_FREEFORM);
            } catch (ActivityNotFoundException activityNotFoundException) {
                LogUtils.error(TAG, " startWindowActivitySafety ActivityNotFoundException ");
            } catch (SecurityException se) {
                LogUtils.error(TAG, " startWindowActivitySafety SecurityException ");
            }
        }
    }
}
