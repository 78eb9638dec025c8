/*
 * Parses a segmentation result from a Bundle. A null bundle gives null; otherwise resultCode is
 * read with 101 as the default, and only a code of 0 parses the nested segment bundle. Either way
 * the returned result wraps this same object, so its fields change with each call to parse.
 */
package vision.segment;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import app.segment.SegmentResult;
import app.vision.log.VisionLog;

/**
 * prompt segment result
 */
public class PromptSegResult {
    private static final String TAG = "PromptSegResult";

    private int resultCode;
    private SegmentResult segment;

    public VisionResult<PromptSegResult> parse(Bundle bundle) {
        if (bundle == null) {
            VisionLog.error(TAG, "bundle is null");
            return null;
        }
        resultCode = bundle.getInt("resultCode", 101);
        if (resultCode == 0) {
            Bundle segmentBundle = bundle.getBundle("segment_result");
            VisionResult<SegmentResult> result = new SegmentResult().parseFromBundle(segmentBundle);
            // segment becomes null when the nested parse gives null. On a non-zero code, segment
            // keeps the value it had before.
            segment = (result == null) ? null : result.getResult();
        } else {
            VisionLog.error(TAG, "image segment error, result: " + resultCode);
        }
        return new VisionResult<>(resultCode, this);
    }

    public void setResult(SegmentResult segmentResult) {
        segment = segmentResult;
    }
}
