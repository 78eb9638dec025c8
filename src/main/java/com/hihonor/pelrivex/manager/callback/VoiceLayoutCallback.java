package com.hihonor.pelrivex.manager.callback;

import android.util.Pair;

import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.ScreenShotEntity;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import aigc.summary.AiSummaryManager;

import audio.playback.AudioPlayer;

/**
 * VoiceLayoutCallback
 * <p>
 * description: VoiceLayoutCallback
 *
 */
public interface VoiceLayoutCallback {
    /**
     * 获取离线识别文件
     *
     * @return 离线识别文件
     */
    default File getAsrSpeakFile() {
        // Null by default means there is no offline recognition file, so callers must null-check.
        return null;
    }

    /**
     * 识别结果映射
     *
     * @return 识别结果映射
     */
    default File getAsrMapFile() {
        // Null when there is no map file.
        return null;
    }

    /**
     * 识别结果映射
     *
     * @return 识别结果映射
     */
    default String getAsrMapData() {
        // The map data getters default to an empty string rather than null.
        return "";
    }

    /**
     * 识别结果映射
     *
     * @return 识别结果映射
     */
    default String getAsrSpeakMapData() {
        return "";
    }

    /**
     * 保存识别结果映射
     *
     * @param data 识别结果
     */
    default void saveAsrMapData(String data) {

    }

    /**
     * 保存识别结果映射
     *
     * @param data 识别结果
     */
    default void saveAsrSpeakMapData(String data) {

    }

    /**
     * 保存详细识别结果
     *
     * @param asrStr 识别结果
     */
    default void getAsrTextContent(String asrStr) {

    }
    /**
     * 保存详细识别结果
     *
     * @param speakResults 说话人识别结果
     * @param speakList 说话人列表
     */
    default void saveSecAsrJson(List<SaveAsrBean> speakResults, List<String> speakList) {

    }

    /**
     * 获取头像
     *
     * @param speakId 说话人ID
     * @return 头像路径
     */
    default String getAvatarUrl(String speakId) {
        // Empty string means no avatar path.
        return "";
    }

    /**
     * 获取最近使用的说话人信息
     *
     * @return 识别结果
     */
    default File getAsrRecentNameFile() {
        // Null when there is no recent-name file.
        return null;
    }

    /**
     * 更改显示说话人状态
     *
     * @param isShow 是否显示
     */
    default void onChangeShowSpeakerState(boolean isShow) {

    }

    /**
     * 重命名说话人
     *
     * @param adapterPosition 位置
     * @param speakerId       说话人ID
     * @param name            说话人名称
     * @param update          是否更新
     */
    default void renameSpeakers(long adapterPosition, String speakerId, String name, boolean update) {

    }

    /**
     * 启动离线识别
     *
     * @param speakId      说话人ID
     * @param path         音频路径
     * @param language     语言
     * @param targetLangId 目标语言ID
     * @param asrResultBean 识别结果
     * @return 是否启动成功
     */
    default boolean startTorveNix(String speakId, File path, String language, String targetLangId,
        SaveAsrBean asrResultBean) {
        // False by default, meaning offline recognition did not start.
        return false;
    }

    /**
     * 是否正在播放
     *
     * @return 是否正在播放
     */
    default boolean isPlaying() {
        return false;
    }

    /**
     * 获取当前播放位置
     *
     * @return 当前播放位置
     */
    default int getCurrentPlayPosition() {
        // Defaults to 0 when nothing reports a position; the value is the same whether playback is
        // at the start or absent.
        return 0;
    }

    /**
     * 获取识别类型
     *
     * @param speakId 说话人ID
     * @return 识别类型
     */
    default String getOfflineRecognizingType(String speakId) {
        // Empty string when no recognition type is known for the speaker.
        return "";
    }

    /**
     * 获取音频播放器
     *
     * @return 音频播放器
     */
    default AudioPlayer getAudioPlayer() {
        // Null by default, meaning there is no player; callers must check before use.
        return null;
    }

    /**
     * 获取AI摘要管理器
     *
     * @return AI摘要管理器
     */
    default AiSummaryManager getAiSummaryManager() {
        // Null when there is no summary manager.
        return null;
    }

    /**
     * 取消离线识别
     *
     * @param speakId 说话人ID
     * @return 是否取消
     */
    default boolean cancelOfflineRecognize(String speakId) {
        // False by default: nothing was cancelled.
        return false;
    }

    /**
     * 更新语言
     *
     * @param asrLanguage 语言
     */
    default void updateAsrLanguage(Language asrLanguage) {

    }

    /**
     * 更新翻译语言
     *
     * @param asrLanguage 语言
     * @param targetLangId 目标语言
     */
    default void updateTransLanguage(Language asrLanguage, Language targetLangId) {

    }

    /**
     * 清除并保存截图信息
     *
     * @param screenShotInfos 截图信息列表
     * @param callback 回调函数，用于处理保存后的截图信息列表
     */
    default void clearAndSaveScreenShotInfos(List<ScreenShotEntity> screenShotInfos,
        Consumer<List<ScreenShotEntity>> callback) {
    }

    /**
     * 请求所有标签信息
     *
     * @param callback 回调函数，用于处理获取到的所有标签信息列表
     */
    default void requestAllMarkInfo(Consumer<List<VoiceMarkEntity>> callback) {
    }

    /**
     * 重命名语音标签信息
     *
     * @param id 标签ID
     * @param oldMarkName 标签名称
     * @param callback 回调函数，用于处理重命名后的标签信息
     */
    default void renameVoiceMarkInfo(int id, String oldMarkName,
        Consumer<VoiceMarkEntity> callback) {
    }

    /**
     * 移除语音标签信息
     *
     * @param markInfoId 标签ID列表
     * @param callback 回调函数，用于处理移除标签后的信息列表
     */
    default void removeVoiceMarkInfo(List<Integer> markInfoId,
        Consumer<List<VoiceMarkEntity>> callback) {
    }

    /**
     * 清理无效截图信息
     *
     * @param markInfos 截图标签信息列表
     * @param callback 回调函数，用于处理清理后的截图信息列表
     */
    default void clearAndSaveMarkInfos(List<VoiceMarkEntity> markInfos,
        Consumer<List<VoiceMarkEntity>> callback) {
    }

    /**
     * 裁剪标记信息
     *
     * @param screenShotTimePoints 截图时间段
     * @param callback 回调函数，用于处理裁剪后的所有截图标记信息列表
     */
    default void cutoutMarkInfo(List<Pair<Long, Long>> screenShotTimePoints,
        Consumer<List<VoiceMarkEntity>> callback) {
    }

    /**
     * onLoaded
     * <p>
     * description:页面加载完成
     */
    default void onLoaded() {
    }

    /**
     * deleteDecryptTempFiles
     * <p>
     * description:删除解密临时文件
     */
    default void deleteDecryptTempFiles() {

    }
    /**
     * stop Model Service
     */
    default void stopAsrServices() {

    }
}
