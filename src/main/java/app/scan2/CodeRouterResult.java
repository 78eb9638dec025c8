/*
 * Reads a routed code's value, type and result intents from a Bundle into a new CodeRouterResult
 * wrapped in a VisionResult. Status 101 is returned for a null bundle or a missing intent list,
 * and 0 for success.
 */
package app.scan2;

import android.content.Intent;
import android.os.Bundle;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;

public class CodeRouterResult {

    private String codeValue;
    private int codeType;
    private ArrayList<Intent> resultIntents;

    public VisionResult<CodeRouterResult> parseResult(Bundle bundle) {
        if (bundle == null) {
            VisionLog.error("RouteResult", "bundle is null");
            return new VisionResult<>(101, null);
        }
        CodeRouterResult result = new CodeRouterResult();
        // An absent value becomes an empty string and an absent type becomes -1, so only the
        // intent list is mandatory.
        result.setCodeValue(bundle.getString("bundle_key_code_value", ""));
        result.setCodeType(bundle.getInt("bundle_key_code_type", -1));
        ArrayList<Intent> resultIntents = bundle.getParcelableArrayList("bundle_key_result_intent");
        if (resultIntents != null) {
            result.setResultIntents(resultIntents);
        } else {
            // The value and type already read are discarded with this result.
            return new VisionResult<>(101, null);
        }
        return new VisionResult<>(0, result);
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    public void setResultIntents(ArrayList<Intent> resultIntents) {
        this.resultIntents = resultIntents;
    }


    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    @Override
    public String toString() {
        // Only the value and type are printed, not the intents.
        return "CodeRouterResult{" +
                "codeValue='" + codeValue + '\'' +
                ", codeType=" + codeType +
                '}';
    }
}
