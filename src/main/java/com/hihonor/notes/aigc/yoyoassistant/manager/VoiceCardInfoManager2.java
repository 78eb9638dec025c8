/*
 * Builds a voice card description for one recording and sends it to the voice web bridge on the
 * handler's thread. loadVoiceCardInfo looks the uuid up in the file manager's voice map and
 * requires a successfully initialised entry and a non-empty list of section record times. It then
 * fills a VoiceCardInfo and posts its delivery through the handler. setVoiceWebBridge must be
 * called before loading, because nothing is posted while the bridge is null, and after release all
 * three references are cleared.
 */
package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.os.Handler;

import app.webbridge.VoiceCardWebBridge;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardInfo;
import com.hihonor.notes.note.voicecard.manager.VoiceCardFileManager;

import java.util.List;
import java.util.Map;

import logging2.NotePadLog;

/**
 * Manage AI module for voice card information
 */
public class VoiceCardInfoManager2 {
    private static final String TAG = "VoiceCardInfoManager";

    private Handler handler;
    private VoiceCardFileManager fileManager;
    private VoiceCardWebBridge voiceWebBridge;

    /**
     * Constructor method
     *
     * @param handler handler used to post the card info
     * @param fileManager fileManager
     */
    public VoiceCardInfoManager2(Handler handler, VoiceCardFileManager fileManager) {
        this.handler = handler;
        this.fileManager = fileManager;
    }

    private void dispatchVoiceCardInfo(String uuid, VoiceCardInfo cardInfo) {
        // Checked again when the posted task runs, since release may clear the bridge between
        // posting and running.
        if (voiceWebBridge == null) {
            return;
        }
        voiceWebBridge.syncRecordInfo2(uuid, cardInfo);
    }

    /**
     * Each failed check returns silently, so no log says which condition stopped the post.
     */
    private void postVoiceCardInfo(String uuid) {
        if (fileManager == null || uuid == null) {
            return;
        }
        Map<String, RecordVoiceCardEntity> recordingMap = fileManager.getVoiceMap();
        if (recordingMap == null || recordingMap.isEmpty()) {
            return;
        }
        if (!recordingMap.containsKey(uuid)) {
            return;
        }
        RecordVoiceCardEntity recordVoiceCardEntity = recordingMap.get(uuid);
        if (recordVoiceCardEntity == null || !recordVoiceCardEntity.isInitSuccess()) {
            return;
        }
        // Raw list of section times handed to the card unchanged. An empty list stops the post
        // after its size is logged.
        List timeList = fileManager.getSectionRecordTime(uuid);
        if (timeList == null) {
            return;
        }
        NotePadLog.info(TAG, "time list size:" + timeList.size());
        if (!CollectionUtils.isNotEmpty(timeList)) {
            return;
        }
        VoiceCardInfo cardInfo = new VoiceCardInfo();
        cardInfo.setUuid(uuid);
        cardInfo.setTimeList(timeList);
        cardInfo.setModel(VoiceCardInfo.MODAL_CARD);
        cardInfo.setNoAsrContents(VoiceCardInfo.REMAIN_ASR_CONTENTS);
        if (handler == null || voiceWebBridge == null) {
            return;
        }
        // Delivery runs later on the handler, with uuid and cardInfo captured by the lambda.
        handler.post(() -> dispatchVoiceCardInfo(uuid, cardInfo));
    }

    /**
     * Release voice card variable
     */
    public void release() {
        voiceWebBridge = null;
        handler = null;
        fileManager = null;
    }

    /**
     * Load VoiceCardInfo
     *
     * @param uuid voice card uuid
     */
    public void loadVoiceCardInfo(String uuid) {
        if (fileManager == null) {
            NotePadLog.error(TAG, "file manager is null");
            return;
        }
        postVoiceCardInfo(uuid);
    }

    /**
     * Set voice web bridge
     *
     * @param voiceWebBridge voice web Bridge
     */
    public void setVoiceWebBridge(VoiceCardWebBridge voiceWebBridge) {
        this.voiceWebBridge = voiceWebBridge;
    }
}
