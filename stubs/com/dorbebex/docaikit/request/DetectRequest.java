package com.dorbebex.docaikit.request;

/**
 * Stand-in for the doc AI kit's Chinese text detection request (the kit is not in the tree): the
 * text to check.
 */
public class DetectRequest extends CommonRequest {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
