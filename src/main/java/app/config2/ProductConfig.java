/*
 * Exposes a public constant default code, which the static initializer sets to 0.
 */
package app.config2;

import com.hihonor.android.app.GtaPkgNameConstant;

public class ProductConfig {
    public static final int defaultCode;

    static {
        defaultCode = 0;
        String vendorLower = GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER;
    }
}
