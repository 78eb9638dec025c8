/*
 * Builds the request for multimodal template completion: endpoint and conversation settings,
 * template ids and languages, past turns and the current turn. Callers describe each turn as a
 * list of Resource entries, each a type code and an id. setCurrentMessage and the two-argument
 * setHistoryMessage turn these into nested Message and Part objects, using the TEXT_TYPE,
 * FILE_DATA, INLINE_DATA and VIDEO_METADATA codes. Both builders replace their field wholesale, so
 * a second call discards the earlier turns instead of appending to them.
 */
package com.hihonor.intelligent.mlm.request;

import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.llm.request.BaseLlmHeaderRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the llm header bean rather than BaseMlmHeaderRequest, so its inherited header fields
 * come from that class.
 */
public class MlmCompletionTemplateRequest extends BaseLlmHeaderRequest {
    /**
     * Wraps one resource id. Because the class is private, only code inside
     * MlmCompletionTemplateRequest can construct it, which here means the builders below.
     */
    private static class ResourceData {
        private String resourceId;

        public ResourceData(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }
    }

    /**
     * One piece of a turn. The builders set exactly one of its four fields on each Part and leave
     * the other three null.
     */
    public static class Part {
        private ResourceData videoMetadata;
        private ResourceData fileData;
        private ResourceData inlineData;
        private String text;

        public ResourceData getFileData() {
            return fileData;
        }

        public ResourceData getInlineData() {
            return inlineData;
        }

        public String getText() {
            return text;
        }

        public ResourceData getVideoMetadata() {
            return videoMetadata;
        }

        public void setFileData(ResourceData fileData) {
            this.fileData = fileData;
        }

        public void setInlineData(ResourceData inlineData) {
            this.inlineData = inlineData;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setVideoMetadata(ResourceData videoMetadata) {
            this.videoMetadata = videoMetadata;
        }
    }

    /**
     * Turn holder for this request. It is separate from the package-level Message: its parts list
     * is typed to Part, not Object.
     */
    public static class Message {
        private List<MlmCompletionTemplateRequest.Part> parts;
        private String role;

        public List<MlmCompletionTemplateRequest.Part> getParts() {
            return parts;
        }

        public String getRole() {
            return role;
        }

        public void setParts(List<MlmCompletionTemplateRequest.Part> parts) {
            this.parts = parts;
        }

        public void setRole(String role) {
            this.role = role;
        }
    }

    /**
     * Type codes read from Resource.getType in both builders. Each code selects which Part field
     * receives the resource id.
     */
    public static final int TEXT_TYPE = 0;
    public static final int FILE_DATA = 1;
    public static final int INLINE_DATA = 2;
    public static final int VIDEO_METADATA = 3;

    //端依赖参数
    private Endpoint endpoint;
    private String businessScene;
    private String srcIdentity;//终端唯一id
    private String completionType;
    private String conversationId;
    /**
     * Defaults to 0 here, while the document question-answering requests default the same flag to
     * 1.
     */
    private int isUseContext = 0;
    /**
     * Defaults to 1, the same as in the document question-answering requests.
     */
    private int isRecordCurQa2Context = 1;

    //中台模板相关
    private String templateId;
    private String templateLang;
    private String sysTemplateId;
    private String sysTemplateLang;
    private String userTemplateId;
    private String userTemplateLang;

    //历史与当前消息
    private List<MlmCompletionTemplateRequest.ResourceData> historyFileData;
    private List<MlmCompletionTemplateRequest.Message> historyMessage;
    private MlmCompletionTemplateRequest.Message currentMessage;

    public String getBusinessScene() {
        return businessScene;
    }

    public String getCompletionType() {
        return completionType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public MlmCompletionTemplateRequest.Message getCurrentMessage() {
        return currentMessage;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public List<MlmCompletionTemplateRequest.ResourceData> getHistoryFileData() {
        return historyFileData;
    }

    public List<MlmCompletionTemplateRequest.Message> getHistoryMessage() {
        return historyMessage;
    }

    public int getIsRecordCurQa2Context() {
        return isRecordCurQa2Context;
    }

    public int getIsUseContext() {
        return isUseContext;
    }

    public String getSrcIdentity() {
        return srcIdentity;
    }

    public String getSysTemplateId() {
        return sysTemplateId;
    }

    public String getSysTemplateLang() {
        return sysTemplateLang;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateLang() {
        return templateLang;
    }

    public String getUserTemplateId() {
        return userTemplateId;
    }

    public String getUserTemplateLang() {
        return userTemplateLang;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }

    public void setCompletionType(String completionType) {
        this.completionType = completionType;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Builds a fresh Message with the given role and one Part per resource, in list order, then
     * replaces currentMessage. For example, role user with [Resource(TEXT_TYPE, "describe this"),
     * Resource(FILE_DATA, "f1")] yields two parts: the text "describe this", then fileData
     * wrapping f1. An empty list gives a message with no parts, and a null list throws
     * NullPointerException at the loop.
     */
    public void setCurrentMessage(String role, List<Resource> resourceList) {
        MlmCompletionTemplateRequest.Message currentMessage = new MlmCompletionTemplateRequest.Message();
        currentMessage.setRole(role);
        List<MlmCompletionTemplateRequest.Part> parts = new ArrayList<>();
        for (Resource resource : resourceList) {
            MlmCompletionTemplateRequest.Part part = new MlmCompletionTemplateRequest.Part();
            switch (resource.getType()) {
                case TEXT_TYPE:
                    // For text, the resource id field carries the text itself, not an identifier.
                    part.setText(resource.getResourceId());
                    break;
                case FILE_DATA:
                    part.setFileData(new MlmCompletionTemplateRequest.ResourceData(resource.getResourceId()));
                    break;
                case INLINE_DATA:
                    part.setInlineData(new MlmCompletionTemplateRequest.ResourceData(resource.getResourceId()));
                    break;
                case VIDEO_METADATA:
                    part.setVideoMetadata(new MlmCompletionTemplateRequest.ResourceData(resource.getResourceId()));
                    break;
                    // Any code outside 0 to 3 falls back to text, so Resource(7, "hi") becomes a
                    // text part "hi" instead of being rejected.
                    default:
                        part.setText(resource.getResourceId());
                        break;
            }
            parts.add(part);
        }
        currentMessage.setParts(parts);
        this.currentMessage = currentMessage;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setHistoryFileData(List<MlmCompletionTemplateRequest.ResourceData> historyFileData) {
        this.historyFileData = historyFileData;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getHistoryMessage.
     */
    public void setHistoryMessage(List<MlmCompletionTemplateRequest.Message> historyMessage) {
        this.historyMessage = historyMessage;
    }

    public void setIsRecordCurQa2Context(int isRecordCurQa2Context) {
        this.isRecordCurQa2Context = isRecordCurQa2Context;
    }

    public void setIsUseContext(int isUseContext) {
        this.isUseContext = isUseContext;
    }

    public void setSrcIdentity(String srcIdentity) {
        this.srcIdentity = srcIdentity;
    }

    public void setSysTemplateId(String sysTemplateId) {
        this.sysTemplateId = sysTemplateId;
    }

    public void setSysTemplateLang(String sysTemplateLang) {
        this.sysTemplateLang = sysTemplateLang;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateLang(String templateLang) {
        this.templateLang = templateLang;
    }

    public void setUserTemplateId(String userTemplateId) {
        this.userTemplateId = userTemplateId;
    }

    public void setUserTemplateLang(String userTemplateLang) {
        this.userTemplateLang = userTemplateLang;
    }

    /**
     * Each inner list becomes one Message, and every Message gets the same role. For example,
     * histories [[text q1, fileData f1], [text q2]] gives two messages, with two parts and one
     * part. The part mapping, including the text fallback for unknown codes, matches
     * setCurrentMessage.
     */
    public void setHistoryMessage(String role, List<List<Resource>> histories) {
        List<MlmCompletionTemplateRequest.Message> historyMessage = new ArrayList<>();
        for (List<Resource> history : histories) {
            MlmCompletionTemplateRequest.Message historyMessageItem = new MlmCompletionTemplateRequest.Message();
            historyMessageItem.setRole(role);
            List<MlmCompletionTemplateRequest.Part> parts = new ArrayList<>();
            for (Resource resource : history) {
                MlmCompletionTemplateRequest.Part part = new MlmCompletionTemplateRequest.Part();
                switch (resource.getType()) {
                    case TEXT_TYPE:
                        part.setText(resource.getResourceId());
                        break;
                    case FILE_DATA:
                        part.setFileData(new MlmCompletionTemplateRequest.ResourceData(resource.getResourceId()));
                        break;
                    case INLINE_DATA:
                        part.setInlineData(new MlmCompletionTemplateRequest.ResourceData(resource.getResourceId()));
                        break;
                    case VIDEO_METADATA:
                        part.setVideoMetadata(new MlmCompletionTemplateRequest.ResourceData(resource.getResourceId()));
                        break;
                    default:
                        part.setText(resource.getResourceId());
                        break;
                }
                parts.add(part);
            }
            historyMessageItem.setParts(parts);
            historyMessage.add(historyMessageItem);
        }
        // Replaces any earlier history instead of adding to it.
        this.historyMessage = historyMessage;
    }

    /**
     * Describes one element of a turn on the caller's side: a type code from the constants above,
     * plus either an id or, for TEXT_TYPE, the text itself.
     */
    public static class Resource {
        private String resourceId;

        private int type;

        /**
         * The type comes first, then the id or text.
         */
        public Resource(int type, String resourceId) {
            this.type = type;
            this.resourceId = resourceId;
        }

        public String getResourceId() {
            return resourceId;
        }

        public int getType() {
            return type;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public void setType(int type) {
            this.type = type;
        }

    }
}
