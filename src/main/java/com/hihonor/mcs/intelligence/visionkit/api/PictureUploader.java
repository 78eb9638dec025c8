/*
 * Uploads the Bitmap of a validated image, together with a category, through
 * CommandEraserCloudTool and returns that call's result. Unlike the engine clients, it holds no
 * engine connection. open only authenticates with the unified access service and maps failing
 * codes to this kit's codes, and close only checks the thread and logs. The factory and every
 * public method throw IllegalThreadStateException on the main thread, using this class's own
 * thread-id check.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import app.vision.log.VisionLog;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.tool.CommandEraserCloudTool;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;
import intelligence.access.UnifiedAccessManager;

import java.util.Map;

@SuppressLint("RestrictedApi")
public class PictureUploader {
    private static final String MAIN_THREAD_ERROR_MESSAGE = "don't call vision api in main thread";
    private static final String TAG = "PictureUploader";
    private static final int DATAPLATFORM_GATEWAY = 2;
    /**
     * Context kept for the authentication call in open.
     */
    private Context mContext;
    private String mBusinessName;
    private PictureUploader(Context context,String businessName) {
        mContext = context;
        mBusinessName = businessName;
    }

    public static PictureUploader getClient(Context context, String businessName, Map<Object, Object> optionMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        }
        return new PictureUploader(context,businessName);
    }

    public VisionResult<String> uploadPic(VisionImage visionImage, String categroy) {
        VisionLog.info(TAG,"uploadPic process start");
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        }
        if (!BitmapUtils.isValidImage(visionImage)){
            VisionLog.error(TAG,"visionImage is invalid");
            // A rejected image returns 2107 with no payload and is never uploaded.
            return new VisionResult<>(2107,null);
        }
        Bitmap inputBitmap = visionImage.getBitmap();
        VisionLog.info(TAG,"inputBitmap size: " + inputBitmap.getWidth()
                + "_" + inputBitmap.getHeight());

        // uploadPic does not authenticate; authentication happens only in open.
        return CommandEraserCloudTool.uploadImage(inputBitmap, categroy);
    }

    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        }
        VisionLog.info(TAG, "PictureUploader close");
    }

    public int open() {
        VisionLog.info(TAG,"PictureUploader prepareNetworkAuth start");
        if (isMainThread()) {
            throw new IllegalThreadStateException(MAIN_THREAD_ERROR_MESSAGE);
        }
        // DATAPLATFORM_GATEWAY is passed as the gateway argument of the authentication request.
        IntelligentAccessAuthResp authResp = UnifiedAccessManager.getInstance().authenticate(
                mContext, DATAPLATFORM_GATEWAY);
        // A null response yields -1, a code of 0 yields 0, and any other code is translated by
        // authCodeConvertToVisionCode.
        if (authResp == null) {
            VisionLog.error(TAG,"auth fail, authResp is null");
            return -1;
        }
        if (authResp.getCode() == 0) {
            return 0;
        }
        VisionLog.error(TAG,"auth fail,code:" + authResp.getCode());
        return authCodeConvertToVisionCode(authResp.getCode());
    }

    private int authCodeConvertToVisionCode(int code) {
        // 400000 through 400004 map in order to 3001 through 3005, e.g. 400003 gives 3004; every
        // other code gives 2101.
        switch (code) {
            case 400001:
                return 3002;
            case 400002:
                return 3003;
            case 400003:
                return 3004;
            case 400004:
                return 3005;
            case 400000:
                return 3001;
            default:
                return 2101;
        }
    }

    private static boolean isMainThread() {
        // Compares the id of the main looper's thread with the id of the current thread.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }
}
