/*
 * Describes one offline recognition job for an audio file: request type, file path, voice id,
 * languages, state and timestamps. Each constructor gives the job a fresh random taskId and
 * initTime and then reads the file's audio info and duration through initFileInfo. checkValid
 * gates the job on those values and on the supported type lists. SaveRequestInfo copies the
 * persistable fields out, and the SaveRequestInfo constructor rebuilds a request from them, so a
 * restored job keeps its voiceId, state and writeFinishTime but gets a new taskId and initTime.
 */
package com.hihonor.pelrivex.torvenix.entity;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.hihonor.pelrivex.audio.entity.AudioInfo;
import com.hihonor.pelrivex.audio.entity.AudioType;

import app.qualanex.VoiceLogger;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import app.pelrivex.util.FileUtils2;
import app.pelrivex.util.MediaUtils;

public class RecognizeRequest {
    private static final String TAG = "RecognizeRequest";
    public static final String REQUEST_TYPE_OFFLINE_ASR = "offline_asr";
    public static final String REQUEST_TYPE_OFFLINE_ASR_TRANSLATE = "offline_asr_translate";
    /**
     * checkValid rejects any requestType that is not in this list, including null.
     */
    private static final List<String> SUPPORTED_REQUEST_TYPE_LIST = Arrays.asList(new String[]{
            REQUEST_TYPE_OFFLINE_ASR,
            REQUEST_TYPE_OFFLINE_ASR_TRANSLATE
    });
    /**
     * checkValid compares audioInfo.getType() against this list, so a file of any other type fails
     * validation.
     */
    public static final List<AudioType> SUPPORT_AUDIO_TYPE_LIST = Arrays.asList(new AudioType[]{
            AudioType.M4A,
            AudioType.AAC,
            AudioType.MP3,
            AudioType.WAV,
            AudioType.AMR
    });

    /**
     * One hour in milliseconds (3600000 / 1000 / 60 = 60 minutes); isWriteFinishTimeExpired uses
     * the same value written as a literal.
     */
    public static final int WRITE_FINISH_EXPIRE_TIME = 3600000;
    public static final int STATUS_INITIALIZATION = 0;
    public static final int STATUS_START_COMPRESSION = 1;
    public static final int STATUS_START_COMPRESSED = 2;
    /**
     * Status values are spaced apart and FAILED is -1.
     */
    public static final int STATUS_START_PROCESS = 10;
    public static final int STATUS_START_SUCCESS = 20;
    public static final int STATUS_WRITE_SUCCESS = 30;
    public static final int STATUS_TEXT_COMPLETED = 40;
    public static final int STATUS_FAILED = -1;

    /**
     * Source retention makes this a lint-time check on setState arguments only; at runtime any int
     * is accepted.
     */
    @IntDef({STATUS_INITIALIZATION, STATUS_START_COMPRESSION, STATUS_START_COMPRESSED,
            STATUS_START_PROCESS, STATUS_START_SUCCESS, STATUS_WRITE_SUCCESS,
            STATUS_TEXT_COMPLETED, STATUS_FAILED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {

    }

    private boolean isCanceled;
    private String taskId;
    private boolean needToastResult = true;
    private boolean needSaveState = true;
    private String conversationId = null;
    /**
     * Starts at STATUS_INITIALIZATION for a new job; the SaveRequestInfo constructor overwrites it
     * with the saved state.
     */
    private int state = STATUS_INITIALIZATION;

    private String voiceId;
    private String language;
    private String filePath;
    private String requestType;
    private String translateLanguage;
    private long initTime;
    private long completeTime;
    private long createTime;
    private long textTime;
    private long processTime;
    private long startQueryTextTime;
    /**
     * Filled only by initFileInfo; it stays null when the file is rejected, which makes checkValid
     * return false.
     */
    private AudioInfo audioInfo;
    private long fileDuration;

    public void setWriteFinishTime(long writeFinishTime) {
        this.writeFinishTime = writeFinishTime;
    }

    /**
     * Stays 0 unless it is set or restored, so isWriteFinishTimeExpired is true for a fresh
     * request because now - 0 is far above one hour.
     */
    private long writeFinishTime;
    private String groupVoiceId;

    /**
     * With a null requestInfo it returns before initFileInfo, leaving filePath, voiceId and taskId
     * null and initTime 0, so checkValid would then be called with a null path.
     */
    public RecognizeRequest(SaveRequestInfo requestInfo) {
        this.requestType = REQUEST_TYPE_OFFLINE_ASR;
        this.needToastResult = true;
        this.needSaveState = true;
        if (requestInfo == null) {
            return;
        }
        this.voiceId = requestInfo.voiceId;
        this.language = requestInfo.language;
        this.state = requestInfo.state;
        this.filePath = requestInfo.filePath;
        this.writeFinishTime = requestInfo.writeFinishTime;
        this.conversationId = requestInfo.conversationId;
        // Replaces the offline_asr default set above with the saved type, even when the saved type
        // is null.
        this.requestType = requestInfo.requestType;
        this.translateLanguage = requestInfo.translateLanguage;
        // A restored request gets a new taskId, so task ids are not stable across save and
        // restore.
        this.taskId = UUID.randomUUID().toString();
        this.initTime = System.currentTimeMillis();
        this.groupVoiceId = requestInfo.groupVoiceId;
        initFileInfo();
    }

    /**
     * filePath must be non-null, because initFileInfo builds a File from it. state stays
     * STATUS_INITIALIZATION, writeFinishTime 0 and conversationId null.
     */
    public RecognizeRequest(String requestType, String filePath, String voiceId, String language,
            String translateLanguage, String groupVoiceId) {
        this.needToastResult = true;
        this.needSaveState = true;
        this.requestType = requestType;
        this.voiceId = voiceId;

        this.filePath = filePath;
        this.language = language;
        this.taskId = UUID.randomUUID().toString();
        this.translateLanguage = translateLanguage;
        this.initTime = System.currentTimeMillis();
        this.groupVoiceId = groupVoiceId;
        initFileInfo();
    }

    /**
     * Runs only when FileUtils2.isNonEmptyFile accepts the file, and sets fileDuration only when
     * audio info could be parsed. The value from info.getDuration() is overwritten by
     * MediaUtils.getMediaDuration(file), so the latter is the one kept.
     */
    private void initFileInfo() {
        File file = new File(this.filePath);
        if (FileUtils2.isNonEmptyFile(file)) {
            this.audioInfo = MediaUtils.parseAudioInfoFromPath(this.filePath);
            AudioInfo info = this.audioInfo;
            if (info != null) {
                this.fileDuration = info.getDuration();
                this.fileDuration = MediaUtils.getMediaDuration(file);
            }
        }
    }

    /**
     * Checks run in order (file, voiceId, duration, language, audio info, audio type, request
     * type), and the first failure returns false. Only some branches log a warning.
     */
    public boolean checkValid() {
        File file = new File(this.filePath);
        if (!FileUtils2.isNonEmptyFile(file)) {
            VoiceLogger.logWarning(TAG, "checkValid file invalid");
            return false;
        }
        if (TextUtils.isEmpty(this.voiceId)) {
            VoiceLogger.logWarning(TAG, "checkValid voiceId is empty");
            return false;
        } else if (this.fileDuration <= 0) {
            VoiceLogger.logWarning(TAG, "checkValid fileDuration <= 0");
            return false;
        } else if (TextUtils.isEmpty(this.language)) {
            return false;
        } else {
            if (this.audioInfo == null) {
                VoiceLogger.logWarning(TAG, "checkValid audioInfo == null");
                return false;
            } else if (!SUPPORT_AUDIO_TYPE_LIST.contains(this.audioInfo.getType())) {
                VoiceLogger.logWarning(TAG, "checkValid audioInfo not support:" + this.audioInfo.getType());
                return false;
            } else if (!SUPPORTED_REQUEST_TYPE_LIST.contains(this.requestType)) {
                return false;
            } else {
                // A translate request also needs a target language. For offline_asr_translate with
                // an empty translateLanguage this returns false, while offline_asr returns true
                // whatever translateLanguage holds.
                return !REQUEST_TYPE_OFFLINE_ASR_TRANSLATE.equals(this.requestType) || !TextUtils.isEmpty(this.translateLanguage);
            }
        }
    }

    public AudioInfo getAudioInfo() {
        return this.audioInfo;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public long getFileDuration() {
        return this.fileDuration;
    }

    /**
     * Returns "" when audio info was never parsed, otherwise the type's toString().
     */
    public String getFileFormat() {
        AudioInfo info = this.audioInfo;
        return info == null ? "" : info.getType().toString();
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getGroupVoiceId() {
        return this.groupVoiceId;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getLogInfo() {
        return "RecognizeRequest{taskId='" + this.taskId + "', voiceId='" + this.voiceId + "', state=" + this.state + '}';
    }

    public String getRequestType() {
        return this.requestType;
    }

    /**
     * Measured from construction, for example initTime 1000 and completeTime 4500 give 3500 ms.
     * Before setCompleteTime is called completeTime is 0, so the result is negative.
     */
    public long getSpendTime() {
        return this.completeTime - this.initTime;
    }

    public long getStartQueryTextTime() {
        return this.startQueryTextTime;
    }

    public int getState() {
        return this.state;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getTranslateLanguage() {
        return this.translateLanguage;
    }

    public String getVoiceId() {
        return this.voiceId;
    }

    public long getWriteFinishTime() {
        return this.writeFinishTime;
    }

    public boolean isCanceled() {
        return this.isCanceled;
    }

    public boolean isFailed() {
        return this.state == STATUS_FAILED;
    }

    public boolean isNeedSaveState() {
        return this.needSaveState;
    }

    public boolean isNeedToastResult() {
        return this.needToastResult;
    }

    public boolean isTranslateRequest() {
        return REQUEST_TYPE_OFFLINE_ASR_TRANSLATE.equals(this.requestType);
    }

    /**
     * True once a full hour has passed: with writeFinishTime = now - 3600000 the difference equals
     * the limit and counts as expired.
     */
    public boolean isWriteFinishTimeExpired() {
        return System.currentTimeMillis() - this.writeFinishTime >= 3600000;
    }

    public void setCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public void setCompleteTime() {
        this.completeTime = System.currentTimeMillis();
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setNeedSaveState(boolean needSaveState) {
        this.needSaveState = needSaveState;
    }

    public void setNeedToastResult(boolean needToastResult) {
        this.needToastResult = needToastResult;
    }

    public void setStartQueryTextTime(long startQueryTextTimeMs) {
        this.startQueryTextTime = startQueryTextTimeMs;
    }

    /**
     * Transitions are not checked, so any order of states is accepted. Setting the same state
     * again overwrites its recorded timestamp.
     */
    public void setState(@Status int state) {
        this.state = state;
        // Records the time of STATUS_WRITE_SUCCESS in processTime and of STATUS_TEXT_COMPLETED in
        // textTime.
        if (state == STATUS_WRITE_SUCCESS) {
            this.processTime = System.currentTimeMillis();
        } else if (state == STATUS_TEXT_COMPLETED) {
            this.textTime = System.currentTimeMillis();
        }
    }
}
