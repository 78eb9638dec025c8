package com.hihonor.intelligent.bean;

/**
 * Stand-in for the intelligent voice kit's request endpoint description (the kit is not in the tree): the
 * device and locale data that the kit's config fills in and sends, serialized with Gson, with
 * each request.
 */
public class Endpoint {
    private String countryCode;

    private String locale;

    private String localTime;

    private String timeZone;

    private Device device;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * The device part: its base data and its presentation.
     */
    public static class Device {
        private Base base;

        private Presentation presentation;

        public Base getBase() {
            return base;
        }

        public void setBase(Base base) {
            this.base = base;
        }

        public Presentation getPresentation() {
            return presentation;
        }

        public void setPresentation(Presentation presentation) {
            this.presentation = presentation;
        }

        /**
         * App, system and device identification.
         */
        public static class Base {
            private String appVersion;

            private String sysVersion;

            private String deviceType;

            private String deviceId;

            private String deviceUuid;

            private String deviceModel;

            private String brand;

            public String getAppVersion() {
                return appVersion;
            }

            public void setAppVersion(String appVersion) {
                this.appVersion = appVersion;
            }

            public String getSysVersion() {
                return sysVersion;
            }

            public void setSysVersion(String sysVersion) {
                this.sysVersion = sysVersion;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getDeviceUuid() {
                return deviceUuid;
            }

            public void setDeviceUuid(String deviceUuid) {
                this.deviceUuid = deviceUuid;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public String getBrand() {
                return brand;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }
        }

        /**
         * Where the device is and its developer option state.
         */
        public static class Presentation {
            private Location location;

            private DeveloperOption developerOption;

            public Location getLocation() {
                return location;
            }

            public void setLocation(Location location) {
                this.location = location;
            }

            public DeveloperOption getDeveloperOption() {
                return developerOption;
            }

            public void setDeveloperOption(DeveloperOption developerOption) {
                this.developerOption = developerOption;
            }

            /**
             * The device location; sent empty by the callers.
             */
            public static class Location {
            }
        }

        /**
         * The developer option state; sent empty by the callers.
         */
        public static class DeveloperOption {
        }
    }
}
