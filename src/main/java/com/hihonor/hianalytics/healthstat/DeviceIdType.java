/*
 * Enumerates the kinds of device identifier, with EMPTY for none.
 */
package com.hihonor.hianalytics.healthstat;

public enum DeviceIdType {
    IMEI,
    UDID,
    SN,
    EMPTY
}
