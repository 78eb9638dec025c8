/*
 * Stand-in for the intelligent kit's CloudTextClassificationListener (outside code, not in the tree): the listener of a cloud text classification (call fraud check).
 */
package com.hihonor.intelligent.kit.ability.nlg.interfaces.listener;

import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextClassificationResultInfos;

public interface CloudTextClassificationListener extends EventListener<TextClassificationResultInfos> {
}
