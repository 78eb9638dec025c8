package com.hihonor.voicekit.dm.device.impl;

/**
 * DialogListener.
 *
 */
public interface DialogListener {

    /**
     * onInited.
     */
    void onInited();

    /**
     * onError.
     *
     * @param errorCode
     * @param errorMsg
     */
    void onError(int errorCode, String errorMsg);
}
