/*
 * Parses a similar-image group result out of a Bundle. parseFromBundle, an instance method, checks
 * resultCode and reads the SharedMemory stored under OUTPUT_SIMILAR_IMAGE_CLUSTER_KEY. It then
 * copies the bytes and parses them into a new SimilarImageGroupResult that becomes the result. The
 * object it is called on is not read, since the class declares no fields.
 */
package vision.similar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SharedMemory;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.tool.FaceGsonUtil;

import app.util.VisionSharedMemoryUtil;
import app.vision.log.VisionLog;

import java.util.Locale;
import java.util.Optional;

@SuppressLint({ "RestrictedApi" })
public class SimilarImageGroupResult
{

    public VisionResult<SimilarImageGroupResult> parseFromBundle(Bundle bundle)
    {
        VisionLog.info("SimilarImageGroupResult", "get result from bundle");
        VisionResult<SimilarImageGroupResult> ret = new VisionResult<>();
        if (bundle == null)
        {
            VisionLog.error("SimilarImageGroupResult", "bundle is null");
            ret.setResultCode(101);
            return ret;
        }
        // A missing resultCode defaults to 101, and nonzero codes are returned as they are.
        int resultCode = bundle.getInt("resultCode", 101);
        ret.setResultCode(resultCode);
        if (resultCode != 0)
        {
            return ret;
        }
        SharedMemory sharedMemory = bundle.getParcelable(SimilarImageConstants.OUTPUT_SIMILAR_IMAGE_CLUSTER_KEY);

        // A missing SharedMemory is rejected with 101 before any bytes are read.
        if (sharedMemory == null)
        {
            VisionLog.error("SimilarImageGroupResult", 
                    String.format(Locale.ROOT, "the bundle key %s no value", SimilarImageConstants.OUTPUT_SIMILAR_IMAGE_CLUSTER_KEY));
            ret.setResultCode(101);
            return ret;
        }
        byte[] dataByte = VisionSharedMemoryUtil.getBytesFromSharedMemory(sharedMemory);

        // Success needs only a present Optional; an empty one gives 101.
        Optional<SimilarImageGroupResult> result = FaceGsonUtil.fromJsonBytes(dataByte, SimilarImageGroupResult.class);
        if (result.isPresent())
        {
            ret.setResult(result.get());
            ret.setResultCode(0);
        }
        else 
        {
            ret.setResultCode(101);
            return ret;
        }
        return ret;
        
    }
}
