/*
 * Packs a social-analysis request into a Bundle as one JSON string. toBundle serializes this whole
 * object, including the PersonGraph and every person and record reachable from it.
 */
package com.hihonor.mcs.intelligence.visionkit.data.socialanalysis;

import android.os.Bundle;

import app.util.GsonUtil;

import com.google.gson.Gson;

public class SocialAnalysisRequest {
    /**
     * Static, so Gson leaves it out of the JSON it produces for this object.
     */
    private static final Gson gson = GsonUtil.getGson();
    private String sessionId;

    private PersonGraph personGraph;

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The receiver must read the same key, social_analysis_request.
        bundle.putString("social_analysis_request", gson.toJson(this));
        return bundle;
    }

    public Profile getProfile() {
        return null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setProfile(Profile profile) {
    }

    public void setPersonGraph(PersonGraph personGraph) {
        this.personGraph = personGraph;
    }
}
