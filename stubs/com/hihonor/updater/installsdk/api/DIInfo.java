/* Stand-in for the updater install SDK's download-install request (outside code, not served): what the install service is asked to fetch and install. */
package com.hihonor.updater.installsdk.api;

/**
 * Describes one download-install request, set only through the nested Builder, which writes into
 * one private instance; build returns that same instance, so later setter calls still change it,
 * and only the package name has a getter.
 */
public class DIInfo {
    private String packageName;

    private String downloadUrl;

    private String appName;

    private String sign;

    private boolean supportMobileNet;

    private boolean hideNotice;

    private String adID;

    private String traceUrl;

    private long versionCode;

    private String versionName;

    private long apkSize;

    private String extra;

    private DIInfo() {
    }

    public String getPackageName() {
        return packageName;
    }

    public static class Builder {
        private final DIInfo info = new DIInfo();

        public Builder(String packageName) {
            info.packageName = packageName;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            info.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setAppName(String appName) {
            info.appName = appName;
            return this;
        }

        public Builder setSign(String sign) {
            info.sign = sign;
            return this;
        }

        public Builder setSupportMobileNet(boolean supportMobileNet) {
            info.supportMobileNet = supportMobileNet;
            return this;
        }

        public Builder setHideNotice(boolean hideNotice) {
            info.hideNotice = hideNotice;
            return this;
        }

        public Builder setAdID(String adID) {
            info.adID = adID;
            return this;
        }

        public Builder setTraceUrl(String traceUrl) {
            info.traceUrl = traceUrl;
            return this;
        }

        public Builder setVersionCode(long versionCode) {
            info.versionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            info.versionName = versionName;
            return this;
        }

        public Builder setApkSize(long apkSize) {
            info.apkSize = apkSize;
            return this;
        }

        public Builder setExtra(String extra) {
            info.extra = extra;
            return this;
        }

        public DIInfo build() {
            return info;
        }
    }
}
