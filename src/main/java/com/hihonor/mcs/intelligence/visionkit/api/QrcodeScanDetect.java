/*
 * Client for the code scanning engine that reads codes from an NV21 byte image. Like the other
 * clients, it is created by getClient, opened, used and closed. detectQrcodeInfo checks the image
 * against size limits and packs the bytes through SharedMemoryUtil, with width and height, into a
 * request Bundle. It waits on the inherited process call and turns the returned list of bundles
 * into ScanCodeInfo entries held by a ScanResultHolder. Only entries whose validate result is 300
 * are kept, and bitmap data missing from a parsed entry is filled from its raw bundle.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import app.vision.log.VisionLog;
import app.scan.ScanCodeInfo;
import app.scan.ScanResultHolder;
import app.util.SharedMemoryUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 二维码检测客户端
 */
@SuppressWarnings("checkstyle:Regexp")
public class QrcodeScanDetect extends VisionKitBaseClient {
    private static final String ENGINE_NAME = "code_scan_engine";

    private static final String TAG = "QrcodeScanDetect";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Largest accepted image width and height. checkImageValid rejects anything bigger, so a 4200
     * x 15210 image passes but one 4201 wide fails.
     */
    private final int QRCODE_DETECT_IMG_MAXW = 4200;

    private final int QRCODE_DETECT_IMG_MAXH = 15210;

    /**
     * Wait value for open; detection uses DETECT_WAIT_TIME, which is twice as long.
     */
    private final int PREPARE_WAIT_TIME = 5000;

    private final int DETECT_WAIT_TIME = 10000;

    private QrcodeScanDetect(Context context, int keepAlive, Map<Object, Object> productInfo) {
        super(context, ENGINE_NAME, keepAlive, productInfo);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
        VisionLog.debug(TAG, "init CodeScanDetect");
    }

    /**
     * 获取二维码检测客户端对象。
     *
     * @param context     the context
     * @param keepAlive   keepAlive time
     * @param productInfo the product information
     * @return QrcodeScanDetect
     */
    public static QrcodeScanDetect getClient(Context context, int keepAlive, String businessName,
            Map<Object, Object> productInfo) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAlive > MAX_KEEP_ALIVE_TIME) {
            keepAlive = MAX_KEEP_ALIVE_TIME;
        }
        // businessName goes into the caller's own map before it is handed to the constructor.
        productInfo.put("businessName", businessName);
        return new QrcodeScanDetect(context, keepAlive, productInfo);
    }

    /**
     * 检查检测算法是否可用
     *
     * @param context the context
     * @return 算法可用状态
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility ability = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ability);
        return ability;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 打开识别器
     *
     * @return 错误码
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * 关闭识别器
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    /**
     * 原图上进行二维码识别
     *
     * @param visionImage 输入的图像
     * @return 识别结果
     */
    public VisionResult<ScanResultHolder> detectQrcodeInfo(VisionImage visionImage) {
        VisionLog.info(TAG, "runMode qrcodeScanDtect PluginService");
        // Returned empty with code 200 when the image fails validation, so the engine is not
        // called.
        ScanResultHolder scanResults = new ScanResultHolder();
        if (!checkImageValid(visionImage)) {
            return new VisionResult<>(200, scanResults);
        }

        Bundle input = getQrscanBundle(visionImage);

        // The reply's resultCode is passed back as is, even when parsing keeps no entries.
        Bundle result = super.process(input, DETECT_WAIT_TIME);
        int resultCode = result.getInt("resultCode");
        VisionLog.info(TAG, "detectQrcodeInfo  ~~~ resultCode=" + resultCode);
        // Each list element is expected to be a Bundle; any other Parcelable is handed to
        // fromBundle as null.
        ArrayList<Parcelable> blocks = result.getParcelableArrayList("scanCodeInfoBundleList");
        if (blocks != null) {
            ArrayList<ScanCodeInfo> scanCodes = new ArrayList<>();
            for (Parcelable bundle : blocks) {
                ScanCodeInfo scanCodeInfo = ScanCodeInfo.fromBundle(
                        bundle instanceof Bundle ? (Bundle) bundle : null);
                // Entries that fromBundle cannot build are skipped rather than failing the whole
                // scan.
                if (scanCodeInfo == null) {
                    VisionLog.info(TAG, "scanCodeInfo == null");
                    continue;
                }
                // When the parsed entry lacks bitmap data, it is copied from the raw bitMapData
                // bytes if those are present.
                if (scanCodeInfo.getBitmapData() == null) {
                    byte[] bytesTmp = ((Bundle) bundle).getByteArray("bitMapData");
                    if (bytesTmp != null) {
                        VisionLog.info(TAG, "scanCodeInfo.setBitMapData(bytesTmp)");
                        scanCodeInfo.setBitmapData(bytesTmp);
                    } else {
                        VisionLog.info(TAG, "bytesTmp == null");
                    }
                } else {
                    VisionLog.info(TAG, "scanCodeInfo.getBitMapData() != null");
                }
                // Only entries with validate result 300 reach the caller; the others are dropped,
                // so the returned list can be empty.
                if (scanCodeInfo.getValidateResult() == 300) {
                    scanCodes.add(scanCodeInfo);
                }
            }
            // Results are set only when the reply had a list; otherwise the holder is returned as
            // constructed.
            scanResults.setResults(scanCodes);
        } else {
            VisionLog.info(TAG, "detectQrcodeInfo onResult blocks=null");
        }

        return new VisionResult<>(resultCode, scanResults);
    }

    /**
     * Rejects a null or empty byte array, missing metadata, a zero width or height, and any size
     * above the limits. The bitmap field is not considered.
     */
    private boolean checkImageValid(VisionImage visionImage) {
        if (visionImage == null || visionImage.getByteArray() == null
                || visionImage.getByteArray().length == 0) {
            VisionLog.error(TAG, "Input image or byteArray or metadata is null");
            return false;
        }

        VisionImageMetadata metadata = visionImage.getMetadata();
        if (metadata == null || metadata.getWidth() == 0 || metadata.getHeight() == 0) {
            VisionLog.error(TAG, "Input image metadata is null");
            return false;
        }
        return metadata.getWidth() <= QRCODE_DETECT_IMG_MAXW
                && metadata.getHeight() <= QRCODE_DETECT_IMG_MAXH;
    }

    /**
     * Builds the scan request from fixed function and mode values, the image bytes attached
     * through SharedMemoryUtil under a named entry, and the width and height from metadata that
     * checkImageValid has already confirmed is present.
     */
    private Bundle getQrscanBundle(VisionImage visionImage) {
        Bundle input = new Bundle();
        input.putInt("key_qrcode_scan_func", 33);
        input.putInt("qrcodeScanDetectMode", 1);
        SharedMemoryUtil.putNamedBytesToBundle(input,
                "qrcodeScanDetectByteArrayNv21", visionImage.getByteArray());
        input.putInt("qrcodeScanDetectByteArrayWidth",
                visionImage.getMetadata().getWidth());
        input.putInt("qrcodeScanDetectByteArrayHeight",
                visionImage.getMetadata().getHeight());
        VisionLog.info(TAG,
                "target bitmap is " + visionImage.getMetadata().getWidth() + " * "
                        + visionImage.getMetadata().getHeight());
        return input;
    }
}
