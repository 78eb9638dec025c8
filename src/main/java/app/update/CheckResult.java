/*
 * Holds the outcome of an update check: a result code and message fixed at construction, plus
 * optional details about an available package such as version, size, description, force flag,
 * name, download and icon links and an info type. The constructors chain toward the two that
 * assign fields, and only the result code and the two version strings have getters.
 */
package app.update;

public class CheckResult {

    private final int resultCode;

    private final String message;

    private String versionCode;

    private String versionName;

    private long apkSize;

    private String desc;

    private boolean force;

    private String appName;

    private String apkUrl;

    private String iconUrl;

    private int appInfoType;

    public CheckResult(int resultCode) {
        // Uses an empty message, leaving version and app fields null and numeric fields zero.
        this(resultCode, "");
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public CheckResult(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public CheckResult(int resultCode, String message, String versionCode, String versionName,
        long apkSize, String desc, boolean force) {
        // Delegates with appName, apkUrl and iconUrl null and appInfoType 0.
        this(resultCode, message, versionCode, versionName, apkSize, desc, force,
            null, null, null, 0);
    }

    public CheckResult(int resultCode, String message, String versionCode, String versionName,
        long apkSize, String desc, boolean force, String appName, String apkUrl, String iconUrl, int appInfoType) {
        this.resultCode = resultCode;
        this.message = message;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkSize = apkSize;
        this.desc = desc;
        this.force = force;
        this.appName = appName;
        this.apkUrl = apkUrl;
        this.iconUrl = iconUrl;
        this.appInfoType = appInfoType;
    }

    @Override
    public String toString() {
        // Prints under the label AppResponseInfo with every field, string values wrapped in single
        // quotes and null strings shown as null.
        return "AppResponseInfo{"
            + "resultCode=" + resultCode
            + ", message='" + message + '\''
            + ", versionCode='" + versionCode + '\''
            + ", versionName='" + versionName + '\''
            + ", apkSize=" + apkSize
            + ", desc='" + desc + '\''
            + ", force=" + force
            + ", appName='" + appName + '\''
            + ", apkUrl='" + apkUrl + '\''
            + ", iconUrl='" + iconUrl + '\''
            + ", appInfoType=" + appInfoType
            + '}';
    }
}
