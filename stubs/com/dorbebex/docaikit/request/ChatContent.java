package com.dorbebex.docaikit.request;

import java.util.List;

/**
 * Stand-in for the doc AI kit's chat message (the kit is not in the tree): a role and its parts.
 */
public class ChatContent {
    private String role;
    private List<ChatParts> parts;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<ChatParts> getParts() {
        return parts;
    }

    public void setParts(List<ChatParts> parts) {
        this.parts = parts;
    }
}
