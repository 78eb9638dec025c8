/*
 * Holds one message of a request: a role string plus an ordered list of parts of any type, such as
 * the nested Text holder.
 */
package com.hihonor.intelligent.llm.request;

import java.util.ArrayList;
import java.util.List;

public class Message {
    private List<Object> parts = new ArrayList<>();

    private String role;

    public void addPart(Object part) {
        // The part is silently dropped when setParts has replaced the list with null.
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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public static class Text {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
