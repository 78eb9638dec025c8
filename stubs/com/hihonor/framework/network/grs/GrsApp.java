/* Stand-in for the device framework's GRS GrsApp (outside code, not served): the country the device is issued for,
 * here the region of the default locale (upper case), or "" without one. */
package com.hihonor.framework.network.grs;

import android.content.Context;

import java.util.Locale;

public final class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getIssueCountryCode(Context context) {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }

    public String getIssueCountryCode(Context context, boolean isUseDeviceCountry) {
        return getIssueCountryCode(context);
    }
}
