/*
 * Stand-in for the HiCloud sync SDK's ReportUpdateResult (outside code, not served): the result of
 * one record's update the app reports back at the end of a sync; the callers only pass it along.
 */
package com.huawei.android.hicloud.sync.bean;

public class ReportUpdateResult {
}
