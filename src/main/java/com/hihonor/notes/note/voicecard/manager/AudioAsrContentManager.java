/*
 * Drives a full-window recording panel that shows live speech-to-text while a voice card records.
 * renderVoiceLayout builds an AudioAsrContentView, sets its time and pause state, gives it a
 * RenderConfig and registers its callbacks; showView then attaches it to the activity's decor
 * view, and dismiss detaches it. Events flow both ways: recorder callbacks arriving through
 * mWaveManagerListener and mRecordStateListener push ASR results, translations, speaker info and
 * pause or resume into the view, while button presses in the view call the recorder, the JS web
 * bridge and the file manager. Audio bytes given to onRecordUpdate become amplitudes that mHandler
 * draws on the main thread. mVoiceId, mTotalDuration and lastTagTime are the shared state that
 * tagging and syncing depend on.
 */
package com.hihonor.notes.note.voicecard.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.AsrDataBean;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.manager.callback.DefaultFunctionClickListener;
import com.hihonor.pelrivex.manager.callback.VoiceLayoutCallback;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.voicecard.callback.RecordStateListener;
import com.hihonor.notes.note.voicecard.callback.VoiceCardJsInterfaceCallback;
import com.hihonor.notes.note.voicecard.callback.VoiceCardWaveManagerListener;
import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.JsTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardShowMoreInfo;
import com.hihonor.notes.note.voicecard.ui.AudioAsrContentView;
import com.hihonor.notes.note.voicecard.ui.RecordStateControlView;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.record.NetWorkUtils;

import logging2.NotePadLog;

import app.asr.ui.StyleFactory;
import app.pelrivex.util.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import language.LanguageUtils;

public class AudioAsrContentManager {
    /**
     * Used in initAudioUi to pause the view shortly after startRecord when the recorder is already
     * paused, so the view goes through its started state before it is paused.
     */
    private static final long DELAY_TIME_100 = 100;
    private static final String TAG = "AudioAsrContentManager";
    /**
     * Message code for amplitude updates: updateAudioWave sends it, and handleMessage reads
     * msg.obj back as a boxed Float.
     */
    private static final int UPDATE_RECORD_WAVE = 2;
    /**
     * Length of the pop-up animation in milliseconds; getAsrContentAnimDuration subtracts the time
     * elapsed since construction from it to find how much of it remains.
     */
    public static final long WAVE_VIEW_POP_WINDOW_ANIM_DURATION = 350L;
    private final Activity mActivity;
    private AudioAsrContentView mAudioAsrContentView;
    /**
     * Set in the constructor and used only as the start point for getAsrContentAnimDuration.
     */
    private long mContainerAnimStartTime = 0;
    /**
     * True from showView until doViewDismiss, so that showView does not attach the panel a second
     * time while it is showing.
     */
    private boolean isShowing = false;
    /**
     * Id of the voice card the panel shows. It is set in getRenderConfig, and the recorder, bridge
     * and file-manager calls in this class that take no voiceId argument read it from here.
     */
    private String mVoiceId;
    /**
     * Bound to the main looper, so work posted from recorder callbacks or background tasks (wave
     * updates, bridge syncs, loaded file data) runs on the UI thread where the view can be
     * touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == AudioAsrContentManager.UPDATE_RECORD_WAVE) {
                // updateAudioWave stores a float, which is autoboxed to Float; this cast unboxes
                // it again.
                float maxAmplitude = (float) msg.obj;
                updateAudioWaveUi(maxAmplitude);
            }
        }
    };
    /**
     * Reduces the bytes passed to onRecordUpdate to amplitude values, which it reports to
     * mProcessCallback once the constructor attaches that callback.
     */
    private final AudioWaveProcessor audioWaveProcessor = new AudioWaveProcessor(
            new AudioWaveProcessor.AudioFormatConfig(16_000, 1, 16, 50));
    /**
     * Does not touch the view itself; each amplitude goes through updateAudioWave, which hands it
     * to mHandler.
     */
    private final AudioWaveProcessor.IProcessCallback mProcessCallback =
            new AudioWaveProcessor.IProcessCallback() {
                @Override
                public void onWaveArrived(float maxAmplitude) {
                    updateAudioWave(maxAmplitude);
                }
            };
    private final VoiceCardRecorderManager mVoiceCardRecorderManager;
    /**
     * Answers ASR map and speaker list requests on behalf of the web bridge from this panel's
     * view. It is installed in onLoaded and cleared again in doViewDismiss.
     */
    private final JsVoiceWebBridge.IBridgeInterceptor mVoiceBridgeInterceptor
            = new JsVoiceWebBridge.IBridgeInterceptor() {
        @Override
        public void getAsrMap(String voiceId, ValueCallback<String> voiceResultCallback) {
            // With no view there is nothing to read, but the callback is still invoked with null
            // so the requester gets a reply.
            if (mAudioAsrContentView == null) {
                NotePadLog.error(TAG,
                        "bridgeInterceptor, getAsrMap fail, mAudioWaveLayout is null");
                if (voiceResultCallback != null) {
                    voiceResultCallback.onReceiveValue(null);
                }
                return;
            }
            // The voiceId argument is not used; the map always comes from the view currently
            // rendered.
            mAudioAsrContentView.getAsrMap(voiceResultCallback);
        }

        @Override
        public void getSpeakerList(String voiceId, ValueCallback<String> voiceResultCallback) {
            NotePadLog.info(TAG, "bridgeInterceptor, getSpeakerList called.");
            if (mAudioAsrContentView == null) {
                NotePadLog.error(TAG,
                        "bridgeInterceptor, getAsrMap fail, mAudioWaveLayout is null");
                if (voiceResultCallback != null) {
                    voiceResultCallback.onReceiveValue(null);
                }
                return;
            }
            // The speaker info is serialised to JSON before it goes back to the bridge.
            mAudioAsrContentView.getSpeakerList(speakerInfo -> {
                if (voiceResultCallback != null) {
                    NotePadLog.info(TAG, "bridgeInterceptor, getSpeakerList callback");
                    voiceResultCallback.onReceiveValue(
                            JsonUtils2.toJson2(speakerInfo));
                }
            });
        }
    };
    private final JsVoiceWebBridge mVoiceWebBridge;
    private final VoiceCardFileManager mVoiceCardFileManager;
    /**
     * Mirrors recorder pause and resume into the bridge and the view; other states are only
     * logged. It is added in initAudioUi and removed in doViewDismiss.
     */
    private final RecordStateListener mRecordStateListener = new RecordStateListener() {
        @Override
        public void onChange(RecordState recordState) {
            NotePadLog.info(TAG, "mRecordStateListener onChange:" + recordState);
            if (recordState == RecordState.PAUSED) {
                onRecordPaused();
            } else if (recordState == RecordState.RECORDING) {
                onRecordStarted();
            }
        }
    };
    private VoiceCardWaveViewManager.WaveBottomSheetLoadListener mWaveManagerBottomSheetListener;
    /**
     * Recording time in milliseconds at which the last tag was added. It is reset to 0 on pause,
     * start and stop, and resetTagMarkState compares it with mTotalDuration.
     */
    private volatile int lastTagTime;
    /**
     * Latest elapsed recording time in milliseconds, stored by updateRecordState as an int; new
     * tags are placed at this position.
     */
    private volatile int mTotalDuration;
    /**
     * Receives recorder events for the panel; the constructor registers it with the recorder
     * manager. Most callbacks only forward to the view and return quietly when no view exists yet.
     */
    private final VoiceCardWaveManagerListener mWaveManagerListener =
            new VoiceCardWaveManagerListener() {
                @Override
                public void onRecordStoppedWave(String voiceId) {
                    NotePadLog.info(TAG, "onRecordStopped: voiceUuid" + voiceId);
                    // When recording stops, the panel closes through dismiss, which may first save
                    // any ASR text edited in the view.
                    dismiss();
                }

                @Override
                public void asrLoadingWave(boolean loading, String voiceCardName, String fileId,
                                           String filePath, String voiceId) {
                    NotePadLog.info(TAG, "asrLoading: voiceUuid" + voiceId + " show = " + loading);
                }

                @Override
                public void asrLoading(boolean isAsrLoading, String audioId, String fileId,
                                       String filePath, String voiceCardId) {

                }

                @Override
                public void onAsrClose() {
                    if (mAudioAsrContentView == null) {
                        return;
                    }
                    // Posted to the view's message queue so that the state change runs on the UI
                    // thread; the outer onAsrClose rebuilds the ASR state with recognition
                    // switched off.
                    mAudioAsrContentView.post(() -> AudioAsrContentManager.this.onAsrClose());
                }

                @Override
                public void onAsrResult(String voiceId, JsAsrResult jsAsrResult) {
                    if (mAudioAsrContentView == null) {
                        return;
                    }
                    // A single result is sent to the view as its JSON form.
                    mAudioAsrContentView.onAsrResult(JsonUtils2.toJson2(jsAsrResult));
                }

                @Override
                public void onAsrResults(String voiceId, List<JsAsrResult> list,
                                         List<RecordJsAsrContent> map) {
                    // The outer method converts both lists into the library's bean types before
                    // they reach the view.
                    AudioAsrContentManager.this.onAsrResults(list, map);
                }

                @Override
                public void onTranslatorResults(List<JsTransResult> list) {
                    if (mAudioAsrContentView == null) {
                        return;
                    }

                    mAudioAsrContentView.onAsrTranslateResults(list);
                }

                @Override
                public void onRestoreAsrByNetConnected(String voiceId) {
                    // Once the network is back, the ASR state is rebuilt from the stored language
                    // info. The result is null when no info is stored or there is no activity, and
                    // then the view is left as it is.
                    AsrResultBean result = jsToAsrResultBean(voiceId);
                    if (result != null && mAudioAsrContentView != null) {
                        mAudioAsrContentView.syncAsrState(JsonUtils2.toJson2(result));
                    }
                }

                @Override
                public void syncSpeakerInfo(String voiceId, String string) {
                    NotePadLog.info(TAG, "syncSpeakerInfo: voiceUuid" + voiceId);
                    SpeakerInfo speakerInfo = JsonUtils2.fromJson2(string, SpeakerInfo.class);
                    if (speakerInfo != null) {
                        // The display text is built from how many speakers are selected out of all
                        // of them, for example 2 selected out of 3.
                        boolean isShowSpeaker = isShowSpeaker(voiceId);
                        speakerInfo.setDisplayText(
                                VoiceCardUtils.getSpeakDisplayText(
                                        isShowSpeaker,
                                        speakerInfo.getSelected().length,
                                        speakerInfo.getAll().length));
                    }
                    // Runs even when parsing failed, in which case the view receives the JSON form
                    // of null.
                    if (mAudioAsrContentView != null) {
                        mAudioAsrContentView.syncSpeakerInfo(JsonUtils2.toJson2(speakerInfo));
                    }
                }

                @Override
                public void syncAsrMap(String voiceId, String string) {
                    NotePadLog.info(TAG, "syncAsrMap: voiceUuid" + voiceId);
                    if (mAudioAsrContentView != null) {
                        mAudioAsrContentView.syncAsrMap(string);
                    }
                }

                @Override
                public void onTranslatorResult(String translatorResult) {
                    NotePadLog.info(TAG,
                            "mWaveManagerListener onTranslatorResult  translatorResult = "
                                    + translatorResult);
                    if (mAudioAsrContentView != null) {
                        mAudioAsrContentView.onTranslateResult(translatorResult);
                    }
                }
            };
    private final VoiceCardJsInterfaceCallback mVoiceCardJsInterfaceCallback;
    private final VoiceCardControlManager mVoiceCardControlManager;

    /**
     * Only wires up listeners; the view itself is not created until renderVoiceLayout. It
     * registers mWaveManagerListener with the recorder, starts the animation clock and attaches
     * the wave callback.
     */
    public AudioAsrContentManager(Activity activity, JsVoiceWebBridge jsVoiceWebBridge,
                                  VoiceCardRecorderManager voiceCardRecorderManager,
                                  VoiceCardFileManager voiceCardFileManager,
                                  VoiceCardControlManager voiceCardControlManager,
                                  VoiceCardJsInterfaceCallback interfaceCallback) {
        mActivity = activity;
        mVoiceCardRecorderManager = voiceCardRecorderManager;
        mVoiceCardFileManager = voiceCardFileManager;
        mVoiceWebBridge = jsVoiceWebBridge;
        if (voiceCardRecorderManager != null) {
            voiceCardRecorderManager.setVoiceCardWaveManagerListener(mWaveManagerListener);
        }
        // Start point of the pop-up animation, later read by getAsrContentAnimDuration.
        mContainerAnimStartTime = System.currentTimeMillis();
        mVoiceCardJsInterfaceCallback = interfaceCallback;
        mVoiceCardControlManager = voiceCardControlManager;
        audioWaveProcessor.setCallback(mProcessCallback);
    }

    /**
     * Adds a tag at the current duration to the view, persists it through syncVoiceTagMark, and
     * then stores lastTagTime so that resetTagMarkState does not call resetTagBtn until more than
     * 2000 ms have passed.
     */
    private void addTagMark() {
        if (mAudioAsrContentView != null) {
            mAudioAsrContentView.addRecordMark(mVoiceId, mTotalDuration);
        }
        syncVoiceTagMark();
        lastTagTime = mTotalDuration;
    }

    /**
     * The view is attached only when the decor view is a FrameLayout; otherwise nothing is added,
     * but showView still sets isShowing.
     */
    private void addViewToWindow() {
        if (mAudioAsrContentView != null) {
            View decorView = getDecorView();
            if (decorView instanceof FrameLayout) {
                ((FrameLayout) decorView).addView(mAudioAsrContentView);
            }
        }
    }

    /**
     * Builds the reverse of jsToAsrResultBean for passing a chosen language to the recorder. Both
     * allow flags are forced to true, and the on flag is replaced by the saved user setting.
     */
    private JsAsrTransResult asrToJsAsrTransResult(AsrResultBean asrResultBean) {
        if (asrResultBean == null) {
            return null;
        }
        JsAsrTransResult jsAsrTransResult = new JsAsrTransResult(
                asrResultBean.on,
                asrResultBean.displayName,
                asrResultBean.getAsrLanguage(),
                asrResultBean.getToLanguage());
        jsAsrTransResult.setTransSrcLanguage(asrResultBean.getTransSrcLanguage());
        jsAsrTransResult.setAsrToTextLanguage(asrResultBean.getAsrToTextLanguage());
        jsAsrTransResult.setTransDstLanguage(asrResultBean.getTransDstLanguage());
        jsAsrTransResult.setTranslated(asrResultBean.isTranslated());
        jsAsrTransResult.setAsrToTexted(asrResultBean.isAsrToTexted());
        jsAsrTransResult.setIsTranslatorUserAllowOpen(true);
        jsAsrTransResult.setIsAsrUserAllowOpen(true);
        // Replaces the on value passed to the constructor above with the global user setting.
        jsAsrTransResult.setOn(SettingsUtils.getAsrUserOpenStatus());

        return jsAsrTransResult;
    }

    /**
     * Saves the global setting first, then pushes it to the small card through the bridge and to
     * the big card inside the view.
     */
    private void changeShowSpeakerState(boolean isShowSpeaker) {
        SettingsUtils.setShowSpeakerStatus(isShowSpeaker);
        onChangeSmallCardShowSpeakerState(mVoiceId, isShowSpeaker);
        onChangeBigCardShowSpeakerState(mVoiceId, isShowSpeaker);
    }

    /**
     * Undoes what showView and renderVoiceLayout registered: it detaches the view, clears the
     * bridge interceptor and removes the state listener. The mAudioAsrContentView reference itself
     * is kept.
     */
    private void doViewDismiss() {
        removeViewToWindow();
        if (mVoiceWebBridge != null) {
            mVoiceWebBridge.setInterceptor(null);
        }
        isShowing = false;
        if (mVoiceCardRecorderManager != null) {
            mVoiceCardRecorderManager.removeRecordStateListener(mRecordStateListener);
        }
    }

    /**
     * Returns the count for a new tag at curMarkTime. A result of 0 means no tag is added, either
     * because the time is not positive or because it lies within 2000 ms of an existing tag. An
     * empty set gives 1, and otherwise the highest count plus one. Example: tags with counts 1 and
     * 3 at 5000 and 12000 ms give 4 for a tag at 20000 ms and 0 for one at 13000 ms.
     */
    private int getAddedMarkCount(long curMarkTime, Set<RecordVoiceMarkEntity> recordMarkInfo) {
        if (curMarkTime <= 0) {
            Log.e(TAG, "params is invalid: " + curMarkTime);
            return 0;
        }
        if (app.voice.util.CommonUtils2.isEmpty(recordMarkInfo)) {
            return 1;
        }
        int maxCount = 0;
        for (RecordVoiceMarkEntity recordVoiceMarkEntity : recordMarkInfo) {
            // The 2-second window is inclusive: a tag exactly 2000 ms away from an existing one is
            // still rejected.
            if (Math.abs(recordVoiceMarkEntity.getAbsoluteTime() - curMarkTime)
                    <= 2_000) {
                return 0;
            }
            maxCount = Math.max(recordVoiceMarkEntity.getCount(), maxCount);
        }
        return maxCount + 1;
    }

    /**
     * Remaining pop-up animation time, clamped to between 0 and 150 ms. Created 300 ms ago: 350 -
     * 300 = 50. Created 100 ms ago: 250, capped to 150. Created 500 ms ago: -150, raised to 0.
     */
    private long getAsrContentAnimDuration() {
        long ret = WAVE_VIEW_POP_WINDOW_ANIM_DURATION - (System.currentTimeMillis() - mContainerAnimStartTime);
        NotePadLog.info(TAG, "getAsrContentAnimDuration:" + ret);
        return Math.max(0L, Math.min(ret, 150L));
    }

    /**
     * Builds the speaker info for the view from the small card state. Selected is set to the same
     * array as all, so every speaker counts as selected.
     */
    private SpeakerInfo getBigVoiceCardSpeakShowState(String voiceId) {
        RecordVoiceCardShowState smallCard = getSmallVoiceCardSpeakShowState(voiceId);
        SpeakerInfo speakerInfo = new SpeakerInfo();
        speakerInfo.setDisplayText(smallCard.getDisplayText());
        speakerInfo.setShowSpeaker(smallCard.isShowSpeaker());
        // The full speaker list is copied into one array that is used for both all and selected.
        String[] all = smallCard.getAll().toArray(new String[smallCard.getAll().size()]);
        speakerInfo.setAll(all);
        speakerInfo.setSelected(all);
        return speakerInfo;
    }

    /**
     * Returns null when there is no activity or no window, and addViewToWindow then adds nothing.
     */
    private View getDecorView() {
        if (mActivity == null) {
            return null;
        }
        Window window = mActivity.getWindow();
        if (window == null) {
            return null;
        }
        return window.getDecorView();
    }

    /**
     * Loads the stored tags for mVoiceId into a set and adds a new tag at mTotalDuration, unless
     * getAddedMarkCount returns 0; in that case the stored tags come back unchanged.
     */
    private Set<RecordVoiceMarkEntity> getMarkInfo() {
        Set<RecordVoiceMarkEntity> saveInfos = new HashSet<>();
        if (mVoiceCardFileManager != null) {
            List<RecordVoiceMarkEntity> markList = mVoiceCardFileManager.getRecordingMarkInfo(mVoiceId);
            saveInfos.addAll(markList);
        }

        int addCount = getAddedMarkCount(mTotalDuration, saveInfos);
        if (addCount == 0) {
            return saveInfos;
        }

        RecordVoiceMarkEntity recordVoiceMarkEntity = new RecordVoiceMarkEntity();
        // The new count is taken from getAddedMarkCount, which is the highest existing count
        // plus one.
        recordVoiceMarkEntity.setCount(addCount);
        recordVoiceMarkEntity.setAbsoluteTime(mTotalDuration);
        // The count is zero-padded to three digits for the display name, so count 7 is inserted
        // into the string resource as 007.
        recordVoiceMarkEntity.setGroupIndex(0);
        recordVoiceMarkEntity.setDisplayName(mActivity
                .getString(R.string.new_default_text_tag,
                        String.format("%03d", recordVoiceMarkEntity.getCount())));
        saveInfos.add(recordVoiceMarkEntity);
        return saveInfos;
    }

    /**
     * Returns null when there is no file manager, which makes jsToAsrResultBean return null as
     * well.
     */
    private JsAsrTransResult getNoteJsAsrTransResult(String voiceId) {
        if (mVoiceCardFileManager == null) {
            return null;
        }
        return mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceId);
    }

    /**
     * Besides building the config, this sets mVoiceId, so it has to run before any callback that
     * reads mVoiceId; setVoiceLayoutCallBack calls it first for that reason.
     */
    private RenderConfig getRenderConfig(String voiceId) {
        mVoiceId = voiceId;
        int color = ContextCompat.getColor(
                mActivity, R.color.notepad_high_bright_color);
        // ASR state built from the stored language info; it may be null.
        AsrResultBean asrResultBean = jsToAsrResultBean(voiceId);
        return new RenderConfig.RenderConfigBuilder().setDarkMode(app.voice.util.CommonUtils2.isDarkMode(mActivity))
                .setAsrStatus(asrResultBean)
                .setStyleType(StyleFactory.SECOND_STYLE)
                .setShowSpeaker(isShowSpeaker(voiceId))
                .setStatus("recording")
                .setSupportAsrAbility(OfflineCollectConfig.getInstance().isAsrConfigured())
                .setSupportOnlyChineseAbility(OfflineCollectConfig.getInstance().isAsrSwitchType3())
                .setSupportOnlyChineseAndEnglishAbility(
                        OfflineCollectConfig.getInstance().isAsrSwitchType2())
                .setSupportAllLanguageAbility(OfflineCollectConfig.getInstance().isAsrSwitchOn())
                .setSupportTranslatorAbility(OfflineCollectConfig.getInstance().isAsrTranslateSupported())
                .addItem(new RenderConfig.ItemConfigBuilder("text")
                        .setListType("speaker")
                        .setSplitSentence(true)
                        .setEnableRenameSpeaker(true)
                        .setShowFiltering(true)
                        .setListMargin(12)
                        .setKeyBoardCoverControlBtn(true)
                        .build())
                .setDisplayReverse(true)
                .setVersion("v2")
                .setType("noteRecorder")
                .setActiveColor(color)
                .syncAudioMethod("",
                        VoiceCardUtils.getAudioMethodId(SettingsUtils.getAudioSource()),
                        VoiceCardUtils.getAudioSourceDiscreption(SettingsUtils.getAudioSource()))
                .setFontSizeRate(CommonUtils2.getFontSizeRate(mActivity))
                .setReportSource(2)
                .setShowSwitch(false)
                .build();
    }

    /**
     * Returns the stored show state, or a default one when none is stored, so the result is never
     * null. Selected is set to the full speaker list, and the display text is computed with every
     * speaker selected; for example, 3 speakers pass counts 3 and 3.
     */
    private RecordVoiceCardShowState getSmallVoiceCardSpeakShowState(String voiceId) {
        RecordVoiceCardShowState ret = null;
        if (mVoiceCardFileManager != null) {
            ret = mVoiceCardFileManager.getVoiceCardShowState(voiceId);
        }
        if (ret == null) {
            ret = VoiceCardUtils.generateDefaultShowState();
        }

        List<String> all = ret.getAll();
        if (all == null) {
            all = new ArrayList<>();
        }
        ret.setSeleted(all);
        ret.setDisplayText(VoiceCardUtils.getSpeakDisplayText(ret.isShowSpeaker(), all.size(), all.size()));
        return ret;
    }

    /**
     * Creates a new view on each call, replacing the previous reference. The name comes from the
     * stored card entity or, for a card not saved yet, from the next default name index.
     */
    @SuppressLint("InflateParams")
    private void inflateView(String voiceId) {
        mAudioAsrContentView = new AudioAsrContentView(mActivity);
        if (mVoiceCardFileManager != null) {
            RecordVoiceCardEntity entity = mVoiceCardFileManager.getVoiceCardEntity(voiceId);
            if (entity != null) {
                mAudioAsrContentView.setVoiceCardDisplayName(entity.getVoiceCardDisplayName());
            } else {
                // If the highest existing name index is 4, the default name is built from 5.
                int maxVoiceNameIndex = mVoiceCardFileManager.getMaxVoiceNameIndex() + 1;
                mAudioAsrContentView.setVoiceCardDisplayName(
                        VoiceCardUtils.getDefaultVoiceCardName(maxVoiceNameIndex));
            }
        }
        mAudioAsrContentView.setOnBackCallBack(new AudioAsrContentView.OnBackCallBack() {
            @Override
            public void onBack() {
                dismiss();
            }

            @Override
            public void onMore(View view) {
                // Speakers are fetched only when they are being shown; otherwise the popup opens
                // without the speaker selection section.
                if (SettingsUtils.isShowSpeakerStatus()) {
                    getSpeakerList(speakerList -> showMorePopupWindow(view, speakerList));
                } else {
                    showMorePopupWindow(view, null);
                }
            }

            @Override
            public void onAnimateFinish() {
                if (mWaveManagerBottomSheetListener != null) {
                    mWaveManagerBottomSheetListener.onLoadFinish();
                }
            }
        });
        // Must come after the view is created, because setBottomViewListener returns early when
        // the view is null.
        setBottomViewListener();

        // The spokesman control is enabled only while the ASR user setting is on; otherwise it is
        // disabled.
        if (SettingsUtils.getAsrUserOpenStatus()) {
            mAudioAsrContentView.setSpokesmanState(SettingsUtils.isShowSpeakerStatus());
        } else {
            mAudioAsrContentView.setSpokesmanDisable();
        }

        // The mic recording state follows the saved audio source: any value other than 2 sets it
        // to true.
        mAudioAsrContentView.setRunningMicRecording(SettingsUtils.getAudioSource() != 2);
    }

    /**
     * Shows the current elapsed time, starts the view, pauses it after a short delay when the
     * recorder is already paused, and then registers the state listener so later pauses and
     * resumes reach the view.
     */
    private void initAudioUi() {
        if (mVoiceCardRecorderManager == null) {
            return;
        }
        if (mVoiceCardFileManager != null) {
            long totalTime = mVoiceCardRecorderManager.getRecordTotalTime();
            String time = NotesUtils.formatDuration(totalTime, TimeUnit.MILLISECONDS);
            updateRecordTimeUi(time);
        }

        NotePadLog.info(TAG, "renderVoiceLayout "
                + " isPause = " + mVoiceCardRecorderManager.isRecordPausingOrPaused());
        AudioAsrContentView voiceLayout = mAudioAsrContentView;
        if (voiceLayout != null) {
            voiceLayout.startRecord();
        }

        if (mVoiceCardRecorderManager.isRecordPausingOrPaused()) {
            if (voiceLayout != null) {
                // The lambda reads the field rather than the local, so it acts on whichever view
                // is current 100 ms later.
                voiceLayout.postDelayed(() -> mAudioAsrContentView.pauseRecord(), DELAY_TIME_100);
            }
        }
        // The listener is removed before it is added so that rendering more than once leaves a
        // single registration.
        mVoiceCardRecorderManager.removeRecordStateListener(mRecordStateListener);
        mVoiceCardRecorderManager.addRecordStateListener(mRecordStateListener);
    }

    private boolean isShowSpeaker(String voiceId) {
        RecordVoiceCardShowState smallCard = getSmallVoiceCardSpeakShowState(voiceId);
        return smallCard.isShowSpeaker();
    }

    /**
     * Converts the stored per-card language info into the bean the view expects, returning null
     * when no info is stored or there is no activity. For translation the label is the language
     * range text. Otherwise it stays record-to-text unless ASR is on and the language maps to an
     * AsrItem, whose title is used, or the Mandarin label when the item id is 2, the region is
     * China and the card is recording.
     */
    private AsrResultBean jsToAsrResultBean(String voiceId) {
        JsAsrTransResult noteJsAsrTransResult = getNoteJsAsrTransResult(voiceId);
        if (noteJsAsrTransResult == null || mActivity == null) {
            return null;
        }

        AsrResultBean asrResultBean = new AsrResultBean(
                noteJsAsrTransResult.isOn(),
                noteJsAsrTransResult.getAsrLanguage(),
                noteJsAsrTransResult.getDisplayName(),
                noteJsAsrTransResult.getTranslateLanguage());
        asrResultBean.setIsAsrUserAllowOpen(true);
        asrResultBean.setIsTranslatorUserAllowOpen(true);
        // The on flag comes from the global user setting, not from the stored value.
        asrResultBean.setOn(SettingsUtils.getAsrUserOpenStatus());
        if (OfflineCollectConfig.getInstance().isAsrSwitchType3()) {
            if (mVoiceCardRecorderManager != null) {
                boolean isRecording = mVoiceCardRecorderManager.isVoiceCardRecording(voiceId);
                int id = isRecording ? R.string.asr_language_Chinese_Mandarin
                        : R.string.asr_record_to_text;
                asrResultBean.setDisplayName(mActivity.getResources().getString(id));
            }
        }
        // Language codes are parsed as integers; a value that cannot be parsed becomes 0 through
        // parseIntOrZero.
        if (asrResultBean.isTranslator()) {
            String asrRangeText = app.voice.util.CommonUtils2.getAsrRangeText(
                    mActivity,
                    NumberUtils.parseIntOrZero(asrResultBean.getAsrLanguage()),
                    NumberUtils.parseIntOrZero(asrResultBean.getToLanguage()),
                    asrResultBean.on);
            asrResultBean.setDisplayName(asrRangeText);
        } else {
            String displayName = mActivity.getString(R.string.asr_record_to_text);
            if (asrResultBean.isOn() && asrResultBean.getAsrLanguage() != null) {
                AsrItem childItem = AsrItem.getChildItem(
                        NumberUtils.parseIntOrZero(asrResultBean.getAsrLanguage()));
                if (childItem != null) {
                    boolean isChinese = false;
                    if (mVoiceCardRecorderManager != null) {
                        boolean isRecording =
                                mVoiceCardRecorderManager.isVoiceCardRecording(voiceId);
                        isChinese = childItem.mId == 2 && CommonUtils2.isChinaRegion() && isRecording;
                    }
                    int id = isChinese ? R.string.hvc_chinese_mandarin
                            : childItem.mTitle;
                    displayName = mActivity.getString(id);
                }
            }
            asrResultBean.setDisplayName(displayName);
        }

        // The remaining translation and transcription fields are copied over unchanged from the
        // stored info.
        asrResultBean.setTransDstLanguage(noteJsAsrTransResult.getTransDstLanguage());
        asrResultBean.setAsrToTexted(noteJsAsrTransResult.isAsrToTexted());
        asrResultBean.setAsrToTextLanguage(noteJsAsrTransResult.getAsrToTextLanguage());
        asrResultBean.setTransSrcLanguage(noteJsAsrTransResult.getTransSrcLanguage());
        asrResultBean.setTranslated(noteJsAsrTransResult.isTranslated());
        return asrResultBean;
    }

    /**
     * Pushes an ASR-off state with the record-to-text label to the view; nothing happens when no
     * language info is stored.
     */
    private void onAsrClose() {
        AsrResultBean asrResultBean = jsToAsrResultBean(mVoiceId);
        if (asrResultBean != null) {
            asrResultBean.setOn(false);
            if (mActivity != null) {
                asrResultBean.setDisplayName(mActivity.getResources()
                        .getString(R.string.asr_record_to_text));
            }
            mAudioAsrContentView.syncAsrState(JsonUtils2.toJson2(asrResultBean));
        }
    }

    /**
     * Converts the bridge-side lists to the library's bean types with a JSON round trip through
     * Gson TypeTokens, relying on both sides sharing the same JSON shape. An empty or null input
     * stays an empty list.
     */
    private void onAsrResults(List<JsAsrResult> list, List<RecordJsAsrContent> map) {
        List<AsrDataBean> asrResultList = new ArrayList<>();
        List<SaveAsrBean.AsrContentBean> asrMap = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            TypeToken<List<AsrDataBean>> listTypeToken = new TypeToken<List<AsrDataBean>>() {};
            asrResultList = JsonUtil2.jsonToType(JsonUtils2.toJson2(list),
                    listTypeToken.getType());
        }
        if (!CollectionUtils.isEmpty(map)) {
            TypeToken<List<SaveAsrBean.AsrContentBean>> listTypeToken2 = new TypeToken<
                    List<SaveAsrBean.AsrContentBean>>() {};
            asrMap = JsonUtil2.jsonToType(JsonUtils2.toJson2(map),
                    listTypeToken2.getType());
        }
        // A failed conversion is only logged; the view is still called with what remains.
        if (asrMap == null && asrResultList == null) {
            NotePadLog.warn(TAG, "onAsrResults failed");
        }
        if (mAudioAsrContentView != null) {
            mAudioAsrContentView.onAsrResults(asrResultList, asrMap);
        }
    }

    /**
     * Builds the big card state from the small card and overrides only the show flag before
     * sending it to the view.
     */
    private void onChangeBigCardShowSpeakerState(String voiceId, boolean isShowSpeaker) {
        SpeakerInfo speakerInfo = getBigVoiceCardSpeakShowState(voiceId);
        speakerInfo.setShowSpeaker(isShowSpeaker);
        if (mAudioAsrContentView != null) {
            mAudioAsrContentView.syncSpeakerInfo(JsonUtils2.toJson2(speakerInfo));
        }
    }

    /**
     * The bridge update is posted to the main handler, while showState is read here at call time.
     */
    private void onChangeSmallCardShowSpeakerState(String voiceId, boolean isShowSpeaker) {
        RecordVoiceCardShowState showState = getSmallVoiceCardSpeakShowState(voiceId);
        showState.setShowSpeaker(isShowSpeaker);
        mHandler.post(() -> {
            if (mVoiceWebBridge != null) {
                mVoiceWebBridge.syncSpeakerInfo(voiceId, JsonUtils2.toJson2(showState));
            }
        });
    }

    /**
     * Clearing lastTagTime makes the next resetTagMarkState call resetTagBtn straight away.
     */
    private void onRecordPaused() {
        lastTagTime = 0;
        if (mVoiceWebBridge != null) {
            mVoiceWebBridge.syncVoiceCardPauseRecording(mVoiceId);
        }
        if (mAudioAsrContentView != null) {
            mAudioAsrContentView.pauseRecord();
        }
    }

    /**
     * Same reset as on pause, so the tag button is available as soon as recording resumes.
     */
    private void onRecordStarted() {
        lastTagTime = 0;
        if (mVoiceWebBridge != null) {
            mVoiceWebBridge.syncVoiceCardStartRecording(mVoiceId);
        }

        if (mAudioAsrContentView != null) {
            mAudioAsrContentView.startRecord();
        }
    }

    /**
     * The view is not changed here; onRecordPaused does that when mRecordStateListener receives
     * PAUSED.
     */
    private void pauseRecord() {
        if (mVoiceCardRecorderManager != null) {
            mVoiceCardRecorderManager.pauseRecording(mVoiceId);
        }
    }

    /**
     * Does nothing when the view has no parent, so it can be called before the view has been
     * shown.
     */
    private void removeViewToWindow() {
        if (mAudioAsrContentView != null && mAudioAsrContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mAudioAsrContentView.getParent()).removeView(mAudioAsrContentView);
        }
    }

    /**
     * 根据语音转文字内容刷新演讲人界面
     *
     * @param string string
     */
    private void resetSpokesmanView(String string) {
        // Disables the control when the map cannot be parsed or its list is empty; otherwise it
        // restores the saved show-speaker state.
        if (mAudioAsrContentView == null) {
            return;
        }
        RecordJsAsrMapData asrMapData = JsonUtils2.fromJson2(string, RecordJsAsrMapData.class);
        if (asrMapData == null) {
            mAudioAsrContentView.setSpokesmanDisable();
            return;
        }
        ArrayList<RecordJsAsrContent> asrResultList = asrMapData.getList();
        if (asrResultList == null || asrResultList.isEmpty()) {
            mAudioAsrContentView.setSpokesmanDisable();
        } else {
            mAudioAsrContentView.setSpokesmanState(SettingsUtils.isShowSpeakerStatus());
        }
    }

    /**
     * Runs on every time update. With lastTagTime at 10000, a total of 12500 gives 2500, which is
     * over 2000, so the button is reset; a total of 11500 does not reset it. A lastTagTime of 0
     * always resets it.
     */
    private void resetTagMarkState() {
        int duration = mTotalDuration - lastTagTime;
        if (mAudioAsrContentView == null) {
            return;
        }
        if (duration > 2_000 || lastTagTime == 0) {
            mAudioAsrContentView.resetTagBtn();
        }
    }

    private void restartRecord() {
        if (mVoiceCardRecorderManager != null) {
            mVoiceCardRecorderManager.resumeRecording(mVoiceId);
        }
    }

    /**
     * Wraps bridge fetches for the ASR map and the marks in holders, which are only used in
     * onLoaded when the card is still recording. It pushes the small card speaker state and then
     * registers the view callback.
     */
    private void setVoiceLayoutCallback(final String voiceId) {
        if (mVoiceWebBridge == null) {
            return;
        }
        InitDataHolder<String> initAsrMapHolder =
                new InitDataHolder<>(callback -> mVoiceWebBridge
                        .getAsrMap(voiceId,
                        callback::accept));
        InitDataHolder<String> initMarkInfoHolder = new InitDataHolder<>(
                callback -> mVoiceWebBridge
                        .getMarkInfo(voiceId, callback::accept));
        syncSmallCardShowSpeakerState(voiceId);
        // The view is non-null here because setVoiceLayoutCallBack returns early without one.
        mAudioAsrContentView.setVoiceLayoutCallback(new VoiceLayoutCallback() {
            @Override
            public void onChangeShowSpeakerState(boolean isShowSpeaker) {
                if (mVoiceCardJsInterfaceCallback != null) {
                    mVoiceCardJsInterfaceCallback.voiceCardChanged(false);
                }
                changeShowSpeakerState(isShowSpeaker);
            }

            @Override
            public void onLoaded() {
                // For a card that is still recording, live data is pulled through the bridge;
                // otherwise saved data is loaded from the file manager off the main thread.
                if (mVoiceCardRecorderManager != null && mVoiceCardRecorderManager
                        .isVoiceCardRecording(voiceId)) {
                    syncCurVoiceData(initAsrMapHolder, initMarkInfoHolder);
                } else {
                    syncVoiceNormalData(voiceId);
                }

                // The interceptor is installed only after the page reports it has loaded.
                mVoiceWebBridge.setInterceptor(mVoiceBridgeInterceptor);
                syncBigCardShowSpeakerState(voiceId);
            }

            @Override
            public void renameSpeakers(long clusterId, String oldName, String newName,
                                       boolean renameAllSpeaker) {
                // The long clusterId is narrowed to int for the bridge; the control manager
                // renames only when every speaker is renamed.
                mVoiceWebBridge.renameSpeakers(voiceId, (int) clusterId, newName, renameAllSpeaker);
                if (mVoiceCardControlManager != null && renameAllSpeaker) {
                    mVoiceCardControlManager.setSpeakerName(oldName, newName);
                }
            }
        });
    }

    /**
     * The popup shows marks and high definition, hides ASR, and offers speaker selection only when
     * the list is non-empty. Its switch starts or stops ASR depending on the checked state.
     */
    private void showMorePopupWindow(View view, List<VoiceCardShowMoreInfo.Speaker> list) {
        if (mVoiceCardControlManager != null) {
            VoiceCardShowMoreInfo info = new VoiceCardShowMoreInfo();
            info.setShowAsr(false);
            info.setIsShowMark(true);
            info.setShowHighDefinition(true);
            info.setShowSelectSpeakers(list != null && !list.isEmpty());
            info.setSpeakersList(list);
            info.setShowMarkClickable(true);
            info.setShowAsrSwitch(true);
            mVoiceCardControlManager.onClickSimpleMoreBtn(mVoiceId, null, info, view, false,
                isChecked -> {
            if (isChecked) {
                startAsrJs();
            } else {
                stopAsrJs();
            }
        });
        }
    }

    /**
     * The setting is saved before the null checks, so it changes even without a bridge or view.
     * Then the state goes to the bridge, the card's recording sync restarts, view ASR starts and
     * the spokesman state is restored.
     */
    private void startAsrJs() {
        SettingsUtils.setAsrUserOpenStatus(true);
        if (mVoiceWebBridge == null || mAudioAsrContentView == null) {
            return;
        }
        AsrResultBean bean = jsToAsrResultBean(mVoiceId);
        mVoiceWebBridge.syncAsrState(JsonUtils2.toJson2(bean));
        mVoiceWebBridge.syncVoiceCardStartRecording(mVoiceId);
        mAudioAsrContentView.startVoiceLayoutAsr();
        mAudioAsrContentView.setSpokesmanState(SettingsUtils.isShowSpeakerStatus());
    }

    /**
     * Saves ASR as off, pushes the state to the bridge, stops view ASR with the card's recording
     * flag, and then re-checks the spokesman control against the current map.
     */
    private void stopAsrJs() {
        SettingsUtils.setAsrUserOpenStatus(false);
        if (mVoiceWebBridge == null || mAudioAsrContentView == null) {
            return;
        }
        AsrResultBean bean = jsToAsrResultBean(mVoiceId);
        mVoiceWebBridge.syncAsrState(JsonUtils2.toJson2(bean));
        if (mVoiceCardRecorderManager != null) {
            boolean isVoiceCardRecording = mVoiceCardRecorderManager.isVoiceCardRecording(mVoiceId);
            mAudioAsrContentView.stopVoiceLayoutAsr(isVoiceCardRecording);
        }
        mAudioAsrContentView.getAsrMap(this::resetSpokesmanView);
    }

    /**
     * Stops the recorder, clears the tag time and closes the panel.
     */
    private void stopRecord() {
        if (mVoiceCardRecorderManager != null) {
            mVoiceCardRecorderManager.stopAudioRecord();
        }
        lastTagTime = 0;
        dismiss();
    }

    private void syncBigCardShowSpeakerState(String voiceId) {
        SpeakerInfo bigCard = getBigVoiceCardSpeakShowState(voiceId);
        if (mAudioAsrContentView != null) {
            mAudioAsrContentView.syncSpeakerInfo(JsonUtils2.toJson2(bigCard));
        }
    }

    /**
     * For the ASR map, the spokesman control is set directly when ASR is on and otherwise depends
     * on whether the map has entries. The map is shown with the remaining animation time so it
     * lines up with the pop-up. Empty mark info is ignored.
     */
    private void syncCurVoiceData(final InitDataHolder<String> initAsrMapHolder,
                                  final InitDataHolder<String> initMarkInfoHolder) {
        initAsrMapHolder.fetchData(value -> {
            NotePadLog.info(TAG, "syncAsrContent: value" + LanguageUtils.format(value));
            if (mAudioAsrContentView != null) {
                if (SettingsUtils.getAsrUserOpenStatus()) {
                    mAudioAsrContentView.setSpokesmanState(SettingsUtils.isShowSpeakerStatus());
                } else {
                    resetSpokesmanView(value);
                }
                mAudioAsrContentView.syncAsrMap(value, getAsrContentAnimDuration());
            }
        });
        initMarkInfoHolder.fetchData(value -> {
            if (TextUtils.isEmpty(value)) {
                return;
            }
            mAudioAsrContentView.syncMarkInfo(value);
        });
    }

    private void syncSmallCardShowSpeakerState(String voiceId) {
        RecordVoiceCardShowState smallCard = getSmallVoiceCardSpeakShowState(voiceId);
        if (mVoiceWebBridge != null) {
            mVoiceWebBridge.syncSpeakerInfo(voiceId, JsonUtils2.toJson2(smallCard));
        }
    }

    private void syncVoiceNormalData(String voiceId) {
        if (mVoiceCardFileManager == null) {
            return;
        }
        // File reads run on the default executor of runAsync; the results are posted back to the
        // main handler, which checks the view again before using it.
        CompletableFuture.runAsync(() -> {
            String cache = mVoiceCardFileManager.getAsrMap(voiceId);
            String voiceAllMarkInfo = JsonUtils2
                    .toJson2(mVoiceCardFileManager.getMarkInfo(voiceId));
            mHandler.post(() -> {
                if (mAudioAsrContentView == null) {
                    return;
                }
                mAudioAsrContentView.syncAsrMap(cache);
                mAudioAsrContentView.syncMarkInfo(voiceAllMarkInfo);
            });
        });
    }

    /**
     * Hands the merged tag set to the file manager. When that finishes, the recording's tags are
     * read back and posted to the bridge as a new ArrayList.
     */
    private void syncVoiceTagMark() {
        if (mVoiceCardFileManager == null) {
            return;
        }
        Set<RecordVoiceMarkEntity> saveInfos = getMarkInfo();
        mVoiceCardFileManager.syncAddMarkData(mVoiceId, saveInfos, () -> {
            List<RecordVoiceMarkEntity> recordingMarkInfo =
                    mVoiceCardFileManager.getRecordingMarkInfo(mVoiceId);
            if (mVoiceWebBridge != null && recordingMarkInfo != null) {
                mHandler.post(() -> mVoiceWebBridge.syncMarkList(mVoiceId,
                        new ArrayList<>(recordingMarkInfo)));
            }
        });
    }

    /**
     * obtainMessage takes a Message from the shared pool instead of allocating a new one.
     */
    private void updateAudioWave(float maxAmplitude) {
        Message message = mHandler.obtainMessage(UPDATE_RECORD_WAVE);
        message.obj = maxAmplitude;
        mHandler.sendMessage(message);
    }

    private void updateAudioWaveUi(float maxAmplitude) {
        if (mAudioAsrContentView == null) {
            return;
        }
        mAudioAsrContentView.updateAudioWaveUi(maxAmplitude);
    }

    private void updateRecordTimeUi(String time) {
        if (mAudioAsrContentView == null) {
            return;
        }
        mAudioAsrContentView.updateRecordTimeUi(time);
    }

    /**
     * When the view holds edits, the map is fetched first and the panel detaches inside the
     * callback. Then, if there is a voice id and the map parses, the card is marked changed, the
     * map is pushed to the bridge and saved to file. Without edits it detaches at once.
     */
    public void dismiss() {
        NotePadLog.info(TAG, "dismiss");
        if (mAudioAsrContentView != null && mAudioAsrContentView.isEdited()) {
            this.mAudioAsrContentView.getAsrMap(value -> {
                doViewDismiss();
                if (TextUtils.isEmpty(mVoiceId)) {
                    return;
                }
                RecordJsAsrMapData asrMapData = JsonUtils2.fromJson2(value, RecordJsAsrMapData.class);
                if (asrMapData == null) {
                    NotePadLog.warn(TAG, "dismissAndSyncData asrMapData is null");
                    return;
                }
                if (mVoiceCardJsInterfaceCallback != null) {
                    mVoiceCardJsInterfaceCallback.voiceCardChanged(true);
                }
                if (mVoiceWebBridge != null) {
                    mVoiceWebBridge.syncAsrMap(mVoiceId, value);
                }
                if (mVoiceCardFileManager != null) {
                    mVoiceCardFileManager.saveAsrMap(mVoiceId, asrMapData);
                }
            });
        } else {
            doViewDismiss();
        }
    }

    /**
     * The callback gets null when no view exists; otherwise it gets one entry per speaker with its
     * selected flag. Missing speaker info or a null selected array gives an empty list. Example:
     * all A, B, C and selected B give A false, B true, C false.
     */
    public void getSpeakerList(Consumer<List<VoiceCardShowMoreInfo.Speaker>> callback) {
        if (mAudioAsrContentView == null) {
            callback.accept(null);
            return;
        }
        this.mAudioAsrContentView.getSpeakerList(speakerInfo -> {
            if (speakerInfo == null || speakerInfo.getAll() == null) {
                NotePadLog.warn(TAG, "getSpeakerList returned null or empty speaker info");
                speakerInfo = new SpeakerInfo();
            }
            List<VoiceCardShowMoreInfo.Speaker> speakers = new ArrayList<>();
            if (speakerInfo.getAll() != null) {
                String[] names = speakerInfo.getAll();
                if (speakerInfo.getSelected() != null) {
                    String[] selected = speakerInfo.getSelected();
                    Arrays.stream(names).forEach(it ->
                            speakers.add(new VoiceCardShowMoreInfo.Speaker(it, Arrays.stream(selected)
                                    .anyMatch(it2 -> TextUtils.equals(it, it2)))));
                }
            }
            callback.accept(speakers);
        });
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Acts only after a view has been created; otherwise the back press is ignored here.
     */
    public void onBackPress() {
        if (mAudioAsrContentView == null) {
            return;
        }
        dismiss();
    }

    /**
     * Feeds recorder bytes to the wave processor; amplitudes come back through mProcessCallback.
     */
    public void onRecordUpdate(final byte[] rawData) {
        if (audioWaveProcessor != null) {
            audioWaveProcessor.processAudioData(rawData);
        }
    }

    /**
     * Order matters: inflateView creates the view that the next two calls need, since both return
     * early without it. The panel is not attached until showView is called.
     */
    public void renderVoiceLayout(String voiceId) {
        inflateView(voiceId);
        initAudioUi();
        setVoiceLayoutCallBack(voiceId);
    }

    /**
     * Maps the control bar buttons to recorder, tag, audio-source and speaker actions.
     */
    public void setBottomViewListener() {
        if (mAudioAsrContentView == null) {
            return;
        }
        mAudioAsrContentView.setBottomViewListener(
                new RecordStateControlView.BottomViewListener() {
                    @Override
                    public void onPause() {
                        pauseRecord();
                    }

                    @Override
                    public void onResume() {
                        restartRecord();
                    }

                    @Override
                    public void onSave() {
                        stopRecord();
                    }

                    @Override
                    public void addTag() {
                        addTagMark();
                    }

                    @Override
                    public void startMicRecording() {
                        if (mVoiceCardControlManager == null) {
                            return;
                        }
                        mVoiceCardControlManager.onAudioSourceChange(mVoiceId, 3, 2);
                    }

                    @Override
                    public void stopMicRecording() {
                        if (mVoiceCardControlManager == null) {
                            return;
                        }
                        mVoiceCardControlManager.onAudioSourceChange(mVoiceId, 2, 2);
                    }

                    @Override
                    public void startSpokesman() {
                        // Uses the same path as the view's show-speaker callback, but does not
                        // report voiceCardChanged.
                        changeShowSpeakerState(true);
                    }

                    @Override
                    public void stopSpokesman() {
                        changeShowSpeakerState(false);
                    }
                });
    }

    /**
     * The render config is built first because getRenderConfig sets mVoiceId, which the callbacks
     * registered next read.
     */
    public void setVoiceLayoutCallBack(String voiceId) {
        if (mAudioAsrContentView == null) {
            return;
        }
        RenderConfig renderConfig = getRenderConfig(voiceId);
        mAudioAsrContentView.renderVoiceLayout(renderConfig);
        setVoiceLayoutCallback(voiceId);
        setVoiceLayoutFunction(voiceId);
    }

    public void setVoiceLayoutFunction(String voiceId) {
        if (mAudioAsrContentView == null) {
            return;
        }
        mAudioAsrContentView.setVoiceLayoutFunction(
                new DefaultFunctionClickListener() {
                    @Override
                    public boolean onChangeAsrLanguage(AsrResultBean asrResultBean) {
                        if (asrResultBean == null) {
                            return true;
                        }
                        SettingsUtils.setAsrUserOpenStatus(true);
                        asrResultBean.setIsAsrUserAllowOpen(true);
                        asrResultBean.setIsTranslatorUserAllowOpen(true);
                        asrResultBean.setOn(true);
                        if (!NetWorkUtils.isNetworkConnected(mActivity)) {
                            asrResultBean.setOn(false);
                        }
                        if (!NetWorkUtils.isNetworkConnected(mActivity)) {
                            NotesUtils.showAsrErrorToast(mActivity, 1);
                        }
                        if (asrResultBean.isOn()) {
                            mAudioAsrContentView.setSpokesmanState(SettingsUtils.isShowSpeakerStatus());
                        } else {
                            mAudioAsrContentView.getAsrMap(
                                    AudioAsrContentManager.this::resetSpokesmanView);
                        }

                        if (mAudioAsrContentView != null) {
                            mAudioAsrContentView.startVoiceLayoutAsr();
                        }
                        if (mVoiceWebBridge != null) {
                            mVoiceWebBridge.syncVoiceCardStartRecording(voiceId);
                        }
                        mVoiceCardRecorderManager.onChangeAsrLanguage(voiceId,
                                asrToJsAsrTransResult(asrResultBean));
                        return super.onChangeAsrLanguage(asrResultBean);
                    }

                    @Override
                    public String getAndroidImgPath(String imgName) {
                        // Only the empty-state icon maps to a bundled asset URL; any other name
                        // gets an empty string.
                        if (TextUtils.equals("asr_empty_icon", imgName)) {
                            return "file:///android_asset/aianim/asr_empty_icon.webp";
                        }
                        return "";
                    }

                    // Forwards the selection and the show flag to the control manager, then
                    // returns false.
                    @Override
                    public boolean onSpeakSelect(SpeakerInfo speakerInfo) {
                        NotePadLog.info("FunctionClickListener", "onSpeakSelect called");
                        mVoiceCardControlManager.changeSelectSpeaker(mVoiceId, speakerInfo);
                        mVoiceCardControlManager.switchSpeaker(mVoiceId,
                                speakerInfo.isShowSpeaker());
                        return  false;
                    }
                });
    }

    /**
     * The listener is invoked from the view's onAnimateFinish.
     */
    public void setmWaveManagerBottomSheetListener(
            VoiceCardWaveViewManager.WaveBottomSheetLoadListener waveManagerBottomSheetListener) {
        this.mWaveManagerBottomSheetListener = waveManagerBottomSheetListener;
    }

    /**
     * Returns at once if the panel is already showing. The view is removed from any old parent
     * before it is added, because Android's addView throws for a view that already has a parent.
     */
    public void showView() {
        NotePadLog.info(TAG, "showView");
        if (isShowing) {
            return;
        }
        removeViewToWindow();
        addViewToWindow();
        isShowing = true;
    }

    /**
     * Passes the map straight to the view, and does nothing when no view exists.
     */
    public void syncAsrMap(String string) {
        if (mAudioAsrContentView == null) {
            return;
        }
        mAudioAsrContentView.syncAsrMap(string);
    }

    public void updateRecordResource(String voiceId, String recordResourcePath,
                                     String recordResourceName) {
        if (mAudioAsrContentView != null) {
            mAudioAsrContentView.updateRecordResource(voiceId, recordResourcePath,
                    recordResourceName);
        }
    }

    /**
     * The time in milliseconds is stored as an int, then the tag button is checked and the
     * formatted time is shown.
     */
    public void updateRecordState(long time) {
        mTotalDuration = (int) time;
        resetTagMarkState();
        String formatTimeText = NotesUtils.formatDuration(time, TimeUnit.MILLISECONDS);
        updateRecordTimeUi(formatTimeText);
    }
}
