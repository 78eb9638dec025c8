package com.hihonor.intellianalytics.unifiedaccess.access;

/**
 * Stand-in for the unified access SDK's upload request of bytes (that part of the SDK is not in the
 * tree).
 */
public class IntelliAccessByteRequest {
}
