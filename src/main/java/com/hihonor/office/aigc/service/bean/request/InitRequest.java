/*
 * Describes the entry into the AI document feature: a business tag, a resource type and one file
 * given as a Uri. setFileUri fills fileUriList and fileList together, and getFileUri and
 * getFilePath read back the first entry. toBundle refuses to build without a business tag, then
 * sends both lists and the resource type.
 */
package com.hihonor.office.aigc.service.bean.request;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.office.aigc.service.bean.base.BaseAIRequest;
import com.hihonor.office.aigc.util.LogUtils;

import java.util.ArrayList;

/**
 * AIgc文档入口参数
 */
public class InitRequest extends BaseAIRequest {
    /**
     * 智能推荐业务标识
     * 必需
     */
    private String businessTag = "";

    /**
     * 文件路径列表
     * 必需
     */
    private ArrayList<String> fileList;

    /**
     * 端侧资源类型:DOCUMENT、IMAGE、AUDIO（默认：DOCUMENT，文档转换）
     * 非必须
     */
    private String resType = "DOCUMENT";

    /**
     * Only setFileUri assigns this list and fileList, so until it is called both are null and go
     * into the bundle as null.
     */
    private ArrayList<Uri> fileUriList;

    public String getBusinessTag() {
        return this.businessTag;
    }

    /**
     * 取第一个文件Uri的路径，无文件时返回空串
     *
     * @return 文件路径
     */
    public String getFilePath() {
        Uri uri = getFileUri();
        if (uri != null) {
            return uri.getPath();
        }
        return "";
    }

    public Uri getFileUri() {
        if (fileUriList != null && !fileUriList.isEmpty()) {
            return fileUriList.get(0);
        }
        return null;
    }

    public ArrayList<Uri> getFileUriList() {
        return this.fileUriList;
    }

    public void setBusinessTag(String businessTag) {
        this.businessTag = businessTag;
    }

    public void setFileUri(Uri fileUri) {
        // Each call replaces both lists with fresh one-element lists, so a second call drops the
        // first file instead of appending; a null Uri fails at getPath.
        fileUriList = new ArrayList<>();
        fileUriList.add(fileUri);
        fileList = new ArrayList<>();
        fileList.add(fileUri.getPath());
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        // The base Bundle is built first, then a null or empty businessTag raises
        // IllegalArgumentException, so no Bundle is returned without one.
        if (TextUtils.isEmpty(businessTag)) {
            throw new IllegalArgumentException("BusinessTag is null, Please set it.");
        }
        bundle.putString("businessTag", businessTag);
        bundle.putString("resType", resType);
        bundle.putParcelableArrayList("fileUriList", fileUriList);
        bundle.putStringArrayList("fileList", fileList);
        return bundle;
    }

    @Override
    public String toString() {
        StringBuilder splicingFilePath = new StringBuilder();
        if (fileUriList != null) {
            fileUriList.forEach(uri -> {
                splicingFilePath.append(LogUtils.encodeFilePath(uri.getPath()));
                splicingFilePath.append(";");
            });
        }
        return super.toString()
            + "; InitRequest: {"
            + "businessTag: " + businessTag
            + ", fileList: " + splicingFilePath
            + "}";
    }
}
