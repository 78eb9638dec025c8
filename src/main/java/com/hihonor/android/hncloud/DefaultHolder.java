package com.hihonor.android.hncloud;

/**
 * Base of the cloud sync runs (CloudSyncTask); it holds no state of its own.
 */
public abstract class DefaultHolder {
}
