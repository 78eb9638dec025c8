/*
 * Two-state marker telling whether offline collection has not started or is running.
 */
package com.hihonor.notes.offlinecollect.utils.enums;

/**
 * 说明：离线采集状态
 */
public enum CollectStatus {
    BEFORE_COLLECT,
    COLLECTING
}
