package app.bridge;

/**
 * Config of one analytics channel: the collect URL the channel reports to, whether events are
 * collected and uploaded, and the device id (UDID) sent with them when that is enabled.
 */
public class AnalyticsConfig extends g4.a_2 {
    private final boolean udidEnabled;

    private final boolean collectEnabled;

    private final boolean uploadEnabled;

    private final String udid;

    private AnalyticsConfig(Builder builder) {
        super(builder.collectUrl);
        udidEnabled = builder.udidEnabled;
        collectEnabled = builder.collectEnabled;
        uploadEnabled = builder.uploadEnabled;
        udid = builder.udid;
    }

    public boolean isCollectEnabled() {
        return collectEnabled;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    /** The device id to send, or null when sending it is not enabled. */
    public String getUdid() {
        return udidEnabled ? udid : null;
    }

    public static class Builder {
        private boolean udidEnabled;

        private boolean collectEnabled;

        private boolean uploadEnabled;

        private String udid;

        private String collectUrl;

        public Builder setUdidEnabled(boolean udidEnabled) {
            this.udidEnabled = udidEnabled;
            return this;
        }

        public Builder setCollectEnabled(boolean collectEnabled) {
            this.collectEnabled = collectEnabled;
            return this;
        }

        public Builder setUploadEnabled(boolean uploadEnabled) {
            this.uploadEnabled = uploadEnabled;
            return this;
        }

        public Builder setUdid(String udid) {
            this.udid = udid;
            return this;
        }

        public Builder setCollectUrl(String collectUrl) {
            this.collectUrl = collectUrl;
            return this;
        }

        public AnalyticsConfig build() {
            return new AnalyticsConfig(this);
        }
    }
}
