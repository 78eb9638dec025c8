/*
 * Immutable holder that copies five settings out of a ConfigBuilder in its private constructor;
 * only the enabled flag and the timestamp have getters.
 */
package app.config;

public class ConfigSnapshot {
    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Each primitive is copied once, so later changes to the builder do not reach the snapshot.
     */
    private ConfigSnapshot(ConfigBuilder builder) {
        threshold = builder.threshold;
        enableFirst = builder.enableFirst;
        enableSecond = builder.enableSecond;
        enabled = builder.enabled;
        timestamp = builder.timestamp;
    }

    private final int threshold;
    private final boolean enableFirst;
    private final boolean enableSecond;
    private final boolean enabled;
    private final long timestamp;

    public static final class ConfigBuilder {
        private int threshold;
        private boolean enableFirst;
        private boolean enableSecond;
        private boolean enabled;
        private long timestamp;
    }
}
