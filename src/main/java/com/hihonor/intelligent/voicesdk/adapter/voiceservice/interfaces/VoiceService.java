/*
 * Contract for a voice service backend: init with extra config and a listener, factory methods for
 * VoiceControlInterface and VoicetransInterface objects, and destroy.
 */
package com.hihonor.intelligent.voicesdk.adapter.voiceservice.interfaces;

import com.hihonor.intelligent.voicesdk.adapter.voiceservice.interfaces.voicecontrol.VoiceControlInterface;
import com.hihonor.intelligent.voicesdk.adapter.voiceservice.interfaces.voicetrans.VoicetransInterface;

import java.util.Map;

public interface VoiceService {
    void init(Map<String, String> extraVoiceServiceConfigMap, VoiceServiceListener l);

    VoiceControlInterface createVoiceControlImpl();

    VoicetransInterface createVoiceTransImpl();

    void destroy();
}
