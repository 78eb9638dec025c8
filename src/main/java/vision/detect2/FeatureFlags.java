package vision.detect2;

/**
 * Feature flags.
 */
public class FeatureFlags {

    /**
     * Default detect types.
     */
    public static final int DEFAULT_DETECT_TYPES = 0x80 | 0x104 | 0xe00;

    /**
     * Aesthetic type.
     */
    public static int aestheticType = 0x40;

    /**
     * Age type.
     */
    public static int ageType = 0x80;
}
