package com.hihonor.pelrivex.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.ValueCallback;

import app.asr.agent.AsrAgent;
import app.asr.agent.ComeType;
import app.asr.agent.TtsAgent;
import app.asr.agent.TtsResultListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.aigc.entity.AiBlockData;
import com.hihonor.pelrivex.aigc.listener.SaveSummaryListener;
import com.hihonor.pelrivex.asr.entity.AsrDataBean;
import com.hihonor.pelrivex.asr.entity.HnAsrRequest;
import com.hihonor.pelrivex.asr.entity.HnTtsRequest;
import com.hihonor.pelrivex.asr.entity.JsAsrItem;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.ScreenShotEntity;
import com.hihonor.pelrivex.asr.entity.ShowRequestParams;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.SpeechRecognizerResultWrapper;
import com.hihonor.pelrivex.asr.entity.TransDataBean;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.export.entity.Content;
import com.hihonor.notes.globalcollect.struct.MaterialWithRel;
import com.hihonor.pelrivex.export.entity.SharedMaterials;
import com.hihonor.pelrivex.manager.callback.AsrStateChangeListener;
import com.hihonor.pelrivex.manager.callback.AsrTranslateTtsListener;
import com.hihonor.pelrivex.manager.callback.CommonMarkdownParserCallback;
import com.hihonor.pelrivex.manager.callback.EventListener;
import com.hihonor.pelrivex.manager.callback.SimpleAsrStateChangeListener;
import com.hihonor.pelrivex.manager.callback.VoiceLayoutCallback;
import com.hihonor.pelrivex.manager.callback.VoiceMarkChangeListener;
import com.hihonor.pelrivex.manager.callback.VoiceMarkChangeObservable;
import com.hihonor.pelrivex.manager.entity.AsrPageInfo;
import com.hihonor.pelrivex.manager.entity.AsrRetTimeObject;
import com.hihonor.pelrivex.manager.entity.TipsItem;
import com.hihonor.pelrivex.manager.layout.IVoiceLayout;
import com.hihonor.pelrivex.manager.storage.IVoiceDataStorage;
import com.hihonor.pelrivex.manager.storage.VoiceDataFileStorage;
import com.hihonor.pelrivex.torvenix.entity.RequestInfo;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.FileUtils2;
import app.pelrivex.util.PackageUtils;
import app.pelrivex.util.StringUtils2;
import app.pelrivex.util.UriProvider;

import com.hihonor.baselib.utils.EncryptUtil;

import app.datasource.FileDataSource;

import export.ExportContents;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import speech.listener.EmptyAsrListener;

import app.qualanex.VoiceLogger;

import app.torvenix.OfflineRecognizerManager;

import org.json.JSONException;
import org.json.JSONObject;

import audio.playback.AudioPlayer;
import audio.playback.AudioPlayerController;

import app.voice.recognize.RecognizeError;
import app.voice.recognize.RecognizeEvent;

import aigc.summary.AiSummaryManager;

import app.threading.MainHandler;

import app.voice.util.AsrCache;
import app.voice.util.CommonUtils2;
import app.voice.util.JsonUtils2;
import app.voice.util.SaveAsrBeanUtils;
import app.voice.util.ThreadPoolManager;
import app.voice.util.TimeRecord;

/*
 * 语音识别管理类,提供录音的功能
 *
 */
public class VoiceManager {

    /**
     * Bits per sample; with AUDIO_SAMPLE_RATE and AUDIO_CHANNEL it gives the fallback TTS byte
     * rate for second-side results in dealTtsResult.
     */
    private static final int AUDIO_BIT_RATE = 16;

    /**
     * Mono channel count used in the same fallback byte-rate product.
     */
    private static final int AUDIO_CHANNEL = 1;

    private static final int AUDIO_CHANNEL_DOUBLE = 2;

    /**
     * Sample rate in Hz for the second-side fallback byte rate: 24000 samples per second times 2
     * bytes times 1 channel is 48000 bytes per second.
     */
    private static final int AUDIO_SAMPLE_RATE = 24000;

    /**
     * Fallback bytes-per-second for first-side TTS results when the engine reports no rate; it
     * equals the second-side product, so both sides divide by 48000.
     */
    private static final int DEFAULT_BYTES_SECOND = 48000;

    private static final int MILLS_PER_SECOND = 1000;

    /**
     * Class name of the proxy activity; startNoteEditorActivity checks whether it resolves and, if
     * so, launches it with the real editor intent wrapped in EXTRA_ORIGIN_INTENT.
     */
    private static final String FOLD_PROXY_ACTIVITY = "com.hihonor.notes.foldproxy.FoldProxyActivity";

    /**
     * Permission checked by hasFoldProxyPermission; without it the editor intent is launched
     * directly and the proxy is never tried.
     */
    private static final String PERMISSION_NOTE_FOLD_PROXY = "com.hihonor.notepad.provider.readPermission";

    /**
     * Extra key under which the proxy activity receives the editor intent it should forward.
     */
    private static final String EXTRA_ORIGIN_INTENT = "extra_origin_intent";

    private static final String TAG = "VoiceManager";

    /**
     * Compared with the end of the device language code; a match drops the space between the
     * speaker label and its number.
     */
    private final static String LAN_CN = "zh";

    /**
     * Suffix for a result with no user id when the device language does not end in LAN_CN, giving
     * "<label> 1".
     */
    private final static String SPEAKER_NAME_POSTFIX = " 1";

    /**
     * Suffix for the same case when the language ends in LAN_CN, giving "<label>1" with no space.
     */
    private final static String SPEAKER_NAME_POSTFIX_CN = "1";

    /**
     * 识别结果网络超时时间
     */
    private static final long DEFAULT_PROCESS_TIME = 20 * 1000;

    /**
     * getOriginSpeakerName keeps the recognizer user id from this index on; an id "xyz2" becomes
     * "2", and an id shorter than three characters makes substring throw.
     */
    private static final int SPEAKER_STR_START_INDEX = 3;

    /**
     * Milliseconds counted per character for TTS and welcome bubbles; a 10-character text gets a
     * duration of 10 * 200 = 2000 ms.
     */
    private final int ONE_CHAR_TIME = 200;

    /**
     * Maps a recognizer user id to the name shown for it; changeSpeakerStr fills an entry on first
     * sight of an id and renameSpeakers overwrites it, so later results reuse the renamed value.
     */
    private final Map<String, String> mSpeakerChangedMap = new ConcurrentHashMap<>();

    /**
     * Collects every default speaker name handed out to results without a user id while
     * isNeedDefaultSpeaker is set, exposed through getDefaultSpeakerNames.
     */
    private final Set<String> mDefaultSpeakerNames = new HashSet<>();

    /**
     * Guards startAsrServices so the agents are resumed once per start; stopAsrServices clears it
     * so the next start resumes them again.
     */
    private boolean isRequested = false;

    /**
     * When true, all self partials of one utterance and its final share mMyAsrUuid; friend results
     * get mFriendAsrUuid whatever this flag says.
     */
    private boolean mIsSpeakerMerge = true;

    /**
     * Set by setSpeakerName; once true, createRequestAsrParams uses MyName and mFriendName instead
     * of recognizer or default speaker names.
     */
    private boolean mUserSetSpeakerName = false;

    private String MyName = "";

    private String mFriendName = "";

    /**
     * Background colour given to friend bubbles that carry no avatar and no recognizer user id.
     */
    private String FriendColor;

    /**
     * Background colour for self bubbles used when mMyAvatarUuid is empty.
     */
    private String MyBgColor;

    /**
     * Session id taken from AsrCache when a self avatar is set; it names the avatar file and is
     * copied into each self bean's avatar field.
     */
    private String mMyAvatarUuid;

    /**
     * Friend counterpart of mMyAvatarUuid, taken from the AsrCache trans session id.
     */
    private String mFriendAvatarUuid;

    /**
     * True means the next self partial opens a new utterance and captures a fresh start second and
     * uuid; a self final or an empty self final sets it back.
     */
    private volatile boolean mIsMyPartialEnd = true;

    /**
     * Same role as mIsMyPartialEnd for the friend side.
     */
    private volatile boolean mIsFriendPartialEnd = true;

    /**
     * True between addAsrStartMark and addAsrEndMark, so a second start is ignored and an end
     * without a start does nothing.
     */
    private volatile boolean mIsAddSecMarkStart = false;

    /**
     * Tag appended to "start_" and "end_" marks, so both marks of one pair carry the same tag.
     */
    private String mRecordSTartTag;

    /**
     * Wall-clock milliseconds passed to startSecRecord; 0 makes getStartSecTime return 0 for every
     * bean.
     */
    private long mRecordStartSecTime;

    /**
     * Recording second at which the current self utterance began, written onto each bean of that
     * utterance.
     */
    private int mMyPartialStartTime;

    /**
     * Seconds since the secondary recording start, captured together with mMyPartialStartTime.
     */
    private int mMySecPartialStartTime;

    private int mFriendPartialStartTime;

    private int mFriendSecPartialStartTime;

    /**
     * Uuid shared by the current self utterance; onEmptyAsrFinalResult uses it to cancel that
     * bubble.
     */
    private String mMyAsrUuid;

    private String mFriendAsrUuid;

    /**
     * Uuid shared by all segments of the sentence being built by appendTtsContent; null between
     * sentences.
     */
    private String mCurrentTtsSentenceUuid;

    /**
     * Text accumulated across segments of the current TTS sentence; sent whole with the last
     * segment.
     */
    private String mCurrentTtsSentence;

    /**
     * Package-private view binding; almost every UI update checks it for null, so calls made
     * before onBindView are dropped.
     */
    IVoiceLayout mVoiceLayout;

    /**
     * Created lazily by getAiSummaryManager with double-checked locking, which is why the field is
     * volatile; onDestroy sets it back to null.
     */
    private volatile AiSummaryManager mAiSummaryManager;

    private Context mContext;

    /**
     * Near-end agent; it decides translate mode, cloud mode and the languages used for TTS and
     * lang fields on both sides.
     */
    private AsrAgent mHnAIAgentSelf;

    /**
     * Far-end agent fed by writeSecondAudioBytes; its results go to SecondAsrListener.
     */
    private AsrAgent mHnAIAgentFriend;

    /**
     * Caller's listener that receives raw self-side TTS audio bytes after dealTtsResult has booked
     * their length.
     */
    private TtsResultListener mAsrTranslateTtsListener;

    /**
     * Tone value passed with each self-side TTS request; set from the request at init or by
     * updateAsrTranslateTtsToneValue.
     */
    private volatile int mAsrTranslateTtsToneValue;

    /**
     * Tone value for friend-side TTS requests.
     */
    private volatile int mAsrTranslateTtsToneValueSecond;

    /**
     * Caller's listener for friend-side TTS audio bytes.
     */
    private TtsResultListener mSecondAsrTranslateTtsListener;

    private AudioPlayer mAudioPlayerController;

    /**
     * Backs all mark and screenshot reads and writes; replaced by setRootDir.
     */
    private IVoiceDataStorage mDataStorage;

    /**
     * Read from the installed voice engine at construction; when false and a result is not a
     * SpeechRecognizerResultWrapper, translations are paired with ASR results in arrival order
     * through the queues, otherwise by id through the maps.
     */
    private boolean mVoiceEngineSupportAsrToAstPair = false;

    /**
     * FIFO of self ASR uuids awaiting a translation; onAtsRecognizeResult polls the head, so the
     * nth translation is paired with the nth queued final.
     */
    private ConcurrentLinkedDeque<String> mSelftranslateAsrQueue = new ConcurrentLinkedDeque<>();

    /**
     * Maps a recognizer message or result uuid to the self ASR uuid it belongs to; each entry is
     * removed when its translation arrives.
     */
    private ConcurrentHashMap<String, String> mSelftranslateAsrUuidMap = new ConcurrentHashMap<>();

    /**
     * Friend counterpart of mSelftranslateAsrQueue.
     */
    private ConcurrentLinkedDeque<String> mSecondtranslateAsrQueue = new ConcurrentLinkedDeque<>();

    /**
     * Friend counterpart of mSelftranslateAsrUuidMap.
     */
    private ConcurrentHashMap<String, String> mSecondtranslateUuidMap = new ConcurrentHashMap<>();

    /**
     * Translation results waiting for their TTS duration, keyed by ASR uuid; flushed with a
     * duration by setVoiceLayoutResult or without one once older than DEFAULT_PROCESS_TIME.
     */
    private ConcurrentHashMap<String, AsrRetTimeObject> mAtsResultMap = new ConcurrentHashMap<>();

    /**
     * Sum of TTS audio bytes received so far for each ASR uuid.
     */
    private ConcurrentHashMap<String, Integer> mTtsAudioLenMap = new ConcurrentHashMap<>();

    /**
     * When false, cloud recognizer errors in SelfAsrListener are not shown as toasts.
     */
    private volatile boolean mShowAsrErrorToast = true;

    /**
     * Both listeners drop partial and final results while this is false.
     */
    private boolean isRecording = false;

    /**
     * Final beans received while display is paused; showBatchAsrResult sends them as one batch and
     * clears the list.
     */
    private final List<AsrDataBean> mAsrFinalResultCacheForPause = new LinkedList<>();

    /**
     * Only the newest partial is kept during a pause; stopLayoutRecord moves it into the final
     * cache.
     */
    private AsrDataBean mLastAsrPartialResultCacheForPause;

    /**
     * While true, showAsrResult caches instead of sending to the layout.
     */
    private boolean isShowAsrPaused = false;

    /**
     * Set when the self agent reports a partial string; while set, updateAsrLanguage keeps the
     * layout's current language entry.
     */
    private boolean isAsrPartial = false;

    /**
     * 最近一次识别结果的时间
     */
    private long mLastMyPartialTime;

    /**
     * Time of the last friend final; postMessageToJs compares it with mLastMyPartialTime to choose
     * which side's text to re-send.
     */
    private long mLastFriendPartialTime;

    /**
     * Latest self partial text, re-sent by postMessageToJs when the self side spoke last.
     */
    private String mLastMyPartialText;

    /**
     * Latest friend final text, re-sent when the friend side spoke last or at the same instant.
     */
    private String mLastFriendPartialText;

    /**
     * Run when the self recognizer reports a connection.
     */
    private Runnable mAsrConnectedListener;

    private Runnable mSecondAsrConnectedListener;

    /**
     * Run from SelfAsrListener.onRecognizerUpdate; stored by updateAsrRecognizer.
     */
    private Runnable mSelfAsrRecognizerUpdateListener;

    private Runnable mSecondAsrRecognizerUpdateListener;

    /**
     * Session directory; transcript, avatar and summary files are resolved against it.
     */
    private File rootDir;

    private AsrCallBack mMineAsrCallBack;

    private AsrCallBack mFriendAsrCallBack;

    private SelfAsrListener mSelfAsrListener;

    private SecondAsrListener mSecondAsrListener;

    /**
     * Assigns paragraph numbers to final results; created by initAsr or lazily by
     * processTextSegment.
     */
    private AsrParagraphHelper mAsrParagraphHelper;

    private SubtitleChangeListener mSubtitleChangeListener;

    private RenderViewCallBack mRenderViewCallBack;

    /**
     * Attach group set on every content item by createAIMeetingExportInfo.
     */
    private String mImportVoiceCardUuid;

    private SaveSummaryListener mSaveSummaryListener;

    private AsrLanguageDetectedListener mLanguageDetectedListener;

    /**
     * Stamped as textType on every bean built by createRequestAsrParams and passed to the helper
     * when exporting.
     */
    private String mTextType;

    private String mSummaryId;

    private final VoiceManagerHelper mVoiceManagerHelper;

    /**
     * Default configuration until a constructor or changeConfig supplies one; its show type
     * decides single-screen translation handling.
     */
    private VoiceManagerInitConfig mInitConfig = new VoiceManagerInitConfig.Builder().build();

    /**
     * Receives self-side TTS audio keyed by ASR uuid and forwards it to dealTtsResult as the first
     * side; only the uuid-carrying overload does work.
     */
    private AsrTranslateTtsListener mTtsListener = new AsrTranslateTtsListener() {
        @Override
        public void onTtsResult(byte[] audioBytes, boolean fromPelriVex) {
            // Not use
        }

        @Override
        public void onTtsResult(String asrUuid, byte[] audioBytes, boolean fromPelriVex, int byteSeconds) {
            dealTtsResult(asrUuid, audioBytes, fromPelriVex, false, byteSeconds);
        }
    };

    /**
     * Friend-side twin of mTtsListener, forwarding with isSecond true so the friend listener and
     * fallback rate are used.
     */
    private AsrTranslateTtsListener mSecondTtsListener = new AsrTranslateTtsListener() {
        @Override
        public void onTtsResult(byte[] audioBytes, boolean fromPelriVex) {
            // Not use
        }

        @Override
        public void onTtsResult(String asrUuid, byte[] audioBytes, boolean fromPelriVex, int byteSeconds) {
            dealTtsResult(asrUuid, audioBytes, fromPelriVex, true, byteSeconds);
        }
    };

    /**
     * Internal observers of mark changes; markChangeListener is registered at construction and
     * removed in onDestroy, and each storage callback notifies it after the external listener.
     */
    private VoiceMarkChangeObservable markChangeObservable = new VoiceMarkChangeObservable();

    /**
     * When set and the recognizer gives no user id, the bean gets the default speaker label
     * instead of a numbered one.
     */
    private boolean isNeedDefaultSpeaker = false;

    /**
     * Identifies this session to offline recognition and to mark and screenshot storage; offline
     * events for any other id are ignored.
     */
    private String mVoiceId;

    /**
     * Set when the self request's translate language is AUTO; showAsrResult then drops non-paused
     * results until addWelcomeContent clears it.
     */
    private boolean mAutoDetectIntercept = false;

    /**
     * Key material for EncryptUtil; with workIv, both non-empty switch saving to the
     * temp-then-encrypt path.
     */
    private byte[] seed;

    private byte[] workIv;

    /**
     * Recording file passed to the layout and the player, and exported as audio content when
     * non-empty.
     */
    private File mAudioFile;

    /**
     * Listens to offline recognition; error or event for the current voice id update the state and
     * tell the layout through syncTorveNixResult.
     */
    private EventListener<RecognizeEvent, RecognizeError> mOffLineRecognizeListener = new EventListener<RecognizeEvent, RecognizeError>() {
        @Override
        public void onError(RecognizeError error) {
            VoiceLogger.logInfo(TAG, "offline onEvent:" + error.getErrorCode() + "," + error.getVoiceId());
            // An empty current id or a different voice id means the error belongs to another
            // session.
            if (TextUtils.isEmpty(mVoiceId) || !mVoiceId.equals(error.getVoiceId())) {
                return;
            }
            // An offline error resets the state to 0, and the layout gets -1 with the error
            // object.
            setAsrState(0);
            if (null != mVoiceLayout) {
                mVoiceLayout.syncTorveNixResult(-1, error.getRequestType(), null, error);
            }
        }

        @Override
        public void onEvent(RecognizeEvent event) {
            VoiceLogger.logInfo(TAG, "offline onEvent:" + event.getVoiceId() + "," + event.getEventCode());
            if (TextUtils.isEmpty(mVoiceId)) {
                VoiceLogger.logInfo(TAG, "offline onEvent, mVoiceId is null");
                return;
            }
            if (!mVoiceId.equals(event.getVoiceId())) {
                VoiceLogger.logInfo(TAG, "offline onEvent, mVoiceId not this");
                return;
            }
            // Only event code 70, logged as completion, changes anything: the state goes to 50 and
            // the layout gets 0 with the event.
            if (70 == event.getEventCode()) {
                VoiceLogger.logInfo(TAG, "offline onEvent, complete event");
                setAsrState(50);
                if (null != mVoiceLayout) {
                    mVoiceLayout.syncTorveNixResult(0, event.getRequestType(), event, null);
                }
            }
        }
    };

    /**
     * Starts as a no-op implementation so setAsrState can notify before a caller sets its own
     * listener.
     */
    private AsrStateChangeListener mAsrStateChangeListener = new SimpleAsrStateChangeListener();

    /**
     * Last state pushed to mAsrStateChangeListener; setAsrState notifies only when a new value
     * differs from it.
     */
    private volatile int mAsrState = 0;

    /**
     * Caller's mark listener, notified on the main thread before the internal observers.
     */
    private VoiceMarkChangeListener mVoiceMarkChangeListener;

    /**
     * Internal observer that mirrors stored mark changes into the layout: an add places one audio
     * mark, and update or delete pass along the ex tags of the affected marks.
     */
    private VoiceMarkChangeListener markChangeListener = new VoiceMarkChangeListener() {
        @Override
        public void onChange(String changeType, List<VoiceMarkEntity> markInfo) {
            VoiceLogger.logWarning(TAG, "VoiceMarkChangeListener onChange");
            switch (changeType) {
                case "change_type_add":
                    if (CollectionUtils.isEmpty(markInfo)) {
                        VoiceLogger.logWarning(TAG, "markInfo null");
                        return;
                    }
                    // Only a single added mark is handled; a batch is logged and ignored.
                    if (markInfo.size() > 1) {
                        VoiceLogger.logWarning(TAG, "markInfo size more than 1");
                        return;
                    }
                    if (null == markInfo.get(0)) {
                        VoiceLogger.logWarning(TAG, "markInfo null");
                        return;
                    }
                    VoiceMarkEntity addVoiceMarkItem = markInfo.get(0);
                    String position = addVoiceMarkItem.getVoicePosition();
                    if (TextUtils.isEmpty(position)) {
                        return;
                    }
                    VoiceLogger.logWarning(TAG, "position is not null" + position);
                    String exTag = addVoiceMarkItem.getExMarkTags();
                    // Marks carrying an ex tag are not drawn as audio marks here.
                    if (!TextUtils.isEmpty(exTag)) {
                        return;
                    }
                    // Rounds the position string to the nearest whole value, halves up: "12.5"
                    // gives floor(13.0) = 13, "12.4" gives floor(12.9) = 12; a non-numeric string
                    // throws NumberFormatException.
                    long positionRound = (long) Math.floor(Double.valueOf(position) + 0.5);
                    if (null != mVoiceLayout) {
                        mVoiceLayout.addMark(positionRound, VoiceMarkEntity.BUSINESS_TYPE_VOICE);
                    }
                    break;
                case "change_type_update":
                    if (CollectionUtils.isEmpty(markInfo)) {
                        VoiceLogger.logWarning(TAG, "markInfo null");
                        return;
                    }
                    VoiceMarkEntity updateVoiceMarkItem;
                    List<String> exTagList = new ArrayList<>();
                    // Null items and items without ex tags are skipped; the layout is called only
                    // if at least one tag was found.
                    for (int i = 0; i < markInfo.size(); i++) {
                        if (null == markInfo.get(i)) {
                            VoiceLogger.logWarning(TAG, "item null");
                            continue;
                        }
                        updateVoiceMarkItem = markInfo.get(i);
                        String exTags = updateVoiceMarkItem.getExMarkTags();
                        if (TextUtils.isEmpty(exTags)) {
                            continue;
                        }
                        exTagList.add(exTags);
                    }
                    if (CollectionUtils.isNotEmpty(exTagList)) {
                        VoiceLogger.logWarning(TAG, "exTagList not empty");
                        if (null != mVoiceLayout) {
                            mVoiceLayout.updateNoteMark(VoiceMarkEntity.BUSINESS_TYPE_VOICE, exTagList);
                        }
                    }
                    break;
                case "change_type_delete":
                    if (CollectionUtils.isEmpty(markInfo)) {
                        VoiceLogger.logWarning(TAG, "markInfo null");
                        return;
                    }
                    VoiceMarkEntity removeVoiceMarkItem;
                    List<String> removeExTagList = new ArrayList<>();
                    // Same filtering as the update case, but the collected tags go to
                    // removeNoteMark.
                    for (int i = 0; i < markInfo.size(); i++) {
                        if (null == markInfo.get(i)) {
                            VoiceLogger.logWarning(TAG, "item null");
                            continue;
                        }
                        removeVoiceMarkItem = markInfo.get(i);
                        String removeExTags = removeVoiceMarkItem.getExMarkTags();
                        if (TextUtils.isEmpty(removeExTags)) {
                            continue;
                        }
                        removeExTagList.add(removeExTags);
                    }
                    if (CollectionUtils.isNotEmpty(removeExTagList)) {
                        VoiceLogger.logWarning(TAG, "exTagList not empty");
                        if (null != mVoiceLayout) {
                            mVoiceLayout.removeNoteMark(removeExTagList);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Bridge handed to the layout in onBindView so its code can reach private manager methods such
     * as saving transcript files and editing marks.
     */
    private VoiceLayoutCallback mVoiceLayoutCallback = new VoiceLayoutCallback() {
        @Override
        public String getAsrSpeakMapData() {
            return VoiceManager.this.getAsrSpeakMapData();
        }

        @Override
        public File getAsrRecentNameFile() {
            return VoiceManager.this.getAsrRecentNameFile();
        }

        @Override
        public void getAsrTextContent(String asrTextContent) {
            VoiceManager.this.saveAiAsrTextContent(asrTextContent);
        }

        @Override
        public void renameSpeakers(long asrTime, String originSpeakerName, String speakerName, boolean all) {
            VoiceManager.this.renameSpeakers(originSpeakerName, speakerName, all);
        }

        @Override
        public String getAsrMapData() {
            return VoiceManager.this.getAsrMapData();
        }

        @Override
        public String getOfflineRecognizingType(String voiceId) {
            return VoiceManager.this.getOfflineRecognizingType(voiceId);
        }

        @Override
        public boolean startTorveNix(String voiceId, File pcmAudioTempPath, String sourceLanguage, String targetLanguage, SaveAsrBean saveAsrBean) {
            return VoiceManager.this.startTorveNix(voiceId, pcmAudioTempPath, sourceLanguage, targetLanguage, saveAsrBean);
        }

        @Override
        public boolean cancelOfflineRecognize(String voiceId) {
            return VoiceManager.this.cancelOfflineRecognize(voiceId);
        }

        @Override
        public void stopAsrServices() {
            VoiceManager.this.stopAsrServices();
        }

        @Override
        public void clearAndSaveMarkInfos(List<VoiceMarkEntity> markInfo, Consumer<List<VoiceMarkEntity>> consumer) {
            VoiceManager.this.clearAndSaveMarkInfos(markInfo, consumer);
        }

        @Override
        public void clearAndSaveScreenShotInfos(List<ScreenShotEntity> screenShotInfos, Consumer<List<ScreenShotEntity>> consumer) {
            VoiceManager.this.clearAndSaveScreenShotInfos(screenShotInfos, consumer);
        }

        @Override
        public void removeVoiceMarkInfo(List<Integer> list, Consumer<List<VoiceMarkEntity>> consumer) {
            VoiceManager.this.removeVoiceMarkInfo(list, consumer);
        }

        @Override
        public void renameVoiceMarkInfo(int voiceMarkId, String name, Consumer<VoiceMarkEntity> consumer) {
            VoiceManager.this.renameVoiceMarkInfo(voiceMarkId, name, consumer);
        }

        @Override
        public void cutoutMarkInfo(List<Pair<Long, Long>> cutoutPositions, Consumer<List<VoiceMarkEntity>> afterCutoutMarkInfo) {
            // The arguments are passed in swapped order to match the manager method's signature.
            VoiceManager.this.cutoutMarkInfo(afterCutoutMarkInfo, cutoutPositions);
        }

        @Override
        public void updateTransLanguage(Language source, Language target) {
            VoiceManager.this.updateTransLanguage(source, target);
        }

        @Override
        public void updateAsrLanguage(Language language) {
            VoiceManager.this.updateAsrLanguage(language);
        }

        @Override
        public void requestAllMarkInfo(Consumer<List<VoiceMarkEntity>> consumer) {
            VoiceManager.this.requestAllMarkInfo(consumer);
        }

        @Override
        public File getAsrMapFile() {
            return VoiceManager.this.getAsrMapFile();
        }

        @Override
        public File getAsrSpeakFile() {
            return VoiceManager.this.getAsrSpeakFile();
        }

        @Override
        public void saveAsrSpeakMapData(String asrSpeakJsonValue) {
            VoiceManager.this.saveAsrSpeakMapData(asrSpeakJsonValue);
        }

        @Override
        public void saveAsrMapData(String asrJsonValue) {
            VoiceManager.this.saveAsrMapData(asrJsonValue);
        }

        @Override
        public void saveSecAsrJson(List<SaveAsrBean> saveAsrBeans, List<String> listFriendAsrUuid) {
            VoiceManager.this.saveSecAsrJson(saveAsrBeans, listFriendAsrUuid);
        }

        @Override
        public void onLoaded() {
            VoiceManager.this.onLoaded();
        }

        @Override
        public void deleteDecryptTempFiles() {
            VoiceManager.this.deleteDecryptTempFiles();
        }

        @Override
        public String getAvatarUrl(String uuid) {
            return VoiceManager.this.getAvatarUrl(uuid);
        }

        @Override
        public AudioPlayer getAudioPlayer() {
            return VoiceManager.this.getAudioPlayer();
        }

        @Override
        public AiSummaryManager getAiSummaryManager() {
            return VoiceManager.this.getAiSummaryManager();
        }
    };

    @Deprecated
    public VoiceManager(Context context, File rootDir, boolean isLocal) {
        // isLocal true starts both agents through initAsrMultiLink, with the second request built
        // by request.copy(); false starts only the self agent via initAsr. Both paths then
        // initialise TTS with mode 0.
        this(context, rootDir);
        if (isLocal) {
            HnAsrRequest request = new HnAsrRequest();
            request.setRequestComeType(ComeType.COME_TYPE_END_SIDE);
            initAsrMultiLink(request, request.copy());
        } else {
            HnAsrRequest mySelfRequest = new HnAsrRequest();
            mySelfRequest.setRequestComeType(ComeType.COME_TYPE_END_SIDE);
            initAsr(mySelfRequest);
        }
        initTts(0);
    }

    public VoiceManager(Context context, File rootDir) {
        // rootDir must be assigned before resetSavedData, which reads it to decide whether the
        // session timing is reset.
        this.mContext = context;
        this.rootDir = rootDir;
        resetSavedData();
        ContextUtils.setAppContext(mContext);
        mAudioPlayerController = new AudioPlayerController(mContext);
        mDataStorage = new VoiceDataFileStorage(rootDir);
        // Registering here means every mark change made through this manager also reaches the
        // layout through markChangeListener.
        addVoiceMarkChangeListener(markChangeListener);
        // Fixed for the manager's lifetime; decides the translation pairing path in both
        // listeners.
        mVoiceEngineSupportAsrToAstPair = PackageUtils.isVoiceEngineCompatible(context);
        // Built last so the helper receives a fully initialised manager.
        mVoiceManagerHelper = new VoiceManagerHelper(this);
    }

    public VoiceManager(Context context, File rootDir, VoiceManagerInitConfig uiConfig) {
        this(context, rootDir);
        // A null config keeps the default built in the field initialiser.
        if (null != uiConfig) {
            mInitConfig = uiConfig;
        }
    }

    public VoiceManager(Context context, File rootDir, VoiceManagerInitConfig uiConfig, File saveAllRecordFile) {
        this(context, rootDir);
        if (null != uiConfig) {
            mInitConfig = uiConfig;
        }
        if (null != mDataStorage) {
            // Extra directory given to storage only in this overload; the other constructors leave
            // storage's setting unchanged.
            mDataStorage.setSaveAllRecordDir(saveAllRecordFile);
        }
    }

    /**
     * Points the shared AsrCache at this session directory and resets TimeRecord only when the
     * canonical path differs from the stored session name, so reopening the same directory keeps
     * accumulated timing. An IOException from getCanonicalPath is logged and may leave the
     * singletons partly updated.
     */
    private void resetSavedData() {
        try {
            VoiceLogger.logInfo(TAG, "resetSavedData is start");
            if (null != rootDir) {
                // 会话目录变化时重置计时
                TimeRecord inst = TimeRecord.InstanceHolder.INSTANCE;
                String sessionName = rootDir.getCanonicalPath();
                if (!TextUtils.equals(sessionName, inst.sessionName)) {
                    inst.startTime = 0L;
                    inst.endTime = 0L;
                    inst.totalTime = 0L;
                }
                inst.sessionName = sessionName;

                AsrCache.InstanceHolder.INSTANCE.setRootFilePath(rootDir.getCanonicalPath());
            }
            VoiceLogger.logInfo(TAG, "resetSavedData is end");
        } catch (IOException e) {
            VoiceLogger.logWarning(TAG, "resetSavedData is error");
        }
    }

    /**
     * Pushes the current voice id, audio path and callback bridge to a newly bound layout; values
     * set later through setVoiceId or setAudioFile are forwarded again.
     */
    public void onBindView(IVoiceLayout voiceLayout) {
        mVoiceLayout = voiceLayout;
        voiceLayout.setVoiceId(mVoiceId);
        mVoiceLayout.setAudioFile(FileUtils2.getCanonicalPathOrEmpty(mAudioFile));
        mVoiceLayout.setVoiceLayoutCallback(mVoiceLayoutCallback);
    }

    /**
     * Tears down in one pass: releases the player, destroys both agents without clearing their
     * references, drops the summary manager, releases the TTS singleton and removes the offline
     * and mark listeners.
     */
    public void onDestroy() {
        VoiceLogger.logInfo(TAG, "showAiSummary");
        mAudioPlayerController.release();
        if (null != mHnAIAgentSelf) {
            mHnAIAgentSelf.destroyAsr();
        }
        if (null != mHnAIAgentFriend) {
            mHnAIAgentFriend.destroyAsr();
        }
        mAiSummaryManager = null;
        destroyTts();
        removeTorveNixListener();
        removeVoiceMarkChangeListener(markChangeListener);
    }

    /**
     * Switches agents between on-device and cloud: TTS mode becomes 2 when the second request is
     * cloud and 0 otherwise, then each agent is destroyed and rebuilt from its request. A null
     * request leaves that side with no agent.
     */
    public void endSideCloudSwitchMethod(HnAsrRequest selfRequest, HnAsrRequest secondRequest) {
        VoiceLogger.logInfo(TAG, "endSideCloudSwitchMethod called!");
        int comeType = 0;
        if (null != secondRequest && secondRequest.isCloud()) {
            comeType = 2;
        }
        updateTtsComeType(comeType);

        // Clearing the listener makes initSelfHnAiAgent create a new SelfAsrListener for the new
        // agent.
        mSelfAsrListener = null;
        if (null != mHnAIAgentSelf) {
            mHnAIAgentSelf.destroyAsr();
            mHnAIAgentSelf = null;
        }

        if (null != selfRequest) {
            initSelfHnAiAgent(selfRequest);
        }

        // The rebuilt friend listener gets mLanguageDetectedListener again inside
        // initSecondHnAiAgent.
        mSecondAsrListener = null;
        if (null != mHnAIAgentFriend) {
            mHnAIAgentFriend.destroyAsr();
            mHnAIAgentFriend = null;
        }

        if (null != secondRequest) {
            initSecondHnAiAgent(secondRequest);
        }
        if (null != mVoiceLayout) {
            // Lets the layout close any open bubble before results from the new agents start.
            mVoiceLayout.asrTailing();
        }
        // Forces the next partial on each side to start a new utterance with fresh timing and
        // uuid.
        mIsMyPartialEnd = true;
        mIsFriendPartialEnd = true;
    }

    public void initAsrMultiLink(HnAsrRequest request, HnAsrRequest secondRequest) {
        VoiceLogger.logInfo(TAG, "initAsrMultiLink start");
        initSelfHnAiAgent(request);
        initSecondHnAiAgent(secondRequest);
        VoiceLogger.logInfo(TAG, "initAsrMultiLink end");
    }

    /**
     * Configures the request as the far end of a multi-link session; an on-device request without
     * a business id gets the ":down" id. An existing agent is reused, otherwise a new one is
     * created, and recognition starts with SecondAsrListener.
     */
    private void initSecondHnAiAgent(HnAsrRequest secondRequest) {
        if (null == mContext) {
            VoiceLogger.logError(TAG, "context is null!");
            return;
        }

        if (null == secondRequest) {
            VoiceLogger.logError(TAG, "request is null!");
            return;
        }

        secondRequest.setMultipleLink(true);
        secondRequest.setNearEnd(false);
        if (TextUtils.isEmpty(secondRequest.getBusinessId()) && !secondRequest.isCloud()) {
            secondRequest.setBusinessId("com.hihonor.note.pelrivex:down");
        }
        if (null == mSecondAsrListener) {
            mSecondAsrListener = new SecondAsrListener();
        }
        // Reapplied on each init so a listener set before the agent existed still receives
        // language detections.
        mSecondAsrListener.setLanguageDetectedListener(mLanguageDetectedListener);

        mAsrTranslateTtsToneValueSecond = secondRequest.getTranslateTtsToneValue();

        if (null == mHnAIAgentFriend) {
            mHnAIAgentFriend = AsrAgent.create();
        }
        mHnAIAgentFriend.startAsr(mContext, secondRequest, mSecondAsrListener);
    }

    /**
     * Near-end counterpart of initSecondHnAiAgent, using the ":up" business id; an AUTO translate
     * language turns on mAutoDetectIntercept.
     */
    private void initSelfHnAiAgent(HnAsrRequest request) {
        if (null == mContext) {
            VoiceLogger.logError(TAG, "context is null!");
            return;
        }

        if (null == request) {
            VoiceLogger.logError(TAG, "request is null!");
            return;
        }
        if (TextUtils.equals(request.getTranslateLanguage(), Language.AUTO.toString())) {
            // Nothing in this method turns the intercept off; addWelcomeContent clears it.
            mAutoDetectIntercept = true;
        }
        request.setMultipleLink(true);
        request.setNearEnd(true);
        if (TextUtils.isEmpty(request.getBusinessId()) && !request.isCloud()) {
            request.setBusinessId("com.hihonor.note.pelrivex:up");
        }

        if (null == mSelfAsrListener) {
            mSelfAsrListener = new SelfAsrListener();
        }

        mAsrTranslateTtsToneValue = request.getTranslateTtsToneValue();

        if (null == mHnAIAgentSelf) {
            mHnAIAgentSelf = AsrAgent.create();
        }
        mHnAIAgentSelf.startAsr(mContext, request, mSelfAsrListener);
    }

    /**
     * Single-link setup for the self side: only on-device requests get a default business id and a
     * tone value. Unlike the multi-link path it creates a new agent on every call and builds a
     * paragraph helper bound to it.
     */
    public void initAsr(HnAsrRequest request) {
        if (null == mContext) {
            VoiceLogger.logError(TAG, "context is null!");
            return;
        }

        if (null == request) {
            VoiceLogger.logError(TAG, "request is null!");
            return;
        }

        if (!request.isCloud()) {
            if (TextUtils.isEmpty(request.getBusinessId())) {
                request.setBusinessId("com.hihonor.note.pelrivex:up");
            }
            mAsrTranslateTtsToneValue = request.getTranslateTtsToneValue();
        }

        if (null == mSelfAsrListener) {
            mSelfAsrListener = new SelfAsrListener();
        }

        mHnAIAgentSelf = AsrAgent.create();
        mHnAIAgentSelf.startAsr(mContext, request, mSelfAsrListener);

        mAsrParagraphHelper = new AsrParagraphHelper(mHnAIAgentSelf);
        // Lets the helper apply any stored paragraph settings to the new paragraph helper.
        mVoiceManagerHelper.trySetParagraphInitParams(mAsrParagraphHelper);

        VoiceLogger.logInfo(TAG, "initAsr end");
    }

    public void initTts(int comeType) {
        // TTS SDK初始化
        TtsAgent.getInstance().initSdk(mContext, comeType);
    }

    private void updateTtsComeType(int comeType) {
        TtsAgent.getInstance().setMode(comeType);
    }

    public void setEncryptParams(byte[] seed, byte[] iv) {
        this.seed = seed;
        this.workIv = iv;
    }

    /**
     * Encryption is on only when both arrays are non-null and non-empty; the save, read and export
     * paths all branch on this test.
     */
    private boolean isNeedEncrypt() {
        return null != seed && seed.length > 0
            && null != workIv && workIv.length > 0;
    }

    /**
     * Updates the layout and the player with the new recording file; a null path throws at the
     * player call.
     */
    public void setAudioFile(File audioPath) {
        mAudioFile = audioPath;
        if (mVoiceLayout != null) {
            mVoiceLayout.setAudioFile(FileUtils2.getCanonicalPathOrEmpty(mAudioFile));
        }
        mAudioPlayerController.setAudioFile(audioPath.getPath());
    }

    public File getAudioFile() {
        return mAudioFile;
    }

    /**
     * Does nothing unless at least one agent reports its network ready, and resumes both agents
     * only on the first call after a stop.
     */
    public void startAsrServices() {
        VoiceLogger.logInfo(TAG, "startAsrServices");
        if (!canStartAsr()) {
            VoiceLogger.logInfo(TAG, "startAsrServices, can not start asr");
            return;
        }
        if (!isRequested) {
            if (null != mHnAIAgentSelf) {
                mHnAIAgentSelf.resumeRecognition();
            }
            if (null != mHnAIAgentFriend) {
                mHnAIAgentFriend.resumeRecognition();
            }
            isRequested = true;
        }
    }

    public void startLayoutRecord() {
        if (null != mVoiceLayout) {
            mVoiceLayout.startRecord();
        }
    }

    /**
     * Clearing isRequested before stopping lets the next startAsrServices resume the agents again.
     */
    public void stopAsrServices() {
        VoiceLogger.logInfo(TAG, "stopAsrServices");
        isRequested = false;
        if (null != mHnAIAgentSelf) {
            mHnAIAgentSelf.stopAsr();
        }
        if (null != mHnAIAgentFriend) {
            mHnAIAgentFriend.stopAsr();
        }
    }

    public void stopLayoutRecord() {
        if (null != mVoiceLayout) {
            mVoiceLayout.stopRecord();
        }
        // Moves any pending partial into the final cache so a result shown only as a partial
        // during a pause is still delivered.
        asrPartialToFinalCache();
    }

    public void startRecord() {
        startRecord(true);
    }

    /**
     * 开始录音(含通知js录音开始)
     */
    public void startRecord(boolean startAsr) {
        VoiceLogger.logInfo(TAG, "startRecord,startAsr:" + startAsr);
        // Set before the agents resume, so results that arrive right after resumption pass the
        // isRecording checks in the listeners.
        isRecording = true;
        if (null != mVoiceLayout) {
            mVoiceLayout.updateRecordStatus(true);
        }
        // On the first start this fixes the recording origin; on a restart it shifts the origin by
        // the paused interval.
        setRecordStartTime();
        if (startAsr) {
            startAsrServices();
        }
    }

    public void startSegmentTts(HnTtsRequest request, TtsResultListener listener, boolean trackWords) {
        startSegmentTts(request, listener, trackWords, "");
    }

    /**
     * The bubble is added to the layout before playback starts, using the request's segment flags
     * to join segments into one sentence.
     */
    public void startSegmentTts(HnTtsRequest request, TtsResultListener listener, boolean trackWords, String textType) {
        appendTtsContent(request.getContent(), trackWords, request.isFirstSegment(), request.isLastSegment(), textType);
        TtsAgent.getInstance().startTtsAutoPlay(request, listener);
    }

    public void startTts(HnTtsRequest request, TtsResultListener listener) {
        startTts(request, listener, true);
    }

    /**
     * Adds a whole sentence as one final bubble and then starts playback.
     */
    public void startTts(HnTtsRequest request, TtsResultListener listener, boolean trackWords) {
        addTtsContent(request.getContent(), trackWords);
        TtsAgent.getInstance().startTtsAutoPlay(request, listener);
    }

    public void stopRecord() {
        stopRecord(true);
    }

    /**
     * Order matters: the layout stops and flushes its partial, the agents stop, the transcript is
     * optionally saved, then the stop time is recorded and the layout is told recording ended.
     */
    public void stopRecord(boolean saveData) {
        VoiceLogger.logInfo(TAG, "stopRecord," + saveData);
        isRecording = false;
        stopLayoutRecord();
        stopAsrServices();
        if (saveData) {
            saveAsrData();
        }
        setRecordStopTime();

        if (null != mVoiceLayout) {
            mVoiceLayout.updateRecordStatus(false);
        }
    }

    /**
     * Only records the secondary start time; getStartSecTime measures from it.
     */
    public void startSecRecord(long recordStartSecTime) {
        setSecStartRecordTime(recordStartSecTime);
    }

    private void saveSecAsrData() {
        if (null != mVoiceLayout) {
            mVoiceLayout.saveSecAsrData();
        }
    }

    /**
     * Saves the secondary transcript through the layout and records the stop time.
     */
    public void stopSecRecord() {
        saveSecAsrData();
        setRecordStopTime();
    }

    public void addSegmentationTips(List<TipsItem> tipsItems, boolean canAdjust) {
        VoiceLogger.logInfo(TAG, "addSegmentationTips called");
        if (null != mVoiceLayout) {
            mVoiceLayout.addSegmentationTips(tipsItems, canAdjust);
        }
    }

    /**
     * 更新识别器的类型与源/目标语言
     *
     * @param sourceLanguage 源语言
     * @param targetLanguage 目标语言
     */
    public void updateAsrRecognizer(String type, String sourceLanguage, String targetLanguage, boolean isSupportRtl, Runnable listener) {
        // Does nothing without a self agent, in which case the listener is not stored either;
        // otherwise the listener runs when the agent reports the update.
        VoiceLogger.logInfo(TAG, "updateAsrRecognizer updateType: " + type + " sourceLanguage: " + sourceLanguage + " targetLanguage:" + targetLanguage + " isContinuousLangDetect：" + isSupportRtl);
        if (null != mHnAIAgentSelf) {
            mSelfAsrRecognizerUpdateListener = listener;
            mHnAIAgentSelf.updateRecognizer(type, sourceLanguage, targetLanguage, isSupportRtl);
            updateTranslateStatus();
        }
    }

    /**
     * Reports translate mode to the layout as JSON, based only on whether the self agent's mode is
     * "translate".
     */
    private void updateTranslateStatus() {
        if (null != mVoiceLayout && null != mHnAIAgentSelf) {
            String mode = mHnAIAgentSelf.getAsrMode();
            boolean translateMode = "translate".equals(mode);
            TransStatus transStatus = new TransStatus();
            transStatus.setOn(translateMode);
            mVoiceLayout.syncAsrTranslate(JsonUtils2.toJsonString(transStatus));
        }
    }

    public void updateSecondAsrRecognizer(String type, String sourceLanguage, String targetLanguage, boolean isSupportRtl, Runnable listener) {
        VoiceLogger.logInfo(TAG, "updateSecondAsrRecognizer updateType: " + type + " sourceLanguage: " + sourceLanguage + " targetLanguage:" + targetLanguage + " isContinuousLangDetect：" + isSupportRtl);
        if (null != mHnAIAgentFriend) {
            mSecondAsrRecognizerUpdateListener = listener;
            mHnAIAgentFriend.updateRecognizer(type, sourceLanguage, targetLanguage, isSupportRtl);
            // Reports the self agent's mode even though the friend recognizer was the one updated.
            updateTranslateStatus();
        }
    }

    public void syncPlayVoice(double startTime) {
        if (null == mVoiceLayout) {
            VoiceLogger.logWarning(TAG, "syncPlayVoice layout null!");
            return;
        }
        mVoiceLayout.syncPlayVoice(startTime);
    }

    public void setSecondAsrConnectedListener(Runnable runnable) {
        mSecondAsrConnectedListener = runnable;
    }

    public void setAsrConnectedListener(Runnable runnable) {
        mAsrConnectedListener = runnable;
    }

    /**
     * Stored so that a friend listener created later also receives it, and applied now if one
     * already exists.
     */
    public void setLanguageDetectedListener(AsrLanguageDetectedListener listener) {
        mLanguageDetectedListener = listener;
        if (null != mSecondAsrListener) {
            mSecondAsrListener.setLanguageDetectedListener(listener);
        }
    }

    /**
     * Audio written before initialisation or after destroyAsr is dropped.
     */
    public void writeAudioBytes(byte[] audioData) {
        if (null != mHnAIAgentSelf) {
            mHnAIAgentSelf.writeAudio(audioData);
        }
    }

    public void writeSecondAudioBytes(byte[] audioData) {
        if (null != mHnAIAgentFriend) {
            mHnAIAgentFriend.writeAudio(audioData);
        }
    }

    /**
     * Clears both agent references, so later audio writes and recognizer calls become no-ops; the
     * paragraph helper is dropped too.
     */
    public void destroyAsr() {
        if (null != mHnAIAgentSelf) {
            mHnAIAgentSelf.destroyAsr();
        }
        mHnAIAgentSelf = null;

        if (null != mHnAIAgentFriend) {
            mHnAIAgentFriend.destroyAsr();
        }
        mHnAIAgentFriend = null;

        if (null != mAsrParagraphHelper) {
            mAsrParagraphHelper = null;
        }
    }

    public void destroyTts() {
        TtsAgent.getInstance().release();
    }

    public void stopSecondSpeechRecognize() {
        if (null != mHnAIAgentFriend) {
            mHnAIAgentFriend.stopRecognizer();
        }
    }

    public void cancelSecondSpeechRecognize() {
        if (null != mHnAIAgentFriend) {
            mHnAIAgentFriend.cancelRecognizer();
        }
    }

    /**
     * Promotes the last partial seen during a pause to a final entry and clears it so it is not
     * added twice.
     */
    private void asrPartialToFinalCache() {
        if (null != mLastAsrPartialResultCacheForPause) {
            VoiceLogger.logInfo(TAG, "stopLayoutRecord, add lastedAsrPartialResultCacheForPause");
            mAsrFinalResultCacheForPause.add(mLastAsrPartialResultCacheForPause);
            mLastAsrPartialResultCacheForPause = null;
        }
    }

    /**
     * Receives the language text reported by the friend agent's language identification.
     */
    public interface AsrLanguageDetectedListener {
        void onDetected(String language);
    }

    /**
     * True when either agent exists and reports its network ready.
     */
    private boolean canStartAsr() {
        return (null != mHnAIAgentSelf && mHnAIAgentSelf.isNetworkReady())
            || (null != mHnAIAgentFriend && mHnAIAgentFriend.isNetworkReady());
    }

    public interface SubtitleChangeListener {
        void onSubtitleChange(String subtitlestr);
    }

    public interface RenderViewCallBack {
        void renderSuccess();
    }

    public void setSubtitleChangeListener(SubtitleChangeListener listener) {
        mSubtitleChangeListener = listener;
    }

    public void setRenderViewCallBack(RenderViewCallBack listener) {
        mRenderViewCallBack = listener;
    }

    public void setAsrTranslateTtsListener(TtsResultListener listener) {
        mAsrTranslateTtsListener = listener;
    }

    /**
     * First value for self-side TTS, second for friend-side; used by the next translateTts calls.
     */
    public void updateAsrTranslateTtsToneValue(int toneValue, int toneValue1) {
        mAsrTranslateTtsToneValue = toneValue;
        mAsrTranslateTtsToneValueSecond = toneValue1;
    }

    public void setSecondAsrTranslateTtsListener(TtsResultListener listener) {
        mSecondAsrTranslateTtsListener = listener;
    }

    public void stopTts() {
        TtsAgent.getInstance().cancelPlayback();
    }

    /**
     * Pauses or resumes only the self agent; the friend side keeps running.
     */
    public void setMuted(boolean isMuted) {
        if (null == mHnAIAgentSelf) {
            return;
        }
        if (isMuted) {
            mHnAIAgentSelf.pauseRecognition();
        } else {
            mHnAIAgentSelf.resumeRecognition();
        }
    }

    public void setShowAsrErrorToast(boolean isShow) {
        mShowAsrErrorToast = isShow;
    }

    public AudioPlayer getAudioPlayer() {
        return mAudioPlayerController;
    }

    public void setSpeakerAvatar(String myUrl, String friendUrl) {
        setMyIconUri(myUrl);
        setFriendIconUri(friendUrl);
    }

    public void setSpeakerBgColor(String myColor, String friendColor) {
        setMyBgColor(myColor);
        setFriendColor(friendColor);
    }

    /**
     * Fixes both names for all later results, whatever speaker ids the recognizer reports.
     */
    public void setSpeakerName(String myName, String friendName) {
        mUserSetSpeakerName = true;
        MyName = myName;
        mFriendName = friendName;
    }

    /**
     * Called through the layout callback once the page has loaded; it expects a bound layout,
     * restores stored transcript data, resends translate status and then reports render success.
     */
    private void onLoaded() {
        VoiceLogger.logWarning(TAG, "onLoaded");
        mVoiceLayout.restoreAsrData();
        updateTranslateStatus();
        if (null != mRenderViewCallBack) {
            mRenderViewCallBack.renderSuccess();
        }
    }

    /**
     * Uses the current AsrCache session id as the avatar name and copies the image to rootDir on
     * the worker pool; the uuid is set at once, so getAvatarUrl returns null until the copy has
     * produced a non-empty file.
     */
    private void setMyIconUri(String imageUri) {
        if (TextUtils.isEmpty(imageUri)) {
            return;
        }
        Uri imgUri = Uri.parse(imageUri);
        mMyAvatarUuid = AsrCache.InstanceHolder.INSTANCE.asrSessionId;

        ThreadPoolManager.INSTANCE.threadPool.execute(() -> {
            CommonUtils2.copyFileFromUri(mContext, imgUri, getAvatarIconFile(mMyAvatarUuid));
        });
    }

    private void setMyBgColor(String colorCode) {
        MyBgColor = colorCode;
    }

    /**
     * Friend counterpart of setMyIconUri, keyed by the trans session id.
     */
    private void setFriendIconUri(String imageUri) {
        if (TextUtils.isEmpty(imageUri)) {
            return;
        }
        Uri imgUri = Uri.parse(imageUri);
        mFriendAvatarUuid = AsrCache.InstanceHolder.INSTANCE.transSessionId;

        ThreadPoolManager.INSTANCE.threadPool.execute(() -> {
            CommonUtils2.copyFileFromUri(mContext, imgUri, getAvatarIconFile(mFriendAvatarUuid));
        });
    }

    private void setFriendColor(String colorCode) {
        FriendColor = colorCode;
    }

    public void setBackdropFilter(boolean isSupport) {
        if (null == mVoiceLayout) {
            return;
        }
        mVoiceLayout.setBackdropFilter(isSupport);
    }

    /**
     * Always tells a bound layout; the self agent changes its flag only while recording with a
     * different current flag, and is restarted only if its recognizer is running.
     */
    public void switchShowSpeakerAndCtsStatus(boolean isShowSpeaker) {
        VoiceLogger.logInfo(TAG, "switchShowSpeakerAndCtsStatus, isShowSpeaker: " + isShowSpeaker);
        if (null != mVoiceLayout) {
            mVoiceLayout.switchSpeaker(isShowSpeaker);
        }
        if (isRecording && null != mHnAIAgentSelf) {
            if (mHnAIAgentSelf.isOpenCts() == isShowSpeaker) {
                VoiceLogger.logInfo(TAG, "switchShowSpeakerAndCtsStatus, isShowSpeaker is same, return");
                return;
            }
            mHnAIAgentSelf.setOpenCtsFlag(isShowSpeaker);
            if (mHnAIAgentSelf.isRecognizerRunning()) {
                VoiceLogger.logInfo(TAG, "asr service is running, restart to setOpenCts:" + isShowSpeaker);
                // The recognizer is stopped, its byte count reset and the layout tailed before
                // resuming, so the new flag applies to a fresh stream.
                mHnAIAgentSelf.stopAsr();
                mHnAIAgentSelf.resetBytesCount();
                if (null != mVoiceLayout) {
                    mVoiceLayout.asrTailing();
                }
                mHnAIAgentSelf.resumeRecognition();
            }
        }
    }

    public void updateTransLanguage(Language language, Language targetLanguage) {
        if (null == language) {
            VoiceLogger.logError(TAG, "updateTransLanguage language is null");
            return;
        }

        VoiceLogger.logInfo(TAG, "updateTransLanguage:" + language + "," + targetLanguage);
        if (null != mVoiceLayout) {
            mVoiceLayout.setTranslatorUsed(true);
        }
        boolean isChanged = false;
        if (null != mHnAIAgentSelf) {
            // Compares with the agent's language before setting it, so the layout is tailed only
            // on a real change.
            isChanged = (language != mHnAIAgentSelf.getLanguage());
            mHnAIAgentSelf.setLanguageSafe(language, targetLanguage);
            // Outside recording the new languages are stored without resuming the recognizer or
            // changing the state.
            if (isRecording) {
                if (isChanged && null != mVoiceLayout) {
                    mVoiceLayout.asrTailing();
                }
                mHnAIAgentSelf.resumeRecognition();
                setAsrState(20);
            }
        }
    }

    public void updateAsrLanguage(Language language) {
        if (null == language) {
            VoiceLogger.logError(TAG, "updateAsrLanguage language is null");
            return;
        }

        VoiceLogger.logInfo(TAG, "updateAsrLanguage " + " " + language.toString());
        if (null != mVoiceLayout) {
            // While partials are arriving the layout's current language entry is kept and only the
            // new value is set.
            if (!isAsrPartial) {
                mVoiceLayout.clearLanguage();
            }
            mVoiceLayout.setLanguage(language.toString());
        }
        boolean isChanged = false;
        if (null != mHnAIAgentSelf) {
            isChanged = (language != mHnAIAgentSelf.getLanguage());
            // The target language is passed as null.
            mHnAIAgentSelf.setLanguageSafe(language, null);
            if (isRecording) {
                if (isChanged && null != mVoiceLayout) {
                    mVoiceLayout.asrTailing();
                }
                mHnAIAgentSelf.resumeRecognition();
                setAsrState(10);
            }
        }
    }

    /**
     * Updates the cloud recognizer's languages, resumes recognition and sets state 20 whether or
     * not recording is on.
     */
    public void updateCloudSelfTransLanguage(String from, String to) {
        if (null != mHnAIAgentSelf) {
            mHnAIAgentSelf.updateCloudAsrRecognizer(from, to);
            mHnAIAgentSelf.resumeRecognition();
            setAsrState(20);
        }
    }

    public void updateCloudSecondTransLanguage(String from, String to) {
        if (null != mHnAIAgentFriend) {
            mHnAIAgentFriend.updateCloudAsrRecognizer(from, to);
            mHnAIAgentFriend.resumeRecognition();
            setAsrState(20);
        }
    }

    public boolean closePopUpWindow() {
        if (null != mVoiceLayout) {
            return mVoiceLayout.closePopUpWindow();
        }
        return false;
    }

    /**
     * Only the rename-all case is handled: it finds the first user id whose current display name
     * equals the old name and maps that id to the new name, so later results from that id carry
     * it. For example {"xyz1" to "Speaker 1"} renamed to "Host" becomes {"xyz1" to "Host"}; an
     * unknown old name changes nothing.
     */
    private void renameSpeakers(String mOriginSpeakerName, String mSpeakerName, boolean renameAll) {
        if (!renameAll) {
            VoiceLogger.logWarning(TAG, "renameSpeakers not all!");
            return;
        }
        String speakerStr = null;
        if (null != mSpeakerChangedMap && !mSpeakerChangedMap.isEmpty() && null != mOriginSpeakerName) {
            for (Map.Entry<String, String> entry : mSpeakerChangedMap.entrySet()) {
                if (null == entry) {
                    continue;
                }
                if (mOriginSpeakerName.equals(entry.getValue())) {
                    speakerStr = entry.getKey();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(speakerStr)) {
            return;
        }
        mSpeakerChangedMap.put(speakerStr, mSpeakerName);
    }

    /**
     * Replaces the storage for the new directory; AsrCache and TimeRecord keep the previous
     * session because resetSavedData is not called.
     */
    public void setRootDir(File rootDir) {
        this.rootDir = rootDir;
        mDataStorage = new VoiceDataFileStorage(rootDir);
    }

    public File getRootDir() {
        return rootDir;
    }

    /**
     * With isInvoke true the new listener receives the current state at once.
     */
    public void setAsrStateChangeListener(AsrStateChangeListener listener, boolean isInvoke) {
        mAsrStateChangeListener = listener;
        if (null != mAsrStateChangeListener && isInvoke) {
            mAsrStateChangeListener.onStateChange(mAsrState);
        }
    }

    public void setAsrCallBack(AsrCallBack mineAsrCallBack, AsrCallBack friendAsrCallBack) {
        mMineAsrCallBack = mineAsrCallBack;
        mFriendAsrCallBack = friendAsrCallBack;
    }

    /**
     * Cancels the bubble of the sentence currently being built; after a last segment the uuid is
     * null, so this does nothing.
     */
    public void cancelCurrentTtsContent() {
        if (TextUtils.isEmpty(mCurrentTtsSentenceUuid)) {
            VoiceLogger.logWarning(TAG, "cancelCurrentTtsContent mCurrentTtsSentenceUuid is null");
            return;
        }

        if (null != mVoiceLayout) {
            mVoiceLayout.cancelAsrResult(mCurrentTtsSentenceUuid);
        }
    }

    public void addEllipsesTips(String uuid, String tag) {
        if (null != mVoiceLayout) {
            mVoiceLayout.addEllipsesTips(uuid, true, tag);
        }
    }

    public void addTips(String uuid) {
        if (null != mVoiceLayout) {
            mVoiceLayout.addTips(uuid, false, "primary");
        }
    }

    public void addTips(String uuid, boolean isEnable) {
        if (null != mVoiceLayout) {
            mVoiceLayout.addTips(uuid, isEnable, "primary");
        }
    }

    public void addTips(String uuid, String type) {
        if (null != mVoiceLayout) {
            mVoiceLayout.addTips(uuid, false, type);
        }
    }

    public void removeTips(String uuid) {
        if (null != mVoiceLayout) {
            mVoiceLayout.removeTips(uuid);
        }
    }

    public void setImportVoiceCardUuid(String uuid) {
        mImportVoiceCardUuid = uuid;
    }

    public void setSaveSummaryListener(SaveSummaryListener mSaveSummaryListener) {
        this.mSaveSummaryListener = mSaveSummaryListener;
    }

    /**
     * Removes the plaintext temp files written by decryptFile for the transcript and speaker data.
     */
    public void deleteDecryptTempFiles() {
        File asrTempMapFile = getAsrTempMapFile();
        Objects.requireNonNull(asrTempMapFile);
        if (asrTempMapFile.delete()) {
            VoiceLogger.logWarning(TAG, "asr temp file delete success");
        }
        File asrTempSpeakFile = getAsrTempSpeakFile();
        Objects.requireNonNull(asrTempSpeakFile);
        if (asrTempSpeakFile.delete()) {
            VoiceLogger.logWarning(TAG, "asr speak temp file delete success");
        }
    }

    /**
     * Resets the state to 0 before asking the offline manager to cancel, whatever the cancel
     * returns.
     */
    private boolean cancelOfflineRecognize(String voiceId) {
        setAsrState(0);
        return OfflineRecognizerManager.getInstance().cancelRecognize(voiceId);
    }

    private String getOfflineRecognizingType(String voiceId) {
        return OfflineRecognizerManager.getInstance().getRequestType(voiceId);
    }

    /**
     * An empty target language means plain offline recognition ("offline_asr", state 30); any
     * target means "offline_asr_translate" (state 40). The voice id is passed both as request id
     * and as the last field, and the state is left unchanged when the request is not accepted.
     */
    public boolean startTorveNix(String voiceId, File sourceAudioPath, String sourceLan, String targetLan, SaveAsrBean saveAsrBean) {
        final String requestType = TextUtils.isEmpty(targetLan) ? "offline_asr" : "offline_asr_translate";
        RequestInfo requestInfo = new RequestInfo(voiceId,
            requestType,
            FileUtils2.getCanonicalPathOrEmpty(sourceAudioPath),
            sourceLan,
            voiceId);
        requestInfo.setTranslateLanguage(targetLan);
        requestInfo.setAsrBean(saveAsrBean);
        boolean isSuccess = OfflineRecognizerManager.getInstance().addRequest(requestInfo);
        if (isSuccess) {
            setAsrState(TextUtils.isEmpty(targetLan) ? 30 : 40);
        } else {
            VoiceLogger.logError(TAG, "startTorveNix task not added!");
        }
        return isSuccess;
    }

    /**
     * Removing before adding keeps one registration when setVoiceId is called repeatedly; the
     * state is then synced to any offline request already running for this voice id.
     */
    private void initTorveNixState() {
        OfflineRecognizerManager.getInstance().removeEventListener(mOffLineRecognizeListener);
        OfflineRecognizerManager.getInstance().addEventListener(mOffLineRecognizeListener);
        if (TextUtils.isEmpty(mVoiceId)) {
            VoiceLogger.logWarning(TAG, "initTorveNixState, voiceId is null");
            return;
        }
        final String recognizingType = getOfflineRecognizingType(mVoiceId);
        if (TextUtils.isEmpty(recognizingType)) {
            setAsrState(0);
        } else if ("offline_asr".equals(recognizingType)) {
            setAsrState(30);
        } else if ("offline_asr_translate".equals(recognizingType)) {
            // A request type other than the two known ones leaves the state as it was.
            setAsrState(40);
        }
    }

    private void removeTorveNixListener() {
        OfflineRecognizerManager.getInstance().removeEventListener(mOffLineRecognizeListener);
    }

    /**
     * Notifies the listener only when the value changes, so repeated identical states produce one
     * callback.
     */
    private void setAsrState(int state) {
        VoiceLogger.logWarning(TAG, "setAsrState," + mAsrState + "," + state);
        if (mAsrState != state) {
            mAsrState = state;

            if (null != mAsrStateChangeListener) {
                mAsrStateChangeListener.onStateChange(mAsrState);
            }
        }
    }

    public void syncAsrState(boolean isPauseState) {
        if (null != mVoiceLayout) {
            mVoiceLayout.syncAsrState(JsonUtils2.toJsonString(CommonUtils2.createAsrStatus(isPauseState)));
        }
    }

    public void syncPausePlay() {
        if (null == mVoiceLayout) {
            VoiceLogger.logWarning(TAG, "syncPausePlay layout null!");
            return;
        }
        mVoiceLayout.syncPausePlay();
    }

    public void syncPlayProgress(double time) {
        if (null == mVoiceLayout) {
            VoiceLogger.logWarning(TAG, "syncPlayProgress layout null!");
            return;
        }
        mVoiceLayout.syncPlayProgress(time);
    }

    public void setVoiceMarkChangeListener(VoiceMarkChangeListener markChangeListener) {
        this.mVoiceMarkChangeListener = markChangeListener;
    }

    private void addVoiceMarkChangeListener(VoiceMarkChangeListener markChangeListener) {
        markChangeObservable.addListener(markChangeListener);
    }

    private void removeVoiceMarkChangeListener(VoiceMarkChangeListener markChangeListener) {
        markChangeObservable.removeListener(markChangeListener);
    }

    public void createExportInfo(Context context, final String unitType, final Consumer<SharedMaterials> callback) {
        createExportInfo(context, unitType, "card", callback);
    }

    /**
     * Builds the materials on the worker pool; the callback is invoked on that worker thread.
     */
    public void createExportInfo(Context context, final String unitType, String aiSummaryType, final Consumer<SharedMaterials> callback) {
        VoiceLogger.logInfo(TAG, "createExportInfo");
        ThreadPoolManager.INSTANCE.post(() -> {
            var materials = createExportInfo(context, unitType, aiSummaryType);
            callback.accept(materials);
        });
    }

    /**
     * Background variant: exports the common files plus the summary converted to an AST by the
     * given callback.
     */
    public void createExportInfoBackground(Context context, String unitType, Consumer<SharedMaterials> consumer, CommonMarkdownParserCallback commonMarkdownParserCallback) {
        VoiceLogger.logInfo(TAG, "createExportInfoBackground");
        ThreadPoolManager.INSTANCE.post(() -> {
            var materials = createExportMaterialsBackground(context, unitType, commonMarkdownParserCallback);
            consumer.accept(materials);
        });
    }

    public void createAIMeetingExportInfo(Context context, final String unitType, final Consumer<SharedMaterials> callback) {
        VoiceLogger.logInfo(TAG, "createAIMeetingExportInfo");
        ThreadPoolManager.INSTANCE.post(() -> {
            var materials = createAIMeetingExportInfo(context, unitType);
            callback.accept(materials);
        });
    }

    /**
     * Asks the layout on the main thread for the reduced transcript and formats each item as
     * "speaker:", newline, content, blank line; for example one item from A saying "hi" gives
     * "A:\nhi\n\n". Empty text yields a null to the consumer, otherwise one plain-text material
     * marked "saveNewNote".
     */
    public void createAsrExportInfo(Context context, Consumer<SharedMaterials> consumer) {
        MainHandler.post(() -> mVoiceLayout.getAsrMapReduced(false, "", asrMapJson -> {
            List<JsAsrItem> asrItemList = (List<JsAsrItem>) JsonUtils2.fromJsonToType(asrMapJson,
                    new TypeToken<List<JsAsrItem>>() {
                    }.getType());
            StringBuilder builder = new StringBuilder();
            VoiceLogger.logInfo(TAG, "getAsrMapReduced");
            if (CollectionUtils.isNotEmpty(asrItemList)) {
                for (int i = 0; i < asrItemList.size(); i++) {
                    JsAsrItem asrItem = asrItemList.get(i);
                    if (null == asrItem) {
                        continue;
                    }
                    builder.append(asrItem.speaker);
                    builder.append(":");
                    builder.append("\n");
                    builder.append(asrItem.content);
                    if (i < asrItemList.size()) {
                        builder.append("\n");
                        builder.append("\n");
                    }
                }
            }
            if (TextUtils.isEmpty(builder)) {
                if (null != consumer) {
                    consumer.accept(null);
                }
                return;
            }
            ArrayList<Content> contentList = new ArrayList<>();
            contentList.add(ExportContents.createPlainTextContent(builder.toString()));
            MaterialWithRel[] materialsWithRel = new MaterialWithRel[1];
            MaterialWithRel materialWithRel = new MaterialWithRel();
            materialWithRel.unitType = "singleMaterial";
            materialWithRel.setContents(contentList);
            materialsWithRel[0] = materialWithRel;
            SharedMaterials sharedMaterials = ExportContents.createSharedMaterials(materialsWithRel);
            sharedMaterials.setShareType("saveNewNote");
            sharedMaterials.setFromPackage(context.getPackageName());
            if (null != consumer) {
                consumer.accept(sharedMaterials);
            }
        }));
    }

    /**
     * Paragraph numbers are assigned only to finals; partials get 0. The helper is created on
     * demand, bound to whatever self agent exists at that moment.
     */
    private int processTextSegment(SpeechRecognizerResult rst, String speakerName, boolean isFinal) {
        if (mAsrParagraphHelper == null) {
            mAsrParagraphHelper = new AsrParagraphHelper(mHnAIAgentSelf);
        }
        if (isFinal) {
            return mAsrParagraphHelper.processTextSegment(rst, speakerName, true);
        }
        return 0;
    }

    public Set<String> getDefaultSpeakerNames() {
        return mDefaultSpeakerNames;
    }

    /**
     * 将识别结果中的说话人id转换为展示名称
     *
     * @param speaker speaker
     */
    private String changeSpeakerStr(String speaker) {
        if (null == mContext) {
            return "";
        }
        if (speaker == null) {
            if (CommonUtils2.getLanguageCode(mContext).endsWith(LAN_CN)) {
                return CommonUtils2.getString2(mContext, R.string.hvc_speaker_man) + SPEAKER_NAME_POSTFIX_CN;
            } else {
                return CommonUtils2.getString2(mContext, R.string.hvc_speaker_man) + SPEAKER_NAME_POSTFIX;
            }
        }
        if (!mSpeakerChangedMap.containsKey(speaker)) {
            mSpeakerChangedMap.put(speaker, getOriginSpeakerName(speaker));
        }
        return mSpeakerChangedMap.get(speaker);
    }

    /**
     * Label given to results without a user id when isNeedDefaultSpeaker is set.
     */
    private String getDefaultSpeakerStr() {
        if (null == mContext) {
            return "";
        }
        return CommonUtils2.getString2(mContext, R.string.hvc_default_speaker_man);
    }

    /**
     * 识别结果没有语种时，取当前的源语言或目标语言
     *
     * @param language 输入识别结果的language
     * @return 语种
     */
    private String getLangByLid(String language, boolean isDst) {
        VoiceLogger.logInfo(TAG, "getLangByLid,lid" + language + "," + isDst + "," + (mHnAIAgentSelf != null ? mHnAIAgentSelf.getTargetLanguage() + "_" + mHnAIAgentSelf.getSourceLanguage() : "null"));
        if (TextUtils.isEmpty(language) && null != mHnAIAgentSelf) {
            if (isDst) {
                if (null != mHnAIAgentSelf.getTargetLanguage()) {
                    language = mHnAIAgentSelf.getTargetLanguage().toString();
                } else {
                    VoiceLogger.logWarning(TAG, "second dst lan is null!");
                    return "";
                }
            } else {
                if (null != mHnAIAgentSelf.getSourceLanguage()) {
                    language = mHnAIAgentSelf.getSourceLanguage().toString();
                } else {
                    VoiceLogger.logWarning(TAG, "self src lan is null!");
                    return "";
                }
            }
        }
        return language;
    }

    /**
     * Builds "<label><number>" or "<label> <number>" from the id's tail, the space depending on
     * the device language.
     */
    private String getOriginSpeakerName(String speakerStr) {
        if (null == mContext) {
            return "";
        }
        if (CommonUtils2.getLanguageCode(mContext).endsWith(LAN_CN)) {
            return CommonUtils2.getString2(mContext, R.string.hvc_speaker_man) + speakerStr.substring(SPEAKER_STR_START_INDEX);
        } else {
            return CommonUtils2.getString2(mContext, R.string.hvc_speaker_man) + " " + speakerStr.substring(SPEAKER_STR_START_INDEX);
        }
    }

    /**
     * Any failure while checking counts as not granted.
     */
    private static boolean hasFoldProxyPermission(Context context) {
        try {
            if (context.checkSelfPermission(PERMISSION_NOTE_FOLD_PROXY) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Throwable e) {
            VoiceLogger.logWarning(TAG, "check fold proxy permission failed");
        }
        return false;
    }

    /**
     * Whether the proxy activity resolves, computed once per process on first use; null means not
     * yet checked.
     */
    private static volatile Boolean sFoldProxySupportedCache = null;

    /**
     * Builds the note editor intent and launches it either directly or wrapped in the proxy
     * activity. Missing permission or an unresolvable proxy goes straight to the editor, and any
     * exception while starting the proxy falls back to the editor intent.
     */
    public static void startNoteEditorActivity(Context context, String noteUuid) {
        VoiceLogger.logInfo(TAG, "startNoteEditorActivity");
        if (null == context || TextUtils.isEmpty(noteUuid)) {
            VoiceLogger.logInfo(TAG, "startNoteEditorActivity: context or noteUuid is null");
            return;
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.hihonor.notepad");
        intent.setAction("android.hihonor.intent.action.note.edit");
        intent.putExtra("iswebnote", true);
        intent.putExtra("mode", 2);
        Bundle bundle = new Bundle();
        bundle.putString("notedataid", noteUuid);
        intent.putExtra("bundle", bundle);
        intent.putExtra("foldId", "153c93f1$6489$459f$a617$3c68f55de220");

        if (!hasFoldProxyPermission(context)) {
            VoiceLogger.logInfo(TAG, "no fold proxy permission, start origin editor directly");
            CommonUtils2.startActivitySafely(context, intent);
            return;
        }

        // Resolution is checked only the first time; later calls reuse the cached answer.
        if (null == sFoldProxySupportedCache) {
            sFoldProxySupportedCache = ContextUtils.canResolveActivity(
                context, FOLD_PROXY_ACTIVITY, "com.hihonor.notepad");
        }

        try {
            if (sFoldProxySupportedCache) {
                VoiceLogger.logInfo(TAG, "startNoteEditorActivity: use FoldProxyActivity");
                Intent proxyIntent = new Intent();
                proxyIntent.setClassName("com.hihonor.notepad", FOLD_PROXY_ACTIVITY);
                proxyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                proxyIntent.putExtra(EXTRA_ORIGIN_INTENT, intent);
                CommonUtils2.startActivitySafely(context, proxyIntent);
            } else {
                VoiceLogger.logInfo(TAG, "startNoteEditorActivity: FoldProxyActivity not supported, start origin");
                CommonUtils2.startActivitySafely(context, intent);
            }
        } catch (SecurityException e) {
            VoiceLogger.logWarning(TAG, "start fold proxy failed with SecurityException, fallback to origin");
            CommonUtils2.startActivitySafely(context, intent);
        } catch (Exception e) {
            VoiceLogger.logWarning(TAG, "start fold proxy failed with Exception, fallback to origin");
            CommonUtils2.startActivitySafely(context, intent);
        }
    }

    public void setTextTypeAndSummaryId(String textType, String summaryId) {
        mTextType = textType;
        mSummaryId = summaryId;
        VoiceLogger.logInfo(TAG, "setTextTypeAndSummaryId " + "textType:" + mTextType + " " + "summaryId:" + mSummaryId);
    }

    public Pair<String, String> getTextTypeAndSummaryId() {
        return new Pair<>(mTextType, mSummaryId);
    }

    public void setIsSpeakerMerge(boolean isSpeakerMerge) {
        mIsSpeakerMerge = isSpeakerMerge;
    }

    public void clearAsrCacheData() {
        if (null != mVoiceLayout) {
            mVoiceLayout.clearAsrCacheData();
        }
    }

    /**
     * The name is prefixed to "avatar.png" in rootDir; for example "abc" gives
     * rootDir/abcavatar.png.
     */
    public File getAvatarIconFile(String name) {
        return new File(rootDir, name + "avatar.png");
    }

    /**
     * Returns a canonical path only for an existing, non-empty regular file, otherwise null; an
     * IOException is rethrown unchecked.
     */
    public String getAvatarUrl(String name) {
        VoiceLogger.logInfo(TAG, "getAvatarUrl  " + name);
        File file = getAvatarIconFile(name);
        if (file.exists() && file.isFile() && file.length() > 0) {
            try {
                return file.getCanonicalPath();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    private File getAsrRecentNameFile() {
        return new File(rootDir, "asr_Names.json");
    }

    /**
     * From here on showAsrResult caches finals and the newest partial instead of updating the
     * layout.
     */
    public void pauseShowAsrResult() {
        VoiceLogger.logInfo(TAG, "pauseShowAsrResult");
        isShowAsrPaused = true;
        mVoiceManagerHelper.onPauseShowAsrResult();
    }

    /**
     * The flag is cleared at once, so new results go straight to the layout, while the cached
     * batch is sent 500 ms later.
     */
    public void resumeShowAsrResult() {
        VoiceLogger.logInfo(TAG, "resumeShowAsrResult");
        isShowAsrPaused = false;
        MainHandler.postDelayed(() -> {
            showBatchAsrResult();
        }, 500);
    }

    /**
     * 展示语音转文字结果，暂停展示期间先缓存
     */
    private void showAsrResult(AsrDataBean asrDataBean) {
        if (null == asrDataBean) {
            VoiceLogger.logWarning(TAG, "showAsrResult null data");
            return;
        }
        VoiceLogger.logInfo(TAG, "showAsrResult," + "isPagePaused:" + isShowAsrPaused + "," + asrDataBean.isFinal);
        if (isShowAsrPaused) {
            if (asrDataBean.isFinal) {
                VoiceLogger.logInfo(TAG, "showAsrResult," + "add final:" + isShowAsrPaused);
                mAsrFinalResultCacheForPause.add(asrDataBean);
            } else {
                this.mLastAsrPartialResultCacheForPause = asrDataBean;
            }
        } else {
            if (mAutoDetectIntercept) {
                VoiceLogger.logInfo(TAG, "mAutoDetectIntercept true return");
                return;
            }
            if (null != mVoiceLayout) {
                mVoiceLayout.onAsrResult(JsonUtils2.toJsonString(asrDataBean));
            }
        }
    }

    /**
     * Sends the cached finals and their SaveAsrBean items to the layout in one call; the cache is
     * cleared even when no layout is bound, so those results are then dropped.
     */
    private void showBatchAsrResult() {
        VoiceLogger.logInfo(TAG, "showBatchAsrResult:" + CollectionUtils.size(mAsrFinalResultCacheForPause));

        if (CollectionUtils.isEmpty(mAsrFinalResultCacheForPause)) {
            return;
        }
        if (null != mVoiceLayout) {
            // Works on a copy so clearing the cache below does not touch the list passed to the
            // helper.
            SaveAsrBean saveAsrBean = mVoiceManagerHelper.createSaveAsrBeanAfterPause(new ArrayList<>(mAsrFinalResultCacheForPause));
            List<SaveAsrBean.AsrContentBean> asrItemList = new ArrayList<>();
            if (null == saveAsrBean || saveAsrBean.isEmpty()) {
                VoiceLogger.logError(TAG, "saveAsrBean is null");
            } else {
                asrItemList = saveAsrBean.getList();
            }
            VoiceLogger.logInfo(TAG, "showBatchAsrResult:saveAsrBean" + CollectionUtils.size(asrItemList));
            mVoiceManagerHelper.onResumeShowAsrResult();
            mVoiceLayout.onAsrResults(new ArrayList<>(mAsrFinalResultCacheForPause), asrItemList);
        }
        mAsrFinalResultCacheForPause.clear();
        mLastAsrPartialResultCacheForPause = null;
    }

    public void setUriProvider(Function<File, Uri> uriProvider) {
        UriProvider.setUriProvider(uriProvider);
    }

    /**
     * An empty list yields a null to the consumer on the main thread; otherwise storage runs on
     * the pool, and on the main thread the consumer, the external listener and the internal
     * observers receive the stored marks in that order.
     */
    public void addVoiceMarkInfos(List<VoiceMarkEntity> markInfo, Consumer<List<VoiceMarkEntity>> consumer) {
        VoiceLogger.logWarning(TAG, "addVoiceMarkInfos 1");
        if (CollectionUtils.isEmpty(markInfo)) {
            VoiceLogger.logWarning(TAG, "addVoiceMarkInfos empty");
            MainHandler.runOnMainThread(() -> consumer.accept(null));
            return;
        }
        ThreadPoolManager.INSTANCE.threadPool.execute(() -> {
            List<VoiceMarkEntity> saveMarkInfos = mDataStorage.addMarkInfo(mVoiceId, markInfo);
            MainHandler.runOnMainThread(() -> {
                consumer.accept(saveMarkInfos);
                if (null != mVoiceMarkChangeListener) {
                    mVoiceMarkChangeListener.onChange("change_type_add", saveMarkInfos);
                }
                VoiceLogger.logWarning(TAG, "addVoiceMarkInfos 2");
                markChangeObservable.notifyListeners("change_type_add", saveMarkInfos);
            });
        });
    }

    /**
     * Saves the full list as the all-marks record, then stores for this voice only marks with no
     * voice id or with exactly mVoiceId; a mark cannot meet both tests, so none is added twice.
     */
    private void clearAndSaveMarkInfos(List<VoiceMarkEntity> markInfo, Consumer<List<VoiceMarkEntity>> consumer) {
        if (CollectionUtils.isEmpty(markInfo)) {
            VoiceLogger.logWarning(TAG, "clearAndSaveMarkInfos empty");
            MainHandler.runOnMainThread(() -> {
                if (null != consumer) {
                    consumer.accept(null);
                }
            });
            return;
        }
        ThreadPoolManager.INSTANCE.threadPool.execute(() -> {
            if (null == mDataStorage) {
                return;
            }
            List<VoiceMarkEntity> markInfoList = new ArrayList<>();
            for (VoiceMarkEntity markEntity : markInfo) {
                if (null == markEntity) {
                    continue;
                }
                if (TextUtils.isEmpty(markEntity.getVoiceId())) {
                    markInfoList.add(markEntity);
                }
                if (!TextUtils.isEmpty(mVoiceId) && mVoiceId.equals(markEntity.getVoiceId())) {
                    markInfoList.add(markEntity);
                }
            }
            mDataStorage.saveAllMarkInfo(markInfo);
            List<VoiceMarkEntity> saveMarkInfos = mDataStorage.saveMarkInfo(mVoiceId, markInfoList);
            MainHandler.runOnMainThread(() -> {
                if (null != consumer) {
                    consumer.accept(saveMarkInfos);
                }
                if (null != mVoiceMarkChangeListener) {
                    mVoiceMarkChangeListener.onChange("change_type_update", saveMarkInfos);
                }
                markChangeObservable.notifyListeners("change_type_update", saveMarkInfos);
            });
        });
    }

    /**
     * Stores the list for this voice on the pool and returns the stored result on the main thread;
     * no internal observers are notified.
     */
    private void clearAndSaveScreenShotInfos(List<ScreenShotEntity> screenShotInfos, Consumer<List<ScreenShotEntity>> consumer) {
        ThreadPoolManager.INSTANCE.threadPool.execute(() -> {
            if (null == mDataStorage) {
                return;
            }
            List<ScreenShotEntity> saveScreenShotInfos = mDataStorage.saveScreenShotInfo(mVoiceId, screenShotInfos);
            MainHandler.runOnMainThread(() -> {
                if (null != consumer) {
                    consumer.accept(saveScreenShotInfos);
                }
            });
        });
    }

    /**
     * Removes marks by id for this voice and notifies with the marks storage returns, as a delete.
     */
    public void removeVoiceMarkInfo(List<Integer> list, Consumer<List<VoiceMarkEntity>> consumer) {
        if (CollectionUtils.isEmpty(list)) {
            VoiceLogger.logWarning(TAG, "addVoiceMarkInfos empty");
            MainHandler.runOnMainThread(() -> {
                if (null != consumer) {
                    consumer.accept(null);
                }
            });
            return;
        }
        ThreadPoolManager.INSTANCE.threadPool.execute(() -> {
            List<VoiceMarkEntity> markInfos = mDataStorage.removeVoiceMarkInfo(mVoiceId, list);
            MainHandler.runOnMainThread(() -> {
                if (null != consumer) {
                    consumer.accept(markInfos);
                }
                if (null != mVoiceMarkChangeListener) {
                    mVoiceMarkChangeListener.onChange("change_type_delete", markInfos);
                }
                markChangeObservable.notifyListeners("change_type_delete", markInfos);
            });
        });
    }

    /**
     * A null result from storage is wrapped as a one-element list; markChangeListener skips null
     * items.
     */
    public void renameVoiceMarkInfo(int tagId, String markName, Consumer<VoiceMarkEntity> consumer) {
        ThreadPoolManager.INSTANCE.threadPool.execute(() -> {
            VoiceMarkEntity voiceMark = mDataStorage.updateMarkName(mVoiceId, markName, tagId);
            MainHandler.runOnMainThread(() -> {
                if (null != consumer) {
                    consumer.accept(voiceMark);
                }
                if (null != mVoiceMarkChangeListener) {
                    mVoiceMarkChangeListener.onChange("change_type_update", Arrays.asList(voiceMark));
                }
                markChangeObservable.notifyListeners("change_type_update", Arrays.asList(voiceMark));
            });
        });
    }

    public void requestAllMarkInfo(Consumer<List<VoiceMarkEntity>> consumer) {
        ThreadPoolManager.INSTANCE.threadPool.execute(() -> {
            List<VoiceMarkEntity> allMarkInfo = mDataStorage.getAllMarkInfo(mVoiceId);
            MainHandler.runOnMainThread(() -> {
                consumer.accept(allMarkInfo);
            });
        });
    }

    /**
     * Lets storage adjust marks for the removed audio ranges and returns the result on the main
     * thread.
     */
    public void cutoutMarkInfo(Consumer<List<VoiceMarkEntity>> consumer, List<Pair<Long, Long>> cutoutPositions) {
        ThreadPoolManager.INSTANCE.threadPool.execute(() -> {
            List<VoiceMarkEntity> markInfos = mDataStorage.cutoutMarkInfo(mVoiceId, cutoutPositions);
            MainHandler.runOnMainThread(() -> {
                consumer.accept(markInfos);
            });
        });
    }

    public void setNeedDefaultSpeaker(boolean isNeedDefaultSpeaker) {
        this.isNeedDefaultSpeaker = isNeedDefaultSpeaker;
    }

    /**
     * Besides forwarding the id, re-registers the offline listener and syncs the state with any
     * running offline request for the new id.
     */
    public void setVoiceId(String voiceId) {
        mVoiceId = voiceId;
        if (null != mVoiceLayout) {
            mVoiceLayout.setVoiceId(voiceId);
        }
        initTorveNixState();
    }

    /**
     * Fixed file names in rootDir: the plain transcript, its encrypted copy and the plaintext temp
     * used while encrypting or after decrypting; the speaker files follow the same pattern.
     */
    public File getEncryptAsrMapFile() {
        return new File(rootDir, "asr_encrypt.json");
    }

    public File getAsrTempMapFile() {
        return new File(rootDir, "asr_temp.json");
    }

    public File getAsrMapFile() {
        return new File(rootDir, "asr.json");
    }

    public File getAsrSpeakFile() {
        return new File(rootDir, "asr_speak.json");
    }

    public File getEncryptAsrSpeakFile() {
        return new File(rootDir, "asr_speak_encrypt.json");
    }

    public File getAsrTempSpeakFile() {
        return new File(rootDir, "asr_speak_temp.json");
    }

    public File getAsrMarkFile() {
        return mDataStorage.getAllMarkInfoFile(mVoiceId);
    }

    public File getScreenShotFile() {
        if (null == mDataStorage) {
            return null;
        }
        return mDataStorage.getScreenShotFile(mVoiceId);
    }

    /**
     * With no layout the consumer gets null synchronously; otherwise the transcript is read on the
     * main thread and counted by fillAsrPageInfo.
     */
    public void getAsrPageInfo(Consumer<AsrPageInfo> consumer) {
        if (null == mVoiceLayout) {
            VoiceLogger.logWarning(TAG, "voicelayout is null");
            consumer.accept(null);
            return;
        }
        MainHandler.runOnMainThread(() -> {
            AsrPageInfo asrPageInfo = new AsrPageInfo();
            mVoiceLayout.getAsrMapReduced(
                asrMagMapJson -> fillAsrPageInfo(this, asrPageInfo, consumer, asrMagMapJson));
        });
    }

    /**
     * Counts bubbles and the characters of non-empty contents, for example items "ab" and "cde"
     * give 2 bubbles and 5 characters, then reads the summary length on the worker pool before
     * calling the consumer.
     */
    public static void fillAsrPageInfo(VoiceManager manager, AsrPageInfo asrPageInfo, Consumer<AsrPageInfo> consumer, String asrMapJson) {
        VoiceLogger.logInfo(TAG, "getAsrMapReduced");
        List<JsAsrItem> asrItemList = (List<JsAsrItem>) JsonUtils2.fromJsonToType(asrMapJson,
                new TypeToken<List<JsAsrItem>>() {
                }.getType());
        if (CollectionUtils.isNotEmpty(asrItemList)) {
            asrPageInfo.setAsrBubbleCount(asrItemList.size());
            int textCount = 0;
            for (int i = 0; i < asrItemList.size(); i++) {
                JsAsrItem asrItem = asrItemList.get(i);
                if (null != asrItem && !TextUtils.isEmpty(asrItem.content)) {
                    textCount += asrItem.content.length();
                }
            }
            asrPageInfo.setAsrTextCount(textCount);
        }
        ThreadPoolManager.INSTANCE.post(() -> fillSummaryTextCount(manager, asrPageInfo, consumer));
    }

    /**
     * Uses the length of the "markdown" field of the summary block, or leaves the count unset when
     * it is empty; the consumer runs on the worker thread.
     */
    public static void fillSummaryTextCount(VoiceManager manager, AsrPageInfo asrPageInfo, Consumer<AsrPageInfo> consumer) {
        String markdown = JsonUtils2.getString(JsonUtils2.parseJsonObject(
                manager.getAiSummaryManager().getDataSource().getBlock()), "markdown", "");
        if (!TextUtils.isEmpty(markdown)) {
            asrPageInfo.setSummaryTextCount(markdown.length());
        }
        consumer.accept(asrPageInfo);
    }

    public void getAsrMap(ValueCallback<String> callback) {
        if (null != mVoiceLayout) {
            mVoiceLayout.getAsrMap(callback);
        }
    }

    public void getAsrMapCache(ValueCallback<String> callback) {
        if (null != mVoiceLayout) {
            mVoiceLayout.getAsrMapCache(callback);
        }
    }

    public void getSpeakerList(ValueCallback<SpeakerInfo> callback) {
        if (null != mVoiceLayout) {
            mVoiceLayout.getSpeakerList(callback);
        }
    }

    public List<VoiceMarkEntity> syncRequestAllMarkInfo() {
        if (null == mDataStorage) {
            return null;
        }
        return mDataStorage.getAllMarkInfo(mVoiceId);
    }

    /**
     * The first start sets the origin; after a stop, the origin moves forward by the gap so
     * getStartTime leaves out paused time. For example start 10000, stop 15000, restart 18000: the
     * gap is 3000, the origin becomes 13000, and at 20000 the elapsed time is 7 s.
     */
    private void setRecordStartTime() {
        TimeRecord inst = TimeRecord.InstanceHolder.INSTANCE;
        if (0 == inst.startTime) {
            inst.startTime = System.currentTimeMillis();
        }
        if (inst.endTime != 0) {
            inst.totalTime = System.currentTimeMillis() - inst.endTime;
            inst.startTime += inst.totalTime;
            inst.endTime = 0L;
        }
    }

    private void setSecStartRecordTime(long recordStartSecTime) {
        this.mRecordStartSecTime = recordStartSecTime;
    }

    /**
     * Stored so the next setRecordStartTime can measure the gap.
     */
    private void setRecordStopTime() {
        TimeRecord inst = TimeRecord.InstanceHolder.INSTANCE;
        inst.endTime = System.currentTimeMillis();
    }

    /**
     * The first partial of an utterance captures the start seconds and a new uuid; later partials
     * and the final reuse them, and a final sets the flag so the next partial starts afresh. A
     * final with no preceding partial reuses the previous utterance's values.
     */
    private void setMyAsrSecondTime(AsrDataBean asrDataBean, boolean isFinal, long offset) {
        if (!isFinal) {
            if (mIsMyPartialEnd) {
                mIsMyPartialEnd = false;
                if (null != mHnAIAgentSelf) {
                    mMyPartialStartTime = getAsrSecond(mHnAIAgentSelf.isCloud(), mHnAIAgentSelf.getConnectTime(), offset);
                } else {
                    mMyPartialStartTime = getStartTime();
                }
                mMySecPartialStartTime = getStartSecTime();
                mMyAsrUuid = CommonUtils2.generateId();
            }
        } else {
            mIsMyPartialEnd = true;
        }
        VoiceLogger.logWarning(TAG, "setMyAsrSecondTime:" + mMyPartialStartTime);
        asrDataBean.second = mMyPartialStartTime;
        asrDataBean.secSecond = mMySecPartialStartTime;
        // Without merging, the bean keeps whatever uuid it was created with.
        if (mIsSpeakerMerge) {
            asrDataBean.setAsrUuid(mMyAsrUuid);
        }
    }

    /**
     * Same bookkeeping for the friend side, except that the friend uuid is set on every bean.
     */
    private void setFriendAsrSecondTime(AsrDataBean asrDataBean, boolean isFinal, long offset) {
        if (!isFinal) {
            if (mIsFriendPartialEnd) {
                mIsFriendPartialEnd = false;
                if (null != mHnAIAgentFriend) {
                    mFriendPartialStartTime = getAsrSecond(mHnAIAgentFriend.isCloud(), mHnAIAgentFriend.getConnectTime(), offset);
                } else {
                    mFriendPartialStartTime = getStartTime();
                }
                mFriendSecPartialStartTime = getStartSecTime();
                mFriendAsrUuid = CommonUtils2.generateId();
            }
        } else {
            mIsFriendPartialEnd = true;
        }
        asrDataBean.second = mFriendPartialStartTime;
        asrDataBean.secSecond = mFriendSecPartialStartTime;
        asrDataBean.setAsrUuid(mFriendAsrUuid);
    }

    /**
     * 距录音开始的秒数
     */
    private int getStartTime() {
        long startTime = TimeRecord.InstanceHolder.INSTANCE.startTime;
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    /**
     * Zero when no secondary recording started, else whole seconds since it.
     */
    private int getStartSecTime() {
        if (mRecordStartSecTime == 0) {
            return 0;
        }
        return (int) ((System.currentTimeMillis() - mRecordStartSecTime) / 1000);
    }

    /**
     * On-device results use elapsed wall time; cloud results use connection time plus the result's
     * offset minus the recording origin, for example 100000 + 2500 - 95000 = 7500 ms gives 7. A
     * negative value is logged and still returned.
     */
    private int getAsrSecond(boolean isCloud, long connectTime, long offset) {
        if (!isCloud) {
            VoiceLogger.logWarning(TAG, "getAsrSecond not cloud");
            return getStartTime();
        }
        long asrSecond = connectTime + offset - TimeRecord.InstanceHolder.INSTANCE.startTime;
        if (asrSecond < 0) {
            VoiceLogger.logWarning(TAG, "asrSecond is invalid!!");
        }
        return (int) (asrSecond / 1000);
    }

    /**
     * Ignored while a start is pending; otherwise it records the tag and places a "start_" mark.
     */
    public void addAsrStartMark(String startTag) {
        if (mIsAddSecMarkStart) {
            return;
        }
        if (!TextUtils.equals(mRecordSTartTag, startTag)) {
            mRecordSTartTag = startTag;
        }
        if (null != mVoiceLayout) {
            mVoiceLayout.addAsrMark("start_" + mRecordSTartTag);
        }
        mIsAddSecMarkStart = true;
    }

    /**
     * Closes the pending pair with an "end_" mark, then re-sends the latest text as a final
     * result.
     */
    public void addAsrEndMark() {
        if (!mIsAddSecMarkStart) {
            return;
        }
        if (null != mVoiceLayout) {
            mVoiceLayout.addAsrMark("end_" + mRecordSTartTag);
        }
        mIsAddSecMarkStart = false;
        postMessageToJs();
    }

    /**
     * Picks the side whose last result is newer, the friend side on a tie, and shows that text as
     * a final bean; going through createRequestAsrParams also ends that side's current utterance.
     */
    private void postMessageToJs() {
        if (null != mVoiceLayout) {
            boolean isMine = mLastMyPartialTime > mLastFriendPartialTime;
            SpeechRecognizerResult result = new SpeechRecognizerResult();
            String resultDesc = isMine ? mLastMyPartialText : mLastFriendPartialText;
            result.setText(TextUtils.isEmpty(resultDesc) ? "" : resultDesc);
            AsrDataBean asrDataBean = createRequestAsrParams(result, new ShowRequestParams(true, isMine, mIsSpeakerMerge));
            showAsrResult(asrDataBean);
        }
    }

    public void saveAsrData() {
        if (null != mVoiceLayout) {
            VoiceLogger.logInfo(TAG, "saveAsrData");
            mVoiceLayout.saveAsrData();
        }
    }

    /**
     * While paused the helper saves from the cached finals; otherwise the layout saves and reports
     * the value. With no layout and no pause the callback is not invoked.
     */
    public void saveAsrData(Consumer<String> callback) {
        VoiceLogger.logInfo(TAG, "saveAsrData with callback");
        if (isShowAsrPaused) {
            VoiceLogger.logInfo(TAG, "isShowAsrPaused true");
            mVoiceManagerHelper.saveAsrDataAfterPause(new ArrayList<>(mAsrFinalResultCacheForPause), callback);
        } else {
            if (null != mVoiceLayout) {
                mVoiceLayout.saveAsrData(new Consumer<String>() {
                    @Override
                    public void accept(String value) {
                        VoiceLogger.logInfo(TAG, "saveAsrData with callback value:" + StringUtils2.safeLength(value));
                        if (callback != null) {
                            callback.accept(value);
                        }
                    }
                });
            }
        }
    }

    /**
     * Changes the unit type to "voiceCardLocal" only for an on-device self agent and a material
     * list of exactly one entry.
     */
    public void changeUnitTypeIfLocalLlm(SharedMaterials sharedMaterials) {
        if (null == sharedMaterials || null == mHnAIAgentSelf) {
            return;
        }
        VoiceLogger.logInfo(TAG, "changeUnitTypeIfLocalLlm, is cloud:" + mHnAIAgentSelf.isCloud());
        if (mHnAIAgentSelf.isCloud()) {
            return;
        }

        List<MaterialWithRel> materialsWithRelList = sharedMaterials.getMaterialsWithRel();
        if (null == materialsWithRelList || materialsWithRelList.size() != 1) {
            VoiceLogger.logError(TAG, "addAiSummaryContentIfNeeded materialsWithRelList is null or size != 1");
            return;
        }
        MaterialWithRel voiceCardMaterialWithRel = materialsWithRelList.get(0);
        if (voiceCardMaterialWithRel == null) {
            return;
        }

        voiceCardMaterialWithRel.unitType = "voiceCardLocal";
    }

    public void saveAsrCacheMapData() {
        VoiceLogger.logInfo(TAG, "saveAsrCacheMapData");
        if (null != mVoiceLayout) {
            mVoiceLayout.saveAsrCacheMapData();
        }
    }

    /**
     * With encryption, the JSON is written to the temp file, any old encrypted file is deleted,
     * the temp is encrypted into it, and the plaintext temp is deleted; without encryption it is
     * written straight to asr.json.
     */
    public void saveAsrMapData(String asrJsonValue) {
        File asrTempMapFile = null;
        if (isNeedEncrypt()) {
            asrTempMapFile = getAsrTempMapFile();
        } else {
            asrTempMapFile = getAsrMapFile();
        }
        if (asrTempMapFile != null) {
            saveDataToFile(asrJsonValue, asrTempMapFile);

            if (isNeedEncrypt()) {
                File encryptFile = getEncryptAsrMapFile();
                if (encryptFile != null && encryptFile.exists()) {
                    if (encryptFile.delete()){
                        VoiceLogger.logError(TAG, "encryptFile is exists delete success");
                    }
                }
                encryptFile(asrTempMapFile, encryptFile);

                if (asrTempMapFile.delete()) {
                    VoiceLogger.logWarning(TAG, "saveAsrMapData delete success");
                }
            }
        }
    }

    /**
     * Same temp-then-encrypt flow as saveAsrMapData, for the speaker data files.
     */
    public void saveAsrSpeakMapData(String asrSpeakJsonValue) {
        File tempFile = null;
        if (isNeedEncrypt()) {
            tempFile = getAsrTempSpeakFile();
        } else {
            tempFile = getAsrSpeakFile();
        }
        if (tempFile != null) {
            saveDataToFile(asrSpeakJsonValue, tempFile);

            if (isNeedEncrypt()) {
                File encryptFile = getEncryptAsrSpeakFile();
                if (encryptFile != null && encryptFile.exists()) {
                    if (encryptFile.delete()) {
                        VoiceLogger.logWarning(TAG, "saveSpeakList encryptFile is exists delete success");
                    }
                }
                encryptFile(tempFile, encryptFile);

                if (tempFile.delete()) {
                    VoiceLogger.logWarning(TAG, "saveSpeakList delete success");
                }
            }
        }
    }

    /**
     * On the pool, writes each bean to asr_<uuid>.json, pairing beans and uuids by index; beans
     * past the end of the uuid list are skipped, and with encryption each file becomes
     * asr_<uuid>encrypt.json and the plain file is deleted.
     */
    public void saveSecAsrJson(List<SaveAsrBean> saveAsrBeans, List<String> listFriendAsrUuid) {
        ThreadPoolManager.INSTANCE.threadPool.execute(() -> {
            for (int i = 0; i < saveAsrBeans.size(); i++) {
                if (listFriendAsrUuid.size() <= i) {
                    continue;
                }
                String fileName = "asr_" + listFriendAsrUuid.get(i) + ".json";
                String encryptName = "asr_" + listFriendAsrUuid.get(i) + "encrypt.json";
                File encryptFile = new File(getRootDir(), encryptName);
                File file = new File(getRootDir(), fileName);
                saveDataToFile(JsonUtils2.toJsonString(saveAsrBeans.get(i)), file);

                if (isNeedEncrypt()) {
                    if (encryptFile.exists()) {
                        if (encryptFile.delete()) {
                            VoiceLogger.logWarning(TAG, "saveSecAsrJson encryptFile is exists delete success");
                        }
                    }
                    encryptFile(file, encryptFile);
                    if (file.delete()) {
                        VoiceLogger.logWarning(TAG, "saveSecAsrJson file is delete success");
                    }
                }
            }
        });
    }

    /**
     * Replaces any existing file and writes the string; an IOException is only logged, so callers
     * cannot tell the write failed.
     */
    private void saveDataToFile(String datum, File file) {
        if (file.exists()) {
            if (file.delete()) {
                VoiceLogger.logInfo(TAG, "this file is exists and delete success");
            }
        }
        try {
            if (file.createNewFile()) {
                VoiceLogger.logInfo(TAG, "this file create success");
            }
            CommonUtils2.saveStringToFile(datum, file.getCanonicalPath());
        } catch (IOException e) {
            VoiceLogger.logError(TAG, "saveAsrMapData error:" + e.getMessage());
        }
    }

    /**
     * Prefers the in-memory speaker info; otherwise reads the decrypted temp when an encrypted
     * file exists, or the plain file. The temp stays on disk until deleteDecryptTempFiles.
     */
    public String getAsrSpeakMapData() {
        AsrCache cache = AsrCache.InstanceHolder.INSTANCE;
        VoiceLogger.logInfo("SaveAsrMapUtils", "getCacheSpeakerInfo:" + StringUtils2.safeLength(cache.speakerInfo));
        String asrSpeakCache = cache.speakerInfo;
        if (TextUtils.isEmpty(asrSpeakCache)) {
            File asrMarkFile = getAsrSpeakFile();
            if (FileUtils2.isNonEmptyFile(getEncryptAsrSpeakFile())) {
                decryptFile(getEncryptAsrSpeakFile(), getAsrTempSpeakFile());
                asrMarkFile = getAsrTempSpeakFile();
            }
            if (FileUtils2.isNonEmptyFile(asrMarkFile)) {
                try {
                    asrSpeakCache = CommonUtils2.readStringFromFile(asrMarkFile.getCanonicalPath());
                } catch (IOException e) {
                    VoiceLogger.logError(TAG, "restoreAsrData  get asr speak map is error");
                }
            }
        }
        return asrSpeakCache;
    }

    /**
     * Same lookup order as getAsrSpeakMapData for the transcript: cache, then decrypted temp, then
     * plain file; a read failure returns the empty cache value.
     */
    public String getAsrMapData() {
        AsrCache cache = AsrCache.InstanceHolder.INSTANCE;
        String asrCacheValue = cache.getCacheAsrMap();
        if (TextUtils.isEmpty(asrCacheValue)) {
            File asrMapFile = getAsrMapFile();
            if (FileUtils2.isNonEmptyFile(getEncryptAsrMapFile())) {
                decryptFile(getEncryptAsrMapFile(), getAsrTempMapFile());
                asrMapFile = getAsrTempMapFile();
            }
            if (FileUtils2.isNonEmptyFile(asrMapFile)) {
                VoiceLogger.logInfo(TAG, "restoreAsrData " + " value = " + asrMapFile.getPath());
                try {
                    asrCacheValue = CommonUtils2.readStringFromFile(asrMapFile.getCanonicalPath());
                } catch (IOException e) {
                    VoiceLogger.logError(TAG, "restoreAsrData  get asr map value is error");
                }
            }
        }
        return asrCacheValue;
    }

    /**
     * Sends one self, final bubble for spoken text; skipped with no layout.
     */
    private void addTtsContent(String content, boolean trackWords) {
        if (mVoiceLayout == null) {
            return;
        }
        AsrDataBean asrDataBean = createAsrBean(content);
        asrDataBean.trackWords = trackWords;
        mVoiceLayout.addTtsContent(JsonUtils2.toJsonString(asrDataBean));
    }

    /**
     * Shows a system welcome bubble with zero duration, clearing mAutoDetectIntercept first so it
     * is not dropped; when English text is given it is attached to the same uuid as a translation
     * 100 ms later and spoken through self-side TTS.
     */
    public void addWelcomeContent(String content, String contentEn) {
        if (TextUtils.isEmpty(content)) {
            VoiceLogger.logWarning(TAG, "addWelcomeContent text is null");
            return;
        }

        if (null == mVoiceLayout) {
            VoiceLogger.logWarning(TAG, "addWelcomeContent mVoiceLayout is null");
            return;
        }

        String uuid = CommonUtils2.generateId();
        AsrDataBean asrDataBean = createAsrBean(content);
        asrDataBean.duration = 0;
        asrDataBean.trackWords = false;
        asrDataBean.setAsrUuid(uuid);
        asrDataBean.textType = "system";
        VoiceLogger.logInfo(TAG, "addWelcomeContent mAutoDetectIntercept set false ");
        mAutoDetectIntercept = false;
        showAsrResult(asrDataBean);

        if (TextUtils.isEmpty(contentEn)) {
            VoiceLogger.logWarning(TAG, "addWelcomeContent text is null");
            return;
        }

        // Posted after the bubble so the layout already holds the uuid the translation refers to.
        MainHandler.postDelayed(() -> {
            SpeechRecognizerResult result = new SpeechRecognizerResult();
            result.setText(contentEn);

            JsonObject object = createTranslateResultObject(uuid, result, false);
            object.addProperty("textType", "system");
            mVoiceLayout.onTranslateResult(JsonUtils2.toJsonString(object));
        }, 100);

        if (null != mHnAIAgentSelf) {
            translateTts(contentEn, mHnAIAgentSelf.getTargetLanguage(), mAsrTranslateTtsListener, mAsrTranslateTtsToneValue);
        }
    }

    /**
     * Builds a self, final, new-group bubble with a fresh uuid; duration is length times
     * ONE_CHAR_TIME, for example 5 characters give 1000 ms. An avatar uuid wins over the
     * background colour.
     */
    private AsrDataBean createAsrBean(String contentStr) {
        AsrDataBean asrDataBean = new AsrDataBean();
        asrDataBean.asrContent = contentStr;
        asrDataBean.trackWords = true;
        asrDataBean.self = true;
        asrDataBean.isFinal = true;
        asrDataBean.newGroup = true;
        asrDataBean.speakerName = MyName;

        String header = mMyAvatarUuid;
        if (!TextUtils.isEmpty(header)) {
            asrDataBean.avatar = header;
        } else {
            asrDataBean.bgcolor = MyBgColor;
        }
        asrDataBean.second = getStartTime();
        asrDataBean.secSecond = getStartSecTime();
        asrDataBean.duration = contentStr.length() * (long) ONE_CHAR_TIME;
        asrDataBean.setAsrUuid(CommonUtils2.generateId());
        asrDataBean.voiceId = mVoiceId;
        return asrDataBean;
    }

    /**
     * Segments of one sentence share a uuid and are sent with append true; the last segment
     * carries the whole concatenated text with append false, and its duration counts only that
     * segment's characters, for example "Hello " then "world" gives "Hello world" and 5 * 200 =
     * 1000 ms. A bound layout is required.
     */
    private void appendTtsContent(String content, boolean trackWords, boolean isFirstSegment, boolean isLastSegment, String textType) {
        AsrDataBean asrDataBean = createAsrBean(content);
        asrDataBean.trackWords = trackWords;
        if (isFirstSegment || mCurrentTtsSentenceUuid == null) {
            mCurrentTtsSentenceUuid = CommonUtils2.generateId();
        }

        if (isFirstSegment) {
            mCurrentTtsSentence = content;
        } else {
            mCurrentTtsSentence += content;
        }
        asrDataBean.setAsrUuid(mCurrentTtsSentenceUuid);
        asrDataBean.isFinal = isLastSegment;
        asrDataBean.append = true;
        asrDataBean.textType = textType;
        if (isLastSegment) {
            asrDataBean.asrContent = mCurrentTtsSentence;
            asrDataBean.duration = content.length() * (long) ONE_CHAR_TIME;
            asrDataBean.append = false;
        }
        VoiceLogger.logInfo(TAG, "appendTtsContent,"
                + StringUtils2.safeLength(content) + ","
                + isFirstSegment + ","
                + asrDataBean.isFinal + ","
                + mCurrentTtsSentenceUuid
        );
        mVoiceLayout.addTtsContent(JsonUtils2.toJsonString(asrDataBean));
        // Resetting after the final segment makes the next segment start a new sentence even if it
        // is not flagged as first.
        if (asrDataBean.isFinal) {
            VoiceLogger.logInfo(TAG, "appendTtsContent final reset uuid to null");
            mCurrentTtsSentenceUuid = null;
            mCurrentTtsSentence = "";
        }
    }

    /**
     * TTS without an ASR uuid; the audio length is booked under "", and no held translation is
     * updated with a duration.
     */
    private void translateTts(String content, Object language, TtsResultListener listener, int toneValue) {
        translateTts("", content, language, listener, toneValue);
    }

    /**
     * Requests audio bytes only, without broadcasting, with the given tone and language; the
     * translate-mode flag follows the self agent alone. Empty content is ignored.
     */
    private void translateTts(String asrUuid, String content, Object language, TtsResultListener listener, int toneValue) {
        if (TextUtils.isEmpty(content)) {
            VoiceLogger.logWarning(TAG, "translateTts text is null");
            return;
        }

        HnTtsRequest tempTtsRequest = new HnTtsRequest();
        tempTtsRequest.setContent(content);
        tempTtsRequest.setOnlyBroadcast(false);
        tempTtsRequest.setOnlyToAudioBytes(true);
        tempTtsRequest.setToneValue(toneValue);
        if (null != language) {
            tempTtsRequest.setLanguage(language.toString());
        }

        boolean isTranslateMode = false;
        if (null != mHnAIAgentSelf && "translate".equals(mHnAIAgentSelf.getAsrMode())) {
            isTranslateMode = true;
        }
        TtsAgent.getInstance().startTts(asrUuid, tempTtsRequest, listener, isTranslateMode);
    }

    /**
     * Books the audio length under the uuid first, so the duration counts this chunk; only results
     * from PelriVex finish the held translation, and every result is then forwarded to the
     * caller's listener for its side.
     */
    private void dealTtsResult(String asrUuid, byte[] audioBytes, boolean fromPelriVex, boolean isSecond, int byteSeconds) {
        setTtsAudioLength(asrUuid, (audioBytes != null ? audioBytes.length : 0));

        if (fromPelriVex) {
            VoiceLogger.logInfo(TAG, "tts result, asr uuid is: " + asrUuid + " , is second: " + isSecond + " , byte seconds :" + byteSeconds);
            if (byteSeconds <= 0) {
                // Falls back to a bytes-per-second rate when the engine reports none. The first
                // path uses 24000 * 16 / 8 * 1 = 48000, and the second uses DEFAULT_BYTES_SECOND = 48000.
                byteSeconds = isSecond ? AUDIO_SAMPLE_RATE * AUDIO_BIT_RATE / 8 * AUDIO_CHANNEL : DEFAULT_BYTES_SECOND;
            }
            setVoiceLayoutResult(asrUuid, byteSeconds);
        }

        if (isSecond) {
            if (null != mSecondAsrTranslateTtsListener) {
                mSecondAsrTranslateTtsListener.onTtsResult(audioBytes, fromPelriVex);
            }
        } else {
            if (null != mAsrTranslateTtsListener) {
                mAsrTranslateTtsListener.onTtsResult(audioBytes, fromPelriVex);
            }
        }
    }

    /**
     * Synchronized so length bookkeeping and the release of held results for one uuid do not
     * interleave between the two sides. After handling this uuid it also flushes any held results
     * that timed out.
     */
    private synchronized void setVoiceLayoutResult(String asrUuid, int byteSeconds) {
        int ttsLen = 0;
        if (null != mTtsAudioLenMap.get(asrUuid)) {
            ttsLen = mTtsAudioLenMap.get(asrUuid);
        }
        // Duration in milliseconds comes from the summed TTS byte length divided by bytes per
        // second. For example, 96000 bytes at 48000 bytes per second gives 2000 ms. A zero
        // byteSeconds would throw here, and dealTtsResult guards against it only for results from
        // PelriVex.
        int duration = ttsLen * 1000 / byteSeconds;
        VoiceLogger.logInfo(TAG, asrUuid + " duration is: " + duration + " , byte seconds: " + byteSeconds);
        if (null != mAtsResultMap.get(asrUuid)) {
            AsrRetTimeObject retTimeObject = mAtsResultMap.get(asrUuid);
            JsonObject object = retTimeObject.getResultObject();
            object.addProperty("duration", duration);
            updateVoiceLayout(JsonUtils2.toJsonString(object));
            if (!TextUtils.isEmpty(asrUuid)) {
                mAtsResultMap.remove(asrUuid);
            }
        }
        if (!TextUtils.isEmpty(asrUuid)) {
            mTtsAudioLenMap.remove(asrUuid);
        }
        handlingTimeoutsResult();
    }

    /**
     * Sends held translations older than DEFAULT_PROCESS_TIME with duration 0 and removes them and
     * their lengths; for example a result stored at 1000 is flushed at 22000 because 21000 >
     * 20000.
     */
    private void handlingTimeoutsResult() {
        Set<String> set = new HashSet<>();
        long timeMillis = System.currentTimeMillis();
        for (String key : mAtsResultMap.keySet()) {
            AsrRetTimeObject retTimeObject = mAtsResultMap.get(key);
            if (null != retTimeObject && (timeMillis - retTimeObject.getResultTime() > DEFAULT_PROCESS_TIME)) {
                updateVoiceLayout(JsonUtils2.toJsonString(retTimeObject.getResultObject()));
                set.add(key);
            }
        }
        if (!set.isEmpty()) {
            VoiceLogger.logInfo(TAG, "tts time out size is: " + set.size());
            mAtsResultMap.keySet().removeAll(set);
            mTtsAudioLenMap.keySet().removeAll(set);
        }
    }

    /**
     * 按asrUuid累加tts音频的字节长度
     *
     * @param asrUuid 读取音频时长需要的内容
     * @param length  音频buffer长度
     */
    private void setTtsAudioLength(String asrUuid, int length) {
        if (!mTtsAudioLenMap.containsKey(asrUuid)) {
            mTtsAudioLenMap.put(asrUuid, length);
        } else {
            if (!TextUtils.isEmpty(asrUuid)) {
                Integer oldLength = mTtsAudioLenMap.get(asrUuid);
                int newLength = length;
                if (null != oldLength) {
                    newLength += oldLength;
                }
                mTtsAudioLenMap.put(asrUuid, newLength);
            }
        }
    }

    private void updateVoiceLayout(String result) {
        if (null != mVoiceLayout && null != result) {
            mVoiceLayout.onTranslateResult(result);
        }
    }

    private String createTranslateResult(String dst, SpeechRecognizerResult rst, boolean isSecond) {
        JsonObject object = createTranslateResultObject(dst, rst, isSecond);
        return JsonUtils2.toJsonString(object);
    }

    /**
     * The lang field comes from the self agent: the source language for the friend side and the
     * target for the self side, and is omitted when either is missing. Duration starts at 0 and
     * setVoiceLayoutResult overwrites it once the TTS length is known.
     */
    private JsonObject createTranslateResultObject(String asrUuid, SpeechRecognizerResult rst, boolean isFriend) {
        JsonObject object = new JsonObject();
        object.addProperty("asrUuid", asrUuid);
        object.addProperty("translateContent", rst.getText());
        object.addProperty("offset", rst.getOffset());
        object.addProperty("second", getStartTime());
        // Paragraph and partial flags exist only on the wrapper type.
        if (rst instanceof SpeechRecognizerResultWrapper) {
            var wrappedRst = (SpeechRecognizerResultWrapper) rst;
            object.addProperty("paragraph", wrappedRst.getParagraph());
            object.addProperty("isPartial", wrappedRst.isPartial());
        }
        if (null != mHnAIAgentSelf && null != mHnAIAgentSelf.getTargetLanguage() && null != mHnAIAgentSelf.getSourceLanguage()) {
            object.addProperty("lang", isFriend ? mHnAIAgentSelf.getSourceLanguage().toString() : mHnAIAgentSelf.getTargetLanguage().toString());
            VoiceLogger.logInfo(TAG, "lang is: " + object.get("lang").getAsString());
        }
        object.addProperty("isTranslation", true);
        object.addProperty("duration", 0);
        return object;
    }

    /**
     * Stamps the creation time used by handlingTimeoutsResult.
     */
    private AsrRetTimeObject createAsrRetTimeObject(String dst, SpeechRecognizerResult rst, boolean isSecond) {
        AsrRetTimeObject retTimeObject = new AsrRetTimeObject();
        retTimeObject.setAsrUuid(dst);
        retTimeObject.setResultObject(createTranslateResultObject(dst, rst, isSecond));
        retTimeObject.setResultTime(System.currentTimeMillis());
        return retTimeObject;
    }

    /**
     * Single-screen mode shows the translation as the self bubble; the callback may revise the
     * bean before it is passed on, then the bean is marked for translation and shown.
     */
    private void dealRecognizeResultInSingleShow(SpeechRecognizerResult event) {
        VoiceLogger.logInfo(TAG, "dealRecognizeResultInSingleShow:");
        AsrDataBean asrDataBean = createRequestAsrParams(event, new ShowRequestParams(true, true, mIsSpeakerMerge));
        if (asrDataBean == null) {
            return;
        }
        if (mMineAsrCallBack != null) {
            if (mMineAsrCallBack instanceof SimpleAsrCallBack) {
                ((SimpleAsrCallBack) mMineAsrCallBack).reviseAsrResultWithRiskDetect(asrDataBean);
            }
            mMineAsrCallBack.onAsrResult(asrDataBean);
        }
        asrDataBean.startTranslate = true;
        showAsrResult(asrDataBean);
    }

    /**
     * In split-sentence mode the translation is tied to its sentence by result uuid and sent to
     * the layout at once, with no TTS; it expects a bound layout.
     */
    private void dealSplitSentenceResultInDualShow(SpeechRecognizerResult event) {
        VoiceLogger.logInfo(TAG, "dealSplitSentenceResultInDualShow:");
        String dst = event.getMessage();
        if (event instanceof SpeechRecognizerResultWrapper) {
            var wrappedRst = (SpeechRecognizerResultWrapper) event;
            dst = wrappedRst.getResultUuid();
        }
        String jsonData = createTranslateResult(dst, event, false);
        if (mMineAsrCallBack != null) {
            TransDataBean transDataBean = JsonUtils2.fromJsonToObject(jsonData, TransDataBean.class);
            VoiceLogger.logInfo(TAG, "onAtsRecognizeResult called" + (transDataBean == null ? "null" : "not null"));
            if (transDataBean != null) {
                transDataBean.setVoiceId(mVoiceId);
                mMineAsrCallBack.onAtsRecognizeResult(transDataBean);
            }
        }
        mVoiceLayout.onTranslateResult(jsonData);
    }

    /**
     * In translate mode with a uuid, the result is held in mAtsResultMap and TTS is requested
     * under that uuid so the duration can be filled in; otherwise it is shown at once and TTS is
     * requested with no uuid.
     */
    private void dealRecognizeResult(String dst, SpeechRecognizerResult rst, boolean isSecond) {
        boolean isTranslateMode = false;
        if (null != mHnAIAgentSelf && "translate".equals(mHnAIAgentSelf.getAsrMode()))
            isTranslateMode = true;
        // The friend agent decides translate mode only when there is no self agent.
        if (null == mHnAIAgentSelf && null != mHnAIAgentFriend && "translate".equals(mHnAIAgentFriend.getAsrMode()))
            isTranslateMode = true;

        VoiceLogger.logInfo(TAG, "deal recognize result: " + isTranslateMode);
        if (!isTranslateMode || TextUtils.isEmpty(dst)) {
            mVoiceLayout.onTranslateResult(createTranslateResult(dst, rst, isSecond));

            if (isSecond) {
                if (null != mHnAIAgentFriend) {
                    translateTts(rst.getText(), (mHnAIAgentFriend.isCallTranslatorReady() ? mHnAIAgentFriend.getTargetLanguage() : mHnAIAgentFriend.getSourceLanguage()), mSecondAsrTranslateTtsListener, mAsrTranslateTtsToneValueSecond);
                }
            } else {
                if (null != mHnAIAgentSelf) {
                    translateTts(rst.getText(), mHnAIAgentSelf.getTargetLanguage(), mAsrTranslateTtsListener, mAsrTranslateTtsToneValue);
                }
            }
        } else {
            AsrRetTimeObject retTimeObject = createAsrRetTimeObject(dst, rst, isSecond);
            mAtsResultMap.put(dst, retTimeObject);

            if (isSecond) {
                if (null != mHnAIAgentFriend) {
                    // Friend language: the target when its call translator is ready; otherwise the
                    // translate language if the source is AUTO, else the source.
                    translateTts(dst, rst.getText(), (mHnAIAgentFriend.isCallTranslatorReady() ? mHnAIAgentFriend.getTargetLanguage() : (Language.AUTO.toString().equals(mHnAIAgentFriend.getSourceLanguage().toString()) ? mHnAIAgentFriend.getTranslateLanguage() : mHnAIAgentFriend.getSourceLanguage())), mSecondTtsListener, mAsrTranslateTtsToneValueSecond);
                }
            } else {
                if (null != mHnAIAgentSelf) {
                    translateTts(dst, rst.getText(), mHnAIAgentSelf.getTargetLanguage(), mTtsListener, mAsrTranslateTtsToneValue);
                }
            }
        }
    }

    /**
     * Builds the display bean from a corrected recognizer result: side-specific timing and uuid,
     * avatar or colour only when no user id is given, speaker name by priority, word offsets for
     * finals only, and a paragraph number. Returns null when correction yields no result or no
     * text.
     */
    private AsrDataBean createRequestAsrParams(SpeechRecognizerResult rst, ShowRequestParams params) {
        var speechRecognizerResult = SaveAsrBeanUtils.correctRecognizerResult(rst);
        if (speechRecognizerResult == null) {
            VoiceLogger.logError(TAG, "createRequestAsrParams result is null");
            return null;
        }

        if (speechRecognizerResult.getText() == null) {
            VoiceLogger.logError(TAG, "createRequestAsrParams  asrContent is empty");
            return null;
        }

        AsrDataBean asrDataBean = new AsrDataBean();
        asrDataBean.asrContent = speechRecognizerResult.getText();
        String header = params.isSelf() ? mMyAvatarUuid : mFriendAvatarUuid;
        // A recognizer user id means the speaker is identified by the recognizer, so no avatar or
        // colour is set.
        if (TextUtils.isEmpty(speechRecognizerResult.getUserId())) {
            if (!TextUtils.isEmpty(header)) {
                asrDataBean.avatar = header;
            } else {
                asrDataBean.bgcolor = params.isSelf() ? MyBgColor : FriendColor;
            }
        }
        if (params.isSelf()) {
            setMyAsrSecondTime(asrDataBean, params.isFinal(), speechRecognizerResult.getOffset());
        } else {
            setFriendAsrSecondTime(asrDataBean, params.isFinal(), speechRecognizerResult.getOffset());
        }
        asrDataBean.newGroup = params.isNewGroup();
        asrDataBean.isFinal = params.isFinal();
        asrDataBean.duration = speechRecognizerResult.getDuration();
        asrDataBean.offset = speechRecognizerResult.getOffset();
        asrDataBean.self = params.isSelf();
        asrDataBean.textType = mTextType;
        asrDataBean.summaryId = mSummaryId;
        asrDataBean.voiceId = mVoiceId;
        // Speaker name priority: names set by the caller, then the default label for results
        // without an id when requested, then the mapped name for the id.
        if (mUserSetSpeakerName) {
            asrDataBean.speakerName = params.isSelf() ? MyName : mFriendName;
        } else if (isNeedDefaultSpeaker && TextUtils.isEmpty(speechRecognizerResult.getUserId())) {
            asrDataBean.speakerName = getDefaultSpeakerStr();
            mDefaultSpeakerNames.add(asrDataBean.speakerName);
        } else {
            asrDataBean.speakerName = changeSpeakerStr(speechRecognizerResult.getUserId());
        }
        Collection<SpeechRecognizerResult.WordOffset> wordOffsets = speechRecognizerResult.getWordOffset();
        if (CollectionUtils.isNotEmpty(wordOffsets)) {
            asrDataBean.wordOffsetList = wordOffsets.stream()
                    .map(this::parseWordOffset)
                    .filter(Objects::nonNull).collect(Collectors.toList());
        }
        // Partial beans always carry an empty offset list.
        if (!params.isFinal()) {
            asrDataBean.wordOffsetList = new ArrayList<>();
        }

        // Split-sentence mode replaces the uuid with the recognizer's result uuid so the later
        // translation can find the bubble.
        if (null != mHnAIAgentSelf && mHnAIAgentSelf.isTransSplitSentence() && rst instanceof SpeechRecognizerResultWrapper) {
            var requestId = rst.getMessage();
            if (rst instanceof SpeechRecognizerResultWrapper) {
                var rstWrapper = (SpeechRecognizerResultWrapper) (rst);
                requestId = rstWrapper.getResultUuid();
            }
            asrDataBean.setAsrUuid(requestId);
        }
        // Translation wrappers get no paragraph number; other wrappers also store the number back
        // on the result so later translation output can carry it.
        if (rst instanceof SpeechRecognizerResultWrapper) {
            var rstWrapperForPara = (SpeechRecognizerResultWrapper) (rst);
            if (!rstWrapperForPara.isTranslate()) {
                asrDataBean.paragraph = processTextSegment(speechRecognizerResult, asrDataBean.speakerName, asrDataBean.isFinal);
                rstWrapperForPara.setParagraph(asrDataBean.paragraph);
            }
        } else {
            asrDataBean.paragraph = processTextSegment(speechRecognizerResult, asrDataBean.speakerName, asrDataBean.isFinal);
        }
        return asrDataBean;
    }

    private AsrDataBean.WordOffsetBean parseWordOffset(SpeechRecognizerResult.WordOffset offset) {
        return null == offset ? null : new AsrDataBean.WordOffsetBean(offset.getDuration().intValue(), offset.getOffset().intValue(), offset.getWord());
    }

    /**
     * Exports the common files with every content item attached to the imported voice card's
     * group.
     */
    private SharedMaterials createAIMeetingExportInfo(Context context, String unitType) {
        VoiceLogger.logInfo(TAG, "createExportInfo in work thread");
        List<Content> contentList = prepareCommonExportContents(context, unitType);
        for (Content contentItem : contentList) {
            contentItem.setAttachGroup(mImportVoiceCardUuid);
        }
        return buildSharedMaterials(contentList, "saveNewNote");
    }

    /**
     * Adds the summary as an AST converted from its markdown by the caller's parser, and tags the
     * materials with a fixed folder and the "CALL_BACKGROUND_SUMMARY" business type.
     */
    private SharedMaterials createExportMaterialsBackground(Context context, String unitType, CommonMarkdownParserCallback commonMarkdownParserCallback) {
        VoiceLogger.logInfo(TAG, "createExportMaterialsBackground in work thread");
        List<Content> contentList = prepareCommonExportContents(context, unitType);

        String voiceCardAstContentStr = "";
        String summaryContentStr = getAiSummaryManager().getDataSource().getBlock();
        if (!TextUtils.isEmpty(summaryContentStr)) {
            try {
                JSONObject jsonObject = new JSONObject(summaryContentStr);
                voiceCardAstContentStr = commonMarkdownParserCallback.convertMarkdownToASTJson(jsonObject.getString("markdown"));
            } catch (JSONException e) {
                Log.e(TAG, "parseJson2Object failure");
            }
        }
        if (!TextUtils.isEmpty(voiceCardAstContentStr)) {
            var aiSummaryAstContent = ExportContents.createAiSummaryAstContent(voiceCardAstContentStr);
            contentList.add(aiSummaryAstContent);
        }
        SharedMaterials sharedMaterials = buildSharedMaterials(contentList, "saveNewNote");
        if (null != sharedMaterials) {
            sharedMaterials.setFolder("153c93f1$6489$459f$a617$3c68f55de220");
            sharedMaterials.setBusinessType("CALL_BACKGROUND_SUMMARY");
        }
        return sharedMaterials;
    }

    /**
     * Returns null when no voice card material can be built from the contents.
     */
    private SharedMaterials buildSharedMaterials(List<Content> contentList, String type) {
        MaterialWithRel materialsWithRelList = ExportContents.createVoiceCardMaterial(contentList);
        if (null == materialsWithRelList) {
            return null;
        }

        SharedMaterials sharedMaterials = ExportContents.createSharedMaterials(materialsWithRelList);
        sharedMaterials.setShareType(type);
        if (mContext != null) {
            sharedMaterials.setFromPackage(mContext.getPackageName());
        }
        return sharedMaterials;
    }

    /**
     * Decrypts the transcript and speaker files to temps when needed, lets the helper save
     * interval JSON, and returns an empty list when there is no audio, transcript or summary.
     * Otherwise it grants the notepad package read access and adds, in order, audio, transcript,
     * speakers, marks, screenshots and speaker avatars.
     */
    private List<Content> prepareCommonExportContents(Context context, String unitType) {
        File audioFile = getAudioFile();
        File asrMapFile = getAsrMapFile();
        if (FileUtils2.isNonEmptyFile(getEncryptAsrMapFile())) {
            decryptFile(getEncryptAsrMapFile(), getAsrTempMapFile());
            asrMapFile = getAsrTempMapFile();
        }

        File asrSpeakFile = getAsrSpeakFile();
        if (FileUtils2.isNonEmptyFile(getEncryptAsrSpeakFile())) {
            decryptFile(getEncryptAsrSpeakFile(), getAsrTempSpeakFile());
            asrSpeakFile = getAsrTempSpeakFile();
        }

        if (null != mVoiceManagerHelper) {
            mVoiceManagerHelper.saveIntervalTempJsonIfNeed(asrMapFile, asrSpeakFile, mTextType, mSummaryId);
        }
        File asrMarkFile = getAsrMarkFile();

        String summaryContentStr = getAiSummaryManager().getDataSource().getBlock();
        if (!FileUtils2.isNonEmptyFile(audioFile) && !FileUtils2.isNonEmptyFile(asrMapFile)
                && TextUtils.isEmpty(summaryContentStr)) {
            VoiceLogger.logWarning(TAG, "exportToNote, noting to export");
            return Collections.emptyList();
        }
        List<Content> contentList = new ArrayList<>();

        if (FileUtils2.isNonEmptyFile(audioFile)) {
            Uri audioUri = UriProvider.toUri(audioFile);
            if (null != audioUri) {
                context.grantUriPermission("com.hihonor.notepad", audioUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Content audioContent = ExportContents.createAudioContent(audioUri, unitType);
                contentList.add(audioContent);
            }
        }

        if (FileUtils2.isNonEmptyFile(asrMapFile)) {
            Uri asrUri = UriProvider.toUri(asrMapFile);
            if (null != asrUri) {
                context.grantUriPermission("com.hihonor.notepad", asrUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Content asrContent = ExportContents.createAsrMapContent(asrUri);
                contentList.add(asrContent);
            }
        }

        if (FileUtils2.isNonEmptyFile(asrSpeakFile)) {
            Uri asrSpeakUri = UriProvider.toUri(asrSpeakFile);
            if (null != asrSpeakUri) {
                context.grantUriPermission("com.hihonor.notepad", asrSpeakUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Content asrContent = ExportContents.createAsrSpeakerContent(asrSpeakUri);
                contentList.add(asrContent);
            }
        }

        if (FileUtils2.isNonEmptyFile(asrMarkFile)) {
            Uri asrMarkUri = UriProvider.toUri(asrMarkFile);
            if (null != asrMarkUri) {
                context.grantUriPermission("com.hihonor.notepad", asrMarkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Content asrMarkContent = ExportContents.createVoiceMarkContent(asrMarkUri, unitType);
                contentList.add(asrMarkContent);
            }
        }

        File screenShotFile = getScreenShotFile();
        if (FileUtils2.isNonEmptyFile(screenShotFile)) {
            Uri screenShotUri = UriProvider.toUri(screenShotFile);
            if (null != screenShotUri) {
                context.grantUriPermission("com.hihonor.notepad", screenShotUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Content screenShotContent = ExportContents.createScreenshotContent(screenShotUri);
                contentList.add(screenShotContent);
            }
        }

        // Null when the transcript has no avatar entries, in which case no avatars are exported.
        Set<String> speakerAvatarUuids = getSpeakerAvatarUuids();
        if (!CollectionUtils.isEmpty(speakerAvatarUuids)) {
            for (String speakerAvatarUuid : speakerAvatarUuids) {
                File avatarIconFile = getAvatarIconFile(speakerAvatarUuid);
                if (!FileUtils2.isNonEmptyFile(avatarIconFile)) {
                    continue;
                }
                Uri avatarIconUri = UriProvider.toUri(avatarIconFile);
                if (null == avatarIconUri) {
                    continue;
                }
                context.grantUriPermission("com.hihonor.notepad", avatarIconUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Content avatarIconContent = ExportContents.createSpeakerAvatarContent(avatarIconUri);
                contentList.add(avatarIconContent);
            }
        }
        return contentList;
    }

    /**
     * Adds the summary's slate JSON, from the stored block or else from the manager, and, in the
     * sound recorder app, the summary result file; the to-do block gets a bold heading paragraph
     * in front. The materials are marked "openNewNote".
     */
    private SharedMaterials createExportInfo(Context context, String unitType, String aiSummaryType) {
        VoiceLogger.logInfo(TAG, "createExportInfo in work thread");
        List<Content> contentList = prepareCommonExportContents(context, unitType);

        String summaryContentStr = getAiSummaryManager().getDataSource().getBlock();

        if (!TextUtils.isEmpty(summaryContentStr)) {
            AiBlockData aiBlockData = JsonUtils2.fromJsonToObject(summaryContentStr, AiBlockData.class);
            String summarySlateJson = "";
            if (null != aiBlockData && !TextUtils.isEmpty(aiBlockData.getSlateJson())) {
                summarySlateJson = aiBlockData.getSlateJson();
            }
            if (TextUtils.isEmpty(summarySlateJson)) {
                summarySlateJson = JsonUtils2.toJsonString(getAiSummaryManager().getSlateJson());
            }
            if (!TextUtils.isEmpty(summarySlateJson)) {
                var aiSummaryContent = ExportContents.createAiSummaryContent(summarySlateJson, aiSummaryType);
                if (PackageUtils.isSoundRecorderApp(context)) {
                    var summaryFile = getAiSummaryManager().exportResultFile();
                    if (summaryFile != null && summaryFile.exists() && summaryFile.length() > 0) {
                        var fileUri = UriProvider.toUri(summaryFile);
                        if (fileUri != null) {
                            context.grantUriPermission("com.hihonor.notepad", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            aiSummaryContent.setFileUri(fileUri.toString());
                        }
                    }
                }
                contentList.add(aiSummaryContent);
            }
        }

        String summaryTodoContentStr = getAiSummaryManager().getDataSource().getLastSaveData("type_ai_summary_todo_block");

        if (!TextUtils.isEmpty(summaryTodoContentStr)) {
            AiBlockData aiBlockData = JsonUtils2.fromJsonToObject(summaryTodoContentStr, AiBlockData.class);
            if (null != aiBlockData && !TextUtils.isEmpty(aiBlockData.getSlateJson())) {
                String summaryTodoSlateJson = aiBlockData.getSlateJson();
                JsonArray jsonArray = JsonUtils2.parseJsonArray(summaryTodoSlateJson);
                if (null != jsonArray) {
                    // Heading node for the to-do list, built as JSON text with the localised title
                    // inserted directly.
                    String prefixString = "{\"type\":\"paragraph\",\"children\":[{\"text\":\"" + ContextUtils.getAppString(R.string.hvc_list_to_dos_to_dos) + "\",\"bold\":true}]}";
                    JsonArray tempJsonArray = new JsonArray();
                    JsonObject prefixJsonObject = JsonUtils2.parseJsonObject(prefixString);
                    tempJsonArray.add(prefixJsonObject);
                    tempJsonArray.addAll(jsonArray);
                    jsonArray = tempJsonArray;
                }
                if (!JsonUtils2.isEmpty(jsonArray)) {
                    var aiSummaryTodoContent = ExportContents.createAiSummaryTodoContent(JsonUtils2.toJsonString(jsonArray), aiSummaryType);
                    contentList.add(aiSummaryTodoContent);
                }
            }
        }

        return buildSharedMaterials(contentList, "openNewNote");
    }

    /**
     * Does nothing without both encryption parameters, so the temp file is then neither created
     * nor refreshed.
     */
    private void decryptFile(File oldfile, File temp) {
        if (null != seed && seed.length != 0 && null != workIv && workIv.length != 0) {
            EncryptUtil.decryptFile(seed, workIv, oldfile.getPath(), temp.getPath(), true);
        }
    }

    private void encryptFile(File file, File encryFile) {
        if (null != seed && seed.length != 0 && null != workIv && workIv.length != 0) {
            EncryptUtil.encryptFile(seed, workIv, file.getPath(), encryFile.getPath());
        }
    }

    /**
     * Per-side result callbacks; the translation callback is optional with an empty default.
     */
    public interface AsrCallBack {
        void onAsrPartialResult(AsrDataBean asrDataBean);

        void onAsrResult(AsrDataBean asrDataBean);

        default void onAtsRecognizeResult(TransDataBean transDataBean) {

        }
    }

    /**
     * Reuses an already decrypted non-empty temp file, then collects the distinct "avatar" values
     * from the transcript's "list" array; returns null when the file or the list is missing or
     * empty.
     */
    private Set<String> getSpeakerAvatarUuids() {
        File sessionPeopleImgMapFile = getAsrMapFile();
        File sessionPeopleImgMapEncryptFile = getEncryptAsrMapFile();
        if (FileUtils2.isNonEmptyFile(sessionPeopleImgMapEncryptFile)) {
            File tempAsrFile = getAsrTempMapFile();
            if (!FileUtils2.isNonEmptyFile(tempAsrFile)) {
                decryptFile(sessionPeopleImgMapEncryptFile, tempAsrFile);
            }
            sessionPeopleImgMapFile = tempAsrFile;
        }
        if (!FileUtils2.isNonEmptyFile(sessionPeopleImgMapFile)) {
            VoiceLogger.logWarning(TAG, "getSpeakerAvatarUuids asrMapFile is not valid");
            return null;
        }
        JsonObject listObj = JsonUtils2.parseJsonObject(FileUtils2.readStringFromFile(FileUtils2.getCanonicalPathOrEmpty(sessionPeopleImgMapFile)));
        JsonArray jsonArray = JsonUtils2.getJsonArray(listObj, "list");
        if (null == jsonArray || jsonArray.isEmpty()) {
            return null;
        }
        Set<String> speakerUuids = new HashSet<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement jsonElement = jsonArray.get(i);
            JsonObject jsonObject = null == jsonElement ? null : jsonElement.getAsJsonObject();
            if (null == jsonObject) {
                continue;
            }
            String avatar = JsonUtils2.getString(jsonObject, "avatar", "");
            if (TextUtils.isEmpty(avatar)) {
                continue;
            }
            speakerUuids.add(avatar);
        }
        return speakerUuids;
    }

    public void changeConfig(VoiceManagerInitConfig config) {
        if (null != config) {
            mInitConfig = config;
        }
    }

    /**
     * Double-checked creation: the manager is bound to a file data source on rootDir and to the
     * layout bound at that moment; a layout bound later is not passed on.
     */
    public AiSummaryManager getAiSummaryManager() {
        if (null != mAiSummaryManager) {
            return mAiSummaryManager;
        }
        synchronized (this) {
            if (null == mAiSummaryManager) {
                mAiSummaryManager = new AiSummaryManager(mContext);
                FileDataSource dataSource = new FileDataSource(rootDir);
                mAiSummaryManager.setDataSource(dataSource);
                mAiSummaryManager.setVoiceLayout(mVoiceLayout);
            }
        }
        return mAiSummaryManager;
    }

    /**
     * Base class callers extend; an onError returning true stops SelfAsrListener's own error
     * handling, and reviseAsrResultWithRiskDetect runs on self finals before onAsrResult.
     */
    public class SimpleAsrCallBack implements AsrCallBack {

        @Override
        public void onAsrPartialResult(AsrDataBean asrDataBean) {
            // To override
        }

        @Override
        public void onAsrResult(AsrDataBean asrDataBean) {
            // To override
        }

        public boolean onError(int errorCode) {
            // To override
            return false;
        }

        public void reviseAsrResultWithRiskDetect(AsrDataBean asrDataBean) {

        }
    }

    /**
     * Handles far-end recognizer callbacks: partial and final beans for the friend side, pairing
     * of translations and language detection.
     */
    public class SecondAsrListener extends EmptyAsrListener {
        public AsrLanguageDetectedListener languageDetectedListener;

        public void setLanguageDetectedListener(AsrLanguageDetectedListener languageDetectedListener) {
            this.languageDetectedListener = languageDetectedListener;
        }

        @Override
        public void onAsrInit(boolean isSuccess) {
            VoiceLogger.logInfo(TAG, "initFriendHnAiAgent :onAsrInit:" + isSuccess);
        }

        @Override
        public void onAsrStart() {
            VoiceLogger.logInfo(TAG, "friend, onAsrRecognizerStart");
        }

        @Override
        public void onError(int errorCode) {
            VoiceLogger.logInfo(TAG, "friend, onAsrRecognizerError:" + errorCode);

            // The return value of onError is ignored for the friend side.
            if (mFriendAsrCallBack instanceof SimpleAsrCallBack) {
                ((SimpleAsrCallBack) mFriendAsrCallBack).onError(errorCode);
            }
        }

        @Override
        public void onRecognizerUpdate() {
            VoiceLogger.logInfo(TAG, "friend, onAsrRecognizerUpdate");
            if (null != mSecondAsrRecognizerUpdateListener) {
                mSecondAsrRecognizerUpdateListener.run();
            }
        }

        @Override
        public void onRecognizerConnected() {
            VoiceLogger.logInfo(TAG, "friend onRecognizerConnected");
            if (null != mSecondAsrConnectedListener) {
                mSecondAsrConnectedListener.run();
            }
        }

        /**
         * Friend partials are shown only while recording, after the subtitle listener gets the
         * text; they do not update the last-friend text used by postMessageToJs.
         */
        @Override
        public void onAsrPartialRecognizeResult(SpeechRecognizerResult partial) {
            if (null == partial) {
                VoiceLogger.logError(TAG, "FriendHnAiAgent onAsrPartial null");
                return;
            }

            if (!TextUtils.isEmpty(partial.getText())) {
                String asrContent = partial.getText();
                if (TextUtils.isEmpty(asrContent)) {
                    VoiceLogger.logError(TAG, "friendHnAiAgent  onAsrPartial text is empty");
                    return;
                }

                VoiceLogger.logInfo(TAG, "initFriendHnAiAgent onAsrPartial" + asrContent.length());
                if (!isRecording) {
                    VoiceLogger.logWarning(TAG, "friendHnAiAgent onAsrPartial, but not recording");
                    return;
                }

                if (null != mSubtitleChangeListener) {
                    mSubtitleChangeListener.onSubtitleChange(partial.getText());
                }
                AsrDataBean asrDataBean = createRequestAsrParams(partial, new ShowRequestParams(false, false, mIsSpeakerMerge));
                if (asrDataBean == null) {
                    return;
                }
                asrDataBean.lang = getLangByLid(partial.getLid(), true);
                if (null != mFriendAsrCallBack) {
                    mFriendAsrCallBack.onAsrPartialResult(asrDataBean);
                }
                showAsrResult(asrDataBean);
            }
        }

        @Override
        public void onAsrPartialResult(String partialResult) {
            // Not use
        }

        /**
         * An empty final cancels the friend's open bubble; a non-empty one is shown, recorded as
         * the latest friend text, and queued or mapped for pairing when its result type asks for
         * translation.
         */
        @Override
        public void onAsrRecognizeResult(SpeechRecognizerResult final_) {
            if (null == final_) {
                VoiceLogger.logError(TAG, "friendHnAiAgent onAsrFinal null");
                return;
            }

            VoiceLogger.logInfo(TAG, "friendHnAiAgent onAsrRecognizeResult, called:" + StringUtils2.safeLength(final_.getText()) + "," + final_.getLid());
            // 空文本直接删除
            String text = final_.getText();
            if (TextUtils.isEmpty(final_.getText())) {
                VoiceLogger.logInfo(TAG, "friendHnAiAgent onEmptyAsrFinalResult, called");
                onEmptyAsrFinalResult(false);
                return;
            }

            if (TextUtils.isEmpty(text)) {
                VoiceLogger.logError(TAG, "friendHnAiAgent  onAsrFinal text is empty");
                return;
            }
            VoiceLogger.logInfo(TAG, "friendHnAiAgent :onAsrFinal:" + SaveAsrBeanUtils.buildResultDesc(final_) + "," + mVoiceEngineSupportAsrToAstPair);
            if (!isRecording) {
                VoiceLogger.logWarning(TAG, "friendHnAiAgent onAsrPartial, but not recording");
                return;
            }

            AsrDataBean asrDataBean = createRequestAsrParams(final_, new ShowRequestParams(true, false, mIsSpeakerMerge));
            if (asrDataBean == null) {
                return;
            }
            if (null != mFriendAsrCallBack) {
                mFriendAsrCallBack.onAsrResult(asrDataBean);
            }

            mLastFriendPartialText = final_.getText();
            mLastFriendPartialTime = System.currentTimeMillis();
            asrDataBean.lang = getLangByLid(final_.getLid(), true);
            if (null == mVoiceLayout) {
                return;
            }

            // Translation is expected for "asr_final", or for "final" when the call translator is
            // ready.
            if ("asr_final".equalsIgnoreCase(final_.getResultType())
                    || (mHnAIAgentFriend.isCallTranslatorReady() && "final".equals(final_.getResultType()))) {
                String asrUuid = asrDataBean.asrUuid;
                asrDataBean.startTranslate = true;
                if (!mVoiceEngineSupportAsrToAstPair && !(final_ instanceof SpeechRecognizerResultWrapper)) {
                    if (!TextUtils.isEmpty(asrUuid)) {
                        mSecondtranslateAsrQueue.offer(asrUuid);
                    }
                } else {
                    String dst = final_.getMessage();
                    if (final_ instanceof SpeechRecognizerResultWrapper) {
                        var rstWrapper = (SpeechRecognizerResultWrapper) (final_);
                        dst = rstWrapper.getResultUuid();
                    }
                    if (!TextUtils.isEmpty(dst) && !TextUtils.isEmpty(asrUuid)) {
                        mSecondtranslateUuidMap.put(dst, asrUuid);
                    }
                }
            }
            showAsrResult(asrDataBean);
        }

        @Override
        public void onAsrResult(String final_) {

        }

        @Override
        public void onAtsPartialRecognizeResult(SpeechRecognizerResult partialTrans) {

        }

        /**
         * Finds the friend ASR uuid for this translation through the queue or the map and passes
         * it on as a second-side result; an unpaired translation is dropped.
         */
        @Override
        public void onAtsRecognizeResult(SpeechRecognizerResult finalTrans) {
            if (null == finalTrans) {
                VoiceLogger.logError(TAG, "FriendHnAiAgent onAtsFinal null");
                return;
            }

            VoiceLogger.logInfo(TAG, "FriendHnAiAgent :onAtsFinal:" + SaveAsrBeanUtils.buildResultDesc(finalTrans) + "," + mVoiceEngineSupportAsrToAstPair);
            String asrUuid = "";
            if (!mVoiceEngineSupportAsrToAstPair && !(finalTrans instanceof SpeechRecognizerResultWrapper)) {
                if (!mSecondtranslateAsrQueue.isEmpty()) {
                    asrUuid = mSecondtranslateAsrQueue.poll();
                } else {
                    VoiceLogger.logWarning(TAG, "SelfHnAiAgent onAtsFinal queue empty");
                }
            } else {
                String dst = finalTrans.getMessage();
                if (finalTrans instanceof SpeechRecognizerResultWrapper) {
                    var rstWrapper = (SpeechRecognizerResultWrapper) (finalTrans);
                    dst = rstWrapper.getResultUuid();
                }
                if (!TextUtils.isEmpty(dst)) {
                    asrUuid = mSecondtranslateUuidMap.get(dst);
                    mSecondtranslateUuidMap.remove(dst);
                }
            }
            VoiceLogger.logInfo(TAG, "FriendHnAiAgent onAtsFinal:pairedAsrUuid：" + asrUuid + "," + finalTrans.getLid());
            if (TextUtils.isEmpty(asrUuid)) {
                return;
            }

            dealRecognizeResult(asrUuid, finalTrans, true);
        }

        /**
         * Forwards the detected language text to the listener as given.
         */
        @Override
        public void onAsrLidResult(SpeechRecognizerResult lidResult) {
            if (null == lidResult) {
                VoiceLogger.logError(TAG, "onAsrLidResult null result");
                return;
            }

            String detectedLanguage = lidResult.getText();
            VoiceLogger.logInfo(TAG, "friendHnAiAgent onAsrLidResult, called:" + lidResult.getText() + "," + lidResult.getLid());
            if (null != languageDetectedListener) {
                VoiceLogger.logInfo(TAG, "friendHnAiAgent onAsrLidResult, languageDetectedListener called:" + detectedLanguage);
                languageDetectedListener.onDetected(detectedLanguage);
            }
        }
    }

    /**
     * Handles near-end recognizer callbacks and also drives the state value from start, stop and
     * error events.
     */
    public class SelfAsrListener extends EmptyAsrListener {
        /**
         * Time of the previous error, used to detect two code-1 errors within a second.
         */
        private Long mLastAsrErrorTime = 0L;

        private SelfAsrListener() {
        }

        @Override
        public void onAsrInit(boolean isSuccess) {
            VoiceLogger.logInfo(TAG, "initSelfHnAiAgent :onAsrInit");
        }

        /**
         * State 20 when translation is running, else 10 when the recognizer is running; otherwise
         * unchanged.
         */
        @Override
        public void onAsrStart() {
            VoiceLogger.logInfo(TAG, "onAsrRecognizerStart");
            if (null != mHnAIAgentSelf) {
                if (mHnAIAgentSelf.isTranslateRunning()) {
                    setAsrState(20);
                } else if (mHnAIAgentSelf.isRecognizerRunning()) {
                    setAsrState(10);
                }
            }
        }

        @Override
        public void onAsrStop() {
            VoiceLogger.logInfo(TAG, "self onAsrRecognizerUpdate");
            setAsrState(0);
        }

        /**
         * Filters in order: a handling callback, a missing agent, on-device mode, code 6 and a
         * missing layout each end handling. Then a toast may show, and a second code-1 error
         * within 1000 ms, for example at 5000 then 5800, closes recognition and sets state 0.
         */
        @Override
        public void onError(int errorCode) {
            VoiceLogger.logInfo(TAG, "onAsrRecognizerError:" + errorCode);

            if (mMineAsrCallBack instanceof SimpleAsrCallBack && ((SimpleAsrCallBack) mMineAsrCallBack).onError(errorCode)) {
                return;
            }

            if (null == mHnAIAgentSelf) {
                VoiceLogger.logWarning(TAG, "onError agent is nll");
                return;
            }

            if (!mHnAIAgentSelf.isCloud()) {
                VoiceLogger.logWarning(TAG, "onError not cloud. ignore");
                return;
            }

            if (errorCode == 6) {
                return;
            }

            if (null == mVoiceLayout) {
                return;
            }

            if (mShowAsrErrorToast && mHnAIAgentSelf.isCloud()) {
                mVoiceLayout.showErrorToast(errorCode);
            }
            final long currentTimeMillis = System.currentTimeMillis();
            if (errorCode == 1
                    && (currentTimeMillis - mLastAsrErrorTime <= 1000)) {
                if (!mHnAIAgentSelf.isCallTranslatorReady()) {
                    mVoiceLayout.closeAsrToJs();
                    mVoiceLayout.closeTransToJs();
                }
                mHnAIAgentSelf.stopAsr();
                setAsrState(0);
            }
            // Updated for every error that reaches this point, so only close pairs trigger the
            // stop.
            mLastAsrErrorTime = currentTimeMillis;
        }

        @Override
        public void onRecognizerUpdate() {
            VoiceLogger.logInfo(TAG, "self onAsrRecognizerUpdate");
            if (null != mSelfAsrRecognizerUpdateListener) {
                mSelfAsrRecognizerUpdateListener.run();
            }
        }

        @Override
        public void onRecognizerConnected() {
            VoiceLogger.logInfo(TAG, "self onRecognizerConnected");
            if (null != mAsrConnectedListener) {
                mAsrConnectedListener.run();
            }
        }

        /**
         * Self partials are shown only while recording; they update the last-self text, and in
         * split-sentence mode take the result uuid.
         */
        @Override
        public void onAsrPartialRecognizeResult(SpeechRecognizerResult partial) {
            if (null == partial) {
                VoiceLogger.logWarning(TAG, "SelfHnAiAgent onAsrPartial null");
                return;
            }

            if (!TextUtils.isEmpty(partial.getText())) {
                String asrContent = partial.getText();
                if (TextUtils.isEmpty(asrContent)) {
                    VoiceLogger.logError(TAG, "SelfHnAiAgent  onAsrPartial text is empty");
                    return;
                }

                VoiceLogger.logInfo(TAG, "SelfHnAiAgent onAsrPartial:" + StringUtils2.safeLength(asrContent));
                if (!isRecording) {
                    VoiceLogger.logWarning(TAG, "SelfHnAiAgent onAsrPartial, but not recording");
                    return;
                }

                if (null != mSubtitleChangeListener) {
                    mSubtitleChangeListener.onSubtitleChange(partial.getText());
                }
                mLastMyPartialText = partial.getText();
                mLastMyPartialTime = System.currentTimeMillis();
                AsrDataBean asrDataBean = createRequestAsrParams(partial, new ShowRequestParams(false, true, mIsSpeakerMerge));
                if (asrDataBean == null) {
                    return;
                }
                if (null != mHnAIAgentSelf && mHnAIAgentSelf.isTransSplitSentence()) {
                    if (partial instanceof SpeechRecognizerResultWrapper) {
                        var rstWrapper = (SpeechRecognizerResultWrapper) (partial);
                        asrDataBean.setAsrUuid(rstWrapper.getResultUuid());
                    }
                }

                asrDataBean.lang = getLangByLid(partial.getLid(), false);
                if (null != mMineAsrCallBack) {
                    mMineAsrCallBack.onAsrPartialResult(asrDataBean);
                }
                showAsrResult(asrDataBean);
            }
        }

        /**
         * Marks that partial strings have arrived; updateAsrLanguage reads this flag.
         */
        @Override
        public void onAsrPartialResult(String partialResult) {
            isAsrPartial = true;
        }

        /**
         * Skips on-device translate mode in single-screen display, cancels the open bubble on
         * empty text, and otherwise shows the final after queuing or mapping it for translation
         * pairing.
         */
        @Override
        public void onAsrRecognizeResult(SpeechRecognizerResult final_) {
            if (null == final_) {
                VoiceLogger.logWarning(TAG, "SelfHnAiAgent onAsrRecognizeResult null");
                return;
            }
            // 单屏展示的端侧翻译模式不处理asr结果
            if (null != mInitConfig &&
                    mInitConfig.getShowType() == VoiceManagerInitConfig.VoiceTranslationShowType.SINGLE_SHOW &&
                    null != mHnAIAgentSelf &&
                    !mHnAIAgentSelf.isCloud() &&
                    "translate".equals(mHnAIAgentSelf.getAsrMode())) {
                VoiceLogger.logWarning(TAG, "SelfHnAiAgent showType is single in device mode, return");
                return;
            }
            // 空文本直接删除
            String text = final_.getText();
            if (TextUtils.isEmpty(final_.getText())) {
                VoiceLogger.logInfo(TAG, "SelfHnAiAgent onEmptyAsrFinalResult, called");
                onEmptyAsrFinalResult(true);
                return;
            }

            if (TextUtils.isEmpty(text)) {
                VoiceLogger.logError(TAG, "SelfHnAiAgent  onAsrFinal text is empty");
                return;
            }
            VoiceLogger.logInfo(TAG, "SelfHnAiAgent onAsrFinal:" + SaveAsrBeanUtils.buildResultDesc(final_));
            if (!isRecording) {
                VoiceLogger.logWarning(TAG, "SelfHnAiAgent onAsrFinal, but not recording");
                return;
            }

            AsrDataBean asrDataBean = createRequestAsrParams(final_, new ShowRequestParams(true, true, mIsSpeakerMerge));
            if (asrDataBean == null) {
                return;
            }
            // The callback sees the bean before its lang is set and before it is shown.
            if (null != mMineAsrCallBack) {
                if (mMineAsrCallBack instanceof SimpleAsrCallBack) {
                    ((SimpleAsrCallBack) mMineAsrCallBack).reviseAsrResultWithRiskDetect(asrDataBean);
                }
                mMineAsrCallBack.onAsrResult(asrDataBean);
            }
            asrDataBean.lang = getLangByLid(final_.getLid(), false);
            if (null == mVoiceLayout) {
                return;
            }
            String asrUuid = asrDataBean.getAsrUuid();

            if ("asr_final".equalsIgnoreCase(final_.getResultType())
                    || (mHnAIAgentSelf.isCallTranslatorReady() && "final".equals(final_.getResultType()))) {
                asrDataBean.startTranslate = true;
                if (!mVoiceEngineSupportAsrToAstPair && !(final_ instanceof SpeechRecognizerResultWrapper)) {
                    if (!TextUtils.isEmpty(asrUuid)) {
                        mSelftranslateAsrQueue.offer(asrUuid);
                    }
                } else {
                    String dst = final_.getMessage();
                    if (final_ instanceof SpeechRecognizerResultWrapper) {
                        var rstWrapper = (SpeechRecognizerResultWrapper) (final_);
                        dst = rstWrapper.getResultUuid();
                    }
                    if (!TextUtils.isEmpty(dst) && !TextUtils.isEmpty(asrUuid)) {
                        mSelftranslateAsrUuidMap.put(dst, asrUuid);
                    }
                }
            }
            showAsrResult(asrDataBean);
        }

        @Override
        public void onAsrResult(String final_) {
            // Not use

        }

        @Override
        public void onAtsPartialRecognizeResult(SpeechRecognizerResult partialTrans) {
            if (null == partialTrans) {
                VoiceLogger.logWarning(TAG, "SelfHnAiAgent onAtsPartial null");
            }
        }

        /**
         * Single-screen display and split-sentence mode take their own paths; otherwise the self
         * ASR uuid is found through the queue or the map, and an unpaired translation is dropped.
         */
        @Override
        public void onAtsRecognizeResult(SpeechRecognizerResult finalTrans) {
            if (null == finalTrans) {
                VoiceLogger.logError(TAG, "SelfHnAiAgent onAtsFinal null");
                return;
            }

            VoiceLogger.logInfo(TAG, "SelfHnAiAgent :onAtsFinal:" + SaveAsrBeanUtils.buildResultDesc(finalTrans) + "," + mVoiceEngineSupportAsrToAstPair);

            if (mInitConfig != null && mInitConfig.getShowType() == VoiceManagerInitConfig.VoiceTranslationShowType.SINGLE_SHOW) {
                dealRecognizeResultInSingleShow(finalTrans);
                return;
            }

            if (null != mHnAIAgentSelf && mHnAIAgentSelf.isTransSplitSentence()) {
                dealSplitSentenceResultInDualShow(finalTrans);
                return;
            }

            String asrUuid = "";
            if (!mVoiceEngineSupportAsrToAstPair && !(finalTrans instanceof SpeechRecognizerResultWrapper)) {
                if (!mSelftranslateAsrQueue.isEmpty()) {
                    asrUuid = mSelftranslateAsrQueue.poll();
                } else {
                    VoiceLogger.logWarning(TAG, "SelfHnAiAgent onAtsFinal queue empty");
                }
            } else {
                String dst = finalTrans.getMessage();
                if (finalTrans instanceof SpeechRecognizerResultWrapper) {
                    var rstWrapper = (SpeechRecognizerResultWrapper) (finalTrans);
                    dst = rstWrapper.getResultUuid();
                }
                if (!TextUtils.isEmpty(dst)) {
                    asrUuid = mSelftranslateAsrUuidMap.get(dst);
                    mSelftranslateAsrUuidMap.remove(dst);
                }
            }

            VoiceLogger.logInfo(TAG, "SelfHnAiAgent onAtsFinal:pairedAsrUuid：" + asrUuid + "," + finalTrans.getLid());
            if (TextUtils.isEmpty(asrUuid)) {
                return;
            }

            dealRecognizeResult(asrUuid, finalTrans, false);
        }
    }

    /**
     * On the pool, truncates the text to 200 characters, then strips leading and trailing quote
     * marks, for example "\"Notes\"" gives Notes, and passes it with the type "asr".
     */
    private void saveAiAsrTextContent(String content) {
        if (null == mSaveSummaryListener) {
            VoiceLogger.logWarning(TAG, "saveAiAsrTextContent listener is null ");
            return;
        }
        ThreadPoolManager.INSTANCE.threadPool.execute(() -> {
            String savedText = content;
            if (null == savedText || savedText.isEmpty()) {
                VoiceLogger.logWarning(TAG, "saveAiAsrTextContent content is null ");
                savedText = "";
            }
            if (savedText.length() > 200) {
                savedText = savedText.substring(0, 200);
            }
            String giveContent = savedText.replaceAll("^[“”\"'‘]+|[“”\"'‘]+$", "");
            mSaveSummaryListener.onSaveSummary("asr", giveContent);
        });
    }

    /**
     * Ends the current utterance on that side and cancels its bubble by the side's current uuid.
     */
    private void onEmptyAsrFinalResult(boolean isSelf) {
        VoiceLogger.logInfo(TAG, "onEmptyAsrFinalResult, called:" + isSelf);
        String cancelAsrUuid = mMyAsrUuid;
        if (isSelf) {
            mIsMyPartialEnd = true;
        } else {
            mIsFriendPartialEnd = true;
            cancelAsrUuid = mFriendAsrUuid;
        }
        VoiceLogger.logInfo(TAG, "onEmptyAsrFinalResult, cancelAsrUuid:" + cancelAsrUuid);
        if (null != mVoiceLayout) {
            mVoiceLayout.cancelAsrResult(cancelAsrUuid);
        }
    }
}
