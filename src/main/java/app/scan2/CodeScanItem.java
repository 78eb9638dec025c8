/*
 * Holds one scanned code's info together with its result intents. The intents stay null when the
 * source bundle carried none.
 */
package app.scan2;

import android.content.Intent;

import com.hihonor.mcs.intelligence.visionkit.data.preloadcode.PreLoadCodeInfo;

import java.util.ArrayList;

public class CodeScanItem {
    private ArrayList<Intent> resultIntents;

    private PreLoadCodeInfo codeInfo;

    public void setResultIntents(ArrayList<Intent> resultIntents) {
        this.resultIntents = resultIntents;
    }


    public void setPreLoadCodeInfo(PreLoadCodeInfo preLoadCodeInfo) {
        this.codeInfo = preLoadCodeInfo;
    }
}
