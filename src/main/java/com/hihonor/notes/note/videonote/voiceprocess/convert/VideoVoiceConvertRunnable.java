/*
 * Transcribes one PCM file from the cache directory through SpeechRecognizerManager. run() starts
 * SDK initialization, and result() receives its outcome. On success, the service is started and
 * the file is streamed in chunks. onEvent then forwards processed results, and an idle watchdog
 * ends the task after 3 s without a response. Ending paths release the manager and clear the
 * callback under the class-wide lock shared by all instances, so later events stop notifying.
 */
package com.hihonor.notes.note.videonote.voiceprocess.convert;

import android.content.Context;

import app.asr.agent.SpeechRecognizerManager;

import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notes.note.videonote.voiceprocess.util.VideoVoiceResultProcessUtil;
import com.hihonor.notes.report.NotePadReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import logging2.NotePadLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音转写
 * 将单个pcm文件发送至语音识别服务进行转写
 */
public class VideoVoiceConvertRunnable implements Runnable, SpeechRecognizerManager.RecognizeCallback {
    /**
     * onEvent treats a result code equal to this value as the end of transcription. onError skips
     * fault reporting for it.
     */
    public static final String FINAL_CODE = "1011151000024";

    private static final String TAG = "VideoVoiceConvertRunnable";

    private final Context mContext;

    private final String pcmFileName;

    private SpeechRecognizerManager mCardHnAiAgent;

    private VideoVoiceConvertRunnableCallback convertRunnableCallback;

    /**
     * When true, no idle watchdog is started, and the task ends only through onEvent or onError.
     */
    private final boolean waitForLongTime;
    /**
     * Refreshed by each typed event and by onError. A watchdog compares it with the value it
     * captured to learn whether a newer response arrived.
     */
    private long lastResponseTime = 0L;

    public VideoVoiceConvertRunnable(String fileName, Context context,
            VideoVoiceConvertRunnableCallback callback,
            boolean waitForLong) {
        mCardHnAiAgent = new SpeechRecognizerManager();
        pcmFileName = fileName;
        mContext = context;
        convertRunnableCallback = callback;
        waitForLongTime = waitForLong;
    }

    /**
     * 上报语音转写错误事件
     *
     * @param reason 错误原因
     */
    private void reportAsrTaskError(int reason) {
        NotePadReporter.reportVideoAsrError(mContext, reason);
    }

    /**
     * 开启语音转写
     */
    private void sendPcmData() {
        // If the file does not exist, the method returns without starting a watchdog or notifying
        // the callback.
        File pcmFile = new File(mContext.getCacheDir(), pcmFileName);
        if (pcmFile.exists()) {
            // Polls up to 100 times at 100 ms, about 10 s in total, for the recognizer to report
            // running. An interrupted sleep skips that round's check.
            for (int i = 0; i < 100; i++) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) {
                    continue;
                }
                if (mCardHnAiAgent.isRunning()) {
                    break;
                }
            }

            // The callback is told about the error but is not cleared here.
            if (!mCardHnAiAgent.isRunning()) {
                if (convertRunnableCallback != null) {
                    NotePadLog.error(TAG, "speechRecognizer not running.");
                    convertRunnableCallback.onSingleError("speechRecognizer not running.");
                }
                return;
            }

            // Streams 1280-byte chunks every 20 ms. A partly filled last chunk is trimmed to the
            // bytes actually read.
            try (InputStream inputStream = new FileInputStream(pcmFile)) {
                byte[] buffer = new byte[1280]; // 1280byte
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    mCardHnAiAgent.writeAudio(len == buffer.length ? buffer : Arrays.copyOf(buffer, len));
                    Thread.sleep(20L);
                }

                // Called only after the whole file has been written, to end the audio input.
                mCardHnAiAgent.stop();
            } catch (IOException | InterruptedException e) {
                NotePadLog.error(TAG, "sendPcmData write failed");
                // Takes the same lock as the event handlers, so release and clearing the callback
                // cannot interleave with onEvent or onError.
                synchronized (VideoVoiceConvertRunnable.class) {
                    mCardHnAiAgent.release();
                    if (convertRunnableCallback != null) {
                        convertRunnableCallback.onSingleError("sendPcmData write failed.");
                        convertRunnableCallback = null;
                    }
                }
                return;
            }

            // The end of sending becomes the starting point of the first idle window.
            long responseTime = lastResponseTime = System.currentTimeMillis();
            if (!waitForLongTime) {
                waitForFinish(responseTime, 3000L);
            }
        }
    }

    /**
     * 建立连接
     */
    private void startAsrService() {
        mCardHnAiAgent.start(SettingsUtils.checkVoiceImprovementProgram(mContext));
    }

    /**
     * 启动转写服务并传输pcm文件
     */
    private void startAsrTask() {
        startAsrService();
        sendPcmData();
    }

    /**
     * A background thread sleeps in 100 ms steps, timeout / 100 times; 3000 gives 30 checks. If
     * lastResponseTime moves away from the captured value, the thread exits quietly. Otherwise it
     * releases the manager and sends onSingleStop if a callback remains.
     */
    private void waitForFinish(long finalLastResponseTime, long timeout) {
        new Thread(() -> {
            for (int i = 0; i < timeout / 100; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                    continue;
                }
                if (finalLastResponseTime != lastResponseTime) {
                    return;
                }
            }

            synchronized (VideoVoiceConvertRunnable.class) {
                mCardHnAiAgent.release();
                if (convertRunnableCallback != null) {
                    convertRunnableCallback.onSingleStop();
                    convertRunnableCallback = null;
                }
            }
        }).start();
    }

    @Override
    public void onError(int code, String info) {
        // Records the response time first, so any pending watchdog exits instead of also stopping.
        synchronized (VideoVoiceConvertRunnable.class) {
            lastResponseTime = System.currentTimeMillis();
            NotePadLog.info(TAG, "onError: code: " + code + " , msg: " + info);

            mCardHnAiAgent.release();

            // After an earlier stop or error has cleared the callback, only the log and the
            // release happen.
            if (convertRunnableCallback == null) {
                return;
            }

            convertRunnableCallback.onSingleStop();
            convertRunnableCallback = null;

            // For code 2, info is parsed as JSON, and its inner "code" is reported unless it
            // equals FINAL_CODE or "0". Every other code is reported as it is.
            if (code == 2) {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    Object codeObj = jsonObject.get("code");
                    if (!codeObj.toString().equals(FINAL_CODE) && !codeObj.toString().equals("0")) {
                        int needRecord = Integer.parseInt(String.valueOf(codeObj));
                        NotePadReporter.reportAsrErrorScene(needRecord, 3, "video");
                        NotePadReporter.reportAsrFault(needRecord);
                    }
                } catch (JSONException e) {
                    NotePadLog.error(TAG, "EventListener JSONException");
                }
            } else {
                NotePadReporter.reportAsrErrorScene(code, 3, "video");
                NotePadReporter.reportAsrFault(code);
            }
            // Runs for every code once the callback was present, including a code 2 whose inner
            // code was skipped above.
            reportAsrTaskError(code);
        }
    }

    @Override
    public void onEvent(SpeechRecognizerResult result) {
        synchronized (VideoVoiceConvertRunnable.class) {
            if (result == null) {
                return;
            }
            NotePadLog.debug(TAG, "onEvent: " + JsonUtils2.toJson2(result));

            // The end code releases and stops without touching lastResponseTime.
            if (result.getCode() != null && result.getCode().equals(FINAL_CODE)) {
                if (convertRunnableCallback == null) {
                    return;
                }

                mCardHnAiAgent.release();
                convertRunnableCallback.onSingleStop();
                convertRunnableCallback = null;
                return;
            }

            // Untyped results are dropped and do not refresh the idle timer.
            if (result.getResultType() == null) {
                return;
            }

            // The timestamp is updated before the callback check, so an earlier watchdog exits
            // even when nothing is forwarded. If processing then returns null, no new watchdog is
            // started for this response.
            long responseTime = lastResponseTime = System.currentTimeMillis();

            if (convertRunnableCallback == null) {
                return;
            }

            SpeechRecognizerResult processResult =
                    VideoVoiceResultProcessUtil.handleSpeechRecognizerResult(result);
            if (processResult == null) {
                return;
            }

            if (convertRunnableCallback != null) {
                convertRunnableCallback.onSingleResult(processResult);
            }

            // Each forwarded result opens a new 3 s idle window from its own timestamp.
            if (!waitForLongTime) {
                waitForFinish(responseTime, 3000L);
            }
        }
    }

    @Override
    public void result(int resultCode, String resultInfo) {
        if (resultCode == 0) {
            NotePadLog.info(TAG, "init voice sdk succeed. code : " + resultCode + ", info : " + resultInfo);
            startAsrTask();
        } else {
            if (convertRunnableCallback != null) {
                NotePadLog.error(TAG, "ASR service failed: " + resultCode + " : " + resultInfo);
                convertRunnableCallback.onSingleError("ASR service failed: " + resultInfo);
            }
            NotePadReporter.reportAsrErrorScene(resultCode, 3, "video");
            NotePadReporter.reportAsrFault(resultCode);
            reportAsrTaskError(resultCode);
        }
    }

    /**
     * Only starts initialization. The rest of the work continues from result().
     */
    @Override
    public void run() {
        // 初始化SDK
        if (mCardHnAiAgent != null) {
            mCardHnAiAgent.init2(mContext, this);
        }
    }

    /**
     * onSingleResult can fire many times with interim or final text. onSingleError and
     * onSingleStop mark the end of one file.
     */
    interface VideoVoiceConvertRunnableCallback {
        /**
         * 转写回调
         *
         * @param result 回调结果, 此处有可能是中间结果, 也有可能是最终完整结果
         */
        void onSingleResult(SpeechRecognizerResult result);

        /**
         * 转写异常抛出
         *
         * @param msg 异常信息
         */
        void onSingleError(String msg);

        /**
         * 转写结束
         */
        void onSingleStop();
    }
}
