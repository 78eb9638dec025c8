/*
 * Carries the common parameters of a service request: a path-like unique id, package name, app and
 * library version codes, a request id and a WebView id. The setters fill these fields, and
 * toBundle or toMultiModeBundle packs them into a new Bundle for the service call. toString logs
 * the path through LogUtils.encodeFilePath rather than in plain form. BundleKey names extra bundle
 * entries that this class does not write itself.
 */
package com.hihonor.office.aigc.service.bean.base;

import android.os.Bundle;

import com.hihonor.office.aigc.util.LogUtils;

/**
 * 请求模型，封装调用服务接口需要传递的参数
 */
public class BaseAIRequest {
    /**
     * String fields start as "", so the bundles never carry null for them unless a setter passes
     * null.
     */
    private String uniqueId = "";
    private String packageName = "";
    private long appVersionCode;
    private long aarVersionCode;
    private long userRequestId;
    private String webViewId = "";

    public long getAarVersionCode() {
        return aarVersionCode;
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public long getUserRequestId() {
        return userRequestId;
    }

    public String getWebViewId() {
        return webViewId;
    }

    public void setAarVersionCode(long aarVersionCode) {
        this.aarVersionCode = aarVersionCode;
    }

    public void setAppVersionCode(long appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUserRequestId(long userRequestId) {
        this.userRequestId = userRequestId;
    }

    public void setWebViewId(String webViewId) {
        this.webViewId = webViewId;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The unique id is sent under the key "path", not "uniqueId".
        bundle.putString("path", uniqueId);
        bundle.putString("packageName", packageName);
        bundle.putLong("appVersionCode", appVersionCode);
        bundle.putLong("aarVersionCode", aarVersionCode);
        bundle.putLong("userRequestId", userRequestId);
        bundle.putString("webViewId", webViewId);
        return bundle;
    }

    /**
     * 转bundle
     * @return bundle
     */
    public Bundle toMultiModeBundle() {
        // Writes exactly the same six entries as toBundle.
        Bundle bundle = new Bundle();
        bundle.putString("path", uniqueId);
        bundle.putString("packageName", packageName);
        bundle.putLong("appVersionCode", appVersionCode);
        bundle.putLong("aarVersionCode", aarVersionCode);
        bundle.putLong("userRequestId", userRequestId);
        bundle.putString("webViewId", webViewId);
        return bundle;
    }

    @Override
    public String toString() {
        // The path is passed through LogUtils.encodeFilePath before it reaches log output.
        return "BaseAIRequest: {" + "path: "
                + LogUtils.encodeFilePath(uniqueId)
                + "," + "packageName: " + packageName + "," + "appVersionCode: "
                + appVersionCode + "," + "aarVersionCode: " + aarVersionCode + ","
                + "webViewId: " + webViewId + "," + "requestId: " + userRequestId + "}";
    }

    /**
     * Names for extra bundle entries beyond the six base entries this class writes.
     */
    public static class BundleKey {
        public static final String FILE_URI_LIST = "fileUriList";
        public static final String FILE_LIST = "fileList";
        public static final String FILE_PATH = "filePath";
        public static final String SYS_LANGUAGE = "sysLanguage";
        public static final String DST_LANGUAGE = "dstLanguage";
        public static final String CONVERSATION_ID = "conversationId";
        public static final String HISTORY_JSON = "history";
        public static final String TARGET_ID = "targetId";
    }
}
