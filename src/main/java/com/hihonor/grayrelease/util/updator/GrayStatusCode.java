package com.hihonor.grayrelease.util.updator;

/**
 * Status codes of gray release.
 */
public interface GrayStatusCode {
    /**
     * Verification failed.
     */
    public static final int STATUS_VALIDATE_ERROR = -1;
}
