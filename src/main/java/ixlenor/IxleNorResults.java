/*
 * Turns a vision-analysis result Bundle into a result code and a list of ObjectRegionInfo regions,
 * and returns this object wrapped in a VisionResult. fromBundle reads the code and then converts
 * each entry of the region list through ObjectRegionInfo.fromBundle. It keeps only each region
 * object and drops each entry's own code. toString joins the regions for logging.
 */
package ixlenor;

import android.os.Bundle;
import android.os.Parcelable;

import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.List;

public class IxleNorResults {
    private List<ObjectRegionInfo> objectRegions;
    private int resultCode;

    /**
     * 获取检测的信息
     *
     * @param data 分析后的图片信息
     * @return {@link VisionResult}
     */
    public VisionResult<IxleNorResults> fromBundle(Bundle data) {
        // With a null bundle, resultCode keeps its previous value (0 on a fresh object) and
        // objectRegions stays as it was.
        if (data != null) {
            // The class loader is set before reading so that the parcelable entries in the list
            // can be unparcelled.
            data.setClassLoader(IxleNorResults.class.getClassLoader());
            resultCode = data.getInt("resultCode");
            VisionLog.info("IxleNorResults", "resultCode=" + resultCode + "when convertToVisionResult");
            List<Parcelable> blocks = data.getParcelableArrayList("multi_objects_info_bundle_list");
            if (blocks != null) {
                // A new list replaces any earlier one, so calling fromBundle again does not append
                // to old regions.
                objectRegions = new ArrayList<>();
                for (Parcelable parcelable : blocks) {
                    // Entries that are not bundles are passed on as null
                    Bundle bundle = parcelable instanceof Bundle ? (Bundle) parcelable : null;
                    VisionResult<ObjectRegionInfo> objectRegion = new ObjectRegionInfo().fromBundle(bundle);
                    objectRegions.add(objectRegion.getResult());
                }
            } else {
                VisionLog.error("IxleNorResults", "blocks=null when convertToVisionResult");
            }
        } else {
            VisionLog.error("IxleNorResults", "bundle=null when convertToVisionResult");
        }
        return new VisionResult<>(resultCode, this);
    }

    public List<ObjectRegionInfo> getObjectRegions() {
        return objectRegions;
    }

    /**
     * 图片物体检测结果
     *
     * @param objectsDetectResults 物体信息
     */
    public void setObjectsDetectResults(IxleNorResults objectsDetectResults) {
        // This shares the other object's list rather than copying it, and resultCode is left
        // unchanged.
        this.objectRegions = objectsDetectResults.getObjectRegions();
    }

    @Override
    public String toString() {
        StringBuilder regions = new StringBuilder("{");
        if (objectRegions != null) {
            for (ObjectRegionInfo block : objectRegions) {
                if (block == null) {
                    regions.append("null");
                } else {
                    regions.append(block.toString());
                }
                regions.append(";");
            }
        }
        regions.append("}");
        return "IxleNorResults{"
                + "objectRegionInfoArrayList=" + regions
                + '}';
    }
}
