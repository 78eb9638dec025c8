/*
 * Holds the state of one voice card in a note: its record attachments, per-group durations, voice
 * marks, AI result attachments and JSON text, and the path and length of one merged audio file
 * built from the records. Callers load data through the add and set methods, then call
 * fillAllAttribute for recorded audio or fillImportVoiceAttribute for imported audio. Both methods
 * clear isInitSuccess while they run, set it again when done, and then call and remove each
 * waiting init consumer with true. For recordType 19, fillAllAttribute groups the records by the
 * number in attachGroup into split infos, joins their files into one WAV, and gives each group a
 * start offset. The recordTimeMap filled along the way is what getVoiceMarkSet uses to hide marks
 * that lie past the recorded time.
 */
package com.hihonor.notes.note.voicecard.entity;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.share.ExportContentHandler;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.search.magicsearch.audio.AudioMergeUtils;

import app.audio.codec.AudioCodecFactory;
import app.audio.segment.AudioMerger;
import app.notes.util.WavMerger;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.ToLongFunction;

/**
 * Only the edit and init flags are volatile and only the three lists are copy-on-write; the other
 * fields, including recordTimeMap and voiceMarkSet, have no synchronization.
 */
public class RecordVoiceCardEntity {
    private static final String TAG = "RecordVoiceCardEntity";

    /**
     * Merged output files are named with this prefix, an underscore and voiceUuid, followed by
     * .wav for recorded audio or by the mime-derived extension for imports.
     */
    public static final String MERGED_FILE_NAME_PREFIX = "record_merged_file";

    private String noteUuid;

    private String voiceUuid;

    private int recordType;

    private String mergedFilePath;

    private String mergedFileName;

    private String cardNameType;

    private int voiceCardNameIndex;

    private String voiceCardName;

    private RecordVoiceCardShowState voiceCardShowState;

    private int voiceCardCutCount;

    private RecordSplitMergedFileInfo tempRecordSplitMergedFileInfo;

    /**
     * Keys are group indexes stored as strings and compared in plain String order, so "10" sorts
     * before "2". Values are summed by addGroupTime or replaced by splitMergedFileInfoProcess.
     */
    private final Map<String, Integer> recordTimeMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    });

    private long totalTime;

    /**
     * Several methods sort this list in place by createTime. Copy-on-write lets loops read a
     * snapshot while other code adds to the list.
     */
    private final List<EntityAttach> recordList = new CopyOnWriteArrayList<>();

    private RecordJsAsrMapData asrMapData;

    private RecordJsAsrMapData torveNixMapData;

    private SpeakerInfo changeSelectSpeakerInfo;

    /**
     * Duplicates collapse by RecordVoiceMarkEntity equality. getAllVoiceMarkSet exposes this set
     * unfiltered, while getVoiceMarkSet trims it by recorded time.
     */
    private final Set<RecordVoiceMarkEntity> voiceMarkSet = new HashSet<>();

    private EntityAttach summaryAttach;

    private EntityAttach overviewAttach;

    private EntityAttach coherenceAttach;

    private EntityAttach asrAttach;

    private EntityAttach torveNixAttach;

    private EntityAttach mindMapImageAttach;

    private EntityAttach markAttach;

    private EntityAttach showStateAttach;

    private final List<EntityAttach> screenshotAttachList = new CopyOnWriteArrayList<>();

    private EntityAttach screenshotInfoAttach;

    private String coherenceJson;

    private String mindMapJson;

    private String aiSummaryJson;

    private String chapterOverviewJson;

    private String screenshotJson;

    /**
     * Rebuilt by fillAllAttribute and sorted by group index in mergedFileProcess before the group
     * files are joined.
     */
    private final List<RecordSplitMergedFileInfo> recordSplitMergedFileInfoList = new CopyOnWriteArrayList<>();

    private volatile boolean isMarkEdit = false;

    private volatile boolean isRecordEdit = false;

    private volatile boolean isAsrEdit = false;

    private volatile boolean isShowStateEdit = false;

    /**
     * Starts as true, so a card that was never filled reads as ready; the fill methods set it to
     * false only while they run.
     */
    private volatile boolean isInitSuccess = true;

    /**
     * Callbacks waiting for a fill to finish. Each one is removed before it is called, so it fires
     * once.
     */
    private final List<Consumer<Boolean>> initConsumerList = new CopyOnWriteArrayList<>();

    public RecordVoiceCardEntity(String noteUuid) {
        this.noteUuid = noteUuid;
    }

    /**
     * Adds duration to any time already stored for groupUuid: 1200 and then 800 on the same group
     * leaves 2000.
     */
    public void addGroupTime(String groupUuid, int duration) {
        Integer time = recordTimeMap.get(groupUuid);
        if (time == null) {
            recordTimeMap.put(groupUuid, duration);
        } else {
            recordTimeMap.put(groupUuid, time + duration);
        }
    }

    /**
     * Null consumers are ignored. The list is drained only by the next fillAllAttribute or
     * fillImportVoiceAttribute.
     */
    public void addInitConsumer(Consumer<Boolean> consumer) {
        if (consumer == null) {
            return;
        }
        initConsumerList.add(consumer);
    }

    /**
     * Appends only attachments not already present by equals, in the order they arrive; the fill
     * and read methods sort by createTime later.
     */
    public void addOtherRecord(List<EntityAttach> attachList) {
        if (attachList == null || attachList.isEmpty()) {
            return;
        }

        for (EntityAttach entityAttach : attachList) {
            if (recordList.contains(entityAttach)) {
                continue;
            }
            recordList.add(entityAttach);
        }
    }

    /**
     * Null attachments and attachments already present by equals are ignored.
     */
    public void addScreenshotAttach(EntityAttach screenshotAttach) {
        if (screenshotAttach == null || screenshotAttachList.contains(screenshotAttach)) {
            return;
        }
        screenshotAttachList.add(screenshotAttach);
    }

    /**
     * Merges into the existing marks instead of replacing them; setVoiceMarkSet is the replacing
     * form.
     */
    public void addVoiceMarkSet(Set<RecordVoiceMarkEntity> voiceMarkSet) {
        if (voiceMarkSet == null) {
            return;
        }
        this.voiceMarkSet.addAll(voiceMarkSet);
    }

    /**
     * 传入的 attach 为每个 group 分开的 attach 集合
     * 填充 当前的RecordSplitMergedFileInfo
     */
    private void fillRecordSplitMergedFileInfoAttribute(RecordSplitMergedFileInfo recordSplitMergedFileInfo,
            int groupIndex, List<EntityAttach> attachJsonList, String baseFilePath,
            boolean needRecreate) {
        // A groupIndex of -1 means no group has been seen yet. When any guard fails, the info is
        // left unfilled.
        if (recordSplitMergedFileInfo == null || groupIndex == -1 || attachJsonList == null || attachJsonList.isEmpty()
                || baseFilePath == null) {
            return;
        }
        recordSplitMergedFileInfo.fillAllAttribute(voiceUuid, groupIndex, attachJsonList, baseFilePath,
                needRecreate);
    }

    /**
     * Order matters here. The createTime sort fixes the order the grouping loop walks, because
     * that loop starts a new group whenever the index changes. The split infos must exist before
     * mergedFileProcess reads their paths and durations.
     */
    public void fillAllAttribute(String baseFilePath, boolean needRecreate) {
        isInitSuccess = false;
        recordList.sort(Comparator.comparingLong(a -> a.createTime));
        // 第一步清空 每个 group 的 相关信息
        recordSplitMergedFileInfoList.clear();

        // 第二步填充 叠加录音相关信息
        splitMergedFileInfoProcess(baseFilePath, needRecreate);

        // 第三步填充 总录音相关信息
        mergedFileProcess(baseFilePath, needRecreate);

        isInitSuccess = true;

        // The loop iterates over the copy-on-write snapshot, so removing each consumer inside it
        // is allowed. Consumers added during the loop wait for the next fill.
        if (initConsumerList.isEmpty()) {
            return;
        }
        for (Consumer<Boolean> consumer : initConsumerList) {
            initConsumerList.remove(consumer);
            consumer.accept(true);
        }
    }

    /**
     * Adopts or joins the import files through tryMergeImportAudios, logs the elapsed
     * milliseconds, and then notifies consumers the same way fillAllAttribute does.
     */
    public void fillImportVoiceAttribute(String baseFilePath, boolean needRecreate) {
        long time = System.currentTimeMillis();
        isInitSuccess = false;
        tryMergeImportAudios();
        NotePadLog.info(TAG, "fillImportVoiceAttribute end:" + (System.currentTimeMillis() - time));
        isInitSuccess = true;
        if (initConsumerList.isEmpty()) {
            return;
        }
        for (Consumer<Boolean> consumer : initConsumerList) {
            initConsumerList.remove(consumer);
            consumer.accept(true);
        }
    }

    /**
     * 合并文件处理
     */
    private void mergedFileProcess(String baseFilePath, boolean needRecreateMergedWavFile) {
        // Runs only for recordType 19 with a non-empty split list; otherwise mergedFilePath,
        // totalTime and the start offsets keep their earlier values.
        if (recordType != 19) {
            return;
        }

        if (recordSplitMergedFileInfoList == null || baseFilePath == null) {
            return;
        }

        if (recordSplitMergedFileInfoList.isEmpty()) {
            return;
        }

        // Sorting by groupIndex makes both the joined audio and the start offsets follow group
        // order rather than insertion order.
        recordSplitMergedFileInfoList.sort(new Comparator<RecordSplitMergedFileInfo>() {
            @Override
            public int compare(RecordSplitMergedFileInfo o1, RecordSplitMergedFileInfo o2) {
                return Integer.compare(o1.getGroupIndex(), o2.getGroupIndex());
            }
        });

        List<File> files = new ArrayList<>();
        long allWavLen = 0L;
        // Null paths, absent files and empty files are dropped, so the join and the size estimate
        // cover only files that have content.
        for (RecordSplitMergedFileInfo info : recordSplitMergedFileInfoList) {
            String path = info.getMergedFilePath();
            if (path == null) {
                continue;
            }
            File file = new File(path);
            if (!file.exists()) {
                continue;
            }
            if (file.exists() && file.length() == 0) {
                continue;
            }
            files.add(file);
            allWavLen += file.length();
        }
        // 计算合并后的wav文件大小
        long mergedWavLen = allWavLen - ((files.size() - 1) * 44L);
        // The output goes under the record cache dir, in a subfolder named by baseFilePath.
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        File cacheDir = NotesUtils.getRecordCacheDir(context);
        File path = new File(cacheDir, baseFilePath);
        File out = new File(path, MERGED_FILE_NAME_PREFIX + "_" + voiceUuid + ".wav");
        // The join runs when the output is missing, when it is forced, or when the output is
        // smaller than mergedWavLen. That value is the summed input size less 44 bytes for each
        // file after the first: inputs of 1044 and 2044 bytes give 3088 - 44 = 3044. With no
        // inputs the estimate is 44, and nothing is joined.
        if (!out.exists() || needRecreateMergedWavFile || (out.exists() && out.length() < mergedWavLen)) {
            if (!files.isEmpty()) {
                try {
                    // 合并文件
                    NotePadLog.info(TAG, "mergeWavs");
                    // A failed join is only logged. The code below still sets mergedFilePath and
                    // reads the duration of whatever file is at out.
                    WavMerger.mergeWavs(files, out);
                } catch (Exception e) {
                    NotePadLog.error(TAG, "wav merged found error: " + e.getMessage());
                }
            }
        }
        AudioMergeUtils.setFileLastModifiedTime(out);
        try {
            // getCanonicalPath can throw IOException; if it does, the offsets and the file name
            // below are skipped too.
            mergedFilePath = out.getCanonicalPath();
            totalTime = VoiceCardUtils.getMediaDuration(out);
            // Each group starts where the previous one ended: durations of 3000 and 5000 give
            // offsets of 0 and 3000.
            long lastStartTime = 0L;
            for (int i = 0; i < recordSplitMergedFileInfoList.size(); i++) {
                RecordSplitMergedFileInfo info = recordSplitMergedFileInfoList.get(i);
                info.setStartRelativeTime(lastStartTime);
                lastStartTime = info.getStartRelativeTime() + info.getDuration();
            }
            // The name is a localized title resource joined to voiceUuid with an underscore.
            mergedFileName = context.getString(R.string.audio_perform_record_title) + "_" + voiceUuid;
        } catch (IOException e) {
            NotePadLog.error(TAG, "mergedFileProcess error is " + e.getMessage());
        }
    }

    /**
     * 录音附件拆分的处理
     */
    private void splitMergedFileInfoProcess(String baseFilePath, boolean needRecreate) {
        // Walks recordList once and starts a new run whenever the number after the first
        // underscore in attachGroup changes. For example, "a_1", "a_1", "a_2" yield two infos, the
        // first holding two attachments. An index that reappears after another index starts a
        // separate info under the same key.
        if (recordType != 19) {
            return;
        }
        // 拆分音频
        List<EntityAttach> tempList = new ArrayList<>();
        int index = -1;
        for (EntityAttach attach : recordList) {
            // Attachments whose attachGroup has no underscore are skipped, and so are those whose
            // second part is not an integer.
            String[] strings = attach.attachGroup.split("_");
            if (strings.length <= 1) {
                continue;
            }
            try {
                // attachGroup 的第二段为分组序号
                int currentIndex = Integer.parseInt(strings[1]);

                if (index != currentIndex) {
                    // The first parsed attachment only sets index. A finished run is stored each
                    // time a different index appears.
                    if (index != -1) {
                        RecordSplitMergedFileInfo recordSplitMergedFileInfo = new RecordSplitMergedFileInfo();
                        fillRecordSplitMergedFileInfoAttribute(recordSplitMergedFileInfo, index, tempList,
                                baseFilePath, needRecreate);
                        recordSplitMergedFileInfoList.add(recordSplitMergedFileInfo);

                        // Replaces any time that addGroupTime summed under this key with the
                        // info's duration. Math.toIntExact throws ArithmeticException if the
                        // duration does not fit an int, and this try catches only
                        // NumberFormatException.
                        recordTimeMap.put(
                                String.valueOf(index), Math.toIntExact(recordSplitMergedFileInfo.getDuration()));

                        // 清空
                        tempList = new ArrayList<>();
                    }
                    index = currentIndex;
                }

                tempList.add(attach);
            } catch (NumberFormatException ne) {
                // 跳过无法解析分组序号的附件
            }
        }

        // 此时已经拿到最后一份记录
        if (index != -1) {
            // The last run is never followed by a new index, so it is stored here. index is still
            // -1 only when no attachment parsed.
            RecordSplitMergedFileInfo recordSplitMergedFileInfo = new RecordSplitMergedFileInfo();
            fillRecordSplitMergedFileInfoAttribute(recordSplitMergedFileInfo, index, tempList, baseFilePath,
                    needRecreate);
            recordSplitMergedFileInfoList.add(recordSplitMergedFileInfo);
            recordTimeMap.put(String.valueOf(index), Math.toIntExact(recordSplitMergedFileInfo.getDuration()));
        }
    }

    /**
     * Uses a single record file as it is. With several records, joins them into one file of their
     * mime type in the note's cache folder, or reuses a valid earlier result.
     */
    private void tryMergeImportAudios() {
        // This is the live recordList, so the sort below reorders the entity's own records.
        List<EntityAttach> audios = getRecordList();
        if (CollectionUtils.isEmpty(audios)) {
            return;
        }
        audios.sort(Comparator.comparingLong(a -> a.createTime));
        // A single record needs no join. If its file is invalid, nothing is set.
        if (audios.size() == 1) {
            EntityAttach entityAttach = audios.get(0);
            File firstFile = NotesUtils.getAttachFile(noteUuid, entityAttach);
            if (FileUtils2.isValidFile(firstFile)) {
                mergedFilePath = FileUtils2.getCanonicalPath(firstFile);
                totalTime = VoiceCardUtils.getMediaDuration(firstFile);
            }
            return;
        }

        List<File> files = new ArrayList<>();
        String mimeType = "";
        // One invalid file stops the whole join and leaves the earlier path and time in place. The
        // mime type kept is the last record's, and it picks both the extension and the decoder.
        for (EntityAttach entityAttach : audios) {
            mimeType = entityAttach.mimetype;
            File recordFile = NotesUtils.getAttachFile(noteUuid, entityAttach);
            if (FileUtils2.isValidFile(recordFile)) {
                files.add(recordFile);
            } else {
                NotePadLog.error(TAG, "attach file is invalid");
                return;
            }
        }

        String fileExtension = ExportContentHandler.getExtensionByMimeType(mimeType);
        NotePadLog.info(TAG, "mimetype," + mimeType + "," + fileExtension);
        // Without an extension for that mime type, no output name can be built.
        if (TextUtils.isEmpty(fileExtension)) {
            NotePadLog.error(TAG, "fileExtension is empty");
            return;
        }
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        File cacheDir = NotesUtils.getRecordCacheDir(context);
        File noteDir = new File(cacheDir, noteUuid);
        if (!noteDir.exists()) {
            noteDir.mkdirs();
        }
        File out = new File(noteDir, MERGED_FILE_NAME_PREFIX + "_" + voiceUuid + fileExtension);
        // A valid earlier result with the same name is reused without decoding again.
        if (FileUtils2.isValidFile(out)) {
            NotePadLog.info(TAG, "merged file exist");
            mergedFilePath = FileUtils2.getCanonicalPath(out);
            totalTime = VoiceCardUtils.getMediaDuration(out);
            AudioMergeUtils.setFileLastModifiedTime(out);
            return;
        }
        // 删除已存在但无效的合并文件
        out.delete();
        // If no decoder exists for the mime type, the fields stay unchanged and the invalid output
        // has already been deleted.
        AudioMerger decoder = AudioCodecFactory.createDecoderForMime(mimeType);
        if (decoder == null) {
            NotePadLog.info(TAG, "no merger found");
            return;
        }
        NotePadLog.info(TAG, "start merge");
        decoder.merge(files, out);
        // Fields are set only when the output is a valid file after the merge.
        if (FileUtils2.isValidFile(out)) {
            mergedFilePath = FileUtils2.getCanonicalPath(out);
            totalTime = VoiceCardUtils.getMediaDuration(out);
            NotePadLog.info(TAG, "merge success, totalTime:" + totalTime);
        }
    }

    public String getAiSummaryJson() {
        return aiSummaryJson;
    }

    public Set<RecordVoiceMarkEntity> getAllVoiceMarkSet() {
        return voiceMarkSet;
    }

    public EntityAttach getAsrAttach() {
        return asrAttach;
    }

    public RecordJsAsrMapData getAsrMapData() {
        return asrMapData;
    }

    /**
     * Resolves each record's fileName through getCurAttachFile in createTime order. Null records,
     * empty names and invalid files are skipped, so an empty result means nothing is playable.
     */
    public List<String> getAudioPlayFileList() {
        List<String> audioList = new ArrayList<>();
        if (CollectionUtils.isEmpty(recordList)) {
            return audioList;
        }
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        recordList.sort(Comparator.comparingLong(a -> a.createTime));
        for (EntityAttach entityAttach : recordList) {
            if (entityAttach == null || TextUtils.isEmpty(entityAttach.fileName)) {
                NotePadLog.warn(TAG, "getAudioPlayFileList null or name empty");
                continue;
            }
            File recordFile = NotesUtils.getCurAttachFile(context, noteUuid, entityAttach.fileName);
            String filePath = FileUtils2.getCanonicalPath(recordFile);
            if (FileUtils2.isValidFile(recordFile) && !TextUtils.isEmpty(filePath)) {
                audioList.add(filePath);
            } else {
                NotePadLog.warn(TAG, "getAudioPlayFileList file illegal or empty path");
            }
        }
        return audioList;
    }

    public String getCardNameType() {
        return cardNameType;
    }

    public SpeakerInfo getChangeSelectSpeakerInfo() {
        return changeSelectSpeakerInfo;
    }

    public String getChapterOverviewJson() {
        return chapterOverviewJson;
    }

    public EntityAttach getCoherenceAttach() {
        return coherenceAttach;
    }

    public String getCoherenceJson() {
        return coherenceJson;
    }

    /**
     * Returns an empty string when there is no coherence attachment; otherwise reads the template
     * id from its attachDetails.
     */
    public String getCoherenceTemplateId() {
        return this.coherenceAttach == null
                ? ""
                : VoiceCardUtils.getTemplateIdFromSummaryTabDetail(this.coherenceAttach.attachDetails);
    }

    /**
     * Sorts recordList in place to find the earliest record by createTime, which also changes the
     * order that other readers see. Returns null when the list is empty.
     */
    public EntityAttach getFirstRecordAttach() {
        if (CollectionUtils.isEmpty(recordList)) {
            return null;
        }
        recordList.sort(Comparator.comparingLong(new ToLongFunction<EntityAttach>() {
            @Override
            public long applyAsLong(EntityAttach value) {
                return value.createTime;
            }
        }));
        return recordList.get(0);
    }

    public EntityAttach getMarkAttach() {
        return markAttach;
    }

    public String getMergedFileName() {
        return mergedFileName;
    }

    public String getMergedFilePath() {
        return mergedFilePath;
    }

    public EntityAttach getMindMapImageAttach() {
        return mindMapImageAttach;
    }

    public String getMindMapJson() {
        return mindMapJson;
    }

    /**
     * Returns an empty string when there is no mind map attachment.
     */
    public String getMindMapTemplateId() {
        return this.mindMapImageAttach == null
                ? ""
                : VoiceCardUtils.getTemplateIdFromSummaryTabDetail(this.mindMapImageAttach.attachDetails);
    }

    public String getNoteUuid() {
        return noteUuid;
    }

    public EntityAttach getTorveNixAttach() {
        return torveNixAttach;
    }

    public RecordJsAsrMapData getTorveNixMapData() {
        return torveNixMapData;
    }

    /**
     * Returns an empty string when there is no overview attachment.
     */
    public String getOverViewTemplateId() {
        return this.overviewAttach == null
                ? ""
                : VoiceCardUtils.getTemplateIdFromSummaryTabDetail(this.overviewAttach.attachDetails);
    }

    public EntityAttach getOverviewAttach() {
        return overviewAttach;
    }

    public List<EntityAttach> getRecordList() {
        return recordList;
    }

    public List<RecordSplitMergedFileInfo> getRecordSplitMergedFileInfoList() {
        return recordSplitMergedFileInfoList;
    }

    public Map<String, Integer> getRecordTimeMap() {
        return recordTimeMap;
    }

    public int getRecordType() {
        return recordType;
    }

    public List<EntityAttach> getScreenshotAttach() {
        return screenshotAttachList;
    }

    public EntityAttach getScreenshotInfoAttach() {
        return screenshotInfoAttach;
    }

    public String getScreenshotJson() {
        return screenshotJson;
    }

    public EntityAttach getShowStateAttach() {
        return showStateAttach;
    }

    public EntityAttach getSummaryAttach() {
        return summaryAttach;
    }

    /**
     * Returns an empty string when there is no summary attachment.
     */
    public String getSummaryTemplateId() {
        return this.summaryAttach == null
                ? ""
                : VoiceCardUtils.getTemplateIdFromSummaryTabDetail(this.summaryAttach.attachDetails);
    }

    public RecordSplitMergedFileInfo getTempRecordSplitMergedFileInfo() {
        return tempRecordSplitMergedFileInfo;
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * Picks the attachment that matches tabKey and reads its like state from attachDetails.
     * Unknown keys and missing attachments return "0".
     */
    public String getVoiceCardAiTabLikedStatus(String tabKey) {
        if (TextUtils.equals(RenderConfig.ETabKey.SUMMARY.getValue(), tabKey)) {
            if (summaryAttach != null) {
                return VoiceCardUtils.getLikeStateFromAiTabDetail(summaryAttach.attachDetails);
            }
        } else if (TextUtils.equals(RenderConfig.ETabKey.COHERENCE.getValue(), tabKey)) {
            if (coherenceAttach != null) {
                return VoiceCardUtils.getLikeStateFromAiTabDetail(coherenceAttach.attachDetails);
            }
        } else if (TextUtils.equals(RenderConfig.ETabKey.MIND.getValue(), tabKey)) {
            if (mindMapImageAttach != null) {
                return VoiceCardUtils.getLikeStateFromAiTabDetail(mindMapImageAttach.attachDetails);
            }
        } else if (TextUtils.equals(RenderConfig.ETabKey.OVERVIEW.getValue(), tabKey)) {
            if (overviewAttach != null) {
                return VoiceCardUtils.getLikeStateFromAiTabDetail(overviewAttach.attachDetails);
            }
        }
        return "0";
    }

    public int getVoiceCardCutCount() {
        return voiceCardCutCount;
    }

    /**
     * Falls back to the default card name when voiceCardName is null or empty; getVoiceCardName
     * returns the raw value.
     */
    public String getVoiceCardDisplayName() {
        if (TextUtils.isEmpty(voiceCardName)) {
            return VoiceCardUtils.getDefaultVoiceCardName();
        }

        return voiceCardName;
    }

    public String getVoiceCardName() {
        return voiceCardName;
    }

    public RecordVoiceCardShowState getVoiceCardShowState() {
        return voiceCardShowState;
    }

    /**
     * Drops marks whose absolute time exceeds the sum of the recordTimeMap values. With groups of
     * 3000 and 2000, a mark at 5000 stays and one at 5200 is dropped. An empty set is returned as
     * the live field; a non-empty result is a new copy.
     */
    public Set<RecordVoiceMarkEntity> getVoiceMarkSet() {
        if (voiceMarkSet.isEmpty()) {
            return voiceMarkSet;
        }
        int sumTime = 0;
        for (Integer value : recordTimeMap.values()) {
            sumTime += value;
        }

        Set<RecordVoiceMarkEntity> temp = new HashSet<>();
        for (RecordVoiceMarkEntity entity : voiceMarkSet) {
            if (entity.getAbsoluteTime() > sumTime) {
                continue;
            }
            temp.add(entity);
        }
        return temp;
    }

    public int getVoiceNameIndex() {
        return voiceCardNameIndex;
    }

    public String getVoiceUuid() {
        return voiceUuid;
    }

    public boolean isAsrEdit() {
        return isAsrEdit;
    }

    /**
     * True only when cardNameType is exactly "edit"; a null value gives false.
     */
    public boolean isCardNameEdited() {
        return "edit".equals(getCardNameType());
    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    public boolean isMarkEdit() {
        return isMarkEdit;
    }

    public boolean isRecordEdit() {
        return isRecordEdit;
    }

    /**
     * Forces a rejoin, which still happens only for recordType 19 with split infos present. It
     * does not rebuild the split infos first.
     */
    public void recreateMergedWavFile(String baseFilePath) {
        NotePadLog.info(TAG, "recreateMergedWavFile");
        mergedFileProcess(baseFilePath, true);
    }

    public void setAiSummaryJson(String aiSummaryJson) {
        this.aiSummaryJson = aiSummaryJson;
    }

    public void setAsrAttach(EntityAttach asrAttach) {
        this.asrAttach = asrAttach;
    }

    public void setAsrEdit(boolean asrEdit) {
        isAsrEdit = asrEdit;
    }

    public void setAsrMapData(RecordJsAsrMapData asrMapData) {
        this.asrMapData = asrMapData;
    }

    public void setCardNameType(String cardNameType) {
        this.cardNameType = cardNameType;
    }

    public void setChangeSelectSpeakerInfo(SpeakerInfo changeSelectSpeakerInfo) {
        this.changeSelectSpeakerInfo = changeSelectSpeakerInfo;
    }

    public void setChapterOverviewJson(String chapterOverviewJson) {
        this.chapterOverviewJson = chapterOverviewJson;
    }

    public void setCoherenceAttach(EntityAttach coherenceAttach) {
        this.coherenceAttach = coherenceAttach;
    }

    public void setCoherenceJson(String coherenceJson) {
        this.coherenceJson = coherenceJson;
    }

    public void setMarkAttach(EntityAttach markAttach) {
        this.markAttach = markAttach;
    }

    public void setMarkEdit(boolean markEdit) {
        isMarkEdit = markEdit;
    }

    public void setMergedFileName(String mergedFileName) {
        this.mergedFileName = mergedFileName;
    }

    public void setMergedFilePath(String mergedFilePath) {
        this.mergedFilePath = mergedFilePath;
    }

    public void setMindMapImageAttach(EntityAttach mindMapImageAttach) {
        this.mindMapImageAttach = mindMapImageAttach;
    }

    public void setMindMapJson(String mindMapJson) {
        this.mindMapJson = mindMapJson;
    }

    public void setTorveNixAttach(EntityAttach torveNixAttach) {
        this.torveNixAttach = torveNixAttach;
    }

    public void setTorveNixMapData(RecordJsAsrMapData torveNixMapData) {
        this.torveNixMapData = torveNixMapData;
    }

    public void setOverviewAttach(EntityAttach overviewAttach) {
        this.overviewAttach = overviewAttach;
    }

    public void setRecordEdit(boolean recordEdit) {
        isRecordEdit = recordEdit;
    }

    /**
     * Replaces the contents but keeps the same list instance, so references obtained from
     * getRecordSplitMergedFileInfoList see the change.
     */
    public void setRecordSplitMergedFileInfoList(List<RecordSplitMergedFileInfo> recordSplitMergedFileInfoList) {
        this.recordSplitMergedFileInfoList.clear();
        this.recordSplitMergedFileInfoList.addAll(recordSplitMergedFileInfoList);
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    /**
     * A null argument just clears the list.
     */
    public void setScreenshotAttach(List<EntityAttach> screenshotAttach) {
        screenshotAttachList.clear();
        if (screenshotAttach != null) {
            screenshotAttachList.addAll(screenshotAttach);
        }
    }

    public void setScreenshotInfoAttach(EntityAttach screenshotInfoAttach) {
        this.screenshotInfoAttach = screenshotInfoAttach;
    }

    public void setScreenshotJson(String screenshotJson) {
        this.screenshotJson = screenshotJson;
    }

    public void setShowStateAttach(EntityAttach showStateAttach) {
        this.showStateAttach = showStateAttach;
    }

    public void setSummaryAttach(EntityAttach summaryAttach) {
        this.summaryAttach = summaryAttach;
    }

    public void setTempRecordSplitMergedFileInfo(RecordSplitMergedFileInfo tempRecordSplitMergedFileInfo) {
        this.tempRecordSplitMergedFileInfo = tempRecordSplitMergedFileInfo;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setVoiceCardCutCount(int voiceCardCutCount) {
        this.voiceCardCutCount = voiceCardCutCount;
    }

    public void setVoiceCardName(String voiceCardName) {
        this.voiceCardName = voiceCardName;
    }

    public void setVoiceCardNameIndex(int voiceCardNameIndex) {
        this.voiceCardNameIndex = voiceCardNameIndex;
    }

    public void setVoiceCardShowState(RecordVoiceCardShowState voiceCardShowState) {
        this.voiceCardShowState = voiceCardShowState;
    }

    /**
     * Replaces the marks, and null clears them. The List overload below does the same, with
     * duplicates collapsing in the set.
     */
    public void setVoiceMarkSet(Set<RecordVoiceMarkEntity> voiceMarkSet) {
        this.voiceMarkSet.clear();
        if (voiceMarkSet != null) {
            this.voiceMarkSet.addAll(voiceMarkSet);
        }
    }

    public void setVoiceUuid(String voiceUuid) {
        this.voiceUuid = voiceUuid;
    }

    public void setVoiceMarkSet(List<RecordVoiceMarkEntity> voiceMarkSet) {
        this.voiceMarkSet.clear();
        if (voiceMarkSet != null) {
            this.voiceMarkSet.addAll(voiceMarkSet);
        }
    }
}
