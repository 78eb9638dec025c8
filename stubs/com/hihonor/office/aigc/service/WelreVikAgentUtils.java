/* Stand-in for the office SDK's WelreVikAgentUtils (missing from the tree): keeps the version that the bound AIGC service reports, makes the random ids of requests and web views, answers the service's capability queries, links a card's web view id and makes the card's web view: the remote AIGC service is not available here, so it offers no agent, DeepSeek or document capability. */
package com.hihonor.office.aigc.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.constant.Constants;
import com.hihonor.office.aigc.web.JSAndroidInterface;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public final class WelreVikAgentUtils {
    // The version of this office AI module, as the usage reports send it.
    private static final long AAR_VERSION_CODE = 90003155L;

    private static volatile int sAigcServiceVersion;

    private WelreVikAgentUtils() {
    }

    public static void setAigcServiceVersion(int version) {
        sAigcServiceVersion = version;
    }

    /**
     * The file service's binder reports its version as text; a text that is no number leaves the service unavailable.
     */
    public static void setAigcServiceVersion(String version) {
        try {
            sAigcServiceVersion = Integer.parseInt(version.trim());
        } catch (NullPointerException | NumberFormatException e) {
            sAigcServiceVersion = 0;
        }
    }

    public static int getAigcServiceVersion() {
        return sAigcServiceVersion;
    }

    /**
     * A service is there once it has been bound and has reported its version.
     */
    public static boolean isAvailable() {
        return sAigcServiceVersion > 0;
    }

    /**
     * The agent interface is not offered by the service here.
     */
    public static boolean isAigcServiceWithAgent() {
        return false;
    }

    /**
     * A bound service without the agent interface is served through the old per-request calls.
     */
    public static boolean isOldAigcService() {
        return isAvailable() && !isAigcServiceWithAgent();
    }

    public static boolean isSupportDeepSeek() {
        return false;
    }

    public static boolean isSupportRAGDeepSeek() {
        return false;
    }

    /**
     * No agreement to the translation terms is stored here, so the caller asks for it.
     */
    public static boolean isTranslationAgreed() {
        return false;
    }

    public static int getDocCapability() {
        return 0;
    }

    public static long getAarVersionCode() {
        return AAR_VERSION_CODE;
    }

    /**
     * The installed version code of the package, or 0 when it is not installed.
     */
    public static long getAppVersionCode(String packageName) {
        try {
            return AigcApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0)
                    .getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    public static long randomRequestId() {
        return ThreadLocalRandom.current().nextLong(1L, Long.MAX_VALUE);
    }

    public static String randomWebViewId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The link of a card's web view: its id as the last path segment, so getWebViewIdFromUri gives it back.
     */
    public static String getUriByWebViewId(String webViewId) {
        return new Uri.Builder().scheme("aigc").authority("webview").appendPath(webViewId == null ? "" : webViewId)
                .build().toString();
    }

    public static String getWebViewIdFromUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        String webViewId = Uri.parse(uri).getLastPathSegment();
        return webViewId == null ? "" : webViewId;
    }

    /**
     * A card's web view: the assistant page for the file type and show mode, calling back into the bridge under the
     * name the bundled pages use.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static WebView createWebView(Context context, JSAndroidInterface bridge, String fileType, int showMode) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(bridge, "Android");
        webView.loadUrl(Constants.YOYO_URL + "?fileType=" + fileType + "&showMode=" + showMode);
        return webView;
    }
}
