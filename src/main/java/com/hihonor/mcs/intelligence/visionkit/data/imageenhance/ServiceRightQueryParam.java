/*
 * Carries a feature name for a service-rights query through a Bundle under key_feature. toBundle
 * writes it and fromBundle reads it back.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imageenhance;

import android.os.Bundle;
import android.text.TextUtils;

import remote.RemoteMethod;
import java.util.Optional;

/**
 * @ClassName: ServiceRightQueryParam
 */
@RemoteMethod
public class ServiceRightQueryParam {
    private static final String KEY_FEATURE = "key_feature";


    private String feature;


    public ServiceRightQueryParam(String feature) {
        this.feature = feature;
    }

    /**
     * Gives empty for a null bundle or for a null or empty feature. So a param built with a null
     * feature does not survive toBundle followed by fromBundle.
     */
    public static Optional<ServiceRightQueryParam> fromBundle(Bundle bundle) {
        if (bundle == null) {
            return Optional.empty();
        }
        String feature = bundle.getString(KEY_FEATURE);
        if (TextUtils.isEmpty(feature)) return Optional.empty();
        return Optional.of(new ServiceRightQueryParam(feature));
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FEATURE, feature);
        return bundle;
    }
}
