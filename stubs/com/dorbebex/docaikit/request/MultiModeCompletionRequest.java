package com.dorbebex.docaikit.request;

import com.dorbebex.docaikit.bean.Endpoint;
import java.util.Map;

/**
 * Stand-in for the doc AI kit's multi-mode completion request (the kit is not in the tree): the
 * current message with its file parts, the calling app and the extension parameters.
 */
public class MultiModeCompletionRequest extends BaseHeaderRequest {
    private ChatContent currentMessage;
    private String businessScene;
    private String userTemplateLang;
    private String callingPackage;
    private String callingActivity;
    private Map<String, String> extentParams;
    private Endpoint endpoint;

    public ChatContent getCurrentMessage() {
        return currentMessage;
    }

    public void setCurrentMessage(ChatContent currentMessage) {
        this.currentMessage = currentMessage;
    }

    public String getBusinessScene() {
        return businessScene;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }

    public String getUserTemplateLang() {
        return userTemplateLang;
    }

    public void setUserTemplateLang(String userTemplateLang) {
        this.userTemplateLang = userTemplateLang;
    }

    public String getCallingPackage() {
        return callingPackage;
    }

    public void setCallingPackage(String callingPackage) {
        this.callingPackage = callingPackage;
    }

    public String getCallingActivity() {
        return callingActivity;
    }

    public void setCallingActivity(String callingActivity) {
        this.callingActivity = callingActivity;
    }

    public Map<String, String> getExtentParams() {
        return extentParams;
    }

    public void setExtentParams(Map<String, String> extentParams) {
        this.extentParams = extentParams;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }
}
