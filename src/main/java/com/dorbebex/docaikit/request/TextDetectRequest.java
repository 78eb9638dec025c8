/*
 * Wraps a list of source text strings for a detection request. The list is stored and returned by
 * reference and stays null until set.
 */
package com.dorbebex.docaikit.request;

import java.util.List;

public class TextDetectRequest {
    private List<String> srcText;

    public TextDetectRequest() {
    }

    public List<String> getSrcText() {
        return this.srcText;
    }

    public void setSrcText(List<String> srcText) {
        this.srcText = srcText;
    }
}
