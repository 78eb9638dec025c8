/* Stand-in for the device's GtaPkgNameConstant (outside code, not served): the vendor name that the app's own package names carry, and the system apps' packages formed from it. */
package com.hihonor.android.app;

public class GtaPkgNameConstant {
    public static final String GTA_PRODUCT_VENDOR_LOWER = "hihonor";

    public static final String GTA_PACKAGE_NAME_BROWSER = "com." + GTA_PRODUCT_VENDOR_LOWER + ".browser";

    public static final String GTA_PACKAGE_NAME_VASSITANT = "com." + GTA_PRODUCT_VENDOR_LOWER + ".vassistant";
}
