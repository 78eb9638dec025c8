/*
 * Describes one patch by its path, size, and source and target version codes. Only the size has
 * accessors here, and the copy method gives an independent object.
 */
package appinfo;

import app.update.util.Logger2;

public class DiffApkInfo implements Cloneable {

    private String  patchPath;
    private long    patchSize;
    private String  sourceVersionCode;
    private String  targetVersionCode;

    @Override
    public DiffApkInfo clone() {
        DiffApkInfo cloneObj;
        try {
            // Every field is a String or a long, so this shallow copy shares nothing that can be
            // changed.
            cloneObj = (DiffApkInfo) super.clone();
        } catch (Throwable e) {
            Logger2.logError(this.getClass().getSimpleName(), "clone error");
            cloneObj = new DiffApkInfo();
        }
        return cloneObj;
    }

    public long getPatchSize() {
        return patchSize;
    }

    @Override
    public String toString() {
        return "AppPatchInfo{" + "patchPath='" + patchPath + '\'' + ", patchSize=" + patchSize
                + ", sourceVersionCode='" + sourceVersionCode + '\'' + ", targetVersionCode='" + targetVersionCode + '\''
                + '}';
    }

    public void setPatchSize(long patchSize) {
        this.patchSize = patchSize;
    }
}
