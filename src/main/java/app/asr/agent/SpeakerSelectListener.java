package app.asr.agent;

import com.hihonor.pelrivex.asr.entity.SpeakerInfo;

/**
 * 三方切换口播接口监听
 *
 */
public interface SpeakerSelectListener {
    /**
     * TTS模型选择回调
     *
     * @param speaker 说话人信息
     */
    void onSpeakSelect(SpeakerInfo speaker);
}
