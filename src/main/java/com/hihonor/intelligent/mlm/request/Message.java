/*
 * A chat message with a role and an open list of parts typed as Object, so a Text holder and any
 * other object can sit in the same list.
 */
package com.hihonor.intelligent.mlm.request;

import java.util.ArrayList;
import java.util.List;

public class Message {
    public static class Text{
        private String text;
        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
    private String role;
    /**
     * Starts as an empty list so addPart works on a fresh instance. setParts can swap in the
     * caller's list or null, and after null, addPart drops parts silently.
     */
    private List<Object> parts = new ArrayList<>();
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void addPart(Object part) {
        if (parts != null) {
            parts.add(part);
        }
    }

    public List<Object> getParts() {
        return parts;
    }

    public void setParts(List<Object> parts) {
        this.parts = parts;
    }
}
