/*
 * Stand-in for the intelligent kit's CloudTextSummaryListener (outside code, not in the tree): the listener of a cloud text summary.
 */
package com.hihonor.intelligent.kit.ability.nlg.interfaces.listener;

import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextSummaryResultInfos;

public interface CloudTextSummaryListener extends EventListener<TextSummaryResultInfos> {
}
