/*
 * Carries the outcome of an image enhancement in both directions through a Bundle. convertToBundle
 * flattens the message, third-party code, URI and bitmap into one. convertToVisionResult fills
 * this same object back from a reply Bundle and wraps it with the reply's result code.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imageenhance;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import remote.RemoteMethod;

@RemoteMethod
@SuppressLint({"RestrictedApi"})
public class ImageEnhanceResult {
    private static final String TAG = "ImageEnhanceResult";

    private String msg;

    private VisionImage outImage;

    private int thirdResultCode;

    private String uri;

    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        // The bitmap is put only when it is present and not recycled, so a receiver may find no
        // bitmap key at all.
        if (this.outImage != null && this.outImage.getBitmap() != null &&
                !this.outImage.getBitmap().isRecycled())
            bundle.putParcelable("bundle_key_output_bitmap", this.outImage.getBitmap());
        bundle.putString("bundle_key_IMG_URI", this.uri);
        bundle.putString("bundle_key_enhance_msg", this.msg);
        bundle.putInt("bundle_key_third_result_code", this.thirdResultCode);
        return bundle;
    }

    public VisionResult<ImageEnhanceResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null) {
            VisionLog.error("ImageEnhanceResult", "bundle is null");
            // Returns this object unchanged inside the failure result.
            return new VisionResult<ImageEnhanceResult>(101, this);
        }
        // A missing resultCode reads as 101, the same code used for a null bundle.
        int resultCode = bundle.getInt("resultCode", 101);
        // The message and third-party code are read before the success check, so a failed reply
        // still carries them. thirdResultCode becomes -1 when its key is absent.
        this.msg = bundle.getString("bundle_key_enhance_msg");
        this.thirdResultCode = bundle.getInt("bundle_key_third_result_code", -1);
        if (resultCode != 0) {
            VisionLog.error("ImageEnhanceResult", "resultCode is " + resultCode);
            return new VisionResult<ImageEnhanceResult>(resultCode, this);
        }
        // The image and URI are taken only on success. With no bitmap in the reply, any earlier
        // outImage is left as it was.
        Bitmap bitmap = (Bitmap)bundle.getParcelable("bundle_key_output_bitmap");
        this.uri = bundle.getString("bundle_key_IMG_URI");
        if (bitmap != null)
            this.outImage = VisionImage.fromBitmap(bitmap);
        return new VisionResult<ImageEnhanceResult>(resultCode, this);
    }

    public String getMsg() {
        return this.msg;
    }

    public VisionImage getOutImage() {
        return this.outImage;
    }

    public int getThirdResultCode() {
        return this.thirdResultCode;
    }

    public String getUri() {
        return this.uri;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOutImage(VisionImage outImage) {
        this.outImage = outImage;
    }

    public void setThirdResultCode(int thirdResultCode) {
        this.thirdResultCode = thirdResultCode;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
