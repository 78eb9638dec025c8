/*
 * Wraps the VoiceKit offline recognizer as a process-wide engine: it initialises the kit, hands
 * out recognizers, starts a recognition, writes the audio file and requests the text. Each
 * callback becomes a RecognizeEvent or RecognizeError that is delivered to
 * OfflineRecognizerManager on the main thread. A one-permit semaphore lets only one recognition be
 * started and written at a time: startRecognizer takes the permit, and the start error, the write
 * callbacks and a failed acquireRecognizer give it back. RecognizerPool caps the recognizers it
 * creates and reuses recycled ones, and destroyEngine closes those and clears the initialised flag
 * so the next use initialises the kit again.
 */
package app.torvenix;

import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.hihonor.pelrivex.torvenix.entity.TorveNixConfig;
import com.hihonor.pelrivex.torvenix.entity.RecognizeRequest;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.entity.SpeechOfflineRecognizerReq;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.entity.SpeechOfflineCommonResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechOfflineRecognizer;
import com.hihonor.intelligent.voicekit.VoiceKit;

import app.qualanex.VoiceLogger;
import app.voice.recognize.RecognizeError;
import app.voice.recognize.RecognizeEvent;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.NetworkUtils;
import app.asr.MainThreadExecutor;
import app.asr.ThreadPools;
import notification.ResultCallback;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

/**
 * 引擎
 */
public class RecognizeEngine {
    /**
     * Code VoiceKit reports for a successful init; it is also passed to callers as the success
     * result.
     */
    public static final int initSuccessCode = 0;

    /**
     * One permit: a second startRecognizer blocks until the current write ends or fails.
     */
    public final Semaphore writeSemaphore = new Semaphore(1);

    public final ThreadPoolExecutor ioExecutor = new ThreadPoolExecutor(0, 5,
        60L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(50), new ThreadPoolExecutor.CallerRunsPolicy());
    /**
     * Volatile so initVoiceKit on any thread sees a completed init; destroyEngine clears it.
     */
    public volatile boolean initialized = false;
    public TorveNixConfig asrConfig;

    /**
     * Receives the outcome of recognizer.start. The callback fires at most once: it is set to null
     * after the first error or conversation id, so later callbacks only log.
     */
    public class RecognizerListener implements EventListener {
        public ResultCallback<String> callback;

        public RecognizerListener(ResultCallback<String> resultCallback) {
            this.callback = resultCallback;
        }

        @Override
        public void onError(int code, String message) {
            VoiceLogger.logError("RecognizeEngine", "RecognizerListener onError: " + message + "," + code);
            // A failed start returns the permit taken in startRecognizer, since no write will
            // follow to release it.
            RecognizeEngine.this.writeSemaphore.release();
            if (callback != null) {
                callback.onResult(-1, null);
                callback = null;
            } else {
                VoiceLogger.logWarning("RecognizeEngine", "callback is null in RecognizerListener.");
            }
        }

        @Override
        public void onEvent(ExecuteResult executeResult) {
            SpeechOfflineRecognizerTaskResult result = (SpeechOfflineRecognizerTaskResult) executeResult;
            VoiceLogger.logInfo("RecognizeEngine", "RecognizerListener code = " + result.getCode() + ", message = " + result.getMessage() + "," + result.getConversationId());
            String conversionId = result.getConversationId();
            // Events without a conversation id are skipped and leave the callback armed for a
            // later event.
            if (conversionId == null) {
                VoiceLogger.logWarning("RecognizeEngine", "conversation id is null. ignore...");
                return;
            }
            if (callback != null) {
                callback.onResult(0, conversionId);
                callback = null;
            } else {
                VoiceLogger.logWarning("RecognizeEngine", "callback is null in RecognizerListener.");
            }
        }
    }

    private static void logRequestError(RecognizeRequest request, String log) {
        VoiceLogger.logError("RecognizeEngine",
                log + (request == null ? "null" : ",request:" + request.getLogInfo()));
    }

    private static void logCancelRequest(RecognizeRequest request) {
        VoiceLogger.logError("RecognizeEngine", "cancel request:" + request.getLogInfo());
    }

    public final void logRequest(RecognizeRequest request, String log) {
        VoiceLogger.logInfo("RecognizeEngine",
                log + "," + (request == null ? "null" : ",request:" + request.getLogInfo()));
    }

    /**
     * Without a network connection it reports error 11110 through the manager and returns false;
     * otherwise the write is queued on ThreadPools.executor, so true only means it was queued.
     */
    public boolean recognizeAudio(RecognizeRequest request, SpeechOfflineRecognizer recognizer) {
        logRequest(request, "writeAudio");
        if (!NetworkUtils.isNetworkConnected(ContextUtils.getAppContext())) {
            OfflineRecognizerManager.getInstance().sendErrorEvent(request, 11110);
            VoiceLogger.logError("RecognizeEngine", "NO network");
            return false;
        }
        Uri mediaUri = Uri.fromFile(new File(request.getFilePath()));
        ThreadPools.executor.execute(()-> writeAudio(request, recognizer, mediaUri));
        return true;
    }

    /**
     * Opens a recognition of the request's audio file on the recognizer; the callback gets the
     * conversation id through RecognizerListener. The write permit is taken here and given back
     * when the write ends or the engine fails.
     */
    public void startRecognizer(RecognizeRequest request, SpeechOfflineRecognizer recognizer,
        ResultCallback<String> callback) {
        logRequest(request, "startRecognizer");
        try {
            // Blocks until the previous recognition gives back the permit; on interruption the
            // flag is restored and failure is reported without holding the permit.
            writeSemaphore.acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            callback.onResult(-1, null);
            return;
        }
        SpeechOfflineRecognizerReq req = new SpeechOfflineRecognizerReq();
        req.setAudioUri(Uri.fromFile(new File(request.getFilePath())));
        recognizer.start(req, new Bundle(), new RecognizerListener(callback));
    }

    /**
     * Asks the engine for the text of the request's conversation. The text comes back as event 50;
     * 20003 (no content yet) and 20004 (try later) leave the task for the next poll.
     */
    public boolean getResult(RecognizeRequest request, SpeechOfflineRecognizer recognizer) {
        logRequest(request, "getResult");
        Bundle bundle = new Bundle();
        bundle.putString("conversationId", request.getConversationId());
        recognizer.getLongAftResult(bundle, new EventListener<SpeechOfflineRecognizerResult>() {
            @Override
            public void onError(int code, String message) {
                logRequestError(request, "getResult failed, code" + code + ",message:" + message);
                // A cancelled request is not reported either.
                if (request.isCanceled() || code == 20003 || code == 20004) {
                    return;
                }
                MainThreadExecutor.instance.execute(() -> OfflineRecognizerManager.getInstance()
                        .onRecognizeError(new RecognizeError(code, request.getVoiceId(), request.getRequestType(), request.getTaskId(), request.getGroupVoiceId(), request)));
            }

            @Override
            public void onEvent(SpeechOfflineRecognizerResult result) {
                if (request.isCanceled()) {
                    logCancelRequest(request);
                    return;
                }
                // The text arrives as the message of the result and is forwarded with event code
                // 50.
                RecognizeEvent event = new RecognizeEvent(request.getVoiceId(), request.getRequestType(), request.getTaskId(), request.getGroupVoiceId());
                event.setEventCode(50);
                event.setResultText(result.getMessage());
                MainThreadExecutor.instance.execute(() -> OfflineRecognizerManager.getInstance().onRecognizeEvent(event));
            }
        });
        return true;
    }

    /**
     * compareAndSet lets a single write return the permit at most once, even when more than one
     * callback path calls this.
     */
    private void releaseWritePermit(AtomicBoolean permitHeld) {
        if (permitHeld.compareAndSet(true, false)) {
            writeSemaphore.release();
        }
    }

    /**
     * Runs on the I/O thread and streams the file to the recognizer; progress and completion
     * arrive as events. The permit counts as held from the start, having been taken by
     * startRecognizer.
     */
    private void writeAudio(RecognizeRequest request, SpeechOfflineRecognizer recognizer, Uri mediaUri) {
        logRequest(request, "writeAudio in io thread");
        final AtomicBoolean permitHeld = new AtomicBoolean(true);
        if (request.isCanceled()) {
            logCancelRequest(request);
            return;
        }
        recognizer.write(mediaUri, new EventListener<ExecuteResult>() {
            @Override
            public void onError(int code, String message) {
                logRequestError(request, "writeAudio failed,  code" + code + ",message:" + message);
                releaseWritePermit(permitHeld);
                // A cancelled request returns without reporting the error.
                if (request.isCanceled()) {
                    logCancelRequest(request);
                    return;
                }
                MainThreadExecutor.instance.execute(() -> OfflineRecognizerManager.getInstance()
                        .onRecognizeError(new RecognizeError(11106, request.getVoiceId(), request.getRequestType(), request.getTaskId(), request.getGroupVoiceId(), request)));
            }

            @Override
            public void onEvent(ExecuteResult executeResult) {
                // After a cancel the recognizer is closed on the main thread and the event is
                // dropped. The write permit is released on this path.
                if (request.isCanceled()) {
                    releaseWritePermit(permitHeld);
                    VoiceLogger.logWarning("RecognizeEngine", "writeAudio call closed!!");
                    MainThreadExecutor.instance.execute(() -> {
                        recognizer.close();
                    });
                    logCancelRequest(request);
                    return;
                }
                RecognizeEvent event = new RecognizeEvent(request.getVoiceId(), request.getRequestType(), request.getTaskId(), request.getGroupVoiceId());

                // Only 20001 and 20002 set a code and score; other codes still post the event
                // without either.
                switch (executeResult.getCode()) {
                    case "20001" :
                        releaseWritePermit(permitHeld);
                        logRequest(request,"writeAudio finish writing.");
                        event.setEventCode(30);
                        event.setScore(1.0);
                        break;
                    case "20002":
                        event.setEventCode(20);
                        if (executeResult instanceof SpeechOfflineCommonResult) {
                            // The result's data is divided by 100: "45" gives a score of 0.45.
                            // Non-numeric data makes parseDouble throw.
                            event.setScore(Double.parseDouble(((SpeechOfflineCommonResult) executeResult).getData()) / 100.0);
                        } else {
                            event.setScore(0.0);
                        }
                        break;
                    default:
                        break;
                }
                MainThreadExecutor.instance.execute(() -> OfflineRecognizerManager.getInstance().onRecognizeEvent(event));
            }
        });
    }

    /**
     * Private so only the holder creates the engine; the pool allows up to 5 recognizers.
     */
    private RecognizeEngine() {
        new MutableLiveData<>();
        asrConfig = new TorveNixConfig();
        recognizerPool = new RecognizerPool(5);
    }

    /**
     * When a previous init succeeded, the callback gets the success code right away; otherwise the
     * kit is initialised and onInitResult reports the result.
     */
    public final void initVoiceKit(Consumer<Integer> initResultCallback) {
        if (initialized) {
            initResultCallback.accept(initSuccessCode);
            return;
        }
        VoiceKit.getInstance().init(ContextUtils.getAppContext(), null, (code, msg) -> {
            onInitResult(initResultCallback, code, msg);
        });
    }

    /**
     * Only success sets the flag; any other code reaches the caller as -1, so a later call tries
     * init again.
     */
    private void onInitResult(Consumer<Integer> initResultCallback, int code, String msg) {
        if (code == initSuccessCode) {
            initialized = true;
            initResultCallback.accept(code);
            return;
        }
        VoiceLogger.logError("RecognizeEngine", "Error occur in initRecognizer. message = " + msg + ",code:" + code);
        initResultCallback.accept(-1);
    }

    /**
     * Tears the engine down once no task is left: every recognizer of the pool is closed and the
     * kit must be initialized again by the next task.
     */
    public void destroyEngine() {
        // Holding the pool lock stops createRecognizer from adding a recognizer while the queues
        // are drained and closed.
        recognizerPool.poolLock.lock();
        try {
            SpeechOfflineRecognizer recognizer;
            while ((recognizer = recognizerPool.pool.poll()) != null) {
                recognizer.close();
            }
            while ((recognizer = recognizerPool.recycled.poll()) != null) {
                recognizer.close();
            }
        } finally {
            recognizerPool.poolLock.unlock();
        }
        initialized = false;
    }

    public static RecognizeEngine getInstance() {
        return SingletonHolder.instance;
    }

    public RecognizerPool recognizerPool;

    /**
     * pool holds recognizers that have been handed out, recycled holds ones available again; a new
     * recognizer is created only while their combined size is below maxSize.
     */
    public class RecognizerPool {
        public int maxSize;
        public BlockingQueue<SpeechOfflineRecognizer> pool, recycled;
        public Lock poolLock;

        public RecognizerPool(int maxSize) {
            pool = new LinkedBlockingQueue<>();
            recycled = new LinkedBlockingQueue<>();
            this.maxSize = maxSize;
            poolLock = new ReentrantLock();
        }

        /**
         * Prefers a recycled recognizer and moves it into pool; otherwise it initialises VoiceKit
         * and tries to create a new one in the callback.
         */
        public void acquire(ResultCallback<SpeechOfflineRecognizer> callback) {
            SpeechOfflineRecognizer textRecognizer = recycled.poll();
            if (textRecognizer != null && pool.offer(textRecognizer)) {
                callback.onResult(0, textRecognizer);
                return;
            }
            VoiceKit.getInstance().init(ContextUtils.getAppContext(), null, (code, msg) -> {
                createRecognizer(callback, code, msg);
            });
        }

        /**
         * Reports -1 with null when init failed, the pool is full or creation gave null. Example:
         * maxSize 5 with 3 in pool and 2 recycled sums to 5, which is not below 5, so nothing is
         * created.
         */
        private void createRecognizer(ResultCallback<SpeechOfflineRecognizer> callback, int code, String msg) {
            if (code == initSuccessCode) {
                poolLock.lock();
                // The lock covers the size check, the creation and the offer, so two callers cannot both
                // pass the check and go over maxSize. It is unlocked on both branches before the
                // callback runs.
                if (pool.size() + recycled.size() < maxSize) {
                    VoiceLogger.logError("RecognizeEngine", "create SpeechOffline TextRecognizer.");

                    SpeechOfflineRecognizer speechOfflineTextRecognizer =
                        VoiceKit.getInstance().createSpeechOfflineRecognizer(null);

                    boolean offered = speechOfflineTextRecognizer != null && pool.offer(speechOfflineTextRecognizer);
                    poolLock.unlock();
                    if (offered) {
                        callback.onResult(code, speechOfflineTextRecognizer);
                        return;
                    }
                } else {
                    VoiceLogger.logWarning("RecognizeEngine", "TextRecognizer Pool is busy.");
                    poolLock.unlock();
                }
            } else {
                VoiceLogger.logError("RecognizeEngine", msg + ", in acquireTextRecognizer, triggered again later.");
            }
            callback.onResult(-1, null);
        }
    }

    /**
     * Class initialisation builds the single engine on first access to getInstance.
     */
    public static class SingletonHolder {
        public static final RecognizeEngine instance = new RecognizeEngine();
    }

    /**
     * Unlike RecognizerPool.acquire, this creates a fresh recognizer outside the pool once the kit
     * is initialised.
     */
    public void acquireRecognizer(ResultCallback<SpeechOfflineRecognizer> callback) {
        initVoiceKit(resultCode -> onRecognizerAcquired(callback, resultCode));
    }

    private void onRecognizerAcquired(ResultCallback<SpeechOfflineRecognizer> callback, Integer resultCode) {
        if (resultCode == initSuccessCode) {
            callback.onResult(resultCode, VoiceKit.getInstance().createSpeechOfflineRecognizer(null));
        } else {
            VoiceLogger.logError("RecognizeEngine", "Error occur in initRecognizer. message = ");
            // On failure, a write permit is released on the singleton before -1 is reported.
            RecognizeEngine.getInstance().writeSemaphore.release();
            callback.onResult(-1, null);
        }
    }
}
