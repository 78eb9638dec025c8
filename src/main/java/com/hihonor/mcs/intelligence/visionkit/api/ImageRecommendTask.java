package com.hihonor.mcs.intelligence.visionkit.api;

import app.vision3.AnalysisCallback;
import app.vision3.FeaturePolicy;
import app.vision3.FeatureSwitch;

/**
 * Wraps a wallpaper-set build so it can run on an executor.
 */
public final class ImageRecommendTask implements Runnable {
    public final ImageRecommender recommender;
    public final Boolean enabled;

    /**
     * featurePolicy, featureSwitch and analysisCallback are accepted but not stored; run passes
     * null in their place.
     */
    public ImageRecommendTask(ImageRecommender recommender, Boolean enabled, FeaturePolicy featurePolicy,
                              FeatureSwitch featureSwitch, AnalysisCallback analysisCallback) {
        this.recommender = recommender;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        ImageRecommender.buildWallpaperSetTask(recommender, enabled, null, null, null);
    }
}
