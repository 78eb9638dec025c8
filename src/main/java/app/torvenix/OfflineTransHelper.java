/*
 * Coordinates offline recognition and translation per voice id: it keeps one presenter per key,
 * routes status and loading updates to it, and gathers results. When a recording was split into
 * segments listed in the voice's split.json, each segment's final event is parked in splitResults
 * until every listed segment has one. A background task then merges them in index order, saves the
 * merged strings through StorageHelper and hands the event to the presenter. Loading-dialog
 * requests made before onJsReady are queued in pendingVoiceIds and shown once the flag is set.
 * Split files are looked up under dir, set through setDir.
 */
package app.torvenix;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.manager.storage.StorageHelper;
import com.hihonor.pelrivex.torvenix.entity.RecognizeRequest;

import app.qualanex.VoiceLogger;
import app.voice.recognize.RecognizeError;
import app.voice.recognize.RecognizeEvent;
import app.voice.util.CommonUtils2;
import app.voice.util.JsonUtils2;
import app.voice.util.ThreadPoolManager;
import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.FileUtils2;
import app.pelrivex.util.MediaUtils;
import app.pelrivex.util.TimeUtils2;
import app.asr.MainThreadExecutor;
import app.threading.MainHandler;

import java.io.File;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineTransHelper {
    /**
     * Presenters keyed by voice id (or whatever key is given to createSession); the update methods
     * create them on demand, and removeSession drops them.
     */
    public final Map<String, OfflineTranslationPresenter> sessions = new ConcurrentHashMap<>();
    /**
     * Serialises the merges started by mergeAndNotify. Because sortRecognizeEvents removes the
     * segment entries it reads, a second task that was waiting on the lock finds them gone and
     * returns without merging or notifying again.
     */
    public final Object lock = new Object();
    /**
     * Recognizer event listeners per voice id: getOrCreateListener creates them, and
     * removeAsrListener removes them and detaches them from OfflineRecognizerManager.
     */
    public final Map<String, OfflineEventListener<RecognizeEvent, RecognizeError>> listeners = new ConcurrentHashMap<>();

    /**
     * Final events of individual segments keyed by split voice id; syncTorveNixResult fills it and
     * sortRecognizeEvents drains it during a merge.
     */
    public final Map<String, RecognizeEvent> splitResults = new ConcurrentHashMap<>();
    /**
     * Voice ids waiting for their loading dialog; being copy-on-write, notifyPendingAll can
     * iterate it while the main thread adds to it.
     */
    public final java.util.Set<String> pendingVoiceIds = new java.util.concurrent.CopyOnWriteArraySet<>();
    /**
     * Set by onJsReady and reset by clearAll; while it is false, updateAsrLoading only queues the
     * id.
     */
    public volatile boolean jsReady = false;
    /**
     * Root folder holding one subfolder per voice id, each with its split.json.
     */
    public java.io.File dir;

    /**
     * Holder idiom: class initialisation creates the single instance on the first getInstance
     * call, once, even with concurrent callers.
     */
    public static final class SingletonHolder {
        public static final OfflineTransHelper INSTANCE = new OfflineTransHelper();
    }

    private OfflineTransHelper() {
    }

    public static OfflineTransHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds a listener whose currentVoiceId is the given uuid, so its events can be matched to
     * that voice.
     */
    private OfflineEventListener<RecognizeEvent, RecognizeError> createListener(String uuid, Object o) {
        OfflineEventListener<RecognizeEvent, RecognizeError> listener = new OfflineEventListener<>();
        listener.currentVoiceId = uuid;
        return listener;
    }

    /**
     * Places each segment's stored event at the segment's declared index, so the list follows
     * split order rather than arrival order, and removes each entry from splitResults as it reads
     * it. Example: entities with indices 1 and 0 holding results r1 and r0 give [r0, r1]. Indices
     * must lie in 0..size-1 or the array store throws; mergeAndNotify checks beforehand that every
     * segment has a result.
     */
    private java.util.List<RecognizeEvent> sortRecognizeEvents(java.util.List<SplitWavEntity> entities) {
        RecognizeEvent[] sorted = new RecognizeEvent[entities.size()];
        VoiceLogger.logWarning("OfflineTransHelper", "getSortedRecognizeEvent: sorted:mSplitResultMap " + splitResults);
        entities.forEach(entity -> sorted[entity.getIndex()] = splitResults.remove(entity.getSplitVoiceId()));
        return java.util.Arrays.asList(sorted);
    }

    /**
     * Concatenates the segment transcripts in index order and unions their speaker lists, then
     * writes both as JSON into the event and saves them under the parent voiceId. Version,
     * showSpeaker and jsAsrSelection take the last segment's values. If any segment's detail does
     * not parse, the method returns before touching the event, so its detail stays empty and the
     * caller treats the merge as failed.
     */
    private void mergeSplitResults(String voiceId, java.util.List<SplitWavEntity> entities, RecognizeEvent event) {
        SaveAsrBean aggregated = new SaveAsrBean();
        SpeakerInfo aggregatedSpeaker = new SpeakerInfo();
        java.util.List<SaveAsrBean.AsrContentBean> contentList = new java.util.ArrayList<>();
        // Sets remove speaker names repeated across segments; because they are HashSets, the
        // resulting arrays do not keep segment order.
        java.util.Set<String> selectedSet = new java.util.HashSet<>();
        java.util.Set<String> allSet = new java.util.HashSet<>();

        for (RecognizeEvent segment : sortRecognizeEvents(entities)) {
            VoiceLogger.logWarning("OfflineTransHelper", "mergeSortedRecognizeEvent: value: " + segment + ",voiceId: " + segment.getVoiceId());
            SaveAsrBean segmentAsr = JsonUtils2.fromJsonToObject(segment.getDetail(), SaveAsrBean.class);
            if (segmentAsr == null) {
                VoiceLogger.logError("OfflineTransHelper", "mergeSortedRecognizeEvent: recognizedAsrBean is null: splitVoiceId: " + segment.getVoiceId());
                return;
            }
            SpeakerInfo segmentSpeaker = JsonUtils2.fromJsonToObject(segment.getFinalText(), SpeakerInfo.class);
            if (segmentSpeaker == null) {
                VoiceLogger.logInfo("OfflineTransHelper", "mergeSortedRecognizeEvent: speakerInfo is null: splitVoiceId: " + segment.getVoiceId());
            } else {
                aggregatedSpeaker.setShowSpeaker(segmentSpeaker.isShowSpeaker());
                selectedSet.addAll(java.util.Arrays.asList(segmentSpeaker.getSelected()));
                aggregatedSpeaker.setSelected(selectedSet.toArray(new String[0]));
                allSet.addAll(java.util.Arrays.asList(segmentSpeaker.getAll()));
                aggregatedSpeaker.setAll(allSet.toArray(new String[0]));
                aggregatedSpeaker.setJsAsrSelection(segmentSpeaker.getJsAsrSelection());
            }
            aggregated.setVersion(segmentAsr.getVersion());
            contentList.addAll(segmentAsr.getList());
            aggregated.setList(contentList);
            // Per-segment stored maps are dropped once folded in, leaving only the merged entries
            // saved after the loop.
            StorageHelper.removeAsrMap(segment.getVoiceId());
            StorageHelper.removeSpeakerMap(segment.getVoiceId());
        }

        String speakerJson = JsonUtils2.toJsonString(aggregatedSpeaker);
        String asrJson = JsonUtils2.toJsonString(aggregated);
        event.setDetail(asrJson);
        event.setFinalText(speakerJson);
        StorageHelper.saveAsrMap(voiceId, asrJson);
        StorageHelper.saveSpeakerInfo(voiceId, speakerJson);
    }

    /**
     * Runs the merge on the shared thread pool, so syncTorveNixResult returns at once; presenter
     * may be null, in which case the merge is still saved but nobody is notified.
     */
    private void mergeAndNotify(OfflineTranslationPresenter presenter,
                                int status,
                                String mode,
                                RecognizeEvent finalEvent,
                                String voiceId,
                                java.util.List<SplitWavEntity> entities) {
        ThreadPoolManager.INSTANCE.threadPool.execute(() -> {
            synchronized (lock) {
                for (SplitWavEntity entity : entities) {
                    // Completeness is checked again under the lock, because a concurrent task may
                    // already have consumed these entries.
                    if (!splitResults.containsKey(entity.getSplitVoiceId())) {
                        return;
                    }
                }
                // The merged event uses the parent voiceId but the request type, task id and group
                // id of the segment that completed the set.
                RecognizeEvent merged = new RecognizeEvent(
                        voiceId,
                        finalEvent.getRequestType(),
                        finalEvent.getTaskId(),
                        finalEvent.getGroupVoiceId());
                mergeSplitResults(voiceId, entities, merged);
                if (!TextUtils.isEmpty(merged.getDetail())) {
                    Optional.ofNullable(presenter)
                            .ifPresent(p -> p.syncTorveNixResult(status, mode, merged, voiceId));
                } else {
                    // An aborted merge is reported as a failure, so the loading state still ends.
                    Optional.ofNullable(presenter)
                            .ifPresent(p -> p.syncTorveNixResult(-1, mode, null, voiceId));
                }
                // Detaches the parent's listener once the outcome has been delivered, whether it
                // succeeded or failed.
                removeAsrListener(voiceId);
            }
        });
    }

    /**
     * Clears the host so the removed presenter no longer refers to its UI.
     */
    private void removeSession(String key) {
        OfflineTranslationPresenter presenter = sessions.remove(key);
        if (presenter != null) {
            presenter.host = null;
        }
    }

    /**
     * Shows the dialog for each queued id that still has a session; this method leaves the ids in
     * the queue.
     */
    private void notifyPendingAll() {
        for (String voiceId : pendingVoiceIds) {
            Optional.ofNullable(sessions.get(voiceId)).ifPresent(p -> updateAsrLoadingAll(voiceId, p));
        }
    }


    /**
     * Reuses or creates the presenter for voiceId and rebinds it to the current host, which can
     * differ from the one it was created with, before starting recognition with its dialog.
     */
    public void updateAsrStatus(AsrStatus status, String voiceId, String broadCastId, OfflineTranslationPresenter.AsrHost host) {
        OfflineTranslationPresenter presenter = sessions.get(voiceId);
        if (presenter == null) {
            presenter = createSession(host, voiceId);
        }
        presenter.host = host;
        presenter.startTorveNixWithDialog(status, voiceId, broadCastId);
    }

    /**
     * Same as updateAsrStatus, but starts the translation flow.
     */
    public void updateTransStatus(TransStatus status, String voiceId, String broadCastId, OfflineTranslationPresenter.AsrHost host) {
        OfflineTranslationPresenter presenter = sessions.get(voiceId);
        if (presenter == null) {
            presenter = createSession(host, voiceId);
        }
        presenter.host = host;
        presenter.startTorveNixTranslateWithDialog(status, voiceId, broadCastId);
    }

    /**
     * Routes one finished result. An unsplit result (splitId empty or equal to voiceId) or a null
     * event goes straight to the presenter and ends the listener. Otherwise the segment's event is
     * stored, and once every segment in split.json has one, a merge is started. Example:
     * split.json lists s0 and s1; s1 arrives first (count 1 of 2, nothing happens), then s0 makes
     * 2 of 2 and the merge starts.
     */
    public void syncTorveNixResult(int status, String mode, RecognizeEvent finalEvent, String voiceId, String splitId) {
        VoiceLogger.logInfo("OfflineTransHelper", "syncTorveNixResult: result: " + finalEvent + ", splitVoiceIdHash: " + splitId + ", voiceId: " + voiceId + ", resultCode: " + status + ", requestType: " + mode);
        if (TextUtils.isEmpty(voiceId)) {
            VoiceLogger.logError("OfflineTransHelper", "syncTorveNixResult: voiceId is empty");
            return;
        }
        OfflineTranslationPresenter presenter = sessions.get(voiceId);

        try {
            if (TextUtils.isEmpty(splitId) || TextUtils.equals(voiceId, splitId)) {
                Optional.ofNullable(presenter)
                        .ifPresent(p -> p.syncTorveNixResult(status, mode, finalEvent, voiceId));
                removeAsrListener(voiceId);
                return;
            }

            if (finalEvent == null) {
                Optional.ofNullable(presenter)
                        .ifPresent(p -> p.syncTorveNixResult(status, mode, null, voiceId));
                removeAsrListener(voiceId);
                return;
            }

            splitResults.put(splitId, finalEvent);
            VoiceLogger.logInfo("OfflineTransHelper", "mSplitResultMap: " + splitResults);
            // When split.json is missing or empty, the segment result stays stored and no merge is
            // started.
            java.util.List<SplitWavEntity> entities = readSplitEntities(voiceId);
            if (CollectionUtils.isNotEmpty(entities)) {
                int collected = 0;
                for (SplitWavEntity entity : entities) {
                    if (splitResults.containsKey(entity.getSplitVoiceId())) {
                        collected++;
                    }
                }
                VoiceLogger.logWarning("OfflineTransHelper", "syncTorveNixResult: count: " + collected + ",jsonSize: " + entities.size());
                if (collected == entities.size()) {
                    mergeAndNotify(presenter, status, mode, finalEvent, voiceId, entities);
                }
            }
        } finally {
            // A -1 status or a null event cancels the whole voice; being in finally, this also
            // runs after the early returns above.
            if (status == -1 || finalEvent == null) {
                cancelOfflineRecognize(voiceId);
            }
        }
    }

    /**
     * Ensures a session exists, recording the audio path only on a newly created one. It then
     * finds the request type for voiceId or, when that is empty, for the first segment that has
     * one. Only offline_asr and offline_asr_translate continue: the id is queued on the main
     * thread and shown right away if JS is ready, otherwise when onJsReady runs.
     */
    public void updateAsrLoading(String voiceId, String filePath, OfflineTranslationPresenter.AsrHost host) {
        OfflineTranslationPresenter presenter = sessions.get(voiceId);
        if (presenter == null) {
            presenter = getInstance().createSession(host, voiceId);
            presenter.audioPath = filePath;
        }


        java.util.List<SplitWavEntity> entities = readSplitEntities(voiceId);
        String requestType = getInstance().getRequestType(voiceId);
        VoiceLogger.logInfo("OfflineTransHelper","updateAsrLoading:requestType: " + requestType + ",mIsJsReady: " + jsReady  + ",voiceUuid: " + voiceId + ",entities: " + entities);
        if (TextUtils.isEmpty(requestType) && CollectionUtils.isNotEmpty(entities)) {
            for (int i = 0; i < entities.size(); i++) {
                SplitWavEntity entity = entities.get(i);
                requestType = getInstance().getRequestType(entity.getSplitVoiceId());
                VoiceLogger.logInfo("OfflineTransHelper","updateAsrLoading:requestType: " + requestType + ",entity: " + entity);
                if (!TextUtils.isEmpty(requestType)) {
                    break;
                }
            }
        }
        if (!TextUtils.equals(requestType, "offline_asr") && !TextUtils.equals(requestType, "offline_asr_translate")) {
            return;
        }
        MainHandler.post(() -> {
            pendingVoiceIds.add(voiceId);
            if (jsReady) {
                notifyPendingAll();
            }
        });

    }


    /**
     * Shows the progress dialog for one voice. The title comes from the presenter's loading
     * message for its audio file, and the time estimate from the media duration as adjusted by
     * TimeUtils2. It returns without change when the type is not offline, the host is gone or no
     * audio path is known; an empty title hides the dialog instead.
     */
    public void updateAsrLoadingAll(String voiceId, OfflineTranslationPresenter presenter) {
        String requestType = getRequestType(voiceId);
        java.util.List<SplitWavEntity> entities = readSplitEntities(voiceId);
        VoiceLogger.logInfo("OfflineTransHelper","updateAsrLoadingAll:requestType: " + requestType + ",mIsJsReady: " + jsReady  + ",voiceId: " + voiceId + ",entities: " + entities);
        if (TextUtils.isEmpty(requestType) && CollectionUtils.isNotEmpty(entities)) {
            for (int i = 0; i < entities.size(); i++) {
                SplitWavEntity entity = entities.get(i);
                requestType = getInstance().getRequestType(entity.getSplitVoiceId());
                VoiceLogger.logInfo("OfflineTransHelper","updateAsrLoadingAll:requestType " + requestType + ",entity: " + entity);
                if (!TextUtils.isEmpty(requestType)) {
                    break;
                }
            }
        }

        if (!TextUtils.equals(requestType, "offline_asr") && !TextUtils.equals(requestType, "offline_asr_translate")) {
            return;
        }
        // Selects both the loading message variant and the "Translate"/"Asr" label passed to
        // showLoading.
        boolean isTransMode = TextUtils.equals(requestType, "offline_asr_translate");
        OfflineTranslationPresenter.AsrHost host = presenter.host;
        if (host == null) {
            return;
        }

        RecognizeRequest request = OfflineRecognizerManager.getInstance().getRecognizingRequest(voiceId);
        VoiceLogger.logInfo("OfflineTranslationPresenter","showUpdateAsrLoading: " + request+",mAudioPath: " + presenter.audioPath);
        // 更新asr进度弹窗
        if (TextUtils.isEmpty(presenter.audioPath)) {
            // Without a stored path, the file of the request that OfflineRecognizerManager is
            // currently running is used, when there is one.
            if (request != null) {
                presenter.audioPath = request.getFilePath();
            }
        }

        if (TextUtils.isEmpty(presenter.audioPath)) {
            return;
        }

        StringBuilder title = presenter.buildLoadingMessage(new File(presenter.audioPath), isTransMode, null);
        if (TextUtils.isEmpty(title)) {
            presenter.showLoading(false, "", 0, "", "", voiceId);
            return;
        }
        long totalTime = MediaUtils.getMediaDuration(new File(presenter.audioPath));
        totalTime = TimeUtils2.getEstimateTotalTime(totalTime, FileUtils2.getCanonicalPathOrEmpty(new File(presenter.audioPath)));
        // Integer division drops the remainder: 95500 gives 95.
        long estimatedTimeSeconds = totalTime / 1000;
        String terminateMethod = presenter.context.getString(R.string.cancel);
        presenter.showLoading(true, title.toString(), estimatedTimeSeconds, terminateMethod, isTransMode ? "Translate" : "Asr", voiceId);
    }

    /**
     * Forwards to the session's presenter when there is one; progress is always passed as 0.
     */
    public void notifyLoadingResult(boolean showLoading, String message, String caller, String broadCastId, String voiceId) {
        Optional.ofNullable(sessions.get(voiceId))
                .ifPresent(p -> p.showLoading(showLoading, message, 0, caller, broadCastId, voiceId));
    }

    /**
     * Cancels through the presenter when one exists, then detaches the listener and hides the
     * dialog in every case, so the UI is also cleared for a voice without a session.
     */
    public void cancelOfflineRecognize(String voiceId) {
        VoiceLogger.logInfo("OfflineTransHelper", "cancelOfflineRecognize: " + voiceId);
        OfflineTranslationPresenter presenter = sessions.get(voiceId);
        if (presenter != null) {
            presenter.checkAndReportCancel(voiceId);
            presenter.cancelOfflineRecognize(voiceId);
        }

        removeAsrListener(voiceId);
        getInstance().notifyLoadingResult(false, "", "", "", voiceId);
    }

    public void clearAll() {
        // Keys are copied first so removeSession can delete from the map during iteration;
        // resetting the flag and the queue means the next page has to signal readiness again.
        new java.util.ArrayList<>(sessions.keySet()).forEach(this::removeSession);
        sessions.clear();
        jsReady = false;
        pendingVoiceIds.clear();
    }

    /**
     * An empty id maps to an empty type, which the loading methods treat as not offline.
     */
    public String getRequestType(String voiceId) {
        return TextUtils.isEmpty(voiceId)
                ? ""
                : OfflineRecognizerManager.getInstance().getRequestType(voiceId);
    }

    public OfflineEventListener<RecognizeEvent, RecognizeError> getOrCreateListener(String voiceId) {
        // computeIfAbsent keeps one listener per voice id even when calls race.
        return listeners.computeIfAbsent(voiceId, k -> createListener(voiceId, k));
    }

    public File getDir() {
        return dir;
    }

    /**
     * Reads dir/<voiceId>/split.json as a segment list; returns null when the file is absent or
     * the list is empty, and callers then treat the voice as unsplit.
     */
    public java.util.List<SplitWavEntity> readSplitEntities(String voiceId) {
        File segmentDir = new File(dir, voiceId);
        File splitFile = new File(segmentDir, "split.json");
        if (splitFile.exists()) {
            String content = CommonUtils2.readStringFromFile(FileUtils2.getCanonicalPathOrEmpty(splitFile));
            java.util.List<SplitWavEntity> entities = JsonUtils2.fromJsonToType(content, new com.google.gson.reflect.TypeToken<java.util.List<SplitWavEntity>>() {
            }.getType());
            if (CollectionUtils.isEmpty(entities)) {
                VoiceLogger.logError("OfflineTransHelper", "not found split.json");
                return null;
            }
            return entities;
        }
        return null;
    }

    /**
     * Registers a new presenter under key, replacing any earlier one for that key.
     */
    public OfflineTranslationPresenter createSession(OfflineTranslationPresenter.AsrHost host, String key) {
        OfflineTranslationPresenter presenter = new OfflineTranslationPresenter(host);
        sessions.put(key, presenter);
        return presenter;
    }

    /**
     * Marks the page ready, then flushes every queued loading request.
     */
    public void onJsReady() {
        jsReady = true;
        notifyPendingAll();
    }

    public void setDir(File dir) {
        this.dir = dir;
    }

    /**
     * The map entry goes at once, while unregistering from OfflineRecognizerManager is posted to
     * the main thread; when no listener was registered, null is passed on.
     */
    public void removeAsrListener(String voiceId) {
        OfflineEventListener<RecognizeEvent, RecognizeError> currentListener = listeners.remove(voiceId);
        VoiceLogger.logInfo("OfflineTransHelper", "removeAsrListenerByVoiceId voiceId: " + voiceId + ",listener: " + currentListener);
        MainThreadExecutor.instance.execute(() -> OfflineRecognizerManager.getInstance().removeEventListener(currentListener));
    }

    /**
     * Passes the context and file to the session's dialog; nothing happens when no session exists
     * for key.
     */
    public void setSessionContext(Context context, String key, File file, String broadCastId, String voiceId) {
        Optional.ofNullable(sessions.get(key))
                .ifPresent(p -> p.notifyAsrDialog(context, key, file, broadCastId, voiceId));
    }
}
