/*
 * Wraps the vision plugin's text detector behind one shared engine that connects to the plugin
 * service, builds a single detector and turns a bitmap into newline-joined text. The connection is
 * asynchronous: initVisionBase starts it, the callback creates the detector and then raises
 * mServiceConnected, and detectTextFromBitmap polls that flag briefly before it detects.
 * getTextDetectCapacity uses the same connection only to record whether detection is available,
 * then tears it down. Detector creation, release and detection all hold mDetectLock, while the
 * connection flag is volatile because the callback thread writes it and callers poll it.
 */
package com.hihonor.notes.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.hihonor.aipluginengine.vision.common.ConnectionCallback;
import com.hihonor.aipluginengine.vision.common.InputImage;
import com.hihonor.aipluginengine.vision.internal.VisionManagerPlugin;
import com.hihonor.aipluginengine.vision.text.TextDetector;
import com.hihonor.aipluginengine.vision.visionkit.text.Text;
import com.hihonor.aipluginengine.vision.visionkit.text.TextBlock;
import com.hihonor.aipluginengine.vision.visionkit.text.TextLine;
import com.hihonor.aipluginengine.vision.visionkit.text.config.TextConfiguration;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import java.util.List;

public class TextDetectEngine {

    private static final String TAG = "TextDetectEngine";

    private static TextDetectEngine sInstance = null;

    /**
     * Guards the lazy creation of sInstance only; it does not serialise engine work.
     */
    private static final Object LOCK = new Object();

    /**
     * 是否支持detectText能力
     */
    private boolean mIsSupportTextDetector = false;

    /**
     * 文字识别器
     */
    private TextDetector mTextDetector = null;

    //识别sdk是否已经连接
    private volatile boolean mServiceConnected = false;

    /**
     * Held for creating, swapping out, releasing and using mTextDetector, so a background release
     * never runs while a detect call is using the same detector.
     */
    private final Object mDetectLock = new Object();

    private TextDetectEngine() {
    }

    public static TextDetectEngine getInstance() {
        // The whole check-then-create runs under LOCK, so concurrent first callers all get the
        // same instance.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new TextDetectEngine();
            }
            return sInstance;
        }
    }

    private void initTextDetector(final Context context) {
        synchronized (mDetectLock) {
            // Keeps an existing detector, so repeated calls are cheap; the success log below is
            // then skipped.
            if (mTextDetector != null) {
                return;
            }
            mTextDetector = new TextDetector();
            // The configuration values are passed to the plugin unchanged.
            TextConfiguration config = new TextConfiguration.Builder()
                    .setDetectType(196611)
                    .setTextShape(1)
                    .setProcessMode(0)
                    .build();
            mTextDetector.setConfiguration(config);
        }
        NotePadLog.info(TAG, "ocr detector init success.");
    }

    private void releaseTextDetector() {
        NotePadLog.info(TAG, "ocr detector release start.");
        TextDetector textDetector;
        // The field is cleared under the lock, so a later initTextDetector builds a fresh detector
        // instead of reusing one being released.
        synchronized (mDetectLock) {
            textDetector = mTextDetector;
            mTextDetector = null;
        }
        if (textDetector == null) {
            return;
        }
        // The release itself runs on a ThreadManager thread and takes mDetectLock again, so it
        // waits for any detect already in progress.
        ThreadManager.getInstance().submit(() -> {
            synchronized (mDetectLock) {
                NotePadLog.info(TAG, "destroyTextDetector: release start");
                textDetector.release();
                NotePadLog.info(TAG, "destroyTextDetector: release end");
            }
        });
        NotePadLog.info(TAG, "ocr detector release success.");
    }

    private void initVisionBase(final Context context, boolean getTextDetectAvaliable) {
        NotePadLog.info(TAG, "ocr init vision base begin.");
        // Cleared before init so that waitForServiceConnect waits for this connection's callback,
        // not a stale true value.
        mServiceConnected = false;
        try {
            VisionManagerPlugin.getInstance().init(context, new ConnectionCallback() {
                @Override
                public void onServiceConnect() {
                    NotePadLog.info(TAG, "ocr service connect success.");
                    // The detector is built before the flag is raised, so a waiter that sees true
                    // normally finds a detector ready.
                    initTextDetector(context);
                    mServiceConnected = true;
                    // Probe mode, used by getTextDetectCapacity: record availability, then drop
                    // the connection.
                    if (getTextDetectAvaliable) {
                        try {
                            int resultCode = mTextDetector.getAvailability();
                            // Only result code 0 counts as supported; any other code clears the
                            // flag.
                            if (resultCode == 0) {
                                mIsSupportTextDetector = true;
                                NotePadLog.info(TAG, "ocr service suport detect text.");
                            } else {
                                mIsSupportTextDetector = false;
                                NotePadLog.info(TAG, "ocr service not suport detect text result code = " + resultCode);
                            }
                            // After the probe, the detector and service are torn down, so a later
                            // detect call reconnects with the probe flag set to false.
                            destroyEngine();
                        } catch (NullPointerException e) {
                            NotePadLog.error(TAG, "ocr service prepare exception occur.");
                        }
                    }
                }

                @Override
                public void onServiceDisconnect() {
                    NotePadLog.info(TAG, "ocr service disconnect.");
                    // Releases the detector and, if the flag is still set, destroys the plugin
                    // connection.
                    destroyEngine();
                }
            });
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "initVisionBase SecurityException error");
        }
    }

    public static boolean isLite() {
        return false;
    }

    private void waitForServiceConnect() {
        // Bounded wait: up to 21 sleeps of 10 ms, about 210 ms in total; an interrupt is logged
        // and the loop keeps going.
        int waitTime = 0;
        while (!mServiceConnected && waitTime <= 20) {
            waitTime++;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                NotePadLog.error(TAG, "ocr wait service connect sleep error.");
            }
        }
    }

    public void destroyEngine() {
        NotePadLog.info(TAG, "ocr destroy engine begin.");

        try {
            releaseTextDetector();
            // The plugin is destroyed only while connected, so a second call just finds no
            // detector and no connection.
            if (mServiceConnected) {
                VisionManagerPlugin.getInstance().destroy();
                mServiceConnected = false;
                NotePadLog.info(TAG, "ocr visionBase destroy success.");
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "ocr destroy engine destroy fail.");
        }
    }

    public void getTextDetectCapacity(Context context) {
        NotePadLog.info(TAG, "ocr get text detect capacity begin.");
        if (context == null) {
            NotePadLog.error(TAG, "ocr get engine capacity error context is null.");
            return;
        }

        // isLite always returns false, so this early return is not taken as written.
        if (isLite()) {
            NotePadLog.error(TAG, "ocr get engine capacity isLite = true, not support.");
            return;
        }

        // The connection callback keeps this context, so the application context is passed rather
        // than the caller's.
        initVisionBase(context.getApplicationContext(), true);
    }

    public String detectTextFromBitmap(Context context, Bitmap bitmap) {
        String text = "";
        if (context == null || bitmap == null) {
            NotePadLog.error(TAG, "ocr detect picture text context or bitmap is null.");
            return text;
        }

        //初始化detector
        if (!mServiceConnected) {
            // 若引擎没有初始化完成，识别时直接初始化引擎
            NotePadLog.info(TAG, "ocr detect picture but text detector is null, init vision base.");
            // The probe flag is false, so this connection stays up after the callback for later
            // detections.
            initVisionBase(context.getApplicationContext(), false);
            // 等待引擎初始化完成
            waitForServiceConnect();
            // If the service is still not connected after about 210 ms, this returns an empty
            // string without reporting.
            if (!mServiceConnected) {
                NotePadLog.error(TAG, "ocr detect picture text but service not connected.");
                return "";
            }
        } else {
            // Already connected, but destroyEngine may have released the detector; this rebuilds
            // it if needed.
            initTextDetector(context);
        }

        //识别图片文字
        NotePadLog.info(TAG, "ocr detect picture text begin.");
        long beginTime = System.currentTimeMillis();
        //bitmap格式转换
        InputImage image = InputImage.fromBitmap(bitmap);
        Text result = new Text();
        int resultCode;
        // The lock is held across detect, so a concurrent release waits until detection finishes.
        synchronized (mDetectLock) {
            TextDetector textDetector = mTextDetector;
            // The field may have been cleared by a release between initialisation and here.
            if (textDetector == null) {
                NotePadLog.error(TAG, "ocr detect picture text but text detector is null.");
                return "";
            }
            resultCode = textDetector.detect(image, result, null);
        }
        List<TextBlock> textLines = result.getBlocks();
        // For example, two blocks holding lines "A" and "B", then "C", give "A\nB\nC\n"; a
        // non-zero code leaves the result as "".
        if (resultCode == 0 && textLines != null) {
            StringBuffer texts = new StringBuffer();
            //摘取所有 line 的文字内容
            for (TextBlock rl : textLines) {
                for (TextLine line : rl.getTextLines()) {
                    texts.append(line.getValue());
                    texts.append("\n");
                }
            }
            text = texts.toString();
        }

        //上报识别结果
        int length = TextUtils.isEmpty(text) ? 0 : text.length();
        long cost = (System.currentTimeMillis() - beginTime);
        NotePadReporter.reportExtractTextResult(context, cost, length);
        NotePadLog.info(TAG, "ocr text detect result code : " + resultCode + " cost : " + cost + " text count : " + length);
        return text;
    }

    public void prepareTextDetectCapacity() {
        // Runs the availability probe on a worker thread, so the caller never blocks on the
        // service connection.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                getTextDetectCapacity(HnNotePadApplication.getAppContext());
            }
        });
    }

    /**
     * 是否支持detectText能力
     *
     * @return true - 支持 false - 不支持
     */
    public boolean isSupportTextDetector() {
        // This stays false until a probe connection has succeeded and returned code 0.
        NotePadLog.info(TAG, "ocr if support supportTextDetector:" + mIsSupportTextDetector);
        return mIsSupportTextDetector;
    }
}
