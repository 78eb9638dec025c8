/*
 * Runs AI summary tasks from submission to final result as a lazily created singleton. postTask
 * checks the task and takes one of two slots in taskQueue, registers the listener by task key, and
 * marks the task LOADING in resultCache. It then hands getFromCloudServer to a two-thread pool.
 * That method checks the network, initialises VoiceKit when no compatible handler is held, picks a
 * request handler by task type and starts the cloud query. The handler reports back through
 * resultCallback, which updates the cache and the key's listener and, on a final status, frees the
 * queue slot and drops the listener and request id. Memory-pressure callbacks shrink or empty the
 * cache.
 */
package com.hihonor.pelrivex.aigc.engine;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.voicekit.VoiceKit;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import app.ai.AiTask;
import app.ai.BaseAiTask;
import app.ai.CallSummarizationTask;
import app.ai.ErrorType;
import app.ai.ResultListener;
import app.ai.SummarizationTask;
import app.ai.TaskStatus;

import aigc.summary.AiSummaryManager;

import app.voice.util.CommonUtils2;

import app.pelrivex.util.NetworkUtils;

import app.qualanex.VoiceLogger;

/**
 * AigcAgent：AIGC 任务调度中心。
 * <p>
 * 负责任务队列、结果缓存、请求处理器的创建以及结果回调的分发。
 */
public class AigcAgent implements ComponentCallbacks2 {
    static final String TAG = "AIGCAgent";

    /**
     * Checked by exact, case-sensitive match after detection: for example a detected "en-US" is
     * not in this list, so detectTemplateLang reports false.
     */
    public static final String[] SUPPORTED_LANGUAGES = {
            "zh-CN", "en-GB", "ru-RU", "fr-FR", "de-DE", "es-ES", "es-MX",
            "it-IT", "tr-TR", "ms-MY", "ar-SA", "in-ID", "id-ID", "vi-VN",
            "pt-PT", "pt-BR", "ko-KR", "ja-JP", "pl-PL", "th-TH"
    };

    /**
     * Read only when language detection fails with code 1003, to turn the system language code
     * into a full tag.
     */
    public static final Map<String, String> LANGUAGE_ALIAS_MAP = new HashMap<>();

    static {
        LANGUAGE_ALIAS_MAP.put("zh", "zh-CN");
        LANGUAGE_ALIAS_MAP.put("en", "en-GB");
        LANGUAGE_ALIAS_MAP.put("ru", "ru-RU");
        LANGUAGE_ALIAS_MAP.put("fr", "fr-FR");
        LANGUAGE_ALIAS_MAP.put("de", "de-DE");
        LANGUAGE_ALIAS_MAP.put("es", "es-ES");
        LANGUAGE_ALIAS_MAP.put("tr", "tr-TR");
        LANGUAGE_ALIAS_MAP.put("it", "it-IT");
        LANGUAGE_ALIAS_MAP.put("ms", "ms-MY");
        LANGUAGE_ALIAS_MAP.put("ar", "ar-SA");
        // The two-letter code "in" maps to "id-ID", the same tag that a detected "in-ID" is
        // rewritten to.
        LANGUAGE_ALIAS_MAP.put("in", "id-ID");
        LANGUAGE_ALIAS_MAP.put("vi", "vi-VN");
        LANGUAGE_ALIAS_MAP.put("pt", "pt-PT");
        LANGUAGE_ALIAS_MAP.put("pt-BR", "pt-BR");
        LANGUAGE_ALIAS_MAP.put("ko", "ko-KR");
        LANGUAGE_ALIAS_MAP.put("ja", "ja-JP");
        LANGUAGE_ALIAS_MAP.put("pl", "pl-PL");
        //thai (th)
        LANGUAGE_ALIAS_MAP.put("th", "th-TH");
    }

    /**
     * Created by getInstance; the context passed on the first call is the one kept for the
     * process.
     */
    private static AigcAgent instance;

    /**
     * Capacity 2 limits how many tasks may be in flight; postTask answers BUSY when both slots are
     * taken, and finishTask, failTask and cancelTask free a slot.
     */
    private final ArrayBlockingQueue<BaseAiTask> taskQueue;
    /**
     * With zero core threads and a SynchronousQueue, nothing waits in the pool: a submission while
     * both threads are busy is rejected, and startTask turns that into a BUSY result.
     */
    private final ExecutorService executor;
    /**
     * Holds one entry per task key, up to 100 entries, since LruCache counts each entry as 1 by
     * default; the entry moves LOADING, then streamed PROCESSING chunks, then SUCCESS or FAILED.
     */
    private final LruCache<String, AiTask> resultCache;

    private final Gson gson;
    /**
     * One handler is shared by all tasks; it is replaced when a task of another kind arrives, and
     * it is created and used under this object's lock in getFromCloudServer.
     */
    private AigcRequestHandler requestHandler;
    // just for translate
    private TextTranslation textTranslation;
    private final Context context;

    /**
     * Maps task key to its listener; entries are removed when the task finishes or fails, so each
     * listener gets at most one onFinish.
     */
    private final Map<String, ResultListener> listeners = new ConcurrentHashMap<>();
    /**
     * Maps task key to the string the handler sent through onPartialResult; cancelTask passes it
     * to cancelRequest.
     */
    private final Map<String, String> requestIds = new ConcurrentHashMap<>();

    /**
     * 请求结果回调：
     * 中间流式结果直接分发给监听；
     * 成功结束时，若结果仍带会话内容则先作为中间结果分发，再结束任务；
     * 其余状态按失败处理。
     */
    private final QueryCallback resultCallback = new QueryCallback() {
        @Override
        public void onResult(BaseAiTask task, AiTask result) {
            if (result.getStatus() == TaskStatus.PROCESSING) {
                // 流式中间结果：直接分发
                deliverResult(task, result);
            } else if (result.getStatus() == TaskStatus.SUCCESS) {
                // 成功结果仍带会话内容时，先作为中间结果分发
                if (result.getSessionId() != null) {
                    // The status is switched so the listener receives the final text through
                    // onResult. deliverResult also caches this object, and finishTask then builds
                    // the SUCCESS entry from it, so this delivery must come first.
                    result.setStatus(TaskStatus.PROCESSING);
                    deliverResult(task, result);
                }
                finishTask(task, AiTask.create(TaskStatus.SUCCESS));
            } else {
                // FAILED, BUSY or any other non-streaming status ends the task as a failure.
                failTask(task, result);
            }
        }

        @Override
        public void onPartialResult(BaseAiTask task, String partialResult) {
            if (CommonUtils2.isAnyNull(task, partialResult)) {
                return;
            }
            // A later value for the same key replaces the earlier one, so cancelTask always uses
            // the most recent id.
            requestIds.put(task.key, partialResult);
        }
    };

    // 通过反射创建通话摘要请求处理器
    private Supplier<AigcRequestHandler> handlerSupplier = new Supplier<AigcRequestHandler>() {
        @Override
        public AigcRequestHandler get() {
            // Reflection lets this reach a constructor that need not be public; any failure yields
            // null, and getFromCloudServer then fails the task.
            try {
                VoiceLogger.logInfo(TAG, "CallSummarySupplier get");
                Constructor<CallSummaryRequestHandler> constructor =
                        CallSummaryRequestHandler.class.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                return constructor.newInstance(context);
            } catch (Exception e) {
                VoiceLogger.logError(TAG, "CallSummarySupplier error!" + e.getMessage());
            }
            return null;
        }
    };

    private AigcAgent(Context context) {
        // Keeps the caller's context and registers for memory callbacks on it, so the trim
        // handlers below act on resultCache.
        taskQueue = new ArrayBlockingQueue<>(2);
        // 线程池最多 2 个线程，空闲 5 分钟后回收
        executor = new ThreadPoolExecutor(0, 2,
                5L, TimeUnit.MINUTES,
                new SynchronousQueue<>());
        resultCache = new LruCache<>(100);

        this.context = context;
        this.gson = createGson();
        context.registerComponentCallbacks(this);
    }

    /**
     * Other task types leave the field as it was; if it is still null afterwards, the caller fails
     * the task with "request get error".
     */
    private void createRequestHandler(BaseAiTask aiTask) {
        if (aiTask instanceof CallSummarizationTask) {
            requestHandler = handlerSupplier.get();
            return;
        }

        if (aiTask instanceof SummarizationTask
                || aiTask instanceof MinutesAbsTask) {
            requestHandler = new CallNoteSummaryRequestHandler(context.getApplicationContext());
        }

    }

    private void doRequest(BaseAiTask aiTask) {
        if (requestHandler == null) {
            VoiceLogger.logError(TAG, "doRequest handler is null");
            return;
        }

        // onStart is sent only to listeners of the summary callback type; other listeners still
        // get results and onFinish.
        if (requestHandler.isSupport(aiTask)) {
            final ResultListener listener = listeners.get(aiTask.key);
            if (listener instanceof AiSummaryManager.SummaryResultCallback) {
                ((AiSummaryManager.SummaryResultCallback) listener).onStart(aiTask);
            } else {
                VoiceLogger.logError(TAG, "doRequest listener not valid:" + listener);
            }

            // Detection runs before the query so that any templateLang its callbacks set at once
            // is already on the task. Both branches query, so a failed detection never blocks the
            // request.
            if (detectTemplateLang(aiTask)) {
                requestHandler.queryFromCloud(aiTask, resultCallback);
            } else {
                // 语言检测失败时同样发起请求
                requestHandler.queryFromCloud(aiTask, resultCallback);
            }
        } else {
            VoiceLogger.logError(TAG, "doRequest task not support!");
        }
    }

    private void getFromCloudServer(BaseAiTask aiTask) {
        // Fails at once with NET_ERROR; no handler is created and VoiceKit is not initialised.
        if (!NetworkUtils.isNetworkConnected(context)) {
            Log.e(TAG, "network error, do not try to get from cloud.");
            failTask(aiTask, AiTask.create(TaskStatus.FAILED)
                    .withErrorType(ErrorType.NET_ERROR)
                    .withReason(aiTask.key));
            return;
        }

        synchronized (this) {
            // Only a call-summary handler serving a call-summary task is reused; any other pairing
            // drops the held handler so a fresh one is built after VoiceKit init.
            if (requestHandler != null && !isHandlerCompatible(requestHandler, aiTask)) {
                requestHandler = null;
            }

            if (requestHandler != null) {
                doRequest(aiTask);
                return;
            }
        }

        // The callback may run on another thread, and in every case it ends in either failTask or
        // doRequest.
        VoiceKit.getInstance().init(context, null, (code, msg) -> {
            VoiceLogger.logInfo(TAG, "init result : " + code);
            if (code != 0) {
                // 初始化失败，本次任务失败
                VoiceLogger.logError(TAG, "init error : " + msg);
                failTask(aiTask, AiTask.create(TaskStatus.FAILED).withReason(aiTask.key));
                return;
            }

            // Inside a lambda, this is the enclosing AigcAgent, so this block takes the same lock
            // as the reuse check above.
            synchronized (this) {
                createRequestHandler(aiTask);
                if (requestHandler == null) {
                    VoiceLogger.logError(TAG, "request get error");
                    failTask(aiTask, AiTask.create(TaskStatus.FAILED).withReason(aiTask.key));
                    return;
                }
                // A new handler gets init before its first query; a reused handler skips both
                // VoiceKit init and this call.
                requestHandler.init();
                doRequest(aiTask);
            }
        });
    }

    /**
     * 开始任务：重置缓存为加载状态，并提交异步请求
     */
    private void startTask(BaseAiTask aiTask) {
        Log.i(TAG, "aigc task start : " + aiTask.key);
        // Dropping the old entry and writing LOADING means readers never see the result of an
        // earlier run under the same key.
        removeCache(aiTask);
        setInitResult(aiTask);

        try {
            executor.execute(() -> getFromCloudServer(aiTask));
        } catch (RejectedExecutionException e) {
            // 线程池已满，移出当前任务并返回 BUSY
            taskQueue.remove(aiTask);
            failTask(aiTask, AiTask.create(TaskStatus.BUSY).withReason(aiTask.key));
        }
    }

    private void clearCache() {
        // Trimming to size 0 evicts every entry.
        resultCache.trimToSize(0);
    }

    // 只有通话摘要任务可复用已有的通话摘要处理器
    private boolean isHandlerCompatible(AigcRequestHandler handler, BaseAiTask task) {
        // Compatibility is decided by the handler's log tag string, not by its class.
        return task instanceof CallSummarizationTask && "CallSummaryRequestHandler".equals(handler.getLogTag());
    }

    private void failTask(BaseAiTask aiTask, AiTask aiResult) {
        Log.e(TAG, "error for task : " + aiTask.key + ", status : " + aiResult.getStatus());
        // The FAILED cache entry is written only when an entry for the key still exists.
        updateToFailed(aiTask, aiResult);
        taskQueue.remove(aiTask);
        requestIds.remove(aiTask.key);
        // The listener is removed before it is called, so a second failure or finish for the same
        // key notifies no one.
        final ResultListener resultListener = listeners.remove(aiTask.key);
        if (resultListener != null) {
            final AiTask currentResult = aiResult;
            currentResult.setReason(aiTask.key);
            resultListener.onFinish(currentResult);
        }
    }

    /**
     * 任务开始时在缓存中写入加载状态
     */
    private void setInitResult(BaseAiTask aiTask) {
        // The template id goes into the tip so callers polling the cache can tell which template
        // the pending result is for.
        resultCache.put(aiTask.key, AiTask.create(TaskStatus.LOADING)
                .withReason(aiTask.key)
                .withTip(aiTask.templateId));
    }

    /**
     * 任务成功结束：更新缓存、清理任务并通知监听结束
     */
    private void finishTask(BaseAiTask aiTask, AiTask aiResult) {
        Log.i(TAG, "onFinish for task : " + aiTask.key);
        // 更新缓存为成功状态
        updateToFinish(aiTask);

        taskQueue.remove(aiTask);

        // 移除监听并通知结束
        final ResultListener resultListener = listeners.remove(aiTask.key);
        requestIds.remove(aiTask.key);
        if (resultListener != null) {
            // This result carries no text; the final content reached the listener earlier through
            // deliverResult.
            final AiTask currentResult = aiResult;
            currentResult.setReason(aiTask.key);
            currentResult.setTip(aiTask.templateId);
            resultListener.onFinish(currentResult);
        }
    }

    /**
     * 将缓存中的结果更新为成功状态
     */
    private void updateToFinish(BaseAiTask aiTask) {
        // If the entry was evicted by LRU or memory trimming, nothing is written, and the cache
        // has no result for this key.
        AiTask cache = resultCache.get(aiTask.key);
        if (cache != null) {
            final AiTask finalResult = AiTask.create(TaskStatus.SUCCESS).withReason(aiTask.key);
            finalResult.setTip(aiTask.templateId);
            finalResult.setInfo(cache.getInfo());
            // Info, session id, flags and prompt come from the last streamed chunk cached by
            // deliverResult, so they describe the final response.
            finalResult.setSessionId(cache.getSessionId());
            finalResult.setFlags(cache.getFlags());
            finalResult.setCreateTime(aiTask.taskTime);
            finalResult.setPrompt(cache.getPrompt());
            resultCache.put(aiTask.key, finalResult);
        }
    }

    /**
     * 缓存结果并分发到监听器
     */
    private void deliverResult(BaseAiTask aiTask, AiTask aiResult) {
        aiResult.setTip(aiTask.getTemplateId());
        // Each streamed chunk replaces the previous cache entry, so the cache holds only the
        // latest chunk, not a running concatenation.
        resultCache.put(aiTask.key, aiResult.withReason(aiTask.key));

        final ResultListener resultListener = listeners.get(aiTask.key);
        if (resultListener != null) {
            aiResult.setReason(aiTask.key);
            resultListener.onResult(aiResult);
        }
    }

    /**
     * 将缓存中的结果更新为失败状态
     */
    private void updateToFailed(BaseAiTask aiTask, AiTask aiResult) {
        AiTask cache = resultCache.get(aiTask.key);
        if (cache != null) {
            final AiTask finalResult = AiTask.create(TaskStatus.FAILED).withReason(aiTask.key);
            finalResult.setTip(aiTask.templateId);
            finalResult.setInfo(cache.getInfo());
            // The session id is blanked rather than copied, unlike in the success path.
            finalResult.setSessionId("");
            finalResult.setFlags(cache.getFlags());
            finalResult.withErrorType(aiResult.getErrorType());
            finalResult.setCreateTime(aiTask.taskTime);
            finalResult.setPrompt(cache.getPrompt());
            resultCache.put(aiTask.key, finalResult);
        }
    }

    /**
     * 注册结果监听
     */
    private void registerListener(BaseAiTask aiTask, ResultListener resultListener) {
        // With a null listener the task still runs, and its outcome is visible only through
        // resultCache.
        if (resultListener == null) {
            Log.e(TAG, "listener == null.");
            return;
        }
        // A second task with the same key replaces the earlier listener, and both tasks then share
        // one cache entry.
        listeners.put(aiTask.key, resultListener);
    }

    private Gson createGson() {
        // Only fields marked with @Expose are serialised or read.
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    /**
     * The unlocked first check returns the existing instance without taking the class lock; the
     * second check inside the lock keeps two racing callers from both constructing one.
     */
    public static AigcAgent getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        synchronized (AigcAgent.class) {
            if (instance == null) {
                instance = new AigcAgent(context);
            }
        }
        return instance;
    }

    /**
     * Returns true when the task is invalid, checking the task, then note uuid, template id, key
     * and content, and stopping at the first null.
     */
    private boolean validateTask(BaseAiTask aiTask) {
        if (aiTask == null) {
            Log.e(TAG, "Params error : task is null.");
            return true;
        }
        if (aiTask.noteUuid == null) {
            Log.e(TAG, "Params error : note uuid is null.");
            return true;
        }
        if (aiTask.templateId == null) {
            Log.e(TAG, "Params error : templateId is null.");
            return true;
        }
        if (aiTask.key == null) {
            Log.e(TAG, "Params error : key is null.");
            return true;
        }
        if (aiTask.content == null) {
            Log.e(TAG, "Params error : content is null.");
            return true;
        }
        return false;
    }

    /**
     * 发起任务
     */
    public AiTask postTask(BaseAiTask aiTask, ResultListener listener) {
        Log.i(TAG, "postTask : " + (aiTask == null ? null : aiTask.key));
        if (validateTask(aiTask)) {
            VoiceLogger.logError(TAG, "postTask : Error params.");
            return AiTask.create(TaskStatus.FAILED);
        }

        if (!taskQueue.offer(aiTask)) {
            VoiceLogger.logError(TAG, "postTask : taskQueue is full.");
            return AiTask.create(TaskStatus.BUSY).withReason(aiTask.key);
        }

        registerListener(aiTask, listener);
        startTask(aiTask);
        return AiTask.create(TaskStatus.SUCCESS).withReason(aiTask.key);
    }

    private void removeCache(BaseAiTask aiTask) {
        resultCache.remove(aiTask.key);
    }

    /**
     * The argument is the task key. If no request id has arrived yet, only the queued entry is
     * removed, and work already on the pool goes on. The listener is neither removed nor notified
     * here.
     */
    public void cancelTask(String reason) {
        if (reason == null) {
            Log.e(TAG, "Cancel key is null ");
            return;
        }

        Log.i(TAG, "Cancel key : " + reason);
        String requestId = requestIds.get(reason);
        if (requestId == null) {
            Log.i(TAG, "Cancel null requestId.");
            taskQueue.removeIf(aiTask -> aiTask != null && TextUtils.equals(aiTask.key, reason));
            return;
        }

        if (requestHandler == null) {
            VoiceLogger.logError(TAG, "cancelTask error, handler is null");
            taskQueue.removeIf(aiTask -> aiTask != null && TextUtils.equals(aiTask.key, reason));
            return;
        }
        // 取消进行中任务
        requestHandler.cancelRequest(requestId);
        // 取消队列中任务
        taskQueue.removeIf(aiTask -> aiTask != null && TextUtils.equals(aiTask.key, reason));
    }

    public void detectLanguage(String content, EventListener<DetectResult> callback) {
        // Returns without calling the callback, so the caller gets no result at all in this case.
        if (null == textTranslation || TextUtils.isEmpty(content)) {
            Log.e(TAG, "mTextTranslation null or detect text isEmpty");
            return;
        }

        DetectRequest detectRequest = new DetectRequest();
        Bundle callbackInfo = new Bundle();
        callbackInfo.putInt("detect_mode", 1);
        callbackInfo.putString("businessTag", "honor-soundrecorder");
        detectRequest.setText(content);
        Log.w(TAG, "mTextTranslation doDetect");
        textTranslation.detect(detectRequest, callbackInfo, callback);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // do nothing.
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG, "onLowMemory, clear cache.");
        clearCache();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.i(TAG, "onTrimMemory level : " + level);
        // TRIM_MEMORY_BACKGROUND is 40 and TRIM_MEMORY_RUNNING_CRITICAL is 15: levels from 40 up
        // empty the cache, and levels 15 to 39, for example UI_HIDDEN at 20, cut it to 50 entries.
        if (level >= TRIM_MEMORY_BACKGROUND) {
            clearCache();
        } else if (level >= TRIM_MEMORY_RUNNING_CRITICAL) {
            resultCache.trimToSize(resultCache.maxSize() / 2);
        } else {
            Log.i(TAG, "onTrimMemory level too low.");
        }
    }

    /**
     * In the China region no detection is done and the result is true. Elsewhere the flag starts
     * true and can turn false only through callbacks delivered before the final check, so if
     * detection answers later, true is returned.
     */
    public boolean detectTemplateLang(BaseAiTask aiTask) {
        AtomicBoolean supported = new AtomicBoolean(true);
        if (!CommonUtils2.isChinaRegion()) {
            if (null == textTranslation || TextUtils.isEmpty(aiTask.content)) {
                Log.e(TAG, "detectTemplateLang mTextTranslation null or detect text isEmpty");
                return false; //fail
            }

            detectLanguage(aiTask.content, new EventListener<DetectResult>() {
                @Override
                public void onError(final int code, final String msg) {
                    Log.e(TAG, "detectResult onError msg:" + msg + " code:" + code);
                    // 错误码 1003 时按系统语言取模板语言
                    if (code == 1003) {
                        String sysLang = Locale.getDefault().getLanguage();
                        aiTask.templateLang = LANGUAGE_ALIAS_MAP.get(sysLang);
                    }
                    if (TextUtils.isEmpty(aiTask.templateLang)) {
                        supported.set(false); //no match lang in container
                    }
                }

                @Override
                public void onEvent(DetectResult result) {
                    // The service's "in-ID" and "Pt" are rewritten to tags in the list; any other
                    // value is kept as is and must match the list exactly.
                    if (TextUtils.equals(result.getLanguage(), "in-ID")) {
                        aiTask.templateLang = "id-ID";
                    } else if (TextUtils.equals(result.getLanguage(), "Pt")) {
                        aiTask.templateLang = "pt-PT";
                    } else {
                        aiTask.templateLang = result.getLanguage();
                    }

                    if (!Arrays.asList(SUPPORTED_LANGUAGES).contains(aiTask.templateLang)) {
                        Log.i(TAG, "detectResult not support");
                        supported.set(false); //no match lang in container
                    }
                    Log.i(TAG, "detectResult:" + result.getLanguage());
                }
            });
        }
        if (!supported.get()) {
            return false; //fail
        }
        return true; //success
    }

    /**
     * Handlers report through this: onResult carries a status-bearing result, and onPartialResult
     * carries the id that cancelTask later passes to cancelRequest.
     */
    public interface QueryCallback {
        void onResult(BaseAiTask aiTask, AiTask aiResult);

        void onPartialResult(BaseAiTask aiTask, String partial);
    }
}
