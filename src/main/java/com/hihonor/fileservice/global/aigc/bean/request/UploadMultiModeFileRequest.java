/*
 * Builds an upload request from a Bundle that holds a file path and a conversation id. It derives
 * a MIME type from the path's extension once, at construction, so the type stays fixed for the
 * life of the request.
 */
package com.hihonor.fileservice.global.aigc.bean.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.fileservice.global.aigc.bean.base.BaseAIRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传文件入参对应的数据类
 */
public class UploadMultiModeFileRequest extends BaseAIRequest {
    /**
     * 支持的图片类型
     */
    private static final Map<String, String> FILE_TYPE_MAP = new HashMap<>();

    static {
        // Only these three extensions are accepted, and the keys are lower-case because
        // parseFileType lower-cases the extension before the lookup.
        FILE_TYPE_MAP.put("jpeg", "image/jpeg");
        FILE_TYPE_MAP.put("jpg", "image/jpeg");
        FILE_TYPE_MAP.put("png", "image/png");
    }

    private final String fileType;

    public UploadMultiModeFileRequest(Bundle bundle) {
        super(bundle);
        filePath = bundle.getString("path");
        conversationId = bundle.getString("conversationId", "");
        fileType = parseFileType(filePath);
    }

    /**
     * Takes the text after the last dot, lower-cases it and maps it. For example "/x/Photo.JPG"
     * gives "image/jpeg", while "a.gif" gives "" because it is not in the map. A path with no dot,
     * or one ending in a dot, also gives "".
     */
    public static String parseFileType(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        final int dotIndex = filePath.lastIndexOf('.');
        if (dotIndex != -1 && dotIndex != filePath.length() - 1) {
            String fileType = filePath.substring(dotIndex + 1).toLowerCase();
            if (!FILE_TYPE_MAP.containsKey(fileType)) {
                return "";
            }
            return FILE_TYPE_MAP.get(fileType);
        }
        return "";
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * 文件路径
     */
    private final String filePath;

    private final String conversationId;

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }
}
