/*
 * Process-wide entry point of the note voice features, created once through a holder class.
 * init(context) does its work only once: it stores the context, hands it to ContextUtils, creates
 * a cache folder and registers one shared listener with the offline recognizer manager.
 * init(context, config) also installs the configured report handler, and it does so on every call.
 * The shared listener turns offline transcription and translation results into short toasts; for
 * recordings split into parts, it counts finished parts per group so that one toast appears after
 * the last part. The storage, save-directory and uri providers are replaceable fields that other
 * code reads back.
 */
package com.hihonor.pelrivex.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.manager.callback.EventListener;
import com.hihonor.pelrivex.manager.storage.GeneralVoiceDataFileStorage;
import com.hihonor.pelrivex.manager.storage.IVoiceDataStorage;
import com.hihonor.pelrivex.torvenix.entity.TorveNixConfig;

import app.report.ReportHandler;
import app.report.ReporterHolder;

import app.qualanex.VoiceLogger;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import app.torvenix.SplitWavEntity;
import app.torvenix.OfflineRecognizerManager;
import app.torvenix.OfflineTransHelper;
import app.torvenix.RecognizeEngine;

import app.voice.recognize.RecognizeError;
import app.voice.recognize.RecognizeEvent;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.NetworkUtils;

import app.voice.util.CommonUtils2;

/**
 * 记事本HiVoiceAgent
 *
 */

public class NotePelriVexAgent {
    private static final String TAG = "NotePelriVexAgent";
    /**
     * Set by initDefaultCommonSaveDir to a notePelriVex folder under the app cache directory.
     */
    private File mCacheSaveDir;

    private Context mContext;

    private IVoiceDataStorage mVoiceDataStorage;

    private InitConfig mInitConfig;

    /**
     * Set once init(context) succeeds; any later call to it returns at once.
     */
    private boolean hasInit = false;

    //语音业务分组
    private String mBusinessTag;

    private static final String AGI_NOTE = "agi-note";
    private static final String AGI_SOUND_RECORDER = "agi-soundrecorder";

    private Function<String, File> mSaveDirProvider;

    private Function<File, Uri> mUriProvider;

    public static final NotePelriVexAgent getInstance() {
        return NotePelriVexAgent.Holder.INSTANCE;
    }

    /**
     * Starts with the general file storage and a config whose reporter is null, so both fields are
     * non-null before init supplies anything.
     */
    private NotePelriVexAgent() {
        mVoiceDataStorage = new GeneralVoiceDataFileStorage();
        mInitConfig = new InitConfigBuilder().build();
    }

    public static class Holder {
        /**
         * Created when Holder is first touched, which is the first getInstance call; class
         * initialization yields a single instance.
         */
        private static final NotePelriVexAgent INSTANCE = new NotePelriVexAgent();

        private Holder() {
        }
    }

    public void init(Context context, InitConfig initConfig) {
        mInitConfig = initConfig;
        // init runs before doInitConfig, and doInitConfig sits outside the hasInit check, so a
        // repeated call still replaces the report handler, even with null.
        init(context);
        doInitConfig();
    }

    private void doInitConfig() {
        if (mInitConfig == null) {
            return;
        }
        // Copies the reporter into the global ReporterHolder; a config built without setReporter
        // sets the handler to null.
        ReporterHolder.reporter.handler = mInitConfig.reporter;
    }

    public void init(Context context) {
        if (hasInit) {
            return;
        }
        // A null context leaves hasInit false, so a later call with a real context still
        // initializes.
        if (context == null) {
            return;
        }
        mContext = context;
        ContextUtils.setAppContext(context);
        initDefaultCommonSaveDir();
        // hasInit is set before the listener registration, so a failure there, which is caught and
        // logged, does not let init run again.
        hasInit = true;
        VoiceLogger.logInfo(TAG, "init success");
        addGlobalTorveNixEventListener();
    }

    private void initDefaultCommonSaveDir() {
        VoiceLogger.logInfo(TAG, "initDefaultCommonSaveDir");
        // Depends on mContext, which only init sets.
        mCacheSaveDir = new File(mContext.getCacheDir(), "notePelriVex");
        if (!mCacheSaveDir.exists()) {
            boolean result = mCacheSaveDir.mkdirs();
            if (!result) {
                // A failed mkdirs is only logged; the File is kept, and getCacheSaveDir tries to
                // create the folder again.
                VoiceLogger.logWarning(TAG, "mCommonDataSaveDir make failed!!");
            }
        }
    }

    public File getCacheSaveDir() {
        if (mCacheSaveDir == null) {
            initDefaultCommonSaveDir();
        }
        // Recreates the folder if it was removed after init; the mkdirs result is not checked
        // here.
        if (!mCacheSaveDir.exists()) {
            mCacheSaveDir.mkdirs();
        }
        return mCacheSaveDir;
    }

    public void setSaveDirProvider(Function<String, File> saveDirProvider) {
        this.mSaveDirProvider = saveDirProvider;
    }

    public Function<String, File> getSaveDirProvider() {
        return mSaveDirProvider;
    }

    public void setUriProvider(Function<File, Uri> uriProvider) {
        this.mUriProvider = uriProvider;
    }

    public Function<File, Uri> getUriProvider() {
        return mUriProvider;
    }

    public static class InitConfigBuilder {

        private ReportHandler reporter;

        public InitConfigBuilder setReporter(ReportHandler reporter) {
            this.reporter = reporter;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }

    public static class InitConfig {
        private ReportHandler reporter;

        private InitConfig(InitConfigBuilder builder) {
            this.reporter = builder.reporter;
        }
    }

    public void setVoiceDataStorage(IVoiceDataStorage voiceDataStorage) {
        mVoiceDataStorage = voiceDataStorage;
    }

    public IVoiceDataStorage getVoiceDataStorage() {
        return mVoiceDataStorage;
    }

    /**
     * One shared listener counts split parts across all groups. mSplitVoiceId holds part ids seen
     * but not yet matched against a group's entity list. count is loaded per group from
     * mSplitCount, grows with each match and is cleared once the group is complete.
     */
    private EventListener<RecognizeEvent, RecognizeError> mGlobalOffLineRecognizeListener = new EventListener<RecognizeEvent, RecognizeError>() {
        public final Set<String> mSplitVoiceId = new HashSet<>();
        public int count = 0;
        public final Map<String, Integer> mSplitCount = new HashMap<>();

        @Override
        public void onEvent(RecognizeEvent recognizeResult) {
            if (recognizeResult == null) {
                VoiceLogger.logError(TAG, "global offline onEvent, result is null");
                return;
            }
            VoiceLogger.logInfo(TAG,"global offline onEvent onEvent:"+recognizeResult.describe());
            if (mContext == null) {
                VoiceLogger.logError(TAG, "global offline onEvent, mContext is null");
                return;
            }

            // Only events whose code is 70 are acted on; every other code is logged and then
            // ignored.
            if (70 == recognizeResult.getEventCode()) {
                // Request type offline_asr_translate selects the translation strings; any other
                // type uses the text-conversion strings.
                boolean isTranslate = "offline_asr_translate".equals(recognizeResult.getRequestType());
                VoiceLogger.logInfo(TAG, "offline onEvent, complete event, voiceId: " + recognizeResult.getVoiceId()
                        + ",mVoiceId: " + recognizeResult.getGroupVoiceId());
                // Both ids are needed to count split parts; without either one, the event toasts
                // at once through the path below.
                if (!TextUtils.isEmpty(recognizeResult.getGroupVoiceId()) && !TextUtils.isEmpty(recognizeResult.getVoiceId())) {
                    mSplitVoiceId.add(recognizeResult.getVoiceId());
                    List<SplitWavEntity> sEntityList =
                            OfflineTransHelper.getInstance().readSplitEntities(recognizeResult.getGroupVoiceId());
                    VoiceLogger.logInfo(TAG, "offline onEvent, complete event, entities: " + sEntityList
                            + ",count: " + count);
                    if (CollectionUtils.isNotEmpty(sEntityList)) {
                        // Example for a group of three parts: the first event leaves a count of 1
                        // stored, the second leaves 2, and the third reaches 3, which removes the
                        // group's entry and shows the toast. A part id that matches no entity
                        // stays in mSplitVoiceId.
                        count = mSplitCount.getOrDefault(recognizeResult.getGroupVoiceId(), 0);
                        for (SplitWavEntity item : sEntityList) {
                            if (mSplitVoiceId.remove(item.getSplitVoiceId())) {
                                count++;
                            }
                        }
                        if (count >= sEntityList.size()) {
                            mSplitCount.remove(recognizeResult.getGroupVoiceId());
                        } else {
                            mSplitCount.put(recognizeResult.getGroupVoiceId(), count);
                        }
                        // Equality, not the >= above, gates the toast, so a count that overshoots
                        // the entity list clears the entry without a toast.
                        if (count == sEntityList.size()) {
                            // The request can suppress the toast, but the counters above are
                            // already updated by this point.
                            if (recognizeResult.getRequest() != null && !recognizeResult.getRequest().isNeedToastResult()) {
                                VoiceLogger.logWarning(TAG, "onEvent no need toast");
                                return;
                            }
                            Toast.makeText(mContext, isTranslate ? ContextUtils.getAppString(R.string.hvc_translation_completed) :
                                    ContextUtils.getAppString(R.string.hvc_text_convert_completed), Toast.LENGTH_SHORT).show();
                        }
                        // Returns whether or not the group is complete; an empty or missing entity
                        // list instead falls through to the single-result toast.
                        return;
                    }
                }
                if (recognizeResult.getRequest() != null && !recognizeResult.getRequest().isNeedToastResult()) {
                    VoiceLogger.logWarning(TAG, "onEvent no need toast");
                    return;
                }
                Toast.makeText(mContext, isTranslate ? ContextUtils.getAppString(R.string.hvc_translation_completed) :
                        ContextUtils.getAppString(R.string.hvc_text_convert_completed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(RecognizeError recognizeResult) {
            if (recognizeResult == null) {
                VoiceLogger.logError(TAG, "global offline onError, result is null");
                return;
            }
            VoiceLogger.logInfo(TAG, "global offline onError:"+recognizeResult.describe());
            if (mContext == null) {
                VoiceLogger.logError(TAG, "global offline onError, mContext is null");
                return;
            }
            boolean isTranslate = "offline_asr_translate".equals(recognizeResult.getRequestType());
            if (!TextUtils.isEmpty(recognizeResult.getVoiceId()) && !TextUtils.isEmpty(recognizeResult.getGroupVoiceId())) {
                mSplitVoiceId.add(recognizeResult.getVoiceId());
                List<SplitWavEntity> sEntityList =
                        OfflineTransHelper.getInstance().readSplitEntities(recognizeResult.getGroupVoiceId());
                VoiceLogger.logInfo(TAG, "offline onEvent, onError event, entities: " + sEntityList
                        + ",count: " + count);
                if (CollectionUtils.isNotEmpty(sEntityList)) {
                    // Uses the same part counting as onEvent, so failed parts count toward
                    // completion just as finished ones do.
                    count = mSplitCount.getOrDefault(recognizeResult.getGroupVoiceId(), 0);
                    for (SplitWavEntity item : sEntityList) {
                        if (mSplitVoiceId.remove(item.getSplitVoiceId())) {
                            count++;
                        }
                    }
                    if (count >= sEntityList.size()) {
                        mSplitCount.remove(recognizeResult.getGroupVoiceId());
                    } else {
                        mSplitCount.put(recognizeResult.getGroupVoiceId(), count);
                    }
                    // Unlike onEvent, the suppression check comes before the completeness check,
                    // though the counters are updated either way.
                    if (recognizeResult.getRequest() != null && !recognizeResult.getRequest().isNeedToastResult()) {
                        VoiceLogger.logWarning(TAG, "onEvent no need toast");
                        return;
                    }
                    if (count == sEntityList.size()) {
                        // When the last part fails without a network connection, the no-network
                        // message replaces the failure message.
                        if (!NetworkUtils.isNetworkConnected(mContext)) {
                            VoiceLogger.logWarning(TAG, "checkTorveNixConditions no network");
                            Toast.makeText(mContext, R.string.hvc_text_convert_no_network, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(mContext, isTranslate ? ContextUtils.getAppString(R.string.hvc_translation_fail) :
                                ContextUtils.getAppString(R.string.hvc_text_convert_failed), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
            // A result without both ids, or with no entity list, shows one failure or no-network
            // toast directly.
            if (recognizeResult.getRequest() != null && !recognizeResult.getRequest().isNeedToastResult()) {
                VoiceLogger.logWarning(TAG, "onEvent no need toast");
                return;
            }
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                VoiceLogger.logWarning(TAG, "checkTorveNixConditions no network");
                Toast.makeText(mContext, R.string.hvc_text_convert_no_network, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(mContext, isTranslate ? ContextUtils.getAppString(R.string.hvc_translation_fail) :
                    ContextUtils.getAppString(R.string.hvc_text_convert_failed), Toast.LENGTH_SHORT).show();
        }
    };

    private void addGlobalTorveNixEventListener() {
        try {
            // Removing first keeps the global listener from being added twice if this runs again;
            // exceptions from the manager are caught and logged.
            removeTorveNixEventListener(mGlobalOffLineRecognizeListener);
            addTorveNixEventListener(mGlobalOffLineRecognizeListener);
        } catch (Exception e) {
            VoiceLogger.logError(TAG, "addGlobalTorveNixEventListener error:" + e.getMessage());
        }
    }

    public void addTorveNixEventListener(EventListener<RecognizeEvent, RecognizeError> listener) {
        OfflineRecognizerManager.getInstance().addEventListener(listener);
    }

    public void removeTorveNixEventListener(EventListener<RecognizeEvent, RecognizeError> listener) {
        OfflineRecognizerManager.getInstance().removeEventListener(listener);
    }

    public void restoreTorveNixIncompleteTasks() {
        OfflineRecognizerManager.getInstance().restoreIncompleteTasks();
    }

    public void setTorveNixConfig(TorveNixConfig config) {
        // Writes the public asrConfig field of the engine singleton directly.
        RecognizeEngine.getInstance().asrConfig = config;
    }

    public AsrStatus getSavedSelectAsrStatus() {
        // Both status methods pass mContext, which is null until init has run.
        return CommonUtils2.getSavedAsrStatus(mContext);
    }

    public AsrStatus createCloseAsrStatus() {
        return CommonUtils2.getDefaultAsrStatus(mContext);
    }
}
