package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import app.callback.RecognitionListener;
import com.hihonor.intelligent.bean.ExecuteResult;

import java.util.Map;

/**
 *语音合成检测接口类
 */
public interface SpeechSynthesisDetectionService {
    /**
     * SpeechSynthesis Detector init API.
     *
     * @param input        detector input params
     * @param listener     detector callback
     */
    void init(Map<String, String> input, EventListener<ExecuteResult> listener);

    /**
     * SpeechSynthesis Detector startDetector API.
     *
     * @param packageName   the caller packageName
     * @param audioFeatures audio audioFeatures
     * @param listener      startDetector listener
     */
    void startDetector(String packageName, float[] audioFeatures, RecognitionListener listener);

    /**
     * SpeechSynthesis Detector stopDetector API.
     *
     * @param packageName the caller packageName
     */
    void stopDetector(String packageName);

    /**
     * SpeechSynthesis Detector destroy API.
     */
    void destroyEngine();

    /**
     * SpeechSynthesis Detector getAddResult API.
     *
     * @param param    audio Params
     * @param listener add listener
     */
    void getAddResult(Bundle param, RecognitionListener listener);


}
