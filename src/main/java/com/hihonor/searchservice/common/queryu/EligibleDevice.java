/*
 * Carries a count, a version and a list of devices. Each DeviceInfo gives a value, udid, sudid,
 * terminal type, alias name, entity list and app list. Both classes are filled only through their
 * constructors, expose getters and do no null handling.
 */
package com.hihonor.searchservice.common.queryu;

import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.Collections;
import java.util.List;

/**
 * EligibleDevice
 *
 */
public class EligibleDevice implements JsonSerializable {
    private List<DeviceInfo> deviceList;
    private int num;
    private String version;

    public static class DeviceInfo implements JsonSerializable{

        private String deviceAliasName;
        private List<String> entity;
        private List<String> deviceAppList;
        private String terminalType;
        private String sudid;
        private String udid;
        private String value;

        /**
         * deviceAppList is not a parameter. It is always set to Collections.emptyList and has no
         * setter, so getDeviceAppList returns an immutable empty list. entity is stored exactly as
         * passed, null included.
         */
        public DeviceInfo(String value, String udid, String sudid, String terminalType,
                String deviceAliasName,
                List<String> entity) {
            this.value = value;
            this.udid = udid;
            this.sudid = sudid;
            this.terminalType = terminalType;
            this.deviceAliasName = deviceAliasName;
            this.entity = entity;
            this.deviceAppList = Collections.emptyList();
        }

        public String getDeviceAliasName() {
            return deviceAliasName;
        }

        public List<String> getDeviceAppList() {
            return deviceAppList;
        }

        public List<String> getEntity() {
            return entity;
        }

        public String getSudid() {
            return sudid;
        }

        public String getTerminalType() {
            return terminalType;
        }

        public String getUdid() {
            return udid;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * num is stored as given and is not checked against the size of deviceList.
     */
    public EligibleDevice(int num, List<DeviceInfo> deviceList, String version) {
        this.num = num;
        this.deviceList = deviceList;
        this.version = version;
    }

    public List<DeviceInfo> getDeviceList() {
        return deviceList;
    }

    public int getNum() {
        return num;
    }

    public String getVersion() {
        return version;
    }
}
