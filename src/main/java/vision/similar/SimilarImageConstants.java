package vision.similar;

import android.annotation.SuppressLint;

/**
 * SimilarImageConstants
 * 相似图片功能常量定义
 */
@SuppressLint({ "RestrictedApi" })
public class SimilarImageConstants
{
    /**
     * 相似团簇功能，输出结果key
     */
    public static final String OUTPUT_SIMILAR_IMAGE_CLUSTER_KEY = "output_similar_image_cluster_key";
}
