/*
 * Fills a face-generation result from a Bundle and returns it inside a VisionResult carrying the
 * Bundle's result code. parseFromBundle overwrites this instance's fields in place and returns
 * this same object. It delegates the paired key and value lists to parseRefMessageInfo and the eye
 * boxes to parseEyesRects. setGenerateTypes lets a caller set the type directly.
 */
package com.hihonor.mcs.intelligence.visionkit.data.facegenerate;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("RestrictedApi")
public class FaceGenerateData {
    private static final String TAG = "FaceGenerateData";

    private Bitmap bitmap;
    private FaceGenerateType generateTypes;
    private String faceIdRef;
    private int occlusionTgtInfo;
    private int occlusionRefInfo;
    private int faceMessage;
    private Map<String, Integer> refMessageInfo;
    private List<Rect> eyesRects;

    /**
     * Bundled into FaceGenerateData fields
     *
     * @param bundle The source from which data is extracted
     * @return generate data Result
     */
    public VisionResult<FaceGenerateData> parseFromBundle(Bundle bundle) {
        // A null Bundle gives code 101 with no data and leaves this object unchanged; a Bundle
        // without "resultCode" also reports 101, but its fields are still parsed.
        if (bundle == null) {
            return new VisionResult<FaceGenerateData>(101, null);
        }
        int resultCode = bundle.getInt("resultCode", 101);
        this.bitmap = bundle.getParcelable("bundle_key_generate_data_bitmap");
        String generateTypesStr = bundle.getString("bundle_key_generate_data_types");
        // valueOf matches the constant name, not nativeValue: "AI_FACE" parses, while "aiFace"
        // throws IllegalArgumentException. When the key is absent the previous generateTypes value
        // is kept.
        if (generateTypesStr != null) {
            this.generateTypes = FaceGenerateType.valueOf(generateTypesStr);
        } else {
            VisionLog.error(TAG, "generateTypesStr is null or not present");
        }
        this.faceIdRef = bundle.getString("bundle_key_generate_data_face_id_ref");
        this.faceMessage = bundle.getInt("bundle_key_generate_data_face_message");
        // Missing occlusion keys read as -1, while a missing face message reads as 0.
        this.occlusionTgtInfo = bundle.getInt("bundle_key_occlusion_tgt_info", -1);
        this.occlusionRefInfo = bundle.getInt("bundle_key_occlusion_ref_info", -1);
        this.refMessageInfo = parseRefMessageInfo(bundle);
        this.eyesRects = parseEyesRects(bundle);
        return new VisionResult<>(resultCode, this);
    }

    /**
     * get bitmap
     *
     * @return Bitmap
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * set generate types
     *
     * @param type Generate Types
     */
    public void setGenerateTypes(FaceGenerateType type) {
        this.generateTypes = type;
    }

    /**
     * Pairs the key list with the value list by index, so ["a","b"] and [1,2] give {a=1, b=2}; a
     * repeated key keeps its last value. Either list missing or the lengths differing returns
     * null, not an empty map.
     */
    private Map<String, Integer> parseRefMessageInfo(Bundle bundle) {
        ArrayList<String> keyList = bundle.getStringArrayList("bundle_key_generate_data_ref_mess_info_key");
        ArrayList<Integer> valueList = bundle
                .getIntegerArrayList("bundle_key_generate_data_ref_mess_info_value");
        if (keyList == null || valueList == null || keyList.size() != valueList.size()) {
            VisionLog.error(TAG, "getFaceRefMessageInfoFromBundle failed, keys or values is null");
            return null;
        }
        Map<String, Integer> faceRefMessageInfo = new HashMap<>();
        for (int i = 0; i < keyList.size(); i++) {
            faceRefMessageInfo.put(keyList.get(i), valueList.get(i));
        }
        return faceRefMessageInfo;
    }

    /**
     * Each entry must hold exactly four ints, used as left, top, right and bottom of a Rect.
     * Malformed entries are logged and skipped, and later entries are still read. A missing key
     * gives an empty list.
     */
    private List<Rect> parseEyesRects(Bundle bundle) {
        List<Rect> eyesRectList = new ArrayList<>();
        ArrayList<int[]> eyesArrayList = (ArrayList<int[]>) bundle
                .getSerializable("bundle_key_generate_data_eyes_rect");
        if (eyesArrayList == null) {
            VisionLog.error(TAG, "getSerializable eyesArrayList is null");
            return eyesRectList;
        }
        for (int[] eyesRect : eyesArrayList) {
            if (eyesRect != null && eyesRect.length == 4) {
                eyesRectList.add(new Rect(eyesRect[0], eyesRect[1], eyesRect[2], eyesRect[3]));
            } else {
                VisionLog.error(TAG, "eyesRect is null or size illegal");
            }
        }
        return eyesRectList;
    }
}
