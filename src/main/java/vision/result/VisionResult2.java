/*
 * Vision result carrying the identify code, input image, center point, the object lists to keep
 * and to remove, the type and rate fields, a label text and an extras bundle. The constructor
 * copies all of these from a VisionResultBuilder. Afterwards only the input image can be replaced,
 * through setInputImage.
 */
package vision.result;

import android.graphics.Point;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;

import java.util.List;

public class VisionResult2 {
    private String identifyCode;
    private VisionImage inputImage;
    private Bundle extras;

    private boolean bodyEdit;
    private Point centerPoint;

    private int imageSecType;
    private float sexLabelRate;

    private List<ObjectListResult> objectsToKeep;
    private List<ObjectListResult> objectsToRemove;

    private String labelText;


    public int getImageSecType() {
        return imageSecType;
    }


    public Point getCenterPoint() {
        return centerPoint;
    }


    public String getIdentifyCode() {
        return identifyCode;
    }

    public VisionImage getInputImage() {
        return inputImage;
    }

    public List<ObjectListResult> getObjectsToKeep() {
        return objectsToKeep;
    }

    public List<ObjectListResult> getObjectsToRemove() {
        return objectsToRemove;
    }


    public float getSexLabelRate() {
        return sexLabelRate;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setInputImage(VisionImage inputImage) {
        this.inputImage = inputImage;
    }

    /**
     * Copies every builder field by reference, so the lists, point and bundle stay shared with the
     * builder. Builder fields never assigned arrive as null, 0, 0.0f or false.
     */
    public VisionResult2(VisionResultBuilder visionResultBuilder) {
        identifyCode = visionResultBuilder.identifyCode;
        inputImage = visionResultBuilder.inputImage;
        centerPoint = visionResultBuilder.centerPoint;
        objectsToKeep = visionResultBuilder.objectsToKeep;
        objectsToRemove = visionResultBuilder.objectsToRemove;
        imageSecType = visionResultBuilder.imageSecType;
        sexLabelRate = visionResultBuilder.sexLabelRate;
        bodyEdit = visionResultBuilder.bodyEdit;
        labelText = visionResultBuilder.labelText;
        extras = visionResultBuilder.extras;
    }

    /**
     * Its fields mirror VisionResult2's one for one and are read directly by that class's
     * constructor.
     */
    public static class VisionResultBuilder {

        private String identifyCode;
        private VisionImage inputImage;
        private Bundle extras;


        private boolean bodyEdit;
        private Point centerPoint;


        private int imageSecType;

        private float sexLabelRate;

        private List<ObjectListResult> objectsToKeep;
        private List<ObjectListResult> objectsToRemove;

        private String labelText;


    }
}
