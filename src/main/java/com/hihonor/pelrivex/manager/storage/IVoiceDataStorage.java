package com.hihonor.pelrivex.manager.storage;

import android.util.Pair;

import com.hihonor.pelrivex.asr.entity.ScreenShotEntity;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;

import java.io.File;
import java.util.List;

/**
 * 语音记录管理类（文件存储）
 *
 */
public interface IVoiceDataStorage {
    /**
     * File names inside a voice's save directory; the mark file name is also used inside the
     * all-record directory.
     */
    String SCREENSHOT_FILE_NAME = "screenshot_info.json";
    String VOICE_ID_HASH_FILE_NAME = "voiceIdHash.json";
    String VOICE_MARK_INFO_FILE_NAME = "voice_mark_info.json";
    String VOICE_ASR_MAP_FILE_NAME = "asr.json";
    String VOICE_ASR_SPEAK_FILE_NAME = "asr_speak.json";

    /**
     * 新增标记信息
     * @param voiceId String
     * @param markList List<VoiceMarkEntity>
     * @return List<VoiceMarkEntity>
     */
    List<VoiceMarkEntity> addMarkInfo(String voiceId, List<VoiceMarkEntity> markList);

    /**
     * 按裁剪区间截取标记信息
     * @param voiceId String
     * @param cutoutList List<Pair<Long, Long>>
     * @return List<VoiceMarkEntity>
     */
    List<VoiceMarkEntity> cutoutMarkInfo(String voiceId, List<Pair<Long, Long>> cutoutList);

    /**
     * 销毁回调
     */
    void destroy();

    /**
     * 获取所有标记信息
     * @param voiceId String
     * @return List<VoiceMarkEntity>
     */
    List<VoiceMarkEntity> getAllMarkInfo(String voiceId);

    /**
     * 获取标记文件
     * @param voiceId 录音文件id
     * @return File
     */
    File getAllMarkInfoFile(String voiceId);

    /**
     * 获取转写映射文件内容
     * @param voiceId id
     * @return String
     */
    String getArsMapInfo(String voiceId);

    /**
     * 获取截图信息文件
     * @param voiceId 录音文件id
     * @return File
     */
    File getScreenShotFile(String voiceId);

    /**
     * 获取转写投票内容
     * @param voiceId 录音文件id
     * @return 投票内容字符串
     */
    String getSpeakerInfo(String voiceId);

    /**
     * 获取录音名称hash键值对文件字符串
     * @return String
     */
    String getVoiceIdHashFile();

    /**
     * 删除转写映射信息
     * @param voiceId 语音id
     */
    void removeAsrMap(String voiceId);

    /**
     * 删除转写投票内容
     * @param voiceId 录音文件id
     */
    void removeSpeakerMap(String voiceId);

    /**
     * 删除语音标记信息
     * @param voiceId String
     * @param counts List<Integer>
     */
    List<VoiceMarkEntity> removeVoiceMarkInfo(String voiceId, List<Integer> counts);

    /**
     * 保存所有标记信息
     * @param allMarkInfo 所有mark
     * @return List<VoiceMarkEntity>
     */
    List<VoiceMarkEntity> saveAllMarkInfo(List<VoiceMarkEntity> allMarkInfo);

    /**
     * 保存转写映射信息
     * @param voiceId id
     * @param asrInfo asr信息
     */
    boolean saveAsrMap(String voiceId, String asrInfo);

    /**
     * 保存标记信息
     * @param voiceId String
     * @param markInfoList List<VoiceMarkEntity>
     * @return List<VoiceMarkEntity>
     */
    List<VoiceMarkEntity> saveMarkInfo(String voiceId, List<VoiceMarkEntity> markInfoList);

    /**
     * 保存截图信息
     * @param voiceId 语音id
     * @param list 截图信息
     */
    List<ScreenShotEntity> saveScreenShotInfo(String voiceId, List<ScreenShotEntity> list);

    /**
     * 记录转写投票
     * @param voiceId 录音文件id
     * @param asrSpeakerInfo 转写内容信息
     * @return 是否保存成功
     */
    boolean saveSpeakerInfo(String voiceId, String asrSpeakerInfo);

    /**
     * 设置mark全集文件所在目录
     * @param allRecordFile File
     */
    void setSaveAllRecordDir(File allRecordFile);

    /**
     * 修改标记名称
     *
     * @param voiceId String
     * @param name    String
     * @param count   int
     * @return VoiceMarkEntity
     */
    VoiceMarkEntity updateMarkName(String voiceId, String name, int count);
}
