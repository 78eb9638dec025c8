/*
 * Hosts the on-screen view for one recording, identified by mUuid, combining a VoiceLayout
 * renderer with an external-screen bottom control bar found in onFinishInflate. Taps on the bar
 * and events from VoiceLayout are forwarded to an AudioAgentViewCallBack host. Host events flow
 * the other way into VoiceLayout: ASR text, playback progress and recording time, most of them
 * ignored unless their uuid matches mUuid. startRecording resets the per-recording state and
 * renders the layout. When it runs in sync mode, ASR data buffered in the static RecordingCache is
 * replayed once VoiceLayout reports it has loaded.
 */
package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.manager.callback.DefaultFunctionClickListener;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.pelrivex.manager.layout.VoiceLayout;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;

import app.notes.util.NoteLog;
import app.voice.util.CommonUtils2;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioAgentView extends LinearLayout {
    /**
     * Corner radius given to the "progress" item when startRecording builds the render config.
     */
    private static final int BORDER_RADIUS = 12;

    /**
     * List margin given to the "text" (speaker list) item of the render config.
     */
    private static final int LIST_MARGIN = 12;

    private static final String TAG = "AudioAgentView";
    private AudioAgentViewCallBack mAgentCallBack;

    /**
     * Segment durations from the last matching updateRecordingTime call; requestVoiceInfo resends
     * them to VoiceLayout during cache replay and skips the resend while this is still null.
     */
    private int[] mDuration;
    private boolean mIsRecording;

    /**
     * Stays true until a non-empty ASR content arrives or a non-empty ASR map is loaded. Together
     * with mIsRecording it decides whether the distinguish-speakers control is enabled.
     */
    private boolean mIsEmptyAsrContent = true;

    private AudioExternalScreenBottomLayout mExternalScreenBottomLayout;

    private boolean mShowSpeaker = false;

    /**
     * Set by startRecording; true only when it was reached from onRecordingStart for a uuid other
     * than mUuid. While true, non-final ASR results are dropped, and syncRecordingState clears it
     * when it replays the cache.
     */
    private boolean mSyncState;

    /**
     * Sum of the latest segment durations; addMark uses it as the mark position.
     */
    private int mTime = 0;
    /**
     * mTime at the last mark. The tag button is re-enabled only when mTime exceeds this by more
     * than 1000.
     */
    private int mLastTagTime = 0;

    /**
     * Uuid of the recording shown; most public handlers return early when their uuid differs from
     * it.
     */
    private String mUuid;

    private VoiceLayout mVoiceLayout;

    public AudioAgentView(Context context) {
        super(context);
    }

    public AudioAgentView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AudioAgentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Handles the bottom bar's buttons, turning each tap into local state changes plus a call to
     * the host when one is set.
     */
    private final AudioExternalScreenBottomLayout.AudioBottomLayoutCallBack mAudioBottomLayoutCallBack =
            new AudioExternalScreenBottomLayout.AudioBottomLayoutCallBack() {
                @Override
                public void onAddFlag() {
                    NotePadLog.info(TAG, "onAddFlag " + mTime);
                    addMark();
                }

                @Override
                public void onAsrDistinguishSpeakers() {
                    // Flips the current speaker flag through updateSpeakerState, so the host then
                    // receives the new value of mShowSpeaker.
                    updateSpeakerState(mUuid, !mShowSpeaker);
                    if (mAgentCallBack != null) {
                        mAgentCallBack.switchSpeaker(mUuid, mShowSpeaker);
                    }
                }

                @Override
                public void onSaveAudioNote() {
                    if (mAgentCallBack != null) {
                        mAgentCallBack.onSaveAudioNote();
                    }
                    // Runs whether or not a host is set, clearing the rendered content after the
                    // save request.
                    mVoiceLayout.resetWebviewContent();
                }

                @Override
                public void onStartRecordAudio() {
                    if (mAgentCallBack != null) {
                        // 暂停播放音频
                        if (mAgentCallBack.isPlayingAudio()) {
                            // Stops playback before asking the host to start recording.
                            mAgentCallBack.pauseVoice(mUuid);
                        }
                        mAgentCallBack.controlPerformRecording(true, false);
                    }
                }

                @Override
                public void onStopRecordAudio() {
                    // Updates the bar, tells the host, then goes through onRecordingStop so local
                    // state and VoiceLayout follow the same path as a host-driven stop.
                    mExternalScreenBottomLayout.onClickRecordAudioStop();
                    mExternalScreenBottomLayout.updateBottomAudioViewStatus(true);
                    if (mAgentCallBack != null) {
                        mAgentCallBack.controlPerformRecording(false, false);
                    }
                    onRecordingStop(mUuid);
                }
            };
    /**
     * Receives VoiceLayout's user actions and forwards them to the host tagged with mUuid; every
     * handler returns true even when no host is set.
     */
    private final DefaultFunctionClickListener mFunctionClickListener = new DefaultFunctionClickListener() {
        @Override
        public boolean changePlayProgress(double t) {
            if (mAgentCallBack != null) {
                mAgentCallBack.setPlayProgress(mUuid, t);
            }
            return true;
        }

        @Override
        public boolean onClickMarkBtn(String markInfo) {
            if (mAgentCallBack != null) {
                mAgentCallBack.addMark(mUuid, markInfo);
            }
            return true;
        }

        @Override
        public boolean onLoaded() {
            // Posted so the cache replay runs on the view's message queue after the load callback
            // has returned.
            post(() -> syncRecordingState());
            return true;
        }

        @Override
        public boolean onPauseVoice() {
            if (mAgentCallBack != null) {
                mAgentCallBack.pauseVoice(mUuid);
            }
            return true;
        }

        @Override
        public boolean onPlayVoice(float speed, int startTime) {
            if (mAgentCallBack != null) {
                mAgentCallBack.playVoice(mUuid, speed, startTime);
            }
            return true;
        }
    };

    /**
     * Disables the tag button after a mark. For example, a mark at mTime 5000 keeps it off until
     * updateRecordingTime reports a total above 6000.
     */
    private void addMark() {
        mVoiceLayout.addMark(mTime);
        mLastTagTime = mTime;
        mExternalScreenBottomLayout.setAudioTagEnabled(false);
    }

    /**
     * Drops null results and non-final results during sync. It converts the rest to a JSON tree
     * and removes the voiceUuid field before handing it to VoiceLayout.
     */
    private void onAsrResult(JsAsrResult asrResult) {
        if (asrResult == null) {
            return;
        }
        if (mSyncState && !asrResult.isFinal()) {
            NotePadLog.info(TAG, "skip asr data during sync data");
            return;
        }
        JsonObject jsonObject = JsonUtils2.toJsonTree2(asrResult);
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.has("voiceUuid")) {
            jsonObject.remove("voiceUuid");
        }
        // Only the first non-empty content refreshes the speaker control; later results skip this.
        if (mIsEmptyAsrContent && !TextUtils.isEmpty(asrResult.getAsrContent())) {
            mIsEmptyAsrContent = false;
            updateDistinguishSpeakersState();
        }
        mVoiceLayout.onAsrResult(jsonObject.toString());
    }

    /**
     * Used only during cache replay; an empty or null map changes nothing.
     */
    private void requestAsrMap(String asrMap) {
        if (TextUtils.isEmpty(asrMap)) {
            return;
        }
        mIsEmptyAsrContent = false;
        mVoiceLayout.syncAsrMap(asrMap);
    }

    private void requestVoiceInfo() {
        if (mDuration == null) {
            return;
        }
        mVoiceLayout.syncRecordInfo(mDuration);
    }

    /**
     * Runs once per sync start: it returns unless mSyncState is true and a host is set.
     */
    private void syncRecordingState() {
        if (!mSyncState || mAgentCallBack == null) {
            return;
        }
        NoteLog.info(TAG, "syncRecordingState");
        // Clear mSyncState before loading the cache. The private onAsrResult drops non-final
        // results while mSyncState is true, so the replayed results must find it false. A second
        // call finds it false and returns without loading again.
        mSyncState = false;
        RecordingCache.getInstance().loadCacheData(this);

        RecordVoiceCardEntity recordVoiceCardEntity = mAgentCallBack.getRecordVoiceCardEntity(mUuid);
        if (recordVoiceCardEntity != null) {
            // Joins each mark's JSON with commas: two marks give "[m1,m2]", and an empty set gives
            // "[]".
            List<?> markList = new ArrayList<>(recordVoiceCardEntity.getAllVoiceMarkSet());
            StringBuilder markArr = new StringBuilder("[");
            for (int i = 0; i < markList.size(); i++) {
                markArr.append(JsonUtils2.toJson2(markList.get(i)));

                if (i != markList.size() - 1) {
                    markArr.append(",");
                }
            }
            markArr.append("]");
            syncMarkList(mUuid, markArr.toString());
        }
    }

    private void updateDistinguishSpeakersState() {
        // Uses background id 0 when no host is set. The control is enabled while recording or once
        // ASR content exists.
        int backgroundId = mAgentCallBack == null ? 0 : mAgentCallBack.getRecordBackgroundId();
        mExternalScreenBottomLayout.setDistinguishSpeakersState(
                mShowSpeaker,
                mIsRecording || !mIsEmptyAsrContent,
                backgroundId);
    }

    /**
     * Binds the two child views and their listeners. Most other methods dereference them, so they
     * must not run before inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mVoiceLayout = findViewById(R.id.voice_layout);
        mVoiceLayout.setFunctionClickListener(mFunctionClickListener);
        mExternalScreenBottomLayout = findViewById(R.id.layout_asr_dis_speaker_control_outer_screen_linear);
        mExternalScreenBottomLayout.setAudioBottomLayoutCallBack(mAudioBottomLayoutCallBack);
    }

    /**
     * AudioAgentView 销毁
     */
    public void destroy() {
        // Detaching the host makes later bar and layout callbacks skip every host call.
        mVoiceLayout.onFinishWebView();
        setAudioAgentViewCallBack(null);
    }

    public String getUuid() {
        return mUuid;
    }

    public VoiceLayout getVoiceLayout() {
        return mVoiceLayout;
    }

    public boolean isCurrentAudio(String uuid) {
        return TextUtils.equals(uuid, mUuid);
    }

    /**
     * 是否正在同步状态.
     *
     * @return 是否正在同步状态
     */
    public boolean isSyncState() {
        return mSyncState;
    }

    /**
     * Asr监听结果
     *
     * @param uuid      uuid
     * @param asrResult asrResult
     */
    public void onAsrResult(String uuid, JsAsrResult asrResult) {
        // Results for another recording are ignored here; RecordingCache buffers by its own uuid
        // instead.
        if (!TextUtils.equals(uuid, mUuid)) {
            return;
        }
        onAsrResult(asrResult);
    }

    public void onAsrResults(String uuid, List<JsAsrResult> asrResults) {
        if (!TextUtils.equals(uuid, mUuid) || asrResults == null) {
            return;
        }
        // Each result goes through the same filtering as a single result, so non-final ones are
        // still dropped during sync.
        for (int i = 0; i < asrResults.size(); i++) {
            onAsrResult(asrResults.get(i));
        }
    }

    /**
     * 播放结束回调
     *
     * @param uuid uuid
     */
    public void onPlayCompletion(String uuid) {
        if (!TextUtils.equals(uuid, mUuid)) {
            return;
        }
        mVoiceLayout.syncPausePlay();
        // Resets the progress to the start once playback completes.
        mVoiceLayout.syncPlayProgress(0.0);
    }

    /**
     * 播放暂停回调
     *
     * @param uuid uuid
     */
    public void onPlayPause(String uuid) {
        if (!TextUtils.equals(uuid, mUuid)) {
            return;
        }
        mVoiceLayout.syncPausePlay();
    }

    /**
     * 播放进度更新回调
     *
     * @param uuid     uuid
     * @param progress 进度
     */
    public void onPlayProgressUpdate(String uuid, float progress) {
        if (!TextUtils.equals(uuid, mUuid)) {
            return;
        }
        mVoiceLayout.syncPlayProgress(progress);
    }

    /**
     * 播放开始回调
     *
     * @param uuid     uuid
     * @param duration duration
     */
    public void onPlayStart(String uuid, String duration) {
        if (!TextUtils.equals(uuid, mUuid)) {
            return;
        }
        // The duration string is parsed as a double, so a non-numeric value throws
        // NumberFormatException.
        mVoiceLayout.syncPlayVoice(Double.parseDouble(duration));
    }

    /**
     * 录音开始回调
     *
     * @param uuid           uuid
     * @param isDarkMode     isDarkMode
     * @param isShowSpeakers isShowSpeakers
     */
    public void onRecordingStart(String uuid, boolean isDarkMode, boolean isShowSpeakers) {
        NotePadLog.info(TAG, "onRecordingStart " + uuid + " mUuid " + mUuid + " showSpeaker "
                + isShowSpeakers);
        // A start event for a recording not shown here re-renders in sync mode with the caller's
        // speaker flag. Buffered ASR data is then replayed when VoiceLayout loads.
        if (!isCurrentAudio(uuid)) {
            mShowSpeaker = isShowSpeakers;
            startRecording(uuid, isDarkMode, true);
            return;
        }
        mIsRecording = true;

        // Applies the speaker flag only when it differs from the current one.
        updateSpeakerState(uuid, isShowSpeakers);

        updateDistinguishSpeakersState();
        mExternalScreenBottomLayout.updateBottomAudioViewStatus(false);
        mVoiceLayout.startRecord();
    }

    /**
     * 录音停止回调
     *
     * @param uuid uuid
     */
    public void onRecordingStop(String uuid) {
        NotePadLog.info(TAG, "onRecordStop " + uuid + " mUuid " + mUuid);
        if (!TextUtils.equals(uuid, mUuid)) {
            return;
        }
        mIsRecording = false;
        // Recomputes the control state, which stays enabled after stopping only if ASR content was
        // received.
        updateDistinguishSpeakersState();
        mVoiceLayout.stopRecord();
    }

    /**
     * Audio Agent CallBack 设置
     *
     * @param agentCallBack AudioAgentViewCallBack
     */
    public void setAudioAgentViewCallBack(AudioAgentViewCallBack agentCallBack) {
        mAgentCallBack = agentCallBack;
    }

    /**
     * A fresh recording always starts with speakers hidden and outside sync mode.
     */
    public void startRecording(String uuid, boolean isDarkMode) {
        mShowSpeaker = false;
        startRecording(uuid, isDarkMode, false);
    }

    /**
     * 标签列表同步
     *
     * @param uuid     uuid
     * @param markList markList
     */
    public void syncMarkList(String uuid, String markList) {
        if (!TextUtils.equals(uuid, mUuid)) {
            return;
        }
        mVoiceLayout.syncMarkInfo(markList);
    }

    /**
     * 音频卡片暂停状态同步
     *
     * @param uuid uuid
     */
    public void syncVoiceCardPauseState(String uuid) {
        onPlayPause(uuid);
    }

    /**
     * 音频卡片播放状态同步
     *
     * @param uuid     uuid
     * @param duration duration
     */
    public void syncVoiceCardPlayState(String uuid, String duration) {
        if (!TextUtils.equals(uuid, mUuid)) {
            return;
        }
        mVoiceLayout.syncPlayVoice(Double.parseDouble(duration));
    }

    public void updateRecordingTime(String uuid, int[] duration) {
        if (!TextUtils.equals(uuid, mUuid)) {
            return;
        }
        mDuration = duration;
        // Sums the segment durations. For example, {3000, 2500} gives 5500, and the tag button is
        // enabled only if 5500 minus mLastTagTime is above 1000.
        int time = 0;
        for (int i : duration) {
            time += i;
        }
        mTime = time;
        mExternalScreenBottomLayout.setAudioTagEnabled((time - mLastTagTime) > 1000);
        mVoiceLayout.syncRecordInfo(duration);
    }

    public void updateSpeakerState(String uuid, boolean showSpeaker) {
        if (!TextUtils.equals(uuid, mUuid)) {
            return;
        }
        // No-op when unchanged, so repeated calls don't resend switchSpeaker to VoiceLayout.
        if (mShowSpeaker == showSpeaker) {
            return;
        }
        mShowSpeaker = showSpeaker;
        // The bar refresh is posted, while VoiceLayout is switched at once.
        post(this::updateDistinguishSpeakersState);
        mVoiceLayout.switchSpeaker(mShowSpeaker);
    }

    /**
     * Resets all per-recording state before rendering, so nothing from the previous uuid carries
     * over. mShowSpeaker must be set by the caller first because the config reads it.
     */
    public void startRecording(String uuid, boolean isDarkMode, boolean isSyncState) {
        NotePadLog.info(TAG, "onRecordStart " + uuid + " isDarkMode " + isDarkMode + " syncState "
                + isSyncState);
        mIsEmptyAsrContent = true;
        mSyncState = isSyncState;
        mTime = 0;
        mLastTagTime = 0;
        mUuid = uuid;
        mIsRecording = true;
        RenderConfig config = new RenderConfig.RenderConfigBuilder()
                .setType("micro")
                .setStatus("recording")
                .setAsrStatus(CommonUtils2.createAsrStatus(true))
                .addItem(new RenderConfig.ItemConfigBuilder("progress")
                        .setBorderRadius(BORDER_RADIUS)
                        .setTimePosition("top")
                        .addFunction(RenderConfig.Functions.BTN_PLAY)
                        .build())
                .addItem(new RenderConfig.ItemConfigBuilder("text")
                        .setListType("speaker")
                        .setListMargin(LIST_MARGIN)
                        .setAsrEditable(false)
                        .build())
                .setShowSpeaker(mShowSpeaker)
                .setDarkMode(isDarkMode)
                .build();

        mExternalScreenBottomLayout.setVisibility(VISIBLE);
        mExternalScreenBottomLayout.updateBottomAudioViewStatus(false);

        mVoiceLayout.renderView(config);
        // In sync mode the host is not told the speaker state, since the state came from the
        // host's own start event.
        if (mAgentCallBack != null && !mSyncState) {
            mAgentCallBack.switchSpeaker(mUuid, mShowSpeaker);
        }

        updateDistinguishSpeakersState();
    }

    /**
     * Implemented by the host that owns recording and playback; every call from this view passes
     * the uuid of the recording shown.
     */
    public interface AudioAgentViewCallBack {
        /**
         * 添加标记
         *
         * @param uuid uuid
         * @param info info
         */
        void addMark(String uuid, String info);

        /**
         * 是否播放音频
         *
         * @return boolean
         */
        boolean isPlayingAudio();

        /**
         * 暂停语音
         *
         * @param uuid uuid
         */
        void pauseVoice(String uuid);

        /**
         * 控制录音
         *
         * @param isRecordAudio        是否录制音频
         * @param needAdjustCursorDown 是否需要下移光标
         */
        void controlPerformRecording(boolean isRecordAudio, boolean needAdjustCursorDown);

        /**
         * 录制音频背景
         *
         * @return int
         */
        int getRecordBackgroundId();

        /**
         * 获取录音卡片entity
         *
         * @param uuid uuid
         * @return RecordVoiceCardEntity
         */
        RecordVoiceCardEntity getRecordVoiceCardEntity(String uuid);

        /**
         * 保存音频笔记
         */
        void onSaveAudioNote();

        /**
         * 播放语音
         *
         * @param uuid      uuid
         * @param rate      rate
         * @param startTime startTime
         */
        void playVoice(String uuid, float rate, int startTime);

        /**
         * 设置播放进度
         *
         * @param uuid     uuid
         * @param progress progress
         */
        void setPlayProgress(String uuid, double progress);

        /**
         * 切换Speaker
         *
         * @param uuid           uuid
         * @param isShowSpeakers isShowSpeakers
         */
        void switchSpeaker(String uuid, boolean isShowSpeakers);
    }

    /**
     * A single shared buffer holding ASR data for one recording uuid, so it can be replayed into a
     * view that attaches while recording is already under way. Data for any other uuid is
     * discarded.
     */
    public static class RecordingCache {

        private static RecordingCache sCache;
        private final ConcurrentLinkedQueue<JsAsrResult> asrResultQueue = new ConcurrentLinkedQueue<>();
        private String asrMap;
        private String voiceUuid;

        /**
         * Lazily creates the shared instance on first use.
         */
        public static RecordingCache getInstance() {
            if (sCache == null) {
                sCache = new RecordingCache();
            }
            return sCache;
        }

        /**
         * Replays nothing unless the view shows the buffered uuid. Order is voice info, then the
         * ASR map, then queued results. Polling empties the queue, so a later load finds no
         * results left.
         */
        private void loadCacheData(AudioAgentView view) {
            if (TextUtils.equals(voiceUuid, view.getUuid())) {

                view.requestVoiceInfo();
                view.requestAsrMap(asrMap);
                while (!asrResultQueue.isEmpty()) {
                    view.onAsrResult(asrResultQueue.poll());
                }
            }
        }

        /**
         * Queues only results for the tracked uuid; the view's private handler filters them again
         * on replay.
         */
        public void onAsrResult(String uuid, JsAsrResult asrResult) {
            if (TextUtils.equals(voiceUuid, uuid)) {
                asrResultQueue.add(asrResult);
            }
        }

        public void onAsrResults(String uuid, List<JsAsrResult> asrResults) {
            if (TextUtils.equals(voiceUuid, uuid)) {
                asrResultQueue.addAll(asrResults);
            }
        }

        /**
         * Switches the tracked uuid and drops all buffered results and the map.
         */
        public void reset(String uuid) {
            voiceUuid = uuid;
            asrResultQueue.clear();
            asrMap = null;
        }

        public void setAsrMap(String uuid, String asrMap) {
            if (TextUtils.equals(voiceUuid, uuid)) {
                this.asrMap = asrMap;
            }
        }

        /**
         * Resets only when the uuid changes, so repeated calls for the same recording keep what is
         * buffered.
         */
        public void setVoiceUuid(String uuid) {
            if (!TextUtils.equals(voiceUuid, uuid)) {
                reset(uuid);
            }
        }
    }
}
