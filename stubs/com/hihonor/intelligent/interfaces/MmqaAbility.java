package com.hihonor.intelligent.interfaces;

import android.os.Bundle;
import com.hihonor.intelligent.mmqa.request.CommonQaRequest;
import com.hihonor.intelligent.mmqa.request.InferRequest;
import com.hihonor.intelligent.mmqa.request.UploadRequest;
import com.hihonor.intelligent.mmqa.result.CommonQaResult;
import com.hihonor.intelligent.mmqa.result.InferResult;
import com.hihonor.intelligent.mmqa.result.UploadResult;

/**
 * The intelligent voice kit's MmqaAbility interface, which is not in the tree: the calls that its
 * implementation in voicekit/ (MmqaAbilityWrapper) offers and that VoiceKit hands out as MmqaAbility.
 */
public interface MmqaAbility {
    int cancelRequest(String traceId);

    String upload(UploadRequest uploadRequest, Bundle userFields, EventListener<UploadResult> uploadResultListener);

    String infer(InferRequest inferRequest, Bundle userFields, EventListener<InferResult> inferResultListener);

    String commonQa(CommonQaRequest commonQaRequest, Bundle userFields, EventListener<CommonQaResult> commonQaResultListener);
}
