/*
 * Detection features, each pairing a name string with its DetectFlags bit value. FACE_SOLUTION
 * combines the multi-emotion and attitude bits, giving 6144, the same value as FLAG_FACE_SOLUTION.
 * The flag values are copied when the enum is initialized.
 */
package vision.detect;

/**
 * @Description 支持的检测类型
 */
public enum FeatureType {
    /**
     * 图片精选
     */
    IMAGE_CURATION("feature_image_curation", DetectFlags.FLAG_IMAGE_CURATION),
    /**
     * 脸部姿态检测
     */
    FACE_ATTITUDE("feature_face_attitude", DetectFlags.FLAG_FACE_ATTITUDE),
    /**
     * 多人表情检测
     */
    FACE_MULTI_EMOTION("feature_face_multi_emotion", DetectFlags.FLAG_FACE_MULTI_EMOTION),
    /**
     * 多人表情脸部姿态检测
     */
    FACE_SOLUTION("feature_face_solution", DetectFlags.FLAG_FACE_MULTI_EMOTION | DetectFlags.FLAG_FACE_ATTITUDE);

    private String featureName;
    private int detectType;

    FeatureType(String featureName, int detectType) {
        this.featureName = featureName;
        this.detectType = detectType;
    }

    public String getFeatureName() {
        return featureName;
    }
}
