/*
 * Keeps speech-recognition results and speaker lists saved across a pause by merging newly cached
 * results into the snapshot taken when the pause began. onPauseShowAsrResult loads the saved ASR
 * JSON and speaker info from VoiceManager through callbacks into two fields. saveAsrDataAfterPause
 * builds on those fields with the new results, serializes both and writes them back through
 * VoiceManager, and onResumeShowAsrResult clears the fields so the next save starts from a new
 * bean. The remaining methods seed a paragraph helper from saved data and trim a summary's ASR and
 * speaker files down to that summary's sentences.
 */
package com.hihonor.pelrivex.manager;

import android.text.TextUtils;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.FileUtils2;
import app.voice.util.CommonUtils2;
import app.voice.util.JsonUtils2;
import app.voice.util.SaveAsrBeanUtils;
import app.qualanex.VoiceLogger;

import com.hihonor.pelrivex.asr.entity.AsrDataBean;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class VoiceManagerHelper {
    private static final String TAG = "VoiceManagerHelper";
    private VoiceManager mVoiceManager;
    /**
     * Snapshot from the last pause; createSaveAsrBeanAfterPause appends to this object's list in
     * place rather than to a copy, so each call grows it further.
     */
    private SaveAsrBean mPauseSavedAsrBean;
    /**
     * Speaker snapshot from the last pause; createSpeakerAfterPause updates this same object in
     * place when it is set.
     */
    private SpeakerInfo mPauseSpeakerInfo;


    public List<AsrDataBean> asrDataBeanListTest;
    public VoiceManagerHelper(VoiceManager voiceManager) {
        mVoiceManager = voiceManager;
    }

    /**
     * Continues paragraph numbering from saved data: the last saved entry's speaker and its
     * paragraph plus one are passed on, so a last paragraph of 3 makes the helper start at 4. Null
     * text, a failed parse or an empty list leave the helper untouched.
     */
    public static void setParagraphInitParams(AsrParagraphHelper asrParagraphHelper, String readAsrData) {
        if (readAsrData == null) {
            VoiceLogger.logWarning(TAG, "trySetParagraphInitParams asrMap is null");
            return;
        }
        SaveAsrBean savedAsrBean = JsonUtils2.fromJsonToObject(readAsrData, SaveAsrBean.class);
        if (savedAsrBean == null || CollectionUtils.isEmpty(savedAsrBean.getList())) {
            VoiceLogger.logWarning(TAG, "trySetParagraphInitParams saveAsrBean is null or empty");
            return;
        }

        List<SaveAsrBean.AsrContentBean> list = savedAsrBean.getList();
        SaveAsrBean.AsrContentBean lastItem = CollectionUtils.isEmpty(list) ? null : list.get(list.size() - 1);
        if (lastItem != null && asrParagraphHelper != null) {
            asrParagraphHelper.trySetInitParams(lastItem.getSpeaker(), lastItem.getParagraph() + 1);
        }
    }

    /**
     * Returns the snapshot unchanged, which may be null, when the cache is empty. Otherwise
     * sentence numbering resumes from the last saved entry, and the index goes up by one on every
     * speaker change, including between the saved tail and the first new item. For example, with a
     * saved tail of index 5 and speaker A, new items from A, B, B get indexes 5, 6, 6.
     */
    public SaveAsrBean createSaveAsrBeanAfterPause(List<AsrDataBean> asrResultCacheForPause) {
        VoiceLogger.logInfo(TAG, "createAsrBeanAfterPause");
        if (CollectionUtils.isEmpty(asrResultCacheForPause)) {
            VoiceLogger.logWarning(TAG, "createAsrBeanAfterPause asrResultCacheForPause is null or empty");
            return mPauseSavedAsrBean;
        }

        int index = 0;
        String speaker = "";

        SaveAsrBean savedAsrBean;
        List<SaveAsrBean.AsrContentBean> pauseContentList;
        // With no usable snapshot a fresh version "2.0" bean is built, and numbering starts from
        // index 0 with an empty speaker, so the first non-empty speaker bumps it to 1.
        if (mPauseSavedAsrBean == null || mPauseSavedAsrBean.isEmpty()) {
            VoiceLogger.logInfo(TAG, "createAsrBeanAfterPause mPauseSavedAsrBean is null or empty");

            savedAsrBean = new SaveAsrBean();
            savedAsrBean.setVersion("2.0");
            pauseContentList = new ArrayList<>();
            savedAsrBean.setList(pauseContentList);
        } else {
            savedAsrBean = mPauseSavedAsrBean;
            pauseContentList = savedAsrBean.getList();

            SaveAsrBean.AsrContentBean item = pauseContentList.get(pauseContentList.size() - 1);
            if (item != null) {
                index = item.getSentenceIndex();
                speaker = item.getSpeaker();
            }
        }
        VoiceLogger.logInfo(TAG, "createSaveAsrBeanAfterPause pauseContents:"+pauseContentList.size()+",index:"+index);

        List<SaveAsrBean.AsrContentBean> afterPauseContentList = new ArrayList<>();
        for (AsrDataBean item : asrResultCacheForPause) {
            if (item == null) {
                continue;
            }
            if (!TextUtils.equals(item.speakerName, speaker)) {
                index += 1;
            }
            speaker = item.speakerName;

            // A result without per-word offsets is treated as a single word that covers the whole
            // text, with its duration and offset cast to int, so the loop below yields exactly one
            // entry for it.
            if (CollectionUtils.isEmpty(item.wordOffsetList)) {
                item.wordOffsetList = Arrays.asList(new AsrDataBean.WordOffsetBean((int)item.duration, (int)item.offset, item.asrContent));
            }
            List<SaveAsrBean.AsrContentBean> contentList = new ArrayList<>();
            // Words are grouped into entries by second. A word opens a new entry when its offset
            // divided by 1000 is at least one away from the current entry's second; otherwise its
            // text and duration are added to that entry. With the current entry at second 3, an
            // offset of 3800 gives 3 and merges, while 4100 gives 4 and starts a new entry.
            for (AsrDataBean.WordOffsetBean itemOffsetBean : item.wordOffsetList) {
                if (CollectionUtils.isEmpty(contentList)) {
                    SaveAsrBean.AsrContentBean contentBean = SaveAsrBeanUtils.toAsrContentBean(itemOffsetBean);
                    contentBean.setSentenceIndex(index);
                    contentBean.setSpeaker(item.speakerName);
                    contentList.add(contentBean);
                } else {
                    SaveAsrBean.AsrContentBean contentBean = contentList.get(contentList.size() - 1);
                    if (Math.abs(itemOffsetBean.offset / 1000 - contentBean.getSecond()) >= 1) {
                        SaveAsrBean.AsrContentBean contentBean2 = SaveAsrBeanUtils.toAsrContentBean(itemOffsetBean);
                        contentBean2.setSentenceIndex(index);
                        contentBean2.setSpeaker(item.speakerName);
                        contentList.add(contentBean2);
                    } else {
                        contentBean.setContent(contentBean.getContent() + itemOffsetBean.word);
                        contentBean.setDuration(contentBean.getDuration() + itemOffsetBean.duration);
                    }
                }
            }
            if (CollectionUtils.isEmpty(contentList)) {
                VoiceLogger.logWarning("SaveAsrBeanUtils", "");
            } else {
                afterPauseContentList.addAll(contentList);
            }
        }
        // pauseContentList is the list held by the returned bean, so the new entries end up
        // appended after the saved ones.
        if (CollectionUtils.isNotEmpty(afterPauseContentList)) {
            VoiceLogger.logInfo(TAG, "createSaveAsrBeanAfterPause afterPauseContents:"+afterPauseContentList.size());
            pauseContentList.addAll(afterPauseContentList);
        }
        return savedAsrBean;
    }

    /**
     * Adds every non-null speaker name from the cache to the snapshot's set. Both "all" and
     * "selected" become that union, so any narrower earlier selection is replaced. A new info
     * object has its speaker display turned on, and the HashSet gives no fixed name order.
     */
    public SpeakerInfo createSpeakerAfterPause(List<AsrDataBean> asrResultCacheForPause) {
        if (CollectionUtils.isEmpty(asrResultCacheForPause)) {
            VoiceLogger.logWarning(TAG, "createSpeakerAfterPause asrResultCacheForPause is null or empty");
            return mPauseSpeakerInfo;
        }
        SpeakerInfo speakerInfo = mPauseSpeakerInfo;
        if (speakerInfo == null) {
            speakerInfo = new SpeakerInfo();
            speakerInfo.setShowSpeaker(true);
        }
        Set<String> allSpeakers;
        if (speakerInfo.getAll() == null) {
            allSpeakers = new HashSet<>();
        } else {
            allSpeakers = new HashSet<>(Arrays.asList(speakerInfo.getAll()));
        }
        Set<String> afterPauseSpeakerSet = asrResultCacheForPause.stream().filter(Objects::nonNull).map(item -> item.speakerName).filter(Objects::nonNull).collect(Collectors.toSet());
        if (!CollectionUtils.isEmpty(afterPauseSpeakerSet)) {
            VoiceLogger.logInfo(TAG, "createSpeakerAfterPause afterPauseSpeakerSet:"+afterPauseSpeakerSet);
            allSpeakers.addAll(afterPauseSpeakerSet);
        }
        speakerInfo.setAll(allSpeakers.toArray(new String[0]));
        speakerInfo.setSelected(allSpeakers.toArray(new String[0]));

        VoiceLogger.logInfo(TAG, "createSpeakerAfterPause savedSpeakerInfo:" + speakerInfo);
        return speakerInfo;
    }

    /**
     * Only non-null results are stored, and for the ASR data only non-empty ones, so when nothing
     * comes back the fields keep their previous values.
     */
    public void onPauseShowAsrResult() {
        VoiceLogger.logInfo(TAG, "onPauseShowAsrResult");
        mVoiceManager.getAsrMap(value -> {
            if (value == null) {
                VoiceLogger.logWarning(TAG, "onPauseShowAsrResult asrMap is null");
                return;
            }
            SaveAsrBean saveAsrBean = JsonUtils2.fromJsonToObject(value, SaveAsrBean.class);
            if (saveAsrBean == null || saveAsrBean.isEmpty()) {
                VoiceLogger.logWarning(TAG, "onPauseShowAsrResult saveAsrBean is null or empty");
                return;
            }
            mPauseSavedAsrBean = saveAsrBean;
        });
        mVoiceManager.getSpeakerList(value -> {
            if (value == null) {
                VoiceLogger.logWarning(TAG, "saveSpeakList value is empty");
            } else {
                VoiceLogger.logInfo(TAG, "saveSpeakList value :" + value);
                mPauseSpeakerInfo = value;
            }
        });
    }

    /**
     * Clearing both snapshots makes the next save build its ASR data from scratch and rebuild
     * speaker info from only the new cache.
     */
    public void onResumeShowAsrResult() {
        mPauseSavedAsrBean = null;
        mPauseSpeakerInfo = null;
    }

    /**
     * The callback gets the serialized ASR JSON, or an empty string when no bean was produced,
     * which happens with an empty cache and no snapshot. Speaker data is saved independently of
     * that outcome.
     */
    public void saveAsrDataAfterPause(List<AsrDataBean> asrResultCacheForPause, Consumer<String> callback) {
        VoiceLogger.logInfo(TAG, "saveAsrDataAfterPause");
        String savedAsrMapText = "";
        SaveAsrBean asrBeanAfterPause = createSaveAsrBeanAfterPause(asrResultCacheForPause);
        if (asrBeanAfterPause != null) {
            savedAsrMapText = JsonUtils2.toJsonString(asrBeanAfterPause);
            VoiceLogger.logInfo(TAG, "saveAsrDataBean not empty");

            mVoiceManager.saveAsrMapData(savedAsrMapText);
        }
        SpeakerInfo speakerMapData = createSpeakerAfterPause(asrResultCacheForPause);
        if (speakerMapData != null) {
            VoiceLogger.logInfo(TAG, "saveAsrSpeakMapData not empty");
            mVoiceManager.saveAsrSpeakMapData(JsonUtils2.toJsonString(speakerMapData));
        }
        if (callback != null) {
            callback.accept(savedAsrMapText);
        }
    }

    /**
     * Acts only for the "summary" text type. It keeps the sentences whose textType is "summary"
     * and whose summaryId matches currSummaryId, and shifts their seconds so they line up with
     * where the file's first sentence of another summary began. For example, other-summary items
     * at 0s and 10s followed by current items at 40s and 45s give diff 40, so the kept seconds
     * become 0 and 5.
     */
    public void saveIntervalTempJsonIfNeed(File asrMapFile, File speakerFile, String textType, String currSummaryId) {
        if (!TextUtils.equals("summary", textType)) {
            VoiceLogger.logWarning(TAG, "mTextType not summary return");
            return;
        }
        VoiceLogger.logInfo(TAG, "saveIntervalTempJsonIfNeed ");

        // 校验参数有效性
        if (asrMapFile == null || !asrMapFile.exists()) {
            VoiceLogger.logError(TAG, "ASR map file is null or not exists");
            return;
        }

        // 读取文件内容
        String asrMapJson = CommonUtils2.readStringFromFile(FileUtils2.getCanonicalPathOrEmpty(asrMapFile));
        if (TextUtils.isEmpty(asrMapJson)) {
            VoiceLogger.logError(TAG, "ASR map file content is empty");
            return;
        }

        // 解析 JSON
        SaveAsrBean saveAsrBean = JsonUtils2.fromJsonToObject(asrMapJson, SaveAsrBean.class);
        if (saveAsrBean == null || saveAsrBean.getList() == null) {
            VoiceLogger.logError(TAG, "Parsed SaveAsrBean is null or list is empty");
            return;
        }

        // 初始化变量
        ArrayList<SaveAsrBean.AsrContentBean> newContentList = new ArrayList<>();
        List<SaveAsrBean.AsrContentBean> contentList = saveAsrBean.getList();
        // -1 marks that no sentence of another summary has been seen yet. Until one has, diff is
        // never computed, so current-summary sentences that come before any other summary keep
        // their seconds.
        int firstSecond = -1;
        int diff = 0;
        boolean hasCalculatedDiff = false;

        // 遍历内容列表
        for (SaveAsrBean.AsrContentBean item : contentList) {
            if (item == null) {
                continue;
            }
            String summary = item.getSummaryId();
            String itemTextType = item.getTextType();

            // 记录第一个非当前 summaryId 的句子秒数
            if (firstSecond == -1 && !TextUtils.equals(currSummaryId, summary)) {
                firstSecond = item.getSecond();
            }

            // 计算差值
            if (!hasCalculatedDiff && firstSecond != -1 && TextUtils.equals(currSummaryId, summary)) {
                diff = item.getSecond() - firstSecond;
                hasCalculatedDiff = true;
                VoiceLogger.logInfo(TAG, "diff:" + diff);
            }

            // 过滤有效内容
            if (TextUtils.equals("summary", itemTextType) && TextUtils.equals(currSummaryId, summary)) {
                if (hasCalculatedDiff) {
                    item.setSecond(item.getSecond() - diff);
                }
                newContentList.add(item);
            }
        }

        // 保存新内容到 asrMapFile
        saveAsrBean.setList(newContentList);
        // The ASR file is rewritten before the speaker file is checked, so a missing or unreadable
        // speaker file still leaves the ASR file filtered.
        CommonUtils2.saveStringToFile(JsonUtils2.toJsonString(saveAsrBean), asrMapFile.getPath());

        // 校验 speakerFile 有效性
        if (speakerFile == null || !speakerFile.exists()) {
            VoiceLogger.logError(TAG, "ASR speaker file is null or not exists");
            return;
        }

        // 读取 speakerFile 内容
        String speakerJson = CommonUtils2.readStringFromFile(FileUtils2.getCanonicalPathOrEmpty(speakerFile));
        if (TextUtils.isEmpty(speakerJson)) {
            VoiceLogger.logError(TAG, "ASR speaker file content is empty");
            return;
        }

        // 解析 speakerFile JSON
        SpeakerInfo speakerInfo = JsonUtils2.fromJsonToObject(speakerJson, SpeakerInfo.class);
        if (speakerInfo == null) {
            VoiceLogger.logError(TAG, "Parsed SpeakerInfo is null");
            return;
        }

        // 提取过滤后内容中的 speakers
        HashSet<String> updatedSpeakers = new HashSet<>(); // 不重复
        HashSet<String> updatedSelected = new HashSet<>(); // 不重复
        // The list of speakers is rebuilt only from the sentences that remain, and empty speaker
        // names are skipped.
        for (SaveAsrBean.AsrContentBean item : newContentList) {
            if (item != null && !TextUtils.isEmpty(item.getSpeaker())) {
                updatedSpeakers.add(item.getSpeaker());
            }
        }

        // 过滤 selected 数组，保留出现在 updatedSpeakers 中的值
        if (speakerInfo.getSelected() != null) {
            for (String selected : speakerInfo.getSelected()) {
                if (updatedSpeakers.contains(selected)) {
                    updatedSelected.add(selected);
                }
            }
        }

        // 更新 speakerInfo 的 all 和 selected 字段
        speakerInfo.setAll(updatedSpeakers.toArray(new String[0]));
        speakerInfo.setSelected(updatedSelected.toArray(new String[0]));

        // 保存更新后的 speakerInfo 到 speakerFile
        CommonUtils2.saveStringToFile(JsonUtils2.toJsonString(speakerInfo), speakerFile.getPath());
    }

    /**
     * Runs only when both the manager and the helper are present, and the saved data is applied in
     * the getAsrMap callback through setParagraphInitParams.
     */
    public void trySetParagraphInitParams(AsrParagraphHelper asrParagraphHelper) {
        // 读取已保存的 ASR 数据，为段落声纹识别设置初始值
        if (mVoiceManager != null && asrParagraphHelper != null) {
            VoiceLogger.logInfo(TAG, "trySetParagraphInitParams called");
            mVoiceManager.getAsrMap(value -> setParagraphInitParams(asrParagraphHelper, value));
        }
    }
}
