package app.voice.recognize;

import com.hihonor.pelrivex.torvenix.entity.RecognizeRequest;
import com.hihonor.intelligent.interfaces.SpeechOfflineRecognizer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import app.torvenix.RecognizeEngine;
import app.qualanex.VoiceLogger;

/**
 * 异步识别任务类，负责初始化识别器并启动识别。
 * 支持取消、重试、不同类型的识别器（初始化型和池型）。
 * 实现了Runnable接口，可以在线程池中执行。
 */
public class RecognizeTask implements Runnable {

    /**
     * 重试间隔时间（毫秒）
     */
    public static final long RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(3);
    /**
     * 识别请求信息
     */
    public RecognizeRequest request;
    /**
     * 任务是否已取消
     */
    public volatile boolean canceled;
    /**
     * 任务启动回调接口
     */
    public TaskStartCallback listener;
    /**
     * 定时器，用于重试任务
     */
    public final Timer timer = new Timer("RecognizeTask");
    /**
     * 识别器检查函数
     */
    public Function<SpeechOfflineRecognizer, Boolean> recognizerCheck;
    /**
     * 当前重试次数
     */
    public int retryCount = 0;
    /**
     * 任务结果码
     */
    public int resultCode;
    /**
     * 任务类型：1-初始化型识别器，2-池型识别器
     */
    public int taskType = 1;

    /**
     * 构造函数
     * @param request 识别请求信息
     */
    public RecognizeTask(RecognizeRequest request) {
        this.request = request;
    }

    /**
     * 启动识别过程
     * @param retCode 识别器获取状态码
     * @param recognizer 获取到的识别器实例
     */
    private void startRecognition(int retCode, SpeechOfflineRecognizer recognizer) {
        // 检查任务是否已被取消
        if (canceled) {
            // A cancelled task reports 2 to the listener instead of starting, even if a recognizer
            // has already been obtained.
            notifyCanceled();
            return;
        }

        // 如果获取识别器失败且未超过最大重试次数，则进行重试
        if (retCode != 0 || recognizer == null) {
            // retryCount is shared with the conversation-ID failure path. There are at most 3
            // attempts in total, 3 s apart: the first failure gives count 1 and a retry, the
            // second gives 2 and a retry, the third gives 3 and the raw code is reported.
            if (++retryCount < 3) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        acquireRecognizer();
                    }
                }, RecognizeTask.RETRY_DELAY_MS);

                return;
            }

            // After the retries are used up, the listener gets the last retCode, or 101
            // when only the recognizer was null.
            timer.cancel();
            if (null != listener) {
                listener.onResult(retCode != 0 ? retCode : 101);
            }

            return;
        }

        // 开始识别
        int initSuccessCode = RecognizeEngine.initSuccessCode;
        RecognizeEngine.getInstance().startRecognizer(request, recognizer, (retCode_, conversationId) -> {
            onConversationId(recognizer, retCode_, conversationId);
        });
    }

    /**
     * 处理会话ID
     * @param recognizer 识别器实例
     * @param retCode 获取会话ID的结果码
     * @param conversationId 会话ID
     */
    private void onConversationId(SpeechOfflineRecognizer recognizer, int retCode, String conversationId) {
        // 检查任务是否已被取消
        if (canceled) {
            notifyCanceled();
            return;
        }

        // 如果会话ID获取成功，则设置到请求中
        if (null != conversationId && retCode == 0) {
            request.setConversationId(conversationId);
            timer.cancel();
            // A recognizer that fails recognizerCheck gives 101 to the listener. recognizerCheck
            // must be set before run(), or this line throws NullPointerException.
            resultCode = recognizerCheck.apply(recognizer) ? 0 : 101;

            if (null != listener) {
                listener.onResult(resultCode);
            }

            return;
        } else {
            VoiceLogger.logWarning("RecognizeTask", "conversationId gotten by speechRecognizer is null.");
        }

        // 如果获取会话ID失败且未超过最大重试次数，则进行重试
        if (++retryCount < 3) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    acquireRecognizer();
                }
            }, RecognizeTask.RETRY_DELAY_MS);

            return;
        }

        timer.cancel();
        if (null != listener) {
            // A success code with a null conversationId is reported as 101.
            listener.onResult(retCode != 0 ? retCode : 101);
        }
    }

    /**
     * 处理从池中获取的识别器
     * @param retCode 获取识别器的结果码
     * @param recognizer 获取到的识别器实例
     */
    private void onRecognizerReady(int retCode, SpeechOfflineRecognizer recognizer) {
        // 检查任务是否已被取消
        if (canceled) {
            notifyCanceled();
            return;
        }

        timer.cancel();
        // 检查识别器是否可用
        resultCode = recognizerCheck.apply(recognizer) ? 0 : 101;

        if (null != listener) {
            listener.onResult(resultCode);
        }
    }

    /**
     * 通知任务已被取消
     */
    public final void notifyCanceled() {
        VoiceLogger.logWarning("RecognizeTask", "task.run(), task canceled.");
        timer.cancel();

        if (null != listener) {
            listener.onResult(2);
        }
    }

    /**
     * 获取识别器实例，带重试机制
     */
    public void acquireRecognizer() {
        // Only exceptions thrown synchronously by initVoiceKit are caught; they are logged and
        // reported to the listener as 101.
        try {
            int initSuccessCode = RecognizeEngine.initSuccessCode;

            // 初始化VoiceKit，创建语音识别器
            RecognizeEngine.getInstance().acquireRecognizer((code, recognizer) -> {
                startRecognition(code, recognizer);
            });
        } catch (Exception e) {
            VoiceLogger.logError("RecognizeTask", "InterruptedException, " + e.getMessage());
            timer.cancel();
            if (null != listener) {
                listener.onResult(101);
            }
        }
    }

    /**
     * 取消任务
     */
    public void cancel() {
        // canceled is volatile, so a cancel from another thread is seen by callback threads.
        // The shared request is also marked cancelled.
        canceled = true;
        request.setCanceled(true);
    }

    /**
     * 任务执行主方法
     * 根据任务类型执行不同的识别器获取方式
     */
    @Override
    public void run() {
        VoiceLogger.logWarning("RecognizeTask", "task.run(), taskType = " + taskType);

        // 检查任务是否已被取消
        if (canceled) {
            VoiceLogger.logWarning("RecognizeTask", "task.run(), task canceled.");
            timer.cancel();
            if (null != listener) {
                listener.onResult(2);
            }
            return;
        }

        // 根据任务类型执行不同的识别器获取方式
        switch (taskType) {
            // cancel() does not cancel the timer, so a retry that is already
            // scheduled still runs; it reports through the canceled check.
            case 1:
                // 类型1：使用初始化型识别器
                acquireRecognizer();
                break;
            case 2:
                // 类型2：使用池型识别器
                int initSuccessCode = RecognizeEngine.initSuccessCode;
                RecognizeEngine.getInstance().recognizerPool.acquire((code, recognizer) -> {
                    onRecognizerReady(code, recognizer);
                });
                break;
            default:
                VoiceLogger.logError("RecognizeTask", "unknown taskType.");
                timer.cancel();
                break;
        }
    }

    /**
     * 任务引用类
     * 持有任务的引用
     */
    public static class TaskRef {
        public RecognizeTask task;

        public TaskRef(RecognizeTask task) {
            this.task = task;
        }
    }
}
