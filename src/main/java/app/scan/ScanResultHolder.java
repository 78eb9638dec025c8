/*
 * Holds a list of scan results; setQrcodeScanResults adopts another holder's list reference, so
 * both holders then share one list.
 */
package app.scan;

import java.util.List;

public class ScanResultHolder {
    List<ScanCodeInfo> results;

    public List<ScanCodeInfo> getResults() {
        return results;
    }

    public void setResults(List<ScanCodeInfo> results) {
        this.results = results;
    }

    public void setQrcodeScanResults(ScanResultHolder scanResultHolder) {
        this.results = scanResultHolder.getResults();
    }
}
