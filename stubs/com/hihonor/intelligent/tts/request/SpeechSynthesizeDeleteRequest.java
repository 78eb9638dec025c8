package com.hihonor.intelligent.tts.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Stand-in for the intelligent voice kit's TTS data delete request (not in the tree): the body of
 * SpeechSynthesizerImpl.delete, which names the device whose TTS data goes only through the
 * endpoint (its device id) that every CommonRequest carries.
 */
public class SpeechSynthesizeDeleteRequest extends CommonRequest {
}
