/*
 * Wraps the code_scan_route_engine in a client that offers three operations: plain code
 * recognition, recognition with routing, and routing of a code value the caller already has. Each
 * operation packs its inputs and an integer bundle_key_function_type (1, 2 or 3) into a Bundle. It
 * then sends the Bundle through the inherited process call with DETECT_WAIT_TIME and gives the
 * reply Bundle to a result class for parsing. getClient, open and close each reject the main
 * thread. Any rejected input returns code 200 with null data and never reaches the engine.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import app.scan2.CodeInfoResult;
import app.scan2.CodeRouterResult;
import app.scan2.MultiCodeResult;
import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionFeature;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;

public class CodeScanner extends VisionKitBaseClient {

    private static final String TAG = "CodeScanner";
    private static final String ENGINE_NAME = "code_scan_route_engine";
    /**
     * Upper bound for keepAlive in both getClient overloads; larger values are cut to 60, while
     * smaller and negative values pass through unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    /**
     * Wait time handed to process for all three request kinds; PREPARE_WAIT_TIME is the matching
     * wait for open.
     */
    private static final int DETECT_WAIT_TIME = 5000;
    private static final int PREPARE_WAIT_TIME = 5000;

    private CodeScanner(Context context, int keepAlive, Map<Object, Object> hiAiConfigMap) {
        super(context, ENGINE_NAME, keepAlive, hiAiConfigMap);
    }

    /**
     * getAvailability
     *
     * @param context context
     * @return FeatureAbility
     */
    public static FeatureAbility getAvailability(Context context) {
        // Availability depends on two engine paths: the routing engine and preload_code_engine.
        FeatureAbility ability = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,codeScannerAbility = " + ability);
        // The preload path is queried only when the routing engine reports SUPPORT. For example,
        // routing SUPPORT with preload not SUPPORT returns the preload value, and any other
        // routing value is returned without querying preload.
        if (FeatureAbility.SUPPORT.equals(ability)) {
            FeatureAbility preloadAbility = EngineInfoUtil.queryPathAbility(context,
                    "preload_code_engine");
            VisionLog.info(TAG, "getAvailability,preloadCodeAbility = " + preloadAbility);
            if (!FeatureAbility.SUPPORT.equals(preloadAbility)) {
                return preloadAbility;
            }
        }

        return ability;
    }

    /**
     * Backs recognize. Function type 1 asks the engine for plain recognition, and CodeInfoResult
     * turns the reply Bundle into a VisionResult.
     */
    private VisionResult<CodeInfoResult> recognizeBitmap(Bitmap bitmap) {
        VisionLog.info(TAG, "start recognize process");
        if (!BitmapUtils.isBitmapUsable(bitmap)) {
            VisionLog.error(TAG, "bitmap is unavailable");
            // An unusable bitmap never reaches the engine; code 200 with null data is the same
            // reply this class gives for every rejected input.
            return new VisionResult<>(200, null);
        }
        Bundle data = new Bundle();
        data.putParcelable("bitmap_input", bitmap);
        data.putInt("bundle_key_function_type", 1);
        Bundle out = super.process(data, DETECT_WAIT_TIME);
        CodeInfoResult codeInfoResult = new CodeInfoResult();
        return codeInfoResult.parseResult(out);
    }

    /**
     * Same flow as recognizeBitmap, but with function type 2, and the reply is parsed as a
     * MultiCodeResult.
     */
    private VisionResult<MultiCodeResult> recognizeBitmapAndRoute(Bitmap bitmap) {
        VisionLog.info(TAG, "start recognizeAndRoute process");
        if (!BitmapUtils.isBitmapUsable(bitmap)) {
            VisionLog.error(TAG, "bitmap is unavailable");
            return new VisionResult<>(200, null);
        }
        Bundle data = new Bundle();
        data.putParcelable("bitmap_input", bitmap);
        data.putInt("bundle_key_function_type", 2);
        Bundle out = super.process(data, DETECT_WAIT_TIME);
        MultiCodeResult multiCodeResult = new MultiCodeResult();
        return multiCodeResult.parseResult(out);
    }

    /**
     * getClient
     *
     * @param context       context
     * @param keepAlive     keepAlive
     * @param myAppName     myAppName
     * @param visionFeature visionFeature
     * @param resourceMap   resourceMap
     * @return CodeScanner CodeScanner instance
     */
    @Deprecated
    public static CodeScanner getClient(Context context, int keepAlive, String myAppName,VisionFeature visionFeature,
                                        Map<Object, Object> resourceMap) {
        // Same as the other getClient except that visionFeature is forwarded to the matching base
        // constructor. The thread check runs first, so a main-thread call creates nothing and
        // leaves resourceMap untouched.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Clamp example: keepAlive 90 becomes 60, while 30 stays 30.
        int keepAliveTime = keepAlive > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAlive;
        // resourceMap must be non-null and writable, because businessName is stored into the
        // caller's own map, which is then handed to the base client.
        resourceMap.put("businessName", myAppName);
        return new CodeScanner(context, keepAliveTime,visionFeature, resourceMap);
    }

    private CodeScanner(Context context, int keepAlive, VisionFeature visionFeature,
                        Map<Object, Object> hiAiConfigMap) {
        super(context, ENGINE_NAME, keepAlive, visionFeature, hiAiConfigMap);
    }

    /**
     * getClient
     *
     * @param context     context
     * @param keepAlive   keepAlive
     * @param myAppName   myAppName
     * @param resourceMap resourceMap
     * @return CodeScanner CodeScanner instance
     */
    public static CodeScanner getClient(Context context, int keepAlive, String myAppName,
            Map<Object, Object> resourceMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int keepAliveTime = keepAlive > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAlive;
        resourceMap.put("businessName", myAppName);
        // Uses the constructor without a VisionFeature, so the base client is built from context,
        // engine name, keep-alive and the map alone.
        return new CodeScanner(context, keepAliveTime, resourceMap);
    }

    /**
     * open
     *
     * @return client open result
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // An empty Bundle is sent, and the result code comes straight from the base open with
        // PREPARE_WAIT_TIME.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * Close
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            // Unlike open, this logs a warning first and throws without a message.
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    /**
     * recognize
     * 二维码识别
     *
     * @param visionImage visionImage
     * @return CodeInfoResult
     */
    public VisionResult<CodeInfoResult> recognize(VisionImage visionImage) {
        // A null image returns code 200 before any bitmap check; otherwise its bitmap goes to
        // recognizeBitmap, which checks it.
        if (visionImage == null) {
            VisionLog.error(TAG, "visionImage is null");
            return new VisionResult<>(200, null);
        }
        return recognizeBitmap(visionImage.getBitmap());
    }

    /**
     * recognizeAndRoute
     * 二维码识别并跳转
     *
     * @param visionImage visionImage
     * @return MultiCodeResult
     */
    public VisionResult<MultiCodeResult> recognizeAndRoute(VisionImage visionImage) {
        if (visionImage == null) {
            // Same null guard as recognize; a non-null image is handed to recognizeBitmapAndRoute,
            // which checks the bitmap.
            VisionLog.error(TAG, "visionImage is null is null");
            return new VisionResult<>(200, null);
        }
        return recognizeBitmapAndRoute(visionImage.getBitmap());
    }

    /**
     * route
     * 二维码跳转
     *
     * @param routeScene 跳转场景
     * @param codeValue 二维码的值
     * @param codeType 二维码类型，仅 0 和 5 可跳转
     * @return CodeRouterResult
     */
    public VisionResult<CodeRouterResult> route(int routeScene, int codeType, String codeValue) {
        VisionLog.info(TAG, "start route process");
        // Both checks return code 200 without calling the engine: a null or empty codeValue, or
        // any codeType other than 0 or 5; for example, codeType 1 is refused.
        if (TextUtils.isEmpty(codeValue)) {
            VisionLog.info(TAG, "codeValue is null or empty");
            return new VisionResult<>(200, null);
        }
        if (codeType != 0 && codeType != 5) {
            VisionLog.info(TAG, "codeType is" + codeType + ",can not be routed");
            return new VisionResult<>(200, null);
        }

        // Function type 3 selects routing; scene, value and type travel under their own keys, and
        // CodeRouterResult parses the reply.
        Bundle data = new Bundle();
        data.putInt("bundle_key_router_scene", routeScene);
        data.putString("bundle_key_code_value", codeValue);
        data.putInt("bundle_key_code_type", codeType);
        data.putInt("bundle_key_function_type", 3);
        Bundle out = super.process(data, DETECT_WAIT_TIME);
        CodeRouterResult codeInfoRouteResult = new CodeRouterResult();
        return codeInfoRouteResult.parseResult(out);
    }

    /**
     * Supplies TAG through the getTag hook.
     */
    @Override
    protected String getTag() {
        return TAG;
    }
}
