/*
 * Builds task Bundles. Because isSupported returns false for every argument, buildBundle returns a
 * new empty Bundle.
 */
package app.vision3;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Bundle组装工具
 *
  */
public class BundleFactory {

    /**
     * 创建任务Bundle
     * @param featureType 待检查的对象
     * @return 不支持时返回空Bundle
     */
    public static Bundle buildBundle(BundleFactory featureType) {
        Bundle bundle = new Bundle();
        if (!isSupported(featureType)) {
            return bundle;
        }

        new ArrayList<>();
        throw null;
    }

    public static boolean isSupported(BundleFactory feature) {
        return false;
    }
}
