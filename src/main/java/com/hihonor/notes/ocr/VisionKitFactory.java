/*
 * Picks one of two OCR back ends when the singleton is built: the intelligence vision kit
 * TextDetector client when its availability check reports SUPPORT, otherwise the TextDetectEngine
 * fallback. In the kit path, getClient runs once in the constructor, on a worker thread if built
 * on the main thread, and a one-shot latch lets detectTextFromPicture and destroyEngine wait up to
 * 5 seconds for it. The client is shared and guarded by lock, and detection re-creates it if
 * destroyEngine has closed it. Support is reported as a device-language check combined, on the
 * fallback path, with the engine's probed capability.
 */
package com.hihonor.notes.ocr;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.mcs.intelligence.visionkit.api.TextDetector;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.text.Text;
import com.hihonor.notes.HnNotePadApplication;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VisionKitFactory {

    private static final String TAG = "VisionKitFactory";

    /**
     * Created by getClient and closed by destroyEngine; all access holds lock.
     */
    private TextDetector client;

    private final Object lock = new Object();
    /**
     * Decided once in the constructor, and it selects the back end for every public method.
     */
    private boolean available = false;
    private TextDetectEngine mTextDetectEngine;
    /**
     * A cache with three states: -1 means not yet computed, 1 means the language is in the list,
     * and 0 means it is not.
     */
    private int mIsSupportOcrRegion = -1;
    /**
     * Counted down only once, after the first getClient, so later waits return at once even after
     * the client has been closed.
     */
    private final CountDownLatch clientReadyLatch = new CountDownLatch(1);

    /**
     * The holder class creates the instance lazily and thread-safely on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static final VisionKitFactory instance = new VisionKitFactory();

        static VisionKitFactory getInstance() {
            return instance;
        }
    }

    public static VisionKitFactory getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * For example, "de" sets isGerman, so isSupport is false, the cache becomes 1 and the method
     * returns true; any unlisted language such as "nl" caches 0 and returns false.
     */
    private boolean isSupportOcrRegion() {
        if (mIsSupportOcrRegion == -1) {
            String country = "";
            // If the properties class is absent, country stays empty and no language matches.
            if (CommonUtils2.isClassAvailable("com.hihonor.android.os.SystemPropertiesEx")) {
                country = SystemPropertiesEx.get("ro.product.locale.language", "");
            }
            // The comparison is case-insensitive, so "ZH" also matches.
            boolean isChina = "zh".equalsIgnoreCase(country);
            boolean isSpanish = "es".equalsIgnoreCase(country);
            boolean isEnglish = "en".equalsIgnoreCase(country);
            boolean isPortuguese = "pt".equalsIgnoreCase(country);
            boolean isItalian = "it".equalsIgnoreCase(country);
            boolean isGerman = "de".equalsIgnoreCase(country);
            boolean isFrench = "fr".equalsIgnoreCase(country);
            boolean isRussian = "ru".equalsIgnoreCase(country);
            boolean isJapan = "ja".equalsIgnoreCase(country);
            boolean isKorea = "ko".equalsIgnoreCase(country);
            boolean isSupport = !isChina && !isSpanish && !isEnglish
                    && !isPortuguese && !isItalian && !isGerman && !isFrench &&
                    !isRussian && !isJapan && !isKorea;
            mIsSupportOcrRegion = isSupport ? 0 : 1;
            NotePadLog.info(TAG, "ocr isSupportOcrRegion country = " + country +
                    " mIsSupportOcrRegion = " + mIsSupportOcrRegion);
        }
        return mIsSupportOcrRegion == 1;
    }

    private VisionKitFactory() {
        // The availability is checked only here; the fallback engine is created only when it
        // fails.
        available = TextDetector.getAvailability(HnNotePadApplication.getAppContext()) ==
                FeatureAbility.SUPPORT;
        NotePadLog.info(TAG, "VisionKitFactory: availability: " + available);
        if (available) {
            //在主线程时，TextDetector.getClient放到子线程中执行
            if (ThreadManager.getInstance().isMainThread()) {
                ThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<Object, Object> config = new HashMap<>();
                        synchronized (lock) {
                            client = TextDetector.getClient(HnNotePadApplication.getAppContext(), 60,
                                    "note_text_detect", config);
                            NotePadLog.info(TAG, "getClient success async");
                            clientReadyLatch.countDown();
                        }
                    }
                });
            } else {
                HashMap<Object, Object> config = new HashMap<>();
                synchronized (lock) {
                    client = TextDetector.getClient(HnNotePadApplication.getAppContext(), 60,
                            "note_text_detect", config);
                    NotePadLog.info(TAG, "getClient success");
                    clientReadyLatch.countDown();
                }
            }

        } else {
            // This field is set only on this path, so every fallback branch below relies on
            // available being false.
            mTextDetectEngine = TextDetectEngine.getInstance();
        }
    }

    public void destroyEngine() {
        if (available == true) {
            // The close runs on a worker thread, so the caller does not wait for the latch or the
            // lock.
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    //等待getClient操作完成
                    try {
                        // The result of await is ignored, so after 5 seconds the close goes ahead
                        // even if getClient has not finished.
                        clientReadyLatch.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        NotePadLog.error(TAG, "destroyEngine: getClient timeout");
                    }
                    synchronized (lock) {
                        if (client != null) {
                            // Nulling the field makes the next detectTextFromPicture call obtain a
                            // fresh client.
                            client.close();
                            client = null;
                        }
                    }
                }
            });
        } else {
            if (null != mTextDetectEngine) {
                mTextDetectEngine.destroyEngine();
            }
        }
    }

    public String detectTextFromPicture(Bitmap bitmap) {
        if (null == bitmap) {
            NotePadLog.error(TAG, "detectTextFromPicture: bitmap is null!");
            return "";
        }
        String retSimpText = "";
        if (available == true) {
            NotePadLog.info(TAG, "detectTextFromPicture: lock start");
            try {
                // The wait is at most 5 seconds; on timeout or interrupt the method carries on and
                // may create the client itself below.
                clientReadyLatch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                NotePadLog.error(TAG, "detectTextFromPicture: getClient timeout");
            }
            synchronized (lock) {
                // Covers both a client closed by destroyEngine and one not yet created when the
                // wait ended.
                if (client == null) {
                    HashMap<Object, Object> config = new HashMap<>();
                    client = TextDetector.getClient(HnNotePadApplication.getAppContext(), 60,
                            "note_text_detect", config);
                    NotePadLog.info(TAG, "detectTextFromPicture reGetClient success");
                }
                // open is called before every detection, and any non-zero code skips detection and
                // leaves the result as "".
                int error = client.open();
                if (error == 0) {
                    VisionImage image = VisionImage.fromBitmap(bitmap);
                    Bundle bundle = new Bundle();
                    bundle.putInt("text_config_language", 2);
                    bundle.putInt("text_config_TextShape", 1);
                    bundle.putInt("text_config_detect_mode", 0);
                    VisionResult<Text> textVisionResult = client.detect(image, bundle);
                    // A null result leaves an empty string; otherwise the kit's whole recognised
                    // value is returned as one string.
                    if (null != textVisionResult.getResult()) {
                        Text text = textVisionResult.getResult();
                        retSimpText = text.getValue();
                    }
                    NotePadLog.info(TAG, "detectTextFromPicture: detect success");
                } else {
                    NotePadLog.error(TAG, "detectTextFromPicture:open error," +
                            "openCode: " + error);
                }
            }
            NotePadLog.info(TAG, "detectTextFromPicture: lock end");
        } else {
            // Delegates to the fallback, which may itself connect and wait for the plugin service.
            retSimpText = mTextDetectEngine.detectTextFromBitmap(HnNotePadApplication.getAppContext(), bitmap);
        }
        return retSimpText;
    }

    public void initDetectService() {
        if (available == true) {
            // The kit client is already requested in the constructor, so there is nothing to start
            // here.
            NotePadLog.debug(TAG, "initDetectService no need init service");
        } else {
            if (null != mTextDetectEngine) {
                // Starts the fallback's asynchronous capability probe, which later sets the value
                // read by isTextDetectSupported.
                mTextDetectEngine.prepareTextDetectCapacity();
            }
        }
    }

    public boolean isTextDetectSupported() {

        // The language check applies to both back ends; only the fallback also needs its probed
        // capability.
        boolean isTextDetectSupported = isSupportOcrRegion();
        if (available == true) {
            return isTextDetectSupported;
        }
        if (null != mTextDetectEngine) {
            // The result is false until the probe started by initDetectService has succeeded.
            return isTextDetectSupported && mTextDetectEngine.isSupportTextDetector();
        }
        return isTextDetectSupported;
    }
}
