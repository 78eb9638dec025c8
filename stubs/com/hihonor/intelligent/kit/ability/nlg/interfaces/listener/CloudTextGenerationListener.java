/*
 * Stand-in for the intelligent kit's CloudTextGenerationListener (outside code, not in the tree): the listener of a cloud text generation (call reply).
 */
package com.hihonor.intelligent.kit.ability.nlg.interfaces.listener;

import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextGenerationResultInfos;

public interface CloudTextGenerationListener extends EventListener<TextGenerationResultInfos> {
}
