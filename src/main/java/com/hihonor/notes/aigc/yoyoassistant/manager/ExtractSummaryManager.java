/*
 * Requests an AI detail summary for one collected note, plus a keyword list in the China region,
 * then writes the result back into the note. requestSummary posts the tasks to SummaryTaskQueue.
 * The two callbacks collect streamed payloads into summaryText and keywordsContent and call
 * dealResult when they finish. When keywords were requested, dealResult waits for both tasks;
 * then, unless the note is open for editing, saveToDatabase and saveToCollectCenter run on
 * background threads. Each save builds the summary HTML first, which also sets tips, so the search
 * text and chat message built afterwards include the tips line.
 */
package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.intelligent.util.NetworkUtil;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.aigc.AbstractTask;
import com.hihonor.notes.aigc.AigcSyncInfo;
import com.hihonor.notes.aigc.AigcTask;
import com.hihonor.notes.aigc.KeywordsTask;
import com.hihonor.notes.aigc.ResultCallback2;
import com.hihonor.notes.aigc.SummaryTaskQueue;
import com.hihonor.notes.aigc.TaskResult2;
import com.hihonor.notes.aigc.TaskStatus;
import com.hihonor.notes.aigc.yoyoassistant.YoyoAssistantUtils;
import com.hihonor.notes.cloudsync.honor.CloudSyncWorkManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityChatHistory;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.offlinecollect.provider.CollectCenterProvider;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import logging2.NotePadLog;
import notes.database.NoteDbUtils;
import app.collect2.CollectTask;
import escape.ContentEscaper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 文件摘要管理类 负责摘要生成结果的侦听，落库， 回写文件
 */
public class ExtractSummaryManager {
    private static final String TAG = "ExtractSummaryManager";

    /**
     * Character cap on the text sent for summarizing: a 15,000-character note sends only its first
     * 10,000 characters. The tips and the 200-character minimum still use the full length.
     */
    private static final int GENERATE_ABSTRACT_MAX_WORDS = 10000;

    /**
     * Template id of the detail summary, also stored as the chat history type and in the extra
     * data JSON.
     */
    private static final String TEMPLATE_DETAIL = "note-abstract-detail";

    private Context mContext;

    private String mNoteUuid;

    private String mHtmlTextContent;

    /**
     * SHA-256 digest of the note HTML taken at construction. saveToDatabase compares it with the
     * stored note so that a note edited while the summary was generating is left untouched.
     */
    private String mContentDigest;

    /**
     * Set when the tasks are posted; mEndTime is set when results are handled. Both go into the
     * extra data JSON.
     */
    private long mStartTime;

    private long mEndTime;

    private AigcTask detailRequest;

    private KeywordsTask keywordRequest;

    /**
     * Stays null unless the keyword task finishes successfully. Only the first three non-empty
     * entries are ever used.
     */
    private List<String> keywords;

    /**
     * Streamed summary text, grown one payload at a time by summaryCallback.onResult.
     */
    private String summaryText = "";

    /**
     * Line with the word count, image count and reading time. It is empty until buildSummaryHtml
     * sets it, so buildSearchContent and buildChatMessage must run after that call.
     */
    private String tips = "";

    private int attachmentCount = 0;

    /**
     * Gate for dealResult when two tasks run: the first finished task sets it and returns, and the
     * second proceeds to save. It is volatile so a change made on one callback thread is visible
     * on another.
     */
    private volatile boolean resultPending = false;

    private final ResultCallback2 summaryCallback = new ResultCallback2() {
        @Override
        public void onResult(TaskResult2 taskResult2) {
            if (taskResult2 == null) {
                NotePadLog.error(TAG, "onResult result == null");
                return;
            }
            String string = taskResult2.getPayload();
            if (string == null) {
                return;
            }
            // Payloads arrive in pieces and are joined in arrival order; a null payload is
            // skipped.
            summaryText += string;
        }

        @Override
        public void onFinish(TaskResult2 result) {
            if (result == null) {
                NotePadLog.error(TAG, "onFinish result is null");
                return;
            }

            NotePadLog.info(TAG, "result onFinish:" + result.getStatus());
            if (result.getStatus() == TaskStatus.SUCCESS) {
                // Prefers the result the queue holds for this task and falls back to the
                // callback's own result when the queue returns null.
                TaskResult2 t = SummaryTaskQueue.getInstance().queryResult(detailRequest);
                dealResult(t != null ? t : result);
                NotePadReporter.reportInformationSummary(mHtmlTextContent == null ? 0 : mHtmlTextContent.length(), 0);
            } else {
                NotePadLog.error(TAG, "result ErrorType = " + result.getErrorType());
                // On failure the tasks are cancelled and dealResult is not called from here, so
                // this callback saves nothing.
                pauseRequests();
            }
        }
    };

    private final ResultCallback2 keywordCallback = new ResultCallback2() {
        @Override
        public void onResult(TaskResult2 taskResult2) {
            keywordsContent += taskResult2.getPayload();
        }

        @Override
        public void onFinish(TaskResult2 result) {
            if (result == null) {
                NotePadLog.error(TAG, "keyword onFinish result is null");
                return;
            }
            NotePadLog.info(TAG, "keywords onFinish:" + result.getStatus());
           if (result.getStatus() == TaskStatus.SUCCESS) {
                // The accumulated keyword stream is parsed only on success; on failure keywords
                // keeps its previous value.
                keywords = new ArrayList<>(YoyoAssistantUtils.extractKeywords(keywordsContent));
           } else {
               NotePadLog.info(TAG, "KeywordsResult ErrorType = " + result.getErrorType());
           }

            // Runs whether or not keyword extraction succeeded, so the detail summary can still be
            // saved without keywords.
            TaskResult2 t = SummaryTaskQueue.getInstance().queryResult(keywordRequest);
            dealResult(t != null ? t : result);
        }
    };

    /**
     * Raw streamed keyword output, parsed by YoyoAssistantUtils.extractKeywords once the keyword
     * task succeeds.
     */
    private String keywordsContent = "";

    /**
     * 构造函数
     *
     * @param context 用于插入html文本
     * @param task    用于获取笔记uuid
     */
    public ExtractSummaryManager(Context context, CollectTask task) {
        mContext = context;
        mNoteUuid = task.getUniqueId();
        // The digest uses the HTML content, while the summary request and the tips use the plain
        // text content.
        mContentDigest = sha256Digest(task.getHtmlContent());
        mHtmlTextContent = task.getTextContent();
        // Image count shown in the tips; it stays 0 when the task has no image list.
        if (task.getImages() != null) {
            attachmentCount = task.getImages().size();
        }
    }

    private void generateSummary(int textContentSize) {
        NotePadLog.info(TAG, "start get summary.");
        mStartTime = System.currentTimeMillis();
        String webViewTextContent = mHtmlTextContent;
        // Cuts the request text at the character cap; textContentSize is the full length passed in
        // by requestSummary.
        if (textContentSize > GENERATE_ABSTRACT_MAX_WORDS) {
            NotePadLog.info(TAG, "mWebViewTextContent exceeded GENERATE_ABSTRACT_MAX_WORDS sbuString");
            webViewTextContent = mHtmlTextContent.substring(0, GENERATE_ABSTRACT_MAX_WORDS);
        }
        detailRequest = new AbstractTask(mNoteUuid, TEMPLATE_DETAIL, "detail", webViewTextContent, 1, 0);
        SummaryTaskQueue.getInstance().postTask(detailRequest, summaryCallback);

        // Keywords are requested only in the China region. dealResult uses the same region check
        // to decide whether to wait for a second finish.
        if (CommonUtils2.isChinaRegion()) {
            keywordRequest = new KeywordsTask(mNoteUuid, webViewTextContent, 0);
            SummaryTaskQueue.getInstance().postTask(keywordRequest, keywordCallback);
        }
    }

    /**
     * Clears the queue's cached results for both tasks, whereas pauseRequests cancels the running
     * tasks. It is called only after the chat history row is inserted.
     */
    private void cancelRequests() {
        if (detailRequest != null) {
            SummaryTaskQueue.getInstance().clearCache(detailRequest.getTaskKey());
        }

        if (keywordRequest != null) {
            SummaryTaskQueue.getInstance().clearCache(keywordRequest.getTaskKey());
        }
    }

    private void dealResult(TaskResult2 taskResult2) {
        NotePadLog.info(TAG, "deal result onFinish:" + resultPending);
        // In the China region both callbacks call this method. The first call only sets
        // resultPending and returns, so saving happens on the second call, with that call's
        // result. Example: the summary finishes first and sets the flag; the keywords finish
        // second, and the keyword task's result is the one saved.
        if (CommonUtils2.isChinaRegion() && !resultPending) {
            resultPending = true;
            return;
        }
        mEndTime = System.currentTimeMillis();
        // When the sync manager reports this note as current and its web view is in editing
        // status, the summary is dropped and resultPending is reset.
        if (mNoteUuid.equals(CloudSyncWorkManager.getInstance(mContext).getCurrentNoteId())
            && CloudSyncWorkManager.getInstance(mContext).getWebViewManager() != null
            && CloudSyncWorkManager.getInstance(mContext).getWebViewManager().isEditingStatus()) {
            NotePadLog.warn(TAG, "current note is editing, no need insert summary." + mNoteUuid);
            resultPending = false;
        } else {
            // Both saves run on background threads, and each one builds the summary HTML
            // separately.
            saveToDatabase(taskResult2);
            saveToCollectCenter(taskResult2);
            NotePadReporter.reportInformationOfClickAI(10);
        }

        resultPending = false;
    }

    private void saveToDatabase(TaskResult2 t) {
        ThreadManager.getInstance().submit(() -> {
            if (TextUtils.isEmpty(mNoteUuid)) {
                NotePadLog.error(TAG, "save fail, note uuid is empty.");
                return;
            }

            if (mContext == null) {
                NotePadLog.error(TAG, "save fail, context is null.");
                return;
            }

            if (TextUtils.isEmpty(mHtmlTextContent)) {
                NotePadLog.warn(TAG, "save fail, content is null.");
                return;
            }

            // Reloads the note so the summary is prepended to the latest stored HTML, not to the
            // copy taken when the task was created.
            EntityNote noteEntity = NoteDbUtils.getNote(mNoteUuid, "saveToDatabase");
            if (noteEntity == null || TextUtils.isEmpty(noteEntity.htmlContent)) {
                NotePadLog.error(TAG, "save fail, note is null." + mNoteUuid);
                return;
            }

            // Uses the same escape-and-hash pipeline as the constructor. Any change to the stored
            // HTML since then aborts the save.
            String digest = sha256Digest(noteEntity.htmlContent);
            if (!TextUtils.equals(mContentDigest, digest)) {
                NotePadLog.error(TAG, "content digest is not equals." + mNoteUuid);
                return;
            }

            NotePadLog.info(TAG, "update note and summary history.");
            // Prepends the summary block. This call also sets tips, which the next line reads
            // through buildSearchContent.
            noteEntity.htmlContent = buildSummaryHtml(noteEntity.htmlContent);
            noteEntity.searchContent = buildSearchContent();
            // The note's short summary is cut from the new search content, so it starts with the
            // AI summary text.
            noteEntity.summary = truncateSummary(noteEntity.searchContent);

            AigcSyncInfo syncInfo = null;
            // Existing sync info in data3 is kept and only its conversation id is replaced. When
            // data3 is blank or parses to null, a new object is used.
            if (!TextUtils.isEmpty(noteEntity.data3)) {
                syncInfo = JsonUtils2.fromJson2(noteEntity.data3, AigcSyncInfo.class);
            }

            if (syncInfo == null) {
                syncInfo = new AigcSyncInfo();
            }

            syncInfo.setConversationId(t.getResult() == null ? "" : t.getResult());
            noteEntity.data3 = JsonUtils2.toJson2(syncInfo);
            // The timestamp is increased by one rather than set to the current time, and dirty is
            // set to 1 before the row is updated.
            noteEntity.modifyTime = noteEntity.modifyTime + 1;
            noteEntity.dirty = 1;
            AppDatabase.getDatabase().noteDao().update(noteEntity);
            // Written after the note update. Its success path is the one that clears the queue
            // cache through cancelRequests.
            saveChatHistory(t.getModelName(), t.getResult());
            // Reindexes the note for search after its searchContent has changed.
            MagicSearchDispatcher.getInstance().getIndexManager().update(noteEntity.uuid);
            NotePadLog.info(TAG, "save to database end.");
        });
    }

    private void saveChatHistory(String modelName, String result) {
        if (TextUtils.isEmpty(mNoteUuid)) {
            NotePadLog.error(TAG, "note uuid is empty.");
            return;
        }

        String message = buildChatMessage();
        if (TextUtils.isEmpty(message)) {
            NotePadLog.error(TAG, "message is empty.");
            return;
        }

        EntityChatHistory chatHistoryEntity = new EntityChatHistory();
        chatHistoryEntity.message = message;
        chatHistoryEntity.sender = "received";
        chatHistoryEntity.parentUuid = mNoteUuid;
        chatHistoryEntity.createTime = System.currentTimeMillis();
        chatHistoryEntity.type = TEMPLATE_DETAIL;
        // Always passes null, so each chat entry gets a new random UUID.
        chatHistoryEntity.messageId = orRandomUuid(null);
        chatHistoryEntity.data1 = buildExtraData(modelName, result);
        chatHistoryEntity.data3 = "2";
        chatHistoryEntity.data2 = "0";
        AppDatabase.getDatabase().aigcHistoryDao().insertChatHistory(chatHistoryEntity);
        // 落库成功后视为处理完成
        cancelRequests();
    }

    /**
     * Builds the stored chat message as hand-written JSON. The same escaped summary is repeated in
     * fullMarkdown, markdownLines and three descendant lists.
     */
    private String buildChatMessage() {
        // Line breaks are removed and quotes and backslashes escaped because the summary is pasted
        // into hand-built JSON string values below.
        String summary = escapeJson(summaryText.replaceAll("[\n\r]", ""));
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"attachCache\":\"\",");
        // This value is itself a JSON document stored as a string, so its quotes appear escaped.
        builder.append("\"descendantChangeQueue\":\"{\\\"list\\\":[],\\\"lastIndex\\\":0,\\\"close\\\":true}\",");
        builder.append("\"fullMarkdown\":\"").append(summary).append("\",");
        builder.append("\"handledDescendant\":[{\"children\":[{\"fontSize\":16,\"text\":\"").append(summary).append("\"}],\"indent\":0,\"type\":\"paragraph\"}],");
        builder.append("\"hasShownDescendant\":[{\"children\":[{\"fontSize\":16,\"text\":\"").append(summary).append("\"}],\"indent\":0,\"type\":\"paragraph\"},");
        // Opens the tips paragraph and leaves its text string, the paragraph and the
        // hasShownDescendant array open. appendHistoryKeywords must close all three and add the
        // keywords field on both of its paths.
        builder.append("{\"children\":[{\"fontSize\":12,\"text\":\"").append(tips);
        appendHistoryKeywords(builder);
        builder.append("\"markdownLines\":[\"").append(summary).append("\"],");
        builder.append("\"showDone\":true,");
        builder.append("\"shownDescendant\":[{\"children\":[{\"fontSize\":16,\"text\":\"").append(summary).append("\"}],\"indent\":0,\"type\":\"paragraph\"}],");
        builder.append("\"state\":\"end\",");
        builder.append("\"theme\":\"default\",");
        builder.append("\"tips\":\"").append(tips).append("\",");
        builder.append("\"type\":\"note-abstract-detail\",");
        // The source field sits in a JSON string nested inside JSON, so the summary is escaped a
        // second time: a summary a"b becomes a\"b after the first escape and a\\\"b after this
        // one.
        builder.append("\"typographyLineQueue\":\"{\\\"list\\\":[],\\\"source\\\":\\\"").append(escapeJson(summary)).append("\\\",\\\"cache\\\":\\\"\\\",\\\"close\\\":true}\"");
        builder.append("}");
        return builder.toString();
    }

    /**
     * Backslashes are escaped before quotes; the other order would double the backslashes just
     * added for quotes. Control characters are not escaped, which is why callers strip line breaks
     * first.
     */
    private static String escapeJson(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Finishes the JSON opened by buildChatMessage with either a keyword paragraph or the
     * no-keyword tail.
     */
    private void appendHistoryKeywords(StringBuilder builder) {
        if (CollectionUtils.isEmpty(keywords)) {
            NotePadLog.info(TAG, "key history words is empty.");
            appendNoKeywordsTail(builder);
            return;
        }

        // 提取关键字
        int index = 0;
        String keyWords = ""; // 这个是关键字
        StringBuilder keywordBuilder = new StringBuilder();
        for (String s : keywords) {
            if (!TextUtils.isEmpty(s)) {
                // Each keyword becomes an inline element tagged keyword_0, keyword_1 and so on,
                // followed by a space element. Both end in a comma.
                keywordBuilder.append("{\"fontSize\":12,\"inBlock\":\"keyword_").append(index).append("\",\"text\":\"")
                    .append(s).append("\"}").append(",");
                keywordBuilder.append("{\"text\":\" \"}").append(",");
                ++index;

                if (TextUtils.isEmpty(keyWords)) {
                    keyWords += s;
                } else {
                    keyWords += "," + s;
                }
            }

            // Counts only non-empty keywords, so up to three are written however many blanks come
            // before them.
            if (index >= 3) { // 最多只插3个关键字
                break;
            }
        }

        if (!TextUtils.isEmpty(keyWords)) {
            builder.append("\"}],\"type\":\"paragraph\"},");
            // The substring drops the trailing comma after the last space element. Example:
            // keywords ["a","","b"] give elements keyword_0 "a" and keyword_1 "b", and the
            // keywords field "a,b".
            builder.append("{\"children\":[").append(keywordBuilder.substring(0, keywordBuilder.length() - 1)).append("],\"contentTag\":\"keyword\",\"type\":\"paragraph\"}],");
            builder.append("\"keywords\":\"").append(keyWords).append("\",");
            NotePadLog.info(TAG, "append history key words.");
        } else {
            appendNoKeywordsTail(builder);
        }
    }

    /**
     * Closes the tips text, its paragraph and the hasShownDescendant array, then writes an empty
     * keywords field.
     */
    private void appendNoKeywordsTail(StringBuilder builder) {
        builder.append("\"}],\"type\":\"paragraph\"}],");
        builder.append("\"keywords\":\"\",");
    }

    /**
     * Metadata JSON stored with the chat entry. The task result is stored as conversationId,
     * absKeywords is always empty and isClickStop is always "false".
     */
    private String buildExtraData(String modelName, String result) {
        Map<String,String> map = new HashMap<>();
        map.put("conversationId", result);
        map.put("modelName",modelName);
        map.put("startTime", String.valueOf(mStartTime));
        map.put("endTime", String.valueOf(mEndTime));
        map.put("templateId",TEMPLATE_DETAIL);
        map.put("absKeywords","");
        map.put("contentDigest", mContentDigest);
        map.put("isClickStop", "false");
        return JsonUtils2.toJson2(map);
    }

    /**
     * Search text made of the summary, the tips, up to three keywords and then the full note text,
     * one per line. Example: keywords ["a","b","c","d"] add "a b c". Blank entries still add a
     * space, so ["a","","b"] adds "a  b ".
     */
    private String buildSearchContent() {
        StringBuilder builder = new StringBuilder();
        builder.append(summaryText).append(System.lineSeparator());
        builder.append(tips).append(System.lineSeparator());
        if (CollectionUtils.isNotEmpty(keywords)) {
            int index = 0;
            for (String s : keywords) {
                if (!TextUtils.isEmpty(s)) {
                    builder.append(s);
                    index ++;
                }

                if (index >= 3) {
                    break;
                }

                builder.append(" ");
            }

            builder.append(System.lineSeparator());
        }

        builder.append(mHtmlTextContent);
        return builder.toString();
    }

    /**
     * Returns the summary block followed by htmlContent, or null without a context. Setting tips
     * here is a side effect the other builders depend on.
     */
    private String buildSummaryHtml(String htmlContent) {
        if (mContext == null) {
            NotePadLog.error(TAG, "appendSummaryDetail mContext is null.");
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<div class=\"Au At\">");
        stringBuilder.append("<div class=\"h_n N1\" hid=\"");
        // The same timestamp is used for the block's hid and for the id inside hdata.
        String id = String.valueOf(System.currentTimeMillis());
        // hdata holds JSON inside an HTML attribute, so its quotes are written as &quot; entities.
        stringBuilder.append(id).append("\" hdata=\"{&quot;type&quot;:&quot;block-ai&quot;,&quot;id&quot;:&quot;");
        stringBuilder.append(id).append("&quot;,&quot;tag&quot;:&quot;noteSummary_detailed&quot;,").append("&quot;deleteButton&quot;:true,&quot;overflow&quot;:&quot;fold&quot;,").append("&quot;title&quot;:&quot;");
        stringBuilder.append(mContext.getResources().getString(R.string.text_abstract)).append("&quot;}\">");
        stringBuilder.append("<div class=\"ai-content has-header has-footer\"><div class=\"ai-children Av\">");
        stringBuilder.append("<p class=\"Nb h_n Cc\"><h-text><font hsize=\"16\">");
        stringBuilder.append(ContentEscaper.escape(summaryText.replaceAll("[\n\r]", "")));
        stringBuilder.append("</font></h-text></p>");
        tips = buildTips();
        stringBuilder.append("<p class=\"Nb h_n Cc\"><h-text><font hsize=\"12\">");
        stringBuilder.append(tips).append("</font></h-text></p>");

        // 提取关键字
        appendKeywords(stringBuilder);
        stringBuilder.append("</div></div>");
        stringBuilder.append("</div>");
        stringBuilder.append("</div>");
        // The original HTML follows the block, so the summary appears at the top of the note.
        stringBuilder.append(htmlContent);
        return stringBuilder.toString();
    }

    /**
     * Example: 1,250 characters format as "1,250" in an English locale and give 1250 / 200 = 6
     * minutes. requestSummary rejects text under 200 characters, so the minute count is at least
     * 1.
     */
    private String buildTips() {
        int wordCnt = mHtmlTextContent.length();
        String count = NumberFormat.getIntegerInstance().format(wordCnt);
        int timeMinute = wordCnt / 200;
        String wordCntTips = mContext.getResources().getQuantityString(R.plurals.wisdom_abstract_tips_first_1,
            wordCnt, count);
        String imageTips = mContext.getResources().getQuantityString(R.plurals.wisdom_abstract_tips_second,
            attachmentCount, attachmentCount);
        String timeMinuteTips = mContext.getResources().getQuantityString(R.plurals.wisdom_abstract_tips_third,
            timeMinute, timeMinute);
        // Without images, a two-part template is used that omits the image count.
        if (attachmentCount == 0) {
            return mContext.getResources().getString(R.string.wisdom_abstract_tips_2, wordCntTips, timeMinuteTips);
        }

        return mContext.getResources().getString(R.string.wisdom_abstract_tips, wordCntTips, imageTips, timeMinuteTips);
    }

    /**
     * Appends an HTML paragraph with up to three non-empty keywords, each escaped with
     * ContentEscaper and tagged keyword_0 upward.
     */
    private void appendKeywords(StringBuilder stringBuilder) {
        if (CollectionUtils.isEmpty(keywords)) {
            NotePadLog.info(TAG, "key words is empty.");
            return;
        }

        // 提取关键字
        int index = 0;
        StringBuilder keywordBuilder = new StringBuilder();
        for (String s : keywords) {
            if (!TextUtils.isEmpty(s)) {
                keywordBuilder.append("<h-text><font hsize=\"12\" hinblock=\"keyword_").append(index).append("\">")
                    .append(ContentEscaper.escape(s)).append("</font></h-text>");
                ++index;
            }

            if (index >= 3) { // 最多只插3个关键字
                break;
            }
        }

        // Adds the paragraph only when at least one keyword was non-empty.
        if (!TextUtils.isEmpty(keywordBuilder.toString())) {
            stringBuilder.append("<p class=\"Nb h_n Cc\" hcontenttag=\"keyword\">").append(keywordBuilder)
                .append("</p>");
            NotePadLog.info(TAG, "append key words.");
        }
    }

    /**
     * Unlike saveToDatabase, this path does no digest check. It passes only the summary block,
     * built over an empty string, and a new sync info holding the conversation id.
     */
    private void saveToCollectCenter(TaskResult2 t) {
        ThreadManager.getInstance().submit(() -> {
            if (TextUtils.isEmpty(mNoteUuid)) {
                NotePadLog.error(TAG, "save To CollectCenter, note uuid is empty.");
                return;
            }

            if (mContext == null) {
                NotePadLog.error(TAG, "save To CollectCenter, context is null.");
                return;
            }

            if (TextUtils.isEmpty(mHtmlTextContent)) {
                NotePadLog.warn(TAG, "save To CollectCenter, content is null.");
                return;
            }

            AigcSyncInfo syncInfo = new AigcSyncInfo();
            syncInfo.setConversationId(t.getResult() == null ? "" : t.getResult());
            CollectCenterProvider.updateNoteSummary(mNoteUuid, buildSummaryHtml(""), buildSearchContent(),
                JsonUtils2.toJson2(syncInfo));
            NotePadLog.info(TAG, "save to CollectCenter end.");
        });
    }

    /**
     * Cancels the running tasks after a summary failure; unlike cancelRequests, it does not clear
     * cached results.
     */
    private void pauseRequests() {
        if (detailRequest != null) {
            SummaryTaskQueue.getInstance().cancelTask(detailRequest.getTaskKey());
        }

        if (keywordRequest != null) {
            SummaryTaskQueue.getInstance().cancelTask(keywordRequest.getTaskKey());
        }
    }

    /**
     * A null input falls back to summaryText plus tips. Otherwise the text is trimmed, line breaks
     * are removed and it is capped at 200 characters: a 250-character result keeps its first 200.
     */
    private String truncateSummary(String text) {
        if (text == null) {
            return summaryText + tips;
        }

        text = text.trim();
        text = text.replaceAll("[\n\r]","");
        // 超过200字时截取前200字
        if (text.length() > 200) {
            return text.substring(0, 200);
        }

        return text;
    }

    /**
     * Converts the content to a JSON string, escapes it, strips the quotes and hashes the result.
     * Both digest sites use this one method, so their values stay comparable.
     */
    private String sha256Digest(String content) {
        return CommonUtils2.digestHex("SHA-256",
            YoyoAssistantUtils.stripQuotes(ContentEscaper.escape(JsonUtils2.toJson2(content))));
    }

    /**
     * Returns id unchanged unless it is null or empty, in which case a random UUID string is
     * returned.
     */
    private String orRandomUuid(String id) {
        if (TextUtils.isEmpty(id)) {
            return  UUID.randomUUID().toString();
        }

        return id;
    }

    /**
     * 使用AI生成详细摘要
     */
    public void requestSummary() {
        NotePadLog.info(TAG, "get details summary, note uuid: " + mNoteUuid);
        if (TextUtils.isEmpty(mNoteUuid)) {
            NotePadLog.error(TAG, "no need get summary, note uuid is empty.");
            return;
        }

        if (mContext == null) {
            NotePadLog.error(TAG, "no need get summary, context is null.");
            return;
        }

        if (TextUtils.isEmpty(mHtmlTextContent)) {
            NotePadLog.error(TAG, "no need get summary, content is null.");
            return;
        }

        int wordCnt = mHtmlTextContent.length();
        // Texts under 200 characters get no summary: 199 characters return here with nothing
        // requested.
        if (wordCnt < 200) {
            NotePadLog.info(TAG, "no need get summary, content size is limit of 200.");
            return;
        }

        Runnable runnable = () -> generateSummary(wordCnt);
        if (NetworkUtil.isNetworkConnected(mContext)) {
            runnable.run();
        } else {
            NotePadLog.warn(TAG,"network is unconnected.");
        }
    }
}
