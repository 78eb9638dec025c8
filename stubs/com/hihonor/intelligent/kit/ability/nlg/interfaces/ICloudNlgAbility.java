/*
 * Stand-in for the intelligent kit's ICloudNlgAbility (outside code, not in the tree): the cloud text summary, reply
 * generation and fraud check, each giving the request id.
 */
package com.hihonor.intelligent.kit.ability.nlg.interfaces;

import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextClassificationReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextGenerationReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextSummaryReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextClassificationListener;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextGenerationListener;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextSummaryListener;

public interface ICloudNlgAbility {
    String getTextClassification(TextClassificationReqInfos textClassificationReqInfos,
        CloudTextClassificationListener cloudTextClassificationListener);

    String getTextGeneration(TextGenerationReqInfos textGenerationReqInfos,
        CloudTextGenerationListener cloudTextGenerationListener);

    String getTextSummary(TextSummaryReqInfos textSummaryReqInfos, CloudTextSummaryListener cloudTextSummaryListener);
}
