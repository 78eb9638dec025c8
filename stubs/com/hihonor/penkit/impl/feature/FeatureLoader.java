/*
 * Stand-in for the pen kit's feature loader (outside code, not in the tree): the recognition engine is a device
 * feature that is not available here, so no feature is built and the callers take their engine-missing path.
 */
package com.hihonor.penkit.impl.feature;

import android.content.Context;

import com.hihonor.stylus.penengine.feature.IFeature;

public final class FeatureLoader {
    private static final FeatureLoader INSTANCE = new FeatureLoader();

    private FeatureLoader() {
    }

    public static FeatureLoader getInstance() {
        return INSTANCE;
    }

    public static IFeature buildRecgBundleFeature(Context context) {
        return null;
    }
}
