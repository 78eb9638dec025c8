/*
 * Names the analysis features, and getName supplies the strings that SessionContext puts in its
 * default feature list. The feature numbers 1, 2 and 1<<2 = 4 are distinct powers of two.
 */
package app.vision3;

/**
 * 业务类型枚举
 */
public enum FeatureType {
    INVALID_TYPE("INVALID_TYPE", 0),
    /** 标签检测 */
    FEATURE_LABEL_DETECT("featureGardaLix", 1),
    /** 图像相似度计算 */
    FEATURE_IMAGE_SIMILARITY_CALC("featureImageSimilarityCalc", 2),
    /** 图像构图 */
    FEATURE_IMAGE_COMPOSITION("featureImageComposition",1<<2),
    ;

    private final String name;
    private final int value;

    FeatureType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }
}
