/*
 * Wraps a cloud gateway for greeting videos: it fetches styles and a sample video, uploads an
 * avatar file or a photo, starts video generation and polls its queue, and also downloads a
 * resource by URL into app storage. Each public request method checks the context, then builds an
 * access context with PKI auth, the same gateway, a 20-second timeout and shared headers, turning
 * on auth V2 when the manager supports it. It sends the request with requestSync or
 * uploadBytesSync. parseCloudResponse turns the raw response into a JSON data object or an error
 * code, and a typed parser then checks the fields that call needs. The singleton keeps no mutable
 * state, so calls do not depend on one another.
 */
package com.hihonor.mcs.intelligence.visionkit.data.greetingvideo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest.FileBytesInfo;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.http.HttpUtils;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import app.vision.log.VisionLog;

import app.util.GsonUtil;

import app.util.SystemInfoUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;

import greeting.GreetingCard;
import greeting.GreetingDraft;
import greeting.GreetingOptions;
import greeting.ImageBuffer;
import greeting.QueueInfo;
import greeting.TextContent;

import intelligence.access.UnifiedAccessManager;

import okhttp3.Response;

/**
 * 贺词云侧能力工具类
 *
 */
public class GreetingCloudService {
    /**
     * Log tag shared by every log line in this class.
     */
    private static final String TAG = "GreetingCloudService";

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates INSTANCE, only on the
     * first getInstance call, and class initialization is thread-safe, so one instance exists
     * without explicit locking.
     */
    private static class SingletonHolder {
        private static final GreetingCloudService INSTANCE = new GreetingCloudService();
    }

    /**
     * Private so the holder is the only source of instances.
     */
    private GreetingCloudService() {

    }

    public static GreetingCloudService getInstance() {
        return GreetingCloudService.SingletonHolder.INSTANCE;
    }

    /**
     * Closes the in-memory buffers of an upload list. A null list, null entries and entries with
     * no stream are skipped, which covers the empty-path entry from loadFileBytes. A failing close
     * is logged and the loop goes on to the next entry. genVideo and detectPicCover call this from
     * finally, so buffers are released whether or not the upload threw.
     */
    private static void closeFileStreams(List<FileBytesInfo> fileInfo) {
        if (fileInfo != null) {
            fileInfo.forEach(fileInfo1 -> {
                if (fileInfo1 != null && fileInfo1.getByteArrayOutputStream() != null) {
                    try {
                        fileInfo1.getByteArrayOutputStream().close();
                        VisionLog.info(TAG, "close stream now,the file is " + fileInfo1.getFileName());
                    } catch (IOException e) {
                        VisionLog.error(TAG, "close stream fail,file is " + fileInfo1.getFileName()
                                + " exception:" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * SDK错误码转换成智能服务码
     */
    private static int convertSdkErrorCode(int sdkErrCode) {
        // Maps the transport code from response.getCode() to a result code. The first switch maps
        // 300000..300009 one-to-one onto 3101..3110 (e.g. 300004 gives 3105).
        VisionLog.info(TAG,
                "cloud sdk code convert to visionResultCode, cloud err code is " + sdkErrCode);
        switch (sdkErrCode) {
            case 300000:
                return 3101;

            case 300001:
                return 3102;

            case 300002:
                return 3103;

            case 300003:
                return 3104;

            case 300004:
                return 3105;

            case 300005:
                return 3106;

            case 300006:
                return 3107;

            case 300007:
                return 3108;

            case 300008:
                return 3109;

            case 300009:
                return 3110;
        }

        // The first switch has no default, so codes it misses arrive here; 400000..400004 map onto
        // 3001..3005, and anything else becomes 2101, the generic failure code used across this
        // class.
        switch (sdkErrCode) {
            case 400000:
                return 3001;

            case 400001:
                return 3002;

            case 400002:
                return 3003;

            case 400003:
                return 3004;

            case 400004:
                return 3005;

            default:
                return 2101;
        }
    }

    /**
     * 业务码转换成智能服务码
     */
    private static int convertBizErrorCode(String bizCode) {
        // Maps the string "code" from the response envelope to a result code; two codes,
        // 101114001012 and 101114001033, share 1027, and every unlisted code returns 2101. A
        // String switch calls hashCode on bizCode, so it must be non-null; parseCloudResponse
        // supplies a non-null value through its Optional fallback.
        VisionLog.info(TAG,
                "cloud buissness code convert to visionResultCode," + " cloud err code is " + bizCode);
        switch (bizCode) {
            case "100100100105":
                return 1029;
            case "101114001001":
                return 1001;
            case "101114001002":
                return 12009;
            case "101114001003":
                return 1003;
            case "101114001007":
                return 1022;
            case "101114001012":
            case "101114001033":
                return 1027;
            case "101114001013":
                return 1008;
            case "101114001020":
                return 1023;
            case "101114001022":
                return 1028;
            case "101114001026":
                return 1017;
            case "101114001036":
                return 12011;
            case "101114001039":
                return 12012;
            case "101114001040":
                return 12013;
            case "101114001041":
                return 1030;
            case "101114001043":
                return 1032;
            case "101114002001":
                return 12002;
        }
        return 2101;
    }

    /**
     * A LinkedHashMap keeps the headers in insertion order. Trace id, default time-zone id and
     * beta flag are always set; issue_country is added only when the system reports the China
     * region.
     */
    private Map<String, String> buildHeaders(Context context, String traceId) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("x-trace-id", traceId);
        headers.put("time_zone", TimeZone.getDefault().getID());
        if (SystemInfoUtil.isChinaRegion()) {
            headers.put("issue_country", "CN");
        }

        headers.put("x-beta-flag", SystemInfoUtil.getUserType());
        String androidId = SystemInfoUtil.getAndroidId(context);
        // An empty Android id only drops that one header; the early return keeps the rest, so the
        // request still goes out.
        if (TextUtils.isEmpty(androidId)) {
            VisionLog.warn(TAG, "androidId is empty");
            return headers;
        }
        headers.put("android_id", androidId);
        return headers;
    }

    /**
     * Serializes four card fields into a flat JSON object whose keys differ from the getter names:
     * imageUrl comes from getName, profileId from getProfile, wishId from getWish and languageId
     * from getLanguage.
     */
    private String buildGenVideoMeta(GreetingCard info) {
        JsonObject sample = new JsonObject();
        sample.addProperty("imageUrl", info.getName());
        sample.addProperty("profileId", info.getProfile());
        sample.addProperty("wishId", info.getWish());
        sample.addProperty("languageId", info.getLanguage());
        return GsonUtil.getGson().toJson(sample);
    }

    /**
     * Emits {"faceRect":[a,b,c,d]} only for exactly four ints; e.g. {10,20,110,220} gives
     * {"faceRect":[10,20,110,220]}. A null array or any other length yields "{}", so the upload
     * still carries metadata.
     */
    private String buildFaceRectJson(int[] faceRect) {
        JsonObject json = new JsonObject();
        if (faceRect != null && faceRect.length == 4) {
            JsonArray array = new JsonArray();
            array.add(faceRect[0]);
            array.add(faceRect[1]);
            array.add(faceRect[2]);
            array.add(faceRect[3]);
            json.add("faceRect", array);
        }
        return GsonUtil.getGson().toJson(json);
    }

    /**
     * Passes an upstream failure code through with null. On upstream success, the queue id must be
     * non-empty and the waiting list non-null; otherwise the result is 2101, but the partly parsed
     * object is still returned beside it.
     */
    private VisionResult<QueueInfo> parseGenVideoResult(VisionResult<JsonObject> result) {
        int resultCode = 2101;
        QueueInfo queueInfo = null;
        if (result.getResultCode() == 0 && result.getResult() != null) {
            JsonObject jsonObject = result.getResult();
            try {
                queueInfo = GsonUtil.getGson().fromJson(jsonObject, QueueInfo.class);
            } catch (JsonParseException e) {
                VisionLog.error(TAG, "JsonParseException happened when parse upload result.");
            }
            if (queueInfo == null ||
                    TextUtils.isEmpty(queueInfo.getQueueId()) ||
                    queueInfo.getWaitingList() == null) {
                VisionLog.error(TAG, "get gen result is null");
            } else {
                // The rank is overwritten only after validation, so any rank the server sent is
                // ignored here, unlike parseQueryVideoResult, which checks it.
                queueInfo.setRank(2); // 排队数默认设为2
                resultCode = 0;
            }
            return new VisionResult<>(resultCode, queueInfo);
        }
        return new VisionResult<>(result.getResultCode(), null);
    }

    /**
     * Same pattern as the other parsers: the upstream error is passed through; success needs a
     * parsed object whose isSupported is true, else 2101 with the object as parsed.
     */
    private VisionResult<GreetingOptions> parseGreetingStyleResult(VisionResult<JsonObject> result) {
        int resultCode = 2101;
        GreetingOptions greetingOptions = null;
        if (result.getResultCode() == 0 && result.getResult() != null) {
            JsonObject jsonObject = result.getResult();
            try {
                greetingOptions = GsonUtil.getGson().fromJson(jsonObject, GreetingOptions.class);
            } catch (JsonParseException e) {
                VisionLog.error(TAG, "JsonParseException happened when parse greeting title result.");
            }
            if (greetingOptions == null || !greetingOptions.isSupported()) {
                VisionLog.error(TAG, "get greeting title result is null");
            } else {
                resultCode = 0;
            }
            return new VisionResult<>(resultCode, greetingOptions);
        }
        return new VisionResult<>(result.getResultCode(), null);
    }

    /**
     * Success requires a non-zero rank; a rank of 0, including one left at its default because the
     * field was absent, yields 2101 while still returning the parsed object.
     */
    private VisionResult<QueueInfo> parseQueryVideoResult(VisionResult<JsonObject> result) {
        int resultCode = 2101;
        QueueInfo queueInfo = null;
        if (result.getResultCode() == 0 && result.getResult() != null) {
            JsonObject jsonObject = result.getResult();
            try {
                queueInfo = GsonUtil.getGson().fromJson(jsonObject, QueueInfo.class);
            } catch (JsonParseException e) {
                VisionLog.error(TAG, "JsonParseException happened when parse upload result.");
            }
            if (queueInfo == null || queueInfo.getRank() == 0) {
                VisionLog.error(TAG, "query video result is null");
            } else {
                resultCode = 0;
            }
            return new VisionResult<>(resultCode, queueInfo);
        }
        return new VisionResult<>(result.getResultCode(), null);
    }

    /**
     * Works in three layers: no response gives 3103; a non-zero SDK code goes through
     * convertSdkErrorCode; otherwise the body is read as an envelope with code, message and data,
     * and only code "0" with a data object gives result 0.
     */
    private VisionResult<JsonObject> parseCloudResponse(IntelligentAccessResponse response) {
        if (response == null) {
            VisionLog.error(TAG, "get sample video fail,response is null");
            return new VisionResult<>(3103, null);
        }

        if (response.getCode() != 0) {
            int errorCode = convertSdkErrorCode(response.getCode());
            return new VisionResult<>(errorCode, null);
        }

        JsonObject returnedJson = null;
        int resultCode = 2101;

        try {
            // A fresh Gson parses the envelope; Gson returns null for a null or empty body, which
            // the next check turns into 2101.
            JsonObject responseJson = new Gson().fromJson(response.getResponseBody(),
                    JsonObject.class);
            if (responseJson == null) {
                VisionLog.error(TAG, "parse response fail.");
                return new VisionResult<>(2101, returnedJson);
            }

            // A missing "code" key makes get return null, so the Optional is empty and the
            // fallback is used; that value is not "0", so the response counts as a business error
            // and maps to 2101.
            String errorCode = Optional.of(responseJson)
                    .map(json -> json.get("code"))
                    .map(JsonElement::getAsString)
                    .orElse("");
            // Compared as text because getAsString renders both a JSON number 0 and a string "0"
            // as "0", so either form counts as success.
            if (!String.valueOf(0).equals(errorCode)) {
                String message = Optional.of(responseJson)
                        .map(json -> json.get("message"))
                        .map(JsonElement::getAsString)
                        .orElse("");

                // The message is only logged; callers receive just the mapped code, with null
                // data.
                VisionLog.error(TAG, "request cloud error message: " + message);
                int visionResultCode = convertBizErrorCode(errorCode);
                return new VisionResult<>(visionResultCode, returnedJson);
            }
            // When the envelope reports success but has no data key, resultCode stays 2101 and
            // null is returned.
            returnedJson = responseJson.getAsJsonObject("data");
            if (returnedJson != null) {
                resultCode = 0;
            }
        } catch (JsonParseException e) {
            VisionLog.error(TAG, "JsonParseException happened when parse cloud response.");
        }
        return new VisionResult<>(resultCode, returnedJson);
    }

    /**
     * 解析样片返回结果
     */
    private VisionResult<GreetingDraft> parseSampleVideoResult(VisionResult<JsonObject> result) {
        // Success needs isComplete on the parsed draft; otherwise 2101 is returned with the draft
        // as parsed.
        int resultCode = 2101;
        GreetingDraft greetingDraft = null;
        if (result.getResultCode() == 0 && result.getResult() != null) {
            try {
                JsonObject jsonObject = result.getResult();
                greetingDraft = GsonUtil.getGson().fromJson(jsonObject, GreetingDraft.class);
            } catch (JsonParseException e) {
                VisionLog.error(TAG, "JsonParseException happened when parse sample video result.");
            }
            if (greetingDraft == null || !greetingDraft.isComplete()) {
                VisionLog.error(TAG, "sample video result is null");
            } else {
                resultCode = 0;
            }
            return new VisionResult<>(resultCode, greetingDraft);
        }
        return new VisionResult<>(result.getResultCode(), null);
    }

    /**
     * 解析上传返回结果
     */
    private VisionResult<TextContent> parseUploadResult(VisionResult<JsonObject> result) {
        // Success needs hasText on the parsed content; otherwise 2101 is returned with the content
        // as parsed.
        int resultCode = 2101;
        TextContent textContent = null;
        if (result.getResultCode() == 0 && result.getResult() != null) {
            JsonObject jsonObject = result.getResult();
            try {
                textContent = GsonUtil.getGson().fromJson(jsonObject, TextContent.class);
            } catch (JsonParseException e) {
                VisionLog.error(TAG, "JsonParseException happened when parse upload result.");
            }
            if (textContent == null || !textContent.hasText()) {
                VisionLog.error(TAG, "get upload result is null");
            } else {
                resultCode = 0;
            }
            return new VisionResult<>(resultCode, textContent);
        }
        return new VisionResult<>(result.getResultCode(), null);
    }

    /**
     * 获取文件列表
     */
    private List<FileBytesInfo> loadFileBytes(String videoPath) {
        // Reads the whole file into memory as one upload part named "personTts.mp3"; genVideo
        // passes the card's avatar path here. The caller owns the returned buffer and must close
        // it.
        List<FileBytesInfo> fileInfo = new ArrayList<>();

        // An empty path still yields a one-entry list, with a null stream, so the request keeps
        // the part name and sends no bytes.
        if(TextUtils.isEmpty(videoPath)) {
            fileInfo.add(new FileBytesInfo("personTts.mp3", null));
            return fileInfo;
        }
        // 设置文件上传流
        ByteArrayOutputStream ttsOutputStream = new ByteArrayOutputStream();
        // try-with-resources closes only the file input; ttsOutputStream stays open because it
        // travels in the returned list.
        try (FileInputStream personTtsStream = new FileInputStream(videoPath)) {
            // 读取文件
            byte[] buffer = new byte[8192];
            int bytesRead;
            // Copies in 8 KB chunks, writing only bytesRead bytes, because the last read may fill
            // just part of the buffer.
            while ((bytesRead = personTtsStream.read(buffer)) != -1) {
                ttsOutputStream.write(buffer, 0, bytesRead);
            }
            fileInfo.add(new FileBytesInfo("personTts.mp3", ttsOutputStream));
            return fileInfo;
        } catch (IOException e) {
            VisionLog.error(TAG, "load tts res fail,exception:" + e.getMessage());
            // A read failure returns null rather than a partial list; genVideo turns that into
            // 12008 before any network call.
            return null;
        }
    }

    /**
     * Tolerates null, logs an IOException and never throws, so a finally block can close several
     * resources in turn.
     */
    private void closeQuietly(Closeable resource) {
        try {
            if (resource != null) {
                resource.close();
            }
        } catch (IOException e) {
            VisionLog.error(TAG, "IOException happen when release inputStream.");
        }
    }

    /**
     * Copies the stream into filesDir/folder/destFileName, creating the folder and truncating any
     * existing file. A null stream returns null, not a VisionResult, and an IOException returns
     * 1002 with an empty path.
     */
    private VisionResult<String> writeStreamToFile(Context context, InputStream inStream, String folder,
                                                   String destFileName, long fullLength) {
        String result = "";
        int code = 0;
        if (inStream == null) {
            VisionLog.error(TAG, "inputStream is null");
            return null;
        }

        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            File resourceDir = new File(context.getFilesDir(), folder);
            if (!resourceDir.exists()) {
                // The mkdirs result is ignored; if the folder cannot be made, opening the
                // FileOutputStream throws and the method returns 1002.
                resourceDir.mkdirs();
            }
            File file = new File(resourceDir, destFileName);
            in = new BufferedInputStream(inStream);
            out = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[8192];
            int available;
            long curDownloaded = 0;
            // Bytes are counted as they are written so the total can be compared with the declared
            // length below.
            while ((available = in.read(buffer)) != -1) {
                out.write(buffer, 0, available);
                curDownloaded += available;
            }
            // A byte count equal to the declared length, or any count when the length is unknown,
            // yields a path; a short or overlong stream returns 12006 with an empty path, and the
            // partial file is left on disk.
            if (fullLength < 0 || curDownloaded == fullLength) {
                result = file.getPath();
                code = 0;
            } else {
                code = 12006;
                VisionLog.error(TAG, String.format(Locale.ROOT, "resource download abort." +
                        " full length:%d, downloaded:%d", fullLength, curDownloaded));
            }
        } catch (IOException e) {
            VisionLog.error(TAG, "IOException:" + e.getMessage());
            code = 1002;
        } finally {
            // Closing the buffered wrapper also closes inStream, so the HTTP body passed in by
            // downloadResource is released here.
            closeQuietly(in);
            closeQuietly(out);
        }
        return new VisionResult<>(code, result);
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into memory and wraps it as a single part named
     * "originImage.jpg"; the caller closes the buffer through closeFileStreams.
     */
    private List<FileBytesInfo> bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
        List<FileBytesInfo> fileBytesInfoList = new ArrayList<>();
        fileBytesInfoList.add(new FileBytesInfo("originImage.jpg", byteStream));
        return fileBytesInfoList;
    }

    /**
     * Delegates authentication to UnifiedAccessManager, passing the constant 2 as its second
     * argument, and returns its response unchanged.
     */
    public IntelligentAccessAuthResp authorize(Context context) {
        return UnifiedAccessManager.getInstance().authenticate(context, 2);
    }

    /**
     * A plain HTTP GET through HttpUtils, not the gateway. An empty path gives 12007; only status
     * 200 with a body is written to disk; any other response closes its body and gives 3103; an
     * IOException gives 1002.
     */
    public VisionResult<String> downloadResource(Context context, String path, String folder,
                                                 String destFileName) {
        if (TextUtils.isEmpty(path)) {
            VisionLog.error(TAG, "obsPath is empty.");
            return new VisionResult<>(12007, null);
        }
        InputStream inputStream = null;
        try {
            HttpUtils httpUtils = HttpUtils.getInstance();
            Response response = httpUtils.get(path);

            if (response != null && response.code() == 200
                    && response.body()  != null) {
                // contentLength is -1 when the server sends no length, which writeStreamToFile
                // accepts as "any size".
                return writeStreamToFile(context, response.body().byteStream(), folder, destFileName,
                        response.body().contentLength());
            }
            if (response != null) {
                closeQuietly(response.body());
            }
            VisionLog.error(TAG, "download resource fail.");
            return new VisionResult<>(3103, null);
        } catch (IOException e) {
            VisionLog.error(TAG, "process download:" + e.getMessage());
        } finally {
            closeQuietly(inputStream);
        }
        return new VisionResult<>(1002, null);
    }

    /**
     * Order matters: the context is checked, then the avatar file is loaded, so a read failure
     * returns 12008 before any network call. Then the request is built and uploaded, the buffers
     * are closed in finally, and the response is parsed.
     */
    public VisionResult<QueueInfo> genVideo(Context context, GreetingCard greetingParams, String traceId) {
        if (context == null) {
            VisionLog.error(TAG, "context is invalid");
            return new VisionResult<>(2101, null);
        }
        // 封装请求体的content
        List<FileBytesInfo> fileInfoList = loadFileBytes(greetingParams.getAvatar());
        if (fileInfoList == null) {
            return new VisionResult<>(12008, null);
        }
        IntelligentAccessResponse response = null;
        // Builder shared in form by all five requests; auth V2 is enabled only when the manager
        // reports support.
        IntelligentAccessContext.Builder builder = new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI)
                .setRequestGateWay("dataPlatformGateway")
                .setPath("/aicloud/data-analysis/ida-cv-scheduler/cv-serving/v1/gen-video")
                .setTimeOut(20000L)
                .setHeaders(buildHeaders(context, traceId));
        if (UnifiedAccessManager.getInstance().isAuthV2Supported()) {
            builder.setIsAuthV2(true);
        }
        try {
            // 构建request的body
            IntelliAccessByteRequest request = new IntelliAccessByteRequest.Builder()
                    .setFileBytesInfoList(fileInfoList)
                    .setMetaData(buildGenVideoMeta(greetingParams))
                    .build();

            // An IllegalStateException from building or uploading leaves response null, which
            // parseCloudResponse turns into 3103.
            response = IntelligentAccessService.getInstance().uploadBytesSync(builder.build(), request);
        } catch (IllegalStateException e) {
            VisionLog.error(TAG, "genVideo fail,exception:" + e.getMessage());
        } finally {
            closeFileStreams(fileInfoList);
        }
        VisionResult<JsonObject> result = parseCloudResponse(response);
        return parseGenVideoResult(result);
    }

    /**
     * Sends an empty body to the style endpoint; unlike the upload methods, nothing here catches
     * exceptions from requestSync.
     */
    public VisionResult<GreetingOptions> getGreetingStyle(Context context, String traceId) {
        if (context == null) {
            VisionLog.error(TAG, "context is invalid");
            return new VisionResult<>(2101, null);
        }
        // 封装请求体的content
        IntelligentAccessResponse response = null;
        IntelligentAccessContext.Builder builder = new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI)
                .setRequestGateWay("dataPlatformGateway")
                .setPath("/aicloud/data-analysis/ida-cv-scheduler/cv-serving/v1/get-style")
                .setTimeOut(20000L)
                .setHeaders(buildHeaders(context, traceId));
        if (UnifiedAccessManager.getInstance().isAuthV2Supported()) {
            builder.setIsAuthV2(true);
        }
        // The response goes through the same envelope parsing as the other endpoints before the
        // style check.
        response = IntelligentAccessService.getInstance().requestSync(builder.build(), "");

        VisionResult<JsonObject> result = parseCloudResponse(response);
        return parseGreetingStyleResult(result);
    }

    /**
     * Fetches the sample-video draft with an empty request body; the result counts as success only
     * when the draft reports itself complete.
     */
    public VisionResult<GreetingDraft> getSampleVideo(Context context, String traceId) {
        if (context == null) {
            VisionLog.error(TAG, "context is invalid");
            return new VisionResult<>(2101, null);
        }
        IntelligentAccessResponse response = null;
        IntelligentAccessContext.Builder builder = new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI)
                .setRequestGateWay("dataPlatformGateway")
                .setPath("/aicloud/data-analysis/ida-cv-scheduler/cv-serving/v1/get-sample-video")
                .setTimeOut(20000L)
                .setHeaders(buildHeaders(context, traceId));
        if (UnifiedAccessManager.getInstance().isAuthV2Supported()) {
            builder.setIsAuthV2(true);
        }

        response = IntelligentAccessService.getInstance()
                .requestSync(builder.build(), "");

        VisionResult<JsonObject> result = parseCloudResponse(response);
        return parseSampleVideoResult(result);
    }

    /**
     * Uploads a photo as JPEG, with the int array from getPixels sent as the face-rectangle
     * metadata, and parses the reply as text content that must contain text.
     */
    public VisionResult<TextContent> detectPicCover(Context context, ImageBuffer imageBuffer, String traceId) {
        if (context == null) {
            VisionLog.error(TAG, "context is invalid");
            return new VisionResult<>(2101, null);
        }
        // 封装请求体的content
        IntelligentAccessResponse response = null;
        // The JPEG buffer is created before the builder, so the finally block below always has a
        // list to close.
        List<FileBytesInfo> fileInfoList = bitmapToJpegBytes(imageBuffer.getImage());
        IntelligentAccessContext.Builder builder = new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI)
                .setRequestGateWay("dataPlatformGateway")
                .setPath("/aicloud/data-analysis/ida-cv-scheduler/cv-serving/v1/pic-cover-detect")
                .setTimeOut(20000L)
                .setHeaders(buildHeaders(context, traceId));
        if (UnifiedAccessManager.getInstance().isAuthV2Supported()) {
            builder.setIsAuthV2(true);
        }
        try {
            // 构建request的body
            IntelliAccessByteRequest request = new IntelliAccessByteRequest.Builder()
                    .setFileBytesInfoList(fileInfoList)
                    .setMetaData(buildFaceRectJson(imageBuffer.getPixels()))
                    .build();
            response = IntelligentAccessService.getInstance().uploadBytesSync(builder.build(), request);
        } catch (IllegalStateException e) {
            VisionLog.error(TAG, "uploadBytesSync fail,exception:" + e.getMessage());
        } finally {
            closeFileStreams(fileInfoList);
        }
        VisionResult<JsonObject> result = parseCloudResponse(response);
        return parseUploadResult(result);
    }

    /**
     * Polls a queued video by id. The body is {"videoId": content}, and success requires the
     * server to report a non-zero rank.
     */
    public VisionResult<QueueInfo> queryVideoById(Context context, String content, String traceId) {
        if (context == null) {
            VisionLog.error(TAG, "context is invalid");
            return new VisionResult<>(2101, null);
        }
        IntelligentAccessResponse response = null;
        IntelligentAccessContext.Builder builder = new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI)
                .setRequestGateWay("dataPlatformGateway")
                .setPath("/aicloud/data-analysis/ida-cv-scheduler/cv-serving/v1/query-video-by-id")
                .setTimeOut(20000L)
                .setHeaders(buildHeaders(context, traceId));
        if (UnifiedAccessManager.getInstance().isAuthV2Supported()) {
            builder.setIsAuthV2(true);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("videoId", content);
        response = IntelligentAccessService.getInstance()
                .requestSync(builder.build(), GsonUtil.getGson().toJson(jsonObject));
        VisionResult<JsonObject> result = parseCloudResponse(response);
        return parseQueryVideoResult(result);
    }
}
