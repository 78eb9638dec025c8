package com.hihonor.intelligent.llm.request;

/**
 * Stand-in for the intelligent voice kit's chat message part (the kit is not in the tree): a text.
 */
public class ChatPart {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
