/*
 * Mutable record of one app's download and install task: its identity, download addresses,
 * signature, version, size and progress counters. Most fields are public, so callers may read or
 * write them directly or through the matching accessors. adID and sign are private and reachable
 * only through their accessors. In this document AppUpdateUtils fills a record through the
 * constructor, adds a signature when a private key is configured, and copies the values into the
 * download request.
 */
package com.hihonor.grayrelease.util.updator;

/**
 * App running status information for a specified package name
 */
public class AppInfo {
    /**
     * package name
     */
    public String packageName;
    /**
     * name
     */
    public String appName;
    /**
     * the download address
     */
    public String url;
    /**
     * current progress of the application
     */
    public int process;
    /**
     * the icon
     */
    public String apkIcon;
    /**
     * whether support mobile data network download
     */
    public boolean supportMobileNet;
    /**
     * download state code
     */
    public int status = -1;
    /**
     * the AD ID
     */
    private String adID;
    /**
     * the AD trace url
     */
    public String traceUrl;
    /**
     * download address signed data
     */
    private String sign;
    /**
     * version number
     */
    public long versionCode;
    /**
     * version name
     */
    public String versionName;
    /**
     * download channel
     */
    public String channel;
    /**
     * apk length(Unit byte)
     */
    public long apkSize;
    /**
     * extended information
     */
    public String extra;
    /**
     * download address
     */
    public String downloadUrl;
    /**
     * apk total downloaded length
     */
    public long totalLength;
    /**
     * the current downloaded length of the apk
     */
    public long currentOffset;
    /**
     * link to developer information
     */
    public String officialWebsiteUrl;

    /**
     * Only these four values are set here; numeric fields stay 0, the other strings null,
     * supportMobileNet false and status -1 until a setter or direct assignment changes them. url
     * and downloadUrl are separate fields, and only url is filled by the constructor.
     */
    public AppInfo(String appName, String packageName, String url, String adID) {
        this.appName = appName;
        this.packageName = packageName;
        this.url = url;
        this.adID = adID;
    }

    /**
     * adID has no public field, so this getter and setAdID are the only way to read or change it
     * from outside the class.
     */
    public String getAdID() {
        return adID;
    }

    public String getApkIcon() {
        return apkIcon;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return channel;
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getExtra() {
        return extra;
    }

    public String getOfficialWebsiteUrl() {
        return officialWebsiteUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * No range is enforced for process; setProcess stores any int, including negatives or values
     * above 100.
     */
    public int getProcess() {
        return process;
    }

    /**
     * Returns null unless setSign was called; AppUpdateUtils calls it only when a private key is
     * configured and signing does not throw, so null here means the request goes out unsigned.
     */
    public String getSign() {
        return sign;
    }

    /**
     * Stays at its initial -1 until setStatus is called; nothing in this class assigns another
     * value.
     */
    public int getStatus() {
        return status;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public String getTraceUrl() {
        return traceUrl;
    }

    public String getUrl() {
        return url;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isSupportMobileNet() {
        return supportMobileNet;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public void setApkIcon(String apkIcon) {
        this.apkIcon = apkIcon;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Neither this setter nor setTotalLength checks the offset against the total, so currentOffset
     * can exceed totalLength if callers pass such values.
     */
    public void setCurrentOffset(long currentOffset) {
        this.currentOffset = currentOffset;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOfficialWebsiteUrl(String officialWebsiteUrl) {
        this.officialWebsiteUrl = officialWebsiteUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupportMobileNet(boolean supportMobileNet) {
        this.supportMobileNet = supportMobileNet;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public void setTraceUrl(String traceUrl) {
        this.traceUrl = traceUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
