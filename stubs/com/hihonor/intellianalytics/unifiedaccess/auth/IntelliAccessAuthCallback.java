package com.hihonor.intellianalytics.unifiedaccess.auth;

/**
 * Stand-in for the unified access SDK's auth callback (that part of the SDK is not in the tree):
 * receives the answer of an asynchronous auth.
 */
public interface IntelliAccessAuthCallback {
    void onResult(IntelligentAccessAuthResp resp);
}
