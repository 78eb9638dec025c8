package vision.result;

import eraser.vision.EraserResult;

/**
 * Pairs an eraser result with segmentation data. Either may be null, and both can be replaced
 * after construction.
 */
public class ResultHolder {
    private EraserResult eraserResult;
    private TgtLocSegResultData tgtLocSegResultData;

    public ResultHolder(EraserResult eraserResult2, TgtLocSegResultData tgtLocSegResultData2) {
        eraserResult = eraserResult2;
        tgtLocSegResultData = tgtLocSegResultData2;
    }

    public void setEraserResult(EraserResult eraserResult2) {
        eraserResult = eraserResult2;
    }

    public void setTgtLocSegResultData(TgtLocSegResultData data) {
        tgtLocSegResultData = data;
    }
}
