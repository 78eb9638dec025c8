/*
 * Receives AudioSplitter callbacks for one voiceId and records the written segments in the
 * caller's list. On success it saves the list as split.json and sends every segment to
 * AudioCompressor.convertToAac with the shared result callback. getSplitFilePath must run before
 * onSplitFileCreate for the same segment, since the latter adds the entity the former left in
 * currentEntity.
 */
package app.torvenix;

import com.hihonor.pelrivex.manager.callback.SplitResultCallback;

import java.io.File;
import java.util.List;

import app.audio.segment.AudioSplitter;
import app.pelrivex.util.FileUtils2;
import app.pelrivex.util.MediaUtils;
import app.voice.util.CommonUtils2;
import app.voice.util.JsonUtils2;
import app.qualanex.VoiceLogger;

public class SplitTaskListener implements AudioSplitter.SplitCallback {
    /**
     * Holds the entity from the latest getSplitFilePath until onSplitFileCreate adds it;
     * interleaved segments would add the wrong entity.
     */
    public SplitWavEntity currentEntity;
    public final AudioCompressor owner;
    public final String voiceId;
    /**
     * The caller's list, appended here and later serialized as a whole.
     */
    public final List entities;
    public final SplitResultCallback callback;

    public SplitTaskListener(AudioCompressor owner, String voiceId, List entities, SplitResultCallback callback) {
        this.owner = owner;
        this.voiceId = voiceId;
        this.entities = entities;
        this.callback = callback;
    }
    /**
     * Each call generates a fresh split id, so a repeated call for one index gives a new id but
     * the same path.
     */
    @Override
    public String getSplitFilePath(int totalCount, int index) {
        // 生成并缓存分段文件路径
        String splitVoiceId = CommonUtils2.generateId();
        File root = OfflineTransHelper.getInstance().getDir();
        if (!root.exists()) {
            root.mkdirs();
        }
        File dir = new File(root, voiceId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // voiceId v1 and index 2 give <root>/v1/v1_2.wav.
        String splitFilePath = FileUtils2.getCanonicalPathOrEmpty(new File(dir, voiceId + "_" + index + ".wav"));
        currentEntity = new SplitWavEntity(index, splitFilePath, splitVoiceId, voiceId);
        return splitFilePath;
    }

    @Override
    public void onSplitFileCreate(String filePath, int index, int totalCount) {
        long duration = MediaUtils.getMediaDuration(new File(filePath));
        // A zero-duration segment is logged and left out of the list, so it is neither recorded
        // nor converted.
        if (duration == 0L) {
            VoiceLogger.logError("Compressor", "onSplitFileCreate: duration is 0, filePath: " + filePath);
            return;
        }
        entities.add(currentEntity);
    }

    @Override
    public void onSuccess() {
        File root = OfflineTransHelper.getInstance().getDir();
        if (!root.exists()) {
            root.mkdirs();
        }
        File dir = new File(root, voiceId);
        //每个音频分段都记录下，后续过程该文件在的情况下，就不需要再切分了
        String entitiesFilePath = FileUtils2.getCanonicalPathOrEmpty(dir) + "/split.json";
        VoiceLogger.logWarning("Compressor", "onSuccess: entities.size(): " + entities.size());
        // Saved before any conversion starts, so the list is on disk by the time the first result
        // is counted.
        CommonUtils2.saveStringToFile(JsonUtils2.toJsonString(entities), entitiesFilePath);
        entities.forEach(entity -> convertSplit(voiceId, callback, (SplitWavEntity) entity));
    }

    @Override
    public void noNeedSplit() {

    }

    private void convertSplit(String voiceId, SplitResultCallback callback, SplitWavEntity splitWavEntity) {
        VoiceLogger.logWarning("Compressor", "onSuccess: splitWavEntity: " + splitWavEntity);
        owner.convertToAac(new File(splitWavEntity.getFilePath()), voiceId, splitWavEntity, callback);
    }

    @Override
    public void onError() {
        // An error reports code -1 with an empty result and no segment id.
        callback.onResult(-1, "");
    }

}
