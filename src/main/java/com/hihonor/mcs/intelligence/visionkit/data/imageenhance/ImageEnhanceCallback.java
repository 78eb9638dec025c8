/*
 * Receives an enhancement result; sessionId is implicitly static, so all implementations share one
 * random id.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imageenhance;

import java.util.UUID;

public interface ImageEnhanceCallback {
    String sessionId = UUID.randomUUID().toString();

    void onResult(ImageEnhanceResult result);
    default String getSessionId() {
        return sessionId;
    }
}
