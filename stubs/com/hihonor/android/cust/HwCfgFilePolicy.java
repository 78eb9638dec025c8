/* Stand-in for the device's customization file policy (outside code, not served): the device's carrier and region customization layers are not present, so there are no policy directories and no downloaded config files. */
package com.hihonor.android.cust;

import java.util.Map;

public class HwCfgFilePolicy {
    private HwCfgFilePolicy() {
    }

    public static String[] getCfgPolicyDir(int type) {
        return new String[0];
    }

    public static String[] getDownloadCfgFile(String relativePath, String fileName) {
        return new String[0];
    }

    /**
     * The customization config file at this path, read into a map of its sections; the device has no
     * customization layers (see getCfgPolicyDir), so no file is found and the answer is null.
     */
    public static Map<String, Object> getFileConfig(String relativePath) {
        return null;
    }

    /** The customization file at this path of the given layer type; there are no layers (see getCfgPolicyDir): null. */
    public static java.io.File getCfgFile(String relativePath, int type) {
        return null;
    }
}
