/*
 * Describes one clip boundary decoded from a Bundle. It holds label ids with confidences,
 * per-frame shake and clarity arrays with overall scores, start and end indices, and a millisecond
 * clip timestamp pair. The deprecated frame and time fields are still read from the bundle.
 * VideoClipResult calls parse once per list entry.
 */
package app.vision2;

import android.os.Bundle;

public class VideoBoundary {
    /**
     * The -1 initial values hold only for instances that are built directly. parse overwrites all
     * four deprecated fields, using 0 for a missing key.
     */
    @Deprecated
    private int startFrame = -1;
    @Deprecated
    private int endFrame = -1;
    @Deprecated
    private float startTime = -1;
    @Deprecated
    private float endTime = -1;
    private int startIndex;
    private int endIndex;
    private VideoClipTimeStamp clipTimeStamp;
    /**
     * labels and confidence are read from separate keys with no length check, and a missing array
     * key leaves the field null.
     */
    private int labels[];
    private float confidence[];
    private float shakeArray[];
    private float clarityArray[];
    private float shakeScore;
    private float clarityScore;

    /**
     * A null bundle gives null rather than an empty boundary.
     */
    public static VideoBoundary parse(Bundle bundle) {
        VideoBoundary boundary = null;
        if (bundle != null) {
            boundary = new VideoBoundary();

            boundary.setConfidence(bundle.getFloatArray("video_boundary_bundle_key_confidence"));
            boundary.setLabels(bundle.getIntArray("video_boundary_bundle_key_labels"));
            boundary.setShakeArray(bundle.getFloatArray("video_boundary_bundle_key_shake_array"));
            boundary.setClarityArray(bundle.getFloatArray("video_boundary_bundle_key_clarity_array"));
            // Unlike the arrays above, the two overall scores read as 0 when their keys are
            // absent.
            boundary.setShakeScore(bundle.getFloat("video_boundary_bundle_key_shake_score"));
            boundary.setClarityScore(bundle.getFloat("video_boundary_bundle_key_clarity_score"));

            // 废弃字段
            boundary.setStartTime(bundle.getFloat("video_boundary_bundle_key_start_time"));
            boundary.setEndTime(bundle.getFloat("video_boundary_bundle_key_end_time"));
            boundary.setEndFrame(bundle.getInt("video_boundary_bundle_key_end_frame"));
            boundary.setStartFrame(bundle.getInt("video_boundary_bundle_key_start_frame"));

            // Indices read as 0 when absent, so a missing pair looks like a boundary at index 0.
            boundary.setEndIndex(bundle.getInt("video_boundary_bundle_key_end_index"));
            boundary.setStartIndex(bundle.getInt("video_boundary_bundle_key_start_index"));

            // An absent nested bundle still yields a timestamp object with both times at 0. E.g.
            // nested values 1200 and 4800 give a 1200 to 4800 ms clip, while no nested bundle
            // gives 0 to 0.
            Bundle bundleTimeStamp = bundle.getBundle("video_clip_time_stamp");

            VideoClipTimeStamp clipTimeStamp = new VideoClipTimeStamp();
            long startTimeMs = 0;
            long endTimeMs = 0;
            if (bundleTimeStamp != null) {
                startTimeMs = bundleTimeStamp.getLong("video_clip_start_time_origin");
                endTimeMs = bundleTimeStamp.getLong("video_clip_end_time_origin");
            }
            clipTimeStamp.setEndTimeMs(endTimeMs);
            clipTimeStamp.setStartTimeMs(startTimeMs);
            boundary.setClipTimeStamp(clipTimeStamp);
        }
        return boundary;
    }

    public void setClarityArray(float[] clarityArray) {
        this.clarityArray = clarityArray;
    }

    public void setClarityScore(float clarityScore) {
        this.clarityScore = clarityScore;
    }

    public void setConfidence(float[] confidence) {
        this.confidence = confidence;
    }

    @Deprecated
    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    @Deprecated
    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    public void setLabels(int[] labels) {
        this.labels = labels;
    }

    public void setShakeScore(float shakeScore) {
        this.shakeScore = shakeScore;
    }

    public void setShakeArray(float[] shakeArray) {
        this.shakeArray = shakeArray;
    }

    @Deprecated
    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Deprecated
    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    /**
     * parse always passes a non-null instance, so a parsed boundary never lacks a timestamp
     * object.
     */
    public void setClipTimeStamp(VideoClipTimeStamp clipTimeStamp) {
        this.clipTimeStamp = clipTimeStamp;
    }
}
