/*
 * Holds an ability's type key and SDK config, both fixed at construction and exposed read-only
 * through getType and getSdkConfig.
 */
package com.dorbebex.docaikit.ability.common;

import com.dorbebex.docaikit.sdk.WelreVikSdkConfig;

public class AbilityWrapper {
    private final String mAbilityType;
    private final WelreVikSdkConfig mSdkConfig;

    public AbilityWrapper(String abilityType, WelreVikSdkConfig welreVikSdkConfig) {
        mAbilityType = abilityType;
        mSdkConfig = welreVikSdkConfig;
    }

    public WelreVikSdkConfig getSdkConfig() {
        return mSdkConfig;
    }

    public String getType() {
        return mAbilityType;
    }
}
