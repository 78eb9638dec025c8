/*
 * Reads one presentation-related reply from a Bundle, after BaseAIResult has handled it: request
 * type, response text, position, template flag, ids, counts, thumbnail and download locations,
 * file details, a progress value and a result message. The identifying fields are final. File
 * name, path, message, progress and result have setters and can be overwritten on the same
 * instance after construction.
 */
package com.hihonor.office.aigc.service.bean.result;

import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.base.BaseAIResult;

public class WpsPPTOfficeResult extends BaseAIResult {
    private String fileName;
    private String filePath;
    /**
     * The initial values false and 0 given here are replaced in the constructor, where getBoolean
     * and getInt also yield false and 0 when the keys are missing.
     */
    private boolean fromYoYo = false;
    private final Boolean isMoreTemplate;
    private String msg;
    private final String position;
    private String pptDownloadUrl;
    private final String pptId;
    private int index;
    private final String pptName;
    private int pptSum;
    private int pptTotal;
    private int progress = 0;
    private String result;
    private final int requestType;
    private final String response;
    private String thumbUrl;
    private String uuidCode;

    public WpsPPTOfficeResult(Bundle bundle) {
        super(bundle);
        this.requestType = bundle.getInt("requestType");
        this.response = bundle.getString("response", "");
        // A missing or null position becomes "mid", unlike response, which falls back to an empty
        // string.
        this.position = bundle.getString("position", "mid");
        // True only when templateStatus is exactly 1; an absent key reads as 0 and gives false.
        // The boxed Boolean comes from a primitive comparison, so it is never null.
        this.isMoreTemplate = bundle.getInt("templateStatus") == 1;
        // pptId and pptName use getString without a default, so they are null when their keys are
        // absent; thumbUrl, fileName, filePath and pptDownloadUrl below behave the same way.
        this.pptId = bundle.getString("pptId");
        this.pptName = bundle.getString("pptName");
        this.pptTotal = bundle.getInt("pptTotal");
        this.pptSum = bundle.getInt("pptSum");
        this.thumbUrl = bundle.getString("thumbUrl");
        // Read from the "index" key and returned by getPptIndex.
        this.index = bundle.getInt("index");
        this.fileName = bundle.getString("fileName");
        this.filePath = bundle.getString("filePath");
        this.fromYoYo = bundle.getBoolean("fromYoYo");
        // uuidCode, result and msg fall back to empty strings instead of null.
        this.uuidCode = bundle.getString("uuidCode", "");
        this.result = bundle.getString("result", "");
        this.progress = bundle.getInt("progress");
        this.msg = bundle.getString("msg", "");
        this.pptDownloadUrl = bundle.getString("pptDownloadUrl");
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public Boolean getMoreTemplate() {
        return this.isMoreTemplate;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getPosition() {
        return this.position;
    }

    public String getPptDownloadUrl() {
        return this.pptDownloadUrl;
    }

    public String getPptId() {
        return this.pptId;
    }

    public int getPptIndex() {
        return this.index;
    }

    public String getPptName() {
        return this.pptName;
    }

    public int getPptSum() {
        return this.pptSum;
    }

    public int getPptTotal() {
        return this.pptTotal;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getRequestType() {
        return this.requestType;
    }

    public String getResponse() {
        return this.response;
    }

    public String getResult() {
        return this.result;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public String getUuidCode() {
        return this.uuidCode;
    }

    public boolean isFromYoYo() {
        return this.fromYoYo;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override // com.hihonor.office.aigc.service.bean.base.BaseAIResult
    public String toString() {
        // Only requestType, response, progress, result and msg appear in the output, and the
        // response text is concatenated directly.
        return super.toString() + "; WpsPPTOfficeResult{requestType=" + this.requestType + ", response='" + this.response + "', progress='" + this.progress + "', result=" + this.result + "'. msg=" + this.msg + "'}";
    }
}
