/*
 * Collects the inputs of one kit request on top of the CommonRequest fields: an instruction,
 * outline, model, length, template and task ids, a picture mode, a reasoning flag, and source
 * files given either as a map of base64 strings or as a list of Android Uri values. Fields use
 * snake_case names while their accessors use camelCase. Nothing here checks which combination of
 * values is set.
 */
package com.dorbebex.docaikit.request;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public class WpsPPTKitRequest extends CommonRequest {
    /**
     * The base64 map and the Uri list are two separate file inputs. Both are stored by reference,
     * and both may be null at the same time.
     */
    private Map<String, String> base64FileMap;
    private String file_format;
    /**
     * gen_picture_mode and is_reasoner are boxed, so an unset value is null rather than 0 or
     * false. Unboxing the getter result into a primitive throws NullPointerException in that case.
     */
    private Integer gen_picture_mode;
    private String instruction;
    private Boolean is_reasoner;
    private String length;
    private String model;
    private String outline;
    private String task_id;
    private String template_id;
    private List<Uri> uri_list;
    private String uuidForPPT;

    public WpsPPTKitRequest() {
    }

    public Map<String, String> getBase64FileMap() {
        return this.base64FileMap;
    }

    public String getFileFormat() {
        return this.file_format;
    }

    public Integer getGenPictureMode() {
        return this.gen_picture_mode;
    }

    public String getInstruction() {
        return this.instruction;
    }

    public String getLength() {
        return this.length;
    }

    public String getModel() {
        return this.model;
    }

    public String getOutline() {
        return this.outline;
    }

    public Boolean getReasoner() {
        return this.is_reasoner;
    }

    public String getTaskId() {
        return this.task_id;
    }

    public String getTemplateId() {
        return this.template_id;
    }

    public List<Uri> getUriList() {
        return this.uri_list;
    }

    public String getUuidForPPT() {
        return this.uuidForPPT;
    }

    public void setBase64FileMap(Map<String, String> base64FileMap) {
        this.base64FileMap = base64FileMap;
    }

    public void setFileFormat(String fileFormat) {
        this.file_format = fileFormat;
    }

    public void setGenPictureMode(Integer genPictureMode) {
        this.gen_picture_mode = genPictureMode;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public void setReasoner(Boolean reasoner) {
        this.is_reasoner = reasoner;
    }

    public void setTaskId(String taskId) {
        this.task_id = taskId;
    }

    public void setTemplateId(String templateId) {
        this.template_id = templateId;
    }

    public void setUriList(List<Uri> uriList) {
        this.uri_list = uriList;
    }

    public void setUuidForPPT(String uuidForPPT) {
        this.uuidForPPT = uuidForPPT;
    }

    /**
     * Only instruction and is_reasoner are printed, so the base64 file contents, outline and Uri
     * list never appear in this string.
     */
    public String toString() {
        return "WpsPPTKitRequest{instruction='" + this.instruction + "', isReasoner=" + this.is_reasoner + '}';
    }
}
