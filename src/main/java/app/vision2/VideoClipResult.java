/*
 * Decodes a clip result Bundle into arrays of VideoBoundary and FrameAssessResult, passing each
 * entry to those classes' parse methods. It returns itself with the result code wrapped in a
 * VisionResult. The code defaults to 101, and the lists are read only for code 0 with the nested
 * assess-result bundle present.
 */
package app.vision2;

import android.os.Bundle;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 视频裁剪结果，返回给开发者的数据
 *
 */
public class VideoClipResult {
    /**
     * Stays null when the boundary list is absent, and is the only field toString prints.
     */
    private VideoBoundary[] boundaries;

    private FrameAssessResult[] frames;

    public VisionResult<VideoClipResult> parse(Bundle bundle) {
        int resultCode = 101;
        if (bundle != null) {
            bundle.setClassLoader(VideoClipResult.class.getClassLoader());

            resultCode = bundle.getInt("resultCode", 101);

            if (resultCode == 0) {
                Bundle clipResultBundle = bundle.getBundle("worker_bundle_key_assess_result");
                if (clipResultBundle != null) {
                    // 1. 进行boundary的解析
                    ArrayList<Parcelable> boundaries = clipResultBundle.getParcelableArrayList("video_clip_result");
                    if (boundaries != null) {
                        // The array is sized to the list, and an entry that parses to null leaves
                        // a null slot, so positions match the input. E.g. 3 entries with a null
                        // second one give [b0, null, b2].
                        VideoBoundary[] videoBoundaries = new VideoBoundary[boundaries.size()];
                        for (int i = 0; i < boundaries.size(); i++) {
                            // An element that is not a Bundle throws a ClassCastException and
                            // aborts the whole parse.
                            Bundle bu = (Bundle) boundaries.get(i);
                            VideoBoundary boundary = VideoBoundary.parse(bu);
                            if (boundary != null) {
                                videoBoundaries[i] = boundary;
                            }
                        }
                        this.setBoundaries(videoBoundaries);
                    }
                    // 2. 进行frames的解析
                    ArrayList<Parcelable> frames = clipResultBundle.getParcelableArrayList("frame_assess_result");
                    if (frames != null) {
                        // Frames follow the same sizing rule: a null entry leaves a null slot at
                        // its position.
                        FrameAssessResult[] frameAssessResults = new FrameAssessResult[frames.size()];
                        for (int i = 0; i < frames.size(); i++) {
                            Bundle bu = (Bundle) frames.get(i);
                            FrameAssessResult frameResult = FrameAssessResult.parse(bu);
                            if (frameResult != null) {
                                frameAssessResults[i] = frameResult;
                            }
                        }
                        // A missing frame list leaves frames unchanged, so a reused instance can
                        // keep an earlier array.
                        this.setFrames(frameAssessResults);
                    }
                }
            }
        }
        return new VisionResult<>(resultCode, this);
    }

    public void setBoundaries(VideoBoundary[] boundaries) {
        this.boundaries = boundaries;
    }

    public void setFrames(FrameAssessResult[] frames) {
        this.frames = frames;
    }

    @Override
    public String toString() {
        // Frames are left out of the text, so two results with different frames can print the
        // same.
        return "VideoClipResult{" +
                "data=" + Arrays.toString(boundaries) +
                '}';
    }
}
