package com.hihonor.notes.cloudsync.other.data;

/**
 * Base of the records that cloud sync exchanges.
 */
public abstract class BaseContent {
}
