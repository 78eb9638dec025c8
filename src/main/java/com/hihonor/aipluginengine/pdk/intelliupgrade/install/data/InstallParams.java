/*
 * Holds the settings for one APK install: the file's path and name, the target package, an install
 * mode and a flag for keeping the process. The nested Builder collects values, and build copies
 * them into a new instance. The instance stays mutable through its setters after it is built, so a
 * shared instance can change later.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.install.data;

public class InstallParams {
    private String apkName;
    private String apkPath;
    private int installMode;
    private boolean isProcessKept;
    private String packageName;

    /**
     * Copies the builder's fields at construction time, so later builder calls do not affect this
     * instance. Builder fields that were never set arrive as null, 0 or false.
     */
    public InstallParams(Builder builder) {
        this.apkPath = builder.apkPath;
        this.apkName = builder.apkName;
        this.packageName = builder.packageName;
        this.installMode = builder.installMode;
        this.isProcessKept = builder.isProcessKept;
    }

    public String getApkName() {
        return this.apkName;
    }

    public String getApkPath() {
        return this.apkPath;
    }

    public int getInstallMode() {
        return this.installMode;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public boolean isProcessKept() {
        return this.isProcessKept;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setInstallMode(int installMode) {
        this.installMode = installMode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProcessKept(boolean isProcessKept) {
        this.isProcessKept = isProcessKept;
    }

    /**
     * Each setter returns the same builder so calls can be chained. One builder can build several
     * instances, and each one captures the builder's state at that moment.
     */
    public static class Builder {
        private String apkName;
        private String apkPath;
        private int installMode;
        private boolean isProcessKept;
        private String packageName;

        public Builder setInstallMode(int installMode) {
            this.installMode = installMode;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setProcessKept(boolean isProcessKept) {
            this.isProcessKept = isProcessKept;
            return this;
        }

        public Builder setApkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        public Builder setApkPath(String apkPath) {
            this.apkPath = apkPath;
            return this;
        }

        public InstallParams build() {
            return new InstallParams(this);
        }
    }
}
