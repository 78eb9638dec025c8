package vision.detect2;

/**
 * Detect features for detection process.
 */
public enum DetectFeature {
    /**
     * Feature for label detect.
     */
    LABEL("feature_label", 0x02),

    /**
     * Feature for image clarity detect.
     */
    IMAGE_CLARITY("feature_image_clarity", 0x04),

    /**
     * Feature for image shake detect.
     */
    IMAGE_SHAKE("feature_image_shake", 0x10),

    /**
     * Feature for vector detect.
     */
    CLIP_VECTOR("feature_clip_vector", 0x20),

    /**
     * Feature for aesthetic detect.
     */
    AESTHETIC("feature_aesthetic", FeatureFlags.aestheticType),

    /**
     * Feature for age detect.
     */
    AGE("feature_age", FeatureFlags.ageType),

    /**
     * Feature for face detect.
     */
    FACE("feature_face", 0x100),

    /**
     * Feature for subject detect.
     */
    SUBJECT("feature_subject", 0x200),

    /**
     * Feature for mirror detect.
     */
    MIRROR("feature_mirror", 0x400),

    /**
     * Feature for action detect.
     */
    ACTION("feature_action", 0x800),

    /**
     * Feature for frame analyze detect.
     */
    FRAME_ANALYZE("feature_frame_analyze", 0x1000),

    /**
     * Feature for full detect: image clarity, image shake and vector.
     */
    FULL("feature_full", 0x04 | 0x10 | 0x20);

    /**
     * featureName is the only value exposed by a getter; detectType is kept but never read outside
     * the constructor.
     */
    private final String featureName;

    private final int detectType;

    /**
     * Most values are single bits, so features can be combined by OR; FULL is the combination
     * 0x34.
     */
    DetectFeature(String featureName, int detectType) {
        this.featureName = featureName;
        // AESTHETIC and AGE copy the mutable FeatureFlags fields once when the enum is
        // initialised; changes made later have no effect on them.
        this.detectType = detectType;
    }

    /**
     * Get feature name.
     *
     * @return Feature name
     */
    public String getFeatureName() {
        return featureName;
    }
}
