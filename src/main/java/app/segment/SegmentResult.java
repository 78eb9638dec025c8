/*
 * Fills this object from a Bundle that holds a segmentation result, then returns the object
 * wrapped in a VisionResult with the bundle's result code. The payload is read only when the code
 * is 0: a mask bitmap from shared memory, a contour list, a label, a crop start point and a
 * rectangle. The same instance serves as both parser and result.
 */
package app.segment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import app.util.VisionSharedMemoryUtil;
import app.vision.log.VisionLog;

import java.util.ArrayList;

public class SegmentResult {
    private Bitmap bitmap;
    private ArrayList<Point> contourList;
    private SegmentLabel segLabel;

    private Point cropStartPosition;

    private Rect rect;

    private int resultCode;

    /**
     * Reads the segmentation result from the bundle; returns null if the bundle is null.
     */
    public VisionResult<SegmentResult> parseFromBundle(Bundle bundle) {
        if (bundle == null) {
            VisionLog.error("SegmentResult", "bundle is null");
            return null;
        }

        // A missing result code defaults to 101, so an absent key is treated as an error and no
        // payload is read.
        resultCode = bundle.getInt("resultCode", 101);
        if (resultCode == 0) {
            // The mask is read as ALPHA_8, a single 8-bit alpha channel per pixel.
            bitmap = VisionSharedMemoryUtil
                    .getBitmapFromBundle(bundle, "segment_result_bitmap_memory_key",
                            Bitmap.Config.ALPHA_8);
            contourList = bundle.getParcelableArrayList("segment_result_contourList");
            // A missing label key reads as 0, which fromIndex maps to BK. An unknown index leaves
            // segLabel null.
            int segLabelInt = bundle.getInt("segment_result_segment_label");
            VisionLog.info("SegmentResult", "image segment label:" + segLabelInt);
            segLabel = SegmentLabel.fromIndex(segLabelInt);
            cropStartPosition = bundle.getParcelable("segment_result_crop_start_position");
            rect = bundle.getParcelable("segment_result_rect");
        } else {
            // On error the fields keep whatever this instance held before, yet the returned result
            // still wraps this object.
            VisionLog.error("SegmentResult", "image segment error, result: " + resultCode);
        }

        return new VisionResult<>(resultCode, this);
    }

    public void setSegLabel(SegmentLabel segLabel) {
        this.segLabel = segLabel;
    }
}
