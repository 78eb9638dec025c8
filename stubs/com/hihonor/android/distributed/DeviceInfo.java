/* Stand-in for the device platform's distributed DeviceInfo (outside code, not served): what is known of a peer device. */
package com.hihonor.android.distributed;

public class DeviceInfo {
    public String deviceId;
    public String deviceName;
    public int deviceType;
    public int osType;

    public DeviceInfo() {
    }

    public DeviceInfo(String deviceId, String deviceName, int deviceType, int osType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.osType = osType;
    }
}
