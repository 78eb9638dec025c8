package com.hihonor.grayrelease.util.updator;

/**
 * Function callback
 */
public interface GrayReleaseResultCallback {
    /**
     * Result callback
     *
     * @param status error code
     * @param msg Error information description
     */
    void onCall(int status, String msg);
}
