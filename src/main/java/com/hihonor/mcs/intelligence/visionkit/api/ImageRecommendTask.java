/*
 * Wraps one call to ImageRecommender.buildWallpaperSetTask as a Runnable so that it can be handed
 * to an executor or a thread. The constructor captures all five arguments, and run forwards them
 * unchanged. The task holds no other state, so each run repeats the same call with the same
 * arguments.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import app.vision3.AnalysisCallback;
import app.vision3.FeaturePolicy;
import app.vision3.FeatureSwitch;

public final class ImageRecommendTask implements Runnable {
    public final ImageRecommender recommender;
    public final Boolean enabled;
    private final FeaturePolicy featurePolicy;
    private final FeatureSwitch featureSwitch;
    private final AnalysisCallback analysisCallback;

    /**
     * featurePolicy, featureSwitch and analysisCallback are stored; run passes them on to the
     * build.
     */
    public ImageRecommendTask(ImageRecommender recommender, Boolean enabled, FeaturePolicy featurePolicy,
                              FeatureSwitch featureSwitch, AnalysisCallback analysisCallback) {
        this.recommender = recommender;
        this.enabled = enabled;
        this.featurePolicy = featurePolicy;
        this.featureSwitch = featureSwitch;
        this.analysisCallback = analysisCallback;
    }

    @Override
    public final void run() {
        ImageRecommender.buildWallpaperSetTask(recommender, enabled, featurePolicy, featureSwitch, analysisCallback);
    }
}
