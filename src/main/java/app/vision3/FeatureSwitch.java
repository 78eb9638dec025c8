/*
 * isFeatureEnabled returns false for any switch, including null.
 */
package app.vision3;

/**
 * 分析任务功能开关类
 */
public class FeatureSwitch {

    public static boolean isFeatureEnabled(FeatureSwitch featureSwitch) {
        return false;
    }
}
