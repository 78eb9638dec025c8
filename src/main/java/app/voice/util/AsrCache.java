/*
 * Keeps one process-wide cache of speech recognition results for the current recording file: the
 * recognized text, the speaker info and a TransStatus, plus two session ids generated once when
 * the instance is built. Callers reach it through InstanceHolder.INSTANCE and should call
 * setRootFilePath before reading, because switching to a different path wipes the cached text,
 * speaker info and status.
 */
package app.voice.util;

import android.text.TextUtils;

import com.hihonor.pelrivex.asr.entity.TransStatus;

import app.qualanex.VoiceLogger;

import app.pelrivex.util.StringUtils2;

public class AsrCache {
    /**
     * Starts true and is recomputed on every setRootFilePath call, so it tells whether the most
     * recent call changed the path.
     */
    public boolean rootPathChanged = true;
    public String rootFilePath;
    public String asrSessionId = CommonUtils2.generateId();
    public String transSessionId = CommonUtils2.generateId();

    public String cacheAsrMap;

    public String speakerInfo;
    public TransStatus transStatus;

    /**
     * SaveAsrMapUtils
     */
    private AsrCache() {}

    public static class InstanceHolder {
        public static final AsrCache INSTANCE = new AsrCache();
    }

    /**
     * getCacheAsrMap
     *
     * @return cacheAsrMap
     */
    public String getCacheAsrMap() {
        VoiceLogger.logInfo("SaveAsrMapUtils", "getCacheAsrMap:" + StringUtils2.safeLength(cacheAsrMap));
        return cacheAsrMap;
    }

    /**
     * 保存存在相同文件路径是的文字识别结果
     *
     * @param cacheAsrMap cacheAsrMap
     */
    public void saveCacheAsrMap(String cacheAsrMap) {
        VoiceLogger.logInfo("SaveAsrMapUtils", "saveCacheAsrMap:" + StringUtils2.safeLength(cacheAsrMap));
        this.cacheAsrMap = cacheAsrMap;
    }

    /**
     * saveCacheSpeakerInfo
     *
     * @param speakerInfo speakerInfo
     */
    public void saveCacheSpeakerInfo(String speakerInfo) {
        this.speakerInfo = speakerInfo;
        VoiceLogger.logInfo("SaveAsrMapUtils", "saveCacheSpeakerInfo:" + StringUtils2.safeLength(this.speakerInfo));
    }

    /**
     * setRootFilePath
     *
     * @param root root
     */
    public void setRootFilePath(String root) {
        // TextUtils.equals treats two nulls as equal, so a first call with a null root sets the
        // flag to false and clears nothing.
        rootPathChanged = !TextUtils.equals(root, this.rootFilePath);

        VoiceLogger.logInfo("SaveAsrMapUtils", "setRootFilePath:" + rootPathChanged + ","
                + StringUtils2.safeLength(this.rootFilePath) + "," + StringUtils2.safeLength(root));

        if (rootPathChanged) {
            cacheAsrMap = "";
            transStatus = null;
            speakerInfo = null;
        }

        this.rootFilePath = root;
    }

}
