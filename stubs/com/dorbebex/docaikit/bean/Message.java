package com.dorbebex.docaikit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the doc AI kit's chat history message (the kit is not in the tree): a role and
 * its parts.
 */
public class Message {
    private String role;

    private List<Object> parts = new ArrayList<>();

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<Object> getParts() {
        return parts;
    }

    public void setParts(List<Object> parts) {
        this.parts = parts;
    }
}
