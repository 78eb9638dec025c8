package com.hihonor.intellianalytics.unifiedaccess.access;

/**
 * Stand-in for the unified access SDK's request callback (that part of the SDK is not in the
 * tree): receives the answer of an asynchronous request.
 */
public interface IntelliAccessCallback {
    void onResult(IntelligentAccessResponse response);
}
