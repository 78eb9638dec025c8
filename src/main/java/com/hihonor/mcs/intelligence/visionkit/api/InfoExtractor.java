/*
 * Wraps up to three detectors behind one lifecycle: a text detector for extraction, and a preload
 * code detector plus an image label detector for labelling. The constructor creates only the
 * detectors named in the feature list. open() starts them on a cached thread pool and waits on
 * latches with timeouts. extract() turns the text detector's layout result into an ExtractResult,
 * while gardaLix() runs code and label detection in parallel and merges both into one LabelResult
 * with added code labels. extract, gardaLix, open and close refuse the main thread and run one at
 * a time under the write lock, and each records timings and result codes into a shared
 * ReportParams whose maps are reported and then cleared.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import static com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility.SUPPORT;
import static com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility.UN_SUPPORT;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.preloadcode.PreLoadCodeInfo;
import com.hihonor.mcs.intelligence.visionkit.data.preloadcode.PreLoadCodeResults;
import com.hihonor.mcs.intelligence.visionkit.data.text.ImageInfo;
import com.hihonor.mcs.intelligence.visionkit.data.text.LayoutEnhance;
import com.hihonor.mcs.intelligence.visionkit.dfx.DFXContext;
import com.hihonor.mcs.intelligence.visionkit.dfx.DFXLogger;

import vision.info.CodeType;
import vision.info.ErrorCodes;
import info.ExtractResult;
import vision.info.InfoExtractReport;
import vision.info.ReportParams;
import vision.info.ScanBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import gardalix.GardaLixInfo;
import gardalix.LabelResult;

import app.vision.log.VisionLog;

import app.util.GsonUtil;

/**
 * The type Info extractor.
 */
@SuppressLint({"RestrictedApi"})
public class InfoExtractor {
    // Latch wait for gardaLix's two detection tasks; past it the call returns code 102.
    private static final int MAX_AWAIT_INTERVAL_IN_MILLI_SECOND = 1000;
    // Latch wait for the two label-side detector openings in gardaLixOpenTask; past it that task
    // returns 101.
    private static final int MAX_AWAIT_OPEN_IN_MILLI_SECOND = 2000;
    // Latch wait for the text detector opening in infoExtractOpenTask; past it that task returns
    // 102.
    private static final int MAX_AWAIT_OPEN_IN_MILLI_SECOND_FOR_EXTRACT = 3000;
    // Latch wait for extract's text detection task; past it extract returns 102.
    private static final int MAX_AWAIT_EXTRACTOR_IN_MILLI_SECOND = 10000;
    // Confidence given to every label that is added from a decoded code rather than returned by
    // the image label detector.
    private static final float DEFAULT_CONFIDENCE_VALUE = 1.0f;
    private static final String TAG = "InfoExtractor";


    // Written on a pool thread by the gardaLix label task and then replaced by the merged result;
    // volatile so the calling thread sees the pool thread's write once the latch has released.
    private volatile VisionResult<LabelResult> imageLabelResult;
    // Written on a pool thread by the gardaLix code task, then read by processLabelResult and
    // getLabelResultCode on the calling thread.
    private volatile VisionResult<PreLoadCodeResults> preloadCodeDetectorResult;
    // Stays null unless "info_extract_feature" was requested; every task that uses it checks for
    // null first.
    private TextDetector textDetector;
    // Stays null unless "label_detect_feature" was requested; tasks check for null and substitute
    // code 101.
    private PreloadCodeDetector preloadCodeDetector;
    // Stays null unless "label_detect_feature" was requested; tasks check for null and substitute
    // code 101.
    private ImageLabelDetector imageLabelDetector;
    // The caller's feature list, kept as given; open() walks it in order, so its order decides
    // which opening code wins.
    private List<String> usedFeature;
    // Holds the report headers and extras; every access to its maps synchronises on this object
    // because pool threads write to it too.
    private ReportParams infoExtractReportContext = new ReportParams();
    // Created lazily by submit and recreated there if it has been shut down.
    private ExecutorService mExecutorCacheService;
    // Only the write lock of this pair is ever taken, so it acts as a plain mutual-exclusion lock.
    private ReadWriteLock rwl = new ReentrantReadWriteLock();

    // One id per instance, used to build the DFX context for all of this instance's start and end
    // log records.
    private String mDfxClientId = UUID.randomUUID().toString();
    private DFXContext mDfxContext = new DFXContext(mDfxClientId);


    // Runs from getClient after the main-thread check and the timeout cap; the same option map is
    // passed to every detector that is created.
    private InfoExtractor(Context context, int connectTimeout, List<String> featureMap, String businessName,
                          HashMap<Object, Object> option) {
        // Only the reference is stored, so later changes to the caller's list change what open()
        // opens.
        this.usedFeature = featureMap;
        // A fresh random name per instance is sent with every report, separating reports of
        // different instances.
        infoExtractReportContext.setName(UUID.randomUUID().toString());
        infoExtractReportContext.setmContext(context);
        infoExtractReportContext.setScene(businessName);
        for (String feature : featureMap) {
            if ("info_extract_feature".equals(feature)) {
                VisionLog.info(TAG, "info_extract_feature getClient.");

                // The engine is chosen in order of preference: high precision if supported, then
                // cloud, and otherwise general precision without any further check; e.g. high
                // precision unsupported and cloud supported gives "OCR_CLOUD".
                Map<String, FeatureAbility> availability = TextDetector.getTotalAvailability(context);
                String engineType = "OCR_HIGH_PRECISION";
                if (availability.get("OCR_HIGH_PRECISION") == SUPPORT) {
                    engineType = "OCR_HIGH_PRECISION";
                } else if (availability.get("OCR_CLOUD") == SUPPORT) {
                    engineType = "OCR_CLOUD";
                } else {
                    engineType = "OCR_GENERAL_PRECISION";
                }
                // This writes into the caller's option map, so the engine type is also present in
                // the map handed to the label detectors created afterwards.
                option.put("OCR_ENGINE_TYPE", engineType);
                textDetector = TextDetector.getClient(context, connectTimeout, businessName, option);
            }

            if ("label_detect_feature".equals(feature)) {
                VisionLog.info(TAG, "label_detect_feature getClient.");
                // The preload code detector is created once, even if the feature string appears
                // twice, while the image label detector is created again for each occurrence.
                if (preloadCodeDetector == null) {
                    preloadCodeDetector = PreloadCodeDetector.getClient(context, connectTimeout, businessName, option);
                }
                imageLabelDetector = ImageLabelDetector.getClient(context, connectTimeout, businessName, option);
            }
        }
    }

    /**
     * Gets client.
     *
     * @param context        the context
     * @param connectTimeout the timeout
     * @param businessName   the business name
     * @param featureMap     the used feature list
     * @param option         the option
     * @return the client
     */
    public static InfoExtractor getClient(Context context, int connectTimeout, String businessName,
                                          List<String> featureMap, HashMap<Object, Object> option) {
        // Every public entry point except getAvailability throws on the main thread, because the
        // work below blocks on latches for up to several seconds.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // The timeout is capped at 60 with no lower bound: 90 becomes 60, while 0 or a negative
        // value passes unchanged.
        int timeout = connectTimeout;
        if (timeout > 60) {
            timeout = 60;
        }
        // This writes into the caller's map, so the business name reaches every detector through
        // the option map.
        option.put("businessName", businessName);
        return new InfoExtractor(context, timeout, featureMap, businessName, option);
    }


    /**
     * Get availability map.
     *
     * @param context the context
     * @return the map
     */
    public static Map<String, FeatureAbility> getAvailability(Context context) {
        // Defaults noParaFlag to true, so a supported cloud engine counts as text-extraction
        // support.
        return getAvailability(context, true);
    }

    /**
     * Get availability map.
     *
     * @param context    the context
     * @param noParaFlag the no para flag
     * @return the map
     */
    public static Map<String, FeatureAbility> getAvailability(Context context, boolean noParaFlag) {
        // 待赋值的map
        Map<String, FeatureAbility> featureAbilityMap = new HashMap<>();

        // 检测ocr能力
        FeatureAbility ocrAvailability = FeatureAbility.UN_SUPPORT;
        // The loop stops at the first supported entry that qualifies; because each qualifying
        // entry sets the same value, the map's iteration order does not change the outcome.
        Map<String, FeatureAbility> ocrAvailabilities = TextDetector.getTotalAvailability(context);
        Set<Map.Entry<String, FeatureAbility>> entryOfocrAvailabilities = ocrAvailabilities.entrySet();
        for (Map.Entry<String, FeatureAbility> ocrAvailabilitie : entryOfocrAvailabilities) {
            // Only high precision, or cloud when noParaFlag is true, makes extraction available;
            // e.g. a map in which only "OCR_GENERAL_PRECISION" is supported yields UN_SUPPORT.
            if (ocrAvailabilitie.getValue() == SUPPORT) {
                String key = ocrAvailabilitie.getKey();
                if (TextUtils.equals(key, "OCR_HIGH_PRECISION")) {
                    ocrAvailability = SUPPORT;
                    break;
                }
                if (TextUtils.equals(key, "OCR_CLOUD") && noParaFlag) {
                    ocrAvailability = SUPPORT;
                    break;
                }
            }
        }

        // 检测图像识别能力
        FeatureAbility iacAvailability = ImageLabelDetector.getAvailability(context);

        // 转化为infoextractor的能力map
        if (ocrAvailability.equals(SUPPORT)) {
            // Both feature keys are always present in the returned map, each as either SUPPORT or
            // UN_SUPPORT.
            featureAbilityMap.put("info_extract_feature", SUPPORT);
        } else {
            featureAbilityMap.put("info_extract_feature", UN_SUPPORT);
        }

        // Label support depends only on the image label detector; the preload code detector is not
        // checked.
        if (iacAvailability.equals(SUPPORT)) {
            featureAbilityMap.put("label_detect_feature", SUPPORT);
        } else {
            featureAbilityMap.put("label_detect_feature", UN_SUPPORT);
        }

        VisionLog.info(TAG, "InfoExtractor featureAbilityMap " + featureAbilityMap);
        return featureAbilityMap;
    }

    /**
     * This method is used to extract images.
     *
     * @param bitmap the bitmap
     * @param extras the extras
     * @return vision result
     */
    public VisionResult<ExtractResult> extract(VisionImage bitmap, Bundle extras) {
        // Blocks the calling thread until the text task finishes or
        // MAX_AWAIT_EXTRACTOR_IN_MILLI_SECOND passes, and returns 200 for bad input, 102 on
        // timeout, and otherwise the code from processExtractResult.
        VisionLog.info(TAG, "start run infoExtract");
        long infoExtractProcessStartTime = System.currentTimeMillis();
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // inputCheck returns 200 for a null, missing or recycled bitmap, or one with both sides at
        // most 150 pixels; any nonzero value ends the call before the lock is taken.
        if (inputCheck(bitmap) != 0) {
            VisionLog.error(TAG, "inputBitmap is illegal. ");
            return new VisionResult<>(200, new ExtractResult());
        }

        // This default with code 101 is what is returned if the wait below is interrupted.
        VisionResult<ExtractResult> infoExtractorResult = new VisionResult<>(101, new ExtractResult());
        // A one-element array lets the lambda publish its result; its initial code of 101 gives
        // the finally block a value even when the task has not written anything yet.
        final VisionResult[] layoutEnhanceDetectResultTemp = {new VisionResult<>(101, null)};
        try {
            // The write lock serialises extract, gardaLix, open and close on this instance, so
            // detectors are not closed or reopened while a call is running.
            rwl.writeLock().lock();
            mDfxContext.setCallInfo("InfoExtractor", "process(extract)");
            DFXLogger.log(mDfxContext, DFXLogger.Phase.PROCESS, DFXLogger.Stage.E2ESTART);

            // The count of 1 is released by the single task on both its null-detector path and its
            // normal path.
            final CountDownLatch textDetectOpenCountDownLatch = new CountDownLatch(1);
            submit("tag_text_detector", () -> {
                long infoExtractorTextDetectProcessTime = System.currentTimeMillis();
                if (textDetector == null) {
                    VisionLog.info(TAG, "extract textDetector is null ");
                    // A missing text detector yields a null payload, which processExtractResult
                    // then turns into a 101 result.
                    layoutEnhanceDetectResultTemp[0] = new VisionResult<>(200, null);
                    textDetectOpenCountDownLatch.countDown();
                    return;
                }
                layoutEnhanceDetectResultTemp[0] = textDetector.layoutEnhanceDetect(bitmap, extras);
                setValue(System.currentTimeMillis() - infoExtractorTextDetectProcessTime,
                        layoutEnhanceDetectResultTemp[0].getResultCode(), "textDetectProcessTime", "textDetectProcessResult");
                textDetectOpenCountDownLatch.countDown();
            });

            try {
                // After a timeout the task may still run and later overwrite the array, but this
                // call has already chosen its 102 result.
                if (textDetectOpenCountDownLatch.await(MAX_AWAIT_EXTRACTOR_IN_MILLI_SECOND, TimeUnit.MILLISECONDS)) {
                    // The final result code comes from the text detector's code unless its payload
                    // is null, in which case it is 101.
                    infoExtractorResult = processExtractResult(layoutEnhanceDetectResultTemp[0]);
                    VisionLog.info(TAG, "infoExtract end!");
                    setValueAndToCloud(System.currentTimeMillis() - infoExtractProcessStartTime,
                            infoExtractorResult.getResultCode(), "infoExtractProcessTime", "infoExtractProcessResult",
                            "infoExtractProcess");
                } else {
                    VisionLog.error(TAG, "extract wait timed out");
                    setValueAndToCloud(System.currentTimeMillis() - infoExtractProcessStartTime,
                            102, "infoExtractProcessTime", "infoExtractProcessResult",
                            "infoExtractProcess");
                    infoExtractorResult = new VisionResult<>(102, new ExtractResult());
                }
            } catch (InterruptedException e) {
                // The interrupt is only logged, and the default 101 result from above is returned.
                VisionLog.error(TAG, "extract interruptedException: " + e);
            }
            return infoExtractorResult;
        } finally {
            // The logged code is the text detector's own code, not the returned one; on a timeout
            // it stays the initial 101 unless the task has finished in the meantime.
            DFXLogger.logWithExtra(mDfxContext, DFXLogger.Phase.PROCESS, DFXLogger.Stage.E2EEND,
                    String.valueOf(layoutEnhanceDetectResultTemp[0].getResultCode()));
            rwl.writeLock().unlock();
        }

    }

    /**
     * This method is used to detect vision result.
     *
     * @param bitmap the bitmap
     * @return vision result
     */
    public VisionResult<LabelResult> gardaLix(VisionImage bitmap) {
        // Runs code detection and label detection in parallel, waits at most
        // MAX_AWAIT_INTERVAL_IN_MILLI_SECOND, and merges both stored results through
        // processLabelResult.
        VisionLog.info(TAG, "start run gardaLix");
            final long infoExtractProcessStartTime = System.currentTimeMillis();
            if(isMainThread()) {
                throw new IllegalThreadStateException("don't call vision api in main thread");
            }
            try {
                rwl.writeLock().lock();
                mDfxContext.setCallInfo("InfoExtractor", "process(gardaLix)");
                DFXLogger.log(mDfxContext, DFXLogger.Phase.PROCESS, DFXLogger.Stage.E2ESTART);
                // The count of 2 means one countdown from each task, on its null-detector path as
                // well as its normal path.
                final CountDownLatch gardaLixCountDownLatch = new CountDownLatch(2);
                submit("tag_preload_code_detector", () -> {
                    long gardaLixProcessTime = System.currentTimeMillis();
                    if (preloadCodeDetector == null) {
                        VisionLog.info(TAG, "gardaLix preloadCodeDetector is null ");
                        // A missing detector stores code 101 with a null payload, which
                        // processLabelResult treats as "no codes found".
                        preloadCodeDetectorResult = new VisionResult<>(101, null);
                        gardaLixCountDownLatch.countDown();
                        return;
                    }
                    preloadCodeDetectorResult = preloadCodeDetector.preloadDecode(bitmap);
                    setValue(System.currentTimeMillis() - gardaLixProcessTime, preloadCodeDetectorResult.getResultCode(),
                            "labelPreloadCodeProcessTime", "labelPreloadCodeProcessResult");
                    gardaLixCountDownLatch.countDown();
                });

                submit("tag_image_label_detector", () -> {
                    long imageGardaLixProcessTime = System.currentTimeMillis();
                    if (imageLabelDetector == null) {
                        VisionLog.info(TAG, "gardaLix imageLabelDetector is null ");
                        // A missing detector stores code 101 with a null payload, which
                        // processLabelResult treats as "no labels found".
                        imageLabelResult = new VisionResult<>(101, null);
                        gardaLixCountDownLatch.countDown();
                        return;
                    }
                    imageLabelResult = imageLabelDetector.recognizeProduct(bitmap);
                    setValue(System.currentTimeMillis() - imageGardaLixProcessTime, imageLabelResult.getResultCode(),
                            "imageGardaLixProcessTime", "imageGardaLixProcessResult");
                    gardaLixCountDownLatch.countDown();
                });

                try {
                    // Both tasks must finish inside one second; their results are read only on the
                    // success branch.
                    if (gardaLixCountDownLatch.await(MAX_AWAIT_INTERVAL_IN_MILLI_SECOND, TimeUnit.MILLISECONDS)) {
                        // The merged result replaces the field, so the value returned below is
                        // this merge and not the raw label output.
                        imageLabelResult = processLabelResult(infoExtractProcessStartTime);
                        VisionLog.info(TAG, "gardaLix and preloadCodeDetect is end");
                        setValueAndToCloud(System.currentTimeMillis() - infoExtractProcessStartTime, imageLabelResult.getResultCode(),
                                "gardaLixProcessTime", "gardaLixProcessResult", "labelProcess");
                    } else {
                        VisionLog.error(TAG, "gardaLix wait timed out");
                        // On timeout imageLabelResult may still be null or stale, so the timeout
                        // code is reported instead.
                        setValueAndToCloud(System.currentTimeMillis() - infoExtractProcessStartTime, 102,
                                "gardaLixProcessTime", "gardaLixProcessResult", "labelProcess");
                        return new VisionResult<>(102, new LabelResult());
                    }
                } catch (InterruptedException e) {
                    VisionLog.error(TAG, "gardaLixOpenTask interruptedException: " + e);
                    // Unlike extract, this path restores the thread's interrupt flag before
                    // returning 101.
                    Thread.currentThread().interrupt();
                    return new VisionResult<>(101, new LabelResult());
                }
                // This is reached only after the latch released, so the field holds this call's
                // merged result.
                return imageLabelResult;
            } finally {
                // This reads the field even on a timeout or exception path, where it may still be
                // null.
                DFXLogger.logWithExtra(mDfxContext, DFXLogger.Phase.PROCESS, DFXLogger.Stage.E2EEND,
                        String.valueOf(imageLabelResult == null ? 102 : imageLabelResult.getResultCode()));
                rwl.writeLock().unlock();
            }
        }

    /**
     * This method is used to open info extractor.
     *
     * @return integer
     */
    public int open() {
        // Opens the detectors of each requested feature through its open task and folds their
        // codes into one result, then sends the accumulated "open" report.
        VisionLog.info(TAG, "InfoExtractor open");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // 101 is returned unchanged when the list is empty or when no feature string matches.
        int openResult = 101;
        try {
            rwl.writeLock().lock();
            mDfxContext.setCallInfo("InfoExtractor", "prepare");
            DFXLogger.log(mDfxContext, DFXLogger.Phase.PREPARE, DFXLogger.Stage.E2ESTART);
            // Lists of one or two entries are processed; a longer list matches no case, skips all
            // opening, and still reports and returns 101.
            int sizeOffeatureMap = usedFeature.size();
            switch (sizeOffeatureMap) {
                case 0:
                    VisionLog.error(TAG, "featureMap size is 0.");
                    return openResult;
                case 1:
                case 2:
                    // 开始计算featureMap中的能力
                    VisionLog.info(TAG, "featureMap size is not empty. " + GsonUtil.toJson(usedFeature));
                    // Tracks whether any feature has run yet, so that the first recognised feature
                    // always sets openResult.
                    boolean featureOpened = false;
                    for (String feature : usedFeature) {
                        int currentFeatureOpenCode;
                        long currentFeatureOpenStartTime;
                        if ("info_extract_feature".equals(feature)) {
                            currentFeatureOpenStartTime = System.currentTimeMillis();
                            currentFeatureOpenCode = infoExtractOpenTask();
                            setValue(System.currentTimeMillis() - currentFeatureOpenStartTime, currentFeatureOpenCode,
                                    "infoExtractOpenTime", "infoExtractOpenResult");
                            // e.g. text opening gives 0 and label opening then gives 101: the
                            // result becomes 101; text opening gives 102 and label gives 0: the
                            // result stays 102.
                            if (!featureOpened || openResult == 0) {
                                openResult = currentFeatureOpenCode;
                            }
                            featureOpened = true;
                        }
                        if ("label_detect_feature".equals(feature)) {
                            currentFeatureOpenStartTime = System.currentTimeMillis();
                            currentFeatureOpenCode = gardaLixOpenTask();
                            // With two features, a later code replaces the earlier one only when
                            // the earlier opening returned 0, so the first failure wins in either
                            // order.
                            if (!featureOpened || openResult == 0) {
                                openResult = currentFeatureOpenCode;
                            }
                            featureOpened = true;
                            // The combined openResult is recorded here, not the label code alone;
                            // e.g. text 102 and label 0 records 102 under "gardaLixOpenResult".
                            setValue(System.currentTimeMillis() - currentFeatureOpenStartTime, openResult,
                                    "gardaLixOpenTime", "gardaLixOpenResult");
                        }
                    }
            }

            // The report carries every timing and code gathered since the last clear, including
            // those written by the pool tasks during opening.
            synchronized (infoExtractReportContext) {
            new InfoExtractReport(infoExtractReportContext.getScene(), infoExtractReportContext.getContext().getPackageName(),
                    infoExtractReportContext.getName(), "open",
                    GsonUtil.toJson(infoExtractReportContext.getExtras()), GsonUtil.toJson(infoExtractReportContext.getHeaders()))
                    .report(infoExtractReportContext.getContext(), ReportParams.getReportConfig());
            // Clearing after the report keeps these values out of the next report.
            infoExtractReportContext.clearMaps();
            }
            VisionLog.info(TAG, "openResult code: " + openResult);
            return openResult;
        } finally {
            DFXLogger.logWithExtra(mDfxContext, DFXLogger.Phase.PREPARE, DFXLogger.Stage.E2EEND, String.valueOf(openResult));
            rwl.writeLock().unlock();
        }
    }

    /**
     * This method is used to close info extractor.
     */
    public void close() {
        // Closes each detector that exists and sends a "close" report; a detector field that is
        // null is skipped.
        VisionLog.info(TAG, "InfoExtractor close");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // 记录开始close时的时间
        long closeStartTime = System.currentTimeMillis();
        try {
            rwl.writeLock().lock();
            mDfxContext.setCallInfo("InfoExtractor", "release");
            DFXLogger.log(mDfxContext, DFXLogger.Phase.RELEASE, DFXLogger.Stage.E2ESTART);
            VisionLog.info(TAG, "InfoExtractor start close");
            // 执行真正的close并记录close耗费时间和返回码
            if (textDetector != null) {
                textDetector.close();
            }
            if (preloadCodeDetector != null) {
                preloadCodeDetector.close();
            }
            if (imageLabelDetector != null) {
                imageLabelDetector.close();
            }

            // 打点并上报
            synchronized (infoExtractReportContext) {
            // Close always records result code 0; the detectors' close calls return nothing that
            // could be checked here.
            setValue(System.currentTimeMillis() - closeStartTime, 0, "closeTime", "closeResult");

            new InfoExtractReport(infoExtractReportContext.getScene(), infoExtractReportContext.getContext()
                    .getPackageName(), infoExtractReportContext.getName(), "close",
                    GsonUtil.toJson(infoExtractReportContext.getExtras()), GsonUtil.toJson(infoExtractReportContext.getHeaders()))
                    .report(infoExtractReportContext.getContext(), ReportParams.getReportConfig());
            infoExtractReportContext.clearMaps();
            }
        } finally {
            rwl.writeLock().unlock();
        }
    }

    // Merges the two detector results stored by gardaLix. The four branches cover image labels
    // and code results each being present or absent. It relies on both fields having been set by
    // the two tasks before the latch released.
    private VisionResult<LabelResult> processLabelResult(long processStartTime) {
        // Both payloads missing gives 200 with an empty LabelResult; the image label detector's
        // own code is the one reported.
        if (imageLabelResult.getResult() == null && preloadCodeDetectorResult.getResult() == null) {
            VisionLog.info(TAG, "imageLabelResult and preloadCodeDetectorResult is null.");
            setValueAndToCloud(System.currentTimeMillis() - processStartTime, imageLabelResult.getResultCode(),
                    "gardaLixProcessTime", "gardaLixProcessResult", "labelProcess");
            return new VisionResult<LabelResult>(200, new LabelResult());
        } else if (imageLabelResult.getResult() == null && preloadCodeDetectorResult.getResult() != null) {
            VisionLog.info(TAG, "imageLabelResult is null.");
            List<PreLoadCodeInfo> preLoadCodeInfoList = preloadCodeDetectorResult.getResult().getCodeInfos();
            LabelResult labelResultTemp = new LabelResult();
            labelResultTemp.setLabelContents(new ArrayList<GardaLixInfo>());
            // The code is 0 only when both detectors returned 0, and otherwise 101.
            VisionResult<LabelResult> result = new VisionResult<LabelResult>(getLabelResultCode(), labelResultTemp);
            List<GardaLixInfo> gardaLixInfos = result.getResult().getLabelContents();
            // e.g. one decoded type 0 code and one decoded type 5 code give [1336, 1310, 1337,
            // 1310]; this branch does not remove duplicates.
            if (preLoadeCodeResultIsContainsCode(preLoadCodeInfoList, 0)) {
                setQrCodeToLabelResult(gardaLixInfos);
            }
            if (preLoadeCodeResultIsContainsCode(preLoadCodeInfoList, 5)) {
                setReserveCodeToLabelResult(gardaLixInfos);
            }
            setValueAndToCloud(System.currentTimeMillis() - processStartTime, imageLabelResult.getResultCode(),
                    "gardaLixProcessTime", "gardaLixProcessResult", "labelProcess");
            return result;
        } else if (imageLabelResult.getResult() != null && preloadCodeDetectorResult.getResult() == null) {
            VisionLog.info(TAG, "preloadCodeDetectorResult is null.");
            List<GardaLixInfo> gardaLixInfos = imageLabelResult.getResult().getLabelContents();
            // 没有可用的标签时直接返回空
            if (labelResultProcess(gardaLixInfos) == 0) {
                // 上报
                long gardaLixProcessEndTime = System.currentTimeMillis();
                synchronized (infoExtractReportContext) {
                infoExtractReportContext.getHeaders().put("gardaLixProcessTime", String.valueOf(gardaLixProcessEndTime - processStartTime));
                infoExtractReportContext.getExtras().put("gardaLixProcessResult", String.valueOf(imageLabelResult.getResultCode()));
                new InfoExtractReport(infoExtractReportContext.getScene(), infoExtractReportContext.getContext()
                        .getPackageName(), infoExtractReportContext.getName(), "labelProcess",
                        GsonUtil.toJson(infoExtractReportContext.getExtras()), GsonUtil.toJson(infoExtractReportContext.getHeaders()))
                        .report(infoExtractReportContext.getContext(), ReportParams.getReportConfig());
                }
                return new VisionResult<LabelResult>(200, new LabelResult());
            }
            duplicateResult(gardaLixInfos);
            long gardaLixProcessEndTime = System.currentTimeMillis();
            // The raw label result is modified in place and returned, with its code recomputed
            // from both detectors.
            imageLabelResult.setResultCode(getLabelResultCode());
            setValueAndToCloud(gardaLixProcessEndTime - processStartTime, imageLabelResult.getResultCode(),
                    "gardaLixProcessTime", "gardaLixProcessResult", "labelProcess");
            return imageLabelResult;
        } else {
            // With both present, recognised labels are reconciled with the decoded codes, so code
            // labels appear only when a matching code was decoded.
            VisionLog.info(TAG, "start gardaLix and preloadCodeDetect merge.");
            List<PreLoadCodeInfo> preLoadCodeInfoList = preloadCodeDetectorResult.getResult().getCodeInfos();
            List<GardaLixInfo> gardaLixInfos = imageLabelResult.getResult().getLabelContents();
            // When no label is recognised, a fresh list is used, so the unrecognised labels are
            // dropped from the result.
            if (labelResultProcess(gardaLixInfos) == 0) {
                VisionLog.info(TAG, "gardaLix result is empty.");
                gardaLixInfos = new ArrayList<>();
            }
            modifyLabelResult(preLoadCodeInfoList, gardaLixInfos);
            // Deduplication runs after the merge, so a 1310 added for both code types is kept only
            // once.
            duplicateResult(gardaLixInfos);
            LabelResult labelResult = new LabelResult();
            labelResult.setLabelContents(gardaLixInfos);
            // This branch sends no report itself; gardaLix reports after it returns.
            imageLabelResult.setResult(labelResult);
            imageLabelResult.setResultCode(getLabelResultCode());
            return imageLabelResult;
        }
    }

    // Counts the labels this class recognises: identifications in ErrorCodes.errorCodes, plus
    // 1310, 1336 and 1337; other entries are skipped but stay in the list.
    private int labelResultProcess(List<GardaLixInfo> gardaLixInfos) {
        if (gardaLixInfos == null) {
            return 0;
        }
        int errorCodesCount = 0;
        for (GardaLixInfo gardaLixInfo : gardaLixInfos) {
            if (!ErrorCodes.errorCodes.contains(gardaLixInfo.getIdentification())
                    && gardaLixInfo.getIdentification() != 1310
                    && gardaLixInfo.getIdentification() != 1336
                    && gardaLixInfo.getIdentification() != 1337) {
                continue;
            }
            // 10006 and the three code labels are counted as they are; other recognised
            // identifications are rewritten in place through ErrorCodes.errorMap.
            if (gardaLixInfo.getIdentification() == 10006
                            || gardaLixInfo.getIdentification() == 1310
                            || gardaLixInfo.getIdentification() == 1336
                            || gardaLixInfo.getIdentification() == 1337) {
                errorCodesCount = errorCodesCount + 1;
            } else {
                gardaLixInfo.setIdentification(ErrorCodes.errorMap.get(gardaLixInfo.getIdentification()));
                errorCodesCount = errorCodesCount + 1;
            }
        }
        // e.g. [1310, an identification outside the set] returns 1; a null or empty list returns
        // 0.
        return errorCodesCount;
    }

    // Applies four rules in order: add 1336 and 1310 for a decoded type 0 code with no 1336 label
    // yet, add 1337 and 1310 likewise for type 5, then drop 1336 labels without a type 0 code and
    // 1337 labels without a type 5 code.
    private void modifyLabelResult(List<PreLoadCodeInfo> preLoadCodeInfoList, List<GardaLixInfo> gardaLixInfos) {
        if (preLoadeCodeResultIsContainsCode(preLoadCodeInfoList, 0)
                && !labelResultIsContainsCode(gardaLixInfos, 1336)) {
            setQrCodeToLabelResult(gardaLixInfos);
        }
        if (preLoadeCodeResultIsContainsCode(preLoadCodeInfoList, 5)
                && !labelResultIsContainsCode(gardaLixInfos, 1337)) {
            setReserveCodeToLabelResult(gardaLixInfos);
        }
        // e.g. labels [1336, 1310] with no decoded type 0 code become [1310]; 1310 entries are
        // never removed here.
        if (!preLoadeCodeResultIsContainsCode(preLoadCodeInfoList, 0)
                && labelResultIsContainsCode(gardaLixInfos, 1336)) {
            Iterator<GardaLixInfo> iterator = gardaLixInfos.iterator();
            while (iterator.hasNext()) {
                GardaLixInfo next = iterator.next();
                if (next.getIdentification() == 1336) {
                    iterator.remove();
                }
            }
        }
        if (!preLoadeCodeResultIsContainsCode(preLoadCodeInfoList, 5)
                && labelResultIsContainsCode(gardaLixInfos, 1337)) {
            Iterator<GardaLixInfo> iterator = gardaLixInfos.iterator();
            while (iterator.hasNext()) {
                GardaLixInfo next = iterator.next();
                if (next.getIdentification() == 1337) {
                    iterator.remove();
                }
            }
        }
    }

    // Returns 200 for input that cannot be processed and 0 otherwise; extract checks only for
    // nonzero.
    private int inputCheck(VisionImage bitmap) {
        if (bitmap == null || bitmap.getBitmap() == null || bitmap.getBitmap().isRecycled()) {
            VisionLog.error(TAG, "inputImage is illegal.");
            return 200;
        }
        int WIDTH = bitmap.getBitmap().getWidth();
        int HEIGHT = bitmap.getBitmap().getHeight();
        // An image is rejected only when both sides are at most 150 pixels: 150x150 is rejected,
        // while 100x400 passes.
        if (WIDTH <= 150 && HEIGHT <= 150) {
            VisionLog.error(TAG, "input is illegal. ");
            return 200;
        }
        return 0;
    }

    // Removes, in place, every label whose identification has already appeared, keeping the first
    // one; e.g. [1336, 1310, 1337, 1310] becomes [1336, 1310, 1337].
    private void duplicateResult(List<GardaLixInfo> gardaLixInfos) {
        if (gardaLixInfos == null) {
            return;
        }
        Iterator<GardaLixInfo> iterator = gardaLixInfos.iterator();
        List<Integer> list = new ArrayList<>();
        while (iterator.hasNext()) {
            int identification = iterator.next().getIdentification();
            if (list.contains(identification)) {
                iterator.remove();
            } else {
                list.add(identification);
            }
        }
    }

    // Appends labels 1336 and 1310 at full confidence; the callers in this class pass a non-null
    // list, so the additions land in the caller's list.
    private void setQrCodeToLabelResult(List<GardaLixInfo> gardaLixInfos) {
        if (gardaLixInfos == null) {
            gardaLixInfos = new ArrayList<>();
        }
        GardaLixInfo preloadCodeQrLabel = new GardaLixInfo();
        preloadCodeQrLabel.setIdentification(1336);
        preloadCodeQrLabel.setConfidence(DEFAULT_CONFIDENCE_VALUE);
        gardaLixInfos.add(preloadCodeQrLabel);

        GardaLixInfo preloadCodeLabel = new GardaLixInfo();
        preloadCodeLabel.setIdentification(1310);
        preloadCodeLabel.setConfidence(DEFAULT_CONFIDENCE_VALUE);
        gardaLixInfos.add(preloadCodeLabel);
    }

    // Appends labels 1337 and 1310 at full confidence to the caller's list, in the same way as the
    // method above.
    private void setReserveCodeToLabelResult(List<GardaLixInfo> gardaLixInfos) {
        if (gardaLixInfos == null) {
            gardaLixInfos = new ArrayList<>();
        }
        GardaLixInfo preloadCodeReserveLabel = new GardaLixInfo();
        preloadCodeReserveLabel.setIdentification(1337);
        preloadCodeReserveLabel.setConfidence(DEFAULT_CONFIDENCE_VALUE);
        gardaLixInfos.add(preloadCodeReserveLabel);

        GardaLixInfo preloadCodeLabel = new GardaLixInfo();
        preloadCodeLabel.setIdentification(1310);
        preloadCodeLabel.setConfidence(DEFAULT_CONFIDENCE_VALUE);
        gardaLixInfos.add(preloadCodeLabel);
    }

    // Opens both label-side detectors in parallel but returns only the image label detector's
    // code; the preload code detector's code is logged and recorded, and does not affect the
    // result.
    private int gardaLixOpenTask() {
        final CountDownLatch preloadCodeDetectorCountDownLatch = new CountDownLatch(2);
        int[] imageLabelDetectorOpenCode = {101};
        int[] preloadCodeDetectorOpenCode = {101};
        submit("tag_preload_code_detector_open", () -> {
            long preloadCodeDetectorOpenTime = System.currentTimeMillis();
            if (preloadCodeDetector == null) {
                VisionLog.info(TAG, "gardaLixOpenTask preloadCodeDetector is null ");
                preloadCodeDetectorOpenCode[0] = 101;
                preloadCodeDetectorCountDownLatch.countDown();
                return;
            }
            preloadCodeDetectorOpenCode[0] = preloadCodeDetector.open();
            setValue(System.currentTimeMillis() - preloadCodeDetectorOpenTime,
                    preloadCodeDetectorOpenCode[0], "labelPreloadCodeOpenTime", "labelPreloadCodeOpenResult");
            preloadCodeDetectorCountDownLatch.countDown();
        });
        submit("tag_image_label_detector_open", () -> {
            long imageLabelDetectorOpenTime = System.currentTimeMillis();
            if (imageLabelDetector == null) {
                VisionLog.info(TAG, "gardaLixOpenTask imageLabelDetector is null ");
                imageLabelDetectorOpenCode[0] = 101;
                preloadCodeDetectorCountDownLatch.countDown();
                return;
            }
            imageLabelDetectorOpenCode[0] = imageLabelDetector.open();
            setValue(System.currentTimeMillis() - imageLabelDetectorOpenTime,
                    imageLabelDetectorOpenCode[0], "imageGardaLixOpenTime", "imageGardaLixOpenResult");
            preloadCodeDetectorCountDownLatch.countDown();
        });

        try {
            // A timeout returns 101 here, while infoExtractOpenTask returns 102 for its own
            // timeout.
            if (!preloadCodeDetectorCountDownLatch.await(MAX_AWAIT_OPEN_IN_MILLI_SECOND, TimeUnit.MILLISECONDS)) {
                VisionLog.error(TAG, "gardaLixOpenTask wait timed out.");
                return 101;
            }
        } catch (InterruptedException e) {
            // After an interrupt the codes read below may still be the initial 101 values.
            VisionLog.error(TAG, "gardaLixOpenTask interruptedException: " + e);
        }
        VisionLog.info(TAG, "gardaLixOpenTask end. LabelOpenCode = " + imageLabelDetectorOpenCode[0]
                + " preloadCodeOpenCode = " + preloadCodeDetectorOpenCode[0]);
        return imageLabelDetectorOpenCode[0];
    }

    // Opens the text detector on the pool and returns its code, 101 if the detector is missing, or
    // 102 if the wait times out.
    private int infoExtractOpenTask() {
        final CountDownLatch textDetectorOpenCountDownLatch = new CountDownLatch(1);
        int[] textDetectorOpenCode = {101};
        submit("tag_text_detector_open", () -> {
            long gardaLixOpenTime = System.currentTimeMillis();
            if (textDetector == null) {
                VisionLog.info(TAG, "infoExtractOpenTask textDetector is null ");
                textDetectorOpenCode[0] = 101;
                textDetectorOpenCountDownLatch.countDown();
                return;
            }
            textDetectorOpenCode[0] = textDetector.open();
            setValue(System.currentTimeMillis() - gardaLixOpenTime, textDetectorOpenCode[0],
                    "textDetectOpenTime", "textDetectOpenResult");
            textDetectorOpenCountDownLatch.countDown();
        });

        try {
            if (!textDetectorOpenCountDownLatch.await(MAX_AWAIT_OPEN_IN_MILLI_SECOND_FOR_EXTRACT, TimeUnit.MILLISECONDS)) {
                VisionLog.error(TAG, "infoExtractOpenTask wait timed out.");
                return 102;
            }
        } catch (InterruptedException e) {
            VisionLog.error(TAG, "infoExtractOpenTask interruptedException: " + e);
        }
        VisionLog.info(TAG, "infoExtractOpenTask end. textDetectorOpenCode = " + textDetectorOpenCode[0]);
        return textDetectorOpenCode[0];
    }

    // Reads both volatile result fields, so it is only meaningful after both gardaLix tasks
    // have stored their results.
    private int getLabelResultCode() {
        // e.g. image label code 0 and code detector code 101 give 101; only 0 together with 0
        // gives 0.
        if (imageLabelResult.getResultCode() == 0
                && preloadCodeDetectorResult.getResultCode() == 0) {
            return 0;
        } else {
            return 101;
        }
    }

    // An entry counts only when its type matches and its decoded text is non-empty, so a detected
    // but undecoded code adds no label.
    private boolean preLoadeCodeResultIsContainsCode(List<PreLoadCodeInfo> preloadCodeInfos, int contains) {
        if (preloadCodeInfos == null) {
            return false;
        }
        return preloadCodeInfos.stream().anyMatch(
                item -> item != null && item.getCodeType() == contains && !item.getDecodeText().isEmpty());
    }

    // Returns true if any non-null label has the given identification; a null list gives false.
    private boolean labelResultIsContainsCode(List<GardaLixInfo> gardaLixInfos, int contains) {
        if (gardaLixInfos == null) {
            return false;
        }
        return gardaLixInfos.stream().anyMatch(item -> item != null && item.getIdentification() == contains);
    }

    // A missing result or payload becomes 101 with an empty ExtractResult; otherwise the
    // detector's code is kept and its payload converted.
    private VisionResult<ExtractResult> processExtractResult(VisionResult<LayoutEnhance> layoutEnhanceDetectResult) {
        VisionResult<ExtractResult> infoExtractorResult;
        if (layoutEnhanceDetectResult == null || layoutEnhanceDetectResult.getResult() == null) {
            VisionLog.error(TAG, "layoutEnhanceDetectResult is null.");
            infoExtractorResult = new VisionResult<>(101, new ExtractResult());
            return infoExtractorResult;
        } else {
            VisionLog.info(TAG, "layoutEnhanceDetectResult is not null.");
        }
        ExtractResult extractResult = processLayoutEnhanceDetectResult(layoutEnhanceDetectResult.getResult());
        infoExtractorResult = new VisionResult<>(layoutEnhanceDetectResult.getResultCode(), extractResult);
        return infoExtractorResult;
    }

    // Copies the recognised text, then adds one GENERAL_IMAGE block, carrying the same bounds, for
    // each image region of the layout result.
    private ExtractResult processLayoutEnhanceDetectResult(LayoutEnhance layoutEnhance) {
        ExtractResult ocrResult = new ExtractResult();
        ocrResult.setText(layoutEnhance.getText());

        List<ImageInfo> imageInfoListFocusOcr = layoutEnhance.getImageInfoList();
        // With no image regions, the result holds only the text and no blocks.
        if (imageInfoListFocusOcr == null || imageInfoListFocusOcr.isEmpty()) {
            VisionLog.warn(TAG, "imageInfoListFocusOcr is null");
            return ocrResult;
        }
        VisionLog.info(TAG, "imageInfoListFocusOcr size " + imageInfoListFocusOcr.size());
        for (ImageInfo imageInfo : imageInfoListFocusOcr) {
            ScanBlock tempScanBlock = new ScanBlock();
            tempScanBlock.setType(CodeType.GENERAL_IMAGE);
            tempScanBlock.setBounds(imageInfo.getBounds());
            ocrResult.getBlocks().add(tempScanBlock);
        }
        return ocrResult;
    }

    // Only stores the values; they go out with the next report sent by open, close or
    // setValueAndToCloud.
    private void setValue(long interval, int resultCode, String emui10TimeKey, String emui10ResultKey) {
        synchronized (infoExtractReportContext) {
            infoExtractReportContext.getHeaders().put(emui10TimeKey, String.valueOf(interval));
            infoExtractReportContext.getExtras().put(emui10ResultKey, String.valueOf(resultCode));
        }
    }

    // Reporting runs on the pool, so report maps are filled and cleared on another thread while
    // later calls may also write to them; both sides synchronise on the report context.
    private void setValueAndToCloud(long interval, int resultCode, String timeKey, String resultKey, String cloudTask) {
        // The report is sent asynchronously, so the public method may return before it runs; it
        // also carries any values stored by setValue since the last clear.
        submit(cloudTask + "Report", () -> {
            synchronized (infoExtractReportContext) {
            infoExtractReportContext.getHeaders().put(timeKey, String.valueOf(interval));
            infoExtractReportContext.getExtras().put(resultKey, String.valueOf(resultCode));
            new InfoExtractReport(infoExtractReportContext.getScene(), infoExtractReportContext.getContext()
                    .getPackageName(), infoExtractReportContext.getName(), cloudTask,
                    GsonUtil.toJson(infoExtractReportContext.getExtras()), GsonUtil.toJson(infoExtractReportContext.getHeaders()))
                    .report(infoExtractReportContext.getContext(), ReportParams.getReportConfig());
            infoExtractReportContext.clearMaps();
            }
        });
    }

    // Compares thread ids with the main looper's thread, which is how the public methods detect a
    // call on the main thread.
    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    // The future is only logged, so an exception thrown inside a task stays inside it; a task that
    // throws before its countdown leaves its caller to wait until the timeout.
    private void submit(String reportTaskName, Runnable callable) {
        if (mExecutorCacheService == null || mExecutorCacheService.isShutdown()) {
            mExecutorCacheService = Executors.newCachedThreadPool();
        }
        Future<?> future = mExecutorCacheService.submit(callable);
        VisionLog.info(TAG, "methodTag=" + reportTaskName + " ," + "future=" + future);
    }
}
