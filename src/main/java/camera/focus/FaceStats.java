/*
 * Mutable holder for one face result: a state code, a bounding Rect, a confidence, a list of
 * Integer ids, a list of Float scores and an action time, each filled by its own setter. The lists
 * and the Rect are kept as the references passed in.
 */
package camera.focus;

import android.graphics.Rect;

import java.util.List;

public class FaceStats {
    /**
     * Starts at -200 until setState is called.
     */
    private int state = - 200;
    private Rect faceRect;
    private float confidence;
    private List<Integer> ids;
    private List<Float> scores;
    private long actionTime;

    public void setScores(List<Float> scores) {
        this.scores = scores;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFaceRect(Rect faceRect) {
        this.faceRect = faceRect;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }
}
