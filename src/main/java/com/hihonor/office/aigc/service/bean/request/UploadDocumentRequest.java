/*
 * Bundles what a document upload needs: a path list, a Uri list, the conversation id, the alive
 * conversation list and a resource type, with three RES_TYPE constants for the last. The path list
 * and the Uri list are set separately and sent as given; nothing here checks that they match in
 * length or order. toString logs the Uri paths through LogUtils.encodeFilePath and leaves out the
 * plain path list.
 */
package com.hihonor.office.aigc.service.bean.request;

import android.net.Uri;
import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.base.BaseAIRequest;
import com.hihonor.office.aigc.util.LogUtils;

import java.util.ArrayList;

/**
 * 文档上传传参参数
 */
public class UploadDocumentRequest extends BaseAIRequest {
    /**
     * 端侧资源类型：DOCUMENT
     * 非必需
     */
    public static final String RES_TYPE_DOCUMENT = "DOCUMENT";

    /**
     * 端侧资源类型：IMAGE
     * 非必需
     */
    public static final String RES_TYPE_IMAGE = "IMAGE";

    /**
     * 端侧资源类型：AUDIO
     * 非必需
     */
    public static final String RES_TYPE_AUDIO = "AUDIO";

    /**
     * 文档在沙盒内的绝对路径
     * 必需
     */
    private ArrayList<String> documentList;

    /**
     * 会话id(空-通知端侧初始化数据库；非空- 设置对话id)
     * 必需
     */
    private String conversationId = "";

    /**
     * 存活对话列表：所有对话id用逗号分隔(空-清理所有对话；非空-清理传入对话）
     * 必需
     */
    private String aliveConversationList = "";

    /**
     * 端侧资源类型:DOCUMENT、IMAGE、AUDIO（默认DOCUMENT，文档转换）
     * 非必须
     */
    private String resType = RES_TYPE_DOCUMENT;

    /**
     * Sent under "fileUriList"; null unless setDocumentUriList is called.
     */
    private ArrayList<Uri> documentUriList;

    public String getAliveConversationList() {
        return aliveConversationList;
    }

    public String getConversationId() {
        return conversationId;
    }

    public ArrayList<String> getDocumentList() {
        return this.documentList;
    }

    public ArrayList<Uri> getDocumentUriList() {
        return this.documentUriList;
    }

    public void setAliveConversationList(String aliveConversationList) {
        this.aliveConversationList = aliveConversationList;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setDocumentList(ArrayList<String> documentList) {
        this.documentList = documentList;
    }

    public void setDocumentUriList(ArrayList<Uri> documentUriList) {
        this.documentUriList = documentUriList;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        // documentList travels under the key "fileList", the same key InitRequest uses for its
        // path list.
        bundle.putStringArrayList("fileList", this.documentList);
        bundle.putString("conversationId", conversationId);
        bundle.putString("aliveConversationList", aliveConversationList);
        // resType defaults to RES_TYPE_DOCUMENT; setResType accepts any string, not only the three
        // constants.
        bundle.putString("resType", resType);
        bundle.putParcelableArrayList("fileUriList", this.documentUriList);
        return bundle;
    }

    @Override
    public String toString() {
        // Each Uri path is encoded and followed by ";", so two Uris give "e1;e2;"; a null list
        // logs as empty. The label reads "UploadRequest", not the class name.
        StringBuilder splicingFilePath = new StringBuilder();
        if (documentUriList != null) {
            documentUriList.forEach(uri -> {
                splicingFilePath.append(LogUtils.encodeFilePath(uri.getPath()));
                splicingFilePath.append(";");
            });
        }
        return super.toString()
            + "; UploadRequest: { "
            + "documentUriList: " + splicingFilePath
            + ", conversationId: " + conversationId
            + ", aliveConversationList: " + aliveConversationList
            + ", resType: " + resType
            + " }";
    }
}
