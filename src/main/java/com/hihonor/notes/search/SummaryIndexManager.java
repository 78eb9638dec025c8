/*
 * Feeds AI-generated recording summaries into an on-device search service under two index domains,
 * one for study summaries and one for meeting summaries, and removes them again. Study summaries
 * come in two ways. indexRecordSummaryIfNeeded passes text in directly. syncAllAudioSummaries and
 * syncSummariesOfNoteToIndex read summary files from disk, queue them as SummaryTask objects and
 * drain the queue one task at a time through a markdown converter with a five-second timeout.
 * Meeting summaries go through syncMeetingSummary, which strips tags, requires a topic on the
 * first line, pulls out the to-do section and rewrites bold keys as headings. Every write first
 * ensures the domain's index form, then opens the client and calls update or updatePart. The queue
 * and its busy flag are guarded by the singleton's own monitor.
 */
package com.hihonor.notes.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.meeting.utils.HiNoteJsExecutor;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.searchservice.common.transport.CommonItem;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.StoreFieldForm;
import com.hihonor.smartsearch.dev.querydsl.FieldValue;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.response.DeleteResponse;
import com.hihonor.smartsearch.dev.response.GetFormResponse;
import com.hihonor.smartsearch.dev.response.Response;

import task.AiTask;
import language.LanguageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An eagerly created singleton. Every caller shares its one task queue, converter and search
 * client through getInstance.
 */
public class SummaryIndexManager {
    private static final String TAG = "SummaryIndexManager";

    /**
     * How long processNextTask waits for a markdown conversion before onConvertTimeout abandons
     * the task. Whichever of the callback and the timeout fires first wins, so a conversion that
     * finishes after this is discarded.
     */
    private static final long TASK_TIMEOUT_MS = 5000;
    
    /**
     * One queued study summary waiting for conversion. attachGroup becomes the index identifier,
     * queueTime is stored as modify_date, createTime as dateCreate and totalSize as duration in
     * milliseconds. content holds the raw file text and stays null if reading the file threw
     * IOException.
     */
    private static class SummaryTask {
        String attachGroup;
        String noteUuid;
        String noteTitle;
        long createTime;
        long queueTime;
        long totalSize;
        String content;
    }
    
    /**
     * Turns raw summary file content into markdown through a callback. A new conversion is started
     * only after the previous task's callback or timeout has fired.
     */
    private final HiNoteJsExecutor markdownConverter;
    /**
     * Pending tasks, touched only while holding this object's monitor, because ArrayDeque is not
     * thread-safe and both producers and the consumer chain use it.
     */
    private final Queue<SummaryTask> taskQueue = new ArrayDeque<>();
    /**
     * Set when drainTaskQueue starts a chain and cleared only when processNextTask finds the queue
     * empty. While it is set, drainTaskQueue does nothing, and newly offered tasks are consumed by
     * the chain already running.
     */
    private boolean queueBusy = false;
    
    /**
     * 生成会议摘要索引时使用的domain
     */
    private static final String INDEX_DOMAIN_MEETING = "com.hihonor.meeting";

    /**
     * 生成课程摘要索引时使用的domain
     */
    private static final String INDEX_DOMAIN_STUDY = "com.hihonor.study";
    
    
    /**
     * Built when the class is first initialized, so HnNotePadApplication.getAppContext() must
     * already return a context at that moment. The lint suppression covers the static field
     * holding a Context; the instance keeps the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static final SummaryIndexManager instance = new SummaryIndexManager();
    
    private final Context appContext;

    /**
     * Assigned only in initSearchClient. The update, delete and form methods still check it for
     * null before use.
     */
    private SearchServiceClient searchServiceClient;
    
    private SummaryIndexManager()
    {
        // The converter takes the application context directly because appContext is not yet
        // assigned. initSearchClient must run last because it reads appContext.
        markdownConverter = new HiNoteJsExecutor(HnNotePadApplication.getAppContext());
        appContext = HnNotePadApplication.getAppContext();
        initSearchClient();
    }
    
    public static SummaryIndexManager getInstance() {
        return instance;
    }

    /**
     * Converts a byte count to milliseconds as bytes × 1000 / 16000 / 2, with integer division at
     * each step. For example, 320000 bytes gives 320000000 / 16000 = 20000, then / 2 = 10000 ms.
     * Negative sizes clamp to 0.
     */
    public static long bytesToDurationMs(long bytes) {
        return Math.max(0, bytes * 1000 / 16000 / 2);
    }

    /**
     * Entry point for a freshly generated summary. It returns quietly for a null task or empty
     * text, and indexes only when the task's voice UUID has an attachment whose details say
     * aiStudy. Meeting summaries are not handled here.
     */
    public void indexRecordSummaryIfNeeded(AiTask aiTask, String summaryText, boolean isUpdate) {
        if (aiTask == null || TextUtils.isEmpty(summaryText)) {
            return;
        }
        String recordUuid = aiTask.getVoiceUuid();
        if (SummaryIndexManager.getInstance().isStudySummary(recordUuid)) {
            indexRecordSummary(aiTask, summaryText, isUpdate);
        }
    }

    /**
     * Indexes the given text directly, without markdown conversion. The record UUID becomes the
     * identifier and the note title (or empty) the title. The summed attachment durations become
     * duration. Topic and subject come from extractFirstGroup. isUpdate is passed on as logUpdate,
     * so true leads to client.update and false to updatePart.
     */
    private static void indexRecordSummary(AiTask aiTask, String summaryText, boolean isUpdate) {
        String recordUuid = aiTask.getVoiceUuid();
        String noteUuid = aiTask.getNoteUuid();
        long queueTime = System.currentTimeMillis();
        // On updates the stored creation time becomes now rather than the attachment's own time.
        long createTime = getRecordCreateTime(recordUuid, isUpdate);

        String noteTitle = "";
        EntityNote note = AppDatabase.getDatabase().noteDao().getNoteByUuid(noteUuid);
        if (note != null && !TextUtils.isEmpty(note.title)) {
            noteTitle = note.title;
        }

        List<EntityAttach> attachList = AppDatabase.getDatabase()
                .attachDao()
                .getRecordAttachList(recordUuid, 26);
        long recordSize = 0;
        if (attachList != null && !attachList.isEmpty()) {
            for (EntityAttach att : attachList) {
                recordSize += bytesToDurationMs(att.size);
            }
        }

        // Both patterns need a ### heading with a full-width colon. Because .+ stops at the line
        // end, "### 课程主题：线性代数" yields "线性代数". A missing line gives an empty string, which
        // createStudyIndexData leaves out.
        String kwTopic = extractFirstGroup(summaryText, "###\\s*课程主题：(.+)");
        String subject = extractFirstGroup(summaryText, "###\\s*科目：(.+)"); 
        SummaryIndexManager.getInstance().syncStudySummary(recordUuid, noteTitle, summaryText,
        queueTime, createTime, kwTopic, noteUuid, recordSize, subject, isUpdate);
    }

    /**
     * Chooses the creation time for the index. When updating it uses now. Otherwise it uses the
     * createTime of the first non-null attachment returned for the record, and falls back to now
     * when the list is empty or holds only nulls.
     */
    private static long getRecordCreateTime(String recordUuid, boolean isUpdate) {
        if (isUpdate) {
            return System.currentTimeMillis();
        }
        List<EntityAttach> attachList = AppDatabase.getDatabase()
                .attachDao()
                .getRecordAttachList(recordUuid, 26);
        if (CollectionUtils.isEmpty(attachList)) {
            return System.currentTimeMillis();
        }
        for (EntityAttach entityAttach : attachList) {
            if (entityAttach != null) {
                return entityAttach.createTime;
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * Creates the client once; the null check makes a repeat call harmless. The client is not
     * opened here; the update methods call open() before each write.
     */
    private void initSearchClient() {
        if (searchServiceClient == null) {
            Log.i(TAG, "initSearchClient");
            searchServiceClient = new SearchServiceClient(appContext);
        }
        
    }

    
    /**
     * 检查音频的附件是否来自课程域（aiStudy）
     * 附件的 attachDetails 中的 fromCategory 字段区分来源，"aiStudy" 表示课程域
     *
     * @return true 表示该音频属于课程域，需要建立索引
     */
    public boolean isStudySummary(String audioUuid) {
        // Returns true at the first attachment whose details mark it as aiStudy. Attachments with
        // empty details are skipped. If the query returns nothing or no attachment qualifies, the
        // result is false.
        AppDatabase database = AppDatabase.getDatabase();
        List<EntityAttach> summaryAttachList = database.attachDao()
                .getRecordAttachList(audioUuid, 26);

        if (summaryAttachList == null || summaryAttachList.isEmpty()) {
            Log.i(TAG, "isStudyDomainSummaryNeedIndex: no AI_SUMMARY attach found for "
                    + audioUuid);
            return false;
        }

        for (EntityAttach attach : summaryAttachList) {
            String details = attach.attachDetails;
            if (TextUtils.isEmpty(details)) {
                continue;
            }
            try {
                JSONObject detailsJson = new JSONObject(details);
                String fromCategory = detailsJson.optString("fromCategory");
                // optString yields an empty string when the key is missing, so details without
                // fromCategory simply do not match.
                if ("aiStudy".equals(fromCategory)) {
                    return true;
                }
            } catch (JSONException e) {
                // 如果不是JSON格式，检查是否包含课程域特征字段
                if (details.contains("\"fromCategory\":\"aiStudy\"")) {
                    return true;
                }
            }
        }

        Log.i(TAG, "isStudyDomainSummaryNeedIndex: not from aiStudy, skip indexing for "
                + audioUuid);
        return false;
    }
    
    /**
     * 扫描所有AI摘要附件，为课程域摘要建立全量索引
     * 使用队列串行处理
     */
    public void syncAllAudioSummaries() {
        // Scans all attachments with flag 30 and treats each one's attachGroup as an audio UUID.
        // Only study summaries whose file exists in the parent note's attachment directory are
        // queued. This method only queues and starts the chain; conversion and index writes happen
        // later, from the converter callback and a background submit.
        Log.i(TAG, "syncAllAudioSummariesToIndex");
        AppDatabase database = AppDatabase.getDatabase();

        List<EntityAttach> summaryAttachList = database.attachDao()
                .getAttachesByFlag(30);

        if (summaryAttachList == null || summaryAttachList.isEmpty()) {
            Log.i(TAG, "No AI summary attachments found");
            return;
        }

        for (EntityAttach attach : summaryAttachList) {
            String audioUuid = attach.attachGroup;
            
            if (!isStudySummary(audioUuid)) {
                continue;
            }
            
            EntityNote note = database.noteDao().getNoteByUuid(attach.parentUuid);
            // A null title is harmless here: createStudyIndexData omits a null or empty title, so
            // this leads to the same record as the empty fallback.
            String noteTitle = note != null ? note.title : "";
            
            List<EntityAttach> audioAttachList = database.attachDao()
                    .getRecordAttachList(audioUuid, 26);
            long totalSize = 0;
            if (audioAttachList != null && !audioAttachList.isEmpty()) {
                for (EntityAttach att : audioAttachList) {
                    totalSize += bytesToDurationMs(att.size);
                }
            }

            // The directory comes from the summary's parent note UUID and the file name from the
            // summary attachment itself.
            File overviewFile = new File(NotesUtils.getAttachDir(appContext, attach.parentUuid), attach.fileName);
            if (!overviewFile.exists()) {
                continue;
            }
            
            SummaryTask task = new SummaryTask();
            task.attachGroup = audioUuid;
            task.noteUuid = attach.parentUuid;
            task.noteTitle = noteTitle;
            task.createTime = attach.createTime;
            task.queueTime = System.currentTimeMillis();
            task.totalSize = totalSize;
            try {
                // If reading fails, content stays null and the task is still queued.
                task.content = JsonUtil2.readStrFromFile(overviewFile.getCanonicalPath());
            } catch (IOException e) {
                Log.e(TAG, "getCanonicalPath IOException.");
            }
            // The offer is made under the monitor so it cannot interleave with processNextTask
            // polling the same deque.
            synchronized (this) {
                taskQueue.offer(task);
                Log.i(TAG, "syncAllAudioSummariesToIndex offer task, queue size=" + taskQueue.size());
            }
        }

        // Called once after all offers. If a chain is already running it returns at once, and that
        // chain also consumes these tasks.
        drainTaskQueue();
    }
    
    /**
     * 同步会议域AI摘要到索引（使用会议索引字段名）
     *
     * @param indexUuid 索引唯一标识（如：卡片UUID）
     * @param title 摘要标题
     * @param content 摘要内容
     * @param modifyDate 修改时间
     * @param createDate 创建时间
     * @param parentUuid 父文档ID（如：笔记UUID）
     * @param duration 时长
     * @param participant 参与人
     * @param logUpdate true=新建数据，false=部分更新
     */
    public void syncMeetingSummary(
        String indexUuid,
        final String title,
        final String content,
        final long modifyDate,
        final long createDate,
        final String parentUuid,
        final long duration,
        List<String> participant,
        final boolean logUpdate
    ) {
        // The order of steps matters. Tags are stripped first so extractMeetingTopic sees real
        // text on the first line. The to-do section is read before normalizeHeadings runs. Only
        // the normalized text is stored as content. Each failing check returns silently, so a
        // summary without a recognizable topic is never indexed.
        if (TextUtils.isEmpty(indexUuid) || TextUtils.isEmpty(parentUuid)) {
            Log.e(TAG, "syncMeetingDomainAiSummaryToIndex cardUuid or noteUuid is empty");
            return;
        }
        // 排除摘要生成失败或无内容
        if (content == null || LanguageUtils.isBlank((content))) {
            return;
        }
            
        String originalContent = stripOriginalSummaryTags(content);

        if (originalContent == null) {
            return;
        }

        // 提取会议主题，提取不到则跳过
        String topicToCheck = extractMeetingTopic(originalContent);
        if (topicToCheck == null || LanguageUtils.isBlank((topicToCheck))) {
            return;
        }

        // 提取待办事项内容
        String extractBody = extractSummaryBody(originalContent);

        String participantStr = buildParticipants(participant);

        // Normalizing after extractSummaryBody matters. A line like "**待办及遗留事项**：" becomes "###
        // 待办及遗留事项", which isTodoSectionTitle does not accept, so extracting from normalized text
        // would lose that section.
        String normalizedContent = normalizeHeadings(originalContent);

        if (normalizedContent == null || LanguageUtils.isBlank((normalizedContent))) {
            return;
        }
        // The index UUID is also passed as recordingId, and the first-line topic becomes subTitle.
        IndexData indexData = createMeetingIndexData(
                indexUuid, title, normalizedContent, modifyDate, createDate, parentUuid, duration, topicToCheck, indexUuid, extractBody, participantStr);

        if (indexData == null) {
            Log.e(TAG, "syncMeetingDomainAiSummaryToIndex createAiSummaryIndexData failed");
            return;
        }
        updateMeetingIndex(indexData, logUpdate);        
    }
    /**
     * 同步课程域AI摘要到索引（使用课程索引字段名）
     *
     * @param indexUuid 索引唯一标识（如：卡片UUID）
     * @param title 摘要标题
     * @param content 摘要内容
     * @param modifyDate 修改时间
     * @param createDate 创建时间
     * @param kwtopic 关键词主题
     * @param parentUuid 父文档ID（如：笔记UUID）
     * @param duration 时长
     * @param logUpdate true=新建数据，false=部分更新
     */
    public void syncStudySummary(
        String indexUuid,
        final String title,
        final String content,
        final long modifyDate,
        final long createDate,
        final String kwtopic,
        final String parentUuid,
        final long duration,
        final String subject,
        final boolean logUpdate
    ) {
        // Unlike the meeting path, the content is indexed as given, with no tag stripping, topic
        // check or heading normalization. kwtopic and subject arrive already extracted by the
        // caller.
        if (TextUtils.isEmpty(indexUuid) || TextUtils.isEmpty(parentUuid)) {
            Log.e(TAG, "syncStudyDomainAiSummaryToIndex cardUuid or noteUuid is empty");
            return;
        }
        
        IndexData indexData = createStudyIndexData(
                indexUuid, title, content, modifyDate, createDate, kwtopic, parentUuid, duration, subject);
        
        if (indexData == null) {
            Log.e(TAG, "syncStudyDomainAiSummaryToIndex createAiSummaryIndexData failed");
            return;
        }
        
        updateStudyIndex(indexData, logUpdate);
    }
    
    /**
     * 更新会议索引
     */
    public void updateMeetingIndex(IndexData indexData, boolean logUpdate) {
        // Each call ensures the meeting form, opens the client and writes one document. logUpdate
        // false goes through updatePart and true through update. Failures and exceptions are only
        // logged, and the caller gets no result.
        if (indexData == null || searchServiceClient == null) {
            Log.e(TAG, "updateMeetingDomainAiSummaryIndex indexData is null");
            return;
        }
        
        // The form check runs before open() and therefore also on calls where open() then fails.
        // getIndexForm is queried on every write.
        ensureMeetingIndexForm();
        try {
            boolean openStatus = searchServiceClient.open();
            if (!openStatus) {
                Log.e(TAG, "searchServiceClient open failed");
                return;
            }
            if (!logUpdate) {
                List<IndexData> indexDatas = new ArrayList<>();
                indexDatas.add(indexData);
                Response response = searchServiceClient.updatePart(INDEX_DOMAIN_MEETING, indexDatas);
                if (response != null && response.successful()) {
                    Log.i(TAG, "updateMeetingDomainAiSummaryIndex update data success, id: "
                            + indexData.getAsString("identifier"));
                } else {
                    Log.e(TAG, "updateMeetingDomainAiSummaryIndex update data failed: "
                            + (response != null ? response.message() : "null response"));
                }
            } else {
                List<IndexData> indexDatas = Collections.singletonList(indexData);
                Response response = searchServiceClient.update(INDEX_DOMAIN_MEETING, indexDatas);
                if (response != null && response.successful()) {
                    Log.i(TAG, "updateMeetingDomainAiSummaryIndex new data success, id: "
                            + indexData.getAsString("identifier"));
                } else {
                    Log.e(TAG, "updateMeetingDomainAiSummaryIndex new data failed: "
                            + (response != null ? response.message() : "null response"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "updateMeetingDomainAiSummaryIndex exception: " + e.getMessage());
        }
    }
    
    /**
     * 更新课程索引
     */
    public void updateStudyIndex(IndexData indexData, boolean logUpdate) {
        // Same sequence as updateMeetingIndex, but against the study domain and form. The queue
        // chain always passes true here, so it always uses update.
        if (indexData == null || searchServiceClient == null) {
            Log.e(TAG, "updateStudyDomainAiSummaryIndex indexData is null");
            return;
        }
        
        ensureStudyIndexForm();
        try {
            boolean openStatus = searchServiceClient.open();
            if (!openStatus) {
                Log.e(TAG, "searchServiceClient open failed");
                return;
            }
            if (!logUpdate) {
                List<IndexData> indexDatas = new ArrayList<>();
                indexDatas.add(indexData);
                Response response = searchServiceClient.updatePart(INDEX_DOMAIN_STUDY, indexDatas);
                if (response != null && response.successful()) {
                    Log.i(TAG, "updateStudyDomainAiSummaryIndex update data success, id: "
                            + indexData.getAsString("identifier"));
                } else {
                    Log.e(TAG, "updateStudyDomainAiSummaryIndex update data failed: "
                            + (response != null ? response.message() : "null response"));
                }
            } else {
                List<IndexData> indexDatas = Collections.singletonList(indexData);
                Response response = searchServiceClient.update(INDEX_DOMAIN_STUDY, indexDatas);
                if (response != null && response.successful()) {
                    Log.i(TAG, "updateStudyDomainAiSummaryIndex new data success, id: "
                            + indexData.getAsString("identifier"));
                } else {
                    Log.e(TAG, "updateStudyDomainAiSummaryIndex new data failed: "
                            + (response != null ? response.message() : "null response"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "updateStudyDomainAiSummaryIndex exception: " + e.getMessage());
        }
    }
    /**
     * 创建会议域AI摘要索引IndexData（使用会议索引字段名）
     *
     * @param uuid 唯一标识（如：卡片UUID）
     * @param title 摘要标题
     * @param content 摘要内容
     * @param modifyDate 修改时间
     * @param createDate 创建时间
     * @param noteUuid 父文档ID（如：笔记UUID）
     * @param duration 时长
     * @param participants 参与人
     * @return 构建好的IndexData，如果uuid为空则返回null
     */
    public IndexData createMeetingIndexData(
        String uuid,
        final String title,
        final String content,
        final long modifyDate,
        final long createDate,
        final String noteUuid,
        final long duration,
        final String topic,
        final String recordingId ,
        final String toDo,
        final String participants) {
        
        // identifier, domain and parentDomain are always set. Every other field is added only when
        // its string is non-empty or its number is positive, so a zero or negative date or
        // duration leaves the field out instead of storing 0. An empty participant string, such as
        // from a list of only empty names, also leaves participant out.
        if (TextUtils.isEmpty(uuid)) {
            Log.e(TAG, "createMeetingDomainAiSummaryIndexData identifier is empty");
            return null;
        }
        
        IndexData indexData = new IndexData();
        
        // 公共字段（两个domain都支持）
        indexData.put("identifier", uuid);
        indexData.put("domain", INDEX_DOMAIN_MEETING);
        // parentDomain is declared as a stored field in both forms that ensureStudyIndexForm and
        // ensureMeetingIndexForm set up.
        indexData.put("parentDomain", "com.hihonor.notepad");

        
        if (!TextUtils.isEmpty(title)) {
            indexData.put("title", title);
        }
        if (!TextUtils.isEmpty(content)) {
            indexData.put("content", content);
        }
        if (modifyDate > 0) {
            indexData.put("modify_date", modifyDate);
        }
        if (createDate > 0) {
            indexData.put("dateCreate", createDate);
        }
        
        if (!TextUtils.isEmpty(noteUuid)) {
            indexData.put("parentId", noteUuid);
        }
        if (duration > 0) {
            indexData.put("duration", duration);
        }
    
        if (!TextUtils.isEmpty(topic)) {
            indexData.put("subTitle", topic);
        }

        if (!TextUtils.isEmpty(recordingId)) {
            indexData.put("recordingId", recordingId);
        }

        if (!TextUtils.isEmpty(toDo)) {
            indexData.put("toDo", toDo);
        }
        if (!TextUtils.isEmpty(participants)) {
            indexData.put("participant", participants);
        }

        return indexData;
    }
    /**
     * 创建课程域AI摘要索引IndexData（使用课程索引字段名）
     *
     * @param uuid 唯一标识（如：卡片UUID）
     * @param title 摘要标题
     * @param content 摘要内容
     * @param modifyDate 修改时间
     * @param createDate 创建时间
     * @param kwtopic 关键词主题
     * @param noteUuid 父文档ID（如：笔记UUID）
     * @param duration 时长
     * @return 构建好的IndexData，如果uuid为空则返回null
     */
    public IndexData createStudyIndexData(
        String uuid,
        final String title,
        final String content,
        final long modifyDate,
        final long createDate,
        final String kwtopic,
        final String noteUuid,
        final long duration,
        final String subject) {
        
        if (TextUtils.isEmpty(uuid)) {
            Log.e(TAG, "createStudyDomainAiSummaryIndexData identifier is empty");
            return null;
        }
        
        IndexData indexData = new IndexData();
        
        // 公共字段（两个domain都支持）
        indexData.put("identifier", uuid);
        indexData.put("domain", INDEX_DOMAIN_STUDY);
        indexData.put("parentDomain", "com.hihonor.notepad");

        
        if (!TextUtils.isEmpty(title)) {
            indexData.put("title", title);
        }
        if (!TextUtils.isEmpty(content)) {
            indexData.put("content", content);
        }
        if (modifyDate > 0) {
            indexData.put("modify_date", modifyDate);
        }
        if (createDate > 0) {
            indexData.put("dateCreate", createDate);
        }
        
        if (!TextUtils.isEmpty(kwtopic)) {
            indexData.put("subTitle", kwtopic);
        }
        
        if (!TextUtils.isEmpty(noteUuid)) {
            indexData.put("parentId", noteUuid);
        }
        if (duration > 0) {
            indexData.put("duration", duration);
        }
        
        if (!TextUtils.isEmpty(subject)) {
            indexData.put("subject", subject);
        }

        return indexData;
    }
    
    /**
     * 删除单条录音的摘要索引。
     * 课程域与会议域分别在存在AI摘要附件时删除对应索引。
     */
    public void deleteRecordSummaryIndex(String recordUuid) {
        // Classifies the record by its attachments' fromCategory, then looks for its flag-30
        // attachments before deleting by the record UUID. The study paths write the record UUID as
        // identifier, so deleting by that UUID reaches those documents.
        if (isStudySummary(recordUuid)) {
            List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao()
                    .getRecordAttachList(recordUuid, 30);
            if (attachList == null || attachList.isEmpty()) {
                Log.i(TAG, "deleteRecordAiSummaries no AI summary, skip delete index for " + recordUuid);
                return;
            }
            deleteStudyIndexByIds(Collections.singletonList(recordUuid));
        }
        if (isMemoSummary(recordUuid)) {
            List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao()
                    .getRecordAttachList(recordUuid, 30);
            if (attachList == null || attachList.isEmpty()) {
                Log.i(TAG, "deleteRecordAiSummaries no AI summary, skip delete index for " + recordUuid);
                return;
            }
            deleteMeetingIndexByIds(Collections.singletonList(recordUuid));
        }
    }

    /**
     * 删除指定笔记下所有录音的摘要索引。
     * 课程域与会议域的录音分别收集，各自删除对应域的摘要索引。
     */
    public void deleteRelatedNotesSummaries(List<String> noteUuids) {
        // Gathers voice UUIDs from each note's type-30 attachments into two sets, so a UUID seen
        // through several notes or attachments is deleted once. It then sends at most one delete
        // query per domain. Empty note UUIDs are skipped. Each set is handled on its own, so an
        // empty study set does not stop meeting deletion.
        Log.i(TAG, "deleteRelatedNotesAiSummaries " + noteUuids.size());
        Set<String> studyCandidates = new HashSet<>();
        Set<String> meetingCandidates = new HashSet<>();
        for (String noteUuid : noteUuids) {
            Log.i(TAG, "batch noteUuid: " + noteUuid);
            if (TextUtils.isEmpty(noteUuid)) {
                continue;
            }
            List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(noteUuid);
            for (EntityAttach attach : attachList) {
                if (attach.attachType != 30) {
                    continue;
                }
                String voiceUuid = attach.attachGroup;
                Log.i(TAG, "batch voiceUuid: " + voiceUuid);
                if (isStudySummary(voiceUuid)) {
                    studyCandidates.add(voiceUuid);
                }
                if (isMemoSummary(voiceUuid)) {
                    meetingCandidates.add(voiceUuid);
                }
            }
        }
        if (!studyCandidates.isEmpty()) {
            deleteStudyIndexByIds(new ArrayList<>(studyCandidates));
        } else {
            Log.e(TAG, "no AI summaries found, skip delete index");
        }
        if (!meetingCandidates.isEmpty()) {
            deleteMeetingIndexByIds(new ArrayList<>(meetingCandidates));
        } else {
            Log.e(TAG, "no AI summaries found, skip delete index");
        }
    }
    
    /**
     * 删除课程域AI摘要的索引
     */
    private void deleteStudyIndexByIds(List<String> identifiers) {
        // Deletes, with one terms query, every study document whose identifier equals any given
        // string. For ["a","b"] it matches identifier a or identifier b. A null or empty list, or
        // a missing client, returns without contacting the service.
        if (identifiers == null || identifiers.isEmpty() || searchServiceClient == null) {
            return;
        }
        List<FieldValue> fieldValues = identifiers.stream()
                .map(FieldValue::of)
                .collect(Collectors.toList());
        Query query = Query.of(builder -> builder
            .terms(termsBuilder -> termsBuilder
                .field("identifier")
                .terms(fieldValues)));
        try {
            DeleteResponse response = searchServiceClient.deleteByQuery(INDEX_DOMAIN_STUDY, query);
            if (response == null || !response.successful()) {
                Log.e(TAG, "Failed to delete the study summary index：" + (response == null ? "response=null" : response.failedIds()));
            } else {
                Log.i(TAG, "Successfully deleted the study summary index: " + identifiers);
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteStudyAiSummaries: ");
        }
    }
    
    /**
     * 删除会议域AI摘要的索引
     */
    private void deleteMeetingIndexByIds(List<String> identifiers) {
        // The same terms-query deletion as deleteStudyIndexByIds, aimed at the meeting domain.
        if (identifiers == null || identifiers.isEmpty() || searchServiceClient == null) {
            return;
        }
        List<FieldValue> fieldValues = identifiers.stream()
                .map(FieldValue::of)
                .collect(Collectors.toList());
        Query query = Query.of(builder -> builder
            .terms(termsBuilder -> termsBuilder
                .field("identifier")
                .terms(fieldValues)));
        try {
            DeleteResponse response = searchServiceClient.deleteByQuery(
                INDEX_DOMAIN_MEETING, query);
            if (response == null || !response.successful()) {
                Log.e(TAG, "Failed to delete the study summary index：" + (response == null ? "response=null" : response.failedIds()));
            } else {
                Log.i(TAG, "Successfully deleted the study summary index: " + identifiers);
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteMeetingAiSummaries: ");
        }
    }

    /**
     * 检查音频的附件是否来自会议域（aiMemo）
     */
    public boolean isMemoSummary(String audioUuid) {
        // Same scan as isStudySummary, but for aiMemo. Both read the same attachment list, so a
        // record whose attachments carry both categories answers true to both.
        AppDatabase database = AppDatabase.getDatabase();
        List<EntityAttach> summaryAttachList = database.attachDao()
                .getRecordAttachList(audioUuid, 26);

        if (summaryAttachList == null || summaryAttachList.isEmpty()) {
            Log.i(TAG, "isMemoMeetingSummaryNeedIndex: no AI_SUMMARY attach found for "
                    + audioUuid);
            return false;
        }

        for (EntityAttach attach : summaryAttachList) {
            String details = attach.attachDetails;
            if (TextUtils.isEmpty(details)) {
                continue;
            }
            try {
                JSONObject detailsJson = new JSONObject(details);
                String fromCategory = detailsJson.optString("fromCategory");
                if ("aiMemo".equals(fromCategory)) {
                    return true;
                }
            } catch (JSONException e) {
                if (details.contains("\"fromCategory\":\"aiMemo\"")) {
                    return true;
                }
            }
        }

        Log.i(TAG, "isMemoMeetingSummaryNeedIndex: not from aiMemo, skip indexing for "
                + audioUuid);
        return false;
    }


    /**
     * Per-note form of syncAllAudioSummaries. It takes the note's own type-30 attachments and
     * keeps study summaries whose file exists and is a regular file, so directories are also
     * rejected. It queues them with the note's UUID and its title (null becomes empty), then
     * starts the chain.
     */
    public void syncSummariesOfNoteToIndex(EntityNote note) {
        if (note == null) {
            Log.e(TAG, "syncSummariesOfNoteToIndex input null");
            return;
        }
        AppDatabase database = AppDatabase.getDatabase();

        List<EntityAttach> allAttaches =
                database.attachDao().getAttachByParentUuid(note.uuid);
        if (allAttaches == null || allAttaches.isEmpty()) {
            Log.e(TAG, "syncSummariesOfNoteToIndex return null");
            return;
        }

        for (EntityAttach attach : allAttaches) {

            if (attach.attachType != 30) {
                continue;
            }

            String audioUuid = attach.attachGroup;
            if (!isStudySummary(audioUuid)) {
                continue;
            }

            List<EntityAttach> audioAttachList =
                    database.attachDao().getRecordAttachList(audioUuid, 26);

            long totalSize = 0;
            if (audioAttachList != null && !audioAttachList.isEmpty()) {
                for (EntityAttach att : audioAttachList) {
                    totalSize += bytesToDurationMs(att.size);
                }
            }

            File overviewFile = new File(NotesUtils.getAttachDir(appContext, note.uuid), attach.fileName);
            if (!overviewFile.exists() || !overviewFile.isFile()) {
                continue;
            }

            SummaryTask task = new SummaryTask();
            task.attachGroup = audioUuid;
            task.noteUuid = note.uuid;
            task.noteTitle = note.title != null ? note.title : "";
            task.createTime = attach.createTime;
            task.queueTime = System.currentTimeMillis();
            task.totalSize = totalSize;
            try {
                task.content = JsonUtil2.readStrFromFile(
                        overviewFile.getCanonicalPath());
            } catch (IOException e) {
                Log.e(TAG, "getCanonicalPath IOException.");
            }
            synchronized (this) {
                taskQueue.offer(task);
                Log.i(TAG, "syncSummariesOfNoteToIndex offer task, queue size="
                        + taskQueue.size());
            }
        }

        drainTaskQueue();
    }
    
    /**
     * Starts the consumer chain only when none is running and there is work. It is synchronized so
     * two producers cannot both see queueBusy false and start two chains. processNextTask is
     * entered while the monitor is still held and takes it again reentrantly.
     */
    private synchronized void drainTaskQueue() {
        if (queueBusy || taskQueue.isEmpty()) {
            return;
        }
        queueBusy = true;
        processNextTask();
    }
    
    /**
     * Takes one task and starts its conversion. The chain continues because exactly one of
     * handleConvertedMarkdown and onConvertTimeout calls back into this method. queueBusy is
     * cleared in the same monitor as the empty poll, so a task offered just afterwards either is
     * polled here or finds queueBusy false and restarts the chain.
     */
    private void processNextTask() {
        SummaryTask task;
        synchronized (this) {
            task = taskQueue.poll();
            if (task == null) {
                Log.i(TAG, "All AI summaries processed");
                queueBusy = false;
                return;
            }
        }
        
        Log.i(TAG, "mTaskQueue poll");

        // 转换回调与超时只有先到的一方会处理任务
        final AtomicBoolean done = new AtomicBoolean(false);
        markdownConverter.convertToMarkdown(task.content, markdown -> handleConvertedMarkdown(done, task, markdown));
        // The timeout is posted after the conversion has been started. If the converter answers
        // first, done is already set and the timeout does nothing when it fires.
        ThreadManager.getInstance().postDelayedToBackground(() -> onConvertTimeout(done, task), TASK_TIMEOUT_MS);
    }

    /**
     * Runs only if the timeout has not claimed the task. processNextTask sits in finally so an
     * exception during hand-off cannot stall the queue. Indexing itself is submitted to a
     * background pool, so the next conversion may begin before this task's index write finishes.
     */
    private void handleConvertedMarkdown(AtomicBoolean done, SummaryTask task, String markdown) {
        if (done.compareAndSet(false, true)) {
            try {
                indexConvertedMarkdown(task, markdown);
            } catch (Exception e) {
                Log.e(TAG, "handleMarkdown exception", e);
            } finally {
                processNextTask();
            }
        }
    }

    /**
     * Claims the task when the converter has not answered within TASK_TIMEOUT_MS. The task is
     * dropped, not retried, and the chain moves on; a late converter callback then fails
     * compareAndSet and is ignored.
     */
    private void onConvertTimeout(AtomicBoolean done, SummaryTask task) {
        if (done.compareAndSet(false, true)) {
            Log.e(TAG, "markdown convert timeout, skip task: " + task.attachGroup);
            processNextTask();
        }
    }

    /**
     * An empty or null conversion result drops the task without indexing.
     */
    private void indexConvertedMarkdown(SummaryTask task, String markdown) {
        if (TextUtils.isEmpty(markdown)) {
            Log.e(TAG, "markdown empty, skip index: " + task.attachGroup);
            return;
        }
        ThreadManager.getInstance().submit(() -> indexMarkdownSummary(markdown, task));
    }

    /**
     * Topic and subject are taken from the converted markdown, not the raw file content. The write
     * always uses logUpdate true, which means client.update.
     */
    private void indexMarkdownSummary(String content, SummaryTask task) {
        String kwtopic = extractFirstGroup(content, "###\\s*课程主题：(.+)");
        String subject = extractFirstGroup(content, "###\\s*科目：(.+)");
        syncStudySummary(task.attachGroup, task.noteTitle, content,
                task.queueTime, task.createTime, kwtopic, task.noteUuid,
                task.totalSize, subject, true);
    }

    /**
     * Compiles the regex on each call and returns the trimmed first capture group of the first
     * match anywhere in the text. Empty or null content, no match, or any exception all give an
     * empty string, never null; the exception case includes a pattern without group 1, or a group
     * that took no part in the match.
     */
    public static String extractFirstGroup(String content, String regex) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                return Objects.requireNonNull(matcher.group(1)).trim();
            }
        } catch (Exception e) {
            Log.e(TAG, "extractByPattern: ", e);
        }
        return "";
    }

    /**
     * Reads the study domain's form and writes version 1 only when the service returns code 13100,
     * or returns success with a version below 1. Devices already at version 1 skip this block, so
     * edits to the field list below do not reach them while the version stays 1.
     */
    public void ensureStudyIndexForm() {
        if (searchServiceClient == null) {
            Log.w(TAG, "initStudyDomainIndexForm searchServiceClient is null");
            return;
        }
        try {
            GetFormResponse response = searchServiceClient.getIndexForm(INDEX_DOMAIN_STUDY);
            Log.i(TAG, "response.code() " + response.code() + " response.getVersion() " + response.getVersion());
            if (response.code() == 13100 || (response.successful() && response.getVersion() < 1)) {
                List<IndexForm> indexFormList = new ArrayList<>();
                indexFormList.add(new StoreFieldForm("parentId"));
                indexFormList.add(new StoreFieldForm("parentDomain"));
                indexFormList.add(new StoreFieldForm("duration"));
                indexFormList.add(new StoreFieldForm("subject"));
                // The common schema from CommonItem is appended after the domain-specific stored
                // fields.
                indexFormList.addAll(CommonItem.getCommonSchema());
                Response formResponse = searchServiceClient.setIndexForm(
                    INDEX_DOMAIN_STUDY, indexFormList, 1);
                if (formResponse != null && formResponse.successful()) {
                    Log.i(TAG, "setStudyIndexForm success");
                } else {
                    Log.e(TAG, "setStudyIndexForm failed: " + (formResponse == null ? "null response" : formResponse.message()));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setStudyIndexForm exception: " + e.getMessage());
        }
    }

    public void ensureMeetingIndexForm() {
        if (searchServiceClient == null) {
            Log.w(TAG, "initMeetingDomainIndexForm searchServiceClient is null");
            return;
        }
        try {
            GetFormResponse response = searchServiceClient.getIndexForm(INDEX_DOMAIN_MEETING);
            Log.i(TAG, "response.code() " + response.code() + " response.getVersion() " + response.getVersion());
            if (response.code() == 13100 || (response.successful() && response.getVersion() < 1)) {
                List<IndexForm> indexFormList = new ArrayList<>();
                indexFormList.add(new StoreFieldForm("parentId"));
                indexFormList.add(new StoreFieldForm("parentDomain"));
                indexFormList.add(new StoreFieldForm("duration"));
                indexFormList.add(new StoreFieldForm("participant"));
                indexFormList.add(new StoreFieldForm("recordingId"));
                indexFormList.add(new StoreFieldForm("toDo"));
                indexFormList.addAll(CommonItem.getCommonSchema());
                Response formResponse = searchServiceClient.setIndexForm(
                    INDEX_DOMAIN_MEETING, indexFormList, 1);
                if (formResponse != null && formResponse.successful()) {
                    Log.i(TAG, "setMeetingIndexForm success");
                } else {
                    Log.e(TAG, "setMeetingIndexForm failed: " + (formResponse == null ? "null response" : formResponse.message()));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setMeetingIndexForm exception: " + e.getMessage());
        }
    }

    /**
     * Matches a bold key with the colon, ASCII or full-width, outside the asterisks. "**结论**：通过"
     * gives key 结论 and rest 通过. The lazy key match stops at the first closing pair of asterisks.
     */
    private static final Pattern boldKeyPattern = Pattern.compile("^(\\s*)\\*\\*(.+?)\\*\\*\\s*[:：]\\s*(.*)$");
    /**
     * Matches the variant with the colon inside the bold markers. "**结论：** 通过" gives key 结论 and
     * rest 通过.
     */
    private static final Pattern boldColonKeyPattern = Pattern.compile("^(\\s*)\\*\\*(.+?)[:：]\\*\\*\\s*(.*)$");

    /**
     * Removes every opening tag that starts with <original-summary-, whatever follows, and every
     * closing tag, keeping the text between them. "<original-summary-x>要点</original-summary>"
     * becomes "要点". Null in gives null out.
     */
    public static String stripOriginalSummaryTags(String content) {
        if (content == null) {
            return null;
        }
        content = content.replaceAll("<original-summary-[^>]*>", "");
        content = content.replaceAll("</original-summary>", "");
        return content;
    }

    /**
     * 提取待办事项内容：取待办事项标题行之后的内容。
     * 找不到标题行或内容含"无法总结"时返回空串。
     */
    private String extractSummaryBody(String content) {
        // Keeps everything after the first matching title line, including any later sections, and
        // drops the title itself. Lines are rejoined with the platform separator, with none after
        // the last line of the content, so "## 待办事项\nA\nB" gives A, separator, B.
        if (content == null || content.isEmpty()) {
            return "";
        }
        String[] lines = content.split("\\r?\\n");
        StringBuilder body = new StringBuilder();
        boolean foundTodo = false;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (!foundTodo) {
                if (isTodoSectionTitle(line)) {
                    foundTodo = true;
                    continue;
                }
            } else {
                body.append(line);
                if (i < lines.length - 1) {
                    body.append(System.lineSeparator());
                }
            }
        }
        if (foundTodo && body.toString().contains("无法总结")) {
            return "";
        }
        return foundTodo ? body.toString() : "";
    }

    /**
     * One trailing colon of either width is removed first, so "**待办及遗留事项**：" and "### 待办事项:" both
     * count. After a leading ##, further # are peeled off one by one, so headings of two or more #
     * qualify while a single # heading does not.
     */
    private boolean isTodoSectionTitle(String line) {
        if (line == null) {
            return false;
        }
        String trimmed = line.trim();
        if (trimmed.isEmpty()) {
            return false;
        }
        if (trimmed.endsWith(":") || trimmed.endsWith("：")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1).trim();
        }
        if ("**待办及遗留事项**".equals(trimmed)) {
            return true;
        }
        if (trimmed.startsWith("##")) {
            String title = trimmed.substring(2).trim();
            while (title.startsWith("#")) {
                title = title.substring(1).trim();
            }
            return "待办事项".equals(title) || "【待办事项】".equals(title);
        }
        return false;
    }

    /**
     * A null or empty list becomes the default speaker string from resources. Otherwise, empty
     * names are removed from a copy, leaving the caller's list untouched, and the rest are joined
     * with a full-width comma; ["A", "", "B"] gives "A，B". A list of only empty names yields an
     * empty string.
     */
    private String buildParticipants(List<String> participant) {
        if (participant == null || participant.isEmpty()) {
            return appContext.getString(R.string.default_speaker_man);
        }
        List<String> participants = new ArrayList<>(participant);
        participants.removeIf(TextUtils::isEmpty);
        return TextUtils.join("，", participants);
    }

    /**
     * Only the first line is examined. After up to six leading # and spaces are removed, a 会议主题
     * key, bold or not, with either colon returns the rest of the line; "## **会议主题**：周会" gives 周会.
     * Otherwise the stripped line itself becomes the topic, unless one of the checks below returns
     * null, in which case syncMeetingSummary skips the summary.
     */
    private String extractMeetingTopic(String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        String[] lines = content.split("\\r?\\n", 2);
        String firstLine = (lines.length > 0 && lines[0] != null) ? lines[0].trim() : null;
        if (firstLine == null || firstLine.isEmpty()) {
            return null;
        }
        String stripped = firstLine.replaceFirst("^#{1,6}\\s*", "").trim();
        Pattern startWithPattern = Pattern.compile("^(\\*\\*)?会议主题(\\*\\*)?\\s*[：:]\\s*(.+)$");
        Matcher startMatcher = startWithPattern.matcher(stripped);
        if (startMatcher.matches()) {
            String t = startMatcher.group(3);
            return t == null ? null : t.trim();
        }
        Pattern endWithPattern = Pattern.compile("^(\\*\\*)?会议主题[：:](\\*\\*)?\\s*(.+)$");
        Matcher endMatcher = endWithPattern.matcher(stripped);
        if (endMatcher.matches()) {
            String t = endMatcher.group(3);
            return t == null ? null : t.trim();
        }
        // These checks use the unstripped line. "项目周会" passes and is returned, while "时间: 10点"
        // returns null.
        if (firstLine.contains(":") || firstLine.contains("：")) {
            return null;
        }
        if (firstLine.matches(".*\\*\\*.+\\*\\*.*")) {
            return null;
        }
        return stripped;
    }

    /**
     * Returns the trimmed group, or an empty string when the group took no part in the match or
     * does not exist in the pattern.
     */
    private static String groupOrEmpty(Matcher matcher, int group) {
        try {
            String v = matcher.group(group);
            return v == null ? "" : v.trim();
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    /**
     * The split handles CRLF and LF, and limit -1 keeps trailing empty lines so the line count is
     * preserved. Lines are rejoined with the platform separator. Null or empty input returns null,
     * which syncMeetingSummary treats as nothing to index.
     */
    private String normalizeHeadings(String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        String[] lines = content.split("\\r?\\n", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            sb.append(normalizeHeadingLine(lines[i]));
            if (i < lines.length - 1) {
                sb.append(System.lineSeparator());
            }
        }
        return sb.toString();
    }

    /**
     * Rewrites a bold key line as a level-three heading with a full-width colon. "**结论**：通过"
     * becomes "### 结论：通过", and "**待办：**" with nothing after it becomes "### 待办". boldKeyPattern is
     * tried first. Lines that match neither pattern, or that have a blank key, come back
     * unchanged.
     */
    private String normalizeHeadingLine(String line) {
        if (line == null || line.isEmpty()) {
            return line;
        }
        Matcher matcher = boldKeyPattern.matcher(line);
        if (matcher.matches()) {
            String indent = groupOrEmpty(matcher, 1);
            String key = groupOrEmpty(matcher, 2);
            String rest = groupOrEmpty(matcher, 3);
            if (key.isEmpty()) {
                return line;
            }
            if (rest.isEmpty()) {
                return indent + "### " + key;
            }
            return indent + "### " + key + "：" + rest;
        }
        Matcher colonMatcher = boldColonKeyPattern.matcher(line);
        if (colonMatcher.matches()) {
            String indent = groupOrEmpty(colonMatcher, 1);
            String key = groupOrEmpty(colonMatcher, 2);
            String rest = groupOrEmpty(colonMatcher, 3);
            if (key.isEmpty()) {
                return line;
            }
            if (rest.isEmpty()) {
                return indent + "### " + key;
            }
            return indent + "### " + key + "：" + rest;
        }
        return line;
    }
}
