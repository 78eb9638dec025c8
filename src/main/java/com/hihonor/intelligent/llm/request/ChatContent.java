package com.hihonor.intelligent.llm.request;

import java.util.List;

/**
 * 历史对话信息
 *
 */
public class ChatContent {
    /**
     * 对话角色 user/model
     */
    private String role;

    /**
     * 具体消息内容
     */
    List<ChatPart> parts;

    /**
     * get
     *
     * @return String
     */
    public String getRole() {
        // Returns the role as set; it is not checked against user/model here.
        return role;
    }

    /**
     * set
     *
     * @param role role
     */
    public void setRole(String role) {
        this.role = role;
    }

    /**
     * get
     *
     * @return List<ChatPart>
     */
    public List<ChatPart> getParts() {
        // Returns the stored list itself, so changes made through it show up in this object.
        return parts;
    }

    /**
     * set
     *
     * @param parts parts
     */
    public void setParts(List<ChatPart> parts) {
        this.parts = parts;
    }
}
