package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.mlm.request.MlmCompletionTemplateRequest;
import com.hihonor.intelligent.mlm.result.CompletionTemplateResponse;

/**
 * interface of mlm ability
 */
public interface MlmAbility {
    /**
     * completionTemplate
     *
     * @param request the param of request
     * @param extra   the extra of request
     * @return structure data
     */
    CompletionTemplateResponse completionTemplate(MlmCompletionTemplateRequest request, Bundle extra);
}
