/*
 * Pairs an EraserResult with a TgtLocSegResultData. Both are set in the constructor, and each can
 * be replaced through its setter.
 */
package vision.result;

import eraser.vision.EraserResult;

public class ResultHolder {
    private EraserResult eraserResult;
    private TgtLocSegResultData tgtLocSegResultData;

    public ResultHolder(EraserResult eraserResult, TgtLocSegResultData tgtLocSegResultData) {
        this.eraserResult = eraserResult;
        this.tgtLocSegResultData = tgtLocSegResultData;
    }

    public void setEraserResult(EraserResult eraserResult) {
        this.eraserResult = eraserResult;
    }

    public void setTgtLocSegResultData(TgtLocSegResultData data) {
        tgtLocSegResultData = data;
    }
}
