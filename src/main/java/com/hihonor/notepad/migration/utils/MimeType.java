/*
 * Maps file names and extensions to MIME type strings and splits names into base and extension. A
 * static block fills a lowercase-keyed extension table and the FILE_TYPE list of MIME types.
 * getMimeTypeByName takes the text after the last dot and looks it up through
 * getMimeTypeByFileFormat. Unknown extensions fall back to CUSTOM_FILE, and empty input yields the
 * empty string.
 */
package com.hihonor.notepad.migration.utils;

import android.text.TextUtils;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * mime type tool.
 *
 */
public class MimeType {
    private static final String TAG = "MimeType";

    public static final String MIME_TYPE_JPG = "image/jpeg";
    public static final String MIME_TYPE_HTML = "text/html";
    public static final String MIME_TYPE_FILE = "file";
    /**
     * MIME types listed here are treated as file attachments; the list is filled once in the
     * static block.
     */
    public static final ArrayList<String> FILE_TYPE = new ArrayList<>();
    public static final String FILE_TYPE_FOR_PDF = "application/pdf";
    public static final String FILE_TYPE_DOC = "application/msword";
    public static final String FILE_TYPE_DOCX =
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String FILE_TYPE_PPT = "application/vnd.ms-powerpoint";
    public static final String FILE_TYPE_PPTX =
            "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    public static final String FILE_TYPE_WAV = "audio/x-wav";
    public static final String FILE_TYPE_XLS = "application/vnd.ms-excel";
    public static final String FILE_TYPE_XLSX =
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    public static final String FILE_TYPE_PDF = "pdf";
    public static final String FILE_TYPE_TXT = "text/plain";
    public static final String FILE_TYPE_GRAFFITI = "txt";
    public static final String FILE_TYPE_HANDWRITE = "json";
    public static final String FILE_TYPE_RECORD = "wav";
    public static final ArrayList<String> VIDEO_MIME_TYPES = new ArrayList<>();
    public static final String CUSTOM_FILE = "custom/file";

    /**
     * Extension-to-MIME table. Lookups lowercase the extension first, so only lowercase keys can
     * match.
     */
    private static final HashMap<String, String> MIME_TYPE;

    static {
        MIME_TYPE = new HashMap<>();
        MIME_TYPE.put("jpe", "image/jpeg");
        MIME_TYPE.put("jpeg", "image/jpeg");
        MIME_TYPE.put("jpg", "image/jpeg");
        MIME_TYPE.put("png", "image/png");
        MIME_TYPE.put("mp3", "audio/mpeg");
        MIME_TYPE.put("ogg", "audio/ogg");
        MIME_TYPE.put("flac", "audio/flac");
        MIME_TYPE.put("aac", "audio/aac");
        MIME_TYPE.put("m4a", "audio/mp4");
        MIME_TYPE.put("wav", FILE_TYPE_WAV);
        MIME_TYPE.put("wma", "audio/x-ms-wma");
        MIME_TYPE.put("aiff", "audio/x-aiff");
        MIME_TYPE.put("mp4", "video/mp4");
        MIME_TYPE.put("avi", "video/x-msvideo");
        MIME_TYPE.put("move", "video/quicktime");
        MIME_TYPE.put("wmv", "video/x-ms-wmv");
        MIME_TYPE.put("flv", "video/x-flv");
        MIME_TYPE.put("fkv", "video/x-matroska");
        MIME_TYPE.put("webm", "video/webm");
        MIME_TYPE.put("3GP", "video/3gpp");
        MIME_TYPE.put("MPEG", "video/mpeg");
        MIME_TYPE.put("rmvb", "video/x-pn-realvideo");
        MIME_TYPE.put(FILE_TYPE_HANDWRITE, "application/json");
        MIME_TYPE.put("htm", MIME_TYPE_HTML);
        MIME_TYPE.put("html", MIME_TYPE_HTML);
        MIME_TYPE.put("txt", FILE_TYPE_TXT);
        MIME_TYPE.put("draw", FILE_TYPE_TXT);
        MIME_TYPE.put(FILE_TYPE_PDF, FILE_TYPE_FOR_PDF);
        MIME_TYPE.put("doc", FILE_TYPE_DOC);
        MIME_TYPE.put("docx", FILE_TYPE_DOCX);
        MIME_TYPE.put("ppt", FILE_TYPE_PPT);
        MIME_TYPE.put("pptx", FILE_TYPE_PPTX);
        MIME_TYPE.put("xls", FILE_TYPE_XLS);
        MIME_TYPE.put("xlsx", FILE_TYPE_XLSX);
        MIME_TYPE.put("arc", "application/x-freearc");
        MIME_TYPE.put("avi", "video/x-msvideo");
        MIME_TYPE.put("azw", "application/vnd.amazon.ebook");
        MIME_TYPE.put("bin", "application/octet-stream");
        MIME_TYPE.put("css", "text/css");
        MIME_TYPE.put("jar", "application/java-archive");
        MIME_TYPE.put("rar", "application/x-rar-compressed");
        MIME_TYPE.put("rtf", "application/rtf");
        MIME_TYPE.put("xml", "text/xml");

        // FILE_TYPE ends with CUSTOM_FILE, so the fallback value from getMimeTypeByFileFormat also
        // counts as a file type.
        FILE_TYPE.add("application/json");
        FILE_TYPE.add(MIME_TYPE_HTML);
        FILE_TYPE.add(FILE_TYPE_TXT);
        FILE_TYPE.add(FILE_TYPE_WAV);
        FILE_TYPE.add(FILE_TYPE_FOR_PDF);
        FILE_TYPE.add(FILE_TYPE_DOC);
        FILE_TYPE.add(FILE_TYPE_DOCX);
        FILE_TYPE.add(FILE_TYPE_PPT);
        FILE_TYPE.add(FILE_TYPE_PPTX);
        FILE_TYPE.add(FILE_TYPE_XLS);
        FILE_TYPE.add(FILE_TYPE_XLSX);
        FILE_TYPE.add("audio/aac");
        FILE_TYPE.add("application/x-freearc");
        FILE_TYPE.add("video/x-msvideo");
        FILE_TYPE.add("application/vnd.amazon.ebook");
        FILE_TYPE.add("application/octet-stream");
        FILE_TYPE.add("text/css");
        FILE_TYPE.add("application/java-archive");
        FILE_TYPE.add("application/x-rar-compressed");
        FILE_TYPE.add("application/rtf");
        FILE_TYPE.add("text/xml");
        FILE_TYPE.add(CUSTOM_FILE);
    }

    // 获取文件名称
    public static String getFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        name = name.trim();
        String name1;
        // split drops trailing empty parts, so "a." gives one part and is returned whole, trimmed.
        String[] formatArryStr = name.split("\\.");
        int length = formatArryStr.length;
        if (length > 1) {
            // replace removes every occurrence of the last extension with its dot, not only the
            // final one: "a.txt.txt" becomes "a", and "b.txt" becomes "b".
            name1 = name.replace("." + formatArryStr[length - 1], "");
            // A name that is only an extension, such as ".txt", would become empty, so the trimmed
            // name is returned instead.
            if (TextUtils.isEmpty(name1)) {
                return name;
            }
            return name1;
        } else {
            return name;
        }
    }

    public static String getFileSuffix(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        } else {
            name = name.trim();
        }

        String[] formatArryStr = name.split("\\.");
        int length = formatArryStr.length;
        // Returns the last part with a leading dot, keeping its case: "report.PDF" gives ".PDF",
        // and a name without a dot gives "".
        if (length > 1) {
            return "." + formatArryStr[length - 1];
        } else {
            return "";
        }
    }

    // get format names
    public static String getFormatName(String name) {
        // name must not be null because trim is called at once; getMimeTypeByName checks for
        // emptiness before calling this.
        String[] formatArryStr = (name.trim()).split("\\.");
        int length = formatArryStr.length;
        if (length > 1) {
            return formatArryStr[length - 1];
        } else {
            return "";
        }
    }

    // 获取对应的添加的mimetype
    public static String getMimeTypeByFileFormat(String format) {
        if (TextUtils.isEmpty(format)) {
            NotePadLog.warn(TAG, "format is empty.");
            return "";
        }

        // The lookup is case-insensitive for lowercase keys, so "DOCX" finds the docx entry.
        String mimeType = MIME_TYPE.get(format.toLowerCase());
        if (TextUtils.isEmpty(mimeType)) {
            // Any extension missing from the table maps to CUSTOM_FILE rather than to an empty
            // string.
            return CUSTOM_FILE;
        }
        return mimeType;
    }

    // 根据名字获取对应mimetype
    public static String getMimeTypeByName(String name) {
        if (TextUtils.isEmpty(name)) {
            NotePadLog.warn(TAG, "file name is empty.");
            return "";
        }
        // A name without a dot gives an empty format, so this returns "" instead of CUSTOM_FILE.
        String format = getFormatName(name);
        return getMimeTypeByFileFormat(format);
    }
}
