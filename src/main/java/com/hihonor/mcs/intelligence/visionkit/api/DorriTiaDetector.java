/*
 * Client for the image curation engine. A caller gets an instance from getClient on a worker
 * thread, opens the engine, calls startCurate with a CurationRequest, and then closes it.
 * startCurate passes the request to checkRequest and goes on to getCurationResult only when that
 * returns 210. getResultFromBundle turns an engine reply bundle into a list of image paths by
 * reading JSON from a SharedMemory and parsing it with Gson. On a non-zero reply code it instead
 * releases the shared memory held in globalSharedMemo. The thread check and baseBundle come from
 * VisionKitBaseClient.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;
import android.os.SharedMemory;
import android.system.ErrnoException;

import com.google.gson.Gson;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import app.vision.log.VisionLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dorritia.CurationRequest;
import dorritia.ImageCollection;
import dorritia.SharedMemoryTool2;

/**
 * image curation interface
 *
 */
public class DorriTiaDetector extends VisionKitBaseClient {
    private static final String TAG = "DorriTiaDetector";

    /**
     * Engine name used both for the ResourceInfo stored in baseBundle and for the availability
     * query.
     */
    private static final String ENGINE_NAME = "image_curation_engine";

    private static final int DETECT_WAIT_TIME = 5000;

    /**
     * Timeout passed to the base open call.
     */
    private static final int PREPARE_WAIT_TIME = 5000;

    /**
     * Upper bound that getClient applies to keepAliveDay.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * Shared memory that releaseMemo frees when a reply bundle carries a non-zero resultCode.
     * releaseMemo resets it to null, so a second error reply does not release it again.
     */
    private SharedMemory globalSharedMemo = null;

    protected DorriTiaDetector(Context context, int keepAliveDay, Map<Object, Object> paramsMap) {
        super(context, ENGINE_NAME, keepAliveDay, paramsMap);
        // Stored in the inherited baseBundle under "resource_info" right after the base
        // constructor runs, pairing the engine name with DEFAULT_MODEL_VERSION.
        baseBundle.putParcelable("resource_info",
                new ResourceInfo(ENGINE_NAME, DEFAULT_MODEL_VERSION));
    }

    /**
     * get DorriTiaDetector client, this method should be called in worker thread
     *
     * @param context      context of current app
     * @param keepAliveDay keep alive day time, values above 60 are set to 60
     * @param businessName businessName
     * @param paramsMap params map
     * @return DorriTiaDetector
     */
    public static DorriTiaDetector getClient(Context context, int keepAliveDay, String businessName,
                                                  Map<Object, Object> paramsMap) {
        // The thread check runs first, so a main-thread call throws before paramsMap is touched.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only large values are clamped, so 90 becomes 60, while 0 or negative values pass through
        // unchanged.
        if (keepAliveDay > MAX_KEEP_ALIVE_TIME) {
            keepAliveDay = MAX_KEEP_ALIVE_TIME;
        }
        // paramsMap must be non-null here. businessName is written into the caller's own map,
        // replacing any earlier entry, and that same map goes to the base constructor.
        paramsMap.put("businessName", businessName);
        return new DorriTiaDetector(context, keepAliveDay, paramsMap);
    }

    /**
     * open engine, this method should be called in worker thread
     *
     * @return open code
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Opens with an empty Bundle and waits up to PREPARE_WAIT_TIME; the returned code comes
        // straight from the base client.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }


    /**
     * close the DorriTiaDetector.
     * This method should be called in worker thread
     */
    public void close() {
        if (isMainThread()) {
            // Unlike open, the main-thread case here logs a warning and throws an exception with
            // no message.
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    /**
     * start Curate
     *
     * @param inputCurationRequest curation request
     * @return the curation result
     */
    public VisionResult<List<Object>> startCurate(CurationRequest inputCurationRequest) {
        VisionLog.info(TAG, "image curation start!");
        // The empty list returned on each early-exit path.
        List<Object> curationImagePaths = new ArrayList<>();
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int errorCode = checkRequest(inputCurationRequest);
        // Only a check result of 210 lets the request reach getCurationResult; any other value
        // returns code 200 with the empty list.
        if (errorCode != 210) {
            return new VisionResult<>(200, curationImagePaths);
        }
        try {
            return getCurationResult(inputCurationRequest);
        } catch (ErrnoException e) {
            VisionLog.error(TAG, "release memory errorno");
            return new VisionResult<>(-1, curationImagePaths);
        }
    }

    private VisionResult<List<Object>> getCurationResult(CurationRequest dorriTiaRequest)
            throws android.system.ErrnoException {
        // this path always fails with a NullPointerException
        throw null;
    }

    /**
     * Maps a reply bundle to a result. A resultCode of 0 means the path list is read from the
     * "output" parcelable. Any other code releases globalSharedMemo and is returned unchanged with
     * an empty list.
     */
    private VisionResult<List<Object>> getResultFromBundle(Bundle resultBundle) {
        List<Object> result = new ArrayList<>();
        int errorState = resultBundle.getInt("resultCode");
        if (errorState == 0) {
            Object ipcObject = resultBundle.getParcelable("output");
            // A successful reply with no output becomes code 101.
            if (ipcObject == null) {
                VisionLog.info(TAG, "shared memory is null");
                return new VisionResult<>(101, new ArrayList<>());
            }
            try {
                // Output that is not a SharedMemory is not read, and the call returns code 0 with
                // an empty list.
                if (ipcObject instanceof SharedMemory) {
                    // read the result json from shared memory
                    SharedMemory sMemo = (SharedMemory) ipcObject;
                    VisionLog.info(TAG, "reading curation result from memo");
                    String jsonResultData = SharedMemoryTool2.readSharedMemory(sMemo);
                    Gson gson = new Gson();
                    // The string read from memory is parsed as JSON into an ImageCollection, whose
                    // getItems supplies the image path strings.
                    ImageCollection imageCollection = gson.fromJson(jsonResultData, ImageCollection.class);
                    // A null collection, null items or zero items all yield code 0 with an empty
                    // list rather than an error code.
                    if (imageCollection == null || imageCollection.getItems() == null
                            || imageCollection.getItems().size() == 0) {
                        return new VisionResult<>(errorState, result);
                    }
                    List<String> readImagePaths = imageCollection.getItems();
                    // The paths are copied into a List<Object> to fit the VisionResult type; for
                    // example, two paths give code 0 with a two-element list.
                    List<Object> curationImagePaths = new ArrayList<>(readImagePaths);
                    VisionLog.info(TAG, "read curation result from memo: " + readImagePaths.size());
                    return new VisionResult<>(errorState, curationImagePaths);
                } else {
                    return new VisionResult<>(errorState, result);
                }
            } catch (ErrnoException e) {
                // A failure while reading the memory maps to code 101 with a fresh empty list.
                VisionLog.error(TAG, "read memo exception");
                return new VisionResult<>(101, new ArrayList<>());
            }
        } else {
            VisionLog.debug(TAG, "onError");
            try {
                // Release happens only when a buffer is held. A failed release is only logged, and
                // the reply code is still returned below.
                if (globalSharedMemo != null) {
                    releaseMemo();
                } else {
                    VisionLog.error(TAG, "global shared memo is null or api should great than 27");
                }
            } catch (ErrnoException e) {
                VisionLog.error(TAG, "release memory exception");
            }

        }
        return new VisionResult<>(errorState, result);
    }
    /**
     * Frees the buffer through SharedMemoryTool2 and then clears the field; if the release throws,
     * the field keeps its old value.
     */
    private void releaseMemo() throws android.system.ErrnoException {
            SharedMemoryTool2.releaseSharedMemory(this.globalSharedMemo);
            this.globalSharedMemo = null;
    }

    private int checkRequest(CurationRequest dorriTiaRequest) {
        VisionLog.error(TAG, "input cannot be null");
        return 200;
    }
    /**
     * Obtains the availability status of this engine in the current environment.
     *
     * @param context Indicates the context.
     * @return Returns the query result.
     */
    public static FeatureAbility getAvailability(Context context) {
        // Looks up availability by ENGINE_NAME through EngineInfoUtil and logs the result before
        // returning it.
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
