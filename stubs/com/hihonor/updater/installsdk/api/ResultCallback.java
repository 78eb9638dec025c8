/* Stand-in for the updater install SDK's result callback (outside code, not served). */
package com.hihonor.updater.installsdk.api;

public interface ResultCallback {
    void onCall(int code, String msg);
}
