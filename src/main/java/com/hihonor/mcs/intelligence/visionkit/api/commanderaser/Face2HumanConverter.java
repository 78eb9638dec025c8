/*
 * Sends a face-to-person conversion request for one image to a cloud service and returns labeled
 * regions through CommandEraserCloudTool.face2Human. Clients come only from getClient, which, like
 * open, close and face2Human, throws IllegalThreadStateException when called on the Android main
 * thread. open authenticates with UnifiedAccessManager on gateway 2 and turns a failing auth code
 * into a vision error code. Nothing in the class records whether open succeeded, so face2Human
 * runs whether or not it was called or passed.
 */
package com.hihonor.mcs.intelligence.visionkit.api.commanderaser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.tool.CommandEraserCloudTool;

import app.vision.log.VisionLog;

import intelligence.access.UnifiedAccessManager;

import vision.result.ImageRequest;
import vision.result.LabeledRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Face2HumanConverter<br>
 */
@SuppressLint("RestrictedApi")
public class Face2HumanConverter {

    private static final String TAG = "Face2HumanConverter";
    private static final String MAIN_THREAD_ERROR_MESSAGE = "don't call vision api in main thread";
    /**
     * Gateway id passed to UnifiedAccessManager.authenticate in prepareNetworkAuth.
     */
    private static final int DATAPLATFORM_GATEWAY = 2;


    private Context mContext;
    private String mBusinessName;

    private Face2HumanConverter(Context context, String businessName) {
        mContext = context;
        mBusinessName = businessName;
    }

    /**
     * Maps the five auth codes 400000 to 400004 onto 3001 to 3005 in order, for example 400002
     * gives 3003. Any other value, including unexpected nonzero codes, gives 2101.
     */
    private int authCodeConvertToVisionCode(int errorCode) {
        int authErrorCode;
        switch (errorCode) {
            case 400000:
                authErrorCode = 3001;
                break;
            case 400001:
                authErrorCode = 3002;
                break;
            case 400002:
                authErrorCode = 3003;
                break;
            case 400003:
                authErrorCode = 3004;
                break;
            case 400004:
                authErrorCode = 3005;
                break;
            default:
                authErrorCode = 2101;
                break;
        }
        return authErrorCode;
    }

    /**
     * create a client </br>
     *
     * @param context context information
     * @param businessName Business name
     * @param options Used to pass information.
     * @return Face2HumanConverter
     */
    public static Face2HumanConverter getClient(Context context, String businessName, Map<Object, Object> options) {
        // Even client creation is rejected on the UI thread.
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        }

        return new Face2HumanConverter(context, businessName);
    }


    /**
     * Compares the current thread's id with the id of the thread owning the main Looper.
     */
    private static boolean isMainThread() {
        long currentThreadID = Thread.currentThread().getId();

        Looper mainLooper = Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();
        long mainThreadID = mainThread.getId();

        boolean result = (mainThreadID == currentThreadID);
        return result;
    }

    /**
     * Returns 0 when the response code is 0. It returns -1 when authenticate gives no response,
     * and otherwise the mapped code from authCodeConvertToVisionCode.
     */
    private int prepareNetworkAuth() {
        VisionLog.debug(TAG, "face2HumanConverter prepareNetworkAuth start");
        UnifiedAccessManager authorizationMgr = UnifiedAccessManager.getInstance();
        IntelligentAccessAuthResp authResp = authorizationMgr.authenticate(mContext, DATAPLATFORM_GATEWAY);

        if (authResp == null) {
            VisionLog.error(TAG, "auth fail, authResp is null");
            return -1;
        }

        if (authResp.getCode() == 0) {
            return 0;
        } else {
            VisionLog.error(TAG, "auth fail,code:" + authResp.getCode());
            return authCodeConvertToVisionCode(authResp.getCode());
        }
    }

    /**
     * destroy a client <br>
     * Caution:This function can only be called in non-UI thread
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        }

        VisionLog.info(TAG, "face2HumanComveter close");
    }

    /**
     * Converting from a face to a person<br>
     * Caution:This function can only be called in non-UI thread
     *
     * @param imageId Image id
     * @param imageSize Image size
     * @param faceInfoList face information
     * @param options Used to pass information.
     * @return the eraser cloud result
     */
    public VisionResult<List<LabeledRegion>> face2Human(String imageId, Point imageSize,
            List<LabeledRegion> faceInfoList, String options) {

        VisionLog.info(TAG, "face2Human process start");

        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        }

        // The list holds [width, height] when a size is given and stays empty when imageSize is
        // null.
        List<Integer> imageSizeList = new ArrayList<>();
        if (imageSize != null) {
            imageSizeList.add(imageSize.x);
            imageSizeList.add(imageSize.y);
        }

        ImageRequest imageRequest = new ImageRequest.ImageRequestBuilder().setImageId(imageId)
                .setImageSize(imageSizeList)
                .setFaceInfo(faceInfoList)
                .build();

        // The options string goes to the cloud tool unchanged, and its VisionResult is returned as
        // is.
        return CommandEraserCloudTool.face2Human(mContext, imageRequest, options);
    }

    /**
     * initial the vision service</br>
     * Caution:This function can only be called in non-UI thread
     *
     * @return 0 on success, otherwise an error code
     */
    public int open() {
        VisionLog.info(TAG, "face2HumanConverter init");

        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        }

        // The value open returns is exactly the auth result: 0, -1 or a mapped code.
        return prepareNetworkAuth();
    }
}
