/*
 * Drives a quick note's voice recording together with cloud speech recognition, through the shared
 * AsrAgent and QuickNoteSoundRecorder singletons. initAsr stores the context and callback and
 * starts cloud ASR. startRecordingWithAsr then readies the recorder with a lazily made engine, may
 * take audio focus and start recognition, and starts recording with the stored callback. Both stop
 * methods stop the recorder and give back audio focus, and stopRecordAndAsr can also stop
 * recognition. releaseAsr and destroy give up focus and release the ASR agent unless it reports
 * note mode; destroy also drops the engine.
 */
package quicknote.recording;

import android.content.Context;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.pelrivex.asr.entity.HnAsrRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.quicknote.AudioFocusManager2;
import com.hihonor.notes.quicknote.asragent.HnAIPeriodicalOutputEngine;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;

import app.asr.agent.AsrAgent;
import feature.AsrFeatureChecker;
import logging2.NotePadLog;

public class RecordingPresenter {
    /**
     * Set by initAsr and startRecordingWithAsr. While it is null, releaseAsr does nothing and the
     * stop methods skip giving back audio focus.
     */
    private Context context = null;
    /**
     * Passed to startCloudAsr and later to startRecord. It stays null until initAsr or
     * setRecordAndAsrCallBack sets it.
     */
    private RecordingAsrCallback callback;
    /**
     * Made on the first getEngine call and cleared by destroy, so one engine serves every
     * recording in between.
     */
    HnAIPeriodicalOutputEngine engine;

    /**
     * Needs a stored context. With one, it gives back audio focus and releases the ASR agent
     * unless the agent reports note mode.
     */
    public void releaseAsr() {
        NotePadLog.info("RecordingViewPresentor", "destroyAsr");
        if (this.context != null) {
            AudioFocusManager2.releaseAudioFocus(this.context.getApplicationContext());
            if (!AsrAgent.getInstance().isNoteMode()) {
                NotePadLog.info("RecordingViewPresentor", "destroyAsr not is recording");
                AsrAgent.getInstance().releaseAsr();
            }
        }
    }

    public QuickNoteSoundRecorder.RecordEngine getEngine() {
        if (this.engine == null) {
            this.engine = new HnAIPeriodicalOutputEngine();
        }
        return this.engine;
    }

    /**
     * One listener for both ASR results and recorder events. initAsr hands it to startCloudAsr,
     * and startRecordingWithAsr later hands the same object to startRecord.
     */
    public interface RecordingAsrCallback extends AsrAgent.AsrTranslateListener, QuickNoteSoundRecorder.RecordCallback {
        @Override
        void onAsrPartialRecognizeResult(SpeechRecognizerResult result);

        @Override
        void onAsrRecognizeResult(SpeechRecognizerResult result);

        @Override
        void onAtsPartialRecognizeResult(SpeechRecognizerResult result);

        @Override
        void onAtsRecognizeResult(SpeechRecognizerResult result);
    }

    /**
     * Handed to the recorder's stopRecording by stopRecordAndAsr.
     */
    public interface StopRecordingCallback {
        void stopRecordingFinish();
    }

    /**
     * The callback is stored before startCloudAsr so the same listener can later be passed to
     * startRecord. ASR recognition starts unless the stored start state equals 1, and
     * isTransSplitSentence controls sentence splitting for translation.
     */
    public void initAsr(Context context, boolean isTransSplitSentence, RecordingAsrCallback recordingAsrCallback) {
        NotePadLog.info("RecordingViewPresentor", "initAsr");
        this.context = context;
        this.callback = recordingAsrCallback;
        HnAsrRequest hnAsrRequest = new HnAsrRequest();
        hnAsrRequest.setVoiceImprove(SettingsUtils.checkVoiceImprovementProgram(context));
        hnAsrRequest.setSupportAsr(AsrFeatureChecker.isAsrSupported());
        hnAsrRequest.setHasPrivacy(SettingsUtils.checkVoiceToTextPrivacy(context));
        hnAsrRequest.setAsrTranslateSwitchOpen(OfflineCollectConfig.getInstance().isAsrTranslateSwitchOpen());
        hnAsrRequest.setNeedStartRecognizer(SettingsUtils.getAsrSwitchState() != 1);
        hnAsrRequest.setPrivacyNeedUpdate(SettingsUtils.isNotSupported(context));
        hnAsrRequest.setAsrBusinessTag("agi-note");
        hnAsrRequest.setTransSplitSentence(isTransSplitSentence);
        hnAsrRequest.setTransBusinessTag("agi-note-realtime-trans");
        AsrAgent.getInstance().startCloudAsr(context, hnAsrRequest, this.callback);
    }

    /**
     * Unlike releaseAsr, the ASR release here does not depend on a stored context. Clearing the
     * engine makes the next getEngine build a fresh one.
     */
    public void destroy() {
        NotePadLog.info("RecordingViewPresentor", "onDestroy");
        if (this.context != null) {
            AudioFocusManager2.releaseAudioFocus(this.context.getApplicationContext());
        }
        if (!AsrAgent.getInstance().isNoteMode()) {
            NotePadLog.info("RecordingViewPresentor", "shutdownAsr not is recording");
            AsrAgent.getInstance().releaseAsr();
        }
        this.engine = null;
    }

    /**
     * Returns 1003 when context is null and otherwise returns startRecord's result. A null note id
     * is replaced with a generated uuid before the context check, and the flag bits pass
     * through to startRecord unchanged.
     */
    public int startRecordingWithAsr(Context context, String noteId, int flags, boolean isStartAsr) {
        NotePadLog.info("RecordingViewPresentor", "startRecordAndAsr noteId:" + noteId);
        if (noteId == null) {
            noteId = NotesUtils.generateNoteUuid();
        }
        if (context == null) {
            NotePadLog.error("RecordingViewPresentor", "startRecordAndAsr context is null");
            return 1003;
        }
        // Kept so that the stop and release methods can give back audio focus later.
        this.context = context;
        // The recorder is set up for this note before focus and recognition are requested. It gets
        // the app context and the presenter's engine.
        QuickNoteSoundRecorder.getInstance().init(noteId, context.getApplicationContext(), getEngine());
        // the lowest flag bit asks for audio focus
        if ((flags & 1) == 1) {
            AudioFocusManager2.setAudioFocus(context.getApplicationContext());
        }
        if (isStartAsr) {
            // Marks that a start was requested before asking the agent to begin. With isStartAsr
            // false, this call leaves recognition untouched.
            AsrAgent.getInstance().setRequestStartFlag(true);
            AsrAgent.getInstance().startAsrRecognition();
        }
        // The second argument is always false here. The caller gets back whatever startRecord
        // reports.
        return QuickNoteSoundRecorder.getInstance().startRecord(this.callback, false, flags);
    }

    /**
     * Flags 1 sets the lowest bit, so this default path always asks for audio focus.
     */
    public int startRecordingWithAsrDefault(Context context, String noteId, boolean isStartAsr) {
        return startRecordingWithAsr(context, noteId, 1, isStartAsr);
    }

    /**
     * Stops the recorder with no stop callback and gives back focus, but never calls stopAsr;
     * compare stopRecordAndAsr.
     */
    public void stopAsrRecording() {
        NotePadLog.info("RecordingViewPresentor", "stopRecordAndAsr");
        QuickNoteSoundRecorder.getInstance().stopRecording(null);
        Context context = this.context;
        if (context == null) {
            NotePadLog.error("RecordingViewPresentor", "stopRecordAndAsr context is null");
            return;
        }
        AudioFocusManager2.releaseAudioFocus(context.getApplicationContext());
    }

    /**
     * Replaces the listener that the next startRecordingWithAsr passes to startRecord.
     */
    public void setRecordAndAsrCallBack(RecordingAsrCallback recordingAsrCallback) {
        this.callback = recordingAsrCallback;
    }

    /**
     * The recorder is stopped first, even with no stored context. With a null context the method
     * returns before releasing focus or stopping ASR, and stopAsr is skipped while recognition is
     * paused.
     */
    public void stopRecordAndAsr(StopRecordingCallback stopRecordingCallback) {
        NotePadLog.info("RecordingViewPresentor", "stopRecordAndAsr");
        QuickNoteSoundRecorder.getInstance().stopRecording(stopRecordingCallback);
        Context context = this.context;
        if (context == null) {
            NotePadLog.error("RecordingViewPresentor", "stopRecordAndAsr context is null");
            return;
        }
        AudioFocusManager2.releaseAudioFocus(context.getApplicationContext());
        if (!AsrAgent.getInstance().isRecognitionPaused()) {
            AsrAgent.getInstance().stopAsr();
        }
    }
}
