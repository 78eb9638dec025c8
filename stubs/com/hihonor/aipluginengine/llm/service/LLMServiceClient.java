package com.hihonor.aipluginengine.llm.service;

import android.content.Context;

/**
 * Stand-in for the AI plug-in engine's LLM service client (an on-device engine that is not part of
 * this project): the engine is not here, so the device never offers the LLM ability and
 * getLLMAbility answers a non-zero code, which NluAbilityWrapper treats as "not supported".
 */
public class LLMServiceClient {
    /** Code answered when the device has no LLM ability. */
    public static final int LLM_ABILITY_NOT_SUPPORTED = -1;

    public int getLLMAbility(Context context) {
        return LLM_ABILITY_NOT_SUPPORTED;
    }
}
