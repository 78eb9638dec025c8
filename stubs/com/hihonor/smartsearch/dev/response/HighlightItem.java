/* Stand-in for the search SDK's HighlightItem (outside code, not served): one highlighted range of a search hit's text field, by character offsets. */
package com.hihonor.smartsearch.dev.response;

public class HighlightItem {
    private final int startOffset;

    private final int endOffset;

    public HighlightItem(int startOffset, int endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }
}
