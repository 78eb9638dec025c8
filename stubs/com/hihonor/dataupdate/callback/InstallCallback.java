/* Stand-in for the device's data-update SDK InstallCallback (outside code, not served): how an install goes; the app
 * answers the install result. */
package com.hihonor.dataupdate.callback;

import com.hihonor.dataupdate.param.DataUpdateResultInfo;

public interface InstallCallback {
    DataUpdateResultInfo installResult(boolean success, String moduleName, int statusCode, String msg);

    void onInstallProgress(int progress);

    void onSpaceNotEnough(long needed, long available);
}
