/*
 * Wraps the image label engine as a client that labels images, recognizes products and queries
 * label lists. An image arrives either as a raw byte array with metadata or as a bitmap.
 * checkVisionImage rejects unusable input with code 200; getBundle or getProductRecognizeBundle
 * then packs the input, with an integer "image_label_detect_fuc" selecting the engine operation: 0
 * for bitmap detection, 4 for products, and 1 to 3 for list queries. Large byte payloads travel
 * through a memory file descriptor, which detect closes after the call. The static MAX_BYTE_SIZE
 * threshold is shared by all instances and is refreshed from the engine ability on each byte-array
 * detect that carries metadata.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.vision.log.VisionLog;
import app.util.BundleParamsUtil;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;

import gardalix.LabelResult;

/**
 * 图像标签识别
 * 在调用ImageLabelDetector接口前，开发者需要创建客户端
 * 上传的Bitmap最长边不能超过9000
 */
public class ImageLabelDetector extends VisionKitBaseClient {
    private static final String ENGINE_NAME = "image_label_engine";

    private static final String TAG = "ImageLabelDetector";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * Timeout in ms for detect, recognizeProduct and the three list queries.
     */
    private static final int DETECT_WAIT_TIME = 5000;

    /**
     * Timeout in ms for open.
     */
    private static final int PREPARE_WAIT_TIME = 5000;

    /**
     * Longest allowed bitmap side, checked only on the bitmap path; 9001 by 100 is rejected while
     * 9000 by 9000 passes.
     */
    private static final int MAX_LENGTH = 9000;

    // 最大像素量，可由引擎能力更新
    private static int MAX_BYTE_SIZE = 307200;

    private ImageLabelDetector(Context context, int keepAliveTime,
                               Map<Object, Object> configs) {
        super(context, ENGINE_NAME, keepAliveTime, configs);
        // The label engine is given an empty model version; unlike the feature extractor, no
        // version is selected or validated.
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    /**
     * Returns 200 for unusable input and 0 otherwise; a non-empty byte array takes precedence over
     * any bitmap in the same image.
     */
    private static int checkVisionImage(VisionImage visionImage) {
        boolean valid;
        if (visionImage == null) {
            return 200;
        }
        if (visionImage.getByteArray() != null && visionImage.getByteArray().length != 0) {
            // On the byte path only the metadata is checked: isValidSize and isUnsupportedFormat
            // must both return true, and the array length itself is never compared with the
            // dimensions.
            valid = VisionImageMetadata.isValidSize(visionImage.getMetadata())
                && VisionImageMetadata.isUnsupportedFormat(visionImage.getMetadata());
            VisionLog.info(TAG, "detect image metadata valid is:" + valid);
            if (!valid) {
                return 200;
            }
        } else {
            if (!BitmapUtils.isValidImage(visionImage)) {
                return 200;
            }
            Bitmap inBitmap = visionImage.getBitmap();
            // Bitmaps must already be ARGB_8888 here, so the later conversion in getInputBitmap
            // only matters if getTargetBitmap returns another config.
            if (inBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                return 200;
            }
            if (Math.max(inBitmap.getWidth(), inBitmap.getHeight()) > MAX_LENGTH) {
                VisionLog.error(TAG, "bitmap is null or size is too large, need max length <= 9000");
                return 200;
            }
        }
        return 0;
    }

    /**
     * 获取图像标签识别可用性
     *
     * @param context 不能为空
     * @return 获取图标标签识别可用性结果
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility result = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + result);
        return result;
    }

    /**
     * Builds the detect request from either the byte array with its metadata or a prepared bitmap;
     * the byte branch is taken whenever a non-empty array exists.
     */
    private Bundle getBundle(VisionImage inputImage, boolean isNeedStridContext) {
        Bundle bundleInput = new Bundle();
        ParcelFileDescriptor pfd;
        Bitmap bitmapOutput;
        if (inputImage == null) {
            VisionLog.info(TAG, "image is null");
            return bundleInput;
        }
        bundleInput.putBoolean("key_image_label_detect_is_return_feature", isNeedStridContext);
        if (inputImage.getByteArray() != null && inputImage.getByteArray().length > 0) {
            VisionLog.info(TAG, "getByteArray in");
            byte[] inputBitmapArray = inputImage.getByteArray();
            if (inputImage.getMetadata() != null) {
                int width = inputImage.getMetadata().getWidth();
                int height = inputImage.getMetadata().getHeight();
                int format = inputImage.getMetadata().getFormat();
                bundleInput.putInt("origin_width", width);
                bundleInput.putInt("origin_height", height);
                bundleInput.putInt("bitmap_format", format);
                // nv12格式的数据需先转换成nv21
                if (format == 1048594) {
                    // The converted copy has the same length and replaces the array that is sent.
                    inputBitmapArray = getBytesByNv12ToNv21(inputBitmapArray, width, height);
                }
                //更新MAX_BYTE_SIZE值
                BaseBundle res = getEngineAbility();
                // A successful ability query overwrites the static threshold for every instance; a
                // missing key keeps the current value.
                if (res != null) {
                    MAX_BYTE_SIZE = res.getInt("max_byte_size", MAX_BYTE_SIZE);
                }
                // 超过最大像素量时通过文件描述符传递数据
                if (width * height > MAX_BYTE_SIZE) {
                    pfd = BundleParamsUtil.createMemoryFileDescriptor(appContext, inputBitmapArray);
                    bundleInput.putParcelable("parcel_file_descriptor", pfd);
                } else {
                    bundleInput.putByteArray("input_image_byte_key", inputBitmapArray);
                }
            }
        } else if (inputImage.getBitmap() == null) {
            VisionLog.info(TAG, "inputBitmap is null");
        } else {
            // The bitmap path marks operation 0; if getTargetBitmap returns null, only the feature
            // flag remains in the bundle.
            bitmapOutput = getTargetBitmap(inputImage);
            if (bitmapOutput != null) {
                bundleInput.putParcelable("bitmap_input", bitmapOutput);
                bundleInput.putInt("image_label_detect_fuc", 0);
            }
        }
        return bundleInput;
    }

    /**
     * 获取nv12_format数据并转换成nv21sp_format数据
     */
    private byte[] getBytesByNv12ToNv21(byte[] bytes, int width, int height) {
        // The output buffer has the input's length; a null input gives null back.
        byte[] ret = null;
        if (bytes != null) {
            VisionLog.debug(TAG, "the yuv format is nv12");
            ret = new byte[bytes.length];
            BundleParamsUtil.convertNv21ToNv12(bytes, ret, width, height);
            VisionLog.debug(TAG, "transferred to nv21 successfully");
        }
        return ret;
    }

    /**
     * 获取客户端
     *
     * @param context          不能为空
     * @param keepAliveTime    保活时间，单位S ( keepAliveTime >= 0)
     * @param businessName     基线业务名称
     * @param serviceConfigMap 服务附加配置项
     * @return 返回结果
     */
    public static ImageLabelDetector getClient(Context context, int keepAliveTime, String businessName,
                                               Map<Object, Object> serviceConfigMap) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only the upper bound is applied, and there is no model version check, so this method
        // either throws or returns a new client, never null.
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        // The caller's map is modified in place.
        serviceConfigMap.put("businessName", businessName);
        serviceConfigMap.put("serviceNameKey",
            ServiceManager.ServiceKey.VISION_IMAGE_LABEL_SERVICE);
        return new ImageLabelDetector(context, keepAliveTime, serviceConfigMap);
    }

    /**
     * 获取目标Bitmap
     *
     * @param visionImage input vision image
     * @return target bitmap
     */
    private Bitmap getInputBitmap(VisionImage visionImage) {
        // Used for product recognition; unlike getBundle it has no byte-array path, so a byte-only
        // image yields null here and an empty bundle upstream.
        if (!BitmapUtils.isValidImage(visionImage)) {
            return null;
        }
        Bitmap bitmapOutput;
        if (visionImage.getBitmap() != null) {
            bitmapOutput = getTargetBitmap(visionImage);
        } else {
            return null;
        }

        if (bitmapOutput == null) {
            return null;
        }
        VisionLog.debug(TAG, "target bitmap is " + bitmapOutput.getWidth() + " * " + bitmapOutput.getHeight());
        if (!Bitmap.Config.ARGB_8888.equals(bitmapOutput.getConfig())) {
            // A result in any other config is replaced by a mutable ARGB_8888 copy, leaving the
            // bitmap returned by getTargetBitmap as it was.
            bitmapOutput = bitmapOutput.copy(Bitmap.Config.ARGB_8888, true);
        }
        return bitmapOutput;
    }

    /**
     * 转化成识别产品图片所需的结构
     */
    private Bundle getProductRecognizeBundle(VisionImage visionImage) {
        Bundle bundleInput = new Bundle();
        Bitmap bitmapOutput = getInputBitmap(visionImage);
        if (bitmapOutput != null) {
            VisionLog.debug(TAG, "target bitmap is " + bitmapOutput.getWidth() + " * " + bitmapOutput.getHeight());
            bundleInput.putParcelable("bitmap_input", bitmapOutput);
            // Without a bitmap the bundle stays empty, and recognizeProduct returns 200.
            bundleInput.putInt("image_label_detect_fuc", 4);
        }
        return bundleInput;
    }

    /**
     * Sends only the operation code and reads one string key from the output; an absent or empty
     * string gives an empty buffer, and a missing resultCode is reported as 101. No main-thread
     * check is made here or in the three query methods.
     */
    private VisionResult<StringBuffer> query(String key, int imageGardaLixFuc) {
        StringBuffer sb = new StringBuffer();
        int resultCode;

        Bundle inputData = new Bundle();
        inputData.putInt("image_label_detect_fuc", imageGardaLixFuc);
        Bundle output = super.process(inputData, DETECT_WAIT_TIME);

        String resultStr = output.getString(key);
        if (null != resultStr && !TextUtils.isEmpty(resultStr)) {
            sb.append(resultStr);
        }
        resultCode = output.getInt("resultCode", 101);

        return new VisionResult<>(resultCode, sb);
    }

    /**
     * 关闭
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * 检测图像标签
     *
     * @param visionImage input vision image
     * @return LabelResult 返回图像标签识别的结果
     */
    public VisionResult<LabelResult> detect(VisionImage visionImage, boolean isReturnFeature) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Validation runs before any bundle is built; only 200 and 0 can come back from it.
        int checkCode = checkVisionImage(visionImage);
        if (checkCode == 200) {
            return new VisionResult<>(200, null);
        }
        Bundle bundleInput = getBundle(visionImage, isReturnFeature);
        if (bundleInput.isEmpty()) {
            return new VisionResult<>(200, null);
        }
        Bundle output;
        // The finally block closes any memory file descriptor placed in the bundle even if process
        // throws, so large byte inputs do not leave it open.
        try {
            output = super.process(bundleInput, DETECT_WAIT_TIME);
        } finally {
            BundleParamsUtil.closeMemoryFileDescriptor(bundleInput);
        }
        return new LabelResult().parseResult(output);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 触发Engine的初始化,由于涉及跨进程操作，该接口为同步接口。
     * 不能在主线程调用该接口
     * @return 初始化结果码
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputData = new Bundle();
        // Blocks for up to PREPARE_WAIT_TIME ms and returns the base client's code.
        return super.open(inputData, PREPARE_WAIT_TIME);
    }

    /**
     * 查询图像标签大类列表
     *
     * @return 返回查询到的大类列表
     */
    public VisionResult<StringBuffer> queryCategoryList() {
        VisionLog.debug(TAG, "start process image label queryCategoryList");
        // Each operation code pairs with its own output key: queryLabelNameList uses 1,
        // queryLabelIdList 2 and this method 3.
        return query("label_category_query_list", 3);
    }

    /**
     * 查询图像标签ID列表
     *
     * @return 返回查询到的图像标签ID
     */
    public VisionResult<StringBuffer> queryLabelIdList() {
        VisionLog.debug(TAG, "start process image label queryLabelIdList");
        return query("label_detect_query_id_list", 2);
    }

    /**
     * 查询图像标签列表
     *
     * @return 返回查询到的图像标签名称
     */
    public VisionResult<StringBuffer> queryLabelNameList() {
        VisionLog.debug(TAG, "start process image label queryLabelNameList");
        return query("label_detect_query_name_list", 1);
    }

    /**
     * 识别产品
     *
     * @param visionImage input vision image
     * @return LabelResult 返回图像标签识别的结果
     */
    public VisionResult<LabelResult> recognizeProduct(VisionImage visionImage) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // A byte-array image can pass this check yet still produce an empty bundle, because
        // product recognition accepts only bitmaps; that case also returns 200.
        int checkCode = checkVisionImage(visionImage);
        if (checkCode == 200) {
            return new VisionResult<>(200, null);
        }
        Bundle bundleInput = getProductRecognizeBundle(visionImage);
        if (bundleInput.isEmpty()) {
            return new VisionResult<>(200, null);
        }
        // No file descriptor is created on this path, so no cleanup follows the call.
        Bundle output = super.process(bundleInput, DETECT_WAIT_TIME);
        return new LabelResult().parseResult(output);
    }
}
