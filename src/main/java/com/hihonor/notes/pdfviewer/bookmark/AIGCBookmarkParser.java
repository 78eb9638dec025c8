package com.hihonor.notes.pdfviewer.bookmark;

import java.util.ArrayList;
import java.util.List;

public class AIGCBookmarkParser {
    /**
     * Parses comma-separated entries of the form {@code id|pageNum|title|...[children]},
     * where the children use the same form.
     * @param text bookmark text
     * @return bookmark tree list
     */
    public List<AIGCBookmark> parse(String text) {
        List<AIGCBookmark> result = new ArrayList<>();
        // Null, empty or whitespace-only text yields an empty list rather than null.
        if (text == null || text.trim().isEmpty()) return result;

        // Commas inside brackets belong to child lists, so only depth-zero commas separate
        // top-level entries.
        List<String> topLevelItems = splitTopLevel(text.trim());
        for (int i = 0; i < topLevelItems.size(); i++) {
            AIGCBookmark node = parseBookmark(topLevelItems.get(i).trim());
            if (node != null) {
                // Order is the index in the split list, so a dropped malformed entry leaves a gap;
                // for "a,bad,c" the orders are 0 and 2.
                node.setOrder(i);
                result.add(node);
            }
        }
        return result;
    }

    /**
     * Parses a single entry. The id is only validated; the bookmark is created with id 0.
     * Returns null if the entry is malformed.
     */
    private AIGCBookmark parseBookmark(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }

        int firstPipe = text.indexOf('|');
        if (firstPipe < 0) {
            return null;
        }

        int secondPipe = text.indexOf('|', firstPipe + 1);
        if (secondPipe < 0) {
            return null;
        }

        // The children bracket is required; an entry with no '[' is rejected even if it has no
        // children.
        int bracketStart = text.indexOf('[', secondPipe + 1);
        if (bracketStart < 0) {
            return null;
        }

        // The title ends at the last '|' before the children bracket
        int titleEndPipe = text.lastIndexOf('|', bracketStart);
        // Needs a third '|' after the page field, otherwise the title would be empty or overlap
        // the page number.
        if (titleEndPipe <= secondPipe) {
            return null;
        }

        String idStr = text.substring(0, firstPipe).trim();
        String pageNumStr = text.substring(firstPipe + 1, secondPipe).trim();
        String title = text.substring(secondPipe + 1, titleEndPipe).trim();
        int pageNum;
        try {
            // The parsed id is discarded; only a non-numeric id makes the entry fail.
            Integer.parseInt(idStr);
            pageNum = Integer.parseInt(pageNumStr);
        } catch (NumberFormatException e) {
            return null;
        }

        // Depth counting matches nested brackets, so "[x|1|t|[..]]" closes at the outer ']'; text
        // after it is ignored.
        int bracketEnd = findClosingBracket(text, bracketStart);
        if (bracketEnd < 0) {
            return null;
        }

        String childrenStr = text.substring(bracketStart + 1, bracketEnd).trim();
        List<AIGCBookmark> children = parseBookmarkList(childrenStr);

        for (int i = 0; i < children.size(); i++) {
            // Child order is reassigned here, after malformed children are dropped, so child
            // orders are gap-free from 0.
            children.get(i).setOrder(i);
        }

        // Children are always a non-null list, possibly empty.
        return new AIGCBookmark(0, pageNum, title, children);
    }

    /**
     * Parses a comma-separated child list; the caller assigns the order.
     */
    private List<AIGCBookmark> parseBookmarkList(String text) {
        List<AIGCBookmark> result = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return result;
        }

        List<String> items = splitTopLevel(text);
        for (String item : items) {
            AIGCBookmark node = parseBookmark(item.trim());
            if (node != null) {
                result.add(node);
            }
        }

        return result;
    }

    /**
     * Splits the text on commas that are not inside square brackets.
     */
    private List<String> splitTopLevel(String text) {
        List<String> items = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int bracketDepth = 0;
        int i = 0;

        while (i < text.length()) {
            char c = text.charAt(i);

            if (c == '[') {
                bracketDepth++;
                current.append(c);
                i++;
            } else if (c == ']') {
                bracketDepth--;
                // Clamping at zero keeps a stray ']' from making later top-level commas look
                // nested.
                bracketDepth = Math.max(0, bracketDepth);
                current.append(c);
                i++;
            } else if (c == ',' && bracketDepth == 0) {
                items.add(current.toString());
                current.setLength(0);
                i++;
            } else {
                current.append(c);
                i++;
            }
        }

        // A trailing comma adds no empty item, but ",," in the middle does produce an empty item
        // that parseBookmark rejects.
        if (current.length() > 0) {
            items.add(current.toString());
        }

        return items;
    }

    /**
     * Returns the index of the ']' that closes the '[' at startPos, or -1 if there is none.
     */
    private int findClosingBracket(String text, int startPos) {
        int depth = 0;
        // Starts at startPos, so the opening '[' itself brings depth to 1 before any match.
        for (int i = startPos; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
                if (depth == 0) {
                    return i;
                }
            }
        }
        return -1;
    }
}
