/*
 * Gson type token describing List<JsAsrItem>, letting generic JSON parsing keep the element type
 * that erasure would lose.
 */
package com.hihonor.pelrivex.manager;

import com.google.gson.reflect.TypeToken;
import com.hihonor.pelrivex.asr.entity.JsAsrItem;

import java.util.List;

public class VoiceManager$3 extends TypeToken<List<JsAsrItem>> {
    public final VoiceManager voiceManager;

    public VoiceManager$3(VoiceManager voiceManager) {
        this.voiceManager = voiceManager;
    }
}
