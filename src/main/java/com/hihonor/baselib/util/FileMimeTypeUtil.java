/*
 * Maps file extensions to MIME types and sorts MIME types into audio, video, image, document and
 * text categories. A static initializer fills a private map keyed by upper-case extension, and
 * getMimeTypeFromExtension reads that map. The four public extension arrays, with list views over
 * them, back isExtensionMatchingMime. The category predicates test MIME strings by prefix or, for
 * documents, by exact match, and the composite checks combine them. getExtension and
 * getNameWithoutExtension split names on dots, and getMimeTypeByUri passes URIs to NotesUtils
 * according to their scheme.
 */
package com.hihonor.baselib.util;

import android.net.Uri;
import android.text.TextUtils;

import app.template.TemplateEntry;
import logging2.NotePadLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FileMimeTypeUtil {
    /**
     * A fixed English locale makes the upper- and lower-casing of extensions the same on every
     * device, whatever the default locale, so keys like "PDF" and list entries like "pdf" still
     * match.
     */
    public static final Locale EN_LOCALE = new Locale("en");
    /**
     * Entries are lower-case and have no leading dot, because isExtensionMatchingMime lower-cases
     * its argument and compares it directly with the lists built from these arrays.
     */
    public static final String[] DOCUMENT_EXTENSIONS = {"docx", "doc", "docm", "dotm", "wpt", "xls", "xlsx", "xlsm", "xltm", "et", "pps", "ssa", "jad", "ppt", "pptx", "pptm", "ppsm", "potm", "dps", "dpt", "msg", "pdf", "rtf", "wps", "xhtml", "mpc", "js", "c", "conf", "cpp", "h", "htm", "html", "java", "log", "prop", "rc", "sh", "txt", "xml", "sub", "ass", "vcs", "ics", "jsp", "asp", "php", "dotx", "dot", "xlt", "xltx", "csv", "pot", "potx", "ppsx", "vcf", "dhtml", "shtml", "text", "ini", "epub"};
    public static final String[] AUDIO_EXTENSIONS = {"3gpp2", "imy", "aac", "amr", "mid", "mpga", "mxmf", "rtttl", "rtx", "smf", "wav", "wma", "ota", "xmf", "ogg", "pls", "qcp", "mmf", "ra", "ram", "midi", "m3u", "m4a", "ape", "rm", "ncm", "m4b", "m4p", "awb", "mp2", "mp3", "au", "oga", "wpl", "ac3", "mka", "flac", "aif", "aiff", "aifc"};
    public static final String[] VIDEO_EXTENSIONS = {"rmvb", "m4u", "m4v", "mov", "mp4", "mpe", "mpeg", "mpg4", "mkv", "webm", "3gpp", "asf", "asx", "avi", "flv", "m2ts", "3g2", "wmv", "mpg", "3gp", "rv", "ts", "divx", "f4v"};
    public static final String[] IMAGE_EXTENSIONS = {"png", "raw", "wbmp", "bmp", "gif", "jpeg", "jpg", "jpe", "cr2", "psd", "heic", "heif", "dng", "webp", "tif", "ico", "arw"};
    /**
     * Arrays.asList gives fixed-size views backed by the arrays, so writing into an element of a
     * public array also changes what the matching list reports.
     */
    public static final List<String> AUDIO_EXTENSION_LIST = Arrays.asList(AUDIO_EXTENSIONS);
    public static final List<String> VIDEO_EXTENSION_LIST = Arrays.asList(VIDEO_EXTENSIONS);
    public static final List<String> IMAGE_EXTENSION_LIST = Arrays.asList(IMAGE_EXTENSIONS);
    public static final List<String> DOCUMENT_EXTENSION_LIST = Arrays.asList(DOCUMENT_EXTENSIONS);
    /**
     * Keyed by upper-case extension without a dot, for example "PDF". Only registerType writes to
     * it, and only from the static block; afterwards it is only read.
     */
    private static HashMap<String, TemplateEntry> MIME_TYPE_MAP = null;

    static {
        // The field starts as null, so the map must be created here before any registerType call,
        // or the first put would throw a NullPointerException.
        MIME_TYPE_MAP = new HashMap<>();
        // The extension string becomes the map key exactly as written, so new entries must also be
        // upper-case and dot-free to be found by getMimeTypeFromExtension.
        registerType("3GPP2", 5, 38, "audio/3gpp2");
        registerType("IMY", 5, 94, "audio/imelody");
        registerType("AAC", 5, 72, "audio/aac");
        registerType("AMR", 5, 82, "audio/amr");
        registerType("MID", 5, 92, "audio/midi");
        registerType("MPGA", 5, 90, "audio/mpeg");
        registerType("MXMF", 5, 91, "audio/mobile-xmf");
        registerType("RMVB", 4, 26, "video/x-pn-realvideo");
        registerType("RTTTL", 5, 92, "audio/midi");
        registerType("RTX", 5, 92, "audio/midi");
        registerType("SMF", 5, 93, "audio/sp-midi");
        registerType("WAV", 5, 71, "audio/x-wav");
        registerType("WMA", 5, 75, "audio/x-ms-wma");
        registerType("OTA", 5, 92, "audio/midi");
        registerType("XMF", 5, 92, "audio/midi");
        registerType("OGG", 5, 81, "audio/ogg");
        registerType("PLS", 5, 96, "audio/x-scpls");
        registerType("QCP", 5, 89, "audio/qcp");
        registerType("MMF", 5, 86, "audio/mmf");
        registerType("RA", 5, 79, "audio/x-pn-realaudio");
        registerType("RAM", 5, 73, "audio/x-pn-realaudio");
        registerType("MIDI", 5, 92, "audio/midi");
        registerType("M3U", 5, 95, "audio/x-mpegurl");
        registerType("M4A", 5, 83, "audio/mp4a-latm");
        registerType("M4B", 5, 84, "audio/mp4a-latm");
        registerType("M4P", 5, 84, "audio/mp4a-latm");
        registerType("AWB", 5, 87, "audio/amr-wb");
        registerType("MP2", 5, 78, "audio/x-mpeg");
        registerType("MP3", 5, 70, "audio/x-mpeg");
        registerType("AU", 5, 76, "audio/basic");
        registerType("DOCX", 2, 50, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        registerType("DOC", 2, 50, "application/msword");
        registerType("DOCM", 2, 50, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        registerType("DOTM", 2, 50, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        registerType("WPT", 2, 50, "application/wpt");
        registerType("XLS", 2, 53, "application/vnd.ms-excel");
        registerType("XLSX", 2, 53, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        registerType("XLSM", 2, 53, "application/vnd.ms-excel.sheet.macroEnabled.12");
        registerType("XLTM", 2, 53, "application/vnd.ms-excel.template.macroEnabled.12");
        registerType("ET", 2, 53, "application/et");
        registerType("PPS", 2, 52, "application/vnd.ms-powerpoint");
        registerType("PPT", 2, 52, "application/vnd.ms-powerpoint");
        registerType("PPTX", 2, 52, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        registerType("PPTM", 2, 52, "application/vnd.ms-powerpoint.presentation.macroEnabled.12");
        registerType("PPSM", 2, 52, "application/vnd.ms-powerpoint.slideshow.macroEnabled.12");
        registerType("POTM", 2, 52, "application/vnd.ms-powerpoint.presentation.macroEnabled.12");
        registerType("DPS", 2, 52, "application/dps");
        registerType("DPT", 2, 52, "application/dpt");
        registerType("MSG", 2, 200, "application/vnd.ms-outlook");
        registerType("GTAR", 8, 110, "application/x-gtar");
        registerType("OGA", 5, 81, "application/ogg");
        registerType("PDF", 2, 54, "application/pdf");
        registerType("RAR", 8, 111, "application/x-rar-compressed");
        registerType("RTF", 2, 50, "application/rtf");
        registerType("TAR", 8, 114, "application/x-tar");
        registerType("TGZ", 8, 119, "application/x-compressed");
        registerType("WPL", 5, 97, "application/vnd.ms-wpl");
        registerType("WPS", 2, 50, "application/vnd.ms-works");
        registerType("XHTML", 2, 58, "application/xhtml+xml");
        registerType("Z", 8, 115, "application/x-compressed");
        registerType("ZIP", 8, 110, "application/zip");
        registerType("MPC", 2, 200, "application/vnd.mpohun.certificate");
        registerType("JS", 2, 58, "application/x-javascript");
        registerType("JAR", 8, 112, "application/java-archive");
        registerType("GZ", 8, 113, "application/x-gzip");
        registerType("EXE", 9, 200, "application/octet-stream");
        registerType("APK", 7, 130, "application/vnd.android.package-archive");
        registerType("BIN", 9, 200, "application/octet-stream");
        registerType("CLASS", 9, 200, "application/octet-stream");
        registerType("PNG", 6, 1, "image/png");
        registerType("RAW", 6, 7, "image/raw");
        registerType("WBMP", 6, 12, "image/vnd.wap.wbmp");
        registerType("BMP", 6, 5, "image/bmp");
        registerType("GIF", 6, 4, "image/gif");
        registerType("JPEG", 6, 3, "image/jpeg");
        registerType("JPG", 6, 2, "image/jpeg");
        registerType("JPE", 6, 3, "image/jpeg");
        registerType("CR2", 6, 13, "image/cr2");
        registerType("PSD", 6, 14, "image/psd");
        registerType("HEIC", 6, 10, "image/heif");
        registerType("HEIF", 6, 10, "image/heif");
        registerType("DNG", 6, 7, "image/x-adobe-dng");
        registerType("C", 2, 58, "text/plain");
        registerType("CONF", 2, 58, "text/plain");
        registerType("CPP", 2, 58, "text/plain");
        registerType("H", 2, 58, "text/plain");
        registerType("HTM", 2, 55, "text/html");
        registerType("HTML", 2, 55, "text/html");
        registerType("JAVA", 2, 58, "text/plain");
        registerType("LOG", 2, 58, "text/plain");
        registerType("PROP", 2, 58, "text/plain");
        registerType("RC", 2, 58, "text/plain");
        registerType("SH", 2, 58, "text/plain");
        registerType("TXT", 2, 57, "text/plain");
        registerType("XML", 2, 56, "text/plain");
        registerType("M4U", 4, 29, "video/vnd.mpegurl");
        registerType("M4V", 4, 35, "video/x-m4v");
        registerType("MOV", 4, 24, "video/quicktime");
        registerType("MP4", 4, 21, "video/mp4");
        registerType("MPE", 4, 21, "video/mpeg");
        registerType("MPEG", 4, 39, "video/mpeg");
        registerType("MPG4", 4, 21, "video/mpeg");
        registerType("MKV", 4, 28, "video/x-matroska");
        registerType("WEBM", 4, 37, "video/x-matroska");
        registerType("3GPP", 4, 34, "video/3gpp");
        registerType("ASF", 4, 31, "video/x-ms-asf");
        registerType("ASX", 4, 31, "video/x-ms-asf");
        registerType("AVI", 4, 22, "video/x-msvideo");
        registerType("FLV", 4, 27, "video/x-flv");
        registerType("M2TS", 4, 39, "video/mpeg");
        registerType("EPUB", 9, 200, "application/epub+zip");
        registerType("EBK3", 9, 200, "application/x-expandedbook");
        registerType("SUB", 2, 58, "text/x-subviewer");
        registerType("ASS", 2, 58, "text/x-ssa");
        registerType("SSA", 2, 58, "text/x-ssa");
        registerType("SAMI", 9, 200, "application/x-sami");
        registerType("SMI", 9, 200, "application/x-sami");
        registerType("SRT", 9, 200, "application/x-subrip");
        registerType("SWF", 9, 200, "application/x-shockwave-flash");
        registerType("CAB", 9, 200, "application/vnd.ms-cab-compressed");
        registerType("CHM", 9, 200, "application/x-chm");
        registerType("UMD", 9, 200, "application/umd");
        registerType("PDB", 9, 200, "application/ebook");
        registerType("JAD", 2, 58, "text/vnd.sun.j2me.app-descriptor");
        registerType("DHTML", 2, 55, "text/html");
        registerType("SHTML", 2, 55, "text/html");
        registerType("AC3", 5, 80, "audio/ac3");
        registerType("MKA", 5, 88, "audio/x-matroska");
        registerType("FLAC", 5, 77, "audio/flac");
        registerType("AIF", 5, 85, "audio/x-aiff");
        registerType("AIFF", 5, 85, "audio/x-aiff");
        registerType("AIFC", 5, 85, "audio/x-aiff");
        registerType("APE", 5, 74, "audio/x-ape");
        registerType("3G2", 4, 38, "video/3gpp2");
        registerType("WMV", 4, 30, "video/x-ms-wmv");
        registerType("MPG", 4, 21, "video/mp2p");
        registerType("RM", 5, 98, "audio/x-pn-realaudio");
        registerType("3GP", 4, 34, "video/3gpp");
        registerType("RV", 4, 32, "video/x-pn-realvideo");
        registerType("TS", 4, 23, "video/mp2ts");
        registerType("DIVX", 4, 33, "video/divx");
        registerType("F4V", 4, 36, "video/x-f4v");
        registerType("WEBP", 6, 9, "image/webp");
        registerType("TIF", 6, 8, "image/tiff");
        registerType("ICO", 6, 6, "image/x-icon");
        registerType("TEXT", 2, 57, "text/plain");
        registerType("INI", 2, 58, "text/plain");
        registerType("VCS", 2, 58, "text/x-vcalendar");
        registerType("ICS", 2, 58, "text/calendar");
        registerType("JSP", 2, 58, "text/html");
        registerType("ASP", 2, 58, "text/html");
        registerType("PHP", 2, 58, "text/html");
        registerType("DOTX", 2, 50, "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        registerType("DOT", 2, 50, "application/msword");
        registerType("XLT", 2, 53, "application/vnd.ms-excel");
        registerType("XLTX", 2, 53, "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        registerType("CSV", 2, 53, "text/comma-separated-values");
        registerType("POT", 2, 52, "application/vnd.ms-powerpoint");
        registerType("POTX", 2, 52, "application/vnd.openxmlformats-officedocument.presentationml.template");
        registerType("PPSX", 2, 52, "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        registerType("BZ", 8, 117, "application/x-bzip");
        registerType("BZ2", 8, 118, "application/x-bzip2");
        registerType("7Z", 8, 116, "application/x-7z-compressed");
        registerType("VCF", 2, 135, "text/x-vcard");
        registerType("DCF", 9, 200, "application/vnd.oma.drm.content");
        registerType("ARW", 6, 7, "image/x-sony-arw");
        registerType("K3G", 9, 40, "application/octet-stream");
        registerType("MPO", 9, 11, "application/octet-stream");
        registerType("XMIND", 9, 120, "application/octet-stream");
        registerType("DWG", 9, 121, "application/octet-stream");
    }

    /**
     * Wraps the four values in a TemplateEntry and stores it under ext. Registering the same
     * extension again replaces the earlier entry, because HashMap.put overwrites.
     */
    private static void registerType(String ext, int type, int format, String mimeType) {
        TemplateEntry entry = new TemplateEntry(ext, type, format, mimeType);
        MIME_TYPE_MAP.put(ext, entry);
    }

    /**
     * Returns the last dot-separated piece with a leading dot and keeps its case. For example, "
     * report.final.PDF " is trimmed, split into three pieces and yields ".PDF". Null, empty or
     * dotless names give "".
     */
    public static String getExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String format = fileName.trim();
        // String.split drops trailing empty pieces, so "name." splits into one piece and gives "".
        // By contrast, ".bashrc" splits into "" and "bashrc" and gives ".bashrc".
        String[] arr = format.split("\\.");
        return arr.length > 1 ? "." + arr[arr.length - 1] : "";
    }

    /**
     * Trims the path, builds the same ".ext" text that getExtension would return and removes it,
     * so "notes.txt" becomes "notes". A name with no dot comes back trimmed but otherwise
     * unchanged.
     */
    public static String getNameWithoutExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String name = filePath.trim();
        String[] arr = name.split("\\.");
        if (arr.length > 1) {
            String exe = "." + arr[arr.length - 1];
            String baseName = name.replace(exe, "");
            // For a name that is only an extension, such as ".txt", the removal leaves "", so the
            // trimmed name is returned as it is rather than an empty string.
            if (!TextUtils.isEmpty(baseName)) {
                return baseName;
            }
            return name;
        }
        return name;
    }

    /**
     * Routes by URI scheme: "content" goes to NotesUtils.getMimeTypeFromContentUri and "file" goes
     * to NotesUtils.getMimeTypeFromFile. A null URI is logged, and any other or missing scheme
     * gives "".
     */
    public static String getMimeTypeByUri(Uri uri) {
        if (uri == null) {
            NotePadLog.error("FileMimeTypeUtil", "getMimeTyeByUri uri is null");
            return "";
        }
        String scheme = uri.getScheme();
        // Calling equals on the literal means a scheme-less URI, for which getScheme returns null,
        // falls through to "" instead of throwing. The comparison is case-sensitive.
        if ("content".equals(scheme)) {
            return NotesUtils.getMimeTypeFromContentUri(uri);
        }
        if ("file".equals(scheme)) {
            return NotesUtils.getMimeTypeFromFile(uri);
        }
        return "";
    }

    /**
     * Expects a bare extension despite the parameter name. "pdf" is upper-cased to the key "PDF"
     * and found, but "report.pdf" or ".pdf" matches no key and yields "". Null or blank input
     * returns "" early.
     */
    public static String getMimeTypeFromExtension(String fileName) {
        if (fileName == null || fileName.trim().equals("")) {
            return "";
        }
        // Only the blank check trims, and the lookup does not, so " pdf" becomes " PDF" and is not
        // found.
        String suffix = fileName.toUpperCase(EN_LOCALE);
        TemplateEntry entry = MIME_TYPE_MAP.get(suffix);
        // Unknown extensions give "" rather than null, the same value as for blank input.
        if (entry != null) {
            return entry.getContent();
        }
        return "";
    }

    /**
     * Checks video, then audio, then document, and returns the first match; image types and
     * anything else give "". For example, "text/plain" is neither video nor audio but is an exact
     * document type, so it returns "Document".
     */
    public static String getMimeCategory(String mimeType) {
        if (isVideo(mimeType)) {
            return "Video";
        }
        if (isAudio(mimeType)) {
            return "Audio";
        }
        if (isDocument(mimeType)) {
            return "Document";
        }
        return "";
    }

    /**
     * Null or empty gives false, and the prefix test is case-sensitive, so "Audio/mpeg" is not
     * audio.
     */
    public static boolean isAudio(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("audio/");
    }

    /**
     * True if any of five predicates holds. "text/plain" and "text/html" pass both isDocument and
     * isText, and a null or empty type passes none of them.
     */
    public static boolean isSupportedType(String type) {
        return isDocument(type) || isAudio(type) || isVideo(type) || isImage(type) || isText(type);
    }

    /**
     * Unlike isSupportedType, this leaves images out, while any application/ or text/ type counts,
     * including "application/octet-stream".
     */
    public static boolean isCommonFileType(String type) {
        return isApplicationOrText(type) || isAudio(type) || isVideo(type);
    }

    public static boolean isApplicationOrText(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && (mimeType.startsWith("application/") || mimeType.startsWith("text/"));
    }

    public static boolean isImage(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/");
    }

    /**
     * Chooses an extension list from the MIME category, then checks the lower-cased extension
     * against it. For example, ("application/pdf", "PDF") gives true through the document list.
     * Image types, application types outside isDocument's nine exact values, and a null or empty
     * argument all give false.
     */
    public static boolean isExtensionMatchingMime(String mimeType, String extensionName) {
        if (TextUtils.isEmpty(mimeType) || TextUtils.isEmpty(extensionName)) {
            return false;
        }
        // The extension must be passed without its dot, since ".pdf" is in no list, whereas
        // getExtension returns its result with the dot.
        String name = extensionName.toLowerCase(EN_LOCALE);
        if (isDocument(mimeType)) {
            return DOCUMENT_EXTENSION_LIST.contains(name);
        }
        if (isVideo(mimeType)) {
            return VIDEO_EXTENSION_LIST.contains(name);
        }
        if (isAudio(mimeType)) {
            return AUDIO_EXTENSION_LIST.contains(name);
        }
        return false;
    }

    /**
     * The prefix is "text" with no slash, so any MIME string that starts with those four letters
     * counts, not only "text/..." types.
     */
    public static boolean isText(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("text");
    }

    /**
     * An exact, case-sensitive match against nine MIME types; TextUtils.equals treats null as
     * unequal to each literal, so null gives false. Types that some document extensions map to
     * above, such as "application/rtf", are not counted.
     */
    public static boolean isDocument(String mimeType) {
        return TextUtils.equals(mimeType, "application/pdf") || TextUtils.equals(mimeType, "application/vnd.ms-powerpoint") || TextUtils.equals(mimeType, "application/vnd.openxmlformats-officedocument.presentationml.presentation") || TextUtils.equals(mimeType, "application/msword") || TextUtils.equals(mimeType, "application/vnd.openxmlformats-officedocument.wordprocessingml.document") || TextUtils.equals(mimeType, "application/vnd.ms-excel") || TextUtils.equals(mimeType, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || TextUtils.equals(mimeType, "text/html") || TextUtils.equals(mimeType, "text/plain");
    }

    /**
     * Null or empty gives false, and the prefix check is case-sensitive.
     */
    public static boolean isVideo(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/");
    }
}
