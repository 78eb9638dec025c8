/*
 * isFeatureAllowed returns false for any policy, including null.
 */
package app.vision3;

/**
 * 分析任务的约束条件
 *  */
public class FeaturePolicy {

    public static boolean isFeatureAllowed(FeaturePolicy policy) {
        return false;
    }
}
