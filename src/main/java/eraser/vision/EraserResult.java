/*
 * Holds the outcome of one erase call and fills itself from the Bundle sent back by the remote
 * capability. convertToVisionResult reads resultCode first. Only a code of 0 copies the algorithm
 * fields, takes the result bitmap and the optional human mask from shared memory, and wraps this
 * object in the returned VisionResult; any other code wraps null. Until that conversion runs,
 * every field keeps its declared default.
 */
package eraser.vision;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SharedMemory;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import app.vision.log.VisionLog;
import app.util.VisionSharedMemoryUtil;

import java.util.ArrayList;

/**
 * 自助方案返回结果对象
 */
public class EraserResult {
    // 接口返回码
    private int resultCode = 1010;

    private static final String TAG = "EraserResult";

    // 识别结果
    private int detectResultType = -1;

    /**
     * Filled only on a successful conversion and only written to the log; no getter here exposes
     * it.
     */
    private int eraserType = -1;

    // Eraser与差异化能力端通信的sessionId
    private String sessionId = "";

    // 轮廓坐标列表
    private ArrayList<Point> contourList;

    // 结果 bitmap
    private Bitmap bitmap;

    // 掩模占比
    private float maskPercent;

    // 图像安全分类结果
    private int imageSecType = -1;

    // 图像鉴黄色情风险概率
    private float sexLabelRate = 0.0f;

    // 掩模类型
    private int maskType = 1;

    // 二进制mask图
    private byte[] humanMask;

    // 裁切图片开始坐标
    private Point cropStartPosition;

    // 是否支持主体编辑
    private boolean bodyEdit = true;

    // 前景标签文本
    private String foregroundLabel = "";

    // 背景标签文本
    private String backgroundLabel = "";

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getDetectResultType() {
        return detectResultType;
    }

    /**
     * 返回错误码
     *
     * @return 错误码
     */
    public int getResultCode() {
        return resultCode;
    }

    public void setImageSecType(int imageSecType) {
        this.imageSecType = imageSecType;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSexLabelRate(float sexLabelRate) {
        this.sexLabelRate = sexLabelRate;
    }

    /**
     * 提供给差异化能力的抠像结果
     *
     * @return VisionResult<EraserResult>
     */
    public VisionResult<EraserResult> convertToVisionResult(Bundle data) {
        // A null bundle returns 101 and leaves this object's own resultCode unchanged.
        if (data == null) {
            VisionLog.error(TAG, "bundle is invalid when convertToVisionResult");
            return new VisionResult<>(101, null);
        }

        // 设置类加载器以解析bundle中的自定义Parcelable
        data.setClassLoader(EraserResult.class.getClassLoader());

        // 接口返回码
        this.resultCode = data.getInt("resultCode");
        // On a non-zero code no algorithm field is read and no shared memory in the bundle is
        // touched here.
        if (this.resultCode == 0) {
            // 算法结果
            this.detectResultType = data.getInt("detect_result_type");
            // These reads pass no default, so a missing key gives 0 for detectResultType and
            // eraserType instead of their initial -1, and null for sessionId.
            this.eraserType = data.getInt("eraser_type");

            this.sessionId = data.getString("eraser_client_session_id");

            this.contourList = data.getParcelableArrayList("contour_list");
            // The defaults passed here match the field initializers (-1, 0, 1, true and empty
            // labels), so a missing key leaves the same value a fresh object has.
            this.imageSecType = data.getInt("eraser_image_sec_type", -1);
            this.sexLabelRate = data.getFloat("eraser_sex_label_rate", 0);
            this.maskType = data.getInt("eraser_mask_type", 1);

            this.maskPercent = data.getFloat("mask_percent", 0);

            this.bodyEdit = data.getBoolean("eraser_body_edit", true);
            this.foregroundLabel = data.getString("eraser_foreground_label", "");
            this.backgroundLabel = data.getString("eraser_background_label", "");

            // The pixel config follows detectResultType: type 1 is read as ALPHA_8 at one byte per
            // pixel, and any other type as ARGB_8888 at four.
            this.bitmap = VisionSharedMemoryUtil.getBitmapFromBundleAndRelease(data,
                    "eraser_result_bitmap_share_memory_key",
                    this.detectResultType == 1
                            ? Bitmap.Config.ALPHA_8 : Bitmap.Config.ARGB_8888);

            SharedMemory sharedMemory = data.getParcelable("eraser_result_human_mask_key");
            // The mask is optional; when the entry is absent, humanMask keeps its current value,
            // which is null on a fresh object.
            if (sharedMemory != null) {
                this.humanMask = VisionSharedMemoryUtil.getBytesFromSharedMemoryAndRelease(sharedMemory);
            }
            this.cropStartPosition = data.getParcelable("eraser_corp_image_start_position");

            VisionLog.info(TAG,"detectResultType=" + this.detectResultType + ",eraserType=" + this.eraserType + ",maskPercent:" + this.maskPercent
                + ",imageSecType:" + this.imageSecType + ",sexLabelRate:" + this.sexLabelRate + ",maskType:" + this.maskType
                + ",resultCode=" + this.resultCode + " when convertToVisionResult");
            return new VisionResult<>(this.resultCode, this);
        } else {
            return new VisionResult<>(this.resultCode, null);
        }
    }

    public EraserResult() {
        super();
    }

    /**
     * 使用指定错误码构造结果
     *
     * @param resultCode 错误码
     */
    public EraserResult(int resultCode) {
        // Carries an error code alone; every other field stays at its default.
        super();
        this.resultCode = resultCode;
    }
}
