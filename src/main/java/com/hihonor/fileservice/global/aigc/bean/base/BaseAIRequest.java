/*
 * Base for request beans that reads the caller's identity and tracking values from a Bundle once,
 * in the constructor; subclasses call super(bundle) and then read their own keys from the same
 * bundle. All fields are final, so a request cannot change after construction.
 */
package com.hihonor.fileservice.global.aigc.bean.base;

import android.os.Bundle;

import com.hihonor.fileservice.global.Utils.LogUtils;

public class BaseAIRequest {
    public static class BundleKey {
        /**
         * The unique id lives under the key "path", and toString masks it as a file path.
         */
        public static final String UNIQUE_ID = "path";
        public static final String TARGET_ID = "targetId";
        public static final String FILE_PATH = "filePath";
        public static final String CONVERSATION_ID = "conversationId";
        public static final String HISTORY_JSON = "history";
        public static final String FILE_LIST = "fileList";
    }

    private final String uniqueId;
    private final String appPackageName;
    private final long appVersionCode;
    private final long aarVersionCode;
    private final String userRequestId;
    private final String webViewId;

    public BaseAIRequest(Bundle bundle) {
        this.uniqueId = bundle.getString(BundleKey.UNIQUE_ID, "");
        this.appPackageName = bundle.getString("packageName", "");
        // Missing longs read as 0.
        this.appVersionCode = bundle.getLong("appVersionCode");
        this.aarVersionCode = bundle.getLong("aarVersionCode");
        // A missing key gives "0", so this is never null.
        this.userRequestId = String.valueOf(bundle.getLong("userRequestId"));
        // No default here, so webViewId is null when absent.
        this.webViewId = bundle.getString("webViewId");
    }

    public long getAarVersionCode() {
        return aarVersionCode;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserRequestId() {
        return userRequestId;
    }

    public String getWebViewId() {
        return webViewId;
    }

    @Override
    public String toString() {
        // Only the unique id is masked; the other values print as-is.
        return "BaseAIRequest: {path: " + LogUtils.encodeFilePathForPrivacyProtection(uniqueId) +
                "," +
                "packageName: " + appPackageName +
                "," +
                "appVersionCode: " + appVersionCode +
                "," +
                "aarVersionCode: " + aarVersionCode +
                "," +
                "webViewId: " + webViewId +
                "," +
                "userRequestId: " + userRequestId +
                "}";
    }
}
