package platform.common.base.config;

/**
 * Delays of work posted after the list leaves batch mode: the base delay lets the batch exit animation
 * (250 ms) finish, the extra delay leaves the list a moment to rebind before the data changes under it.
 */
public final class DelayConfig {
    private static final long BASE_DELAY = 250L;

    private static final long EXTRA_DELAY = 50L;

    private DelayConfig() {
    }

    public static long getBaseDelay() {
        return BASE_DELAY;
    }

    public static long getExtraDelay() {
        return EXTRA_DELAY;
    }
}
