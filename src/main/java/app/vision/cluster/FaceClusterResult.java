/*
 * Decodes face clustering output from a Bundle into a VisionResult. The payload arrives as
 * SharedMemory under output_face_cluster_key; its bytes are read out and passed to k_2.e to build
 * the FaceClusterResult.
 */
package app.vision.cluster;

import android.os.Bundle;
import android.os.SharedMemory;

import app.util.SharedMemoryUtil;
import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.tool.k_2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;

public class FaceClusterResult {
    private static final String TAG = "FaceClusterResult";

    private HashMap<Integer, Integer> idMapping = new HashMap<>();

    private HashMap<Integer, Integer> countMapping = new HashMap<>();

    private HashMap<Integer, Object> payloadMap = new HashMap<>();

    /**
     * Result code 0 means success; 101 is set for a null bundle, a missing shared memory, or an
     * empty Optional from k_2.e, and any other non-zero resultCode in the bundle is passed
     * through.
     */
    public VisionResult<FaceClusterResult> fromBundle(Bundle bundle) {
        VisionLog.info(TAG, "get result from bundle");
        VisionResult<FaceClusterResult> result = new VisionResult<FaceClusterResult>();

        if (bundle == null) {
            VisionLog.error(TAG, "bundle is null");
            result.setResultCode(101);
            return result;
        }

        // A bundle without resultCode defaults to 101 and so counts as a failure.
        int resultCode = bundle.getInt("resultCode", 101);
        if (bundle.getInt("resultCode", 101) != 0) {
            result.setResultCode(resultCode);
            return result;
        }

        SharedMemory sharedMemory = bundle.getParcelable("output_face_cluster_key");
        if (sharedMemory == null) {
            VisionLog.error(TAG, String.format(Locale.ROOT, "the bundle key %s no value", "output_face_cluster_key"));
            result.setResultCode(101);
            return result;
        }

        byte[] bytes = SharedMemoryUtil.getBytesFromSharedMemory(sharedMemory);

        Optional<FaceClusterResult> objectOpt = k_2.e(bytes, FaceClusterResult.class);
        if (!objectOpt.isPresent()) {
            result.setResultCode(101);
            return result;
        }

        result.setResult(objectOpt.get());
        result.setResultCode(0);
        return result;
    }
}
