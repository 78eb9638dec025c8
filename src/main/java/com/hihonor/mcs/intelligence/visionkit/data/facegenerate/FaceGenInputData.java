/*
 * Carries one source face's pose angles, bounding box, landmarks, feature vector, image and
 * attributes, and flattens them into a Bundle with toBundle under fixed string keys. toBundle
 * calls the two private landmark builders, which turn each [x, y] row into a SizeF pair with x as
 * width and y as height. It also unboxes the feature list into a float array. The remaining public
 * members only read back the bitmap and the three pose angles.
 */
package com.hihonor.mcs.intelligence.visionkit.data.facegenerate;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SizeF;

import app.vision.log.VisionLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppression is placed on the class, so restricted-API lint warnings are not reported
 * anywhere inside it.
 */
@SuppressLint("RestrictedApi")
public class FaceGenInputData {
    private String dataId;
    private String pictureId;
    private float yaw;
    private float roll;
    private float pitch;

    private int[] boundingBox; // source face位置
    private float[][] faceLandmarks; // source face land mark, [x,y]
    private List<Float> features; // source face 特征
    private Bitmap bitmap;
    private String uuid;
    // dataInfo
    private float[][] bodyLandmarks; // source body landmark
    private int[] eyesStatus; // source eye status
    private int emotion; // source emotion
    private boolean[] occlusion;
    // faceInfo
    private String faceVersion;
    private float qualityScore; // source photo 质量分
    private int portraitSource; //图片来源


    /**
     * Reads rows in order and stops at the first null row or row shorter than two values, so every
     * later row is dropped too: for {{1,2},{3},{5,6}} the result holds only SizeF(1,2). Values
     * past index 1 are ignored, and null or empty input yields an empty list rather than null.
     */
    private ArrayList<SizeF> buildFaceLandmarks() {
        ArrayList<SizeF> faceListArray = new ArrayList<>();
        if (faceLandmarks == null || faceLandmarks.length == 0) {
            VisionLog.warn("FaceGenInputData", "getFaceLandMarks land marks is empty");
            return faceListArray;
        }
        for (int i = 0, size = faceLandmarks.length; i < size; i++) {
            if (faceLandmarks[i] == null || faceLandmarks[i].length < 2) {
                VisionLog.info("FaceGenInputData", "faceLandMarks data is error: " + i);
                break;
            }
            faceListArray.add(new SizeF(faceLandmarks[i][0], faceLandmarks[i][1]));
        }
        return faceListArray;
    }

    /**
     * Follows the same rules as buildFaceLandmarks: an empty list for null or empty input, and
     * truncation at the first malformed row.
     */
    private ArrayList<SizeF> buildBodyLandmarks() {
        // body landmark 可以无数据传递
        ArrayList<SizeF> bodyLandmarkList = new ArrayList<>();
        if (bodyLandmarks == null || bodyLandmarks.length == 0) {
            VisionLog.warn("FaceGenInputData", "getBodyLandMarks land marks is empty");
            return bodyLandmarkList;
        }
        for (int i = 0, size = bodyLandmarks.length; i < size; i++) {
            if (bodyLandmarks[i] == null || bodyLandmarks[i].length < 2) {
                VisionLog.info("FaceGenInputData", "bodyLandMark data is error: " + i);
                break;
            }
            bodyLandmarkList.add(new SizeF(bodyLandmarks[i][0], bodyLandmarks[i][1]));
        }
        return bodyLandmarkList;
    }

    /**
     * transform FaceGenInputData to Bundle
     *
     * @return Bundle, not null
     */
    public Bundle toBundle() {
        // The two landmark keys always receive a list, possibly empty; the other object fields are
        // put as they are, so a null array or string is stored as null under its key.
        Bundle bundle = new Bundle();
        // face info
        bundle.putString("bundle_key_face_data_id", dataId);
        bundle.putString("bundle_key_face_data_picture_id", pictureId);
        bundle.putFloat("bundle_key_face_data_yaw", yaw);
        bundle.putFloat("bundle_key_face_data_roll", roll);
        bundle.putFloat("bundle_key_face_data_pitch", pitch);
        bundle.putIntArray("bundle_key_face_data_bounding_box", boundingBox);
        bundle.putParcelableArrayList("bundle_key_face_data_face_landmarks", buildFaceLandmarks());
        bundle.putParcelableArrayList("bundle_key_face_data_body_landmarks", buildBodyLandmarks());
        // The feature key is written only when the list has entries; a null or empty list leaves
        // the key absent rather than storing an empty array. For example, features [0.5, 0.25]
        // become float[]{0.5f, 0.25f}.
        if (features != null && !features.isEmpty()) {
            float[] floatFeatures = new float[features.size()];
            for (int i = 0; i < features.size(); i++) {
                floatFeatures[i] = features.get(i);
            }
            bundle.putFloatArray("bundle_key_face_data_features", floatFeatures);
        } else {
            VisionLog.warn("FaceGenInputData", "faceFeatures is empty");
        }
        bundle.putParcelable("bundle_key_face_data_bitmap", bitmap);
        bundle.putString("bundle_key_face_data_uuid", uuid);
        bundle.putIntArray("bundle_key_face_data_eyes_status", eyesStatus);
        bundle.putInt("bundle_key_face_data_emotion", emotion);
        bundle.putBooleanArray("bundle_key_face_is_occlusion", occlusion);
        bundle.putString("bundle_key_face_data_face_version", faceVersion);
        bundle.putFloat("bundle_key_face_data_face_quality_score", qualityScore);
        bundle.putInt("bundle_key_portrait_source",portraitSource);
        return bundle;
    }

    /**
     * get Bitmap
     *
     * @return Bitmap
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * get Pitch
     *
     * @return float pitch
     */
    public float getPitch() {
        return pitch;
    }

    /**
     * get Roll
     *
     * @return float Roll
     */
    public float getRoll() {
        return roll;
    }

    /**
     * get Yaw
     *
     * @return float
     */
    public float getYaw() {
        return yaw;
    }
}
