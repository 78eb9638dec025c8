/*
 * Callbacks through which the wave layout tells its host about mark clicks, entering and leaving
 * edit mode, saving a cut, and deleting, adding or renaming marks. The save call carries an
 * AudioWaveLayout.ProgressListener, such as SaveResultListener, whose onFinish and onProgress
 * report success and failure.
 */
package com.hihonor.pelrivex.waveform;

import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.audio.entity.AudioSplitMergedFileInfo;

import java.util.List;

/**
 * 波形标记及编辑事件回调
 */
public interface WaveMarkListener {
    void onClickMark(String positon, VoiceMarkEntity entity);

    void onEnterEditModeAnimate(String outputPath, AudioWaveLayout.EditModeListener listener);

    void onExitEditModeAnimate(String outputPath, AudioWaveLayout.EditModeListener listener);

    void onExitEditModeNoAnimate();

    void onSaveCut(String outputPath, String originPath, List<AudioSplitMergedFileInfo> mergeList,
                   String position, List<VoiceMarkEntity> entityList, AudioWaveLayout.ProgressListener listener);

    void onDeleteMark(String markPath, List<VoiceMarkEntity > entityList);

    void onAddMark(String markPath, VoiceMarkEntity entity);

    void onRenameMark(String editPath, List<VoiceMarkEntity> entityList);
}
