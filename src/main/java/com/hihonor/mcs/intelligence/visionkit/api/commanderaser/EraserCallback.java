package com.hihonor.mcs.intelligence.visionkit.api.commanderaser;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import vision.result.ResultHolder;

/**
 * Receives the staged results of an asynchronous eraseAnything call<br>
 */
public interface EraserCallback {

    /**
     * The first argument is the stage code, not an error code; the error code is carried inside
     * the VisionResult.
     */
    void onResult(int resultCode, VisionResult<ResultHolder> resultHolderVisionResult);

}
