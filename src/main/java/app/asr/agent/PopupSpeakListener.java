package app.asr.agent;

import com.hihonor.pelrivex.asr.entity.SpeakerInfo;

import java.util.function.Consumer;

/**
 * 口播信息说话人弹窗切换口播接口监听
 *
 */
public interface PopupSpeakListener {
    /**
     * 弹窗关闭回调
     *
     */
    void onPopupWindowDismiss();

    /**
     * 显示口播信息类型回调
     *
     */
    void onShowSpeak(boolean isEnglishMode, Consumer<SpeakerInfo> listener);
}
