package com.hihonor.notes.cloudsync.honor;

/**
 * The type Sync keys.
 */
public class SyncKeys {
    /**
     * First delete key.
     */
    public static String firstDeleteKey = "isFirstDelete";
    /**
     * Temp dir key.
     */
    public static String tempDirKey = "tempDir";
    /**
     * Cloud error code key.
     */
    public static String cloudErrorCodeKey = "cloud_error_code";
}
