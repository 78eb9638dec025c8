/*
 * Computes the cosine similarity of two float feature vectors, returning 0 for any input it cannot
 * compare.
 */
package app.util;

import app.vision.log.VisionLog;

import java.util.List;
import java.util.Locale;

/**
 * 相似片段过滤器
 */
public class SimilarClipFilter {

    /**
     * 计算余弦距离
     *
     * @param toBeCompared 被比较的特征
     * @param comparing    要比较的值
     * @return 余弦距离值
     */
    public static float cosineSimilarity(List<Float> toBeCompared, List<Float> comparing) {
        // 0 is also the result for null or empty vectors, mismatched sizes, null elements and
        // near-zero-length vectors, so callers cannot tell these cases apart from truly orthogonal
        // vectors.
        if (toBeCompared == null || toBeCompared.isEmpty()) {
            VisionLog.warn("SimilarClipFilter", "toBeCompared feature is empty");
            return 0;
        }
        if (comparing == null || comparing.isEmpty()) {
            VisionLog.warn("SimilarClipFilter", "comparing feature is empty");
            return 0;
        }

        if (toBeCompared.size() != comparing.size()) {
            VisionLog.warn("SimilarClipFilter", String.format(Locale.ROOT,
                    "Inconsistent vector dimensions; toBeSize: %s,comparingSize: %s",
                    toBeCompared.size(), comparing.size()));
            return 0;
        }

        for (int i = 0; i < toBeCompared.size(); i++) {
            if (toBeCompared.get(i) == null || comparing.get(i) == null) {
                return 0;
            }
        }

        // Step 1: 计算向量的模长的平方
        float sumOfSquared1 = 0.0f;
        float sumOfSquared2 = 0.0f;
        int length = toBeCompared.size();

        for (int i = 0; i < length; i++) {
            sumOfSquared1 += toBeCompared.get(i) * toBeCompared.get(i);
            sumOfSquared2 += comparing.get(i) * comparing.get(i);
        }

        // If either squared length is at most 1e-6, the vectors are treated as zero, which avoids
        // dividing by a near-zero length below.
        float minSumOfSquareds = Math.min(Math.abs(sumOfSquared1), Math.abs(sumOfSquared2));
        if (minSumOfSquareds <= 1E-6f) {
            return 0;
        }

        // Step 2: 计算模长
        float module1 = (float) Math.sqrt(sumOfSquared1);
        float module2 = (float) Math.sqrt(sumOfSquared2);

        // Step 3: 计算归一化的点积
        float cosineSimilarity = 0;
        for (int i = 0; i < length; i++) {
            // Each product is divided by both lengths. For example, [1,0] and [1,0] give 1*1/1/1 =
            // 1, while [1,0] and [0,1] give 0; results fall between -1 and 1 up to float rounding.
            cosineSimilarity += (toBeCompared.get(i) * comparing.get(i) / module1 / module2);
        }
        return cosineSimilarity;
    }

}
