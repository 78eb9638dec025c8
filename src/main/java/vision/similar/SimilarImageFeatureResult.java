/*
 * Turns a vision-service result Bundle into a VisionResult holding a list of feature objects. The
 * static parseFromBundle checks the bundle's resultCode, reads a SharedMemory under a fixed key
 * and copies its bytes out. It then parses them as JSON into an instance of this class, whose
 * features list becomes the result. A missing bundle, empty data or a payload without features
 * sets code 101, while a nonzero code from the bundle is returned unchanged.
 */
package vision.similar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SharedMemory;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.tool.FaceGsonUtil;

import app.util.VisionSharedMemoryUtil;
import app.vision.log.VisionLog;

import java.util.ArrayList;
import java.util.Optional;

@SuppressLint({ "RestrictedApi" })
public class SimilarImageFeatureResult
{
    private ArrayList<Object> features;

    public static VisionResult<ArrayList<Object>> parseFromBundle(Bundle bundle)
    {
        VisionLog.info("SimilarImageFeatureResult", "get result from bundle");
        VisionResult<ArrayList<Object>> ret = new VisionResult<>();
        if (bundle == null)
        {
            VisionLog.error("SimilarImageFeatureResult", "bundle is null");
            ret.setResultCode(101);
            return ret;
        }
        // A missing resultCode key counts as 101, and any nonzero code ends parsing with no result
        // set.
        int resultCode = bundle.getInt("resultCode", 101);
        ret.setResultCode(resultCode);
        if (resultCode != 0)
        {
            return ret;
        }
        
        SharedMemory sharedMemory = bundle.getParcelable("outPut_similar_image_feature_extract");
        byte[] dataByte = VisionSharedMemoryUtil.getBytesFromSharedMemory(sharedMemory);
        
        // Null or zero-length bytes are treated as a failure.
        if (dataByte != null && dataByte.length != 0)
        {
            Optional<SimilarImageFeatureResult> result = FaceGsonUtil.fromJsonBytes(dataByte, SimilarImageFeatureResult.class);
            // A payload that parses but has no features list still fails with 101.
            if (result.isPresent() && result.get().getFeatures() != null)
            {
                ret.setResultCode(0);
                ret.setResult(result.get().getFeatures());
            }
            else 
            {
                ret.setResultCode(101);
                return ret;
            }
        }
        else
        {
            VisionLog.error("SimilarImageFeatureResult", "getting data from sharedMemory is failed");
            ret.setResultCode(101);
            return ret;
        }
        
        return ret;
        
    }
    
    /**
     * 获取features
     *
     * @return features
     */
    public ArrayList<Object> getFeatures()
    {
        return this.features;
    }
}
