/* Stand-in for the device's data-update SDK DownloadCallback (outside code, not served): how a download goes. */
package com.hihonor.dataupdate.callback;

public interface DownloadCallback {
    void downloadResult(boolean success, int statusCode, String msg);

    void onDownloadProgress(int progress);

    void onSpaceNotEnough(long needed, long available);
}
