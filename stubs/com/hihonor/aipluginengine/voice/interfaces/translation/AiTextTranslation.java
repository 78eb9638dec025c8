/*
 * Stand-in for the AI plugin engine's on-device text translation interface (outside code, not in the tree), as its implementation in
 * the tree (AiTextTranslationImpl) has it: start the engine, detect the language of a text, release the engine.
 */
package com.hihonor.aipluginengine.voice.interfaces.translation;

import java.util.Map;

public interface AiTextTranslation {
    void init(Map<String, String> params, AiTranslationListener listener);

    void detect(Map<String, String> params, AiDetectListener listener);

    void destroy();
}
