/*
 * Keeps one process-wide AiTextTranslation engine and runs language detection through it, gating
 * each request on an init state held in mState (NONE, DOING, SUCC, ERROR). getInstance and
 * preconditionCheck call safeTryInit. safeTryInit creates the engine once and starts the
 * asynchronous init only when it moves the state from NONE to DOING. mListener then moves the
 * state to SUCC, ERROR or back to NONE. A service-disconnect error destroys the engine and posts a
 * delayed retry on mQueueHandler, with a delay that depends on how recently the previous
 * disconnect happened.
 */
package com.hihonor.intelligent.voicesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hihonor.aipluginengine.voice.interfaces.translation.AiDetectListener;
import com.hihonor.aipluginengine.voice.interfaces.translation.AiTextTranslation;
import com.hihonor.aipluginengine.voice.interfaces.translation.AiTranslationListener;
import com.hihonor.aipluginengine.voice.remote.translation.TextDetectResult;
import com.hihonor.aipluginengine.voice.service.translation.AiTextTranslationImpl;
import com.hihonor.aipluginengine.voice.utils.QueueWorker;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 包装类，处理ai文本翻译的初始化与识别逻辑
 *
 */
class AiTextTranslationWrapper {
    private static final String TAG = "AiTranslationWrapper";

    private static final int STATE_INIT_NONE = 0;
    private static final int STATE_INIT_DOING = 1;
    private static final int STATE_INIT_SUCC = 2;
    private static final int STATE_INIT_ERROR = 3;
    private static final int MSG_RETRY = 1;
    private static final int TIME_MIN = 3000;
    private static final int TIME_MAX = 10000;
    /**
     * Maps short language codes from the engine to locale tags; detect passes any code missing
     * here through unchanged.
     */
    private static final Map<String, String> LANG_TABLE = new HashMap<>();
    private static final AiTextTranslationWrapper INSTANCE = new AiTextTranslationWrapper();
    static {
        LANG_TABLE.put("zh", "zh-CN");
        LANG_TABLE.put("en", "en-GB");
        LANG_TABLE.put("ja", "ja-JP");
        LANG_TABLE.put("ko", "ko-KR");
        LANG_TABLE.put("de", "de-DE");
        LANG_TABLE.put("fr", "fr-FR");
        LANG_TABLE.put("es", "es-ES");
        LANG_TABLE.put("it", "it-IT");
        LANG_TABLE.put("pt", "pt-PT");
        LANG_TABLE.put("ru", "ru-RU");
        LANG_TABLE.put("other", "other");

    }
    /**
     * Volatile so that the unsynchronized null checks in safeTryInit and preconditionCheck see an
     * engine set under the class lock, or cleared by onServiceDisconnected.
     */
    private volatile AiTextTranslation mAiTextTranslation;
    private Context mAppContext;
    /**
     * Transitions use compareAndSet, so only one caller can move the state from NONE to DOING or
     * from ERROR to NONE.
     */
    private final AtomicInteger mState = new AtomicInteger(STATE_INIT_NONE);
    /**
     * Wall-clock time of the previous disconnect, zero until the first one happens.
     */
    private long mLastDisconnectedTime;

    /**
     * A MSG_RETRY message reruns safeTryInit; returning true marks every message as handled.
     */
    private QueueWorker.QueueHandler mQueueHandler = QueueWorker.newHandler(
            "AiTranslationWrapper", new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == MSG_RETRY) {
                        safeTryInit("handle msg");
                    }
                    return true;
                }
            });

    private final AiTranslationListener mListener = new AiTranslationListener() {
        @Override
        public void onError(int errorCode, String message) {
            LogUtil.warning(TAG, "error: " + errorCode + " " + message);
            // Code 1001 resets the state to NONE so the next safeTryInit starts init again; every
            // other code leaves it at ERROR, and safeTryInit does not call init from ERROR.
            int state = STATE_INIT_ERROR;
            if (errorCode == 1001) {
                state = STATE_INIT_NONE;
            }
            mState.getAndSet(state);
            // For 1006 the state was just set to ERROR, so onServiceDisconnected's ERROR-to-NONE
            // transition succeeds and schedules a retry.
            if (errorCode == 1006) {
                onServiceDisconnected();
            }
        }

        @Override
        public void onInited() {
            LogUtil.info(TAG, "init succ");
            mState.getAndSet(STATE_INIT_SUCC);
        }
    };

    private AiTextTranslationWrapper() {
    }

    /**
     * 初始化单例
     * @param context 上下文.
     * @return wrapper实例.
     */
    public static AiTextTranslationWrapper getInstance(Context context) {
        // A null context returns the instance without changing the stored context or starting
        // init.
        if (context != null) {
            INSTANCE.mAppContext = context.getApplicationContext();
            INSTANCE.safeTryInit("get instance");
        }
        return INSTANCE;
    }

    /**
     * Waits longer when disconnects come close together. With no earlier disconnect the delay is
     * 0. If the last one was 2000 ms ago the delay is 10000 ms; if it was 5000 ms ago, 3000 ms; at
     * 10000 ms or more, 0.
     */
    private long adjustRetryTime() {
        long diff = Math.abs(System.currentTimeMillis() - mLastDisconnectedTime);
        if (mLastDisconnectedTime <= 0) {
            return 0L;
        } else if (diff < TIME_MIN) {
            return TIME_MAX;
        } else if (diff < TIME_MAX) {
            return TIME_MIN;
        }
        return 0L;
    }

    private void onServiceDisconnected() {
        if (mAiTextTranslation != null) {
            LogUtil.info(TAG, "service disconnect destroy");
            mAiTextTranslation.destroy();
            mAiTextTranslation = null;
        }

        // Only the caller that wins the ERROR-to-NONE transition posts a retry, so concurrent
        // disconnect reports schedule one message.
        if (mState.compareAndSet(STATE_INIT_ERROR, STATE_INIT_NONE)) {
            Message msg = Message.obtain();
            msg.what = MSG_RETRY;
            long delay = adjustRetryTime();
            mQueueHandler.sendMessageDelayed(msg, delay);
            LogUtil.info(TAG, "service disconnect and re init " + delay);
        }

        // Recorded after the delay is computed, so the back-off measures the gap between this
        // disconnect and the one before it.
        mLastDisconnectedTime = System.currentTimeMillis();
    }

    /**
     * Runs its checks in order and reports the first failure to the listener. A missing engine
     * gives 1003, init in progress gives 10001, and any other state except SUCC gives 1003 and
     * triggers another init attempt. A null listener throws instead.
     */
    private boolean preconditionCheck(EventListener<DetectResult> listener) {
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        if (mAiTextTranslation == null) {
            listener.onError(1003, "ai is not init");
            return false;
        }
        if (mState.get() == STATE_INIT_DOING) {
            listener.onError(10001, "ai is doing int, please wait");
            return false;
        }
        if (mState.get() != STATE_INIT_SUCC) {
            listener.onError(1003, "ai is not available");
            // 重新拉起初始化
            safeTryInit("pre check");
            return false;
        }
        return true;
    }

    private void safeTryInit(String from) {
        // 初始化实例
        if (mAiTextTranslation == null) {
            // Double-checked locking on the class, so concurrent callers build at most one engine.
            synchronized (AiTextTranslationWrapper.class) {
                if (mAiTextTranslation == null) {
                    // 创建实例 同步
                    mAiTextTranslation = new AiTextTranslationImpl(mAppContext);
                }
            }
        }
        // A caller that finds the state at DOING, SUCC or ERROR skips init; mListener later
        // records the outcome of the init that did start.
        if (mState.compareAndSet(STATE_INIT_NONE, STATE_INIT_DOING)) {
            // 执行init函数，异步
            LogUtil.info(TAG, "init from " + from);
            mAiTextTranslation.init(new HashMap<String, String>(), mListener);
        }
    }

    /**
     * 调用ai文本识别能力
     * @param text 需要识别的文本.
     * @param listener 回调接口.
     */
    public void detect(String text, final EventListener<DetectResult> listener) {
        LogUtil.info(TAG, "detect");
        if (!preconditionCheck(listener)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("detect_text", text);
        mAiTextTranslation.detect(map, new AiDetectListener() {
            @Override
            public void onDetectError(int errorCode, String message) {
                LogUtil.warning(TAG, "detect error: " + errorCode + " " + message);
                listener.onError(errorCode, message);
            }

            @Override
            public void onDetectResult(TextDetectResult textDetectResult) {
                // A missing result list is reported as error 1003 rather than delivered as an
                // empty DetectResult.
                if (textDetectResult == null || textDetectResult.getResult() == null) {
                    listener.onError(1003, "detect result empty");
                    return;
                }
                List<TextDetectResult.Possible> list = textDetectResult.getResult();
                List<DetectResult.Possible> possibleList = new ArrayList<>();
                for (TextDetectResult.Possible p : list) {
                    DetectResult.Possible tmp = new DetectResult.Possible();
                    tmp.setScore(p.getScore());
                    // For example, "en" becomes "en-GB", while a code not in LANG_TABLE keeps its
                    // raw value.
                    String lang = LANG_TABLE.get(p.getLanguage());
                    if (lang == null) {
                        lang = p.getLanguage();
                    }
                    tmp.setLanguage(lang);
                    possibleList.add(tmp);
                }
                DetectResult result = new DetectResult();
                result.setPossible(possibleList);
                // The first candidate becomes the detected language; an empty list still reaches
                // onEvent, but with no language, code or message set.
                if (possibleList.size() > 0) {
                    result.setLanguage(possibleList.get(0).getLanguage());
                    result.setCode("0");
                    result.setMessage("Success");
                }
                listener.onEvent(result);
            }
        });
    }
}
