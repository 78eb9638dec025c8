/*
 * Process-wide singleton that keeps one AiTextTranslation instance and uses it for language
 * detection. An atomic state (none, doing, success, error) gates init: safeTryInit lazily creates
 * the implementation and starts init only on the none-to-doing transition, and the init listener
 * moves the state to success, none or error. A service disconnect (error 1006) destroys the
 * implementation and schedules a retry on a queue handler, with a delay chosen from how soon the
 * disconnect follows the previous one. detect calls are refused until the state reaches success,
 * and successful results have their language codes expanded to locale tags.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hihonor.aipluginengine.voice.utils.QueueWorker;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.voice.translate.AiDetectListener;
import com.hihonor.intelligent.voicesdk.adapter.voice.translate.AiTextTranslation;
import com.hihonor.intelligent.voicesdk.adapter.voice.translate.AiTextTranslationImpl;
import com.hihonor.intelligent.voicesdk.adapter.voice.translate.AiTranslationListener;
import com.hihonor.intelligent.voicesdk.adapter.voice.translate.TextDetectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class AiTextTranslationWrapper {
    /**
     * Maps short language codes from the detector to locale tags; codes not in the table pass
     * through unchanged.
     */
    private static final Map<String, String> LANG_TABLE = new HashMap<>();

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

    private static final String TAG = "AiTranslationWrapper";

    private static final int STATE_INIT_NONE = 0;
    private static final int STATE_INIT_DOING = 1;
    private static final int STATE_INIT_SUCC = 2;
    private static final int STATE_INIT_ERROR = 3;
    private static final int MSG_RETRY = 1;

    /**
     * Retry backoff bounds in milliseconds: 10 s and 3 s.
     */
    private static final int TIME_MAX = 10 * 1000;
    private static final int TIME_MIN = 3 * 1000;

    private static final AiTextTranslationWrapper INSTANCE = new AiTextTranslationWrapper();
    /**
     * Holds one of the STATE_INIT_* values; CAS transitions let only one caller start init at a
     * time.
     */
    private final AtomicInteger mState = new AtomicInteger(0);
    private Context mAppContext;
    private volatile AiTextTranslation mAiTextTranslation;
    /**
     * Wall-clock time of the last disconnect; 0 means none has happened yet.
     */
    private long mLastDisconnectedTime;
    /**
     * Retry messages are handled on this queue's worker; every message is consumed, but only
     * MSG_RETRY triggers an init attempt.
     */
    private QueueWorker.QueueHandler mQueueHandler = QueueWorker.newHandler(TAG, new Handler.Callback() {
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
        public void onError(int errorCode, String errorMsg) {
            LogUtil.warning(TAG, "error: " + errorCode + " " + errorMsg);
            // Error 1001 returns to STATE_INIT_NONE so the next safeTryInit can start init again;
            // any other code sets STATE_INIT_ERROR, which safeTryInit never leaves by itself.
            int state = errorCode == 1001 ? STATE_INIT_NONE : STATE_INIT_ERROR;
            mState.getAndSet(state);
            // The state is already set to error before this call, which lets the error-to-none CAS
            // in onServiceDisconnected succeed and schedule a retry.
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
     * A null context returns the instance untouched; otherwise the application context is stored
     * and init is attempted.
     */
    public static AiTextTranslationWrapper getInstance(Context ctx) {
        if (ctx != null) {
            INSTANCE.mAppContext = ctx.getApplicationContext();
            INSTANCE.safeTryInit("get instance");
        }

        return INSTANCE;
    }

    /**
     * Picks the delay before re-init from the gap since the previous disconnect: no earlier
     * disconnect gives 0, under 3 s gives 10 s, 3 to 10 s gives 3 s, and longer gives 0. Example:
     * disconnects 2000 ms apart give delta 2000 < 3000, so the retry waits 10000 ms.
     */
    private long adjustRetryTime() {
        // abs keeps delta non-negative if the clock moves backwards.
        long delta = Math.abs(System.currentTimeMillis() - mLastDisconnectedTime);
        if (mLastDisconnectedTime <= 0) {
            return 0;
        } else if (delta < TIME_MIN) {
            return TIME_MAX;
        } else if (delta < TIME_MAX) {
            return TIME_MIN;
        } else {
            return 0;
        }
    }

    private void onServiceDisconnected() {
        if (mAiTextTranslation != null) {
            LogUtil.info(TAG, "service disconnect destroy");
            mAiTextTranslation.destroy();
            mAiTextTranslation = null;
        }

        // A retry is scheduled only if the state was error; in any other state a disconnect just
        // tears down the implementation.
        if (mState.compareAndSet(STATE_INIT_ERROR, STATE_INIT_NONE)) {
            Message msg = Message.obtain();
            msg.what = MSG_RETRY;
            long time = adjustRetryTime();
            mQueueHandler.sendMessageDelayed(msg, time);
            LogUtil.info(TAG, "service disconnect and re init " + time);
        }

        // Recorded after the delay is computed, so the delay reflects the gap to the previous
        // disconnect, not this one.
        mLastDisconnectedTime = System.currentTimeMillis();
    }

    /**
     * Returns true only when the implementation exists and init has succeeded; a null listener
     * throws instead of returning false.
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

        // Reached in the none or error state; the re-init attempt only starts work from none.
        if (mState.get() != STATE_INIT_SUCC) {
            listener.onError(1003, "ai is not available");
            safeTryInit("pre check");
            return false;
        }

        return true;
    }

    /**
     * msg is used only in the log line.
     */
    private void safeTryInit(String msg) {
        LogUtil.info(TAG, "safeTryInit");
        if (mAiTextTranslation == null) {
            // Double-checked creation under the class lock; the volatile field makes the new
            // instance visible to other threads.
            synchronized (AiTextTranslationWrapper.class) {
                if (mAiTextTranslation == null) {
                    mAiTextTranslation = new AiTextTranslationImpl(mAppContext);
                }
            }
        }

        // Only the caller that wins this CAS sends init, so repeated calls while init is running
        // do nothing.
        if (mState.compareAndSet(STATE_INIT_NONE, STATE_INIT_DOING)) {
            LogUtil.info(TAG, "init from " + msg);
            mAiTextTranslation.init(new HashMap<String, String>(), mListener);
        }
    }

    /**
     * When there is no implementation, the state is left unchanged.
     */
    public void destroy() {
        if (mAiTextTranslation != null) {
            LogUtil.info(TAG, "service destroy");
            mAiTextTranslation.destroy();
            mAiTextTranslation = null;
            mState.getAndSet(STATE_INIT_NONE);
        }
    }

    public void detect(String src, EventListener<DetectResult> listener) {
        LogUtil.info(TAG, "detect");
        if (!preconditionCheck(listener)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("detect_text", src);

        mAiTextTranslation.detect(params, new AiDetectListener() {
            @Override
            public void onDetectResult(TextDetectResult result) {
                // A null result or null candidate list is reported as error 1003 instead of an
                // event.
                if (result == null || result.getResult() == null) {
                    listener.onError(1003, "detect result empty");
                    return;
                }

                List<TextDetectResult.Possible> ots = result.getResult();
                List<DetectResult.Possible> list = new ArrayList<>();
                for (TextDetectResult.Possible possible : ots) {
                    DetectResult.Possible newPossible = new DetectResult.Possible();
                    newPossible.setScore(possible.getScore());
                    String lang = LANG_TABLE.get(possible.getLanguage());
                    if (lang == null) {
                        lang = possible.getLanguage();
                    }
                    newPossible.setLanguage(lang);
                    list.add(newPossible);
                }
                DetectResult ret = new DetectResult();
                ret.setPossible(list);
                // An empty list still delivers a DetectResult, but without language, code or
                // message; otherwise the first candidate's language becomes the answer.
                if (list.size() > 0) {
                    ret.setLanguage(list.get(0).getLanguage());
                    ret.setCode("0");
                    ret.setMessage("Success");
                }
                listener.onEvent(ret);
            }

            @Override
            public void onDetectError(int errorCode, String errorMsg) {
                LogUtil.warning(TAG, "detect error: " + errorCode + " " + errorMsg);
                listener.onError(errorCode, errorMsg);
            }
        });
    }
}
