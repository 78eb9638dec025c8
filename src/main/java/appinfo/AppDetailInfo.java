/*
 * Holds the details of one installable package as a mutable bean: its identity, version, size,
 * download and icon addresses, update flags and an optional patch description. The copy method
 * gives each clone its own patch object, so the copy's patch can change without touching the
 * original's. Every other field is copied by value or shares the original's reference. Some fields
 * have only a setter or only a getter, and several appear only in the text form.
 */
package appinfo;

import app.update.util.Logger2;

/**
 * Implements Cloneable so that super.clone in clone can make a field-by-field copy instead of
 * throwing CloneNotSupportedException.
 */
public class AppDetailInfo implements Cloneable {
    /**
     * 包信息
     */
    private String pkgName;
    /**
     * 应用名称
     */
    private String appName;
    /**
     * 版本号(Int)
     */
    private String versionCode;
    /**
     * 版本号(String)
     */
    private String versionName;

    /**
     * 文件大小
     */
    private long apkSize;
    /**
     * 文件名称
     */
    private String apkName;
    /**
     * 应用图标名称
     */
    private String iconName;
    /**
     * 应用图标地址
     */
    private String iconAddr;
    /**
     * 应用包地址
     */
    private String apkAddr;
    /**
     * 是否强制更新
     */
    private String forced;
    /**
     * 是否需要更新
     */
    private String needUpdate;
    /**
     * 更新时间
     */
    private long updateTime;
    /**
     * 应用描述
     */
    private String desc;
    /**
     * 忽略版本号
     */
    private String ignoreVerCode;
    /**
     * 类型，默认 apk
     */
    private String contentType = "apk";

    /**
     * 是否需要告知用户新版的提示
     */
    private boolean warnForIcon = true;

    /**
     * 是否在应用市场中
     */
    private boolean inAppMarket;

    /**
     * No accessor in this class writes this field, so on an object built with the constructor
     * toString reports 0 for it.
     */
    private int appSourceType;
    /**
     * 自定义的下载来源
     */
    private int downloadType;

    private String appType;
    private String pkgChannel;
    private String subChannel;
    /**
     * Null when no patch is described. clone copies this object separately, and toString leaves it
     * out.
     */
    private DiffApkInfo patchInfo;

    private String appDetail;
    private String appExtra;
    private String pushData;
    private String marketParam;
    private boolean silentUpdate;
    private boolean silentUnsupported;
    private boolean showNotification;
    private boolean useLocalIcon;
    private int diffMode;

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setWarnForIcon(boolean warnForIcon) {
        this.warnForIcon = warnForIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Returns a copy whose patchInfo is a separate DiffApkInfo, so calling setPatchSize on the
     * copy's patch leaves the original's unchanged. All other object fields are shared references,
     * which is harmless for the String fields because strings cannot be changed.
     */
    @Override
    public AppDetailInfo clone() {
        AppDetailInfo cloneObj;
        try {
            // super.clone makes a shallow copy, so at this point both objects still point at the
            // same patchInfo.
            cloneObj = (AppDetailInfo) super.clone();
            // The patch is optional, so its copy is only made when one is present.
            if (patchInfo != null) {
                cloneObj.setPatchInfo(patchInfo.clone());
            }
        } catch (Throwable e) {
            Logger2.logError(this.getClass().getSimpleName(), "clone error");
            cloneObj = new AppDetailInfo();
        }
        return cloneObj;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getAppName() {
        return appName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setForced(String forced) {
        this.forced = forced;
    }

    public void setIconAddr(String iconAddr) {
        this.iconAddr = iconAddr;
    }

    public String getDesc() {
        return desc;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public String getForced() {
        return forced;
    }

    public String getIconAddr() {
        return iconAddr;
    }

    public void setPkgChannel(String pkgChannel) {
        this.pkgChannel = pkgChannel;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public DiffApkInfo getPatchInfo() {
        return patchInfo;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getPkgChannel() {
        return pkgChannel;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isInAppMarket() {
        return inAppMarket;
    }

    public boolean isWarnForIcon() {
        return warnForIcon;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setInAppMarket(boolean inAppMarket) {
        this.inAppMarket = inAppMarket;
    }

    public void setPatchInfo(DiffApkInfo patchInfo) {
        this.patchInfo = patchInfo;
    }

    public void setAppDetail(String appDetail) {
        this.appDetail = appDetail;
    }

    public void setAppExtra(String appExtra) {
        this.appExtra = appExtra;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public String getMarketParam() {
        return marketParam;
    }

    public void setSilentUpdate(boolean silentUpdate) {
        this.silentUpdate = silentUpdate;
    }

    /**
     * Reads the flag written by setSilentUpdate.
     */
    public boolean isSilentUpdating() {
        return silentUpdate;
    }

    public void setSilentUnsupported(boolean silentUnsupported) {
        this.silentUnsupported = silentUnsupported;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean isUseLocalIcon() {
        return useLocalIcon;
    }

    public void setDiffMode(int diffMode) {
        this.diffMode = diffMode;
    }

    /**
     * Covers the fields from pkgName through subChannel only. patchInfo and the fields declared
     * after it are not printed, and the label says AppInfo rather than the class name.
     */
    @Override
    public String toString() {
        return "AppInfo{" + "pkgName='" + pkgName + '\'' + ", appName='" + appName + '\'' + ", versionCode='"
                + versionCode + '\'' + ", versionName='" + versionName + '\'' + ", apkSize=" + apkSize + ", apkName='"
                + apkName + '\'' + ", iconName='" + iconName + '\'' + ", iconAddr='" + iconAddr + '\'' + ", apkAddr='"
                + apkAddr + '\'' + ", forced='" + forced + '\'' + ", needUpdate='" + needUpdate + '\''
                + ", updateTime=" + updateTime + ", desc='" + desc + '\'' + ", ignoreVerCode='" + ignoreVerCode + '\''
                + ", contentType='" + contentType + '\''
                + ", warnForIcon=" + warnForIcon + ", inAppMarket=" + inAppMarket + ", appSourceType=" + appSourceType
                + ", downloadType=" + downloadType
                + ", appType='" + appType + "'" + ", pkgChannel='" + pkgChannel + "', subChannel='" + subChannel + '\''
                + '}';
    }
}
