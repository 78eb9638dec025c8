/*
 * Plain holder for one frame's analysis output: match and face rectangles, quality and mirror
 * results, plus frame id, timestamp and per-stage times, filled only through setters.
 */
package face.capture;

import camera.focus.ClarityStats;
import camera.focus.FaceStats;
import camera.focus.FocusInfo;
import camera.focus.FrameTiming;

import java.util.List;

public class FaceResult {
    /**
     * Lists are stored by reference as passed; later changes by the caller show through here.
     */
    private List<FocusInfo> matchResults;
    private List<FaceStats> faceRects;
    private ClarityStats qualityResult;
    private FrameTiming mirrorResult;

    private long frameId;
    private long timeStamp;

    /**
     * Time fields hold whatever the caller measured; no unit is applied here.
     */
    private long faceTime;
    private long subjectTime;
    private long mirrorTime;

    /**
     * Stores the focus-info list passed as modelRects in matchResults.
     */
    public void setMatchResults(List<FocusInfo> modelRects) {
        this.matchResults = modelRects;
    }

    public void setFaceRects(List<FaceStats> faceRects) {
        this.faceRects = faceRects;
    }

    public void setFaceTime(long faceTime) {
        this.faceTime = faceTime;
    }

    public void setFrameId(long frameId) {
        this.frameId = frameId;
    }

    public void setMirrorResult(FrameTiming mirrorResult) {
        this.mirrorResult = mirrorResult;
    }

    public void setMirrorTime(long mirrorTime) {
        this.mirrorTime = mirrorTime;
    }

    public void setQualityResult(ClarityStats qualityResult) {
        this.qualityResult = qualityResult;
    }

    public void setSubjectTime(long subjectTime) {
        this.subjectTime = subjectTime;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
