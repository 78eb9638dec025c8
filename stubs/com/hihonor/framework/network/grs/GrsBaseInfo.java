/* Stand-in for the device framework's GRS GrsBaseInfo (outside code, not served): who asks the route service (app name,
 * service country). */
package com.hihonor.framework.network.grs;

import android.content.Context;

public class GrsBaseInfo {
    private String appName;
    private String serCountry;

    public GrsBaseInfo() {
    }

    public GrsBaseInfo(Context context) {
    }

    public GrsBaseInfo(Context context, boolean isUseDeviceCountry) {
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }
}
