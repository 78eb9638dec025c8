/*
 * Turns a scan result Bundle into a VisionResult that wraps a new CodeInfoResult holding one
 * PreLoadCodeInfo per Bundle entry. Status 101 covers a null bundle, a missing result key and a
 * null list, and 0 means success.
 */
package app.scan2;

import android.os.Bundle;
import android.os.Parcelable;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.preloadcode.PreLoadCodeInfo;

import java.util.ArrayList;
import java.util.List;

public class CodeInfoResult {
    private List<PreLoadCodeInfo> codeInfos;

    /**
     * Reads none of this instance's state and builds a fresh result object.
     */
    public VisionResult<CodeInfoResult> parseResult(Bundle resultBundle) {
        if (resultBundle == null) {
            VisionLog.error("RecognizeResult", "resultBundle is null");
            return new VisionResult<>(101, null);
        }
        // A missing key is rejected here. A key that is present but holds no list is caught by the
        // null check further down.
        if (!resultBundle.containsKey("bundle_key_code_scan_result")) {
            VisionLog.error("RecognizeResult", "resultBundle not return result");
            return new VisionResult<>(101, null);
        }

        ArrayList<Parcelable> parcelableArrayList = resultBundle.getParcelableArrayList("bundle_key_code_scan_result");
        if (parcelableArrayList != null) {
            List<PreLoadCodeInfo> extractedCodeInfos = new ArrayList<>();
            for (Parcelable parcelable : parcelableArrayList) {
                // Entries that are not Bundles are dropped, so status 0 can come with a shorter or
                // empty list.
                Bundle itemBundle = parcelable instanceof Bundle ? (Bundle) parcelable : null;
                if (itemBundle != null) {
                    extractedCodeInfos.add(PreLoadCodeInfo.fromBundle(itemBundle));
                }
            }
            CodeInfoResult result = new CodeInfoResult();
            result.setCodeInfos(extractedCodeInfos);
            return new VisionResult<>(0, result);
        } else {
            return new VisionResult<>(101, null);
        }
    }

    public void setCodeInfos(List<PreLoadCodeInfo> codeInfos) {
        this.codeInfos = codeInfos;
    }
}
