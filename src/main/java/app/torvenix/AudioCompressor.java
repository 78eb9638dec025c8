/*
 * Turns a recognition request's WAV into compressed AAC and hands the results to recognition.
 * compressAudioFile can split the file with an AudioSplitter and SplitTaskListener. It can also
 * reuse segments recorded in a per-voiceId directory marked with the file's MD5, or convert the
 * whole file. Each conversion goes through convertToAac, which reuses a non-empty earlier output.
 * A shared callback collects the results; once all are in, it posts onCompressSuccess to a thread
 * pool and counts down the caller's latch. onCompressSuccess replays them to a ConvertCallback
 * only while a matching saved request is in state 1.
 */
package app.torvenix;

import android.text.TextUtils;

import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.audio.entity.AudioInfo;
import com.hihonor.pelrivex.manager.callback.BooleanConsumer;
import com.hihonor.pelrivex.manager.callback.SplitResultCallback;
import com.hihonor.pelrivex.torvenix.entity.RecognizeRequest;
import com.hihonor.pelrivex.torvenix.entity.RequestInfo;
import com.hihonor.pelrivex.torvenix.entity.SaveRequestInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import app.audio.codec.AudioCodecFactory;
import app.audio.segment.AudioSplitter;
import app.audio.segment.SpeechTextRequester;
import app.audio.segment.WavUtil;
import app.audio.segment.WavUtils;
import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.FileUtils2;
import app.pelrivex.util.MediaUtils;
import app.voice.recognize.RecognizeEvent;
import app.voice.util.ThreadPoolManager;
import app.qualanex.VoiceLogger;

/**
 * 非实时离线识别里的音频压缩器，用于对音频文件进行切分与转码。
 */
public class AudioCompressor {
    /**
     * One lock object per voiceId; computeIfAbsent creates it atomically, so concurrent getLock
     * calls for the same id get the same object.
     */
    public final Map<String, Object> locks = new ConcurrentHashMap<>();

    // 单例持有者
    public static class InstanceHolder {
        /**
         * Holder idiom: the JVM creates INSTANCE lazily and once, when InstanceHolder is first
         * used.
         */
        public static final AudioCompressor INSTANCE = new AudioCompressor();
    }

    public Object getLock(String voiceId) {
        return locks.computeIfAbsent(voiceId, key -> new Object());
    }

    /**
     * Returns without any callback when the path is empty or when the lower-cased canonical path
     * does not end in .wav (.WAV passes). The latch is only counted down inside the result
     * callback, once the expected results are all collected, so these early returns leave it
     * untouched.
     */
    public void compressAudioFile(RecognizeRequest request, CountDownLatch latch) {
        if (TextUtils.isEmpty(request.getFilePath())) {
            VoiceLogger.logError("Compressor", "compressAudioFile, request path is empty: " + request.getFilePath());
            return;
        }

        final String voiceId = request.getVoiceId();
        final File file = new File(request.getFilePath());
        final String language = request.getLanguage();
        final String translateLanguage = request.getTranslateLanguage();
        // A plain HashSet; adds and the completion check from several encoder callbacks are
        // guarded by synchronizing on results.
        final Set<ResultEntry> results = new HashSet<ResultEntry>();
        // Final receiver of the collected results; it is built with a null bean and used only
        // after onCompressSuccess finds the task still active.
        final SplitResultCallback<String> convertCallback = new ConvertCallback(this, language, translateLanguage, null, voiceId, file);

        // Shared by every conversion of this request; all changes to the collected results and the
        // completion check happen inside the results lock.
        final SplitResultCallback<String> callback = new SplitResultCallback<String>() {
            @Override
            public void onResult(int code, String result, String splitVoiceId) {
                VoiceLogger.logInfo("Compressor", "onResult: code: " + code + ", result: " + TextUtils.isEmpty(result) + ", splitVoiceIdHash: " + splitVoiceId);
                synchronized (results) {
                    // ResultEntry does not override equals, so each call adds a new element and
                    // the set's size counts results received, repeats included.
                    results.add(new ResultEntry(code, result, splitVoiceId));
                    // The expected count comes from the recorded segment list, which is read again
                    // on every result.
                    List<SplitWavEntity> entities = OfflineTransHelper.getInstance().readSplitEntities(voiceId);
                    VoiceLogger.logWarning("Compressor", "compressAudioFile: SplitWavEntity entities: " + entities);
                    if (CollectionUtils.isEmpty(entities)) {
                        // Unsplit case: convertToAac reports with splitVoiceId equal to voiceId,
                        // so its single result completes the set; a result under any other id
                        // waits with no dispatch.
                        if (TextUtils.equals(splitVoiceId, voiceId)) {
                            // 非切分场景的压缩结果
                            scheduleCompress(request, results, convertCallback);
                            latch.countDown();
                        }
                    } else {
                        // Split case: with 3 recorded segments the third result makes the sizes
                        // equal and triggers one dispatch; a fourth would not, since 4 no longer
                        // equals 3.
                        if (results.size() == entities.size()) {
                            // 所有切分分段压缩结束后再统一投递
                            scheduleCompress(request, results, convertCallback);
                            latch.countDown();
                        }
                    }
                }
            }
        };

        // 非wav的音频格式直接返回
        if (!FileUtils2.getCanonicalPathOrEmpty(file).toLowerCase(Locale.ROOT).endsWith(".wav")) {
            VoiceLogger.logWarning("Compressor", "compressAudioFile: file is not wav file, so return");
            return;
        }

        // 判断时长是否需要切分
        boolean durationAtLeast = MediaUtils.isDurationAtLeast(file, 7200000L);
        // Splitting needs both MediaUtils checks to pass; otherwise the whole file is converted in
        // one piece.
        boolean fileDurationAtLeast = MediaUtils.isFileDurationAtLeast(file, 209715200L);

        File root = OfflineTransHelper.getInstance().getDir();
        File dir = new File(root, voiceId);
        // The empty file named by the input's MD5 marks which content the directory's outputs were
        // made from.
        String fileMd5 = FileUtils2.computeMd5(file);
        // 判断Md5文件是否创建过
        boolean needToCreateMd5 = !dir.exists() || !new File(dir, fileMd5).exists();
        // Split path: the directory is rebuilt when the marker or the recorded segments are
        // missing, and otherwise the recorded segments are reused.
        if (durationAtLeast && fileDurationAtLeast) {
            Consumer<SplitWavEntity> splitConsumer = (SplitWavEntity splitWavEntity) -> convertSplitSegment(voiceId, callback, splitWavEntity);
            if (needToCreateMd5) {
                FileUtils2.deleteRecursively(dir);
                prepareOutputFile(dir, fileMd5, true);
            } else {
                List<SplitWavEntity> entities = OfflineTransHelper.getInstance().readSplitEntities(voiceId);
                if (CollectionUtils.isEmpty(entities)) {
                    FileUtils2.deleteRecursively(dir);
                    prepareOutputFile(dir, fileMd5, true);
                } else {
                    //之前这里有过切分文件的，再判断一下这些切分文件是否存在
                    boolean allSplitFileExists = true;
                    // A single missing segment file invalidates the whole recording and forces a
                    // fresh split.
                    for (int i = 0; i < entities.size(); i++) {
                        SplitWavEntity splitWavEntity = entities.get(i);
                        File splitFile = new File(splitWavEntity.getFilePath());
                        if (!splitFile.exists()) {
                            allSplitFileExists = false;
                            break;
                        }
                    }
                    if (!allSplitFileExists) {
                        FileUtils2.deleteRecursively(dir);
                        prepareOutputFile(dir, fileMd5, true);
                    } else {
                        //文件都存在，跳过切分过程，直接进入转码流程
                        entities.forEach(splitConsumer);
                        // The reused segments were already sent to convertSplitSegment, so
                        // returning here skips the splitter.
                        return;
                    }
                }
            }
            VoiceLogger.logInfo("Compressor", "startSplitWav: voiceId: " + voiceId);
            // With no encoder, nothing is split and no result is reported.
            AudioSplitter encoder = AudioCodecFactory.createEncoderForMime("audio/x-wav");
            if (encoder != null) {
                List<SplitWavEntity> entities = new ArrayList<SplitWavEntity>();
                long splitSize = 0L;
                AudioInfo audioInfo = MediaUtils.parseAudioInfo(file);
                // Bytes per second times 5400: 16000 Hz, 16 bits and 1 channel give 32000 × 5400 =
                // 172,800,000 bytes per segment.
                if (audioInfo != null) {
                    // 每段按 5400 秒的音频数据量切分
                    long maxSizeAt2Hours = (long) (audioInfo.getSampleRate() * audioInfo.getBitsPerSample() * audioInfo.getChannelCount() / 8) * (120 * 45);
                    VoiceLogger.logInfo("Compressor", "compressAudioFile: splitSize: " + maxSizeAt2Hours);
                    splitSize = maxSizeAt2Hours;
                } else {
                    // Without audio info the limit is 30 × 1024 × 1024 × 6 = 188,743,680 bytes.
                    splitSize = (long) 30 * 1024 * 1024 * 6;//纯兜底
                }
                // The byte size is capped at Integer.MAX_VALUE before the int cast.
                encoder.split(file, (int) Math.min(splitSize, Integer.MAX_VALUE), new SplitTaskListener(this, voiceId, entities, callback));
            }
        } else {
            // Unsplit path: the marker is rebuilt only when needed, and the whole file goes to
            // convertToAac with no segment.
            prepareOutputFile(dir, fileMd5, needToCreateMd5);
            convertToAac(file, voiceId, null, callback);
        }
    }

    private void convertSplitSegment(String voiceId, SplitResultCallback callback, SplitWavEntity splitWavEntity) {
        convertToAac(new File(splitWavEntity.getFilePath()), voiceId, splitWavEntity, callback);
    }

    /**
     * Converts one WAV, whole or a segment, into <root>/<aliasId>/ and reports code, output path
     * and the segment's split id (aliasId when unsplit); with no encoder it returns without
     * calling back.
     */
    public final void convertToAac(File inputFile, String aliasId, SplitWavEntity splitWavEntity, SplitResultCallback<String> callback) {
        SpeechTextRequester encoder = AudioCodecFactory.createConversionEncoder(AudioCodecFactory.ConversionType.WAV_TO_AAC);
        if (null == encoder) {
            return;
        }

        File root = OfflineTransHelper.getInstance().getDir();
        if (!root.exists()) {
            root.mkdirs();
        }

        File directory = new File(root, aliasId);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String splitVoiceId = null;
        if (splitWavEntity == null) {
            splitVoiceId = aliasId;
        } else {
            splitVoiceId = splitWavEntity.getSplitVoiceId();
        }
        // 构造压缩后的 AAC 文件输出路径
        String outputName = splitWavEntity == null ? aliasId + "_compressed.aac" : aliasId + "_" + splitWavEntity.getIndex() + "_compressed.aac";
        // For aliasId v1 and segment index 2 this gives v1_2_compressed.aac; unsplit it gives
        // v1_compressed.aac.
        File outputFile = new File(directory, outputName);
        // 已存在压缩文件则直接复用，避免重复压缩
        if (outputFile.exists() && outputFile.length() > 0L) {
            // A non-empty earlier output is reported as success at once, on the calling thread; an
            // empty file is converted again.
            VoiceLogger.logInfo("Compressor", "compressAudioFile: compressed aac exists,start offlineTranslate!");
            callback.onResult(0, FileUtils2.getCanonicalPathOrEmpty(outputFile), splitVoiceId);
            return;
        }

        VoiceLogger.logInfo("Compressor", "compressAudioFile: compressed aac not exists,start convert!");
        // splitVoiceId is assigned twice, so it is not effectively final and the lambda needs this
        // copy.
        String splitVoiceId2 = splitVoiceId;
        encoder.request(FileUtils2.getCanonicalPathOrEmpty(inputFile), FileUtils2.getCanonicalPathOrEmpty(outputFile),
                (code, result) -> callback.onResult(code, result, splitVoiceId2));
    }

    /**
     * When asked, wipes dir and recreates it holding only the MD5 marker; with false it changes
     * nothing.
     */
    public final void prepareOutputFile(File dir, String fileMd5, boolean needToCreateMd5) {
        if (needToCreateMd5) {
            FileUtils2.deleteRecursively(dir);
            // 确保目录存在
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 创建新文件
            File md5File = new File(dir, fileMd5);
            try {
                // A failed marker creation is only logged, so the next call finds no marker and
                // rebuilds the directory.
                md5File.createNewFile();
            } catch (IOException ignored) {
                VoiceLogger.logError("Compressor", "compressAudioFile: createNewFile error!");
            }
        }
    }

    /**
     * 在线程池里汇总所有分段结果，并推进任务状态机。
     */
    public final void scheduleCompress(RecognizeRequest request, Set<ResultEntry> results, SplitResultCallback<String> callback) {
        // Moves the replay off the callback thread, which still holds the results lock at this
        // point.
        final Runnable runnable = () -> onCompressSuccess(request, results, callback);
        ThreadPoolManager.INSTANCE.threadPool.execute(runnable);
    }

    /**
     * Proceeds only if a saved request with this voiceId is in state 1. It then reports the
     * compression event, replays each result to the ConvertCallback and sets the helper's session
     * context. With no saved requests it logs and returns.
     */
    public static void onCompressSuccess(RecognizeRequest request, Set<ResultEntry> results, SplitResultCallback<String> onResultCallback) {
        List<SaveRequestInfo> saveRequestInfos = OfflineRecognizerManager.getInstance().getSavedRequests();
        if (CollectionUtils.isEmpty(saveRequestInfos)) {
            VoiceLogger.logWarning("Compressor", "onCompressSuccess empty saved request");
            return;
        }
        for (SaveRequestInfo saveRequestInfo : saveRequestInfos) {
            if (null != saveRequestInfo && TextUtils.equals(saveRequestInfo.voiceId, request.getVoiceId()) &&
                    saveRequestInfo.state == 1) {
                final String voiceId = request.getVoiceId();
                final File file = new File(request.getFilePath());
                final String language = request.getLanguage();
                final String translateLanguage = request.getTranslateLanguage();
                RecognizeEvent event = new RecognizeEvent(
                        request.getVoiceId(),
                        request.getRequestType(),
                        request.getTaskId(),
                        request.getGroupVoiceId());
                OfflineRecognizerManager.getInstance().onCompressed(event);
                for (ResultEntry entry : results) {
                    onResultCallback.onResult(entry.code, entry.result, entry.splitVoiceId);
                }
                OfflineTransHelper.getInstance().setSessionContext(ContextUtils.appContext, voiceId, file, language, translateLanguage);
                return;
            }
        }
        // 压缩任务已被取消
        VoiceLogger.logWarning("Compressor", "onCompressSuccess: compressing is cancel!!");
        // No matching request in state 1 is treated as cancelled, and message 1 is scheduled with
        // no delay.
        OfflineRecognizerManager.getInstance().scheduleMessageDelayed(1, 0L);
    }

    public static void startTorveNixInner(AudioCompressor compressor, String language, String translateLanguage, SaveAsrBean bean, String voiceId, String filePath, String splitVoiceId, BooleanConsumer onframentResultCallback) {
        boolean isAdded = compressor.startTorveNix(voiceId, new File(filePath), language, translateLanguage, bean, splitVoiceId);
        VoiceLogger.logWarning("Compressor", "startTorveNixInner isAdded: " + isAdded + ",voiceIdHash: " + voiceId);
        if (!isAdded) {
            VoiceLogger.logWarning("Compressor", "addRecognizeTask error!!");
            onframentResultCallback.accept(false);
        } else {
            onframentResultCallback.accept(true);
        }
    }

    /**
     * 压缩线程内部保存的结果封装类
     */
    public static class ResultEntry {
        public final int code;
        public final String result;
        public final String splitVoiceId;

        public ResultEntry(int code, String result, String splitVoiceId) {
            this.code = code;
            this.result = result;
            this.splitVoiceId = splitVoiceId;
        }
    }

    /**
     * Passes a WAV that fails isValidWav to WavUtil before use, then adds an offline request. It
     * returns false when the manager does not accept the request.
     */
    public boolean startTorveNix(String voiceId, File file, String language, String translateLanguage, SaveAsrBean bean, String splitVoiceId) {
        final boolean validWav = WavUtils.isValidWav(file.getPath());
        VoiceLogger.logInfo("Compressor", "startTorveNix isValidWav: " + validWav + ",voiceId: " + voiceId + ",audioFile: " + file.getPath());
        if (!validWav) {
            WavUtil.fixWrongBlockAlign(file);
            VoiceLogger.logInfo("Compressor", "startTorveNix recreateMergedWav end");
        }

        String requestType = TextUtils.isEmpty(translateLanguage) ? "offline_asr"
                : "offline_asr_translate";
        // Empty or null translateLanguage selects offline_asr; anything else selects
        // offline_asr_translate.
        RequestInfo info = new RequestInfo(
                voiceId,
                requestType,
                FileUtils2.getCanonicalPathOrEmpty(file),
                language,
                splitVoiceId);
        info.setTranslateLanguage(translateLanguage);
        info.setAsrBean(bean);
        boolean added = OfflineRecognizerManager.getInstance().addRequest(info);
        if (!added) {
            VoiceLogger.logError("Compressor", "startTorveNix task not added!");
        }
        return added;
    }
}
