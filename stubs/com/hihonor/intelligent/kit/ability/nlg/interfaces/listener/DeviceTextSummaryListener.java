/*
 * Stand-in for the intelligent kit's DeviceTextSummaryListener (outside code, not in the tree): the listener of an on-device text summary.
 */
package com.hihonor.intelligent.kit.ability.nlg.interfaces.listener;

import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextSummaryResultInfos;

public interface DeviceTextSummaryListener extends EventListener<TextSummaryResultInfos> {
}
