package com.hihonor.intelligent.voicesdk;

/**
 * Working modes of the voice sdk.
 */
public class VoiceSdkMode {
    public static final int CLOUD = 0;

    /**
     * Package-private, and AUTO is private, so outside callers can only name CLOUD.
     */
    static final int OFFLINE = 1;

    private static final int AUTO = 2;

    private VoiceSdkMode() {
    }
}
