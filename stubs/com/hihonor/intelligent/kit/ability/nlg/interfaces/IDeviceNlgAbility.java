/*
 * Stand-in for the intelligent kit's IDeviceNlgAbility (outside code, not in the tree): the on-device text summary.
 */
package com.hihonor.intelligent.kit.ability.nlg.interfaces;

import com.hihonor.intelligent.kit.ability.nlg.constant.BusinessType;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextSummaryReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.DeviceTextSummaryListener;

public interface IDeviceNlgAbility {
    String getTextSummary(BusinessType businessType, TextSummaryReqInfos reqTextSummaryInfos,
        DeviceTextSummaryListener textSummaryListener);
}
