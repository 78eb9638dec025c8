/*
 * Gathers the parameters for outline and slide deck generation, set one by one through setters or
 * in bulk from a JSON text with setParamByJson, and flattens them into the base class Bundle.
 * setParamByJson fills instruction, isReasoner, templateId, limit, templateStatus, pptId and
 * fromYoYo; requestType, targetId, templateType, filePath, fileUri, from and uuidCode come only
 * from setters. toString reports just requestType, instruction, isReasoner and targetId.
 */
package com.hihonor.office.aigc.service.bean.request;

import android.net.Uri;
import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.base.BaseAIRequest;
import com.hihonor.office.aigc.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大纲生成与PPT生成传参参数请求类
 */
public class WpsPPTOfficeRequest extends BaseAIRequest {
    private String filePath;

    private Uri fileUri;

    private String from;

    private int requestType;

    private int targetId;

    /**
     * 文本 指令
     */
    private String instruction = "";

    /**
     * 是否深度思考
     */
    private Boolean isReasoner = false;

    /**
     * 模板ID
     */
    private String templateId = "";

    /**
     * 模板类型
     */
    private int templateType;

    /**
     * 模板状态码
     */
    private int templateStatus;

    /**
     * 来源于YoYo
     */
    private boolean fromYoYo = true;
    /**
     * pptId can come from setPptId or from the "pptId" JSON key, whichever is applied last.
     */
    private String pptId;
    private String uuidCode;
    /**
     * limit, like templateStatus, has no setter; it changes only through setParamByJson and
     * otherwise stays 0.
     */
    private int limit;
    private String sceneTags;
    private String styleTags;
    private String colorTags;

    public String getFilePath() {
        return filePath;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public String getFrom() {
        return from;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getPptId() {
        return this.pptId;
    }

    /**
     * Returns the boxed Boolean, which is null only after setReasoner(null).
     */
    public Boolean getReasoner() {
        return isReasoner;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getTargetId() {
        return targetId;
    }

    public int getTemplateType() {
        return templateType;
    }

    public String getUuidCode() {
        return uuidCode;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    /**
     * 解析pptTokenData数据结构
     *
     * @param pptTokenData pptTokenData
     */
    public void setParamByJson(String pptTokenData) {
        // Each key overwrites its field only when present, so values set earlier through setters
        // survive a JSON text that omits them.
        try {
            JSONObject pptJsonObject = new JSONObject(pptTokenData);
            if (pptJsonObject.has("instruction")) {
                instruction = pptJsonObject.getString("instruction");
            }
            if (pptJsonObject.has("isReasoner")) {
                isReasoner = pptJsonObject.getBoolean("isReasoner");
            }
            if (pptJsonObject.has("templateId")) {
                templateId = pptJsonObject.getString("templateId");
            }
            if (pptJsonObject.has("limit")) {
                limit = pptJsonObject.getInt("limit");
            }
            if (pptJsonObject.has("templateStatus")) {
                templateStatus = pptJsonObject.getInt("templateStatus");
            }
            if (pptJsonObject.has("pptId")) {
                pptId = pptJsonObject.getString("pptId");
            }
            if (pptJsonObject.has("fromYoYo")) {
                fromYoYo = pptJsonObject.getBoolean("fromYoYo");
            }
        } catch (JSONException e) {
            // The JSONException is only logged, so the caller is not told: fields read before the
            // bad key, e.g. instruction and templateId before a non-numeric "limit", keep their
            // new values and later ones stay as they were.
            LogUtils.info("HnOfficeLauncher_aigc", "ppt parse json data error" + e.getMessage());
        }
    }

    public void setPptId(String pptId) {
        this.pptId = pptId;
    }

    public void setReasoner(Boolean reasoner) {
        isReasoner = reasoner;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setUuidCode(String uuidCode) {
        this.uuidCode = uuidCode;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putInt("requestType", this.requestType);
        bundle.putString("instruction", this.instruction);
        // isReasoner is unboxed here, so it must not be null when toBundle runs.
        bundle.putBoolean("isReasoner", this.isReasoner);
        bundle.putInt("targetId", this.targetId);
        bundle.putString("templateId", this.templateId);
        // The "path" key takes getUniqueId() from the base class, not filePath, which goes out
        // separately under "filePath".
        bundle.putString("path", getUniqueId());
        bundle.putInt("templateStatus", this.templateStatus);
        bundle.putString("pptId", this.pptId);
        bundle.putInt("limit", this.limit);
        bundle.putString("filePath", this.filePath);
        bundle.putString("from", this.from);
        bundle.putInt("templateType", this.templateType);
        bundle.putParcelable("fileUri", this.fileUri);
        // fromYoYo has no setter; it is true unless setParamByJson reads "fromYoYo": false.
        bundle.putBoolean("fromYoYo", this.fromYoYo);
        bundle.putString("uuidCode", this.uuidCode);
        return bundle;
    }

    @Override
    public String toString() {
        return super.toString()
            + "; WpsPPTOfficeRequest{"
            + "requestType="
            + requestType
            + ", instruction='"
            + instruction
            + '\''
            + ", isReasoner="
            + isReasoner
            + ", targetId="
            + targetId
            + '}';
    }
}
