package welrivia;

/**
 * ClipFeature definition
 */
public enum ClipFeature {

    /**
     * whole ClipPackage all features
     */
    CLIP_PACKAGE(0),

    /**
     * clip capability
     */
    CLIP(1L << 0),

    /**
     * clip fine-tune capability
     */
    CLIP_FINE_TUNE(1L << 1),

    /**
     * clip label detect capability
     */
    CLIP_LABEL(1L << 2);

    private final long feature;

    ClipFeature(long feature) {
        this.feature = feature;
    }

    /**
     * Checks whether all bits of feature are set in bitmask.
     *
     * @param bitmask bitmask
     * @param feature feature bits
     * @return boolean
     */
    public static boolean containsFlags(long bitmask, long feature) {
        // With feature 0 this is always true; containsFlags(0b101, 0b100) is true and
        // containsFlags(0b001, 0b011) is false.
        return (bitmask & feature) == feature;
    }

    /**
     * Checks whether the feature's bits are set in bitmask.
     *
     * @param bitmask bitmask
     * @param feature feature
     * @return boolean
     */
    public static boolean hasFeature(long bitmask, ClipFeature feature) {
        // hasFeature(m, CLIP_PACKAGE) is true for any mask because its value is 0.
        return (bitmask & feature.getFeature()) == feature.getFeature();
    }

    /**
     * get feature value
     *
     * @return long
     */
    public long getFeature() {
        return this.feature;
    }
}
