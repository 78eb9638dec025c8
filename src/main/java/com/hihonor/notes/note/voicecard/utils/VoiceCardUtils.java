/*
 * Static helpers behind the voice cards in notes, covering speaker and language labels, recording
 * file names and paths, popup menu models, the feedback dialog, time conversions between split
 * segments, and the import-time splitting of large audio files. Recognition results are merged
 * into sentence lists of RecordJsAsrContent by addAsrDataToContents. Those lists, the AI tab
 * results and the display state are stored as JSON files with matching EntityAttach rows. Each
 * save deletes the old row and file, writes a new file through WaveRecorder, builds an attach,
 * inserts it and marks the note modified and dirty. Tab and ASR saves run on VoiceThreadManager
 * through executeWithLock, which allows one task at a time per note, voice and suffix key by using
 * reference-counted locks kept in lockMap.
 */
package com.hihonor.notes.note.voicecard.utils;

import com.hihonor.baselib.util.IntelligentDataManager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.AttachUtils;
import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.EntityAttachManager;
import com.hihonor.baselib.util.FileMimeTypeUtil;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.VoiceInfoEntity;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.AigcAgent;
import com.hihonor.notes.aigc.AigcTask;
import task.MeetingTask;
import com.hihonor.notes.aigc.CoherenceTask;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.workflow.WorkflowSummaryManager;
import com.hihonor.notes.aigc.wisdomabstract.ContentMatchUtil;
import com.hihonor.notes.aigc.yoyoassistant.MeetSummaryUtils;
import com.hihonor.notes.aigc.yoyoassistant.manager.YoYoAssistantManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityChatHistory;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.videonote.voiceprocess.entity.WordOffsetResult;
import com.hihonor.notes.note.voicecard.entity.AsrBaseBean;
import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.JsTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordSplitMergedFileInfo;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardShowMoreInfo;
import com.hihonor.notes.note.voicecard.entity.VoiceSegStartEndTime;
import com.hihonor.notes.note.voicecard.manager.VoiceCardConstant;
import com.hihonor.notes.note.voicecard.manager.VoiceCardFileManager;
import com.hihonor.notes.note.voicecard.manager.VoiceCardRecorderManager;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.quicknote.AudioFocusManager2;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.record.NetWorkUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import app.audio.codec.AudioCodecFactory;
import feature.AsrFeatureChecker;
import app.cloud.codec.FileHmacUtils;
import language.LanguageUtils;
import logging2.NotePadLog;
import app.notes.util.NoteLog;
import app.pelrivex.util.PopupWindowUtils.PopupItem;
import app.audio.segment.AudioSplitter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the only state shared between callers and threads is lockMap, the
 * main-thread handler and the single mPositiveButton reference used by the feedback dialog.
 */
public class VoiceCardUtils {
    private static final String TAG = "VoiceCardUtils";

    public static final int DELETE_FROM_CLICK = 0;
    public static final int DELETE_FROM_LONG_CLICK = 1;
    /**
     * Literal text, not a null reference, that getEntityAttachGroup returns when no group can be
     * derived from the attach; callers comparing groups should compare against this string.
     */
    private static final String NULL_STR = "null";
    /**
     * Group name that getEntityAttachGroup returns for WAV attachments whose file name does not
     * contain "_import", so every such file maps to one shared group.
     */
    private static final String ORIGINAL_AUDIO_STR = "originalAudio";
    /**
     * Marker inserted between the recording prefix and the timestamp by getFileNameByType for type
     * 19 and by createNewRecordFileName, so generated recording names share one recognisable
     * layout.
     */
    public static final String NEW_RECORDING_DIFF_FROM_ORIGINAL_RECORDING_SUFFIX = "_import_not_";

    /**
     * 导入的录音文件前缀
     */
    public static final String IMPORT_VOICE_CARD_FILE_PREFIX = "_external_bringin_record_";
    /**
     * 录音的录音文件前缀
     */
    public static final String RECORDING_VOICE_FILE_PREFIX = "_quicknote_record";

    /**
     * Suffix used when building new recording names and stripped again by getWavFileGenerateTime
     * to recover the trailing millisecond stamp.
     */
    public static final String WAV_FILE_POSTFIX = ".wav";

    public static final long WAV_HEADER = 44;

    /**
     * Milliseconds that both saveAsrMapForce methods wait before handing the newly saved attach to
     * their callbacks.
     */
    private static final int DELAY_TIME = 800;

    /**
     * Divisor from milliseconds to seconds; every use is integer division, so values truncate, for
     * example 1999 ms becomes 1 second.
     */
    private static final int MILLS_TO_SECOND = 1000;

    /**
     * With HOUR_TO_SECOND, used only by getTimeStr to split a second count into hours, minutes and
     * seconds.
     */
    private static final int MINUTE_TO_SECOND = 60;

    private static final int HOUR_TO_SECOND = 3600;

    private static final int ZERO_INDEX = 0;
    /**
     * Bound to the main looper so the feedback dialog and chip backgrounds are built and changed
     * on the UI thread, even when the request starts on a worker.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Number of parts getEntityAttachGroup expects after splitting a group on "_"; checkAsrContent
     * also passes this value as the minimum count of valid characters.
     */
    private static final int MEETING_CARD_LEN = 2;
    /**
     * Separate suffixes put tab writes and ASR writes for the same note and voice under different
     * locks, so one kind of save never waits for the other.
     */
    private static final String LOCK_SUFFIX_TAB = "TAB";
    private static final String LOCK_SUFFIX_ASR = "ASR";
    /**
     * Per-key locks with a user count. getLockForVoiceUuid creates an entry or raises its count,
     * and releaseLockForVoiceUuid drops the entry once the count reaches zero, so the map holds
     * only keys with tasks waiting or running.
     */
    private static final ConcurrentHashMap<String, VoiceCardFileManager.LockWithCounter> lockMap = new ConcurrentHashMap<>();
    private static final long MAX_DATA_LENGTH = 500 * 1024 * 1024;

    /**
     * Chooses the speaker filter label. When isShow is false it uses the hidden text. When none of
     * several speakers is selected it uses the zero text. When all are selected, or either count
     * is zero or negative, it uses show-all. Otherwise it uses a plural with the selected count.
     * Example: (true, 2, 5) gives the plural for 2; (true, 0, 0) gives show-all because
     * speakerSize is not positive.
     */
    public static String getSpeakDisplayText(boolean isShow, int selectSize, int speakerSize) {
        String showAll = HnNotePadApplication.getInstance().getString(R.string.hvc_show_all_speaker);
        NotePadLog.info(TAG, "getSpeakDisplayText select = " + selectSize + "  all = " + speakerSize + "  isShow = " + isShow);
        String showDisplay;
        if (isShow) {
            // This test comes before the show-all branch so that 0 of 3 selected reads as zero
            // speakers rather than falling into the selectSize <= 0 case below.
            if (selectSize == 0 && speakerSize > 0) {
                showDisplay = HnNotePadApplication.getInstance().getResources().getString(R.string.hvc_show_zero_speaker);
            } else if (selectSize == speakerSize || speakerSize <= 0 || selectSize <= 0) {
                showDisplay = showAll;
            } else {
                showDisplay = HnNotePadApplication.getInstance().getResources()
                        .getQuantityString(R.plurals.hvc_show_count_speaker, selectSize, selectSize);
                NotePadLog.info(TAG, "getSpeakDisplayText displayText " + showDisplay);
            }
        } else {
            showDisplay = HnNotePadApplication.getInstance().getString(R.string.hvc_hidden_speaker);
        }
        return showDisplay;
    }

    /**
     * 获取默认的语言
     *
     * @return JsAsrTransResult
     */
    public static JsAsrTransResult getDefaultAsrLanguage() {
        String languageDisplayName =
                HnNotePadApplication.getInstance().getResources().getString(R.string.voice_to_text);
        // Both ids are "1", the id that setJsAsrSelectionDisplayName treats as plain voice-to-text
        // and labels with the same string used here.
        return new JsAsrTransResult(languageDisplayName, String.valueOf(1), String.valueOf(1));
    }

    /**
     * Rewrites the display name from the numeric ASR language id. Id 1 and unknown ids get the
     * voice-to-text label. Id 2 gets the Mandarin label, which the two config flags may replace.
     * Any other known id uses its AsrItem title. parseInt throws NumberFormatException if the
     * stored language is not a number.
     */
    public static void setJsAsrSelectionDisplayName(JsAsrTransResult jsAsrTransResult) {
        if (jsAsrTransResult != null) {
            Context context = HnNotePadApplication.getInstance();
            String languageDisplayName = context.getResources().getString(R.string.voice_to_text);
            String asrLanguage = jsAsrTransResult.getAsrLanguage();
            int id = Integer.parseInt(asrLanguage);
            // An unknown id is reset to "1", but childItem below is looked up with the old id and
            // is therefore null, so the next branch sets the voice-to-text label.
            if (AsrItem.getChildItem(id) == null) {
                jsAsrTransResult.setAsrLanguage(String.valueOf(1));
            }
            AsrItem childItem = AsrItem.getChildItem(id);
            if (childItem == null || childItem.mId == 1) {
                jsAsrTransResult.setDisplayName(languageDisplayName);
                return;
            }
            boolean isChineseDisplay = OfflineCollectConfig.getInstance().isAsrSwitchType2();
            boolean isGeneralDisplay = OfflineCollectConfig.getInstance().isAsrSwitchType3();

            if (childItem.mId != 2) {
                jsAsrTransResult.setDisplayName(
                        context.getResources().getString(childItem.mTitle));
                return;
            }
            jsAsrTransResult.setDisplayName(
                    context.getResources().getString(R.string.asr_language_china_Mandarin));
            // The flags are applied in order, so when both are on, the general voice-to-text label
            // set last is the one that stays.
            if (isChineseDisplay) {
                jsAsrTransResult.setDisplayName(
                        context.getResources().getString(R.string.asr_language_Chinese));
            }
            if (isGeneralDisplay) {
                jsAsrTransResult.setDisplayName(languageDisplayName);
            }
        }
    }

    /**
     * 生成各录音片段的起止时间(秒)
     *
     * @param asrContentList 录音片段
     * @return 起止时间的list
     */
    public static ArrayList<int[]> generateDeleteIntArrayList(List<VoiceStopSubRecord> asrContentList) {
        // Null or empty input gives a new empty list, so callers can iterate without a null check.
        if (asrContentList == null || asrContentList.isEmpty()) {
            return new ArrayList<>();
        } else {
            ArrayList<int[]> pamars = new ArrayList<>();
            for (VoiceStopSubRecord record : asrContentList) {
                // Each pair is [start, end] in whole seconds, with each value truncated on its
                // own. Example: start 1500 ms and duration 2700 ms give [1, 4], because 1500/1000
                // = 1 and 4200/1000 = 4.
                int[] curStartEnd = new int[2];
                curStartEnd[0] = (int) (record.getStartAbsoluteTime() / (MILLS_TO_SECOND));
                curStartEnd[1] =
                        (int) ((record.getStartAbsoluteTime() + record.getDuration()) / (MILLS_TO_SECOND));
                pamars.add(curStartEnd);
            }
            return pamars;
        }
    }

    /**
     * Builds a new attach row for one split part. It copies parent, type, mime type, display name
     * and group from the source attach and gives the part a fresh random uuid, its own file name,
     * content URI, size and HMAC hash. Returns null when context or source is null or when the
     * path is not a valid file.
     */
    private static EntityAttach createAttach(Context context, EntityAttach entityAttach, String savePath) {
        if (context == null || entityAttach == null) {
            NotePadLog.error(TAG, "create attach fail.");
            return null;
        }
        File tempFile = new File(savePath);
        if (!FileUtils2.isValidFile(tempFile)) {
            NotePadLog.error(TAG, "is not valid file.");
            return null;
        }
        EntityAttach saveAttach = new EntityAttach();
        saveAttach.uuid = NotesUtils.generateRandomKey();
        saveAttach.parentUuid = entityAttach.parentUuid;
        saveAttach.attachType = entityAttach.attachType;
        saveAttach.mimetype = entityAttach.mimetype;
        saveAttach.displayName = entityAttach.displayName;
        saveAttach.attachGroup = entityAttach.attachGroup;
        saveAttach.createTime = System.currentTimeMillis();
        saveAttach.fileName = tempFile.getName();
        // The authority string must match the app's FileProvider declaration, otherwise
        // getUriForFile throws IllegalArgumentException; the same authority is used by every save
        // helper in this class.
        Uri saveUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", tempFile);
        saveAttach.contentUri = saveUri.toString();
        // File length is cast to int, so the stored size only holds lengths that fit in an int.
        saveAttach.size = (int) tempFile.length();
        saveAttach.hash = FileHmacUtils.hmacSha256File(tempFile);
        return saveAttach;
    }

    /**
     * Maps each entity to a sub-record carrying only path, display name and duration, with start
     * times set to 0. Returns null rather than an empty list when no entities are passed.
     */
    public static ArrayList<VoiceStopSubRecord> toVoiceStopSubRecordList(VoiceInfoEntity... voiceInfoEntityList) {
        if (voiceInfoEntityList == null || voiceInfoEntityList.length <= 0) {
            return null;
        }
        ArrayList<VoiceStopSubRecord> temp = new ArrayList<>();
        for (VoiceInfoEntity entity : voiceInfoEntityList) {
            VoiceStopSubRecord subRecord = new VoiceStopSubRecord(entity.getFilePath(), entity.getDisplayName(), 0L, 0,
                    (int) entity.getDuration(), 0);
            temp.add(subRecord);
        }
        return temp;
    }

    /**
     * Gate checked before recording starts. It returns false with a toast when a call is active or
     * another audio source is active, and returns false silently when no application instance
     * exists. The call check comes first, so during a call the busy toast is shown instead of the
     * device-busy one.
     */
    public static boolean checkRecordEnvAvailable() {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        if (application == null) {
            return false;
        }
        if (CommonUtils2.isInCall(application)) {
            ToastUtil.getInstance().showRecordingBusyToast(application);
            return false;
        }
        if (AudioFocusManager2.isOtherAudioActive()) {
            // The toast is shown through a themed wrapper of the application context, not the
            // plain application context.
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(application, 33947656);
            ToastUtil.getInstance().showToastById(themeWrapper, R.string.toast_error_recording_device_busy);
            return false;
        }
        return true;
    }

    public static String createImportRecordFileName(String fileNamePrefix, String fileExt) {
        // The name is prefix, import marker, current millis and extension; two calls with the same
        // prefix in the same millisecond return the same name.
        return fileNamePrefix + IMPORT_VOICE_CARD_FILE_PREFIX + System.currentTimeMillis() + fileExt;
    }

    /**
     * Type 19 adds the recording prefix and the new-recording marker, type 26 adds the import
     * marker, and every other type joins only prefix, time and extension. Example: ("ab", 100,
     * ".wav", 26) gives "ab_external_bringin_record_100.wav", and ("ab", 100, ".wav", 5) gives
     * "ab100.wav".
     */
    public static String getFileNameByType(String fileNamePrefix, long time, String fileExt, int attachType) {
        if (attachType == 19) {
            return fileNamePrefix + RECORDING_VOICE_FILE_PREFIX + NEW_RECORDING_DIFF_FROM_ORIGINAL_RECORDING_SUFFIX
                    + time + fileExt;
        }
        if (attachType == 26) {
            return fileNamePrefix + IMPORT_VOICE_CARD_FILE_PREFIX + time + fileExt;
        }
        return fileNamePrefix + time + fileExt;
    }

    /**
     * 生成录音文件名
     *
     * @return 录音文件名
     */
    private static String createNewRecordFileName() {
        // The name ends in "_<millis>.wav", which is the layout getWavFileGenerateTime parses back
        // into a timestamp.
        return NotesUtils.generateNoteUuid()
                + RECORDING_VOICE_FILE_PREFIX
                + NEW_RECORDING_DIFF_FROM_ORIGINAL_RECORDING_SUFFIX
                + System.currentTimeMillis()
                + WAV_FILE_POSTFIX;
    }

    /**
     * 获取文件路径
     *
     * @param context Context
     * @param parentUuid parentUuid
     * @param isSplit isSplit
     * @return String FilePath
     */
    public static String getFinalFilePath(Context context, String parentUuid, boolean isSplit) {
        // isSplit selects getOrCreateSubDir instead of getNotesSubDir. In both cases the directory
        // is then checked and created here if missing.
        File rootDir;
        if (isSplit) {
            rootDir = NotesUtils.getOrCreateSubDir(context, parentUuid);
        } else {
            rootDir = NotesUtils.getNotesSubDir(context, parentUuid);
        }
        // mkdir creates only the last directory level, so a missing parent makes this fail and the
        // method returns null instead of a path.
        if (!rootDir.exists() && !rootDir.mkdir()) {
            NotePadLog.error(TAG, "mkdir error");
            return null;
        }
        try {
            // Returns null instead of throwing when the canonical path cannot be resolved, so
            // callers must handle a null path.
            return rootDir.getCanonicalPath() + File.separator + createNewRecordFileName();
        } catch (IOException e) {
            NotePadLog.error(TAG, "Exception while getCanonicalPath of app.cache");
            return null;
        }
    }

    /**
     * Returns the number after the last underscore with ".wav" removed. Example:
     * "x_import_not_1700.wav" yields 1700. A missing file or a directory returns 0. A last part
     * that is not a number makes parseLong throw NumberFormatException.
     */
    public static long getWavFileGenerateTime(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return 0L;
        }
        String[] nameParts = file.getName().split("_");
        return Long.parseLong(nameParts[nameParts.length - 1].replace(WAV_FILE_POSTFIX, ""));
    }

    public static int getMediaDuration(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // try-with-resources releases the retriever on every path. Any failure, including a
        // missing duration key that leaves parseInt with null, is caught and returns 0.
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(FileUtils2.getFilePath(file));
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            NotePadLog.error(TAG, "getMediaDuration error");
            return 0;
        }
    }

    /**
     * Inflates the feedback layout and adds one chip per id in errorMessageIds. The selected chip
     * texts are kept in one set shared by the chip listeners and the submit lambda. Submit passes
     * the texts each followed by ";", or "NA" when none is selected. Cancel calls
     * onFeedbackCanceled. Returns null for a null context or a failed inflate.
     */
    public static AlertDialog createFeedbackDialog(Context context, FeedbackCallback callback) {
        if (context == null) {
            return null;
        }
        View feedBackView = View.inflate(context, R.layout.layout_summary_feedback_dialog, null);
        if (feedBackView == null) {
            return null;
        }
        ChipGroup chipGroup = feedBackView.findViewById(R.id.feedback_chip_group);
        ChipGroup.LayoutParams layoutParams = new ChipGroup.LayoutParams(
                ChipGroup.LayoutParams.WRAP_CONTENT,
                ChipGroup.LayoutParams.WRAP_CONTENT
        );

        // A HashSet, so the submitted text follows hash order, not the order in which chips were
        // tapped.
        HashSet<String> feedbackSelected = new HashSet<>();
        for (int feedbackStrId : YoYoAssistantManager.errorMessageIds) {
            View child = View.inflate(context, R.layout.layout_summary_feedback_chip, null);
            // Only inflated views that are HwButton become chips; any other view type is skipped
            // without a log.
            if (child instanceof HwButton) {
                HwButton chip = (HwButton) child;
                chip.setText(feedbackStrId);
                chip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.magic_text_size_body3));
                // A generated id gives each chip its own id inside the ChipGroup, since every chip
                // comes from the same layout resource.
                chip.setId(View.generateViewId());
                chipGroup.addView(chip, -1, layoutParams);
                addClickListenerOfChip(chip, feedbackSelected, context);
            }
        }
        return new AlertDialog.Builder(context, 33948078)
                .setTitle(R.string.opinion_and_feedback)
                .setView(feedBackView)
                .setPositiveButton(R.string.submit_content, (oriDialog, i) -> {
                    StringBuilder selectedResult = new StringBuilder();
                    boolean hasSelected = false;
                    // Example: with chips "A" and "B" selected the result is "A;B;" or "B;A;",
                    // always with a trailing separator.
                    for (String s : feedbackSelected) {
                        selectedResult.append(s).append(";");
                        hasSelected = true;
                    }
                    String result = "NA";
                    if (hasSelected) {
                        result = selectedResult.toString();
                    }
                    if (callback != null) {
                        callback.onFeedbackSubmitted(result);
                    }
                })
                .setNegativeButton(R.string.cancel_feedback, (oriDialog, i) -> {
                    if (callback != null) {
                        callback.onFeedbackCanceled();
                    }
                }).create();
    }

    /**
     * Returns a localized title string, not a resource id. The predicates are tried in order and
     * the first match wins. An empty tab, or a tab no predicate accepts, returns "".
     */
    public static String getDisplayNameResId(Context context, String tab) {
        if (TextUtils.isEmpty(tab)) {
            return "";
        }
        String metaTitle = "";
        if (YoYoAssistantManager.isSummaryTemplate(tab)) {
            metaTitle = context.getString(R.string.note_temp_paper_meeting);
        } else if (YoYoAssistantManager.isMindMapPrompt(tab)) {
            metaTitle = context.getString(R.string.mind_mapping);
        } else if (YoYoAssistantManager.isChapterOverviewRecall(tab)) {
            metaTitle = context.getString(R.string.chapter_overview);
        } else if (YoYoAssistantManager.isCoherenceNote(tab)) {
            metaTitle = context.getString(R.string.voice_card_text_coherence);
        }
        return metaTitle;
    }

    /**
     * The key joins note uuid, voice uuid and suffix with no separator, so tab and ASR work on the
     * same voice get different keys.
     */
    private static String assembleVoiceUuidLockKey(String noteUuid, String voiceUuid, String lockSuffix) {
        return noteUuid + voiceUuid + lockSuffix;
    }

    /**
     * Runs the task on VoiceThreadManager while holding the lock for the key, so tasks sharing a
     * key run one at a time. The count is raised before locking and lowered after unlocking, so
     * the map entry stays alive for as long as any task is waiting for it or running under it.
     */
    private static void executeWithLock(String lockKey, Runnable task) {
        VoiceThreadManager.getInstance().execute(() -> {
            VoiceCardFileManager.LockWithCounter lockWithCounter = getLockForVoiceUuid(lockKey);
            Lock lock = lockWithCounter.getLock();
            lock.lock();
            try {
                NotePadLog.info(TAG, "task with lock start. lockKey: " + lockKey);
                task.run();
            } finally {
                lock.unlock();
                releaseLockForVoiceUuid(lockKey);
                NotePadLog.info(TAG, "task with lock end. lockKey: " + lockKey);
            }
        });
    }

    private static VoiceCardFileManager.LockWithCounter getLockForVoiceUuid(String lockKey) {
        // 获取或创建锁并增加计数
        return lockMap.compute(lockKey, (key, lwc) -> {
            if (lwc == null) {
                lwc = new VoiceCardFileManager.LockWithCounter(new ReentrantLock());
            }
            lwc.increment();
            return lwc;
        });
    }

    private static void releaseLockForVoiceUuid(String lockKey) {
        // 减少计数，如果计数为零则移除锁引用
        lockMap.computeIfPresent(lockKey, (key, lwc) -> {
            lwc.decrement();
            NotePadLog.info(TAG, "release lockKey: " + lockKey + ", count: " + lwc.getCount());
            // Returning null from computeIfPresent removes the entry; the next task for this key
            // creates a fresh lock with a count of one.
            return lwc.getCount() == 0 ? null : lwc;
        });
    }

    /**
     * After validation, runs under the TAB lock. For type 35 it first stores the parsed map data
     * on the entity, then delegates to saveTabJsonAndNameToDB. The consumer gets false at once for
     * an empty voice uuid or json. Otherwise it gets true on the background thread once the
     * delegate returns, whichever path the delegate took.
     */
    public static void saveVoiceCardAttach(int tabType, String noteUuid, String voiceUuid,
            RecordVoiceCardEntity voiceCardEntity, String tabJson, String templateId, Consumer<Boolean> consumer) {
        NotePadLog.info(TAG,
                "saveVoiceAttach called, " + tabType + "," + noteUuid + "," + voiceUuid + "," + templateId);
        // A no-op consumer replaces null, so every later path can call accept without checking.
        Consumer<Boolean> consumerResult = consumer == null ? result -> {
        } : consumer;
        if (TextUtils.isEmpty(voiceUuid) || TextUtils.isEmpty(tabJson)) {
            consumerResult.accept(false);
            return;
        }
        String lockKey = assembleVoiceUuidLockKey(noteUuid, voiceUuid, LOCK_SUFFIX_TAB);
        executeWithLock(lockKey, () -> {
            if (voiceCardEntity != null && tabType == 35) {
                // fromJson2 may return null for malformed json, and that value is stored on the
                // entity as it is before the file write runs.
                voiceCardEntity.setTorveNixMapData(JsonUtils2.fromJson2(tabJson, RecordJsAsrMapData.class));
            }
            saveTabJsonAndNameToDB(noteUuid, voiceCardEntity, voiceUuid, tabType, tabJson, templateId);
            consumerResult.accept(true);
            NotePadLog.info(TAG, "confirmOrReplaceTabJson end. voiceUuid: " + voiceUuid);
        });
    }

    private static void saveVoiceCardJsonToDB(String noteUuid, RecordVoiceCardEntity voiceCardEntity, String voiceUuid,
            int attachType, String contentJson, String templateId) {
        NotePadLog.info(TAG, "saveVoiceCardJsonToDB:" + noteUuid + "," + voiceUuid + "," + attachType);
        // Only types that AttachUtils counts as recording types are accepted here;
        // saveTabJsonAndNameToDB checks against special attach types instead.
        if (!AttachUtils.isRecordingAttachType(attachType)) {
            NotePadLog.error(TAG, "saveVoiceCardJsonToDB unknown type:" + attachType);
            return;
        }
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.error(TAG, "saveVoiceCardJsonToDB noteUuid or voiceUuid or voiceEntity is null");
            return;
        }

        List<EntityAttach> attaches = new ArrayList<>();
        NotePadLog.info(TAG, voiceUuid + " save to database");
        // The old attach of this type is removed before the new file is written, so the note never
        // holds two attaches of one type for the same voice.
        deleteCardOnlyOneAttach(noteUuid, voiceUuid, attachType);
        EntityAttach entityAttach = saveVoiceTabFileByVoiceUuid(attachType, contentJson, noteUuid, voiceUuid);
        if (entityAttach != null) {
            if (attachType == 30 && !TextUtils.isEmpty(templateId)
                    && TextUtils.isEmpty(entityAttach.attachDetails)) {
                entityAttach.attachDetails = createNewSummaryTabDetail(templateId, "", "", "");
            }
        }
        if (voiceCardEntity != null) {
            if (attachType == 29) {
                voiceCardEntity.setOverviewAttach(entityAttach);
            } else if (attachType == 30) {
                voiceCardEntity.setSummaryAttach(entityAttach);
            } else if (attachType == 31) {
                voiceCardEntity.setCoherenceAttach(entityAttach);
            } else if (attachType == 32) {
                voiceCardEntity.setMindMapImageAttach(entityAttach);
                if (entityAttach != null) {
                    voiceCardEntity.setMindMapJson(entityAttach.attachDetails);
                } else {
                    voiceCardEntity.setMindMapJson(contentJson);
                }
            }
        }
        attaches.add(entityAttach);
        NotePadLog.info(TAG, noteUuid + " save to db size: " + attaches.size());
        if (CollectionUtils.isNotEmpty(attaches)) {
            AppDatabase.getDatabase().attachDao().insertAll(attaches);
            AppDatabase.getDatabase().noteDao().updateModifiedTimeAndDirty(noteUuid, System.currentTimeMillis());
        }
    }

    /**
     * Deletes this note's rows of the given type for the voice, then removes their files from the
     * note directory. Rows under other notes that share the voice uuid are kept by the parentUuid
     * filter. Returns quietly when nothing matches.
     */
    private static void deleteCardOnlyOneAttach(String noteUuid, String voiceUuid, int attachType) {
        if (!AttachUtils.isSpecialAttachType(attachType) && attachType == 35) {
            NotePadLog.warn(TAG, voiceUuid + " delete unknown type:" + attachType);
            return;
        }
        Collection<EntityAttach> recordAttachList =
                AppDatabase.getDatabase().attachDao().getRecordAttachList(voiceUuid, attachType);
        // An empty or null result from the DAO means there is nothing to replace, so the save
        // continues with the write.
        if (!CollectionUtils.isNotEmpty(recordAttachList)) {
            return;
        }
        List<EntityAttach> deleteList = recordAttachList.stream()
                .filter(Objects::nonNull)
                .filter(attach -> TextUtils.equals(noteUuid, attach.parentUuid))
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(deleteList)) {
            NotePadLog.info(TAG, "deleteCardOnlyOneAttach noting to delete!" + voiceUuid + "," + noteUuid);
            return;
        }
        // The DAO returns how many rows it actually deleted; that count decides below whether the
        // files may go too.
        int deleteCount = AppDatabase.getDatabase().attachDao().deleteMoreEntityAttach(deleteList);
        NotePadLog.info(TAG, voiceUuid + " delete old list size:" + deleteCount);
        // Files are looked up in the sub directory of the given note uuid, which the filter above
        // guarantees is each row's parent.
        File dir = NotesUtils.getNotesSubDir(CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), noteUuid);
        // files are only removed when every database row was deleted
        boolean isAllDeleted = deleteCount == deleteList.size();
        List<String> deletedUuids = new ArrayList<>();
        for (EntityAttach attach : deleteList) {
            if (isAllDeleted) {
                FileUtils2.deleteFileTree(new File(dir + File.separator + attach.fileName), true);
            }
            // The uuids are collected only for the log line below, whether or not the files were
            // removed.
            deletedUuids.add(attach.uuid);
        }
        NotePadLog.info(TAG, voiceUuid + " delete old attach:" + deletedUuids);
    }

    /**
     * save voiceTab to local storage (summary, overview, coherence, mindMap)
     *
     * @param attachType attachType
     * @param content content to save
     * @param uuid uuid of parent note
     * @param attachGroup only used to name file
     * @return attach of the saved file if success, else null.
     */
    public static EntityAttach saveVoiceTabFileByVoiceUuid(int attachType, String content, String uuid,
                                                           String attachGroup) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "save asr, uuid is empty:" + uuid);
            return null;
        }
        if (TextUtils.isEmpty(attachGroup)) {
            NotePadLog.error(TAG, "save asr voice uuid is null.");
            return null;
        }
        EntityAttach saveEntity = new EntityAttach();
        Context context = CommonUtils2.getAppContext(HnNotePadApplication.getInstance());
        // Mind-map content is a JSON object. Its imgSrc string becomes the file content and its
        // mindData string goes into attachDetails. A missing key or invalid JSON throws
        // JSONException, and the method returns null without writing anything.
        if (attachType == 32) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String imgSrc = jsonObject.getString("imgSrc");
                content = imgSrc;
                saveEntity.attachDetails = jsonObject.getString("mindData");
                NotePadLog.info(TAG, "saveVoiceTabFileByVoiceUuid,data:" + content);
            } catch (JSONException e) {
                NotePadLog.error(TAG, "saveVoiceTabFileByVoiceUuid json error");
                return null;
            }
            // The mime type follows the content kind: mind-map image data is tagged as PNG, and
            // every other tab is stored as JSON.
            saveEntity.mimetype = "image/png";
        } else {
            saveEntity.mimetype = "application/json";
        }
        // WaveRecorder writes the content and names the file from type, note uuid and attachGroup;
        // a null or invalid result aborts with null.
        File targetFile = WaveRecorder.createVoiceTabFile(context, attachType, uuid, attachGroup, content);
        if (targetFile == null || !FileUtils2.isValidFile(targetFile)) {
            NotePadLog.error(TAG, "save mark map file is not exists: " + attachGroup);
            return null;
        }
        NotePadLog.info(TAG, "saveVoiceTabFileByVoiceUuid :" + targetFile.getName() + " noteUuid:" + uuid);
        String pStrUuid = NotesUtils.generateNoteUuid();
        saveEntity.fileName = targetFile.getName();
        saveEntity.uuid = pStrUuid;
        saveEntity.parentUuid = uuid;
        saveEntity.attachType = attachType;
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", targetFile);
        saveEntity.contentUri = uri.toString();
        // size and downloadedSize are both set to the written file length, cast to int, so the row
        // records the file as fully present on this device.
        saveEntity.size = (int) targetFile.length();
        saveEntity.downloadedSize = (int) targetFile.length();
        saveEntity.hash = FileHmacUtils.hmacSha256File(targetFile);
        saveEntity.createTime = System.currentTimeMillis();
        saveEntity.attachGroup = attachGroup;
        return saveEntity;
    }

    /**
     * Produces the four-key JSON that the get*FromAiTabDetail readers parse. Empty strings stand
     * for unset values, which updateVoiceCardAttachDetailsInDB replaces with the stored old
     * values.
     */
    public static String createNewSummaryTabDetail(String templateId, String likeState, String feedback, String isFirstShow) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("templateId", templateId);
        jsonObject.addProperty("likeState", likeState);
        jsonObject.addProperty("feedback", feedback);
        jsonObject.addProperty("isFirstShow", isFirstShow);
        return JsonUtils2.toJson2(jsonObject);
    }

    /**
     * audio_file_length is read back by getTorveNixDetailFileLength, and asr_language is stored
     * next to it in the same detail JSON.
     */
    public static String createNewTorveNixDetail(long fileLength, String asrLanguage) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("audio_file_length", fileLength);
        jsonObject.addProperty("asr_language", asrLanguage);
        return JsonUtils2.toJson2(jsonObject);
    }

    /**
     * Returns 0 for a null attach, empty details, details that do not parse, or a missing
     * audio_file_length key.
     */
    public static long getTorveNixDetailFileLength(EntityAttach attach) {
        if (attach == null || TextUtils.isEmpty(attach.attachDetails)) {
            return 0L;
        }
        JsonObject jsonObject = JsonUtils2.parseJsonObject(attach.attachDetails);
        if (jsonObject == null) {
            return 0L;
        }
        return JsonUtils2.getLong(jsonObject, "audio_file_length", 0L);
    }

    /**
     * Empty details return ""; otherwise the value comes from JsonUtils2.getString on the parsed
     * object for key templateId.
     */
    public static String getTemplateIdFromSummaryTabDetail(String attachDetails) {
        if (TextUtils.isEmpty(attachDetails)) {
            return "";
        }
        JsonObject jsonObject = JsonUtils2.parseJsonObject(attachDetails);
        return JsonUtils2.getString(jsonObject, "templateId");
    }

    /**
     * This reader and the two below share one pattern: empty or unparsable details give "",
     * otherwise the string under a single key is returned.
     */
    public static String getLikeStateFromAiTabDetail(String attachDetails) {
        if (TextUtils.isEmpty(attachDetails)) {
            return "";
        }
        JsonObject jsonObject = JsonUtils2.parseJsonObject(attachDetails);
        if (jsonObject == null) {
            return "";
        }
        return JsonUtils2.getString(jsonObject, "likeState");
    }

    public static String getFeedbackContentFromAiTabDetail(String attachDetails) {
        if (TextUtils.isEmpty(attachDetails)) {
            return "";
        }
        JsonObject jsonObject = JsonUtils2.parseJsonObject(attachDetails);
        if (jsonObject == null) {
            return "";
        }
        return JsonUtils2.getString(jsonObject, "feedback");
    }

    public static String getIsFirstTimeShowFromAiTabDetail(String attachDetails) {
        if (TextUtils.isEmpty(attachDetails)) {
            return "";
        }
        JsonObject jsonObject = JsonUtils2.parseJsonObject(attachDetails);
        if (jsonObject == null) {
            return "";
        }
        return JsonUtils2.getString(jsonObject, "isFirstShow");
    }

    /**
     * Works like saveVoiceCardAttach, but first caches the raw JSON on the entity by type: 29
     * chapter overview, 30 AI summary, 31 coherence, 35 parsed map data. The entity changes come
     * before the file write, so the in-memory card shows the new text even if the write below
     * fails.
     */
    public static void saveVoiceTabJson(int tabType, String noteUuid, String voiceUuid, RecordVoiceCardEntity voiceCardEntity, String tabJson,
                                        String templateId, Consumer<Boolean> consumer) {
        NotePadLog.info(TAG, "saveVoiceTabJson called, " + tabType + "," + noteUuid + "," + voiceUuid + "," + templateId);
        Consumer<Boolean> notNullConsumer = consumer == null ? result -> {
        } : consumer;
        if (TextUtils.isEmpty(voiceUuid) || TextUtils.isEmpty(tabJson)) {
            notNullConsumer.accept(false);
            return;
        }
        String lockKey = assembleVoiceUuidLockKey(noteUuid, voiceUuid, LOCK_SUFFIX_TAB);
        executeWithLock(lockKey, () -> {
            if (voiceCardEntity != null) {
                if (tabType == 29) {
                    voiceCardEntity.setChapterOverviewJson(tabJson);
                } else if (tabType == 30) {
                    voiceCardEntity.setAiSummaryJson(tabJson);
                } else if (tabType == 31) {
                    voiceCardEntity.setCoherenceJson(tabJson);
                } else if (tabType == 35) {
                    voiceCardEntity.setTorveNixMapData(JsonUtils2.fromJson2(tabJson, RecordJsAsrMapData.class));
                }
            }
            // The database write runs inside the same locked task as the entity update, so a
            // second save for this voice cannot interleave between the two.
            saveTabJsonAndNameToDB(noteUuid, voiceCardEntity, voiceUuid, tabType, tabJson, templateId);
            notNullConsumer.accept(true);
            NotePadLog.info(TAG, "confirmOrReplaceTabJson end. voiceUuid: " + voiceUuid);
        });
    }

    /**
     * Replace cycle for one tab: delete the old attach of this type, write the new file, build the
     * attach, set it on the entity, insert it and mark the note modified and dirty. It stops
     * without inserting when the type is not special, either uuid is empty, or the file write
     * fails; in the last case the old attach is already deleted.
     */
    private static void saveTabJsonAndNameToDB(String noteUuid, RecordVoiceCardEntity voiceCardEntity,
            String voiceUuid, int multiTabType, String contentJson, String template) {
        NotePadLog.info(TAG, "saveTabJsonAndNameToDB:" + noteUuid + "," + voiceUuid + "," + multiTabType);
        if (!AttachUtils.isSpecialAttachType(multiTabType)) {
            NotePadLog.error(TAG, "saveTabJsonAndNameToDB unknown type:" + multiTabType);
            return;
        }
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.error(TAG, "saveTabJsonAndNameToDB noteUuid or voiceUuid or voiceEntity is null");
            return;
        }
        List<EntityAttach> attaches = new ArrayList<>();
        NotePadLog.info(TAG, voiceUuid + " save to database");
        deleteCardOnlyOneAttach(noteUuid, voiceUuid, multiTabType);
        EntityAttach entityAttach = saveVoiceTabFileByVoiceUuid(multiTabType, contentJson, noteUuid, voiceUuid);
        if (entityAttach == null) {
            NotePadLog.error(TAG, "saveTabJsonAndNameToDB entityAttach is null");
            return;
        }
        // For types other than mind map, attachDetails is still empty here, so a summary row
        // receives the template id with empty like, feedback and first-show fields.
        if (multiTabType == 30 && !TextUtils.isEmpty(template)
                && TextUtils.isEmpty(entityAttach.attachDetails)) {
            entityAttach.attachDetails = createNewSummaryTabDetail(template, "", "", "");
        }
        if (voiceCardEntity != null) {
            if (multiTabType == 29) {
                voiceCardEntity.setOverviewAttach(entityAttach);
            } else if (multiTabType == 30) {
                voiceCardEntity.setSummaryAttach(entityAttach);
            } else if (multiTabType == 31) {
                voiceCardEntity.setCoherenceAttach(entityAttach);
            } else if (multiTabType == 32) {
                // For mind maps the entity keeps both the image attach and the mindData JSON,
                // which saveVoiceTabFileByVoiceUuid moved into attachDetails.
                voiceCardEntity.setMindMapImageAttach(entityAttach);
                if (entityAttach != null) {
                    voiceCardEntity.setMindMapJson(entityAttach.attachDetails);
                } else {
                    voiceCardEntity.setMindMapJson(contentJson);
                }
            }
        }
        attaches.add(entityAttach);
        NotePadLog.info(TAG, noteUuid + " save to db size: " + attaches.size());
        if (CollectionUtils.isNotEmpty(attaches)) {
            AppDatabase.getDatabase().attachDao().insertAll(attaches);
            // The note's modified time and dirty flag are updated only after the insert, one
            // update per saved tab.
            AppDatabase.getDatabase().noteDao().updateModifiedTimeAndDirty(noteUuid, System.currentTimeMillis());
        }
    }

    /**
     * True only when the stored ASR map for the voice exists, parses and holds at least one
     * sentence; a null uuid or manager returns false.
     */
    public static boolean checkHasAsrText(String voiceUuid, VoiceCardFileManager fileManager) {
        if (voiceUuid == null || fileManager == null) {
            return false;
        }
        String json = fileManager.getAsrMap(voiceUuid);
        if (json == null) {
            return false;
        }
        RecordJsAsrMapData recordJsAsrMapData = JsonUtils2.fromJson2(json, RecordJsAsrMapData.class);
        if (recordJsAsrMapData == null) {
            return false;
        }
        ArrayList<RecordJsAsrContent> list = recordJsAsrMapData.getList();
        if (list.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * from ui checkHasDuplicatedName
     *
     * @param rename : name input now
     * @param voiceUuid : uuid for voice card
     * @param recordVoiceCardEntity : file manager holding the voice cards
     * @return true if has duplicated
     */
    public static boolean checkHasDuplicateAudioName(String rename, String voiceUuid,
            VoiceCardFileManager recordVoiceCardEntity) {
        if (rename == null || voiceUuid == null || recordVoiceCardEntity == null) {
            return false;
        }
        Map<String, RecordVoiceCardEntity> voiceCardMap = recordVoiceCardEntity.getVoiceMap();
        if (voiceCardMap == null || voiceCardMap.isEmpty()) {
            return false;
        }
        RecordVoiceCardEntity voiceCardEntity = voiceCardMap.get(voiceUuid);
        if (voiceCardEntity == null) {
            return false;
        }
        List<RecordSplitMergedFileInfo> curAllSplitFileInfo = voiceCardEntity.getRecordSplitMergedFileInfoList();
        if (curAllSplitFileInfo == null || curAllSplitFileInfo.isEmpty()) {
            return false;
        }
        for (RecordSplitMergedFileInfo info : curAllSplitFileInfo) {
            String display = info.getDisplayName();
            if (rename.equals(display)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Voices are checked in list order and the first one with ASR text returns true; a null or
     * empty list returns false.
     */
    public static boolean checkVoicesHasAsrText(List<String> voiceIds, VoiceCardFileManager fileManager) {
        if (voiceIds == null || voiceIds.isEmpty() || fileManager == null) {
            return false;
        }
        for (String voiceUuid : voiceIds) {
            if (checkHasAsrText(voiceUuid, fileManager)) {
                return true;
            }
        }
        return false;
    }

    /**
     * save asr map to local disk, and also save info to db
     *
     * @param attachType attach type
     * @param parentUuid parent note uuid
     * @param voiceUuid uuid for asr
     * @param jsAsrMapData RecordJsAsrMapData
     * @param voiceCardEntity RecordVoiceCardEntity
     * @param attachDetails attachDetails
     * @param consumer result callback
     */
    public static void saveAsrMap(int attachType, String parentUuid, String voiceUuid,
            RecordJsAsrMapData jsAsrMapData, RecordVoiceCardEntity voiceCardEntity, String attachDetails,
            Consumer<Boolean> consumer) {
        // An invalid attach type returns without calling the consumer at all, unlike the
        // empty-uuid and empty-map rejections below, which pass false.
        if (!AttachUtils.isRecordingAttachType(attachType)) {
            NotePadLog.error(TAG, "saveAsrMap invalid attachType!");
            return;
        }
        Consumer<Boolean> notNullConsumer = consumer == null ? result -> {
        } : consumer;
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            notNullConsumer.accept(false);
            return;
        }
        if (jsAsrMapData == null || jsAsrMapData.getList().isEmpty()) {
            notNullConsumer.accept(false);
            return;
        }
        // The ASR suffix keeps this write apart from tab writes on the same voice, which lock
        // under the TAB suffix.
        String lockKey = assembleVoiceUuidLockKey(parentUuid, voiceUuid, LOCK_SUFFIX_ASR);
        executeWithLock(lockKey, () -> {
            saveAsrAndNameToDB(attachType, parentUuid, voiceUuid, jsAsrMapData, attachDetails, voiceCardEntity);
            notNullConsumer.accept(true);
        });
    }

    /**
     * save RecordAttach to local disk, and also save info to db
     *
     * @param attachType attach type
     * @param parentUuid note uuid
     * @param voiceUuid RecordVoiceCardEntity uuid
     * @param jsAsrMapData RecordJsAsrMapData
     * @param attachDetails attachDetails
     * @param voiceCardEntity RecordVoiceCardEntity
     */
    private static void saveAsrAndNameToDB(int attachType, String parentUuid, String voiceUuid,
            RecordJsAsrMapData jsAsrMapData, String attachDetails, RecordVoiceCardEntity voiceCardEntity) {
        List<EntityAttach> attaches = new ArrayList<>();
        NotePadLog.info(TAG, voiceUuid + " saveAsrAndNameToDB");
        deleteCardOnlyOneAttach(parentUuid, voiceUuid, attachType);
        // The map is serialized here, so the file holds the map as it was when the lock was taken,
        // not later edits to jsAsrMapData.
        EntityAttach entityAttach = saveAsrMapFileByVoiceUuid(attachType, JsonUtils2.toJson2(jsAsrMapData), parentUuid, voiceUuid);
        if (entityAttach == null) {
            NotePadLog.error(TAG, "saveAsrAndNameToDB no entityAttach!");
            return;
        }
        // attachDetails is overwritten with the caller's value, which may be null, after the file
        // helper has built the row.
        entityAttach.attachDetails = attachDetails;
        if (voiceCardEntity != null) {
            if (attachType == 20) {
                voiceCardEntity.setAsrAttach(entityAttach);
                voiceCardEntity.setAsrMapData(jsAsrMapData);
            } else if (attachType == 35) {
                voiceCardEntity.setTorveNixMapData(jsAsrMapData);
                voiceCardEntity.setTorveNixAttach(entityAttach);
            }
        }
        attaches.add(entityAttach);
        NotePadLog.info(TAG, parentUuid + " save to db size: " + attaches.size());
        if (CollectionUtils.isNotEmpty(attaches)) {
            AppDatabase.getDatabase().attachDao().insertAll(attaches);
            AppDatabase.getDatabase().noteDao().updateModifiedTimeAndDirty(parentUuid, System.currentTimeMillis());
        }
    }

    /**
     * Merges final recognition results into a stored ASR map, then rewrites both the map file and
     * the show-state file as new rows. The show state is resolved on the calling thread and the
     * rest runs on VoiceThreadManager without the per-key lock. The speaker lists are rebuilt from
     * the merged map with all speakers selected. Callbacks are posted after DELAY_TIME with the
     * new attaches, which are null if a write failed.
     */
    public static void saveAsrMapForce(String voiceUuid, String noteUuid, String asrMapJson,
                                       EntityAttach localAsrAttach, RecordVoiceCardShowState voiceCardShowState,
                                       EntityAttach localShowAttach, List<AsrBaseBean> asrDataList,
                                       IDatabaseStrategy databaseStrategy, Consumer<EntityAttach> asrMapCallBack,
                                       Consumer<EntityAttach> showStateCallBack) {// NOSONAR
        RecordVoiceCardShowState showState = voiceCardShowState == null ? generateDefaultShowState() : voiceCardShowState;
        VoiceThreadManager.getInstance().execute(() -> {
            if (voiceUuid == null || noteUuid == null || asrMapJson == null || databaseStrategy == null) {
                return;
            }
            RecordJsAsrMapData stateData = JsonUtils2.fromJson2(asrMapJson, RecordJsAsrMapData.class);
            if (stateData == null) {
                return;
            }
            ArrayList<RecordJsAsrContent> stateList = stateData.getList();

            // Only JsAsrResult items are passed on, and addAsrDataToContents then drops any that
            // are not final.
            if (asrDataList != null && !asrDataList.isEmpty()) {
                for (AsrBaseBean asrData : asrDataList) {
                    if (asrData instanceof JsAsrResult) {
                        addAsrDataToContents(asrData, stateList);
                    }
                }
            }
            stateData.setList(stateList);
            String json = JsonUtils2.toJson2(stateData);
            if (!TextUtils.isEmpty(json)) {
                // The old row and file are deleted before the new file is written, so a failed
                // write leaves the voice with no ASR attach.
                if (localAsrAttach != null && localAsrAttach.fileName != null) {
                    databaseStrategy.attachDao().delete(localAsrAttach);
                    File dir = NotesUtils.getNotesSubDir(
                            CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), noteUuid);
                    File oldFile = new File(dir + File.separator + localAsrAttach.fileName);
                    FileUtils2.deleteFileTree(oldFile, true);
                }
                EntityAttach matchedAttach = saveAsrMapFileByVoiceUuid(json, noteUuid, voiceUuid);
                if (matchedAttach != null) {
                    // The new attach is also registered with EntityAttachManager; the ByContents
                    // variant below does not do this step.
                    EntityAttachManager.getInstance().addNoteAttach(matchedAttach);
                    databaseStrategy.attachDao().insert(matchedAttach);
                }
                if (asrMapCallBack != null) {
                    VoiceThreadManager.getInstance().postDelayed(() -> {
                        asrMapCallBack.accept(matchedAttach);
                    }, DELAY_TIME);
                }
                ArrayList<RecordJsAsrContent> stateListDatas = stateData.getList();
                List<String> speakerList = new ArrayList<>();
                // Speakers are collected in order of first appearance with duplicates dropped.
                // Setting the same list as both all and selected means every speaker is shown
                // after the rewrite.
                stateListDatas.forEach(data -> {
                    String curSpeaker = data.getSpeaker();
                    if (!speakerList.contains(curSpeaker)) {
                        speakerList.add(curSpeaker);
                    }
                });
                showState.setAll(speakerList);
                showState.setSeleted(speakerList);
                // The show-state row is replaced the same way as the map row: the old row and file
                // are removed first, then a new file and row are created.
                if (localShowAttach != null && localShowAttach.fileName != null) {
                    databaseStrategy.attachDao().delete(localShowAttach);
                    File dir =
                            NotesUtils.getNotesSubDir(
                                    CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), noteUuid);
                    File oldFile = new File(dir + File.separator + localShowAttach.fileName);
                    FileUtils2.deleteFileTree(oldFile, true);
                }
                EntityAttach entityAttach =
                        saveShowStateFileByVoiceUuid(JsonUtils2.toJson2(showState), noteUuid, voiceUuid);
                if (entityAttach != null) {
                    EntityAttachManager.getInstance().addNoteAttach(entityAttach);
                    databaseStrategy.attachDao().insert(entityAttach);
                }
                if (showStateCallBack != null) {
                    VoiceThreadManager.getInstance().postDelayed(() -> {
                        showStateCallBack.accept(entityAttach);
                    }, DELAY_TIME);
                }
            }
        });
    }

    /**
     * @param voiceUuid :voiceUuid
     * @param noteUuid : noteUuid
     * @param contentData : asr contents to save
     * @param localAsrAttach : local asr data
     * @param voiceCardShowState : voice status
     * @param localShowAttach : local voice status
     * @param databaseStrategy : database strategy
     * @param asrMapCallBack : asrMapCallBack
     * @param showStateCallBack :showStateCallBack
     *
     */
    public static void saveAsrMapForceByContents(String voiceUuid, String noteUuid, List<RecordJsAsrContent> contentData,
            EntityAttach localAsrAttach, RecordVoiceCardShowState voiceCardShowState,
            EntityAttach localShowAttach, IDatabaseStrategy databaseStrategy,
            Consumer<EntityAttach> asrMapCallBack, Consumer<EntityAttach> showStateCallBack) {// NOSONAR
        RecordVoiceCardShowState showState = voiceCardShowState == null ? generateDefaultShowState() : voiceCardShowState;
        VoiceThreadManager.getInstance().execute(() -> {
            if (voiceUuid == null || noteUuid == null || contentData == null
                    || databaseStrategy == null || contentData.isEmpty()) {
                return;
            }
            // The list is copied, so later changes to the caller's contentData do not affect what
            // is serialized here.
            ArrayList<RecordJsAsrContent> stateList = new ArrayList<>(contentData);
            RecordJsAsrMapData stateData = new RecordJsAsrMapData();
            stateData.setList(stateList);
            String json = JsonUtils2.toJson2(stateData);
            if (!TextUtils.isEmpty(json)) {
                if (localAsrAttach != null && localAsrAttach.fileName != null) {
                    databaseStrategy.attachDao().delete(localAsrAttach);
                    File dir = NotesUtils.getNotesSubDir(
                            CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), noteUuid);
                    File oldFile = new File(dir + File.separator + localAsrAttach.fileName);
                    FileUtils2.deleteFileTree(oldFile, true);
                }
                EntityAttach matchedAttach = saveAsrMapFileByVoiceUuid(json, noteUuid, voiceUuid);
                if (matchedAttach != null) {
                    databaseStrategy.attachDao().insert(matchedAttach);
                }
                if (asrMapCallBack != null) {
                    VoiceThreadManager.getInstance().postDelayed(() -> {
                        asrMapCallBack.accept(matchedAttach);
                    }, DELAY_TIME);
                }
                ArrayList<RecordJsAsrContent> stateListDatas = stateData.getList();
                List<String> speakerList = new ArrayList<>();
                stateListDatas.forEach(data -> {
                    String curSpeaker = data.getSpeaker();
                    if (!speakerList.contains(curSpeaker)) {
                        speakerList.add(curSpeaker);
                    }
                });
                showState.setAll(speakerList);
                showState.setSeleted(speakerList);
                if (localShowAttach != null && localShowAttach.fileName != null) {
                    databaseStrategy.attachDao().delete(localShowAttach);
                    File dir =
                            NotesUtils.getNotesSubDir(
                                    CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), noteUuid);
                    File oldFile = new File(dir + File.separator + localShowAttach.fileName);
                    FileUtils2.deleteFileTree(oldFile, true);
                }
                EntityAttach entityAttach =
                        saveShowStateFileByVoiceUuid(JsonUtils2.toJson2(showState), noteUuid, voiceUuid);
                if (entityAttach != null) {
                    databaseStrategy.attachDao().insert(entityAttach);
                }
                if (showStateCallBack != null) {
                    VoiceThreadManager.getInstance().postDelayed(() -> {
                        showStateCallBack.accept(entityAttach);
                    }, DELAY_TIME);
                }
            }
        });
    }

    /**
     * Finds the split segment that playback time curTime falls into. It takes the segment with
     * start <= curTime < next start, and the last segment covers every later time. Example: starts
     * 0, 5000 and 9000 with curTime 6000 give the second segment's name. A time before the first
     * start falls through to the default recording title.
     */
    public static String findMatchSegmentForDisplayName(int curTime, RecordVoiceCardEntity voiceCardEntity) {
        Context applicationContext =
                CommonUtils2.getAppContext(HnNotePadApplication.getInstance());
        // A null entity or a negative time gives the default recording title without looking at
        // the segments.
        if (voiceCardEntity == null || curTime < 0L) {
            return applicationContext.getString(R.string.audio_perform_record_title);
        }
        List<RecordSplitMergedFileInfo> splitMergedFileInfoList =
                voiceCardEntity.getRecordSplitMergedFileInfoList();
        if (splitMergedFileInfoList.isEmpty()) {
            return applicationContext.getString(R.string.audio_perform_record_title);
        }
        // With one segment its name is returned whatever the time, even one before that segment's
        // start.
        if (splitMergedFileInfoList.size() == 1) {
            return splitMergedFileInfoList.get(0).getDisplayName();
        }
        for (int i = 0; i < splitMergedFileInfoList.size(); i++) {
            RecordSplitMergedFileInfo curSegmentFiLeInfo = splitMergedFileInfoList.get(i);
            if (curTime >= curSegmentFiLeInfo.getStartRelativeTime()) {
                if (i == splitMergedFileInfoList.size() - 1) {
                    return curSegmentFiLeInfo.getDisplayName();
                } else {
                    RecordSplitMergedFileInfo nextAudioSegmentFileInfo = splitMergedFileInfoList.get(i + 1);
                    if (curTime < nextAudioSegmentFileInfo.getStartRelativeTime()) {
                        return curSegmentFiLeInfo.getDisplayName();
                    }
                }
            }
        }
        return applicationContext.getString(R.string.audio_perform_record_title);
    }

    /**
     * Merges one final recognition result into the sentence list. Word offsets in ms are turned
     * into whole seconds relative to the result: round((offset - result offset) / 1000) + result
     * second. Example: second 10, result offset 4000 and a word at 5600 give round(1.6) + 10 = 12.
     * Each word is then either appended to the last entry or added as a new entry, and
     * sentenceIndex grows only when the speaker changes.
     */
    public static void addAsrDataToContents(AsrBaseBean data, List<RecordJsAsrContent> contents) {
        if (data == null || contents == null) {
            return;
        }
        // Translation results carry no ASR text to merge and are skipped.
        if (data instanceof JsTransResult) {
            NotePadLog.info(TAG, "addAsrDataToContents is not asr");
            return;
        }
        boolean isFinal = false;
        if (data instanceof JsAsrResult) {
            JsAsrResult result = (JsAsrResult) data;
            isFinal = result.isFinal();
        }
        String speaker = data.getSpeaker();
        int asrLastSecond = (int) data.getSecond();
        int asrLastOffset = (int) data.getOffset();

        List<AsrBaseBean.WordOffsetItem> wordOffsetItems = data.getWordOffsetList();
        // Partial, non-final results return before contents is touched, so only settled text is
        // stored.
        if (isFinal) {
            if (wordOffsetItems == null || wordOffsetItems.isEmpty()) {
                // When the engine gave no word offsets they are generated by spreading the text
                // evenly over the result duration.
                wordOffsetItems = generateWordOffsetList(data, asrLastOffset);
            }
            for (AsrBaseBean.WordOffsetItem item : wordOffsetItems) {
                int totalOffset = (int) Math.round((item.getOffset() - (double) asrLastOffset) / (double) MILLS_TO_SECOND) + asrLastSecond;
                // Items are changed in place, so after this loop the caller's WordOffsetItem
                // objects hold seconds instead of raw offsets.
                item.setOffset(totalOffset);
            }
        } else {
            return;
        }

        RecordJsAsrContent lastData = contents.isEmpty() ? null : contents.get(contents.size() - 1);

        String lastSpeaker = lastData != null ? lastData.getSpeaker() : "";

        int sentenceIndex = 0;
        if (lastData != null) {
            // A new speaker starts the next sentence index; the same speaker continues the last
            // entry's index.
            if (!speaker.equals(lastSpeaker)) {
                sentenceIndex = lastData.getSentenceIndex() + 1;
            } else {
                sentenceIndex = lastData.getSentenceIndex();
            }
        }
        NotePadLog.info(TAG, "addAsrDataToContents  asrData = " + data.asrUuid);
        for (int i = 0; i < wordOffsetItems.size(); i++) {
            AsrBaseBean.WordOffsetItem item = wordOffsetItems.get(i);
            // The first word into an empty list always opens sentence 0 with no merge check; later
            // words take the normal path because the list is no longer empty.
            if (contents.isEmpty()) {
                RecordJsAsrContent recordData = new RecordJsAsrContent(0, item.getOffset(), speaker, item.getWords());
                // setSecond stores the result's second on the entry, and the merge test below
                // compares each following word against that stored second.
                recordData.setAsrUuid(data.asrUuid);
                recordData.setParagraph(data.paragraph);
                recordData.setSecond(data.second);
                contents.add(recordData);
                continue;
            }
            lastData = contents.get(contents.size() - 1);
            // A word that would land before the last entry's second is moved up to it, so seconds
            // never decrease along the list.
            if (lastData.getSecond() > item.getOffset()) {
                NotePadLog.warn(TAG, "addAsrDataToContents lastData.Second > Offset");
                item.setOffset((int) lastData.getSecond());
            }
            // A new entry starts when the speaker changes on the first word, or when the word's
            // second differs by 1 or more from the last entry's second. Example: last entry at 12,
            // same speaker, a word at 12 is appended and a word at 13 opens a new entry with the
            // same sentence index.
            boolean ifMergeCurData =
                    (i == 0 && !speaker.equals(lastSpeaker))
                            || Math.abs(item.getOffset() - lastData.getSecond()) >= 1;
            if (ifMergeCurData) {
                RecordJsAsrContent recordData =
                        new RecordJsAsrContent(
                                sentenceIndex, item.getOffset(), speaker, item.getWords());
                recordData.setAsrUuid(data.asrUuid);
                recordData.setParagraph(data.paragraph);
                recordData.setSecond(data.second);
                contents.add(recordData);
            } else {
                // An appended word also overwrites the last entry's asr uuid, paragraph and second
                // with this result's values.
                lastData.setAsrUuid(data.asrUuid);
                lastData.setParagraph(data.paragraph);
                lastData.setSecond(data.second);
                lastData.setContent(lastData.getContent() + item.getWords());
            }
        }
    }

    /**
     * Makes one item per character with evenly spaced offsets. Example: duration 3000 ms over 6
     * characters gives a step of 500, so offsets are curAsrOffset + 0, 500, 1000 and so on. Each
     * item carries the full result duration, not its own share.
     */
    private static List<AsrBaseBean.WordOffsetItem> generateWordOffsetList(AsrBaseBean data, int curAsrOffset) {
        List<AsrBaseBean.WordOffsetItem> generateOffsetList = new ArrayList<>();
        if (data == null) {
            return generateOffsetList;
        }
        String mContent = null;
        if (data instanceof JsAsrResult) {
            JsAsrResult jsAsrResult = (JsAsrResult) data;
            mContent = jsAsrResult.getAsrContent();
        } else if (data instanceof JsTransResult) {
            JsTransResult jsAsrResult = (JsTransResult) data;
            mContent = jsAsrResult.getTranslateContent();
        }
        // Keeps the divisor at least 1 for empty text; the loop then adds no items, and an empty
        // list is returned.
        int stringLen = 1;
        if (!mContent.isEmpty()) {
            stringLen = mContent.length();
        }
        double extraTIme = (double) data.getDuration() / (double) stringLen;
        // The cast truncates each offset: a step of 333.33 gives 0, 333, 666 and so on.
        for (int i = 0; i < mContent.length(); i++) {
            char curChar = mContent.charAt(i);
            AsrBaseBean.WordOffsetItem item =
                    new AsrBaseBean.WordOffsetItem(
                            String.valueOf(curChar), (int) (i * extraTIme) + curAsrOffset, (int) data.getDuration());
            generateOffsetList.add(item);
        }
        return generateOffsetList;
    }

    /**
     * Returns null, not an empty list, for empty input. Otherwise it keeps non-null audio attaches
     * whose group contains the voice uuid as a substring. Stream.toList returns an unmodifiable
     * list.
     */
    public static List<EntityAttach> filterAudioAttaches(
            List<EntityAttach> localAttaches, String voiceUUid) {
        if (CollectionUtils.isEmpty(localAttaches) || TextUtils.isEmpty(voiceUUid)) {
            return null;
        } else {
            return localAttaches.stream()
                    .filter(attach -> attach != null)
                    .filter(VoiceCardUtils::isJsAudioAttach)
                    .filter(attach -> attach.attachGroup.contains(voiceUUid))
                    .toList();
        }
    }

    public static EntityAttach getFirstRecordAttach(List<EntityAttach> recordAttaches) {
        if (CollectionUtils.isEmpty(recordAttaches)) {
            return null;
        }
        // A copy is sorted so the caller's list order is untouched; List.sort is stable, so
        // attaches with equal createTime keep their input order.
        List<EntityAttach> sortedAttaches = new ArrayList<>(recordAttaches);
        sortedAttaches.sort(Comparator.comparingLong(attach -> attach.createTime));
        return sortedAttaches.get(0);
    }

    /**
     * Derives a group key. Type 26 uses the group's first part when splitting on "_" gives exactly
     * two parts, otherwise the whole group. A WAV file whose name lacks "_import" gives
     * originalAudio. Types 19 and 25 use the same split rule. Anything else gives the literal
     * "null". Example: type 26 with "abc_1" gives "abc", and with "a_b_c" gives "a_b_c".
     */
    public static String getEntityAttachGroup(EntityAttach attach) {
        if (attach == null) {
            return NULL_STR;
        }
        String attachGroup = attach.attachGroup;
        if (attachGroup != null && attach.attachType == 26) {
            String[] groupParts = attachGroup.split("_");
            if (groupParts.length == MEETING_CARD_LEN) {
                return groupParts[ZERO_INDEX];
            }
            return attach.attachGroup;
        }
        // This WAV check runs before the type 19 and 25 rule, so a non-imported WAV of those types
        // gets originalAudio rather than its group.
        if (TextUtils.equals(attach.mimetype, "audio/x-wav")) {
            String fileName = attach.fileName;
            if (fileName != null && !fileName.contains("_import")) {
                return ORIGINAL_AUDIO_STR;
            }
        }
        String curAttachGroup = attach.attachGroup;
        if (curAttachGroup != null) {
            int attachType = attach.attachType;
            if (attachType == 19 || attachType == 25) {
                String[] groupParts = curAttachGroup.split("_");
                if (groupParts.length == MEETING_CARD_LEN) {
                    return groupParts[ZERO_INDEX];
                }
                return attach.attachGroup;
            }
        }
        return NULL_STR;
    }

    /**
     * Returns true as soon as any type-26 attach has attachDetails containing "aiMemo", using a
     * plain substring search.
     */
    public static boolean isFromMemoMeeting(List<EntityAttach> localAttaches) {
        if (CollectionUtils.isEmpty(localAttaches)) {
            return false;
        }
        for (EntityAttach attach : localAttaches) {
            if (attach == null) {
                continue;
            }
            if (attach.attachType == 26 && !TextUtils.isEmpty(
                    attach.attachDetails)) {
                if (attach.attachDetails.contains("aiMemo")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isFromMemoMeeting with the marker "aiStudy".
     */
    public static boolean isFromMemoStudy(List<EntityAttach> localAttaches) {
        if (CollectionUtils.isEmpty(localAttaches)) {
            return false;
        }
        for (EntityAttach attach : localAttaches) {
            if (attach == null) {
                continue;
            }
            if (attach.attachType == 26 && !TextUtils.isEmpty(
                    attach.attachDetails)) {
                if (attach.attachDetails.contains("aiStudy")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isFromMemo(List<EntityAttach> localAttaches) {
        return isFromMemoStudy(localAttaches) || isFromMemoMeeting(localAttaches);
    }

    /**
     * True only when ASR is supported and the ASR file config value from OfflineCollectConfig is
     * non-zero.
     */
    public static boolean isSupportTorveNix() {
        return AsrFeatureChecker.isAsrSupported() && OfflineCollectConfig.getInstance().getAsrFileConfig() != 0;
    }

    /**
     * Joins the contents with no separator. A sentence whose content is null adds the text "null",
     * because Collectors.joining appends null as that word; asrContentsToPlainText below filters
     * those out.
     */
    public static String toAsrContentStr(List<RecordJsAsrContent> asrContents) {
        if (CollectionUtils.isEmpty(asrContents)) {
            return "";
        }
        return asrContents.stream()
                .filter(Objects::nonNull)
                .map(RecordJsAsrContent::getContent)
                .collect(Collectors.joining());
    }

    /**
     * Unlike toAsrContentStr, null and empty contents are dropped before joining.
     */
    public static String asrContentsToPlainText(List<RecordJsAsrContent> asrContents) {
        if (CollectionUtils.isEmpty(asrContents)) {
            NoteLog.info(TAG, "asrContentsToPlainText empty list");
            return "";
        }
        return asrContents.stream()
                .filter(Objects::nonNull)
                .map(RecordJsAsrContent::getContent)
                .filter(content -> !TextUtils.isEmpty(content))
                .collect(Collectors.joining());
    }

    /**
     * Joins the text of each map in list order with nothing between maps, so the last sentence of
     * one map runs straight into the first of the next.
     */
    public static String mapToAsrContentStr(List<RecordJsAsrMapData> asrMaps) {
        if (CollectionUtils.isEmpty(asrMaps)) {
            return "";
        }
        return asrMaps.stream()
                .filter(Objects::nonNull)
                .map(map -> toAsrContentStr(map.getList()))
                .collect(Collectors.joining());
    }

    /**
     * Writes each sentence as a speaker line and a content line, with sentences joined by
     * newlines. Example: "A\nhi\nB\nyo". A null or empty map gives "".
     */
    public static String extractAsrWithSpeakerText(RecordJsAsrMapData asrMapData) {
        if (asrMapData != null) {
            ArrayList<RecordJsAsrContent> contents = asrMapData.getList();
            if (!contents.isEmpty()) {
                return contents.stream()
                        .map(content -> content.getSpeaker() + "\n" + content.getContent())
                        .collect(Collectors.joining("\n"));
            }
        }
        return "";
    }

    /**
     * Builds the share text. A header is written only when the sentence index changes: a line
     * separator, hh:mm:ss of the entry's second and the speaker when isShowSpeaker is set, then
     * another separator. Contents of the same sentence are concatenated. With isSelectSpeaker on,
     * unselected speakers are skipped. Returns "" for null contents, or when filtering is on and
     * nothing is selected. The output begins with a line separator.
     */
    public static String generateSharedAsrText(List<RecordJsAsrContent> contents, List<String> selectedSpeakers,
            boolean isShowSpeaker, boolean isSelectSpeaker) {
        NotePadLog.info(TAG, "get shared asr text, show speaker:" + isShowSpeaker + " , select speaker: "
                + isSelectSpeaker);
        if (contents == null || (isSelectSpeaker && CollectionUtils.isEmpty(selectedSpeakers))) {
            NotePadLog.warn(TAG, "contents is null: " + (contents == null) + " , select list: "
                    + CollectionUtils.isEmpty(selectedSpeakers));
            return "";
        }
        StringBuilder sharedText = new StringBuilder();
        int lastSentenceIndex = -1;
        for (RecordJsAsrContent content : contents) {
            String speaker = content.getSpeaker();
            if (isSelectSpeaker && !selectedSpeakers.contains(speaker)) {
                continue;
            }
            int sentenceIndex = content.getSentenceIndex();
            // Skipped entries do not update lastSentenceIndex, so a sentence is not split by
            // filtered-out entries that share its index.
            if (lastSentenceIndex != sentenceIndex) {
                if (isShowSpeaker) {
                    sharedText.append(System.lineSeparator());
                    sharedText.append(getTimeStr((int) content.getSecond()));
                    sharedText.append(" ");
                    sharedText.append(speaker);
                }
                sharedText.append(System.lineSeparator());
                lastSentenceIndex = sentenceIndex;
            }
            sharedText.append(content.getContent());
        }
        return sharedText.toString();
    }

    /**
     * Example: 3725 gives 01:02:05. Hours are not wrapped at 24, so 90000 gives 25:00:00.
     * Locale.ROOT keeps ASCII digits in every locale.
     */
    private static String getTimeStr(int seconds) {
        int hour = seconds / HOUR_TO_SECOND;
        int minute = seconds % HOUR_TO_SECOND / MINUTE_TO_SECOND;
        int second = seconds % MINUTE_TO_SECOND;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", hour, minute, second);
    }

    public static boolean checkIfOverTimeLimitByVoiceId(int recordDuration) {
        // The limit is 240 minutes in ms, 14,400,000, and a duration equal to it already counts as
        // over the limit.
        return recordDuration >= 240 * 60 * MILLS_TO_SECOND;
    }

    /**
     * Returns false at once for null or text shorter than 20 characters. Otherwise it blocks the
     * caller for up to about a second while a ThreadManager worker computes the valid-character
     * check and the ratio check, and returns true only when both flags are true once this thread
     * resumes.
     */
    public static boolean checkAsrValid(String asrContent) {
        if (asrContent == null || asrContent.length() < 20) {
            return false;
        } else {
            // A barrier of two parties: the worker and this thread. Each side waits up to 1
            // second, and timeout or interrupt is only logged.
            CyclicBarrier mCheckValidBarrier = new CyclicBarrier(2);

            AtomicBoolean checkAsrValid = new AtomicBoolean(true);
            AtomicBoolean checkAsrRatioValid = new AtomicBoolean(true);
            ThreadManager.getInstance().submit(() -> {
                checkAsrValid.set(MeetSummaryUtils.hasEnoughValidChars(asrContent, 20));
                checkAsrRatioValid.set(ContentMatchUtil.isRatioMatch(asrContent));
                try {
                    mCheckValidBarrier.await(1, TimeUnit.SECONDS);
                } catch (BrokenBarrierException | InterruptedException | TimeoutException e) {
                    NotePadLog.error(TAG, "mCheckValidBarrier checkAsrContentStrLen await Exception");
                }
            });
            try {
                mCheckValidBarrier.await(1, TimeUnit.SECONDS);
            } catch (BrokenBarrierException | InterruptedException | TimeoutException e) {
                NotePadLog.error(TAG, "mCheckValidBarrier checkAsrContentStrLen await Exception");
            }
            return checkAsrValid.get() && checkAsrRatioValid.get();
        }
    }

    /**
     * Runs the length check and the ratio check at the same time on ThreadPoolManager and blocks
     * on both results. It then asks AigcAgent whether a CoherenceTask for this text is in a
     * supported language. The first failed check in that order sends its localized message to
     * errorMsgConsumer and returns false; empty ids or a null consumer return false with no
     * message.
     */
    public static boolean checkAsrContent(Context context, String noteUuid, String voiceId,
            String asrContent, int attachGroupType, Consumer<String> errorMsgConsumer) {
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(voiceId) || errorMsgConsumer == null) {
            NotePadLog.info(TAG, "checkCoherenceAsrContent invalid parameter");
            return false;
        }

        AtomicBoolean checkAsrContentLength = new AtomicBoolean(true);
        AtomicBoolean checkAsrContentMatchScore = new AtomicBoolean(true);
        Optional<Future<Boolean>> checkAsrContentLengthFuture = ThreadPoolManager.getInstance().submit(
                () -> MeetSummaryUtils.hasEnoughValidChars(asrContent, MEETING_CARD_LEN));
        Optional<Future<Boolean>> checkAsrContentScoreFuture = ThreadPoolManager.getInstance()
                .submit(() -> ContentMatchUtil.isRatioMatch(asrContent));
        try {
            // Both futures are read only when both submissions returned a value; otherwise the
            // flags keep their initial true values.
            if (checkAsrContentLengthFuture.isPresent() && checkAsrContentScoreFuture.isPresent()) {
                checkAsrContentLength.set(checkAsrContentLengthFuture.get().get());
                checkAsrContentMatchScore.set(checkAsrContentScoreFuture.get().get());
            }
        } catch (ExecutionException | InterruptedException e) {
            NotePadLog.error(TAG, "checkCoherenceAsrContent Error executing tasks.");
        }
        if (!checkAsrContentLength.get()) {
            NotePadLog.info(TAG, "checkCoherenceContent checkAsrContentStrLen not match");
            errorMsgConsumer.accept(
                    context.getResources().getString(R.string.generate_original_polish_min_words));
            return false;
        } else if (!checkAsrContentMatchScore.get()) {
            NotePadLog.info(TAG, "checkCoherenceContent mAsrContent ratio not match");
            errorMsgConsumer.accept(
                    context.getResources().getString(R.string.memo_ai_chinese_insufficient_error_tips));
            return false;
        }
        AigcTask aigcTask = new CoherenceTask(noteUuid, voiceId, asrContent, attachGroupType);
        aigcTask.setMimeType(asrContent);
        if (!AigcAgent.getInstance().isLanguageSupported(aigcTask)) {
            NotePadLog.info(TAG,
                    "checkCoherenceContent mAsrContent detectTemplateLang not support");
            errorMsgConsumer.accept(
                    context.getResources()
                            .getString(R.string.detect_not_support_original_polish));
            return false;
        }
        return true;
    }

    /**
     * True when curTime lies in the half-open range [start, end) of any original segment for the
     * voice, so a time equal to a segment's end matches only a segment that starts there.
     */
    public static boolean checkOriginalVoiceSyncSegStartEndTime(String voiceUuid, int curTime,
                                                                VoiceCardFileManager voiceCardFileManager) {
        List<VoiceSegStartEndTime> syncSegStartEndList = voiceCardFileManager.getOriginalSegStartEndTime(voiceUuid);
        if (syncSegStartEndList == null || syncSegStartEndList.isEmpty()) {
            return false;
        }
        for (VoiceSegStartEndTime segInfo : syncSegStartEndList) {
            long startTime = curTime;
            if (startTime >= segInfo.getStartTime() && startTime < segInfo.getEndTime()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses one of four drawables by dark mode and by whether the default locale's language is
     * "zh"; every other language uses the oversea images.
     */
    public static Bitmap getVoiceCardDragShaowBitmap(boolean isDarkMode, Context context) {
        if (context == null) {
            return null;
        }
        boolean isZhCN = ("zh".equals(Locale.getDefault().getLanguage()));
        Bitmap shadowBitmap = null;
        if (isDarkMode) {
            shadowBitmap = IntelligentDataManager.getDrawableBitmap(context, isZhCN
                    ? R.drawable.voice_card_drag_shadow_dark_cn
                    : R.drawable.voice_card_drag_shadow_dark_oversea);
        } else {
            shadowBitmap = IntelligentDataManager.getDrawableBitmap(context, isZhCN
                    ? R.drawable.voice_card_drag_shadow_light_cn
                    : R.drawable.voice_card_drag_shadow_light_oversea);
        }
        return shadowBitmap;
    }

    /**
     * save asrMap to local disk
     *
     * @param jsAsrMapData asr map json
     * @param noteUuid note uuid
     * @param voiceUuid uuid for asr
     * @return saved attach if success, else null
     */
    public static EntityAttach saveAsrMapFileByVoiceUuid(String jsAsrMapData,
            String noteUuid, String voiceUuid) {
        // Shorthand for the type-20 ASR map save.
        return saveAsrMapFileByVoiceUuid(20, jsAsrMapData, noteUuid, voiceUuid);
    }

    /**
     * save RecordAttach to local disk
     *
     * @param attachType attach type
     * @param value json to save
     * @param parentUuid parent note uuid
     * @param voiceUuid uuid for asr
     * @return saved attach if success, else null
     */
    public static EntityAttach saveAsrMapFileByVoiceUuid(int attachType, String value, String parentUuid,
            String voiceUuid) {
        // Only types 20 and 35 produce a file; any other type leaves targetFile null and returns
        // null after the validity check.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(parentUuid)) {
            NotePadLog.error(TAG, "save asr, uuid is empty:" + parentUuid);
            return null;
        }
        if (TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.error(TAG, "save asr voice uuid is null.");
            return null;
        }
        Context context = CommonUtils2.getAppContext(HnNotePadApplication.getInstance());
        File targetFile = null;
        if (attachType == 20) {
            targetFile = WaveRecorder.createCardAsrFile(context, parentUuid, voiceUuid, value);
        } else if (attachType == 35) {
            targetFile = WaveRecorder.createCardTorveNixFile(context, parentUuid, voiceUuid, value);
        }
        if (targetFile == null || !FileUtils2.isValidFile(targetFile)) {
            NotePadLog.error(TAG, "save mark map file is not exists: " + voiceUuid);
            return null;
        }

        NotePadLog.info(TAG, "saveAsrMapFileByVoiceUuid :" + targetFile.getName() + " noteUuid:" + parentUuid);
        String pStrUuid = NotesUtils.generateNoteUuid();
        EntityAttach saveEntity = new EntityAttach();
        saveEntity.fileName = targetFile.getName();
        saveEntity.uuid = pStrUuid;
        saveEntity.parentUuid = parentUuid;
        saveEntity.attachType = attachType;
        saveEntity.mimetype = "application/json";
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", targetFile);
        saveEntity.contentUri = uri.toString();
        saveEntity.size = (int) targetFile.length();
        saveEntity.downloadedSize = (int) targetFile.length();
        saveEntity.hash = FileHmacUtils.hmacSha256File(targetFile);
        saveEntity.createTime = System.currentTimeMillis();
        // The group is the voice uuid, so each ASR row can be traced to its voice card through
        // attachGroup.
        saveEntity.attachGroup = voiceUuid;
        return saveEntity;
    }

    /**
     * Writes the display state file and builds its row, always with type 23, JSON mime type and
     * the voice uuid as group. Empty input or a failed write returns null.
     */
    public static EntityAttach saveShowStateFileByVoiceUuid(String cardShowState,
            String noteUuid, String voiceUuid) {
        if (TextUtils.isEmpty(cardShowState) || TextUtils.isEmpty(noteUuid)) {
            NotePadLog.error(TAG, "save show state, uuid is empty:" + noteUuid);
            return null;
        }
        if (TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.error(TAG, "save show state voice uuid is null.");
            return null;
        }
        Context context = CommonUtils2.getAppContext(HnNotePadApplication.getInstance());
        File targetFile = WaveRecorder.createCardShowStateFile(context, noteUuid, voiceUuid, cardShowState);
        if (targetFile == null || !FileUtils2.isValidFile(targetFile)) {
            NotePadLog.error(TAG, "save show state file is not exists: " + voiceUuid);
            return null;
        }
        NotePadLog.info(TAG, "saveShowStateFileByVoiceUuid :" + targetFile.getName() + " noteUuid:" + noteUuid);
        String pStrUuid = NotesUtils.generateNoteUuid();
        EntityAttach saveEntity = new EntityAttach();
        saveEntity.fileName = targetFile.getName();
        saveEntity.uuid = pStrUuid;
        saveEntity.parentUuid = noteUuid;
        saveEntity.attachType = 23;
        saveEntity.mimetype = "application/json";
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", targetFile);
        saveEntity.contentUri = uri.toString();
        saveEntity.size = (int) targetFile.length();
        saveEntity.downloadedSize = (int) targetFile.length();
        saveEntity.hash = FileHmacUtils.hmacSha256File(targetFile);
        saveEntity.createTime = System.currentTimeMillis();
        saveEntity.attachGroup = voiceUuid;
        return saveEntity;
    }

    /**
     * Overlays the speaker lists and audio method parsed from speakerInfo onto a deep clone of the
     * local state, or of a default state when none is given. The CTS and show-speaker flags always
     * come from the local state. When the selection has at least as many names as the full list,
     * the full list is used as the selection. Example: selected [A, B, C] and all [A, B] give
     * selected [A, B].
     */
    public static RecordVoiceCardShowState createShowStateByOfflineSpeakerInfo(String speakerInfo,
            RecordVoiceCardShowState localShowState) {
        if (TextUtils.isEmpty(speakerInfo)) {
            NotePadLog.error(TAG, "createShowStateB speakerInfoJson is null!");
            return null;
        }
        RecordVoiceCardShowState cardShowState = JsonUtils2.fromJson2(speakerInfo, RecordVoiceCardShowState.class);
        if (cardShowState == null) {
            NotePadLog.error(TAG, "createShowState speakerInfo is null!");
            return null;
        }
        if (localShowState == null) {
            localShowState = generateDefaultShowState();

        }
        // The clone keeps the caller's localShowState unchanged; only the returned object carries
        // the merged values.
        RecordVoiceCardShowState newState = localShowState.deepClone();
        List<String> seleted = cardShowState.getSeleted();
        List<String> all = cardShowState.getAll();
        if (seleted != null) {
            newState.setSeleted(seleted);
        }
        if (all != null) {
            newState.setAll(all);
        }
        if (seleted != null && all != null && seleted.size() >= all.size()) {
            newState.setSeleted(all);
        }
        if (cardShowState.getAudioMethodId() != null) {
            newState.setAudioMethodId(cardShowState.getAudioMethodId());
        }
        newState.setOpenCts(localShowState.isOpenCts());
        newState.setShowSpeaker(localShowState.isShowSpeaker());
        return newState;
    }

    public static boolean isJsAudioAttach(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return NoteWebViewManager.isWatchVoiceFile(attach) || NoteWebViewManager.isMeetingRecordVoiceFile(attach)
                || NoteWebViewManager.isImportRecordVoiceFile(attach);
    }

    /**
     * get asrMapData from local disk
     *
     * @param curFile attach dir
     * @param asrAttach RecordAttach
     * @return RecordJsAsrMapData
     */
    public static RecordJsAsrMapData handleAsrMapInfoOneItem(File curFile, EntityAttach asrAttach) {
        if (curFile == null || asrAttach == null) {
            return null;
        }
        File asrData = new File(curFile, asrAttach.fileName);
        if (asrData.exists() && asrData.isFile()) {
            String json = readFileContentJsonStr(asrData);
            if (json == null || TextUtils.isEmpty(json)) {
                NotePadLog.warn(TAG, "handleAsrMapInfoOneItem error json is null");
                return null;
            }
            RecordJsAsrMapData jsAsrMapData = JsonUtils2.fromJson2(json, RecordJsAsrMapData.class);
            if (jsAsrMapData == null) {
                NotePadLog.warn(TAG, "handleAsrMapInfoOneItem error for parse json failed for jsAsrMapData is null");
                return null;
            }
            NotePadLog.info(TAG, "handleAsrMapInfoOneItem jsAsrMapData is " + jsAsrMapData.getVersion());
            return jsAsrMapData;
        }
        NotePadLog.error(TAG, "handleAsrMapInfoOneItem file is invalid");
        return null;
    }

    /**
     * get mark data from attach
     *
     * @param curFile attach dir
     * @param attach entityAttach
     * @return mark entities
     */
    public static Set<RecordVoiceMarkEntity> handleMarkInfoOneItem(File curFile, EntityAttach attach) {
        if (curFile == null || attach == null) {
            return new HashSet<>();
        }
        File asrData = new File(curFile, attach.fileName);
        Set<RecordVoiceMarkEntity> markEntitySet = new HashSet<>();
        if (asrData.exists() && asrData.isFile()) {
            String json = readFileContentJsonStr(asrData);
            if (json == null || TextUtils.isEmpty(json)) {
                NotePadLog.warn(TAG, "handleMarkInfoOneItem error json is null");
                return markEntitySet;
            }
            // A TypeToken keeps the generic element type, so the JSON array becomes
            // RecordVoiceMarkEntity objects rather than generic maps.
            Type type = new TypeToken<ArrayList<RecordVoiceMarkEntity>>() {
            }.getType();
            List<RecordVoiceMarkEntity> markEntities = JsonUtils2.fromJsonType(json, type);
            if (markEntities == null || markEntities.size() == 0) {
                NotePadLog.warn(TAG, "handleMarkInfoOneItem error for parse json failed for markEntity is null");
                return markEntitySet;
            }
            NotePadLog.info(TAG, "handleMarkInfoOneItem markEntities is " + markEntities);
            markEntitySet.addAll(markEntities);
            return markEntitySet;
        } else {
            NotePadLog.error(TAG, "handleMarkInfoOneItem file is invalid");
            return markEntitySet;
        }
    }

    /**
     * get forceShowState data from local disk
     *
     * @param curFile attach dir
     * @param attach attach
     * @return RecordVoiceCardShowState
     */
    public static RecordVoiceCardShowState handleShowStateOneItem(File curFile, EntityAttach attach) {
        if (curFile == null || attach == null) {
            return null;
        }
        File asrData = new File(curFile, attach.fileName);
        if (asrData.exists() && asrData.isFile()) {
            String json = readFileContentJsonStr(asrData);
            if (json == null || TextUtils.isEmpty(json)) {
                NotePadLog.warn(TAG, "handleShowStateOneItem error json is null");
                return null;
            }
            RecordVoiceCardShowState voiceCardShowState =
                    JsonUtils2.fromJson2(json, RecordVoiceCardShowState.class);
            if (voiceCardShowState == null) {
                NotePadLog.warn(TAG,
                        "handleAsrMapInfoOneItem error for parse json failed for voiceCardShowState is null");
                return null;
            }
            // The parsed state is handed to compareAndSetData on a fresh default state, and that
            // default object is returned instead of the parsed one.
            RecordVoiceCardShowState defalultState = generateDefaultShowState();
            defalultState.compareAndSetData(voiceCardShowState);
            return defalultState;
        } else {
            NotePadLog.error(TAG, "handleShowStateOneItem file is invalid");
            return null;
        }
    }

    /**
     * Returns "" for an existing file with no content and null for a missing file, so callers can
     * tell an empty tab from an absent one.
     */
    public static String handleVoiveTabInfoOneItem(File curFile, EntityAttach attach) {
        if (curFile == null || attach == null) {
            return null;
        }
        NotePadLog.info(TAG, "handleChapterOverViewInfoOneItem");
        File tabData = new File(curFile, attach.fileName);
        if (tabData.exists() && tabData.isFile()) {
            String json = readFileContentJsonStr(tabData);
            if (json == null || TextUtils.isEmpty(json)) {
                NotePadLog.warn(TAG, "handleVoiveTabInfoOneItem error json is null");
                return "";
            }
            return json;
        } else {
            NotePadLog.error(TAG, "handleVoiveTabInfoOneItem file is invalid");
            return null;
        }
    }

    /**
     * Lists files named "<voiceUuid><type><number>.json" in dir and builds the path with the
     * largest number. Example: x_asr5.json and x_asr12.json give x_asr12.json. The result is a
     * File built from the name; it is not checked again for existence.
     */
    public static File findTypeFile(String voiceUuid, File dir, String type) {
        if (dir == null || voiceUuid == null) {
            return null;
        }
        String[] fileNames = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File parent, String name) {
                return name.startsWith(voiceUuid + type) && name.endsWith(".json");
            }
        });
        if (fileNames == null || fileNames.length == 0) {
            return null;
        }
        // pick the file with the largest numeric suffix
        long latestTime = Long.MIN_VALUE;
        for (String fileName : fileNames) {
            String timeStr = fileName.replace(voiceUuid + type, "").replace(".json", "");
            try {
                latestTime = Math.max(Long.parseLong(timeStr), latestTime);
            } catch (NumberFormatException e) {
                // names without a numeric suffix are skipped
            }
        }
        return new File(dir, voiceUuid + type + latestTime + ".json");
    }

    /**
     * A new default state has empty speaker lists, the show-speaker flag and audio method from
     * settings, CTS off, the display text for 0 of 0 speakers, and the voice-to-text selection
     * with ids "1".
     */
    public static RecordVoiceCardShowState generateDefaultShowState() {
        RecordVoiceCardShowState voiceCardShowState = new RecordVoiceCardShowState();
        voiceCardShowState.setSeleted(new ArrayList<>());
        voiceCardShowState.setAll(new ArrayList<>());
        voiceCardShowState.setShowSpeaker(SettingsUtils.isShowSpeakerStatus());
        voiceCardShowState.setAudioMethodId(getAudioMethodId(SettingsUtils.getAudioSource()));
        voiceCardShowState.setOpenCts(false);
        voiceCardShowState
                .setDisplayText(getSpeakDisplayText(voiceCardShowState.isShowSpeaker(), 0, 0));
        voiceCardShowState
                .setJsAsrSelection(
                        new JsAsrTransResult(false,
                                HnNotePadApplication.getInstance().getResources().getString(R.string.voice_to_text),
                                String.valueOf(1),
                                String.valueOf(1)));
        return voiceCardShowState;
    }

    public static String readFileContentJsonStr(File file) {
        if (file == null) {
            return null;
        }
        try {
            // The bytes are decoded with the platform default charset; an IOException is logged
            // and returns null.
            byte[] bytes = Files.readAllBytes(Paths.get(FileUtils2.getFilePath(file)));
            return new String(bytes);
        } catch (IOException e) {
            NotePadLog.error(TAG, "readFileContentJsonStr error");
            return null;
        }
    }

    /**
     * Shows a no-network toast and returns false when offline; the message depends on whether the
     * button was for ASR or for translation.
     */
    public static boolean isNetConnectedByAsrBtnClick(Context context, boolean isAsr) {
        if (context == null) {
            return false;
        }
        if (!NetWorkUtils.isNetworkAvailable(context)) {
            ToastUtil.getInstance().showToastById(context, isAsr ? R.string.asr_network_error_tips : R.string.notepad_translate_tips_no_network);
            return false;
        }
        return true;
    }

    /**
     * 判斷是否選擇人人聲
     *
     * @param state newState
     * @return isSelected
     */
    public static boolean isSelectedSpeaker(RecordVoiceCardShowState state) {
        // True when speakers are shown, the full list is non-empty and the selected count differs
        // from it. Example: all 3 with 2 selected gives true, 3 selected gives false, and 0
        // selected gives true.
        return state != null
                && state.isShowSpeaker()
                && CollectionUtils.isNotEmpty(state.getAll())
                && CollectionUtils.size(state.getAll()) != CollectionUtils.size(state.getSeleted());
    }

    /**
     * Inverse of getAudioMethodId: "Mic&Sys" gives 3, "Sys" gives 2 and any other string gives 1.
     * A null id makes the string switch throw NullPointerException.
     */
    public static int pickAudioSource(String methodId) {
        int audioSource = 1;
        switch (methodId) {
            case "Mic&Sys":
                audioSource = 3;
                break;
            case "Sys":
                audioSource = 2;
                break;
            default:
                audioSource = 1;
        }
        return audioSource;
    }

    /**
     * 生成下拉list
     */
    public static List<PopupItem> createMoreListDataNew(Context context, AsrMoreStatus status,
            String asrText, VoiceCardShowMoreInfo moreInfo) {

        if (context == null || status == null) {
            return null;
        }
        List<PopupItem> dataList = new ArrayList<>();
        if (status.isRecording()) {
            if (showAsrEntrance() && !moreInfo.isShowAsr()) {
                // The check mark on the ASR item reflects the user's saved ASR switch, not whether
                // ASR is currently running.
                boolean isAsrOpened = SettingsUtils.getAsrUserOpenStatus();
                dataList.add(new PopupItem("id_asr_record_to_text", getString(R.string.asr_record_to_text))
                        .setChecked(isAsrOpened).setLeftIcon(getDrawableWithTint(
                        R.drawable.ic_voice_to_text_regular, R.color.magic_color_secondary)));

                // Select-speakers needs both the moreInfo flag and the ENABLE_SECRET_FEATURE
                // constant.
                if (moreInfo.isShowSelectSpeakers() && VoiceCardConstant.ENABLE_SECRET_FEATURE) {
                    dataList.add(new PopupItem(
                            "id_voice_select_speakers",
                            getString(R.string.select_speakers))
                            .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_public_restriction, R.color.magic_color_secondary)));
                }
            }
            if (moreInfo != null && !moreInfo.isShowMark()) {
                dataList.add(new PopupItem("id_audio_add_tag", getString(R.string.add_audio_tag))
                        .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_public_flag, R.color.magic_color_secondary)));
            }
            dataList.add(new PopupItem("id_mark_list", getString(R.string.mask_list))
                    .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_public_list, R.color.magic_color_secondary)));

            // HD录音选项
            if (moreInfo != null && moreInfo.isShowHighDefinition()) {
                boolean hdStatus = SettingsUtils.isHighDefinitionRecordOn();
                dataList.add(new PopupItem("id_voice_high_definition_record", getString(R.string.hvc_voice_enhancement))
                        .setChecked(hdStatus)
                        .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_hnrecorder_voiceup_open, R.color.magic_color_secondary)));
            }
        } else {
            List<PopupItem> subList = new ArrayList<>();
            // Text export is offered only when the ASR text has non-blank content; audio sharing
            // is always in the submenu.
            if (!TextUtils.isEmpty(asrText) && asrText.trim().length() > 0) {
                subList.add(new PopupItem("id_share_asr_text", getString(R.string.export_asr_text)));
            }
            subList.add(new PopupItem("id_share_audio", getString(R.string.share_asr_audio)));

            dataList.add(
                    new PopupItem("id_share", getString(R.string.Dialog_NoteDetail_ShareTo))
                            .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_public_share, R.color.magic_color_secondary))
                            .setSubItems(subList));

            dataList.add(
                    new PopupItem("id_save_asr_audio", getString(R.string.save_asr_audio))
                            .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_public_save, R.color.magic_color_secondary)));

            if (moreInfo != null && !moreInfo.isShowMark()) {
                // When tags cannot be added right now the item is still listed but disabled, so
                // the menu keeps the same layout.
                if (moreInfo.isShowMarkClickable()) {
                    dataList.add(new PopupItem("id_audio_add_tag", getString(R.string.add_audio_tag))
                            .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_public_flag, R.color.magic_color_secondary)));
                } else {
                    dataList.add(new PopupItem("id_audio_add_tag", getString(R.string.add_audio_tag)).setEnabled(false)
                            .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_public_flag, R.color.magic_color_secondary)));
                }
            }

            if (showAsrEntrance()) {
                // 有asr转译内容
                boolean hasAsrContent = !TextUtils.isEmpty(asrText) && asrText.trim().length() > 0;

                // The same item id is used for both labels; the label says restart when
                // transcribed text already exists.
                dataList.add(new PopupItem("id_asr_record_to_text", hasAsrContent ? getString(R.string.restart_asr) : getString(R.string.asr_record_to_text))
                        .setLeftIcon(getDrawableWithTint(R.drawable.ic_voice_to_text_regular, R.color.magic_color_secondary)));
            }
            dataList.add(new PopupItem("id_mark_list", getString(R.string.mask_list))
                    .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_public_list, R.color.magic_color_secondary)));

            dataList.add(new PopupItem("id_voice_card_setting", getString(R.string.audio_settings))
                    .setLeftIcon(getDrawableWithTint(R.drawable.voice_card_settings, R.color.magic_color_secondary)));

            dataList.add(new PopupItem("id_audio_rename", getString(R.string.audio_perform_tool_bar_rename))
                    .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_public_rename, R.color.magic_color_secondary)));

            dataList.add(new PopupItem("id_audio_delete", getString(R.string.Delete_466))
                    .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_public_delete, R.color.magic_color_secondary)));
        }
        return dataList;
    }

    /**
     * 生成下拉list
     */
    public static List<PopupItem> createMoreListData(Context context, AsrMoreStatus status, String asrText) {
        if (context == null || status == null) {
            return null;
        }
        List<PopupItem> dataList = new ArrayList<>();
        int audioSource = status.getAudioSource();

        if (status.isSupportSys()) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icsvg_public_recorder);
            drawable.setTint(context.getColor(R.color.magic_color_secondary));
            dataList.add(
                    new PopupItem("id_audio_source", getString(R.string.audio_source_title))
                            .setLeftIcon(drawable)
                            .setSubItems(
                                    Arrays.asList(
                                            new PopupItem(
                                                    "id_audio_source_mic",
                                                    getString(R.string.audio_source_mic))
                                                    .setRightIcon(
                                                            audioSource == 1
                                                                    ? ContextCompat.getDrawable(
                                                                            context, R.drawable.hvc_radiobutton_tick_checked_bg)
                                                                    : null),
                                            new PopupItem(
                                                    "id_audio_source_sys",
                                                    getString(R.string.hvc_audio_source_sys))
                                                    .setRightIcon(
                                                            audioSource == 2
                                                                    ? ContextCompat.getDrawable(
                                                                            context, R.drawable.hvc_radiobutton_tick_checked_bg)
                                                                    : null),
                                            new PopupItem(
                                                    "id_audio_source_all",
                                                    getString(R.string.hvc_audio_source_all))
                                                    .setRightIcon(
                                                            audioSource == 3
                                                                    ? ContextCompat.getDrawable(
                                                                            context, R.drawable.hvc_radiobutton_tick_checked_bg)
                                                                    : null))));
        }

        if (status.isRecording()) {
            if (showAsrEntrance()) {
                dataList.add(new PopupItem("id_asr_record_to_text", getString(R.string.asr_record_to_text))
                        .setLeftIcon(getDrawableWithTint(
                                R.drawable.ic_voice_to_text_regular, R.color.magic_color_secondary)));

                // A single item toggles speakers: both its id and its label flip with
                // status.isShowSpeaker().
                dataList.add(new PopupItem(
                        status.isShowSpeaker() ? "id_asr_hide_speakers" : "id_asr_show_speakers",
                        status.isShowSpeaker()
                                ? getString(R.string.hvc_hide_speaker_info)
                                : getString(R.string.distinguish_speakers))
                        .setLeftIcon(getDrawableWithTint(
                                R.drawable.icsvg_public_contacts, R.color.magic_color_secondary)));
            }
        } else {
            dataList.add(new PopupItem("id_audio_rename", getString(R.string.audio_perform_tool_bar_rename))
                    .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_public_rename, R.color.magic_color_secondary)));

            List<PopupItem> subList = new ArrayList<>();
            if (!TextUtils.isEmpty(asrText) && asrText.trim().length() > 0) {
                subList.add(new PopupItem("id_share_asr_text", getString(R.string.export_asr_text)));
            }
            subList.add(new PopupItem("id_share_audio", getString(R.string.share_asr_audio)));
            dataList.add(
                    new PopupItem("id_share", getString(R.string.Dialog_NoteDetail_ShareTo))
                            .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_public_share, R.color.magic_color_secondary))
                            .setSubItems(subList));

            dataList.add(
                    new PopupItem("id_save_asr_audio", getString(R.string.save_asr_audio))
                            .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_public_save, R.color.magic_color_secondary)));

            dataList.add(new PopupItem("id_audio_delete", getString(R.string.Delete_466))
                    .setLeftIcon(getDrawableWithTint(R.drawable.icsvg_public_delete, R.color.magic_color_secondary)));
        }
        return dataList;
    }

    public static List<PopupItem> createVoiceCardAiShareListDataNew(Context context, int shareType) {
        if (context == null) {
            return null;
        }
        List<PopupItem> dataList = new ArrayList<>();
        dataList.add(new PopupItem("voice_card_ai_share_picture", getString(R.string.share_type_picture)));
        // Share type 4 offers only the picture format; every other type also offers the two
        // document formats.
        if (shareType != 4) {
            dataList.add(new PopupItem("voice_card_ai_share_doc", getString(R.string.share_type_document)));
            dataList.add(new PopupItem("voice_card_ai_share_hdoc", getString(R.string.honor_notepad_doc_format)));
        }
        return dataList;
    }

    /**
     * Five tabs in a fixed order. A tab is marked selected only when its key equals
     * selectedTabKey, so an unknown key leaves all five unselected.
     */
    public static List<RenderConfig.TabConfig> createRenderTabConfigs(String selectedTabKey) {
        List<RenderConfig.TabConfig> tabConfigs = new ArrayList<>();
        Context context = CommonUtils2.getAppContext(HnNotePadApplication.getInstance());
        RenderConfig.TabConfig asrTab = new RenderConfig.TabConfig(context.getString(R.string.tab_asr),
                RenderConfig.ETabKey.ASR.getValue(),
                TextUtils.equals(RenderConfig.ETabKey.ASR.getValue(), selectedTabKey));
        RenderConfig.TabConfig coherenceTab = new RenderConfig.TabConfig(
                context.getString(R.string.voice_card_text_coherence),
                RenderConfig.ETabKey.COHERENCE.getValue(),
                TextUtils.equals(RenderConfig.ETabKey.COHERENCE.getValue(), selectedTabKey));
        RenderConfig.TabConfig summaryTab = new RenderConfig.TabConfig(context.getString(R.string.hvc_ai_minutes),
                RenderConfig.ETabKey.SUMMARY.getValue(),
                TextUtils.equals(RenderConfig.ETabKey.SUMMARY.getValue(), selectedTabKey));
        RenderConfig.TabConfig overviewTab = new RenderConfig.TabConfig(context.getString(R.string.chapter_overview),
                RenderConfig.ETabKey.OVERVIEW.getValue(),
                TextUtils.equals(RenderConfig.ETabKey.OVERVIEW.getValue(), selectedTabKey));
        RenderConfig.TabConfig mindTab = new RenderConfig.TabConfig(context.getString(R.string.mind_mapping),
                RenderConfig.ETabKey.MIND.getValue(),
                TextUtils.equals(RenderConfig.ETabKey.MIND.getValue(), selectedTabKey));
        tabConfigs.add(asrTab);
        tabConfigs.add(coherenceTab);
        tabConfigs.add(summaryTab);
        tabConfigs.add(overviewTab);
        tabConfigs.add(mindTab);
        return tabConfigs;
    }

    /**
     * Returns null when the application instance is missing or the resource gives no drawable;
     * otherwise tints the returned drawable with the given color.
     */
    public static Drawable getDrawableWithTint(int drawableId, int colorId) {
        Context context = HnNotePadApplication.getInstance();
        if (context == null) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable != null) {
            drawable.setTint(context.getColor(colorId));
        }
        return drawable;
    }

    public static boolean showAsrEntrance() {
        return AsrFeatureChecker.isAsrSupported();
    }

    private static String getString(int id) {
        Context context = HnNotePadApplication.getInstance();
        // Returns "" before the application exists, so building menus does not fail on a missing
        // context.
        if (context == null) return "";
        return context.getString(id);
    }

    /**
     * True when the words' total length equals the text length. Each WordOffset is converted
     * through JSON into a WordOffsetResult to read its word, and items that fail to convert or
     * have no word are skipped. Example: text "hello" with words "he" and "llo" gives 5 == 5.
     */
    private static boolean checkIfOffsetEquals(SpeechRecognizerResult result) {
        if (result == null) {
            return false;
        }
        String text = result.getText();
        List<SpeechRecognizerResult.WordOffset> wordOffsetList = result.getWordOffset();
        if (text == null || wordOffsetList == null) {
            return false;
        }
        int offsetLen = 0;
        for (SpeechRecognizerResult.WordOffset item : wordOffsetList) {
            String jsonStr = JsonUtils2.toJson2(item);
            WordOffsetResult temp = JsonUtils2.fromJson2(jsonStr, WordOffsetResult.class);
            if (temp == null) {
                continue;
            }
            String word = temp.getWord();
            if (word == null) {
                continue;
            }
            offsetLen += word.length();
        }
        if (offsetLen == text.length()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the result unchanged when it is null or its word offsets already cover the text;
     * otherwise it rebuilds the offsets per character, which changes the passed result.
     */
    public static SpeechRecognizerResult correctionSpeechRecognizerResult(SpeechRecognizerResult result) {
        if (result == null) {
            return result;
        }
        if (checkIfOffsetEquals(result)) {
            return result;
        }
        return handleCorrectionResult(result);
    }

    /**
     * Replaces the word offsets with one per character. Example: duration 1000 and a 3-character
     * text give extra 333, so offsets start, start+333 and start+666, each 333 long, and the
     * remaining 1 ms is dropped. Empty text returns null, so correction then yields null instead
     * of the input.
     */
    private static SpeechRecognizerResult handleCorrectionResult(SpeechRecognizerResult result) {
        if (result == null) {
            return null;
        }
        String text = result.getText();
        long startOffset = result.getOffset();
        long duration = result.getDuration();
        if (text == null || text.length() == 0) {
            return null;
        }
        int len = text.length();
        int extra = (int) (duration / len);
        List<SpeechRecognizerResult.WordOffset> wordOffsetList = new ArrayList<>();
        for (int i = 0; i < len; ++i) {
            WordOffsetResult temp = new WordOffsetResult();
            temp.setWord(text.substring(i, i + 1));
            temp.setOffset((int) startOffset + i * extra);
            temp.setDuration(extra);
            // Each WordOffsetResult goes through JSON into SpeechRecognizerResult.WordOffset, the
            // element type the result's list holds.
            String jsonStr = JsonUtils2.toJson2(temp);
            SpeechRecognizerResult.WordOffset finalItem = JsonUtils2.fromJson2(jsonStr,
                    SpeechRecognizerResult.WordOffset.class);
            wordOffsetList.add(finalItem);
        }
        result.setWordOffset(wordOffsetList);
        return result;
    }

    public static VoiceStopSubRecord.VoiceTimeTag toTimeTag(VoiceMarkEntity entity) {
        if (entity == null) {
            return null;
        }
        // The absolute time is rounded to the nearest whole value, and the third tag field is
        // always null.
        return new VoiceStopSubRecord.VoiceTimeTag(
                entity.getDisplayName(), Math.round(entity.getAbsoluteTime()), null, entity.getCount());
    }

    /**
     * A null entry becomes a null tag in the list; no entries at all give null, not an empty list.
     */
    public static ArrayList<VoiceStopSubRecord.VoiceTimeTag> toTimeTagList(VoiceMarkEntity... entities) {
        if (entities == null || entities.length <= 0) {
            return null;
        }
        ArrayList<VoiceStopSubRecord.VoiceTimeTag> temp = new ArrayList<>();
        for (VoiceMarkEntity entity : entities) {
            temp.add(toTimeTag(entity));
        }
        return temp;
    }

    public static List<VoiceInfoEntity> toVoiceInfoEntityList(List<VoiceStopSubRecord> list) {
        if (list == null) {
            return null;
        }
        // Null records are dropped, and each remaining one keeps only path, display name and
        // duration.
        return list.stream()
                .filter(Objects::nonNull)
                .map(record -> new VoiceInfoEntity(record.getPath(), record.getDisplayName(), record.getDuration()))
                .collect(Collectors.toList());
    }

    public static List<VoiceMarkEntity> toVoiceMarkEntityList(List<RecordVoiceMarkEntity> list) {
        if (list == null) {
            return null;
        }
        return list.stream()
                .filter(Objects::nonNull)
                .map(entity -> {
                    VoiceMarkEntity markEntity = new VoiceMarkEntity();
                    markEntity.setCount(entity.getCount());
                    markEntity.setAbsoluteTime(entity.getAbsoluteTime());
                    markEntity.setDisplayName(entity.getDisplayName());
                    markEntity.setGroupIndex(entity.getGroupIndex());
                    // Every converted mark gets type 1, whatever the source entity held.
                    markEntity.setType(1);
                    return markEntity;
                })
                .collect(Collectors.toList());
    }

    /**
     * Writes the JSON into the note's directory under a name from
     * WaveRecorder.createScreenShotInfoName, creating missing parent directories with mkdirs. An
     * empty json is written; a null json, bad arguments, a directory failure, an empty name or a
     * write error return null.
     */
    public static File writeScreenshotInfoFile(Context context, String noteUuid, String clipPre, String json) {
        if (context == null || TextUtils.isEmpty(noteUuid)
                || TextUtils.isEmpty(clipPre) || json == null) {
            NotePadLog.error(TAG, "writeScreenshotInfoFile: invalid arguments");
            return null;
        }
        File rootDir = NotesUtils.getNotesSubDir(context, noteUuid);
        if (!rootDir.exists()) {
            if (!rootDir.mkdirs()) {
                NotePadLog.error(TAG, "writeScreenshotInfoFile: cannot create attach root dir");
                return null;
            }
        }
        String infoName = WaveRecorder.createScreenShotInfoName(clipPre);
        if (TextUtils.isEmpty(infoName)) {
            return null;
        }
        File file = new File(rootDir, infoName);
        try {
            FileUtils2.saveStringToFile(json, file.getCanonicalPath());
        } catch (IOException e) {
            NotePadLog.errorWithThrowable(TAG, "writeScreenshotInfoFile: write file error", e);
            return null;
        }
        return file;
    }

    /**
     * Converts each segment to whole-second start and end from absolute start and duration, each
     * truncated. Example: start 61500 and duration 2000 give 61 and 63.
     */
    public static List<VoiceSegStartEndTime> calculateVoiceSegStartEndTimeList(
            List<RecordSplitMergedFileInfo> recordSplitMergedFileInfos) {
        List<VoiceSegStartEndTime> voiceSegStartEndTimeList = new ArrayList<>();
        if (recordSplitMergedFileInfos == null || recordSplitMergedFileInfos.isEmpty()) {
            return voiceSegStartEndTimeList;
        }
        for (RecordSplitMergedFileInfo splitMergedFileInfo : recordSplitMergedFileInfos) {
            int startTime = (int) ((splitMergedFileInfo.getStartAbsoluteTime()) / 1000);
            int endTiem = (int) ((splitMergedFileInfo.getStartAbsoluteTime() + splitMergedFileInfo.getDuration()) / 1000);
            VoiceSegStartEndTime voiceSegStartEndTime = new VoiceSegStartEndTime();
            voiceSegStartEndTime.setStartTime(startTime);
            voiceSegStartEndTime.setEndTime(endTiem);
            voiceSegStartEndTimeList.add(voiceSegStartEndTime);
        }
        return voiceSegStartEndTimeList;
    }

    /**
     * Same conversion as calculateVoiceSegStartEndTimeList, with getMode as the start in ms and
     * getDuration as the length.
     */
    public static List<VoiceSegStartEndTime> generateOldSegStartEndTimeList(List<StopStepsData> stopStepsDatas) {
        List<VoiceSegStartEndTime> endTimes = new ArrayList<>();
        if (stopStepsDatas == null || stopStepsDatas.size() == 0) {
            return endTimes;
        }
        for (StopStepsData stopStepsData : stopStepsDatas) {
            VoiceSegStartEndTime voiceSegStartEndTime = new VoiceSegStartEndTime();
            voiceSegStartEndTime.setStartTime(stopStepsData.getMode() / 1000);
            voiceSegStartEndTime.setEndTime((stopStepsData.getMode() + stopStepsData.getDuration()) / 1000);
            endTimes.add(voiceSegStartEndTime);
        }
        return endTimes;
    }

    /**
     * 处理音频附件，将单个文件拆分为多个不超过指定大小的文件。
     *
     * @param context 应用上下文
     * @param noteUuId 笔记的 UUID
     * @param attachFiles 音频附件文件
     * @param consumer 处理完成回调
     */
    public static void processAudioAttach(Context context, final String noteUuId, List<EntityAttach> attachFiles,
            Consumer<List<EntityAttach>> consumer) {
        if (context == null || TextUtils.isEmpty(noteUuId) || CollectionUtils.isEmpty(attachFiles)) {
            if (consumer != null) {
                consumer.accept(null);
            }
            NotePadLog.error(TAG, "split params is null: " + noteUuId);
            return;
        }

        Consumer<List<EntityAttach>> resultConsumer = new Consumer<List<EntityAttach>>() {
            @Override
            public void accept(List<EntityAttach> entityAttaches) {
                if (consumer != null) {
                    consumer.accept(entityAttaches);
                }
            }
        };

        final List<EntityAttach> entityAttachList = new ArrayList<>();
        int sizePre = attachFiles.size();
        NotePadLog.info(TAG, "split size: " + sizePre);
        // A one-element array lets the anonymous split callbacks increment the shared count from
        // inside their bodies.
        final int[] sizeNow = {0};

        // files larger than the max size are split, the callback fires once all attaches are handled
        for (EntityAttach currentAttach : attachFiles) {
            // A null attach still counts as handled, so the final callback fires even when some
            // entries are null.
            if (currentAttach == null) {
                sizeNow[0]++;
                if (sizeNow[0] == sizePre) {
                    resultConsumer.accept(entityAttachList);
                }
                continue;
            }
            String tempExtension = FileMimeTypeUtil.getExtension(currentAttach.fileName);
            // The temp copy gets a random-prefixed name of the same type and extension, inside the
            // parent note's directory.
            String tempFileName = VoiceCardUtils.getFileNameByType(
                    NotesUtils.generateRandomKey(), System.currentTimeMillis(), tempExtension, currentAttach.attachType);
            File tempCopyFile = new File(NotesUtils.getNotesSubDir(context, currentAttach.parentUuid), tempFileName);
            FileUtils2.copyFileByUri(context, Uri.parse(currentAttach.contentUri), tempCopyFile);

            File currentFile = tempCopyFile;
            // A failed copy counts as handled and adds nothing, so that attach is left out of the
            // result.
            if (!FileUtils2.isValidFile(currentFile)) {
                NotePadLog.warn(TAG, "copy file failed");
                sizeNow[0]++;
                if (sizeNow[0] == sizePre) {
                    resultConsumer.accept(entityAttachList);
                }
                continue;
            }
            if (currentFile.length() <= 99614720L) { // less than max size, not split
                // The original attach is kept; the copy only served to measure the file and is
                // deleted a few lines below.
                entityAttachList.add(currentAttach);
                sizeNow[0]++;
                if (sizeNow[0] == sizePre) {
                    resultConsumer.accept(entityAttachList);
                }
                currentFile.delete();
                continue;
            }
            NotePadLog.warn(TAG, "exceed max single audio file size, start split");
            // The splitter is chosen from the attach's mime type; no splitter means the large
            // original is kept unsplit.
            AudioSplitter splitter = AudioCodecFactory.createEncoderForMime(currentAttach.mimetype);
            if (splitter == null) {
                NotePadLog.warn(TAG, "splitter is null, cannot import," + currentAttach.mimetype);
                entityAttachList.add(currentAttach);
                sizeNow[0]++;
                if (sizeNow[0] == sizePre) {
                    resultConsumer.accept(entityAttachList);
                }
                continue;
            }

            splitter.split(currentFile, 99614720, new AudioSplitter.SplitCallback() {
                @Override
                public String getSplitFilePath(int startTime, int duration) {
                    String tempFileName = VoiceCardUtils.getFileNameByType(
                            NotesUtils.generateRandomKey(), System.currentTimeMillis(), tempExtension,
                            currentAttach.attachType);
                    File tempCopyFile = new File(
                            NotesUtils.getNotesSubDir(context, currentAttach.parentUuid), tempFileName);
                    return FileUtils2.getFilePath(tempCopyFile);
                }

                @Override
                public void onSplitFileCreate(String newPath, int startTime, int duration) {
                    NotePadLog.info(TAG, "on split file create :" + startTime + " , " + duration);
                    // A part that cannot become an attach is dropped, and the remaining parts are
                    // still added.
                    EntityAttach tempAttach = createAttach(context, currentAttach, newPath);
                    if (tempAttach != null) {
                        entityAttachList.add(tempAttach);
                    }
                }

                @Override
                public void onSuccess() {
                    // Only the temp copy is removed after a successful split; the source attach's
                    // own file is not touched here.
                    tempCopyFile.delete(); // no need to save origin file
                    sizeNow[0]++;
                    NotePadLog.info(TAG, "split count: " + sizeNow[0]);
                    if (sizeNow[0] == sizePre) {
                        resultConsumer.accept(entityAttachList);
                    }
                }

                @Override
                public void noNeedSplit() {
                    // When the splitter reports that no split is needed, the original attach is
                    // kept.
                    entityAttachList.add(currentAttach);
                    NotePadLog.warn(TAG, "no need split: " + sizeNow[0]);
                    sizeNow[0]++;
                    if (sizeNow[0] == sizePre) {
                        resultConsumer.accept(entityAttachList);
                    }
                }

                @Override
                public void onError() {
                    // Parts already added by onSplitFileCreate stay in the list; the attach is
                    // then counted as handled.
                    NotePadLog.warn(TAG, "split onError: " + sizeNow[0]);
                    sizeNow[0]++;
                    if (sizeNow[0] == sizePre) {
                        resultConsumer.accept(entityAttachList);
                    }
                }
            });
        }
    }

    /**
     * Maps a position in merged playback (relative ms) to recording time (absolute ms). It finds
     * segment i with start_i <= t < start_{i+1} and returns t - rel_i + abs_i. Example: segments
     * (rel 0, abs 0) and (rel 5000, abs 8000) with t 6000 give 6000 - 5000 + 8000 = 9000. Times
     * past the last start, and times before the first start, use the last segment.
     */
    public static long calculateCurrentAbsoluteTime(List<RecordSplitMergedFileInfo> curAllSplitFileInfo,
            int curTime) {
        if (curAllSplitFileInfo == null || curAllSplitFileInfo.isEmpty() || curTime < 0) {
            return 0;
        }
        if (curAllSplitFileInfo.size() == 1) {
            RecordSplitMergedFileInfo curSplitMergedFileInfo = curAllSplitFileInfo.get(0);
            return curTime - curSplitMergedFileInfo.getStartRelativeTime()
                    + curSplitMergedFileInfo.getStartAbsoluteTime();
        }
        for (int i = 0; i < curAllSplitFileInfo.size() - 1; i++) {
            RecordSplitMergedFileInfo curSplitMergedFileInfo = curAllSplitFileInfo.get(i);
            RecordSplitMergedFileInfo nextSplitMergedFileInfo = curAllSplitFileInfo.get(i + 1);
            boolean isBetweenRelativeTime = curSplitMergedFileInfo.getStartRelativeTime() <= curTime
                    && nextSplitMergedFileInfo.getStartRelativeTime() > curTime;
            if (isBetweenRelativeTime) {
                return curTime - curSplitMergedFileInfo.getStartRelativeTime()
                        + curSplitMergedFileInfo.getStartAbsoluteTime();
            }
        }
        RecordSplitMergedFileInfo curSplitMergedFileInfo = curAllSplitFileInfo.get(curAllSplitFileInfo.size() - 1);
        return curTime - curSplitMergedFileInfo.getStartRelativeTime() + curSplitMergedFileInfo.getStartAbsoluteTime();
    }

    /**
     * Inverse of calculateCurrentAbsoluteTime. It finds the segment with abs <= t < abs + duration
     * and returns t - abs + rel. With the example above, t 9000 gives 6000. A time in a gap
     * between segments, or any missing data, returns 0.
     */
    public static long calculateCurrentRelativeTime(String voiceUuid, long currentTime,
            VoiceCardFileManager voiceCardFileManager) {
        long currentRelativeTime = 0;
        if (voiceUuid == null || voiceCardFileManager == null || currentTime < 0) {
            return 0;
        }

        Map<String, RecordVoiceCardEntity> voiceCardEntityMap = voiceCardFileManager.getVoiceMap();
        if (voiceCardEntityMap == null || voiceCardEntityMap.isEmpty()) {
            return 0;
        }
        RecordVoiceCardEntity curVoiceCardEntity = voiceCardEntityMap.get(voiceUuid);
        if (curVoiceCardEntity == null) {
            return 0;
        }
        List<RecordSplitMergedFileInfo> recordSplitMergedFileInfos = curVoiceCardEntity.getRecordSplitMergedFileInfoList();
        if (recordSplitMergedFileInfos == null || recordSplitMergedFileInfos.isEmpty()) {
            return 0;
        }
        for (RecordSplitMergedFileInfo curRecordSplitMergedFileInfo : recordSplitMergedFileInfos) {
            boolean isBetWeen = currentTime >= curRecordSplitMergedFileInfo.getStartAbsoluteTime()
                    && currentTime < curRecordSplitMergedFileInfo.getStartAbsoluteTime() + curRecordSplitMergedFileInfo.getDuration();
            if (isBetWeen) {
                currentRelativeTime = currentTime - curRecordSplitMergedFileInfo.getStartAbsoluteTime()
                        + curRecordSplitMergedFileInfo.getStartRelativeTime();
                break;
            }
        }
        return currentRelativeTime;
    }

    /**
     * True when any running meeting task for this note and voice has an AI task whose source is
     * "js_voice_card".
     */
    public static boolean isHasVoiceCardTaskRunning(String noteUuid, String voiceId) {
        Collection<MeetingTask> meetingSummaryTasks =
                MeetingSummaryManager.getInstance().findRunningTasks(noteUuid, voiceId);
        List<MeetingTask> curTaskList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(meetingSummaryTasks)) {
            curTaskList =
                    meetingSummaryTasks.stream()
                            .filter(Objects::nonNull)
                            .filter(task -> task.getAiTask() != null
                                    && "js_voice_card".equals(task.getAiTask().getSource()))
                            .collect(Collectors.toList());
        }
        return !CollectionUtils.isEmpty(curTaskList);
    }

    /**
     * 取消ai任务
     *
     * @param noteUuid 笔记uuid
     * @param tabKey tab
     * @param voiceUuid 录音uuid
     */
    public static void cancelVoiceAiGenerate(String noteUuid, String tabKey, String voiceUuid) {
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(tabKey) || TextUtils.isEmpty(voiceUuid)) {
            return;
        }
        if (RenderConfig.ETabKey.SUMMARY.getValue().equals(tabKey)) {
            WorkflowSummaryManager.getInstance().cancelTask(noteUuid, voiceUuid);
            MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskKey(noteUuid, voiceUuid));
        } else if (RenderConfig.ETabKey.OVERVIEW.getValue().equals(tabKey)) {
            MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskKey(noteUuid, voiceUuid));
        } else if (RenderConfig.ETabKey.MIND.getValue().equals(tabKey)) {
            MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskKey(noteUuid, voiceUuid));
        } else if (RenderConfig.ETabKey.COHERENCE.getValue().equals(tabKey)) {
            MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskKey(noteUuid, voiceUuid));
        }
    }

    /**
     * Maps a tab key to the attach type used for its saved result; 0 for an unknown key, which the
     * update below treats as nothing to do.
     */
    private static int getAttachTypeFromtabkey(String tabKey) {
        int attachType = 0;
        if (TextUtils.equals(RenderConfig.ETabKey.SUMMARY.getValue(), tabKey)) {
            attachType = 30;
        } else if (TextUtils.equals(RenderConfig.ETabKey.COHERENCE.getValue(), tabKey)) {
            attachType = 31;
        } else if (TextUtils.equals(RenderConfig.ETabKey.MIND.getValue(), tabKey)) {
            attachType = 32;
        } else if (TextUtils.equals(RenderConfig.ETabKey.OVERVIEW.getValue(), tabKey)) {
            attachType = 29;
        }
        return attachType;
    }

    private static void reportInformationPraise(
            String noteId, String tabKey, int likeStatus, String templateId, EntityChatHistory entityChatHistory, String characterId) {
    }

    /**
     * Runs under the TAB lock. It reads the existing tab attach and merges: a non-empty new like
     * state, feedback or first-show flag replaces the stored one, and an empty one keeps it. The
     * template id is always kept. The merged row is written back through insertAll. Nothing
     * happens when no row exists.
     */
    public static void updateVoiceCardAttachDetailsInDB(String tabKey, String noteUuid, String voiceUuid,
                                                        String likeStatus, String feedback, String isFirstShow) {
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.error(TAG, "updateAttachDetailsInDB: noteUuid or voiceUuid is empty, cannot update.");
            return;
        }
        int attachType = getAttachTypeFromtabkey(tabKey);
        NotePadLog.info(TAG, "updateAttachDetailsInDB: noteUuid=" + noteUuid
                + ", voiceUuid=" + voiceUuid
                + ", attachType=" + attachType
                + ", newLikeStatus=" + likeStatus + ", newFeedBack=" + feedback);
        if (attachType == 0) {
            return;
        }
        String lockKey = assembleVoiceUuidLockKey(noteUuid, voiceUuid, LOCK_SUFFIX_TAB);
        executeWithLock(lockKey, () -> {
            String finalFeedBack = feedback;
            String finalIsFirstShow = isFirstShow;
            EntityAttach existingEntityAttach = AppDatabase.getDatabase().attachDao().getVoiceTabAttach(
                    noteUuid, voiceUuid, attachType);
            if (existingEntityAttach == null) {
                NotePadLog.warn(TAG, "updateAttachDetailsInDB: No existing EntityAttach found for noteUuid="
                        + noteUuid + ", voiceUuid=" + voiceUuid + ", attachType=" + attachType
                        + ". No update performed.");
                return;
            }
            String currentAttachDetails = existingEntityAttach.attachDetails;
            String oldTemplateId = getTemplateIdFromSummaryTabDetail(currentAttachDetails);
            String oldLikeStatusExtracted = getLikeStateFromAiTabDetail(currentAttachDetails);
            String oldFeedBackExtracted = getFeedbackContentFromAiTabDetail(currentAttachDetails);
            String oldIsFirstShow = getIsFirstTimeShowFromAiTabDetail(currentAttachDetails);
            // Example: stored likeState "1" and feedback "x", with new like "" and feedback "y",
            // give likeState "1" and feedback "y".
            String finalLikeStatus = oldLikeStatusExtracted;
            if (!TextUtils.isEmpty(likeStatus)) {
                finalLikeStatus = likeStatus;
            }
            if (TextUtils.isEmpty(finalFeedBack)) {
                finalFeedBack = oldFeedBackExtracted;
            }
            if (TextUtils.isEmpty(finalIsFirstShow)) {
                finalIsFirstShow = oldIsFirstShow;
            }
            existingEntityAttach.attachDetails = createNewSummaryTabDetail(
                    oldTemplateId,
                    finalLikeStatus,
                    finalFeedBack,
                    finalIsFirstShow
            );
            // A report is sent only when a new like state was given; "1" reports a like and any
            // other value reports a dislike.
            if (!TextUtils.isEmpty(likeStatus)) {
                if ("1".equals(likeStatus)) {
                    reportLikeStatus(tabKey, oldTemplateId);
                } else {
                    reportAiContentDislikeStatus(tabKey, oldTemplateId);
                }
            }
            AppDatabase.getDatabase().attachDao().insertAll(Collections.singletonList(existingEntityAttach));
            NotePadLog.info(TAG, "updateAttachDetailsInDB: Successfully updated attachDetails for noteUuid=" + noteUuid
                    + ", voiceUuid=" + voiceUuid
                    + ", attachType=" + attachType
                    + ", finalLikeStatus=" + finalLikeStatus + ", finalFeedBack=" + finalFeedBack
                    + ", finalIsFirstTimeShow" + finalIsFirstShow);
        });
    }

    /**
     * For the summary tab, writes isFirstShow "false" through updateVoiceCardAttachDetailsInDB
     * when the card's summary detail has no isFirstShow value, and sends a report.
     */
    public static void updateVoiceCardAttachIsFirstShow(String tabKey, RecordVoiceCardEntity voiceCard,
                                                        String noteUuid) {
        if (TextUtils.isEmpty(tabKey) || voiceCard == null || TextUtils.isEmpty(noteUuid)) {
            NotePadLog.error(TAG, "params is null");
            return;
        }
        if (TextUtils.equals(tabKey, RenderConfig.ETabKey.SUMMARY.getValue()) && voiceCard.getSummaryAttach() != null) {
            String isFirstShow = getIsFirstTimeShowFromAiTabDetail(voiceCard.getSummaryAttach().attachDetails);
            if (TextUtils.isEmpty(isFirstShow)) {
                updateVoiceCardAttachDetailsInDB(tabKey, voiceCard.getNoteUuid(), noteUuid, "", "", "false");
                NotePadReporter.reportClickStylusPurchaseLink();
            }
        }
    }

    /**
     * 上报状态点赞
     *
     * @param tab tab
     * @param templateId 模板id
     */
    public static void reportLikeStatus(String tab, String templateId) { // NOSONAR
        if (TextUtils.equals(RenderConfig.ETabKey.SUMMARY.getValue(), tab)) {
            NotePadReporter.reportAiContentLike(0, templateId);
        } else if (TextUtils.equals(RenderConfig.ETabKey.OVERVIEW.getValue(), tab)) {
            NotePadReporter.reportAiContentLike(1, templateId);
        } else if (TextUtils.equals(RenderConfig.ETabKey.COHERENCE.getValue(), tab)) {
            NotePadReporter.reportAiContentLike(2, templateId);
        } else if (TextUtils.equals(RenderConfig.ETabKey.MIND.getValue(), tab)) {
            NotePadReporter.reportAiContentLike(3, templateId);
        }
    }

    /**
     * audioSource is written only when it is zero or more, so passing a negative value leaves the
     * key out of the JSON.
     */
    public static String createNewWaveEntityAttachDetail(
            String voiceCardName,
            int voiceCardNameIndex,
            int audioSource,
            String cardNameType) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("voiceCardName", voiceCardName);
        jsonObject.addProperty("voiceCardNameIndex", voiceCardNameIndex);
        if (audioSource >= 0) {
            jsonObject.addProperty("audioSource", audioSource);
        }
        jsonObject.addProperty("cardNameType", cardNameType);
        return JsonUtils2.toJson2(jsonObject);
    }

    /**
     * Returns "" for empty or unparsable details, otherwise the voiceCardName string.
     */
    public static String getVoiceCardName(String attachDetail) {
        if (TextUtils.isEmpty(attachDetail)) {
            return "";
        }
        JsonObject jsonObject = JsonUtils2.parseJsonObject(attachDetail);
        if (jsonObject == null) {
            return "";
        }
        return JsonUtils2.getString(jsonObject, "voiceCardName");
    }

    public static String getVoiceCardNameType(EntityAttach entity) {
        if (entity == null) {
            return "";
        }
        JsonObject jsonObject = JsonUtils2.parseJsonObject(entity.attachDetails);
        return JsonUtils2.getString(jsonObject, "cardNameType");
    }

    /**
     * Copies name, index, cut count and name type from the detail JSON; a missing index or cut
     * count becomes 0, and unparsable details leave the entity unchanged.
     */
    public static void setVoiceCardNameInfo(RecordVoiceCardEntity voiceCardEntity, String detail) {
        if (voiceCardEntity == null) {
            return;
        }
        JsonObject jsonObject = JsonUtils2.parseJsonObject(detail);
        if (jsonObject == null) {
            return;
        }

        voiceCardEntity.setVoiceCardName(JsonUtils2.getString(jsonObject, "voiceCardName"));
        voiceCardEntity.setVoiceCardNameIndex(JsonUtils2.getInt(jsonObject, "voiceCardNameIndex", 0));
        voiceCardEntity.setVoiceCardCutCount(JsonUtils2.getInt(jsonObject, "voiceCardCutCount", 0));
        voiceCardEntity.setCardNameType(JsonUtils2.getString(jsonObject, "cardNameType"));
    }

    /**
     * Keeps every other key of the old detail, or starts from an empty object when it does not
     * parse, and always marks cardNameType as "edit".
     */
    public static String updateWaveEntityAttachDetail(String oldAttachDetail, String cardName, int cardIndex) {
        JsonObject jsonObject = JsonUtils2.parseJsonObject(oldAttachDetail);
        if (jsonObject == null) {
            jsonObject = new JsonObject();
        }
        jsonObject.addProperty("voiceCardName", cardName);
        jsonObject.addProperty("voiceCardNameIndex", cardIndex);
        jsonObject.addProperty("cardNameType", "edit");
        return JsonUtils2.toJson2(jsonObject);
    }

    /**
     * Drops sentences whose second falls inside a deleted segment and moves later sentences back
     * by that segment's length. deleteRecords is sorted in place by relative start. Example:
     * sentences at 3, 12 and 20 s with a deletion starting at 10000 ms for 5000 ms give the window
     * [10, 15), so 12 is removed and 20 becomes 15. Returns null for null input, unparsable JSON
     * or no sentences.
     */
    public static String updateJsonStrContentByOriginalAndDeleteAudioList(String asrMapJson,
            List<VoiceStopSubRecord> deleteRecords) {
        if (asrMapJson == null || deleteRecords == null) {
            return null;
        }
        RecordJsAsrMapData asrMapData = JsonUtils2.fromJson2(asrMapJson, RecordJsAsrMapData.class);
        if (asrMapData == null) {
            return null;
        }
        ArrayList<RecordJsAsrContent> contents = asrMapData.getList();
        if (contents == null || contents.isEmpty()) {
            return null;
        }
        deleteRecords.sort(new Comparator<VoiceStopSubRecord>() {
            @Override
            public int compare(VoiceStopSubRecord first, VoiceStopSubRecord other) {
                return Integer.compare(first.getStartRelativeTime(), other.getStartRelativeTime());
            }
        });
        // drop sentences inside each deleted segment and shift later sentences back by its duration
        List<RecordJsAsrContent> removedContents = new ArrayList<>();
        // Windows are applied from last to first, so each window is tested in original time:
        // shifts from later windows only move sentences that lie after any earlier window.
        for (int i = deleteRecords.size() - 1; i >= 0; i--) {
            VoiceStopSubRecord record = deleteRecords.get(i);
            // Start and duration are each truncated to whole seconds, so a start of 10500 ms
            // becomes 10.
            int startSecond = record.getStartRelativeTime() / MILLS_TO_SECOND;
            int durationSecond = record.getDuration() / MILLS_TO_SECOND;
            int endSecond = startSecond + durationSecond;
            for (RecordJsAsrContent content : contents) {
                if (content.getSecond() >= startSecond && content.getSecond() < endSecond) {
                    removedContents.add(content);
                }
                if (content.getSecond() >= endSecond) {
                    content.setSecond((int) content.getSecond() - durationSecond);
                }
            }
        }
        if (!removedContents.isEmpty()) {
            contents.removeAll(removedContents);
        }
        asrMapData.setList(contents);
        return JsonUtils2.toJson2(asrMapData);
    }

    public static String getDefaultVoiceCardName() {
        Context context = CommonUtils2.getAppContext(HnNotePadApplication.getInstance());
        return context.getString(R.string.audio_perform_record_title);
    }

    public static String getDefaultAudioName(int index) {
        // The index is padded to three digits: 7 gives the title followed by "007", and 1234
        // prints in full.
        NumberFormat numberFormat = new DecimalFormat("000");
        return CommonUtils2.getAppContext(HnNotePadApplication.getInstance()).getString(R.string.audio_perform_record_title) + numberFormat.format(index);
    }

    public static String getDefaultVoiceCardName(int index) {
        // The index is passed as a format argument of the hvc_default_voice_card_name string.
        return CommonUtils2.getAppContext(HnNotePadApplication.getInstance()).getString(R.string.hvc_default_voice_card_name, index);
    }

    public static void updateAllRecordAttachCardName(List<EntityAttach> recordAttachList,
            String value, boolean isSavaToDB, Consumer<Boolean> successConsumer, boolean isEdit) {
        // Sets the voiceCardName key on every attach; isEdit decides whether cardNameType becomes
        // edit or auto.
        updateAllRecordAttachDetail(recordAttachList, "voiceCardName", value, isSavaToDB, successConsumer, isEdit);
    }

    public static void updateAllRecordAttachCardName(List<EntityAttach> recordAttachList,
                                                     String value, boolean isSavaToDB) {
        updateAllRecordAttachCardName(recordAttachList, value, isSavaToDB, null, false);
    }

    public static void updateAllRecordAttachCutCount(List<EntityAttach> recordAttachList,
                                                     int cutCount, boolean isSavaToDB) {
        // Cut-count updates always pass isEdit false, so they also set cardNameType to auto.
        updateAllRecordAttachDetail(recordAttachList, "voiceCardCutCount", cutCount, isSavaToDB, null, false);
    }

    /**
     * Sets the key in each attach's details in memory first, then, when isSavaToDB is true, saves
     * all rows on VoiceThreadManager and marks the first attach's note modified. successConsumer
     * runs only after that save, so with isSavaToDB false it is never called.
     */
    private static <T> void updateAllRecordAttachDetail(List<EntityAttach> recordAttachList,
            String key, T value, boolean isSavaToDB, Consumer<Boolean> successConsumer, boolean isEdit) {
        NotePadLog.error(TAG, "updateAllRecordAttachDetail called:" + key + "," + isSavaToDB);
        if (CollectionUtils.isEmpty(recordAttachList) || value == null) {
            NotePadLog.error(TAG, "updateAllRecordAttachDetail recordAttachList is null or value is null");
            return;
        }
        for (int i = 0; i < recordAttachList.size(); i++) {
            EntityAttach entityAttach = recordAttachList.get(i);
            if (entityAttach == null) {
                continue;
            }
            entityAttach.attachDetails = updateRecordAttachVoiceCardName(
                    entityAttach.attachDetails, key, value, isEdit);
        }
        if (!isSavaToDB) {
            return;
        }
        VoiceThreadManager.getInstance().execute(() -> {
            int ret = AppDatabase.getDatabase().attachDao().updateMoreAttaches(recordAttachList);
            NotePadLog.info(TAG, "updateAllRecordAttachVoiceCardName ret: " + ret);
            // Only the first attach's parent note gets the modified time and dirty flag.
            if (recordAttachList.get(0) != null && !TextUtils.isEmpty(recordAttachList.get(0).parentUuid)) {
                AppDatabase.getDatabase().noteDao().updateModifiedTimeAndDirty(
                        recordAttachList.get(0).parentUuid, System.currentTimeMillis());
            }
            if (successConsumer != null) {
                successConsumer.accept(true);
            }
        });
    }

    /**
     * Writes one typed value under key and also rewrites cardNameType to edit or auto on every
     * call. Details that do not parse start as an empty object, so their old keys are lost.
     */
    private static <T> String updateRecordAttachVoiceCardName(String oldAttachDetail,
            String key, T value, boolean isEdit) {
        if (TextUtils.isEmpty(oldAttachDetail) && value == null) {
            return "";
        }
        JsonObject jsonObject = JsonUtils2.parseJsonObject(oldAttachDetail);
        if (jsonObject == null) {
            jsonObject = new JsonObject();
        }
        // 根据值的类型选择合适的addProperty方法
        if (value instanceof String) {
            jsonObject.addProperty(key, (String) value);
        } else if (value instanceof Number) {
            jsonObject.addProperty(key, (Number) value);
        } else if (value instanceof Character) {
            jsonObject.addProperty(key, (Character) value);
        } else {
            // 对于其它类型，可以转换为字符串
            jsonObject.addProperty(key, value.toString());
        }
        jsonObject.addProperty("cardNameType", isEdit ? "edit" : "auto");
        return JsonUtils2.toJson2(jsonObject);
    }

    /**
     * Builds and shows the dialog on the main thread. The positive button starts disabled and is
     * stored in mPositiveButton, so chip clicks can enable it once something is selected. Only one
     * reference is kept, so the most recently shown dialog is the one chips act on.
     */
    public static void showFeedbackDialog(Context context,
            FeedbackCallback callback) {
        NotePadLog.info(TAG, "onClickTapItem");
        mHandler.post(() -> {
            AlertDialog negativeFeedbackDialog =
                    createFeedbackDialog(context, callback);
            if (negativeFeedbackDialog != null) {
                negativeFeedbackDialog.show();
            }
            if (negativeFeedbackDialog != null) {
                mPositiveButton = negativeFeedbackDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                if (mPositiveButton != null) {
                    // Submit starts disabled because no chip is selected when the dialog opens.
                    controlTagDialogButton(false);
                    negativeFeedbackDialog
                            .getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(
                                    context.getColorStateList(
                                            R.color.ai_sumy_selector_button_text));
                    mPositiveButton.setBackgroundResource(
                            R.drawable.ai_sumy_hwbutton_default_magic_no_disable);
                }
                if (negativeFeedbackDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                    negativeFeedbackDialog
                            .getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(
                                    context.getColor(
                                            R.color.pelrivex_active_color));
                }
            }
        });
    }

    /**
     * Does nothing before any dialog has stored its positive button.
     */
    private static void controlTagDialogButton(boolean enable) {
        if (mPositiveButton == null) {
            return;
        }
        mPositiveButton.setEnabled(enable);
    }

    /**
     * Positive button of the most recently shown feedback dialog, shared static state read by the
     * chip listeners.
     */
    private static View mPositiveButton;

    /**
     * Selected chips get a list-card background, with the variant chosen by isYoyo; unselected
     * chips get the default background. The change is posted to the main thread.
     */
    private static void changeChipButtonColor(HwButton chip, boolean isClickedButton,
            boolean isYoyo, Context context) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(
                () -> {
                    if (context == null) return;
                    int resId;
                    if (isClickedButton) {
                        resId = isYoyo
                                ? R.drawable.hwbutton_listcard
                                : R.drawable.hwbutton_listcard_ai;
                    } else {
                        resId = R.drawable.hwbutton_default_magic;
                    }
                    chip.setBackground(context.getResources().getDrawable(resId));
                });
    }

    /**
     * Toggles the chip's text in the shared selection set, recolors the chip and enables submit
     * only while the set is non-empty. Chips are identified by their text, so two chips with equal
     * text share one entry.
     */
    private static void addClickListenerOfChip(
            HwButton chip, HashSet<String> feedbackSelected, Context context) {
        chip.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof HwButton) {
                            HwButton chipBtn = (HwButton) v;
                            CharSequence btnText = chipBtn.getText();
                            if (btnText != null) {
                                if (feedbackSelected.contains(btnText.toString())) {
                                    feedbackSelected.remove(btnText.toString());
                                    changeChipButtonColor(chipBtn, false, true, context);
                                } else {
                                    feedbackSelected.add(btnText.toString());
                                    changeChipButtonColor(chipBtn, true, true, context);
                                }
                                controlTagDialogButton(!feedbackSelected.isEmpty());
                            }
                        }
                    }
                });
    }

    /**
     * Receives the dialog outcome: a cancel, or a submit with the selected texts joined as
     * described in createFeedbackDialog, or "NA".
     */
    public interface FeedbackCallback {
        void onFeedbackCanceled();

        void onFeedbackSubmitted(String feedbackText);
    }

    /**
     * The anchor is removed from any current parent first, because adding a view that already has
     * a parent throws IllegalStateException.
     */
    public static void addAnchorView(ViewGroup viewGroup, View anchorView) {
        if (viewGroup == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) anchorView.getParent();
        if (parent != null) {
            parent.removeView(anchorView);
        }
        viewGroup.addView(anchorView);
    }

    /**
     * Removes the view only while it is attached to a window; a detached view keeps its parent.
     */
    public static void removeAnchorView(View anchorView) {
        boolean isAttached = anchorView.isAttachedToWindow();
        if (isAttached) {
            final ViewParent parent = anchorView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(anchorView);
            }
        }
    }

    /**
     * 创建一个用于锚定弹出框的View
     */
    public static View createAnchorView(PopLocation curLocation, Context context) {
        if (context == null) {
            return null;
        }
        View anchorView = new View(context);
        int anchorWidth = CommonUtils2.dpToPx(context, curLocation.getWidth());
        int anchorHeight = CommonUtils2.dpToPx(context, curLocation.getHeight());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(anchorWidth, anchorHeight);
        // 设置 正常坐标系的left和top
        params.topMargin = CommonUtils2.dpToPx(context, curLocation.getTop());
        params.leftMargin = CommonUtils2.dpToPx(context, curLocation.getLeft());
        anchorView.setLayoutParams(params);
        return anchorView;
    }

    /**
     * While a recording is active, requests the current ASR map from the web bridge and passes its
     * sentences with the voice uuid to the recorder manager in the callback. Every failure is only
     * logged.
     */
    public static void handleAsrWhenActivityPause(JsVoiceWebBridge jsVoiceWebBridge,
            VoiceCardRecorderManager voiceCardRecorderManager) {
        if (jsVoiceWebBridge == null || voiceCardRecorderManager == null) {
            NotePadLog.error(TAG, "handleAsrWhenActivityPause error, object is null");
            return;
        }
        if (!voiceCardRecorderManager.isRecording()) {
            NotePadLog.error(TAG, "handleAsrWhenActivityPause error, do not recoding");
            return;
        }
        String voiceUuid = voiceCardRecorderManager.getCurrentRecordUuid();
        if (TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.error(TAG, "handleAsrWhenActivityPause error, voiceUuid is null or voiceUuid is empty");
            return;
        }
        jsVoiceWebBridge.getAsrMap(voiceUuid, (result) -> {
            if (result == null) {
                NotePadLog.error(TAG, "handleAsrWhenActivityPause error, value is null");
                return;
            }
            RecordJsAsrMapData asrMapData = JsonUtils2.fromJson2(result, RecordJsAsrMapData.class);
            if (asrMapData == null) {
                NotePadLog.error(TAG, "handleAsrWhenActivityPause error, asrMapData is null");
                return;
            }
            ArrayList<RecordJsAsrContent> recordJsAsrContentList = asrMapData.getList();
            if (recordJsAsrContentList == null) {
                NotePadLog.error(TAG, "handleAsrWhenActivityPause error, RecordJsAsrContent is null");
                return;
            }
            voiceCardRecorderManager.setAsrContentsAndStartRunnable(recordJsAsrContentList, voiceUuid);
        });
    }

    /**
     * "Sys" and "Mic&Sys" get their own labels; "Mic" and any other id get the microphone label,
     * and a null id returns null.
     */
    public static String getAudioMethodDisplayName(String audioMethodId) {
        Context context = CommonUtils2.getAppContext(HnNotePadApplication.getInstance());
        if (context == null || audioMethodId == null) {
            return null;
        }
        String audioMethodName = context.getResources().getString(R.string.audio_source_mic);
        switch (audioMethodId) {
            case "Sys":
                audioMethodName = context.getResources().getString(R.string.audio_source_sys);
                break;
            case "Mic&Sys":
                audioMethodName = context.getResources().getString(R.string.audio_source_all);
                break;
            default:
                break;
        }
        return audioMethodName;
    }

    /**
     * 2 gives "Sys", 3 gives "Mic&Sys", and 1 or any other value gives "Mic", matching the strings
     * pickAudioSource reads.
     */
    public static String getAudioMethodId(int audioSource) {
        String audioMethodId = "Mic";
        switch (audioSource) {
            case 2:
                audioMethodId = "Sys";
                break;
            case 3:
                audioMethodId = "Mic&Sys";
                break;
            default:
                break;
        }
        return audioMethodId;
    }

    /**
     * Modes 1 and 2 have their own descriptions; any other value, including 3, gets the
     * all-sources text.
     */
    public static String getAudioSourceDiscreption(int audioMode) {
        if (audioMode == 1) {
            return HnNotePadApplication.getInstance().getResources().getString(R.string.audio_asr_working);
        }
        if (audioMode == 2) {
            return HnNotePadApplication.getInstance().getResources().getString(R.string.memo_record_method_sys);
        }
        return HnNotePadApplication.getInstance().getResources().getString(R.string.memo_record_method_all);
    }

    /**
     * Keeps sentences in order until the total content length passes the maximum. The sentence
     * that crosses the limit is kept, so the result can exceed it. Example: lengths 40, 40, 40
     * with max 70 keep the first two, 80 characters. Returns the same object when nothing was
     * removed; otherwise returns a new map with the same version.
     */
    public static RecordJsAsrMapData cutAsrMapData(RecordJsAsrMapData mapData, int asrDataMaxLength) {
        if (mapData == null || CollectionUtils.isEmpty(mapData.getList())) {
            return mapData;
        }
        int curLength = 0;
        ArrayList<RecordJsAsrContent> recordJsAsrContents = mapData.getList();
        ArrayList<RecordJsAsrContent> newRecordJsAsrContents = new ArrayList<>();
        for (int i = 0; i < recordJsAsrContents.size(); i++) {
            RecordJsAsrContent content = recordJsAsrContents.get(i);
            // Null sentences are skipped, which also makes the sizes differ below, so a list
            // containing nulls yields a new map without them even when no text was cut.
            if (content == null) {
                continue;
            }
            newRecordJsAsrContents.add(content);
            curLength += TextUtils.length(content.getContent());
            if (curLength > asrDataMaxLength) {
                break;
            }
        }

        if (recordJsAsrContents.size() == newRecordJsAsrContents.size()) {
            return mapData;
        }
        RecordJsAsrMapData newMapData = new RecordJsAsrMapData();
        newMapData.setVersion(mapData.getVersion());
        newMapData.setList(newRecordJsAsrContents);
        return newMapData;
    }

    /**
     * 上报点踩
     *
     * @param tab tab
     * @param templateId 模板id
     */
    public static void reportAiContentDislikeStatus(String tab, String templateId) {
        if (TextUtils.equals(RenderConfig.ETabKey.SUMMARY.getValue(), tab)) {
            NotePadReporter.reportAiContentDislike(0, templateId);
        } else if (TextUtils.equals(RenderConfig.ETabKey.OVERVIEW.getValue(), tab)) {
            NotePadReporter.reportAiContentDislike(1, templateId);
        } else if (TextUtils.equals(RenderConfig.ETabKey.COHERENCE.getValue(), tab)) {
            NotePadReporter.reportAiContentDislike(2, templateId);
        } else if (TextUtils.equals(RenderConfig.ETabKey.MIND.getValue(), tab)) {
            NotePadReporter.reportAiContentDislike(3, templateId);
        }
    }
}
