/*
 * Builds a fresh wrapper for an ability type key and hands it both the key and the SDK config read
 * from the shared WelreVikSdkContext.
 */
package com.dorbebex.docaikit.ability.common;

import com.dorbebex.docaikit.ability.docaillm.wrapper.WelreVikLlmAbilityWrapper;
import com.dorbebex.docaikit.ability.fulltranslation.wrapper.FullTranslationAbilityWrapper;
import com.dorbebex.docaikit.ability.texttranslation.wrapper.TextTranslationAbilityWrapper;
import com.dorbebex.docaikit.sdk.WelreVikSdkConfig;
import com.dorbebex.docaikit.sdk.WelreVikSdkContext;

public class AbilityFactory {

    /**
     * Keys accepted by createAbility; each key is passed on to the wrapper it selects.
     */
    public final static String TEXT_TRANS_ABILITY = "text_trans_ability";
    public final static String FULL_TRANS_ABILITY = "full_trans_ability";

    public final static String WELREVIK_LLM_ABILITY = "welrevik_llm_ability";

    public static IBasicAbility createAbility(String t) {

        // The config is fetched before the switch, so even an unknown key reads it. A null key
        // makes the String switch throw NullPointerException, and an unlisted key throws
        // IllegalArgumentException.
        WelreVikSdkConfig sdkConfig = WelreVikSdkContext.getInstance().getSdkConfig();
        switch (t) {
            case TEXT_TRANS_ABILITY:
                return new TextTranslationAbilityWrapper(t, sdkConfig);
            case FULL_TRANS_ABILITY:
                return new FullTranslationAbilityWrapper(t, sdkConfig);
            case WELREVIK_LLM_ABILITY:
                return new WelreVikLlmAbilityWrapper(t, sdkConfig);
            default:
                throw new IllegalArgumentException("Unknown ability type: " + t);
        }
    }
}
