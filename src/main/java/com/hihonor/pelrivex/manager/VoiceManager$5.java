/*
 * A second Gson type token for List<JsAsrItem>, so JSON arrays parse into typed JsAsrItem lists.
 */
package com.hihonor.pelrivex.manager;

import com.google.gson.reflect.TypeToken;
import com.hihonor.pelrivex.asr.entity.JsAsrItem;

import java.util.List;

public class VoiceManager$5 extends TypeToken<List<JsAsrItem>> {
    public final VoiceManager voiceManager;

    public VoiceManager$5(VoiceManager voiceManager) {
        this.voiceManager = voiceManager;
    }
}
