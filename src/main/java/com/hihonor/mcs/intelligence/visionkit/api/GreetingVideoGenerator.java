/*
 * Runs a greeting-video workflow by combining an on-device face detector with a cloud service. A
 * caller gets an instance off the main thread through getClient, then calls open. open starts the
 * reporting executor, authorizes with the cloud and opens the detector. The caller then uses
 * uploadPics, getGreetingData, getTemplate, genVideo and queryVideo, and finishes with close.
 * uploadPics decodes a local picture, requires exactly one near-frontal face, crops around it and
 * sends the crop with the face box to the cloud; getTemplate and queryVideo download a picture and
 * a video to local paths. The five request methods run through report, which times each call and
 * queues an analytics event carrying this instance's trace id.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.face.Face;
import com.hihonor.mcs.intelligence.visionkit.data.greetingvideo.util.GreetingCloudService;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import analytics.ReportEvent;

import app.vision.log.VisionLog;

import app.util.GsonUtil;
import app.util.ImageUtil;

import greeting.GreetingCard;
import greeting.GreetingDraft;
import greeting.GreetingOptions;
import greeting.GreetingPaths;
import greeting.ImageBuffer;
import greeting.QueueInfo;
import greeting.TextContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Every public instance method except close throws IllegalThreadStateException when called on the
 * main thread, so all cloud and detector work blocks the caller's worker thread.
 */
public class GreetingVideoGenerator {

    private static final String MAIN_THREAD_ERROR_MESSAGE = "don't call vision api in main thread";

    private static final String TAG = "GreetingVideoGenerator";

    /**
     * Extensions accepted by uploadPicsInner, compared case-insensitively, so "JPG" and "Heic"
     * pass too.
     */
    private static final List<String> FILE_TYPE = Collections.unmodifiableList(
        Arrays.asList("jpg", "jpeg", "bmp", "png", "webp", "heic"));

    private static final int KEEP_ALIVE_TIME = 60;

    /**
     * Guards creation of sExecutorService in open and its shutdown in close.
     */
    private final Object LOCK = new Object();

    private final Context mcontext;

    private final FaceDetector faceDetector;

    /**
     * Volatile because report reads it without taking LOCK; it is null before open and after
     * close, and then report sends no event.
     */
    private volatile ThreadPoolExecutor sExecutorService;

    /**
     * Shared by every cloud request and every report event of this instance, so they can be
     * correlated.
     */
    private String traceId;

    private String cityCode;

    private String packageName;

    private String appVersion;

    private String businessName;

    /**
     * The map must be non-null because get is called on it directly. packageName is set before
     * getAppVersion runs because that method reads it.
     */
    private GreetingVideoGenerator(Context context, String businessName, Map<Object, Object> map) {
        this.mcontext = context;
        this.packageName = mcontext.getPackageName();
        this.appVersion = getAppVersion();
        this.businessName = businessName;
        this.faceDetector = FaceDetector.getClient(context, 60, businessName, getFaceDetectFeatures(), new HashMap<>());

        // A missing, non-String or empty trace id is replaced by a random UUID, so traceId is
        // never empty.
        Object traceIdObj = map.get("greeting_video_trace_id");
        if (traceIdObj instanceof String && !TextUtils.isEmpty((String) traceIdObj)) {
            this.traceId = (String) traceIdObj;
        } else {
            this.traceId = UUID.randomUUID().toString();
        }

        // A missing or non-String city code becomes "", so report never passes null for it.
        Object cityCodeObj = map.get("greeting_city_code");
        if (cityCodeObj instanceof String) {
            this.cityCode = (String) cityCodeObj;
        } else {
            this.cityCode = "";
        }
    }

    /**
     * Maps auth codes 400000 to 400004 one-to-one onto 3001 to 3005; any other non-zero code
     * becomes 2101, the same code prepareNetworkAuth returns for a null response.
     */
    private int authCodeConvertToVisionCode(int authCode) {
        switch (authCode) {
            case 400000:
                return 3001;
            case 400001:
                return 3002;
            case 400002:
                return 3003;
            case 400003:
                return 3004;
            case 400004:
                return 3005;
            default:
                return 2101;
        }
    }

    /**
     * Returns the factor that brings the short side down to 900 when it is at least 900, so crops
     * are only shrunk, never enlarged. For example, 1800x2700 gives 900/1800 = 0.5, and 1200x900
     * gives exactly 1.0. A null or recycled bitmap, or a short side under 900, gives 1.0.
     */
    private float calScale(Bitmap image) {
        if (image != null && !image.isRecycled()) {
            int oriWidth = image.getWidth();
            int oriHeight = image.getHeight();
            int minWidthHeight = 900;
            if (Math.min(oriWidth, oriHeight) < minWidthHeight) {
                return 1.0F;
            } else if (oriHeight > 0 && oriWidth > 0) {
                float shortSide = oriHeight > oriWidth ? (float) oriWidth : (float) oriHeight;
                return (float) minWidthHeight / shortSide;
            } else {
                return 1.0F;
            }
        } else {
            return 1.0F;
        }
    }

    /**
     * Grows the rect by scale around its centre, adding half the extra width and height on each
     * side, then clamps it to the bitmap. For example, a face spanning x 100 to 200 with scale 3
     * gives scaleFactor 2 and dx = 100, so x becomes 0 to 300. Clamping near an edge makes the
     * result lopsided, so the face is then off-centre.
     */
    private Rect expandRect(Rect faceRect, Bitmap image, float scale) {
        int left = faceRect.left;
        int top = faceRect.top;
        int right = faceRect.right;
        int bottom = faceRect.bottom;
        float scaleFactor = scale - 1.0F;
        int dx = (int) ((float) (right - left) * scaleFactor / 2.0F);
        int dy = (int) ((float) (bottom - top) * scaleFactor / 2.0F);
        left = Math.max(0, left - dx);
        top = Math.max(0, top - dy);
        right = Math.min(image.getWidth(), right + dx);
        bottom = Math.min(image.getHeight(), bottom + dy);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Crops a box three times the face size, records the face as x, y, width and height relative
     * to that crop, then shrinks the crop to a short side of 900 and scales the face box by the
     * same factor. Returns null when createBitmap rejects the bounds with IllegalArgumentException
     * or the resize yields null.
     */
    private ImageBuffer extendByFaceRect(Bitmap oriBitmap, Rect rect) {
        int[] transRect = new int[4];
        float scale = 3.0F;
        Rect finalRect = this.expandRect(rect, oriBitmap, scale);
        VisionLog.info("GreetingVideoGenerator", "extend rect is " + GsonUtil.toJson(finalRect) + "; oriWidth " + oriBitmap.getWidth() + ", oriHeight " + oriBitmap.getHeight());
        Bitmap preBitmap = null;

        try {
            preBitmap = Bitmap.createBitmap(oriBitmap, finalRect.left, finalRect.top, finalRect.right - finalRect.left, finalRect.bottom - finalRect.top);
            // face rect relative to the cropped bitmap: x, y, width, height
            transRect[0] = rect.left - finalRect.left;
            transRect[1] = rect.top - finalRect.top;
            transRect[2] = rect.right - rect.left;
            transRect[3] = rect.bottom - rect.top;
            // For example, an 1800x1200 crop gives 0.75, so the crop becomes 1350x900 and each
            // face-box value is multiplied by 0.75 and truncated.
            double resizeScale = (double) this.calScale(preBitmap);
            if (resizeScale != 1.0D) {
                preBitmap = BitmapUtils.resize(preBitmap, (int) ((double) preBitmap.getWidth() * resizeScale), (int) ((double) preBitmap.getHeight() * resizeScale));
                transRect = this.transSizeBy(transRect, resizeScale);
            }

            // Checked after the resize because preBitmap is replaced by the value
            // BitmapUtils.resize returns.
            if (preBitmap == null) {
                VisionLog.error("GreetingVideoGenerator", "preBitmap is null.");
                return null;
            } else {
                VisionLog.info("GreetingVideoGenerator", "Resize:preBitmap width " + preBitmap.getWidth() + ", height " + preBitmap.getHeight() + "; transRect is " + GsonUtil.toJson(transRect) + ", scale is " + resizeScale);
                return new ImageBuffer(preBitmap, transRect);
            }
        } catch (IllegalArgumentException e) {
            VisionLog.error("GreetingVideoGenerator", "createBitmap by face expand outline err.");
            return null;
        }
    }

    /**
     * An incomplete card is rejected with 12001 before any network call; otherwise the request
     * goes out under this instance's traceId.
     */
    private VisionResult<QueueInfo> genVideoInner(GreetingCard greetingCard, Map<Object, Object> extra) {
        if (!greetingCard.isComplete()) {
            VisionLog.error("GreetingVideoGenerator", "genVideo param is illegal.");
            return new VisionResult(12001, null);
        }

        GreetingCloudService cloudService = GreetingCloudService.getInstance();
        return cloudService.genVideo(this.mcontext, greetingCard, this.traceId);
    }

    /**
     * Static and usable before getClient; returns SUPPORT only when both detector features report
     * SUPPORT, and a missing entry counts as UN_SUPPORT.
     */
    public static FeatureAbility getAbility(Context context) {
        Map<String, FeatureAbility> faceAbility = FaceDetector.getAbility(context);
        if (FeatureAbility.SUPPORT.equals(faceAbility.get("face_detect_feature"))
            && FeatureAbility.SUPPORT.equals(faceAbility.get("face_poster_detect_feature"))) {
            return FeatureAbility.SUPPORT;
        } else {
            return FeatureAbility.UN_SUPPORT;
        }
    }
    /**
     * Returns "" when there is no package manager or package name; a NameNotFoundException leaves
     * packageInfo null, so verName stays "".
     */
    private String getAppVersion() {
        PackageManager packageManager = this.mcontext.getPackageManager();
        String verName = "";
        if (packageManager != null && !TextUtils.isEmpty(this.packageName)) {
            PackageInfo packageInfo = null;

            try {
                packageInfo = packageManager.getPackageInfo(this.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                ;
            }

            if (packageInfo != null) {
                verName = packageInfo.versionName;
            }

            VisionLog.debug("GreetingVideoGenerator", "the version of " + this.packageName + " is: " + verName);
            return verName;
        } else {
            return "";
        }
    }

    /**
     * Builds the instance but opens nothing; open must be called before the request methods.
     */
    public static GreetingVideoGenerator getClient(Context context, String businessName, Map<Object, Object> map) {
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        } else {
            return new GreetingVideoGenerator(context, businessName, map);
        }
    }

    /**
     * The same two feature keys that getAbility checks; the constructor and every detect call
     * request both.
     */
    private List<String> getFaceDetectFeatures() {
        List<String> faceDetectFeatures = new ArrayList();
        faceDetectFeatures.add("face_detect_feature");
        faceDetectFeatures.add("face_poster_detect_feature");
        return faceDetectFeatures;
    }

    /**
     * Decodes the file, copies it into a mutable ARGB_8888 bitmap, then applies the EXIF rotation
     * and the getResizeScale downscale in one matrix pass. Returns null when decoding fails or an
     * IOException occurs. The stream is closed in finally, so it is also closed on the early null
     * return.
     */
    private Bitmap getFormatBitmapBy(String filePath) {
        Bitmap oriBitmap;
        try {
            FileInputStream inputStream = new FileInputStream(filePath);

            try {
                oriBitmap = BitmapFactory.decodeStream(inputStream);
                if (oriBitmap == null) {
                    return null;
                }

                oriBitmap = oriBitmap.copy(Bitmap.Config.ARGB_8888, true);
                int degree = ImageUtil.getExifRotation(filePath);
                float scale = this.getResizeScale(oriBitmap);
                VisionLog.info("GreetingVideoGenerator", "oriBitmap height is " + oriBitmap.getHeight() + " , width is" + oriBitmap.getWidth() + " , degree is" + degree + " , scale is" + scale);
                // The transform is skipped when there is nothing to rotate and no shrinking to do;
                // scale is never above 1 here.
                if (degree != 0 || scale < 1.0F) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    matrix.postRotate((float) degree);
                    Bitmap resizeBitmap = Bitmap.createBitmap(oriBitmap, 0, 0, oriBitmap.getWidth(), oriBitmap.getHeight(), matrix, true);
                    // createBitmap may return the same instance, so the old bitmap is recycled
                    // only when a new one was made; recycling the returned bitmap would leave it
                    // unusable.
                    if (oriBitmap != resizeBitmap) {
                        oriBitmap.recycle();
                    }

                    oriBitmap = resizeBitmap;
                }

                return oriBitmap;
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            VisionLog.error("GreetingVideoGenerator", "get bitmap error :" + e.getMessage());
            oriBitmap = null;
            return oriBitmap;
        }
    }

    private VisionResult<GreetingOptions> getGreetingDataInner() {
        GreetingCloudService cloudService = GreetingCloudService.getInstance();
        return cloudService.getGreetingStyle(this.mcontext, this.traceId);
    }

    /**
     * Returns the factor that keeps the long side at or below 4096 and the short side at or below
     * 3072, taking the smaller factor when both limits are exceeded. For 6000x4000 the factors are
     * 4096/6000 ≈ 0.683 and 3072/4000 = 0.768, so 0.683 is returned. For 5000x2000 only the long
     * side matters, giving 0.8192. For 3500x3500 the short-side factor 3072/3500 ≈ 0.878 wins over
     * 1.0.
     */
    private float getResizeScale(Bitmap bitmap) {
        int oriWidth = bitmap.getWidth();
        int oriHeight = bitmap.getHeight();
        int maxSide = Math.max(oriWidth, oriHeight);
        int minSide = Math.min(oriWidth, oriHeight);
        float wScale = 1.0F;
        float hScale = 1.0F;
        int limitMaxLen = 4096;
        int limitMinLen = 3072;
        if (maxSide > limitMaxLen || minSide > limitMinLen) {
            if (maxSide > limitMaxLen) {
                wScale = (float) limitMaxLen / (float) maxSide;
            }

            if (minSide > limitMinLen) {
                hScale = (float) limitMinLen / (float) minSide;
                return Math.min(wScale, hScale);
            }

            return wScale;
        }

        return 1.0F;
    }

    /**
     * Fetches the sample draft, then downloads its picture and its video, in that order, into
     * GreetingPaths.samplePath with millisecond timestamp names. The first failed download returns
     * its code with a null result. Only when both downloads succeed are the local paths set on the
     * draft, and the cloud result object is then returned.
     */
    private VisionResult<GreetingDraft> getTemplateInner() {
        GreetingCloudService cloudService = GreetingCloudService.getInstance();
        VisionResult<GreetingDraft> result = cloudService.getSampleVideo(this.mcontext, this.traceId);
        if (result.getResultCode() == 0 && result.getResult() != null) {
            GreetingDraft template = result.getResult();
            cloudService = GreetingCloudService.getInstance();
            Context context = this.mcontext;
            String resourceUrl = template.getPicUrl();
            String savePath = GreetingPaths.samplePath;
            VisionResult<String> bgResult = cloudService.downloadResource(context, resourceUrl, savePath, "pic_" + System.currentTimeMillis() + ".jpg");
            if (bgResult.getResultCode() != 0) {
                return new VisionResult(bgResult.getResultCode(), null);
            } else {
                GreetingCloudService videoService = GreetingCloudService.getInstance();
                context = this.mcontext;
                resourceUrl = template.getVideoUrl();
                savePath = GreetingPaths.samplePath;
                VisionResult<String> videoResult = videoService.downloadResource(context, resourceUrl, savePath, "video_" + System.currentTimeMillis() + ".mp4");
                if (videoResult.getResultCode() != 0) {
                    return new VisionResult(videoResult.getResultCode(), null);
                } else {
                    template.setPicPath(bgResult.getResult());
                    template.setVideoPath(videoResult.getResult());
                    return result;
                }
            }
        } else {
            // A non-zero code or a null draft is passed back unchanged, without any download.
            return result;
        }
    }

    /**
     * Compares thread ids against the thread of the main looper.
     */
    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    /**
     * Returns 0 on success, 2101 for a null response, and a code from authCodeConvertToVisionCode
     * otherwise.
     */
    private int prepareNetworkAuth() {
        GreetingCloudService instance = GreetingCloudService.getInstance();

        IntelligentAccessAuthResp authResp = instance.authorize(mcontext);
        if (authResp == null) {
            VisionLog.error(TAG, "auth fail, authResp is null");
            return 2101;
        } else if (authResp.getCode() == 0) {
            return 0;
        } else {
            VisionLog.error(TAG, "auth fail,code:" + authResp.getCode());
            return authCodeConvertToVisionCode(authResp.getCode());
        }
    }

    /**
     * An empty taskId gives 12001. Downloads happen only on success with both picture and video
     * URLs present; any other result, including one without URLs, is returned as is.
     */
    private VisionResult<QueueInfo> queryVideoInner(String taskId, Map<Object, Object> extra) {
        if (TextUtils.isEmpty(taskId)) {
            VisionLog.error("GreetingVideoGenerator", "queryVideo param is illegal.");
            return new VisionResult(12001, null);
        } else {
            GreetingCloudService cloudService = GreetingCloudService.getInstance();
            VisionResult<QueueInfo> result = cloudService.queryVideoById(this.mcontext, taskId, this.traceId);
            if (result != null && result.getResultCode() == 0 && result.getResult() != null && !TextUtils.isEmpty(result.getResult().getVideoUrl()) && !TextUtils.isEmpty(result.getResult().getPicUrl())) {
                // Each task gets its own folder, for example customizedPath plus the separator
                // plus the taskId, so files from different tasks stay apart.
                String customizedPath = GreetingPaths.customizedPath + File.separator + taskId;
                QueueInfo queryResult = result.getResult();
                cloudService = GreetingCloudService.getInstance();
                Context context = this.mcontext;
                String resourceUrl = queryResult.getPicUrl();
                VisionResult<String> bgResult = cloudService.downloadResource(context, resourceUrl, customizedPath, "pic_" + System.currentTimeMillis() + ".jpg");
                if (bgResult.getResultCode() != 0) {
                    return new VisionResult(bgResult.getResultCode(), null);
                } else {
                    GreetingCloudService videoService = GreetingCloudService.getInstance();
                    context = this.mcontext;
                    resourceUrl = queryResult.getVideoUrl();
                    VisionResult<String> videoResult = videoService.downloadResource(context, resourceUrl, customizedPath, "video_" + System.currentTimeMillis() + ".mp4");
                    if (videoResult.getResultCode() != 0) {
                        return new VisionResult(videoResult.getResultCode(), null);
                    } else {
                        queryResult.setPicPath(bgResult.getResult());
                        queryResult.setVideoPath(videoResult.getResult());
                        return result;
                    }
                }
            } else {
                return result;
            }
        }
    }

    // Runs the call, then submits a timing and outcome event on the executor.
    private VisionResult report(Callable<VisionResult> apiCallable, String apiName) {
        // The timer starts before the call, so costTime covers the whole inner work, downloads
        // included.
        long startTime = System.currentTimeMillis();
        VisionResult result = (VisionResult) apiCallable.call();
        // Read once into a local so that a concurrent close clearing the field cannot turn the
        // null check and the submit into a null dereference.
        ThreadPoolExecutor executor = sExecutorService;
        if (executor == null) {
            VisionLog.error("GreetingVideoGenerator", "sExecutorService is null.");
            return result;
        } else {
            long costTime = System.currentTimeMillis() - startTime;
            String resultCode;
            // A successful queryVideo reports the task status as its outcome; every other case
            // reports "success" or the numeric result code.
            if ("queryVideo".equals(apiName) && result.getResultCode() == 0) {
                Object queryResult = result.getResult();
                if (queryResult instanceof QueueInfo) {
                    resultCode = String.valueOf(((QueueInfo) queryResult).getTaskStatus());
                } else {
                    VisionLog.error("GreetingVideoGenerator", "queryResult is not instanceof GenVideoResult.");
                    resultCode = "";
                }
            } else {
                resultCode = result.getResultCode() == 0 ? "success" : String.valueOf(result.getResultCode());
            }

            // The event is built on the caller's thread. Sending runs on the one-thread executor,
            // and when its 8-slot queue is full DiscardPolicy drops the event without error.
            ReportEvent event = new ReportEvent(this.packageName, this.appVersion, this.traceId, this.businessName, this.cityCode, "GenGreetingVideo", apiName, resultCode, costTime);
            executor.submit(() -> {
                event.send(GreetingVideoGenerator.this.mcontext, 991692171);
            });
            return result;
        }
    }

    /**
     * Scales all four values and truncates each toward zero; for example, {150, 200, 300, 400} at
     * 0.75 becomes {112, 150, 225, 300}.
     */
    private int[] transSizeBy(int[] transRect, double scale) {
        return new int[]{(int) ((double) transRect[0] * scale), (int) ((double) transRect[1] * scale), (int) ((double) transRect[2] * scale), (int) ((double) transRect[3] * scale)};
    }

    /**
     * The checks run in a fixed order, each with its own code: empty path 12001, unsupported
     * extension 2120, undecodable file 12001, short side under 256 12010, no face 12002, several
     * faces 12003, face turned too far 12004, crop failure 12005. The path is parsed as a Uri to
     * read the extension.
     */
    private VisionResult<TextContent> uploadPicsInner(String picPath, Map<Object, Object> extra) {
        if (TextUtils.isEmpty(picPath)) {
            VisionLog.error("GreetingVideoGenerator", "picPath is not valid");
            return new VisionResult(12001, null);
        }

        String ext = ImageUtil.getImageExtension(this.mcontext, Uri.parse(picPath));
        boolean result = FILE_TYPE.stream().anyMatch((type) -> {
            return type.equalsIgnoreCase(ext);
        });
        if (!result) {
            VisionLog.error("GreetingVideoGenerator", "pic type is not valid" + ext);
            return new VisionResult(2120, null);
        }

        Bitmap oriBitmap = this.getFormatBitmapBy(picPath);
        if (!BitmapUtils.isValid(oriBitmap)) {
            VisionLog.error("GreetingVideoGenerator", "bitmap is not valid");
            return new VisionResult(12001, null);
        }

        // Measured after getFormatBitmapBy has shrunk and rotated the picture, so the 256 limit
        // applies to the scaled image.
        int minSide = Math.min(oriBitmap.getHeight(), oriBitmap.getWidth());
        if (minSide < 256) {
            VisionLog.error("GreetingVideoGenerator", "bitmap is too small");
            return new VisionResult(12010, null);
        }

        VisionImage visionImage = VisionImage.fromBitmap(oriBitmap);
        VisionResult<List<Face>> faceResult = (VisionResult) this.faceDetector.detect(visionImage, null, this.getFaceDetectFeatures(), new HashMap());
        // A null detection result is handled the same way as an empty list.
        List<Face> results = (List) faceResult.getResult();
        if (results != null && !results.isEmpty()) {
            if (results.size() > 1) {
                VisionLog.error("GreetingVideoGenerator", "multi face exit.");
                return new VisionResult(12003, null);
            }

            Face face = (Face) results.get(0);
            float roll = Math.abs(face.getRoll());
            float yaw = Math.abs(face.getYaw());
            float pitch = Math.abs(face.getPitch());
            // The limits are inclusive: |roll| up to 25 and |pitch| and |yaw| up to 20 pass, so a
            // yaw of -20 is accepted and a yaw of 20.5 is rejected.
            if (!(roll > 25.0F) && !(pitch > 20.0F) && !(yaw > 20.0F)) {
                Rect rect = face.getRectFaceRect();
                ImageBuffer imageBuffer = this.extendByFaceRect(oriBitmap, rect);
                if (imageBuffer != null && BitmapUtils.isValid(imageBuffer.getImage())) {
                    GreetingCloudService cloudService = GreetingCloudService.getInstance();
                    VisionResult<TextContent> visionResult = cloudService.detectPicCover(this.mcontext, imageBuffer, this.traceId);
                    // Both bitmaps are recycled only after detectPicCover returns, because the
                    // upload reads the crop held in imageBuffer.
                    oriBitmap.recycle();
                    imageBuffer.getImage().recycle();
                    return visionResult;
                } else {
                    VisionLog.error("GreetingVideoGenerator", "extend pic is empty.");
                    return new VisionResult(12005, null);
                }
            } else {
                VisionLog.error("GreetingVideoGenerator", "face angle invalid.");
                return new VisionResult(12004, null);
            }
        } else {
            VisionLog.error("GreetingVideoGenerator", "face list is empty.");
            return new VisionResult(12002, null);
        }
    }

    /**
     * shutdown lets events already queued still run; clearing the field makes report skip
     * reporting afterwards and lets a later open create a new pool.
     */
    public void close() {
        VisionLog.debug("GreetingVideoGenerator", "close");
        this.faceDetector.close();
        synchronized (this.LOCK) {
            if (this.sExecutorService != null) {
                this.sExecutorService.shutdown();
                this.sExecutorService = null;
            }

        }
    }

    /**
     * Like the other request methods, the work runs on the caller's thread inside report; only the
     * analytics event is sent asynchronously.
     */
    public VisionResult<QueueInfo> genVideo(GreetingCard greetingCard, Map<Object, Object> extra) {
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        } else {
            return this.report(() -> {
                return this.genVideoInner(greetingCard, extra);
            }, "genVideo");
        }
    }

    public VisionResult<GreetingOptions> getGreetingData() {
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        } else {
            return this.report(() -> {
                return this.getGreetingDataInner();
            }, "getGreetingData");
        }
    }

    public VisionResult<GreetingDraft> getTemplate() {
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        } else {
            return this.report(() -> {
                return this.getTemplateInner();
            }, "getTemplate");
        }
    }

    /**
     * The executor is created at most once per open/close cycle, so repeated opens reuse it.
     * Authorization runs before the detector opens; when it fails, its code is returned and the
     * detector stays closed, otherwise the detector's open result is returned.
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        } else {
            synchronized (LOCK) {
                if (this.sExecutorService == null) {
                    this.sExecutorService = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(8),
                        new ThreadPoolExecutor.DiscardPolicy());

                }
            }

            int authCode = prepareNetworkAuth();
            if (authCode == 0) {
                return this.faceDetector.open();
            } else {
                return authCode;
            }
        }
    }

    /**
     * A successful result carries downloaded local paths once the task has both URLs; report logs
     * the task status as the outcome.
     */
    public VisionResult<QueueInfo> queryVideo(String taskId, Map<Object, Object> extra) {
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        } else {
            return this.report(() -> {
                return this.queryVideoInner(taskId, extra);
            }, "queryVideo");
        }
    }

    /**
     * picPath must point to a local image with one of the FILE_TYPE extensions; see
     * uploadPicsInner for the result codes.
     */
    public VisionResult<TextContent> uploadPics(String picPath, Map<Object, Object> extra) {
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        } else {
            return this.report(() -> {
                return this.uploadPicsInner(picPath, extra);
            }, "uploadPics");
        }
    }

    /**
     * Unlike java.util.concurrent.Callable, call declares no checked exception, so report can
     * invoke it without a try block.
     */
    private interface Callable<V> {
        V call();
    }
}
