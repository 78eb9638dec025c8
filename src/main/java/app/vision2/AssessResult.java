/*
 * Fills itself from the result Bundle for one analysed frame and returns itself with the result
 * code wrapped in a VisionResult. The code defaults to 101 when the bundle is null or lacks the
 * key. Fields are read only when the code is 0 and the nested frame-analysis bundle is present;
 * otherwise they keep their current values. Only parse and toString read the fields, and parse
 * stores them through the setters.
 */
package app.vision2;

import android.os.Bundle;

import app.camera.bundle.TransObjectBundleUtil;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import face.capture.FaceResult;
import gardalix.LabelResult;

public class AssessResult {
    private long frameId;
    private float aesthetic;
    private LabelResult labelInfo;
    private FaceResult cameraAlgoWrapResult;
    private long clarityCostTime;
    private long faceCostTime;
    private long subjectCostTime;
    private long actionCostTime;
    private long mirrorCostTime;

    /**
     * Fields are not reset first. An instance that is reused keeps the values of an earlier
     * successful parse when a later call returns a non-zero code.
     */
    public VisionResult<AssessResult> parse(Bundle bundle) {
        int resultCode = 101;
        if (bundle != null) {
            // The class loader is set before any read, so nested bundles and parcelables are
            // unmarshalled with this app's classes.
            bundle.setClassLoader(AssessResult.class.getClassLoader());
            // A bundle without the key yields 101, the same code used when the bundle itself is
            // null.
            resultCode = bundle.getInt("resultCode", 101);
            if (resultCode == 0) {
                Bundle analysisBundle =
                        bundle.getBundle("worker_bundle_key_frame_analysis");
                if (analysisBundle != null) {
                    // A missing key reads as 0 for each long and as 0.0f for the aesthetic score.
                    this.setFrameId(analysisBundle.getLong("bundle_key_video_picker_frame_id"));
                    this.setAesthetic(analysisBundle.getFloat("bundle_key_video_picker_aesthetic"));
                    this.setClarityCostTime(analysisBundle.getLong("bundle_key_video_clarity_cost_time"));
                    this.setFaceCostTime(analysisBundle.getLong("bundle_key_video_face_cost_time"));
                    this.setSubjectCostTime(analysisBundle.getLong("bundle_key_video_subject_cost_time"));
                    this.setActionCostTime(analysisBundle.getLong("bundle_key_video_action_cost_time"));
                    this.setMirrorCostTime(analysisBundle.getLong("bundle_key_video_mirror_cost_time"));
                    LabelResult labelResult =
                            LabelResult.fromBundle(analysisBundle.getBundle("bundle_key_video_picker_label_result"));
                    // A null label result leaves labelInfo unchanged instead of clearing it.
                    if (labelResult != null) {
                        this.setLabelInfo(labelResult);
                    }
                    Bundle imageAlgoBundle = analysisBundle.getBundle("bundle_key_video_picker_camera_wrap_result");
                    FaceResult imageAlgoWrapResult = TransObjectBundleUtil.fromBundle(imageAlgoBundle);
                    // The test is on the input bundle, not on the converted value. Whatever
                    // fromBundle returns for a present bundle, null included, replaces the field,
                    // while an absent bundle leaves the field unchanged.
                    if (imageAlgoBundle != null) {
                        this.setCameraAlgoWrapResult(imageAlgoWrapResult);
                    }
                }
            }
        }
        // The same object is returned for every code, so callers must check the code before
        // trusting the fields.
        return new VisionResult<>(resultCode, this);
    }

    public void setAesthetic(float aesthetic) {
        this.aesthetic = aesthetic;
    }

    public void setActionCostTime(long actionCostTime) {
        this.actionCostTime = actionCostTime;
    }

    public void setCameraAlgoWrapResult(FaceResult cameraAlgoWrapResult) {
        this.cameraAlgoWrapResult = cameraAlgoWrapResult;
    }

    public void setClarityCostTime(long clarityCostTime) {
        this.clarityCostTime = clarityCostTime;
    }

    public void setFaceCostTime(long faceCostTime) {
        this.faceCostTime = faceCostTime;
    }

    public void setFrameId(long frameId) {
        this.frameId = frameId;
    }

    public void setLabelInfo(LabelResult labelInfo) {
        this.labelInfo = labelInfo;
    }

    public void setMirrorCostTime(long mirrorCostTime) {
        this.mirrorCostTime = mirrorCostTime;
    }

    public void setSubjectCostTime(long subjectCostTime) {
        this.subjectCostTime = subjectCostTime;
    }

    @Override
    public String toString() {
        // cameraAlgoWrapResult is separated from labelInfo by a comma like the other fields.
        return "AssessResult{" +
                "frameId=" + frameId +
                ", aesthetic=" + aesthetic +
                ", labelInfo=" + labelInfo +
                ", cameraAlgoWrapResult=" + cameraAlgoWrapResult +
                ", clarityCostTime=" + clarityCostTime +
                ", faceCostTime=" + faceCostTime +
                ", subjectCostTime=" + subjectCostTime +
                ", actionCostTime=" + actionCostTime +
                ", mirrorCostTime=" + mirrorCostTime +
                '}';
    }
}
