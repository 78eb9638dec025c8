package com.hihonor.intellianalytics.unifiedaccess;

/**
 * Stand-in for the unified access SDK's auth types (that part of the SDK is not in the tree):
 * the callers auth by PKI certificate.
 */
public enum IntelligentAccessAuthType {
    PKI
}
