/*
 * Builds AI generation requests from a voice card's speech-recognition (ASR) data and posts them
 * to MeetingSummaryManager. The request kinds are chapter overview, coherence, mind map, summary,
 * memo import and title. Most post methods follow one path: merge the ASR data with AsrDataMerger,
 * flatten it to text, take a SHA-256 digest of that text, build a key from the card or voice uuid
 * and the prompt type, check the text in checkAiTaskValid, then post. Validation picks a
 * word-count and character-ratio check from the task type. checkAsrContentLength runs its checks
 * on a pool thread and waits for them with a one-second barrier. Further helpers map types to
 * tabs, gate audio files by duration and size, estimate timeouts and progress, and serialize the
 * template list to JSON.
 */
package com.hihonor.notes.aigc.meeting.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.intelligent.util.NetworkUtil;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.meeting.TemplateManager;
import com.hihonor.notes.aigc.meeting.TitleTaskInfo;
import com.hihonor.notes.aigc.workflow.WorkflowSummaryManager;
import com.hihonor.notes.aigc.yoyoassistant.manager.YoYoAssistantManager;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.aigc.yoyoassistant.MeetSummaryUtils;
import com.hihonor.notes.aigc.wisdomabstract.ContentMatchUtil;
import com.hihonor.notes.aigc.overview.ChapterOverviewData;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.note.voicecard.utils.VoiceThreadManager;
import com.dorbebex.docaikit.result.PlaudTemplateInfo;

import task.AigcTaskRequest;
import task.SummaryTask;
import task.ChapterOverviewTaskRequest;
import task.AiTask;

import app.notes.util.NoteLog;
import logging2.NotePadLog;

import language.LanguageUtils;

import app.pelrivex.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * Holds only static methods and the log tag, so no state is shared between calls.
 */
public class SummaryUtils {
    private static final String TAG = "SummaryUtils";

    /**
     * Returns false when an id is empty, the entity is null, the merged list or its text is empty,
     * or validation fails. Returns true only after the task is posted and reported. Validation
     * runs with toasts off, so a failed check here is silent apart from the log.
     */
    public static boolean postVoiceOverviewTask(String noteUuid, String mCurrentVoiceUuid, RecordJsAsrMapData asrEntity) {
        NotePadLog.info(TAG, "postVoiceOverviewTask called, " + noteUuid + "," + mCurrentVoiceUuid);
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(mCurrentVoiceUuid) || asrEntity == null) {
            NotePadLog.error(TAG, "postVoiceOverviewTask invalid input!");
            return false;
        }
        // The parameter is replaced by the merged data, so the text, digest and
        // ChapterOverviewData below all come from the merged form.
        asrEntity = AsrDataMerger.mergeAsrMapData(asrEntity);

        String asrContent = VoiceCardUtils.toAsrContentStr(asrEntity.getList());
        NotePadLog.info(TAG, "notification permission granted");
        if (CollectionUtils.isEmpty(asrEntity.getList()) || TextUtils.isEmpty(asrContent)) {
            NotePadLog.error(TAG, "postVoiceOverviewTask asr data invalid!");
            return false;
        }
        NotePadLog.info(TAG, "postVoiceOverviewTask textLength: " + LanguageUtils.countWords(asrContent));
        // The digest covers exactly the flattened text, so two posts with identical text get
        // identical digests.
        String contentDigest = CommonUtils2.digestHex("SHA-256", asrContent);
        ChapterOverviewData data = new ChapterOverviewData(mCurrentVoiceUuid, false, asrEntity);
        // The key combines the voice uuid with the fixed type string, so repeated overview posts
        // for one card always produce the same key.
        ChapterOverviewTaskRequest request = new ChapterOverviewTaskRequest(WorkflowSummaryManager.buildKey(mCurrentVoiceUuid, "note-chapter-overview-recall-glm"), "note-chapter-overview-recall-glm", asrContent, contentDigest, noteUuid, mCurrentVoiceUuid, "js_voice_card", data);
        boolean valid = checkAiTaskValid(request, false);
        if (!valid) {
            NotePadLog.error(TAG, "checkVoiceSummaryReGenTaskValid false!");
            return false;
        }
        // Tips are switched off on the request as well as in validation.
        request.setShowTips(false);
        MeetingSummaryManager.getInstance().postTask( request);
        NotePadReporter.reportAiTask(0, request.getType(), 1);
        return true;
    }

    /**
     * Same checks and return values as the overview post. The request here carries an OptionItem
     * instead of chapter data.
     */
    public static boolean postVoiceCoherenceTask(String noteUuid, String cardUuid, RecordJsAsrMapData originAsrMapData) {
        NotePadLog.info(TAG, "postVoiceCoherenceTask called, " + noteUuid + "," + cardUuid);
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(cardUuid) || originAsrMapData == null) {
            NotePadLog.error(TAG, "postVoiceCoherenceTask invalid input!");
            return false;
        }

        RecordJsAsrMapData asrEntity = AsrDataMerger.mergeAsrMapData(originAsrMapData);

        String asrContent = VoiceCardUtils.toAsrContentStr(asrEntity.getList());
        NotePadLog.info(TAG, "notification permission granted");
        if (CollectionUtils.isEmpty(asrEntity.getList()) || TextUtils.isEmpty(asrContent)) {
            NotePadLog.error(TAG, "postVoiceCoherenceTask asr data invalid!");
            return false;
        }

        NotePadLog.info(TAG, "postVoiceCoherenceTask textLength: " + LanguageUtils.countWords(asrContent));
        String contentDigest = CommonUtils2.digestHex("SHA-256", asrContent);

        // The OptionItem bundles the card uuid, the merged data as JSON, the plain text and a
        // speaker-labelled text extracted from the same merged entity.
        OptionItem optionItem = new OptionItem(cardUuid, true, JsonUtils2.toJson2(asrEntity), false, asrContent, VoiceCardUtils.extractAsrWithSpeakerText(asrEntity));

        AigcTaskRequest request = new AigcTaskRequest(WorkflowSummaryManager.buildKey(cardUuid, "note-coherence"), "note-coherence", asrContent, contentDigest, noteUuid, cardUuid, "js_voice_card", optionItem);
        boolean isValid = checkAiTaskValid(request, false);
        if (!isValid) {
            NotePadLog.error(TAG, "checkVoiceSummaryReGenTaskValid false!");
            return false;
        }

        request.setShowTips(false);
        MeetingSummaryManager.getInstance().postTask(request);
        NotePadReporter.reportAiTask(0, request.getType(), 1);
        return true;
    }

    /**
     * Returns nothing, so callers learn of failure only through the log. isEdited controls two
     * things: whether validation may show a toast, and the show-tips flag on the posted request.
     * Unlike the overview and coherence posts, empty merged text is not rejected up front and is
     * left to the type-based validation.
     */
    public static void postMindMapTask(String noteUuid, String mCurrentVoiceUuid, RecordJsAsrMapData asrEntity, boolean isEdited) {
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(mCurrentVoiceUuid) || asrEntity == null) {
            NotePadLog.error(TAG, "postSummaryTask invalid input!");
            return;
        }
        asrEntity = AsrDataMerger.mergeAsrMapData(asrEntity);

        String asrContent = VoiceCardUtils.toAsrContentStr(asrEntity.getList());
        NotePadLog.info(TAG, "onVoiceOverViewClick textLength: " + LanguageUtils.countWords(asrContent));
        String contentDigest = CommonUtils2.digestHex("SHA-256", asrContent);
        AiTask request = new AiTask(WorkflowSummaryManager.buildKey(mCurrentVoiceUuid, "hnoffice-assist-mind-mapping-text"), "hnoffice-assist-mind-mapping-text", asrContent, contentDigest, noteUuid, mCurrentVoiceUuid, "js_voice_card");
        boolean isValid = checkAiTaskValid(request, isEdited);
        if (!isValid) {
            NotePadLog.error(TAG, "checkVoiceSummaryReGenTaskValid false!");
            return;
        }

        request.setShowTips(isEdited);
        MeetingSummaryManager.getInstance().postTask(request);
    }


    /**
     * The request built here is used only to run validation. postMindMapTask then receives the
     * merged entity, builds its own request, validates it again and posts it. True means this
     * first validation passed.
     */
    public static boolean postVoiceMindMapTask(String noteUuid, String mCurrentVoiceUuid, RecordJsAsrMapData originAsrMapData, String audioPath) {
        NotePadLog.info(TAG, "postVoiceMindMapTask called, " + noteUuid + "," + mCurrentVoiceUuid);
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(mCurrentVoiceUuid) || originAsrMapData == null) {
            NotePadLog.error(TAG, "postVoiceMindMapTask invalid input!");
            return false;
        }
        RecordJsAsrMapData asrEntity = AsrDataMerger.mergeAsrMapData(originAsrMapData);

        String asrContent = VoiceCardUtils.toAsrContentStr(asrEntity.getList());
        NotePadLog.info(TAG, "onVoiceOverViewClick textLength: " + LanguageUtils.countWords(asrContent));
        String contentDigest = CommonUtils2.digestHex("SHA-256", asrContent);
        AiTask request = new AiTask(WorkflowSummaryManager.buildKey(mCurrentVoiceUuid, "hnoffice-assist-mind-mapping-text"), "hnoffice-assist-mind-mapping-text", asrContent, contentDigest, noteUuid, mCurrentVoiceUuid, "js_voice_card");

        boolean isValid = checkAiTaskValid(request, false);
        if (!isValid) {
            NotePadLog.error(TAG, "checkVoiceSummaryReGenTaskValid false!");
            return false;
        }
        postMindMapTask(noteUuid, mCurrentVoiceUuid, asrEntity, false);
        return true;
    }

    /**
     * Posts a summary with no audio path, with tips shown.
     */
    public static void postSummaryTask(String noteUuid, String mCurrentVoiceUuid, String promptId, List<RecordJsAsrMapData> asrEntity, String tagId) {
        postSummaryTaskWithTag(noteUuid, mCurrentVoiceUuid, promptId, asrEntity, null, tagId);
    }

    /**
     * Keeps tips on and forwards the optional audio path.
     */
    public static void postSummaryTaskWithTag(String noteUuid, String mCurrentVoiceUuid, String promptId, List<RecordJsAsrMapData> asrEntity,
                                              String audioPath, String tagId) {
        postSummaryTaskInternal(noteUuid, mCurrentVoiceUuid, promptId, asrEntity, audioPath, tagId, true);
    }

    /**
     * Returns without posting on empty ids or prompt, a null list, failed validation or no
     * network. When showTips is true, the network failure shows a toast.
     */
    public static void postSummaryTaskInternal(String noteUuid, String mCurrentVoiceUuid, String promptId, List<RecordJsAsrMapData> asrEntity,
                                               String audioPath, String tagId, boolean showTips) {
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(mCurrentVoiceUuid) || TextUtils.isEmpty(promptId) || asrEntity == null) {
            NotePadLog.error(TAG, "postSummaryTask invalid input!");
            return;
        }
        // The whole list is merged, and mapToAsrContentStr joins every card's text into one
        // meeting text.
        List<RecordJsAsrMapData> mergedMapData = AsrDataMerger.mergeAsrMapDataList(asrEntity);

        String meetingText = VoiceCardUtils.mapToAsrContentStr(mergedMapData);
        NotePadLog.info(TAG, "postSummaryTask meetingText length:" + LanguageUtils.countWords(meetingText));
        String contentDigest = CommonUtils2.digestHex("SHA-256", meetingText);

        SummaryTask request = new SummaryTask(WorkflowSummaryManager.buildKey(mCurrentVoiceUuid, promptId), promptId, meetingText, contentDigest, noteUuid, mCurrentVoiceUuid, tagId, mergedMapData);
        request.setAudioPath(audioPath);
        request.setShowTips(showTips);
        // Text validation is skipped when audioPath names an existing non-empty file, so an
        // audio-backed summary can be posted even when its text is short or empty.
        if (!FileUtils2.isNonEmptyFileByPath(audioPath)) {
            boolean isValid = checkAiTaskValid(request, showTips);
            if (!isValid) {
                NotePadLog.error(TAG, "postSummaryTask false!");
                return;
            }
        }
        Context context = HnNotePadApplication.getInstance();
        // Connectivity is checked only after validation, so a text-length failure is reported
        // before a network failure.
        if (!NetworkUtil.isNetworkConnected(context)) {
            NotePadLog.error(TAG, "postSummaryTask network not connected!");
            if (showTips) {
                showToast(context, context.getString(R.string.toast_network_error));
            }
            return;
        }
        MeetingSummaryManager.getInstance().postTask(request);
    }

    /**
     * Posts a summary-type import task and returns true once posted. The request content is the
     * JSON of a one-item list of the merged data, while the digest still covers the plain text.
     * forceIgnoreOffline is passed as needTorveNix's checkLanguage argument, so a true value makes
     * needTorveNix false. The task then needs non-empty text that passes the 20-character summary
     * check.
     */
    public static boolean postMemoImportTask(String noteUuid, String mCurrentVoiceUuid, RecordJsAsrMapData asrEntity, String audioPath, String promptId, boolean forceIgnoreOffline, String[] languages) {
        NotePadLog.info(TAG, "postMemoImportBgTask called, " + noteUuid + "," + mCurrentVoiceUuid);
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(mCurrentVoiceUuid) || asrEntity == null) {
            NotePadLog.error(TAG, "postMemoImportBgTask invalid input!");
            return false;
        }
        RecordJsAsrMapData originalAsrMapData = AsrDataMerger.mergeAsrMapData(asrEntity);

        Context context=HnNotePadApplication.getInstance();
        String asrContent = VoiceCardUtils.toAsrContentStr(originalAsrMapData.getList());
        boolean needTorveNix = needTorveNix(audioPath,forceIgnoreOffline,languages);

        NotePadLog.info(TAG, "postMemoImportBgTask needTorveNix:" + needTorveNix + "," + forceIgnoreOffline + "," + Arrays.toString(languages));
        // Empty text is accepted only when needTorveNix is true.
        if (!needTorveNix && TextUtils.isEmpty(asrContent)) {
            NotePadLog.error(TAG, "postMemoImportBgTask invalid input!");
            return false;
        }
        originalAsrMapData.getList();
        NotePadLog.info(TAG, "postSummaryTask meetingText length:" + LanguageUtils.countWords(asrContent));
        String contentDigest = CommonUtils2.digestHex("SHA-256", asrContent);

        List<RecordJsAsrMapData> taskData=new ArrayList<>();
        taskData.add(originalAsrMapData);
        SummaryTask request = new SummaryTask(WorkflowSummaryManager.buildKey(mCurrentVoiceUuid, promptId), promptId, JsonUtils2.toJson2(taskData), contentDigest, noteUuid, mCurrentVoiceUuid, "js_voice_card", taskData);
        // When needTorveNix is true, the short-circuit skips checkSummaryValid entirely. The null
        // toast action means a failed check shows nothing.
        boolean isValid = needTorveNix || checkSummaryValid(context, asrContent, 20, null);
        if (!isValid) {
            NotePadLog.error(TAG, "postSummaryTask false!");
            return false;
        }
        // The audio path is attached only on the needTorveNix route. Otherwise the task relies on
        // the text alone.
        if (needTorveNix) {
            request.setAudioPath(audioPath);
        }
        request.setShowTips(false);
        MeetingSummaryManager.getInstance().postTask(request);
        NotePadReporter.reportAiTask(0, promptId, 1);
        return true;
    }

    /**
     * Posts a title task without running checkAiTaskValid. The only gate is non-empty merged text.
     * The showTips argument is stored as the request's locked flag, and 0 is passed as a fixed
     * constructor argument.
     */
    public static void postExportTitleTask(String noteUuid, String cardUuid, RecordJsAsrMapData asrData, boolean showTips) {
        NotePadLog.info(TAG, "postExportTitleTask called, " + noteUuid + "," + cardUuid);
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(cardUuid)) {
            NotePadLog.error(TAG, "postExportTitleTask invalid input!");
            return;
        }
        asrData = AsrDataMerger.mergeAsrMapData(asrData);

        String asrContentStr = VoiceCardUtils.toAsrContentStr(asrData.getList());
        if (TextUtils.isEmpty(asrContentStr)) {
            NotePadLog.error(TAG, "postExportTitleTask ASR content is empty!");
            return;
        }
        String contentDigest = CommonUtils2.digestHex("SHA-256", asrContentStr);
        String key = WorkflowSummaryManager.buildKey(cardUuid, "meeting_title_extraction");
        NotePadLog.info(TAG, "asrContentStr "+asrContentStr.length());
        TitleTaskInfo request = new TitleTaskInfo(key, "meeting_title_extraction", asrContentStr, contentDigest, noteUuid, cardUuid, "js_voice_card", 0, asrData);
        request.setLocked(showTips);
        MeetingSummaryManager.getInstance().postTask(request);
    }

    /**
     * Posts only the kinds missing for this note and voice, in this order: summary, overview,
     * coherence, then mind map. Each presence check queries the manager just before its own post.
     * The summary uses the saved or default template with tips off, and the other three posts also
     * run with tips off.
     */
    public static void postAllAiTasks(String noteUuid, String voiceUuid, RecordJsAsrMapData asrEntity) {
        NotePadLog.info(TAG, "postAllAITasks called," + noteUuid + "," + voiceUuid);
        boolean hasSummary = MeetingSummaryManager.getInstance().anyTaskMatches(noteUuid, voiceUuid, request -> request instanceof SummaryTask);
        if (!hasSummary) {
            NotePadLog.info(TAG, "postAllAITasks postSummaryTask.");
            postSummaryTaskInternal(noteUuid, voiceUuid, getDefaultTemplateId(), Collections.singletonList(asrEntity), null, "js_voice_card", false);
        }
        boolean hasOverview = MeetingSummaryManager.getInstance().anyTaskMatches(noteUuid, voiceUuid, request -> request instanceof ChapterOverviewTaskRequest);
        if (!hasOverview) {
            NotePadLog.info(TAG, "postAllAITasks ," + "postVoiceOverviewTask.");
            postVoiceOverviewTask(noteUuid, voiceUuid, asrEntity);
        }
        boolean hasCoherence = MeetingSummaryManager.getInstance().anyTaskMatches(noteUuid, voiceUuid, request -> request instanceof AigcTaskRequest);
        if (!hasCoherence) {
            NotePadLog.info(TAG, "postAllAITasks ,postVoiceCoherenceTask.");
            postVoiceCoherenceTask(noteUuid, voiceUuid, asrEntity);
        }
        // Mind map tasks are found by their type string rather than by their class.
        boolean hasMindMap = MeetingSummaryManager.getInstance().anyTaskMatches(noteUuid, voiceUuid, request -> YoYoAssistantManager.isMindMapPrompt(request.getType()));
        if (!hasMindMap) {
            NotePadLog.info(TAG, "postAllAITasks ," + "postMindMapTask.");
            postMindMapTask(noteUuid, voiceUuid, asrEntity, false);
        }
    }

    /**
     * Escapes each backtick with a backslash and leaves other characters as they are. For example,
     * a`b becomes a\`b. Null or empty input returns an empty string.
     */
    public static String replaceInvalidChar(String originAsrContent) {
        if (TextUtils.isEmpty(originAsrContent)) {
            NotePadLog.error(TAG, "");
            return "";
        }
        if (!originAsrContent.contains("`")) {
            return originAsrContent;
        }
        NotePadLog.info(TAG, "replaceInvalidChar has replace char");
        return originAsrContent.replace("`", "\\`");
    }

    /**
     * The toast is always posted to the main thread, so this is safe to call from the worker
     * threads used elsewhere here.
     */
    public static void showToast(Context context, String content) {
        ThreadManager.getInstance().runOnMainThread(() -> ToastUtil.getInstance().showToastText(context, content));
    }

    /**
     * The checks run in this order, so an id that is a note template maps to the summary tab even
     * if a later check would also match. An empty id, or one that matches nothing, gives an empty
     * string.
     */
    public static String getTabKey(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return "";
        }
        if (TemplateManager.getInstance().hasNoteTemplate(templateId)) {
            return RenderConfig.ETabKey.SUMMARY.getValue();
        } else if (YoYoAssistantManager.isMindMapPrompt(templateId)) {
            return RenderConfig.ETabKey.MIND.getValue();
        } else if (YoYoAssistantManager.isChapterOverviewRecall(templateId)) {
            return RenderConfig.ETabKey.OVERVIEW.getValue();
        } else if (YoYoAssistantManager.isCoherenceNote(templateId)) {
            return RenderConfig.ETabKey.COHERENCE.getValue();
        }
        return "";
    }

    /**
     * The work goes to VoiceThreadManager because doPostAiTitleTask reads the note from the
     * database.
     */
    public static void tryPostAiTitleTask(String noteUuid, String voiceId, RecordVoiceCardEntity voiceEntity) {
        NotePadLog.error(TAG, "tryPostAiTitleTask called!");
        VoiceThreadManager.getInstance().execute(() -> doPostAiTitleTask(noteUuid, voiceId, voiceEntity));
    }

    private static void doPostAiTitleTask(String noteUuid, String voiceId, RecordVoiceCardEntity voiceEntity) {
        NotePadLog.error(TAG, "tryPostAiTitleTask called!" + noteUuid + "," + voiceId);
        if (TextUtils.isEmpty(voiceId) || TextUtils.isEmpty(noteUuid) || voiceEntity == null) {
            NotePadLog.error(TAG, "tryStartAiTitleTask, invalid input!");
            return;
        }

        EntityNote parentNote = AppDatabase.getDatabase().noteDao().getNoteByUuid(noteUuid);
        // Generation is skipped only when the note already has a title and the card name was
        // edited. A note with an empty title, or a card whose name was not edited, still gets a
        // title task.
        if (!TextUtils.isEmpty(parentNote != null ? parentNote.title : null) && voiceEntity.isCardNameEdited()) {
            NotePadLog.warn(TAG, "tryStartAiTitleTask, no need to generate title!");
            return;
        }
        //按原始文本生成标题
        RecordJsAsrMapData asrEntity = voiceEntity.getAsrMapData();
        if (asrEntity == null) {
            NotePadLog.error(TAG, "tryStartAiTitleTask, asrEntity is null!");
            return;
        }
        // Passes false, so the title request is posted unlocked.
        postExportTitleTask(noteUuid, voiceId, asrEntity, false);
    }

    /**
     * Joins with '#', so parent "n1" and voice "v1" give "n1#v1". A null part becomes the text
     * "null" through string concatenation.
     */
    public static String buildTaskKey(String parentUuid, String voiceUuid) {
        return parentUuid + "#" + voiceUuid;
    }

    /**
     * A null file fails at once, and any other file is judged by its path.
     */
    public static boolean canTorveNixFile(File audioFile) {
        if (audioFile == null) {
            NotePadLog.error(TAG, "canAudioFileTorveNix audiofile is null");
            return false;
        }
        String audioPath = audioFile.getPath();
        return canTorveNixPath(audioPath);
    }

    /**
     * Passes only an existing non-empty file. Its media duration must be above 0 and below
     * 2*60*60*1000 = 7,200,000, and its length must be below 200*1024*1024 = 209,715,200.
     */
    public static boolean canTorveNixPath(String audioPath) {
        if (!FileUtils2.isNonEmptyFileByPath(audioPath)) {
            NotePadLog.error(TAG, "canAudioFileTorveNix audioPath is invalid:" + FileUtils2.getFileInfoByPath(audioPath));
            return false;
        }
        long duration = MediaUtils.getMediaDuration(new File(audioPath));
        if (duration <= 0 || duration >= 2 * 60 * 60 * 1000) {
            NotePadLog.error(TAG, "canAudioFileTorveNix duration is invalid:" + duration);
            return false;
        }
        long fileLength = FileUtils2.getFileLengthByPath(audioPath);
        if (fileLength >= 200 * 1024 * 1024) {
            NotePadLog.error(TAG, "canAudioFileTorveNix fileLength is invalid:" + fileLength);
            return false;
        }
        return true;
    }

    /**
     * All four conditions must hold. A true checkLanguage always forces false, and the path check
     * is evaluated first.
     */
    public static boolean needTorveNix(String audioPath, boolean checkLanguage, String[] languages) {
        return canTorveNixPath(audioPath) && !checkLanguage && isSupportedLanguage(languages) && CommonUtils2.isTorveNixEnabled();
    }

    /**
     * The first failing check picks the message. Too few valid characters gives the min-words
     * warning, and a failed ratio gives the insufficient-text tip. This runs on the calling thread
     * and uses the timed ratio variant, not the barrier helper.
     */
    private static boolean checkMindMapValid(Context context, String asrContent, int miniWords, Consumer<String> showToastAction) {
        boolean matchResult = false;
        String noWords = context.getString(R.string.generate_mindmap_min_words_warning, miniWords);
        String chinessNotEnough = context.getString(R.string.memo_ai_chinese_insufficient_error_tips);
        String msg = "";

        if (!MeetSummaryUtils.hasEnoughValidChars(asrContent, miniWords)) {
            NotePadLog.info(TAG, "checkVoiceSummaryReGenTaskValid not match");
            msg = noWords;
        } else if (!ContentMatchUtil.isRatioMatchWithTimeout(asrContent)) {
            NotePadLog.info(TAG, "checkVoiceMindMapTaskValid not match");
            msg = chinessNotEnough;
        } else {
            matchResult = true;
        }
        if (!matchResult && showToastAction != null && !TextUtils.isEmpty(msg)) {
            showToastAction.accept(msg);
        }
        return matchResult;
    }


    /**
     * showToastAction must be non-null here because it is invoked without a check;
     * checkAiTaskValid always passes one. The limit is a fixed 20 valid characters.
     */
    public static boolean checkOverviewValid(Context mContext,String finalContent, Consumer<String> showToastAction) {
        if (mContext == null) {
            NotePadLog.info(TAG, "checkOverviewTaskValid mContext null");
            return false;
        }
        AtomicBoolean checkAsrContentStrLen = new AtomicBoolean(true);
        AtomicBoolean isAsrContentPerLine = new AtomicBoolean(true);
        int asrContentStrLen = 20;
        checkAsrContentLength(finalContent, checkAsrContentStrLen, isAsrContentPerLine, asrContentStrLen);
        if (!checkAsrContentStrLen.get()) {
            NotePadLog.info(TAG, "checkOverviewTaskValid not match");
            showToastAction.accept(mContext.getString(R.string.generate_overview_min_words));
            return false;
        } else if (!isAsrContentPerLine.get()) {
            NotePadLog.info(TAG, "mAsrContent ratio not match");
            showToastAction.accept(mContext.getString(R.string.memo_ai_chinese_insufficient_error_tips));
            return false;
        }
        return true;
    }

    /**
     * Unlike checkOverviewValid, a null toast action is allowed and nothing is shown.
     * postMemoImportTask relies on this. mContext must be non-null because both message strings
     * are resolved before the checks are read.
     */
    public static boolean checkSummaryValid(Context mContext, String finalContent, int normalWordLimit, Consumer<String> showToastAction) {

        boolean matchResult;
        AtomicBoolean checkAsrContentStrLen = new AtomicBoolean(true);
        AtomicBoolean isAsrContentPerLine = new AtomicBoolean(true);
        int asrContentStrLen = normalWordLimit;
        checkAsrContentLength(finalContent, checkAsrContentStrLen, isAsrContentPerLine, asrContentStrLen);
        String msgNoWords = mContext.getString(R.string.no_ai_generate_minutes_min_words);
        String msgNotEnoughWords = mContext.getString(R.string.memo_ai_chinese_insufficient_error_tips);
        String msg = "";
        if (!checkAsrContentStrLen.get()) {
            NotePadLog.info(TAG, "checkVoiceSummaryReGenTaskValid not match");
            msg = msgNoWords;
            matchResult = false;
        } else if (!isAsrContentPerLine.get()) {
            msg = msgNotEnoughWords;
            matchResult = false;
        } else {
            matchResult = true;
        }
        if (!matchResult && showToastAction != null && !TextUtils.isEmpty(msg)) {
            showToastAction.accept(msg);
        }
        return matchResult;
    }

    /**
     * The barrier has two parties, the pool task and the caller, and each waits at most one
     * second. Both flags start true. If the worker has not set them when the caller's wait ends,
     * the checks read as passed. The worker waits inside finally, so an exception in a check still
     * releases the caller.
     */
    private static void checkAsrContentLength(String asrContent, AtomicBoolean checkAsrContentStrLen, AtomicBoolean isAsrContentPerLine, int normalWordLimit) {
        CyclicBarrier checkValidBarrier = new CyclicBarrier(2);
        ThreadManager.getInstance().submit(() -> {
            try {
                checkAsrContentStrLen.set(MeetSummaryUtils.hasEnoughValidChars(asrContent, normalWordLimit));
                isAsrContentPerLine.set(ContentMatchUtil.isRatioMatch(asrContent));
            } finally {
                try {
                    checkValidBarrier.await(1, TimeUnit.SECONDS);
                } catch (BrokenBarrierException | InterruptedException | TimeoutException e) {
                    NotePadLog.error(TAG, "mCheckValidBarrier checkAsrContentStrLen await Exception in thread");
                }
            }
        });
        try {
            checkValidBarrier.await(1, TimeUnit.SECONDS);//等待异步完成
        } catch (BrokenBarrierException | InterruptedException | TimeoutException e) {
            NotePadLog.error(TAG, "mCheckValidBarrier checkAsrContentStrLen await Exception in main thread");
        }
    }

    /**
     * When coherence tasks exist for this voice and parent, shows the task-blocked toast and
     * returns true. Note the argument order: voice uuid first.
     */
    public static boolean hasRunningTask(String voiceUuid, String parentUuid) {
        if (MeetingSummaryManager.getInstance().hasCoherenceTasksFor(voiceUuid, parentUuid)) {
            Context context = HnNotePadApplication.getInstance();
            showToast(context, context.getString(R.string.llm_error_tips_task_block));
            NotePadLog.error(TAG, "showSummaryTemplatePage has running task!");
            return true;
        }
        return false;
    }

    /**
     * Picks the check from the request type in this order: coherence, note template with a
     * 20-character minimum, mind map with a 100-character minimum, then chapter overview. Any
     * other type passes. For example, a mind-map-type request with 60 valid characters fails. With
     * showToastMsg true, it shows the min-words warning.
     */
    public static boolean checkAiTaskValid(AiTask request, boolean showToastMsg) {
        boolean isValid;
        Context mContext = HnNotePadApplication.getInstance();
        if (mContext == null || request == null) {
            NotePadLog.error(TAG, "checkVoiceSummaryReGenTaskValid mContext null");
            return false;
        }
        NoteLog.info(TAG, "checkVoiceAiTaskValid showTips = " + showToastMsg);
        final String finalContent = request.getContent();

        // The action is always non-null but only shows a toast when showToastMsg is true, so every
        // check below can call it unconditionally.
        Consumer<String> showToastAction = msg -> {
            if (showToastMsg) {
                showToast(mContext, msg);
            }
        };
        String tempId = request.getType();

        if (YoYoAssistantManager.isCoherenceNote(tempId)) {
            isValid = VoiceCardUtils.checkAsrContent(mContext, request.getNoteUuid(), request.getVoiceUuid(), finalContent, 0, showToastAction);
        } else if (TemplateManager.getInstance().isNoteTemplateId(tempId)) {
            isValid = checkSummaryValid(mContext, finalContent, 20, showToastAction);
        } else if (YoYoAssistantManager.isMindMapPrompt(tempId)) {
            isValid = checkMindMapValid(mContext, finalContent, 100, showToastAction);
        } else if (YoYoAssistantManager.isChapterOverviewRecall(tempId)) {
            isValid = checkOverviewValid(mContext,finalContent, showToastAction);
        } else {
            isValid = true;
        }
        return isValid;
    }



    /**
     * Gives elapsed time as a fraction of topTime, clamped to 0 to 0.99 so it never reports
     * completion. With first 0, second 5000 and top 10000 the result is 0.5; second 20000 gives
     * 0.99. A negative elapsed time gives 0. A topTime of 0 with positive elapsed time divides to
     * infinity, which clamps to 0.99.
     */
    public static float calcProgress(long firstTime, long secondTime, long topTime) {
        return Math.min(Math.max((secondTime - firstTime) * 1.0F / topTime, 0.0F), 0.99F);
    }

    /**
     * Returns an empty string when no templates exist. defaultId is omitted when no summary
     * template is saved. selectedId falls back to the first template's id when no transcript
     * template is saved.
     */
    public static String getTemplatesJson() {
        List<PlaudTemplateInfo> localTemplates = TemplateManager.getInstance().getTemplates();
        if (CollectionUtils.isEmpty(localTemplates)) {
            return "";
        }

        Map<String, Object> map = new HashMap<>();

        map.put("templates", localTemplates);

        String defId = SettingsUtils.getVoiceSummaryTemplateId();
        if (!TextUtils.isEmpty(defId)) {
            map.put("defaultId", defId);
        }
        String selId = SettingsUtils.getRecordingTranscriptTemplateId();
        if (TextUtils.isEmpty(selId)) {
            selId = localTemplates.get(0).getTemplateId();
        }
        if (!TextUtils.isEmpty(selId)) {
            map.put("selectedId", selId);
        }

        return JsonUtils2.toJson2(map);
    }

    /**
     * A saved summary template id wins; otherwise the fixed auto meeting-summary id is used.
     */
    private static String getDefaultTemplateId() {
        String savedId = SettingsUtils.getVoiceSummaryTemplateId();
        if (!TextUtils.isEmpty(savedId)) {
            return savedId;
        }
        return "note-meeting-summary-auto";
    }

    /**
     * Returns milliseconds, and 0 for empty content.
     */
    public static int estimateTimeoutMs(String promptId, String asrContent) {
        // estimated generation time from the word count
        if (TextUtils.isEmpty(asrContent)) {
            return 0;
        }
        int wordCount = LanguageUtils.countWords(asrContent);
        int itemValue;
        // Tiers: up to 500 words gives 10 s, and up to 1000 gives 30 s. Up to 10000 adds 1.6 s per
        // 100 words over 1000, so 2000 words gives 30 + 16 = 46 s. Above that, 0.15 s is added per
        // 100 words over 10000 on a 180 s base, so 20000 gives 195 s. This jumps from 174 s at
        // 10000 words to 180 s at 10001.
        if (wordCount <= 500) {
            itemValue = 10;
        } else if (wordCount <= 1000) {
            itemValue = 30;
        } else if (wordCount <= 10000) {
            itemValue = (int) ((wordCount - 1000) / 100.0F * 1.6F) + 30;
        } else {
            itemValue = (int) ((wordCount - 10000) / 100.0F * 0.15F) + 180;
        }
        return itemValue * 1000;
    }

    public static String getLoadingTips(Context mContext) {
        if (mContext == null) {
            return "";
        }
        return mContext.getString(R.string.voice_ai_loading_tips);
    }

    /**
     * The percent is appended with a '%' sign, for example 45 becomes "45%", before it is placed
     * into the generating string.
     */
    public static String getGeneratingTips(Context mContext, int percent) {
        if (mContext == null) {
            return "";
        }
        return mContext.getString(R.string.voice_ai_loading_generating,percent+"%");
    }

    public static String getTemplateName(String mEditId) {
        return TemplateManager.getInstance().getTemplateName(mEditId);
    }

    /**
     * Accepts only an array holding exactly one entry equal to the CN or EN_US value's toString. A
     * null array, an empty array or two languages, even if one is CN, give false.
     */
    private static boolean isSupportedLanguage(String[] languages) {
        if (languages != null && languages.length == 1) {
            List<String> languageList = Arrays.asList(languages);
            return languageList.contains(Language.CN.toString()) || languageList.contains(Language.EN_US.toString());
        }
        return false;
    }
}
