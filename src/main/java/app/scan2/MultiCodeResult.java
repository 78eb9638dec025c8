/*
 * Parses a Bundle holding a list of per-code Bundles into CodeScanItems, each with a
 * PreLoadCodeInfo and, if present, its result intents, wrapped in a VisionResult. Failures here
 * use status -1, not the 101 the other result parsers use, and success is 0.
 */
package app.scan2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.preloadcode.PreLoadCodeInfo;

import java.util.ArrayList;
import java.util.List;

public class MultiCodeResult {


    private List<CodeScanItem> items;

    public VisionResult<MultiCodeResult> parseResult(Bundle bundle) {
        if (bundle == null) {
            VisionLog.error("RecognizeAndRouteResult", "bundle is null");
            return new VisionResult<>(-1, null);
        }
        List<CodeScanItem> extractedCodeInfos = new ArrayList<>();
        // A missing list or a list stored under another type gives null here, which leads to the
        // -1 branch below.
        ArrayList<Parcelable> parcelableArrayList = bundle.getParcelableArrayList("bundle_key_code_scan_result");
        if (parcelableArrayList != null) {
            for (Parcelable routeResult : parcelableArrayList) {
                Bundle routeResultBundle = routeResult instanceof Bundle ? (Bundle) routeResult : null;
                // Non-Bundle entries are skipped without changing the status.
                if (routeResultBundle == null) {
                    continue;
                }
                CodeScanItem preLoadCodeInfo = new CodeScanItem();
                preLoadCodeInfo.setPreLoadCodeInfo(PreLoadCodeInfo.fromBundle(routeResultBundle));
                // Intents are optional for each item. The item is added either way, with null
                // intents when they are absent.
                ArrayList<Intent> resultIntents = routeResultBundle.getParcelableArrayList("bundle_key_result_intent");
                if (resultIntents != null) {
                    preLoadCodeInfo.setResultIntents(resultIntents);
                }
                extractedCodeInfos.add(preLoadCodeInfo);
            }
        } else {
            return new VisionResult<>(-1, null);

        }
        MultiCodeResult result = new MultiCodeResult();
        result.setItems(extractedCodeInfos);
        // Status is 0 even when every entry was skipped and the item list is empty.
        return new VisionResult<>(0, result);
    }

    public void setItems(List<CodeScanItem> items) {
        this.items = items;
    }
}
