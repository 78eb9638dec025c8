/*
 * Builds one per-frame assessment from a Bundle in a single static pass. Ids and scores come from
 * scalar keys, labels and the wrapped camera-algorithm result come from nested bundles, and faces
 * come from a list of per-face bundles. VideoClipResult calls parse for each entry of its frame
 * list. Unlike AssessResult, no result code is checked here.
 */
package app.vision2;

import android.os.Bundle;
import android.os.Parcelable;

import app.camera.bundle.TransObjectBundleUtil;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.face.Face;
import face.capture.FaceResult;
import gardalix.LabelResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 图像分析结果，返回给开发者的数据
 *
 */
public class FrameAssessResult {
    // 图片id
    private long frameId;

    // 帧时间戳
    private long frameTimeStamp;

    // 美学评分
    private float aesthetic;

    // 关键词标签结果
    private LabelResult labelInfo;

    // 人脸框
    private List<Face> faces;

    // 清晰度评价
    private float clarityScore;

    // 防抖强度
    private float shakeScore;

    private FaceResult cameraAlgoWrapResult;

    /**
     * A null bundle gives null, which VideoClipResult leaves as a null slot in its frame array.
     */
    public static FrameAssessResult parse(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        FrameAssessResult frameAssessResult = new FrameAssessResult();
        // Scalar keys that are absent read as 0, both here and for the scores below.
        frameAssessResult.setFrameId(bundle.getLong("video_boundary_bundle_key_end_frame"));
        frameAssessResult.setFrameTimeStamp(bundle.getLong("video_clip_time_stamp"));

        frameAssessResult.setAesthetic(bundle.getFloat("video_boundary_bundle_key_aes_score"));
        frameAssessResult.setLabelInfo(LabelResult.fromBundle(bundle.getBundle("video_boundary_bundle_key_labels")));

        frameAssessResult.setClarityScore(bundle.getFloat("video_boundary_bundle_key_clarity_array"));
        frameAssessResult.setShakeScore(bundle.getFloat("video_boundary_bundle_key_shake_array"));

        List<Face> faces = new ArrayList<>();

        ArrayList<Parcelable> boundaries = bundle.getParcelableArrayList("video_boundary_bundle_key_face_detect");
        // A missing or empty list leaves faces as an empty list, never null.
        if (boundaries != null && !boundaries.isEmpty()) {
            for (Parcelable parcelable : boundaries) {
                // Each element is cast to Bundle, so an element of another type throws a
                // ClassCastException.
                Bundle bu = (Bundle) parcelable;
                VisionResult<Face> result = new Face().convertToVisionResult(bu);
                // Faces that convert to a null result are dropped, so the list can be shorter than
                // the input; e.g. 3 entries with one failing give 2 faces.
                if (result.getResult() != null) {
                    faces.add(result.getResult());
                }
            }
        }

        frameAssessResult.setFaces(faces);

        Bundle imageAlgoBundle = bundle.getBundle("video_boundary_bundle_key_algo_wrap");
        FaceResult imageAlgoWrapResult = TransObjectBundleUtil.fromBundle(imageAlgoBundle);
        // Stored without a null check, unlike AssessResult, so a null conversion clears the field.
        frameAssessResult.setCameraAlgoWrapResult(imageAlgoWrapResult);

        return frameAssessResult;
    }

    public void setAesthetic(float aesthetic) {
        this.aesthetic = aesthetic;
    }

    public void setClarityScore(float clarityScore) {
        this.clarityScore = clarityScore;
    }

    public void setFaces(List<Face> faces) {
        this.faces = faces;
    }

    public void setShakeScore(float shakeScore) {
        this.shakeScore = shakeScore;
    }

    public void setCameraAlgoWrapResult(FaceResult cameraAlgoWrapResult) {
        this.cameraAlgoWrapResult = cameraAlgoWrapResult;
    }

    public void setFrameId(long frameId) {
        this.frameId = frameId;
    }

    public void setFrameTimeStamp(long frameTimeStamp) {
        this.frameTimeStamp = frameTimeStamp;
    }

    public void setLabelInfo(LabelResult labelInfo) {
        this.labelInfo = labelInfo;
    }
}
