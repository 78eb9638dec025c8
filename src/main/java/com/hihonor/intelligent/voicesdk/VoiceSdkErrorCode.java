package com.hihonor.intelligent.voicesdk;

/**
 * Error codes of the voice sdk.
 */
public class VoiceSdkErrorCode {

    private static final int BASE_ERROR_CODE = 10000;
    /**
     * service initializing error code
     */
    public static final int ERROR_SERVICE_INITIALIZING = BASE_ERROR_CODE + 1;

    private VoiceSdkErrorCode() {
    }
}
