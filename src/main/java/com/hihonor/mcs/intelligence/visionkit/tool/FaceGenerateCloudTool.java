/*
 * Packs a bitmap into a cloud upload request and sends it synchronously through the intelligent
 * access service. buildRequest checks the bitmap, encodes a JPEG copy into a file byte entry,
 * wraps the client context as JSON metadata and picks an upload path by device region. uploadSync
 * then adds device and trace headers, sets up a PKI access context, uploads the bytes and closes
 * the entry streams. Separate helpers turn auth result codes and access error strings into the
 * vision error codes, and one shared instance is reached through a lazy holder.
 */
package com.hihonor.mcs.intelligence.visionkit.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.access.AccessCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest.FileBytesInfo;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;

import app.vision.log.VisionLog;

import app.util.GsonUtil;

import intelligence.access.UnifiedAccessManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Face generate cloud tool.
 */
@SuppressLint("RestrictedApi")
public class FaceGenerateCloudTool {
    private static final String FAIL_TAG = "FaceGenerateCloudTool";
    /**
     * Read once when the class loads; buildRequest uses it to choose between the two upload paths.
     */
    private static final boolean isChinaRegion =
        "CN".equals(SystemPropertiesEx.get("ro.product.locale.region"));

    private FaceGenerateCloudTool() {
    }

    /**
     * get instance.
     *
     * @return the single instance
     */
    public static FaceGenerateCloudTool getInstance() {
        // Lazy holder idiom: the instance is built the first time SingletonHolder is touched, and
        // JVM class initialization makes that thread-safe.
        return FaceGenerateCloudTool.SingletonHolder.instance;
    }

    /**
     * Initializes the intelligent access service with gateway 2 and auth v2.
     *
     * @param context the context
     */
    @Deprecated
    public void init(Context context) {
        // Configures the shared access service with request gateway 2 and auth v2; uploadSync
        // later calls uploadBytesSync on the same service instance.
        IntelligentAccessService.getInstance().init(
            new IntelligentAccessConf.Builder(context).setRequestGateWay(2).setIsAuthV2(true).build());
    }

    /**
     * fetch auth response.
     *
     * @param context the context
     * @return the auth response
     */
    public IntelligentAccessAuthResp fetchAuthResponse(Context context) {
        // Uses the same gateway value 2 that init configures.
        return UnifiedAccessManager.getInstance().authenticate(context, 2);
    }

    /**
     * map auth code.
     *
     * @param code the code
     * @return the int
     */
    public int mapAuthCode(int code) {
        // Starts at 101 so any unmatched code falls through to it; for example, the AUTH_FAILED
        // code logs a message and returns 3001, while an unknown code is logged with its value and
        // returns 101.
        int errorCode = 101;
        if (code == AuthCodeDesc.AUTH_SUCCESS.getCode()) {
            errorCode = 0;
        } else if (code == AuthCodeDesc.AUTH_FAILED.getCode()) {
            VisionLog.error(FAIL_TAG, "authentication failed");
            errorCode = 3001;
        } else if (code == AuthCodeDesc.NET_DISCONNECT.getCode()) {
            VisionLog.error(FAIL_TAG, "network disconnection");
            errorCode = 3003;
        } else if (code == AuthCodeDesc.GET_CERT_FAILED_OF_PKI.getCode()) {
            VisionLog.error(FAIL_TAG, "certificate chain generation failed");
            errorCode = 3005;
        } else {
            VisionLog.error(FAIL_TAG, "auth fail,code:" + code);
        }
        return errorCode;
    }

    /**
     * Bitmap to file list.
     *
     * @param bitmap the bitmap
     * @return the list
     */
    public List<FileBytesInfo> bitmapToFileList(Bitmap bitmap) {
        List<FileBytesInfo> fileBytesInfoList = new ArrayList<>();
        // 拷贝一份图片
        final Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting. If compress reports failure the stream is
            // closed early, but closing a ByteArrayOutputStream leaves its buffer intact, so the
            // byte check below decides the outcome.
            if (!copyBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                VisionLog.info(FAIL_TAG, "close outputStream when bitmapToByteArray");
                outputStream.close();
            }
        } catch (IllegalStateException | IOException ec) {
            VisionLog.error(FAIL_TAG, "getByteStream fail,exception:" + ec.getMessage());
        } finally {
            // Only the ARGB_8888 copy is recycled, so the caller's bitmap stays usable.
            copyBitmap.recycle();
        }
        // Rejects a null stream or one holding zero bytes; buildRequest treats the null return as
        // a failure.
        if (!isStreamValid(outputStream)) {
            VisionLog.error(FAIL_TAG, "imageOutStream is invalid when processGetGenerateType");
            return null;
        }
        // The entry holds the stream itself, and its bytes stay readable after the close below;
        // uploadSync closes it once more through closeStreams.
        fileBytesInfoList.add(new FileBytesInfo("inputImage.jpg", outputStream));
        try {
            outputStream.close();
        } catch (IOException e) {
            VisionLog.error(FAIL_TAG, "outStream close error " + e.getMessage());
        }
        return fileBytesInfoList;
    }

    /**
     * build headers.
     *
     * @param request the request
     * @return header map
     */
    private Map<String, String> buildHeaders(CloudRequest request) {
        // Insertion-ordered, so headers keep the order in which they are put here.
        Map<String, String> headers = new LinkedHashMap<>();
        // The trace id header is added only when the id is non-empty. Business, device type, time
        // zone and beta flag are always put, even when business is null.
        if (!TextUtils.isEmpty(request.getTraceId())) {
            headers.put("x-trace-id", request.getTraceId());
        }
        headers.put("business", request.getBusiness());
        headers.put("deviceType", getDeviceType());
        headers.put("time_zone", TimeZone.getDefault().getID());
        headers.put("x-beta-flag", getBetaFlag());
        String androidId = getAndroidId(request.getContext());
        // Returning early only omits android_id; the headers already put are still sent.
        if (TextUtils.isEmpty(androidId)) {
            VisionLog.warn(FAIL_TAG, "androidId is empty");
            return headers;
        }
        headers.put("android_id", androidId);
        return headers;
    }

    /**
     * A null context yields an empty string, which buildHeaders treats the same as a missing id.
     */
    private String getAndroidId(Context context) {
        if (context == null) {
            VisionLog.error(FAIL_TAG, "context is null");
            return "";
        }
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    private String getDeviceType() {
        // Case-insensitive mapping: default gives phone, tablet gives pad and TV gives TV. Any
        // other value gives phone, as does a missing property, which falls back to phone.
        String productChar = SystemPropertiesEx.get("ro.build.characteristics", "phone");
        if ("default".equalsIgnoreCase(productChar)) {
            return "phone";
        }
        if ("tablet".equalsIgnoreCase(productChar)) {
            return "pad";
        }
        if ("TV".equalsIgnoreCase(productChar)) {
            return "TV";
        }
        return "phone";
    }

    private String getBetaFlag() {
        String betaFlag = SystemPropertiesEx.get("ro" + "." + "logsystem" + "."
            + "usertype", "0");
        // A property value of 5 or 3 gives "1"; any other value, including the fallback "0", gives
        // "0".
        return "5".equals(betaFlag) || "3".equals(betaFlag) ? "1" : "0";
    }

    /**
     * build cloud request.
     *
     * @param context the context
     * @param business the business
     * @param bitmap the bitmap
     * @param clientContext the clientContext
     * @param traceId the traceId
     * @return the cloud request
     */
    public CloudRequest buildRequest(
        Context context, String business, Bitmap bitmap, int clientContext, String traceId) {
        // A null or recycled bitmap cannot be copied, so it is rejected before any encoding.
        if (bitmap == null || bitmap.isRecycled()) {
            VisionLog.error(FAIL_TAG, "bitmap is invalid");
            return null;
        }
        // Build client context params map.
        Map<String, Object> cParams = new HashMap<>();
        // The metadata is the JSON form of a one-entry map that holds clientContext under
        // businessType.
        cParams.put("businessType", clientContext);
        String clientContextStr = GsonUtil.toJson(cParams);
        VisionLog.debug(FAIL_TAG, "clientContextStr to Cloud is " + cParams);

        // Build set file bytes info list
        List<FileBytesInfo> fileBytesInfoList = bitmapToFileList(bitmap);
        // bitmapToFileList returns null when encoding produced no bytes; an empty list is rejected
        // as well.
        if (fileBytesInfoList == null || fileBytesInfoList.isEmpty()) {
            VisionLog.error(FAIL_TAG, "fileBytesInfoList is null");
            return null;
        }
        // Both choices end in the same image-risk-control endpoint, and only the scheduler segment
        // differs by region.
        String path = isChinaRegion ? "/aicloud/data-analysis/ida-cv-scheduler/cv-serving/v1/image-risk-control"
            : "/aicloud/data-analysis/ida-cv-scheduler-oversea/cv-serving/v1/image-risk-control";
        return new CloudRequest.Builder(context)
            .setBusiness(business)
            .setMetaData(clientContextStr)
            .setTraceId(traceId)
            .setFileBytesInfoList(fileBytesInfoList)
            .setPath(path)
            .build();
    }

    /**
     * upload by client.
     *
     * @param request the request
     * @return IntelligentAccessResponse
     */
    public IntelligentAccessResponse uploadSync(CloudRequest request) {
        // Headers are rebuilt on every call from the request's trace id, business and context plus
        // the current device properties.
        Map<String, String> headers = buildHeaders(request);
        IntelligentAccessContext.Builder builder = new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI).setRequestGateWay("dataPlatformGateway").setPath(request.getPath()).setTimeOut(
            request.getTimeOut()).setHeaders(headers);
        // Auth v2 is turned on only when the manager reports support; otherwise the builder keeps
        // its own default.
        if (UnifiedAccessManager.getInstance().isAuthV2Supported()) {
            builder.setIsAuthV2(true);
        }
        IntelliAccessByteRequest intelligentAccessRequest;
        IntelligentAccessResponse intelligentAccessResponse;
        try {
            VisionLog.info(FAIL_TAG, "uploadBytesSync start,the url is " + request.getPath());
            intelligentAccessRequest = new IntelliAccessByteRequest.Builder().setFileBytesInfoList(request.getFileBytesInfoList()).setMetaData(request.getMetaData()).build();
            intelligentAccessResponse = IntelligentAccessService.getInstance().uploadBytesSync(builder.build(), intelligentAccessRequest);
        } catch (IllegalStateException ec) {
            VisionLog.error(FAIL_TAG, "uploadBytesSync fail,exception:" + ec.getMessage());
            intelligentAccessResponse = new IntelligentAccessResponse(AccessCodeDesc.ACCESS_FAILED);
        } finally {
            // Runs on success, on a caught failure and on a propagating exception alike.
            closeStreams(request.getFileBytesInfoList());
        }
        return intelligentAccessResponse;
    }

    /**
     * A null list, null entries and entries without a stream are skipped; a close failure on one
     * entry is logged and the loop goes on to the rest.
     */
    private void closeStreams(List<FileBytesInfo> fileBytesInfoList) {
        if (fileBytesInfoList != null) {
            fileBytesInfoList.forEach(fileBytesInfo -> {
                if (fileBytesInfo != null && fileBytesInfo.getByteArrayOutputStream() != null) {
                    try {
                        fileBytesInfo.getByteArrayOutputStream().close();
                    } catch (IOException ec) {
                        VisionLog.error(FAIL_TAG, "close stream fail,file is " + fileBytesInfo.getFileName() + " exception:" + ec.getMessage());
                    }
                }
            });
        }
    }

    private boolean isStreamValid(ByteArrayOutputStream outStream) {
        // toByteArray never returns null, so this amounts to a non-null stream holding at least
        // one byte.
        return outStream != null && outStream.toByteArray() != null && outStream.toByteArray().length > 0;
    }

    /**
     * Loaded only when getInstance first reads instance, which defers construction until then.
     */
    private static class SingletonHolder {
        private static final FaceGenerateCloudTool instance = new FaceGenerateCloudTool();
    }

    /**
     * Maps a unified access error code string to a vision interface error code.
     *
     * @param code the unified access error code
     * @return the mapped error code, 101 when unknown
     **/
    public static int mapErrorCode(String code) {
        // Matches the exact code string against the listed access codes. For example,
        // "101114001017" maps to 1013, and any string not listed maps to 101, the same fallback
        // mapAuthCode uses.
        return switch (code) {
            case "101114001001" -> 1001;
            case "101114001003" -> 1003;
            case "101114001017" -> 1013;
            case "101114001018" -> 1014;
            case "101114001019" -> 1015;
            case "101114001024" -> 1016;
            case "101114001027" -> 1018;
            case "101114001029" -> 1020;
            case "101114001030" -> 1021;
            default -> 101;
        };
    }
}
