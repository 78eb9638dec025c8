package markdown.html;

import logging2.NotePadLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a Markdown syntax tree in JSON ("type" and "children" nodes) into note HTML, and collects
 * its plain text as a side result.
 */
public class MarkdownJsonToHtml {
    /**
     * This is shared by every call. convert clears it, so getPlainText only reflects the most
     * recent conversion.
     */
    private static StringBuilder plainText = new StringBuilder();

    /**
     * Extract text content from a JSON node
     */
    private static String extractText(JSONObject node, int depth) {
        // Check recursion depth to avoid stack overflow
        if (node == null || depth > 100) {
            return "";
        }

        StringBuilder textBuilder = new StringBuilder();
        String nodeType = node.optString("type", "");

        // If it's a Text node, extract its value directly
        if ("Text".equals(nodeType)) {
            textBuilder.append(node.optString("value", ""));
        }
        // Handle SoftLineBreak explicitly
        else if ("SoftLineBreak".equals(nodeType)) {
            // Line breaks contribute no text
        }
        // Otherwise, recursively extract text from all children
        else if (node.has("children")) {
            JSONArray children = node.optJSONArray("children");
            if (children != null) {
                for (int i = 0; i < children.length(); i++) {
                    textBuilder.append(extractText(children.optJSONObject(i), depth + 1));
                }
            }
        }

        return textBuilder.toString();
    }

    /**
     * Return the accumulated plain text content
     */
    public static String getPlainText() {
        return plainText.toString();
    }

    /**
     * Convert JSON string to HTML string
     */
    public static String convert(String jsonString) {
        // Clear plainText before each conversion to avoid state accumulation
        plainText.setLength(0);

        NotePadLog.info("MarkdownJsonToHtml", "Start converting JSON to HTML");

        if (jsonString == null || jsonString.trim().isEmpty()) {
            NotePadLog.error("MarkdownJsonToHtml", "Input JSON string is null or empty");
            return "";
        }

        NotePadLog.debug("MarkdownJsonToHtml", "Input JSON String: " + jsonString);

        try {
            JSONObject rootNode = new JSONObject(jsonString);
            // Initialize depth to 0
            String result = convertNode(rootNode, 0);
            NotePadLog.info("MarkdownJsonToHtml", "Finished converting JSON to HTML");
            return result;
        } catch (Exception e) {
            NotePadLog.error("MarkdownJsonToHtml", "Error parsing JSON string: " + e.getMessage());
            // Malformed JSON yields "" rather than an exception.
            return "";
        }
    }

    /**
     * Recursively process child nodes of a JSON object
     */
    private static String convertChildren(JSONObject node, int depth) {
        StringBuilder htmlBuilder = new StringBuilder();
        JSONArray children = node.optJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.optJSONObject(i);
                if (child != null) {
                    htmlBuilder.append(convertNode(child, depth + 1));
                }
            }
        }
        return htmlBuilder.toString();
    }

    /**
     * Convert a single JSON node to HTML
     *
     * @param node  JSON node to convert
     * @param depth current recursion depth
     * @return HTML string for this node
     */
    private static String convertNode(JSONObject node, int depth) {
        // Check recursion depth to avoid stack overflow, limit max depth to 100
        if (node == null || depth > 100) {
            return "";
        }

        String nodeType = node.optString("type", "");
        StringBuilder htmlBuilder = new StringBuilder();

        try {
            switch (nodeType) {
                case "Document":
                    // Process document root node
                    NotePadLog.info("MarkdownJsonToHtml", "Processing Document node");
                    htmlBuilder.append(convertChildren(node, depth));
                    break;
                case "Paragraph":
                    NotePadLog.info("MarkdownJsonToHtml", "Processing Paragraph node");
                    JSONArray pChildren = node.optJSONArray("children");
                    // Each bold or text child becomes its own <p> block instead of one paragraph
                    // per node.
                    if (pChildren != null && pChildren.length() > 0) {
                        for (int i = 0; i < pChildren.length(); i++) {
                            JSONObject child = pChildren.optJSONObject(i);
                            if (child != null) {
                                String childType = child.optString("type", "");
                                if ("StrongEmphasis".equals(childType)) {
                                    // The bold text is flattened, so nested markup inside
                                    // StrongEmphasis is lost.
                                    String boldText = extractText(child, depth);
                                    plainText.append(boldText);
                                    htmlBuilder.append("<p class=\"Nb h_n Cc\"><h-text><font class=\"La\" hsize=\"16\">").append(escapeHtml(boldText)).append("</font></h-text></p>");
                                } else if ("Text".equals(childType)) {
                                    String normalText = child.optString("value", "");
                                    // Trimmed text that ends up empty adds neither HTML nor plain
                                    // text.
                                    normalText = normalText.trim();
                                    if (!normalText.isEmpty()) {
                                        plainText.append(normalText);
                                        htmlBuilder.append("<p class=\"Nb h_n Cc\"><h-text><font hsize=\"16\">").append(escapeHtml(normalText)).append("</font></h-text></p>");
                                    }
                                } else if ("SoftLineBreak".equals(childType)) {
                                    // A line break becomes a space in the plain text
                                    plainText.append(" ");
                                } else {
                                    // Recursively process other child node types
                                    htmlBuilder.append(convertNode(child, depth + 1));
                                }
                            }
                        }
                    }
                    break;
                case "Text":
                    String textValue = node.optString("value", "");
                    plainText.append(textValue);
                    htmlBuilder.append(escapeHtml(textValue));
                    break;
                case "BulletList":
                    NotePadLog.info("MarkdownJsonToHtml", "Processing BulletList node");
                    JSONArray listChildren = node.optJSONArray("children");

                    // Check if it's a checklist
                    if (listChildren != null && listChildren.length() > 0
                            && listChildren.optJSONObject(0).has("checked")) {
                        // It's a checklist
                        htmlBuilder.append(convertChildren(node, depth));
                    } else {
                        // Regular unordered list
                        htmlBuilder.append("<ul class=\"Nh h_n Pf\">");
                        htmlBuilder.append(convertChildren(node, depth));
                        htmlBuilder.append("</ul>");
                    }
                    break;
                case "ListItem":
                    // The item's text comes from its own "value", and its children are not
                    // converted.
                    String itemText = node.optString("value", "");
                    plainText.append(itemText);

                    // Check if it's a checklist item
                    if (node.has("checked")) {
                        htmlBuilder.append("<div class=\"Na Sb Cb Cc h_n\" style=\"font-size: 16px;\">");
                        htmlBuilder.append("<span class=\"Af Ae Ag\"><h-text><font hsize=\"16\">");
                        htmlBuilder.append(escapeHtml(itemText));
                        htmlBuilder.append("</font></h-text></span>");
                        htmlBuilder.append("</div>");
                    } else {
                        // Regular unordered list item
                        htmlBuilder.append("<li class=\"Nc h_n\" style=\"font-size: 16px;\"><h-text><font hsize=\"16\">");
                        htmlBuilder.append(escapeHtml(itemText));
                        htmlBuilder.append("</font></h-text></li>");
                    }
                    break;
                case "StrongEmphasis":
                    htmlBuilder.append(convertChildren(node, depth));
                    break;
                case "SoftLineBreak":
                    break;
                default:
                    // Recursively process other child node types
                    htmlBuilder.append(convertChildren(node, depth));
                    break;
            }
        } catch (Exception e) {
            NotePadLog.error("MarkdownJsonToHtml", "Error converting JSON to HTML: " + e.getMessage());
        }

        return htmlBuilder.toString();
    }

    /**
     * Escape HTML special characters, to safely display plain text on web pages.
     *
     * @param html HTML string to escape
     * @return Escaped HTML string
     */
    private static String escapeHtml(String html) {
        if (html == null) {
            return "";
        }
        // "&" must be replaced first, or the entities added by the later replacements would be
        // escaped again.
        return html.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
