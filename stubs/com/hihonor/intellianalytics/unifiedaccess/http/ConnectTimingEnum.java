package com.hihonor.intellianalytics.unifiedaccess.http;

/**
 * Stand-in for the unified access SDK's connection timing marks (that part of the SDK is not in
 * the tree): whether a connection is made ahead of the request or with it.
 */
public enum ConnectTimingEnum {
    DEFAULT,
    PRECONNECT
}
