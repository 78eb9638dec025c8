/*
 * Describes one detected animal face by an id, a rectangle, a confidence level and a type.
 * convertToBundle writes these under fixed keys, and convertToVisionResult reads the same keys
 * into a new AnimalFace, leaving the one it is called on unchanged. The rectangle is stored as an
 * android Rect in edge form. It can also be read or set as a BoundingBox of left, top, width and
 * height, converted on each call.
 */
package com.hihonor.mcs.intelligence.visionkit.data.face;

import android.graphics.Rect;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.BoundingBox;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import annotation.RemoteMethod;

/**
 * AnimalFace info class.
 */
@RemoteMethod
public class AnimalFace {
    private static final String TAG = "AnimalFace";

    /**
     * AnimalFace info invalid value.
     */
    public static final int INVALID_VALUE = -1;

    /**
     * faceId starts at INVALID_VALUE, while the type and confidence start at zero and the
     * rectangle at null.
     */
    private int faceId = INVALID_VALUE;

    private Rect faceRect;

    private float faceConfidenceLevel;

    private int faceType;

    public AnimalFace() {
    }

    public AnimalFace(int faceId, Rect faceRect, float faceConfidenceLevel, int faceType) {
        this.faceId = faceId;
        this.faceRect = faceRect;
        this.faceConfidenceLevel = faceConfidenceLevel;
        this.faceType = faceType;
    }

    /**
     * @return face info bundle
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("face_bundle_key_face_id", getFaceId());
        bundle.putFloat("face_bundle_face_rect_confidence_level", this.faceConfidenceLevel);
        // With no rectangle the key is left out, and the reader then gets null for it.
        if (this.faceRect != null) {
            bundle.putParcelable("face_bundle_key_Face_Rect", this.faceRect);
        }
        bundle.putInt("face_bundle_key_animal_type", this.faceType);
        return bundle;
    }

    /**
     * @param bundle data from vision
     * @return face info VisionResult
     */
    public VisionResult<AnimalFace> convertToVisionResult(Bundle bundle) {
        VisionResult<AnimalFace> visionResult = new VisionResult<>();
        // A null bundle gives result code 101 and no result object. Any other bundle gives code 0,
        // whatever keys it holds.
        if (bundle == null) {
            visionResult.setResultCode(101);
        } else {
            AnimalFace animalFace = new AnimalFace();
            // Absent keys fall back to INVALID_VALUE for id and type, and to 0 for the confidence.
            animalFace.setFaceId(bundle.getInt("face_bundle_key_face_id", INVALID_VALUE));
            // The cast picks the Rect overload of setFaceRect, which stores the value as given,
            // null included.
            animalFace.setFaceRect((Rect) bundle.getParcelable("face_bundle_key_Face_Rect"));
            animalFace.setFaceConfidenceLevel(bundle.getFloat("face_bundle_face_rect_confidence_level",
                    0));
            animalFace.setFaceType(bundle.getInt("face_bundle_key_animal_type", INVALID_VALUE));
            visionResult.setResultCode(0);
            visionResult.setResult(animalFace);
        }
        return visionResult;
    }

    /**
     * Obtain the face confidence level.
     *
     * @return confidence Level.
     */
    public float getFaceConfidenceLevel() {
        return this.faceConfidenceLevel;
    }

    /**
     * Obtain the faceId.
     *
     * @return Int type
     */
    public int getFaceId() {
        return this.faceId;
    }

    /**
     * Return FaceRect of com.hihonor.mcs.intelligence.visionkit.data.BoundingBox.
     *
     * @return com.hihonor.mcs.intelligence.visionkit.data.BoundingBox
     */
    public BoundingBox getFaceRect() {
        // Edges become width and height. For example, a Rect (10, 20, 110, 70) passes left 10, top
        // 20, width 100 and height 50. Each call builds a new BoundingBox, so changing it does not
        // alter this face.
        if (this.faceRect == null) {
            return null;
        }
        return new BoundingBox(this.faceRect.left, this.faceRect.top,
                this.faceRect.right - this.faceRect.left, this.faceRect.bottom - this.faceRect.top);
    }

    /**
     * Return faceType.
     *
     * @return int
     */
    public int getFaceType() {
        return this.faceType;
    }

    /**
     * Return FaceRect.
     *
     * @return Rect
     */
    public Rect getRectFaceRect() {
        // The stored Rect itself is returned, so changing it changes this face.
        return this.faceRect;
    }

    /**
     * Set confidence level.
     *
     * @param confidenceLevel the confidenceLevel
     */
    public void setFaceConfidenceLevel(float confidenceLevel) {
        this.faceConfidenceLevel = confidenceLevel;
    }

    /**
     * Set faceId.
     *
     * @param faceId the faceId
     */
    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    /**
     * Setter For FaceRect.
     *
     * @param faceRect com.hihonor.mcs.intelligence.visionkit.data.BoundingBox
     */
    public void setFaceRect(BoundingBox faceRect) {
        // A null box is ignored and the old rectangle stays, while the Rect setter stores null.
        // Width and height are added back to get the edges: left 10, top 20, width 100 and height
        // 50 give Rect (10, 20, 110, 70).
        if (faceRect != null) {
            this.faceRect = new Rect(faceRect.getLeft(), faceRect.getTop(),
                    faceRect.getLeft() + faceRect.getWidth(), faceRect.getTop() + faceRect.getHeight());
        }
    }

    /**
     * Set faceType.
     *
     * @param faceType the faceType
     */
    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }

    /**
     * Setter For FaceRect.
     *
     * @param faceRect android.graphics.Rect
     */
    public void setFaceRect(Rect faceRect) {
        // The Rect is kept by reference with no copy.
        this.faceRect = faceRect;
    }
}
