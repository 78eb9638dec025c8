/*
 * Holds one code-scan result and builds it from a result Bundle. fromBundle always sets the
 * validation code, but reads the position, size, score, category and image fields only when that
 * code is 300; for any other code, or a null bundle, they keep their zero or null defaults. The
 * SerializedName values are the names Gson uses, so bitmapData appears as "byteImg" in JSON. Only
 * the image bytes and the validation code have getters.
 */
package app.scan;

import android.os.Bundle;
import android.os.SharedMemory;

import com.google.gson.annotations.SerializedName;

import app.util.VisionSharedMemoryUtil;

import java.util.Arrays;

public class ScanCodeInfo {

    @SerializedName("score")
    private float score;

    @SerializedName("byteImg")
    private byte[] bitmapData;

    @SerializedName("coordinateX")
    private int coordinateX;

    @SerializedName("coordinateY")
    private int coordinateY;

    @SerializedName("height")
    private int height;

    @SerializedName("width")
    private int width;

    @SerializedName("superWidth")
    private int superWidth;

    @SerializedName("superHeight")
    private int superHeight;

    @SerializedName("category")
    private int category;

    @SerializedName("validateResult")
    private int validateResult;
    public static final ScanCodeInfo fromBundle(Bundle codeResultBundle) {
        ScanCodeInfo scanResponse = new ScanCodeInfo();
        if (codeResultBundle != null) {
            // Read under the key "validteResult"; a missing key yields 0, so the detail block
            // below is skipped.
            int validResultCode = codeResultBundle.getInt("validteResult");
            scanResponse.setValidateResult(validResultCode);
            if (validResultCode == 300) {
                scanResponse.setWidth(codeResultBundle.getInt("width"));
                scanResponse.setHeight(codeResultBundle.getInt("height"));
                scanResponse.setCoordinateX(codeResultBundle.getInt("coordinateX"));
                scanResponse.setCoordinateY(codeResultBundle.getInt("coordinateY"));
                // The image arrives as a SharedMemory parcelable; when it is missing, bitmapData
                // stays null rather than becoming an empty array.
                SharedMemory bitmapBytesShMem = codeResultBundle.getParcelable("bitMapSharedData");
                if (bitmapBytesShMem != null) {
                    scanResponse.setBitmapData(VisionSharedMemoryUtil.getBytesFromSharedMemory(bitmapBytesShMem));
                }
                // Missing numeric keys read as 0 or 0.0f, so a partial bundle with code 300 still
                // returns an object with zeros in those fields.
                scanResponse.setScore(codeResultBundle.getFloat("score"));
                scanResponse.setSuperWidth(codeResultBundle.getInt("superWidth"));
                scanResponse.setSuperHeight(codeResultBundle.getInt("superHeight"));
                scanResponse.setCategory(codeResultBundle.getInt("category"));
            }
        }

        // A new object is returned even for a null bundle, so callers never get null here.
        return scanResponse;
    }

    public byte[] getBitmapData() {
        return bitmapData;
    }

    public int getValidateResult() {
        return validateResult;
    }

    public void setBitmapData(byte[] bitmapData) {
        this.bitmapData = bitmapData;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCoordinateX(int coordinateX) {
        this.coordinateX = coordinateX;
    }

    public void setCoordinateY(int coordinateY) {
        this.coordinateY = coordinateY;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSuperHeight(int superHeight) {
        this.superHeight = superHeight;
    }

    public void setSuperWidth(int superWidth) {
        this.superWidth = superWidth;
    }

    public void setValidateResult(int validateResult) {
        this.validateResult = validateResult;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every image byte, so the string grows with the image; a null
        // array prints as "null".
        return "ScanCodeInfo{" + "score=" + score + ", bitMapData=" + Arrays.toString(bitmapData) + ", coordinateX="
            + coordinateX + ", coordinateY=" + coordinateY + ", height=" + height + ", width=" + width + ", superWidth="
            + superWidth + ", superHeight=" + superHeight + ", category=" + category + ", validateResult="
            + validateResult + '}';
    }
}
