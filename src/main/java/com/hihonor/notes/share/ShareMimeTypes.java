/*
 * Maps an export format name to the MIME type used in share and view intents.
 */
package com.hihonor.notes.share;

/**
 * Share's mime type.
 */
public class ShareMimeTypes {
    /**
     * Matching is exact and case-sensitive. hdoc maps to generic binary data, and null or any
     * other name throws IllegalArgumentException.
     */
    public static String getMimeType(String formatType) {
        if ("docx".equals(formatType)) {
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        }
        else if ("pdf".equals(formatType)) {
            return "application/pdf";
        }
        else if ("html".equals(formatType)) {
            return "text/html";
        }
        else if ("hdoc".equals(formatType)) {
            return "application/octet-stream";
        }
        else if ("txt".equals(formatType)) {
            return "text/plain";
        }
        else {
            throw new IllegalArgumentException("Not support formatType:" + formatType);
        }
    }
}
