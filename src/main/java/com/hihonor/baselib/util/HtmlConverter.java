/*
 * Turns a stored note's editor HTML into standalone export HTML in htmlBuilder and a parallel
 * plain-text rendering in plainTextBuilder. The public entry points load or receive the note and
 * write the html/head/body wrapper. convertBody then parses the body with Jsoup and sends each
 * top-level child, by substrings of its class attribute, to handlers that append to both buffers,
 * look up attachments through databaseStrategy, and copy image files into the cache directory. All
 * handlers share instance state: the two buffers, the list counters, attachmentPaths,
 * fullAudioPath and hasLargeAttachment, none of which is ever reset. Set options (inline mode,
 * skip mode, maximum image size, database strategy) before converting, and read getAttachmentUris
 * or hasLargeAttachment only afterwards.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.DefaultContentHandler;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ImageAttach;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.appendnote.AppendedNoteUtils;
import com.hihonor.notes.note.edit.share.ExportContentHandler;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.scan.CardWaterMarkManager;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import logging2.NotePadLog;
import org.jsoup.select.Elements;
import org.apache.commons.lang3.StringEscapeUtils;
import wps.WpsDomUtils;

/**
 * One instance holds every piece of conversion state and nothing clears it, so a second conversion
 * on the same instance appends after the first one's markup and attachment paths.
 */
public class HtmlConverter {
    private static final String TAG = "HtmlConverterUtils";

    /**
     * Image and video src values have the form prefix:uuid. The code splits on this colon and
     * takes the second segment as the attachment key into the caller's map.
     */
    private static final String SEPERATOR = ":";

    /**
     * Leaves the style attribute open. Callers append declarations and then close it with a quote,
     * or append IMAGE_STYLE_TAIL. For example, buildImageHtml("u") yields <div><img style="width:
     * 100%;height:auto;" src="u"/></div>.
     */
    private static final String IMAGE_WIDTH_STYLE = "<img style=\"";

    /**
     * Used with IMAGE_WIDTH_MAX_HEIGHT_STYLE. maxImageWidth and maxImageHeight are written as bare
     * numbers between the two pieces in inline mode.
     */
    private static final String IMGAGE_MAX_WIDTH_STYLE = "<img style=\"max-width: ";

    private static final String IMAGE_WIDTH_MAX_HEIGHT_STYLE = "; max-height: ";

    private static final String IMAGE_STYLE_TAIL = "width: 100%;height:auto;\" src=\"";

    /**
     * The four ATTACH_STYLE pieces are concatenated in order with a URI, a mime type and a display
     * name, giving <div><attachment src="URI" mimetype="MIME" display-name="NAME"/></div>. Every
     * value placed between them goes through encodeHtml first.
     */
    private static final String ATTACH_STYLE_START = "<div><attachment src=\"";

    private static final String ATTACH_STYLE_AFTER_URI = "\" mimetype=\"";

    private static final String ATTACH_STYLE_MIME = "\" display-name=\"";

    private static final String ATTACH_STYLE_END = "\"/></div>";

    /**
     * Set by convertNoteWithAudio before its content check. readAsrMapData, readShowStateData and
     * buildRecordFile return null while it is unset, so voice cards only get transcripts and
     * merged files after a full note conversion.
     */
    private String noteUuid;

    private Context context;

    /**
     * May be null. Every entry point that reports completion checks it first, and without it the
     * caller reads getHtml directly.
     */
    private HtmlConvertCallback convertCallback;

    /**
     * Receives every HTML fragment. Handlers only append, so the order of calls in convertBody is
     * the order of the output.
     */
    private StringBuffer htmlBuilder = new StringBuffer();

    /**
     * Mirrors the visible text with newlines in place of block tags. Image and table markup add
     * nothing here except the line break after each table row.
     */
    private StringBuffer plainTextBuilder = new StringBuffer();

    /**
     * 是否以内联图标/图片形式输出附件。
     */
    private boolean inlineResources = false;

    /**
     * Checked only for Nk and Ni images and for the audio list in the non-watch branch of
     * handleVoice. Watch recordings, video, Nx file attachments and the recording in
     * convertNoteWithAudio are output regardless.
     */
    private boolean skipAttachments;

    /**
     * Sticky flag. It is only ever OR-ed to true in handleVoice, so once set it stays true for
     * this instance.
     */
    private boolean hasLargeAttachment = false;

    /**
     * Used for note and attachment lookups in every handler. The recording lookup in
     * convertNoteWithAudio is the only one that queries AppDatabase directly instead.
     */
    private IDatabaseStrategy databaseStrategy = new DefaultDatabaseStrategy();

    /**
     * 设置数据库访问策略。
     *
     * @param strategy 非 null 时替换默认 {@link DefaultDatabaseStrategy}。
     */
    public void setNoteDaoStrategy(IDatabaseStrategy strategy) {
        // A null argument keeps the current strategy rather than clearing it.
        if (strategy != null) {
            this.databaseStrategy = strategy;
        }
    }

    /**
     * 获取当前转换生成的 HTML 输出缓冲。
     *
     * @return 可持续追加的 {@link StringBuffer}，内部为 HTML 正文。
     */
    public StringBuffer getHtml() {
        // Returns the live buffer, not a snapshot. Anything the caller appends will also show up
        // in later callback strings.
        return htmlBuilder;
    }

    /**
     * 返回转换过程中累积的纯文本缓冲（不含标签）。
     *
     * @return 纯文本 {@link StringBuffer}。
     */
    public StringBuffer getPlainText() {
        return plainTextBuilder;
    }

    /**
     * 是否检测到不小于 100MB 的音频附件。
     *
     * @return true 表示存在大附件。
     */
    public boolean hasLargeAttachment() {
        // Only meaningful after a conversion that passed through the non-watch branch of
        // handleVoice with skipAttachments false.
        return hasLargeAttachment;
    }

    /**
     * 是否将附件以内联图标/图片形式输出（而非附件链接）。
     *
     * @param inlineResources true 时内嵌。
     */
    public void setInlineResources(boolean inlineResources) {
        this.inlineResources = inlineResources;
    }

    /**
     * 是否跳过图片及录音附件的 HTML 输出。
     *
     * @param skipAttachments true 时不输出图片及录音附件块。
     */
    public void setSkipAttachments(boolean skipAttachments) {
        this.skipAttachments = skipAttachments;
    }

    /**
     * 使用给定的 URL 构造单张图片的 HTML 片段，供外部拼接。
     *
     * @param url 图片地址。
     * @return 形如 {@code <div><img .../></div>} 的字符串；url 为空时返回 null。
     */
    public String buildImageHtml(String url) {
        // An empty or null url gives null instead of an empty div, so callers must null-check
        // before concatenating.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The url is inserted as given, with no encoding, right after the src=" opened by
        // IMAGE_STYLE_TAIL.
        String imagesStr = IMAGE_WIDTH_STYLE + IMAGE_STYLE_TAIL + url + "\"/>";
        return "<div>" + imagesStr + "</div>";
    }

    /**
     * Both limits default to 0 until set. They are only used in inline mode, for images without an
     * hwidth, for CID images and for video posters.
     */
    private int maxImageWidth;

    private int maxImageHeight;

    /**
     * 限制内联图片的最大宽度（用于生成 img 的 style）。
     *
     * @param width 像素宽度上限。
     */
    public void setMaxImageWidth(int width) {
        this.maxImageWidth = width;
    }

    /**
     * 限制内联图片的最大高度。
     *
     * @param height 像素高度上限。
     */
    public void setMaxImageHeight(int height) {
        this.maxImageHeight = height;
    }

    /**
     * HTML 转换完成回调。
     */
    public interface HtmlConvertCallback {
        /**
         * 转换结束时回调完整 HTML 字符串。
         *
         * @param html 生成的 HTML。
         */
        void htmlConvertFinish(String html);
    }

    /**
     * Without a callback the entry points skip notification, and the result has to be read through
     * getHtml and getPlainText.
     */
    public HtmlConverter(Context context) {
        this.context = context;
    }

    /**
     * 构造转换器并注册完成回调。
     *
     * @param context 应用上下文。
     * @param callback 完成回调。
     */
    public HtmlConverter(Context context, HtmlConvertCallback callback) {
        this.context = context;
        this.convertCallback = callback;
    }

    /**
     * 转换整篇笔记（含正文与附件）。
     *
     * @param entityNote 笔记实体。
     * @param map 附件 uuid 到展示用引用路径的映射。
     * @param isShare 是否分享场景（影响内嵌/链接等策略）。
     * @param tag 录音附件 uuid。
     * @param percentH 追加在录音后的文本，按换行拆分输出。
     */
    public void convertNote(
            EntityNote entityNote,
            HashMap<String, String> map,
            boolean isShare,
            String tag,
            String percentH) {
        // Wraps the single uuid in a list. An empty tag, as passed by getHtmlUri, is later skipped
        // by the isEmpty check, so no recording block is written.
        List<String> hids = new ArrayList<>();
        hids.add(tag);
        convertNoteWithAudio(entityNote, map, isShare, hids, percentH);
    }

    /**
     * 与 {@link #convertNote} 相同，但录音附件 uuid 以列表传入。
     *
     * @param tags 录音附件 uuid 列表，仅使用第一项。
     * @param content 追加在录音后的文本，按换行拆分输出。
     */
    public void convertNoteWithAudio(
            EntityNote entityNote,
            HashMap<String, String> map,
            boolean isShare,
            List<String> tags,
            String content) {
        // A null note leaves the buffers untouched. Callers that fire the callback afterwards then
        // report whatever the buffer already holds.
        if (entityNote == null) {
            NotePadLog.error(TAG, "convert noteManager is null");
            return;
        }
        // Stored before the content check, so a note with empty HTML still makes the voice-file
        // helpers look under this note's directory on later calls.
        noteUuid = entityNote.uuid;
        String htmlContent = entityNote.htmlContent;
        // Returns before any markup is written, so an empty note produces no html or body tags at
        // all.
        if (TextUtils.isEmpty(htmlContent)) {
            NotePadLog.error(TAG, "convert noteManager getHtmlContent is null");
            return;
        }
        htmlBuilder.append("<html lang=\"zh-CN\">").append("<head> <meta charset=\"utf-8\"> </head>");
        // Title styles and the h2 heading are written only when the note has a title. Untitled
        // notes get the bare body wrapper.
        if (!TextUtils.isEmpty(entityNote.title)) {
            htmlBuilder
                    .append("<head>")
                    .append(
                            "<style>\n"
                                    + ".title {\n"
                                    + "  font-weight: bold;\n"
                                    + "  font-size: 20px;\n"
                                    + "  margin-bottom: 10px;\n"
                                    + "}\n"
                                    + "body {\n  white-space:break-spaces;\n"
                                    + "   word-wrap:break-word;\n"
                                    + " }\n"
                                    + "</style>")
                    .append("</head>");
        }
        htmlBuilder.append("<body style=\"margin:0;padding:0;width:100%;height:auto\">");
        if (!TextUtils.isEmpty(entityNote.title)) {
            htmlBuilder.append("<h2 class=\"title\">").append(encodeHtml(entityNote.title)).append("</h2>");
        }
        // This paragraph stays open across the recording, the appended text and the whole
        // converted body, and it is closed only after convertBody returns.
        htmlBuilder.append("<p>");
        // Both the recording attachment and the appended text depend on hasRecord being 1.
        // convertBody below runs either way.
        if (entityNote.hasRecord == 1) {
            // Only the first uuid in the list is considered. Any further entries are ignored.
            if (!tags.isEmpty()) {
                String tag = tags.get(0);
                if (!TextUtils.isEmpty(tag)) {
                    EntityAttach entityAttach =
                            AppDatabase.getDatabase().attachDao().getAttachByUuid(tag);
                    // 类型 19、25、26 的附件不在此处输出
                    if (entityAttach != null
                            && entityAttach.attachType != 19
                            && entityAttach.attachType != 25
                            && entityAttach.attachType != 26) {
                        // The stored display name gets a .wav suffix, e.g. Meeting becomes
                        // Meeting.wav. An empty name falls back to NotePadAudio.wav.
                        String displayName =
                                TextUtils.isEmpty(entityAttach.displayName)
                                        ? "NotePadAudio" + ".wav"
                                        : entityAttach.displayName + ".wav";
                        // Inline mode draws an icon with the name instead of an attachment tag, so
                        // no URI is resolved or granted in that case.
                        if (inlineResources) {
                            // 使用内联图标
                            htmlBuilder.append(buildAudioIcon("audio/x-wav", displayName));
                        } else {
                            Uri voiceUri;
                            // A FullAudioFile path in the caller's map takes priority and is
                            // exposed through the app's FileProvider. Otherwise the map value
                            // stored under the recording uuid is parsed as the URI.
                            if (map.containsKey("FullAudioFile")) {
                                File file = new File(map.get("FullAudioFile"));
                                voiceUri =
                                        FileProvider.getUriForFile(
                                                context, "com.hihonor.notepad", file);
                            } else {
                                voiceUri = Uri.parse(map.get(tag));
                            }
                            // Permission is granted on the URI before it is written into the
                            // attachment tag, which the receiving side then opens.
                            WpsDomUtils.grantOfficeUriPermission(voiceUri, context);
                            htmlBuilder
                                    .append(ATTACH_STYLE_START)
                                    .append(encodeHtml(voiceUri.toString()))
                                    .append(ATTACH_STYLE_AFTER_URI)
                                    .append("audio/x-wav")
                                    .append(ATTACH_STYLE_MIME)
                                    .append(encodeHtml(displayName))
                                    .append(ATTACH_STYLE_END);
                        }
                    }
                }
            }
            // Each line of the text becomes its own div, and empty lines become <br>. For example,
            // "a\n\nb" splits into ["a", "", "b"] and gives a div, a br and a div. String.split
            // drops trailing empty strings, so a final newline adds nothing. These lines go only
            // into the HTML buffer.
            if (content != null && !TextUtils.isEmpty(content)) {
                String[] split = content.split("\n");
                if (split != null) {
                    for (String string : split) {
                        if (TextUtils.isEmpty(string)) {
                            htmlBuilder.append("<br>");
                        } else {
                            htmlBuilder
                                    .append("<div><span style = \"font-size:16\">" + encodeHtml(string) + "</span></div>");
                        }
                    }
                }
            }
        }
        // The note body is converted after the recording block, so the recording and its text
        // always come before the note content.
        convertBody(htmlContent, map, isShare);
        htmlBuilder.append("</p>");
        htmlBuilder.append("</body>").append("</html>");
    }

    /**
     * 仅输出 map 中第一个附件的 HTML，路径由调用方在 map 中提供。
     */
    public void convertAttachmentOnly(EntityNote entityNote, HashMap<String, String> map) {
        if (entityNote == null) {
            NotePadLog.error(TAG, "convertAttachContent entityNote is null");
            return;
        }
        htmlBuilder.append("<html lang=\"zh-CN\">").append("<head> <meta charset=\"utf-8\"> </head>");
        htmlBuilder.append("<body style=\"margin:0;padding:0;width:100%;height:auto\">");
        // Only the first key from the map's iterator is used. With a HashMap that order is not
        // insertion order, so callers should pass a single entry.
        String uuid = null;
        Iterator<String> iterator = map.keySet().iterator();
        if (iterator.hasNext()) {
            uuid = iterator.next();
        }
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "convertAttachContent: attach uuid is null");
            return;
        }
        // Unlike convertNoteWithAudio, this lookup goes through databaseStrategy, so a custom
        // strategy is honoured here.
        EntityAttach entityAttach = databaseStrategy.attachDao().getAttachByUuid(uuid);
        if (entityAttach == null) {
            return;
        }
        String mimeType = entityAttach.mimetype;
        // 显示名追加 .pdf 后缀
        String displayName =
                NotesUtils.getNoteDisplayTitle(entityNote, false) + ".pdf";
        String uriStr = map.get(uuid);
        if (TextUtils.isEmpty(uriStr)) {
            NotePadLog.error(TAG, "convertAttachContent: path is null");
            return;
        }
        // Percent-encoded dollar signs are turned back into literal $ before parsing, e.g. a%24b
        // becomes a$b. The same rewrite is repeated wherever map paths become URIs.
        Uri uri = Uri.parse(uriStr.replace("%24", "$"));
        WpsDomUtils.grantOfficeUriPermission(uri, context);
        htmlBuilder
                .append(ATTACH_STYLE_START)
                .append(encodeHtml(uri.toString()))
                .append(ATTACH_STYLE_AFTER_URI)
                .append(encodeHtml(mimeType))
                .append(ATTACH_STYLE_MIME)
                .append(encodeHtml(displayName))
                .append(ATTACH_STYLE_END);
        htmlBuilder.append("</body>").append("</html>");
    }

    /**
     * 使用空附件映射转换笔记，并通过 {@link HtmlConvertCallback} 返回 HTML。
     */
    public void getHtmlUri(EntityNote entityNote) {
        // Passes an empty map and an empty tag and text. No recording is written, and image
        // lookups in the body find no map entries.
        convertNote(entityNote, new HashMap<>(), false, "", "");
        if (convertCallback != null) {
            convertCallback.htmlConvertFinish(htmlBuilder.toString());
        }
    }

    /**
     * 根据 {@code noteUuid} 从库加载实体与全部附件后生成完整 HTML。
     *
     * @param noteUuid 笔记 uuid。
     * @param content 追加在录音后的文本，按换行拆分输出。
     */
    public void convertNoteByUuid(String noteUuid, String content) {
        // A missing note still reaches convertNote, which logs and returns, and the callback then
        // fires with the current buffer contents, which may be empty.
        EntityNote entityNote = databaseStrategy.noteDao().getNoteByUuid(noteUuid);
        List<EntityAttach> entityAttachInfo =
                databaseStrategy.attachDao().getEntityAttachInfoByParentId(noteUuid);
        HashMap<String, String> map = new HashMap<>();
        String tag = "";
        if (entityNote != null && CollectionUtils.isNotEmpty(entityAttachInfo)) {
            for (EntityAttach attach : entityAttachInfo) {
                // Map values are relative paths of the form noteUuid/fileName. Image handlers
                // prefix them with the notes directory.
                map.put(attach.uuid, entityNote.uuid + "/" + attach.fileName);
                // The recording uuid is the last audio/x-wav attachment whose file name lacks
                // _import. When several match, later list entries overwrite earlier ones.
                if (TextUtils.equals(attach.mimetype, "audio/x-wav")) {
                    if (!attach.fileName.contains("_import")) { // 去掉导入语音
                        tag = attach.uuid;
                    }
                }
            }
        }
        // Only this method sets fullAudioPath. With notes dir D, note N and file f.wav it becomes
        // D/N/f.wav, which getAttachmentUris later copies.
        if (!TextUtils.isEmpty(tag)) {
            fullAudioPath = NotesUtils.getNotesDir(context) + "/" + map.get(tag);
        }
        convertNote(entityNote, map, false, tag, content);
        if (convertCallback != null) {
            convertCallback.htmlConvertFinish(htmlBuilder.toString());
        }
    }

    /**
     * 仅输出正文中的图片（含水印）HTML。
     *
     * @param tag 当前笔记 uuid。
     */
    public void convertNoteBodyByUuid(String tag) {
        // Outputs only the images of the note, drawn with watermarks. The body text and every
        // other element kind are dropped.
        EntityNote entityNote = databaseStrategy.noteDao().getNoteByUuid(tag);
        if (entityNote != null) {
            List<EntityAttach> entityAttachInfo =
                    databaseStrategy.attachDao().getEntityAttachInfoByParentId(tag);
            HashMap<String, String> map = new HashMap<>();
            Map<String, String> imageInfoMap = loadImageInfoMap();
            Map<String, String> mapW = new HashMap<>();
            if (CollectionUtils.isNotEmpty(entityAttachInfo)) {
                for (EntityAttach attach : entityAttachInfo) {
                    // Only attachments of type 6 are collected. Their whole entity is stored as
                    // JSON, so these map values differ from the path strings that the other entry
                    // points build.
                    if (attach.attachType == 6) {
                        // 获取图片水印信息
                        if (!imageInfoMap.isEmpty() && imageInfoMap.containsKey(attach.uuid)) {
                            mapW.put(attach.uuid, imageInfoMap.get(attach.uuid));
                        }
                        map.put(attach.uuid, JsonUtil2.toJson(attach));
                    }
                }
            }
            String htmlContent = null;
            try {
                // Reverses JavaScript-style escapes in the stored HTML before parsing. If this
                // throws, htmlContent stays null and the empty check below ends the method with no
                // output and no callback.
                htmlContent = StringEscapeUtils.unescapeEcmaScript(entityNote.htmlContent);
            } catch (IllegalArgumentException ex) {
                NotePadLog.warn(TAG, "unescapeEcmaScript:" + "entityNote.htmlContent: "
                        + entityNote.htmlContent);
            }
            if (TextUtils.isEmpty(htmlContent)) {
                NotePadLog.error(TAG, "convert getHtmlContent is null");
                return;
            }
            // Only a body element is written, with no html or head wrapper, unlike
            // convertNoteWithAudio.
            htmlBuilder.append("<body style=\"margin:0;padding:0;width:100%;height:auto\">");
            convertWatermarks(htmlContent, map, mapW);
            htmlBuilder.append("</body>");
            if (convertCallback != null) {
                convertCallback.htmlConvertFinish(htmlBuilder.toString());
            }
        }
    }

    /**
     * 设置转换完成回调。
     *
     * @param convertCallback 回调实例。
     */
    public void setConvertCallback(HtmlConvertCallback convertCallback) {
        this.convertCallback = convertCallback;
    }

    private void convertWatermarks(String htmlContent, HashMap<String, String> map, Map<String, String> mapW) {
        // Only top-level body children are tested. A child whose class contains Nk has its whole
        // subtree searched by handleWatermarkNode.
        Document document = Jsoup.parse(htmlContent);
        ArrayList<Element> children = document.body().children();
        for (Element bodyElement : children) {
            // Jsoup's Attributes.get returns an empty string for a missing attribute, so the
            // contains checks here and in the other handlers are never called on null.
            String className = bodyElement.attributes().get("class");
            if (className.contains("Nk")) { // 附件 图片
                handleWatermarkNode(bodyElement, map, mapW);
            }
        }
    }

    /**
     * 完整录音文件路径，由 {@link #getAttachmentUris} 一并导出。
     */
    private String fullAudioPath = "";

    /** 待输出的音频附件信息。 */
    private static class AttachmentItem {
        /**
         * Bundles what an attachment tag or icon needs, plus the backing file so its size can be
         * checked against the large-attachment limit.
         */
        public Uri uri;
        public String mimeType;
        public String displayName;
        public File file;

        public AttachmentItem(Uri uri, String mimeType, String displayName, File file) {
            this.uri = uri;
            this.mimeType = mimeType;
            this.displayName = displayName;
            this.file = file;
        }

        /**
         * File.length() is 0 for a file that does not exist, so a missing or null file never trips
         * the large-attachment flag.
         */
        public long getSize() {
            if (file == null) return 0L;
            return file.length();
        }
    }

    /**
     * 将本次转换中收集的图片及完整录音文件复制到缓存目录，返回对应 URI。
     */
    public ArrayList<Uri> getAttachmentUris() {
        // Copies each image path recorded during conversion, then the full recording, into the
        // cache directory. Copies that return null are skipped. Paths recorded twice by repeated
        // conversions are copied twice.
        ArrayList<Uri> attachmentUris = new ArrayList<>();
        for (String path : attachmentPaths) {
            File file = new File(path);
            // 复制到缓存目录
            Uri uri = ShareUtils.copyFile(context, Uri.fromFile(file), context.getCacheDir(), true, null);
            if (uri != null) {
                attachmentUris.add(uri);
            }
        }
        if (!TextUtils.isEmpty(fullAudioPath)) {
            File file = new File(fullAudioPath);
            // The recording is copied with the opposite flag to the images. Only fullAudioPath,
            // set by convertNoteByUuid, takes part here.
            Uri uri = ShareUtils.copyFile(context, Uri.fromFile(file), context.getCacheDir(), false, null);
            if (uri != null) {
                attachmentUris.add(uri);
            }
        }
        return attachmentUris;
    }

    private void convertBody(String htmlContent, HashMap<String, String> map, boolean isShare) {
        Document document = Jsoup.parse(htmlContent);
        // 生成 图片 附件 html 语句
        ArrayList<Element> children = document.body().children();
        // The branches use substring tests in a fixed order, so an element whose class contains
        // several of these tokens is handled only by the first matching branch. The Au test is a
        // separate if and runs before that chain.
        for (Element bodyElement : children) {
            String className = bodyElement.attributes().get("class");
            if (className.contains("Au")) {
                appendNodes(bodyElement);
            }
            if (className.contains("Nb")) {
                // 判断如果是换行标签 则直接换行
                if (!"\uFEFF".equals(bodyElement.text())
                        && !TextUtils.isEmpty(bodyElement.text())
                        && !TextUtils.isEmpty(bodyElement.text().trim())) {
                    appendAlignedDiv(bodyElement, null);
                } else {
                    htmlBuilder.append("<br>");
                    plainTextBuilder.append("\n");
                }
            } else if (className.contains("Nk")) { // 附件 图片
                if (!skipAttachments) {
                    String pluginWidth = getImageWidth(bodyElement);
                    // In share mode the original element markup is reused with alignment and width
                    // patched in. Otherwise the image file is resolved through the map and copied
                    // to the cache.
                    if (isShare) {
                        String imageHtml = applyAlignment(bodyElement, pluginWidth, className);
                        htmlBuilder.append(imageHtml);
                    } else {
                        handleImages(className, pluginWidth, bodyElement, map);
                    }
                }
            } else if (className.contains("Ni")) { // 附件 CID 图片
                if (!skipAttachments) {
                    if (isShare) {
                        // In share mode the CID image element is copied through verbatim. Its src
                        // is not resolved and no file is copied.
                        htmlBuilder.append(bodyElement.toString());
                    } else {
                        // The hid of the top-level Ni element is handed down, because content-URI
                        // sources are keyed by hid rather than by their src.
                        String cidHid = bodyElement.attributes().get("hid");
                        handleCidImage(bodyElement, map, cidHid);
                    }
                }
            } else if (className.contains("Na")) { // 附件 多选框
                handleDivNode(bodyElement);
            } else if (className.contains("Nh")) { // 附件 无序列表占个节点
                handleUnorderedList(bodyElement);
            } else if (className.contains("Nd")) { // 附件 有序列表占个节点
                handleOrderedList(bodyElement);
            } else if (className.contains("Nn")) { // 附件 表格占个节点
                handleTableWrapper(bodyElement);
            } else if (className.contains("Nm")) { // 附件 分隔线
                handleSplitLine(bodyElement);
            } else if (className.contains("Np")) { // 附件 链接文件节点
                handleAttachmentGroup(bodyElement, map);
            } else if (className.contains("No")) { // 附件 网址收藏
                appendLink(bodyElement);
            } else if (className.contains("Nu")) { // 附件 视频
                // Only this element is passed in, parsed as its own document. See handleVideo.
                handleVideo(Jsoup.parse(bodyElement.outerHtml()), map);
            }
        }
    }

    private void handleAttachmentGroup(Element root, HashMap<String, String> map) {
        // Only the first child of the group is examined, and further children are ignored. Jsoup's
        // children() returns an ArrayList subclass, so the cast holds.
        AbstractList<Element> attachmentRoots = (AbstractList<Element>) root.children();
        if (CollectionUtils.isEmpty(attachmentRoots)) {
            return;
        }
        Element rootEle = attachmentRoots.get(0);
        if (rootEle == null) {
            return;
        }
        String attrClz = rootEle.attributes().get("class");
        // A file attachment needs both the Nx class and a hid. The later checks are independent
        // ifs, so one element can produce several outputs.
        if (attrClz.contains("Nx") && !TextUtils.isEmpty(rootEle.attributes().get("hid"))) {
            String uuid = rootEle.attributes().get("hid");
            if (TextUtils.isEmpty(uuid)) {
                return;
            }
            EntityAttach entityAttach = databaseStrategy.attachDao().getAttachByUuid(uuid);
            if (entityAttach == null) {
                return;
            }
            String mimeType = entityAttach.mimetype;
            String displayName = entityAttach.displayName;
            String uriStr = map.get(uuid);
            // The URI is null when the map has no entry for the uuid. In non-inline mode nothing
            // is then written, apart from a debug log.
            Uri uri = uriStr == null ? null : Uri.parse(uriStr.replace("%24", "$"));
            // Inline mode never uses the URI. The icon comes from the attachment's mime type and
            // the label from its display name.
            if (inlineResources) {
                // 使用内联图标
                htmlBuilder.append(buildAudioIcon(mimeType, displayName));
            } else {
                if (uri != null) {
                    WpsDomUtils.grantOfficeUriPermission(uri, context);
                    htmlBuilder.append(ATTACH_STYLE_START)
                            .append(encodeHtml(uri.toString()))
                            .append(ATTACH_STYLE_AFTER_URI)
                            .append(encodeHtml(mimeType))
                            .append(ATTACH_STYLE_MIME)
                            .append(encodeHtml(displayName))
                            .append(ATTACH_STYLE_END);
                } else {
                    NotePadLog.debug(TAG, "uri is null.");
                }
            }
        }
        if (attrClz.contains("No")) { // 附件 网址
            appendLink(rootEle);
        }
        if (attrClz.contains("N0")) { // 附件 录音
            handleVoice(rootEle, map);
        }
        if (attrClz.contains("N2")) { // 附件 便签
            appendAppendedNote(rootEle);
        }
        if (attrClz.contains("Nq")) { // 附件 标题
            appendTitle(rootEle);
        }
    }

    private void appendTitle(Element root) {
        if (root == null) {
            return;
        }
        // Joins the text of all p.title descendants. Nothing is written when it is empty, and no
        // newline follows it in plain text.
        String text = root.select("p.title").text();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        htmlBuilder
                .append("<div>")
                .append("<span>")
                .append(encodeHtml(text))
                .append("</span>")
                .append("</div>");
        plainTextBuilder.append(text);
    }

    private void appendLink(Element root) {
        if (root == null) {
            return;
        }
        // The bookmark URL comes from the hurl attribute. ownText keeps only the title paragraph's
        // direct text and leaves out its nested elements.
        String collectUrl = root.attr("hurl");
        Element collectTitle = root.selectFirst("p.collect-title");
        String collectTitleStr = null;
        if (collectTitle != null) {
            collectTitleStr = collectTitle.ownText();
        }
        // 收藏夹标题
        if (!TextUtils.isEmpty(collectTitleStr)) {
            // The title and the URL each get their own HTML line and plain-text line. Either one
            // is skipped independently when empty.
            htmlBuilder.append("<div><span style = \"margin-left:32px;\">")
                    .append(encodeHtml(collectTitleStr))
                    .append("</span></div>");
            plainTextBuilder.append(collectTitleStr + "\n");
        }
        // 收藏夹内容
        if (!TextUtils.isEmpty(collectUrl)) {
            htmlBuilder.append("<div class=\"No\">").append("<a href=\"").append(encodeHtml(collectUrl)).append("\">")
                    .append(encodeHtml(collectUrl)).append("</a>").append("</div>");
            plainTextBuilder.append(collectUrl + "\n");
        }
    }

    private void appendAppendedNote(Element root) {
        final String noteUuid = root.attributes().get("hid");
        if (TextUtils.isEmpty(noteUuid)) {
            return;
        }
        // The referenced note is loaded by the hid of the element. A missing note or an empty
        // title writes nothing.
        EntityNote entityNote = databaseStrategy.noteDao().getPartNoteByUuid(noteUuid);
        if (entityNote == null) {
            return;
        }
        String noteTitle = AppendedNoteUtils.getAppendedNoteTitle(context, entityNote);
        if (TextUtils.isEmpty(noteTitle)) {
            return;
        }
        htmlBuilder
                .append("<div>")
                .append("<span>")
                .append(encodeHtml(noteTitle))
                .append("</span>")
                .append("</div>");
        plainTextBuilder.append(noteTitle);
    }

    private void handleVoice(Element root, HashMap<String, String> map) {
        // vtype chooses one of three paths: watch recordings, imported audio, or the merged
        // recording file of a voice card.
        String hid = root.attributes().get("hid");
        String vtype = root.attributes().get("vtype");
        if (vtype.contains("watch")) {
            // Watch recordings skip the br wrapping, the skipAttachments check, the size check and
            // the transcript that the other two paths get.
            EntityAttach document = databaseStrategy.attachDao().getWatchRecordAttach(hid);
            if (document == null) {
                NotePadLog.info(TAG, "document == null :" + hid + " , " + vtype);
                return;
            }
            String mimeType = document.mimetype;
            // 手表录音：添加后缀
            String displayName = document.displayName + ".mp3";
            String watchFileUriStr = map.get(document.uuid);
            if (TextUtils.isEmpty(watchFileUriStr)) {
                NotePadLog.info(TAG, "path == null :" + hid + " , " + vtype);
                return;
            }
            Uri watchVoiceUri = Uri.parse(watchFileUriStr.replace("%24", "$"));
            if (inlineResources) {
                // 使用内联图标
                htmlBuilder.append(buildAudioIcon(mimeType, displayName));
            } else {
                if (watchVoiceUri != null) {
                    WpsDomUtils.grantOfficeUriPermission(watchVoiceUri, context);
                    htmlBuilder.append(ATTACH_STYLE_START)
                            .append(encodeHtml(watchVoiceUri.toString()))
                            .append(ATTACH_STYLE_AFTER_URI)
                            .append(encodeHtml(mimeType))
                            .append(ATTACH_STYLE_MIME)
                            .append(encodeHtml(displayName))
                            .append(ATTACH_STYLE_END);
                } else {
                    NotePadLog.debug(TAG, "uri is null.");
                }
            }
        } else {
            ArrayList<AttachmentItem> audioAttachs = new ArrayList<>();
            if (vtype.contains("import")) {
                // 处理导入语音
                NotePadLog.info(TAG, "porcess import voice file");
                List<AttachmentItem> importAudios = collectImportAudios(hid, map);
                if (!CollectionUtils.isEmpty(importAudios)) {
                    audioAttachs.addAll(importAudios);
                }
            } else {
                // wav格式 + tag.wav  文件路径
                File mergeFile = buildRecordFile(hid, ".wav");
                // The label comes from the first attachment of type 19 listed for this hid. A
                // missing entry or an empty name falls back to NotePadAudio.wav.
                List<EntityAttach> attachList = databaseStrategy.attachDao().getRecordAttachList(hid, 19);
                String recordName;
                if (attachList.isEmpty() || attachList.get(0) == null || TextUtils.isEmpty(attachList.get(0).displayName)) {
                    recordName = "NotePadAudio" + ".wav";
                } else {
                    // 添加wav后缀
                    recordName = attachList.get(0).displayName + ".wav";
                }
                // The recording is listed only when the merged file is valid. Otherwise the card
                // shows just its transcript, if it has one.
                if (FileUtils2.isValidFile(mergeFile)) {
                    Uri voiceUri = FileProvider.getUriForFile(
                            context, "com.hihonor.notepad", mergeFile);
                    audioAttachs.add(new AttachmentItem(voiceUri, "audio/x-wav", recordName, mergeFile));
                }
            }
            // The show state and the transcript are read from sidecar JSON files before any
            // output. The transcript is written only when both files parse and the list is not
            // empty.
            RecordVoiceCardShowState showState = readShowStateData(hid);
            RecordJsAsrMapData data = readAsrMapData(hid);
            // The card is framed by a br and a newline on both sides, so it stays on its own lines
            // even when there is no audio or transcript.
            htmlBuilder.append("<br>");
            plainTextBuilder.append("\n");
            if (!skipAttachments) {
                for (AttachmentItem a : audioAttachs) {
                    if (a == null) {
                        continue;
                    }

                    // 检测大附件（>=100MB）
                    hasLargeAttachment = hasLargeAttachment || a.getSize() >= 104857600L;
                    if (inlineResources) {
                        htmlBuilder.append(buildAudioIcon(a.mimeType, a.displayName));
                    } else {
                        WpsDomUtils.grantOfficeUriPermission(a.uri, context);
                        // String.valueOf is used so that a null URI becomes the text null instead
                        // of throwing.
                        String uriStr = String.valueOf(a.uri);
                        htmlBuilder.append(ATTACH_STYLE_START)
                                .append(encodeHtml(uriStr))
                                .append(ATTACH_STYLE_AFTER_URI)
                                .append(encodeHtml(a.mimeType))
                                .append(ATTACH_STYLE_MIME)
                                .append(encodeHtml(a.displayName))
                                .append(ATTACH_STYLE_END);
                    }
                }
            }
            if (showState != null && data != null) {
                boolean isShowSpeaker = showState.isShowSpeaker();
                ArrayList<RecordJsAsrContent> list = data.getList();
                if (list != null && list.size() != 0) {
                    appendAsrContent(list, isShowSpeaker);
                }
            }
            htmlBuilder.append("<br>");
            plainTextBuilder.append("\n");
        }
    }

    /**
     * Finds the card's transcript file in the notes directory under noteUuid, by hid and the
     * _card_asr_ tag, and returns null if any step finds nothing. Note that this is the notes
     * directory, not the record cache that holds the merged audio.
     */
    private RecordJsAsrMapData readAsrMapData(String hid) {
        if (noteUuid == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        File recordSubDir = new File(NotesUtils.getNotesDir(context), noteUuid);
        String tag = "_card_asr_";
        File findFile = VoiceCardUtils.findTypeFile(hid, recordSubDir, tag);
        if (findFile == null) {
            return null;
        }
        String json = VoiceCardUtils.readFileContentJsonStr(findFile);
        if (json == null) {
            return null;
        }
        return JsonUtils2.fromJson2(json, RecordJsAsrMapData.class);
    }

    /**
     * Same lookup as readAsrMapData with the _card_show_state_ tag. The parsed state decides
     * whether time and speaker lines are printed.
     */
    private RecordVoiceCardShowState readShowStateData(String hid) {
        if (noteUuid == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        File recordSubDir = new File(NotesUtils.getNotesDir(context), noteUuid);
        String tag = "_card_show_state_";
        File findFile = VoiceCardUtils.findTypeFile(hid, recordSubDir, tag);
        if (findFile == null) {
            return null;
        }
        String json = VoiceCardUtils.readFileContentJsonStr(findFile);
        if (json == null) {
            return null;
        }
        return JsonUtils2.fromJson2(json, RecordVoiceCardShowState.class);
    }

    /**
     * Fragments are grouped by sentence index. Each change of index closes the previous block and
     * opens a new one, and the closing after the loop ends the last block.
     */
    private void appendAsrContent(ArrayList<RecordJsAsrContent> list, boolean isShowSpeaker) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // -1 marks that no block is open yet, so the first fragment opens a block without closing
        // anything. For indices 0,0,1 with texts Hi, " there", Bye, the result is two divs, "Hi
        // there" and "Bye".
        int currentIndex = -1;
        for (RecordJsAsrContent asrContent : list) {
            int sentenceIndex = asrContent.getSentenceIndex();
            if (currentIndex != sentenceIndex) {
                // 非首条消息，闭合前一条消息
                if (currentIndex != -1) {
                    htmlBuilder.append("</span></div>");
                    plainTextBuilder.append("\n");
                }
                // 是否展示说话人相关信息
                if (isShowSpeaker) {
                    // The seconds value is truncated to int before being multiplied to
                    // milliseconds, so a fractional 65.7 becomes 65000 ms before formatting.
                    long startTime = (int) asrContent.getSecond() * 1000L;
                    String timeStr = CommonUtils2.formatDuration(startTime, true);
                    String span = timeStr + " " + asrContent.getSpeaker();
                    htmlBuilder.append("<div><span style = \"font-size:16\">").append(encodeHtml(span)).append("</span>")
                            .append("</div>");
                    plainTextBuilder.append(span);
                    plainTextBuilder.append("\n");
                }
                htmlBuilder.append("<div><span style = \"font-size:16\">");
                currentIndex = sentenceIndex;
            }
            String content = asrContent.getContent();
            // HTML gets the encoded text and plain text gets the raw text, so both buffers grow
            // fragment by fragment in step.
            htmlBuilder.append(encodeHtml(content));
            plainTextBuilder.append(content);
        }
        htmlBuilder.append("</span></div>");
        plainTextBuilder.append("\n");
    }

    /**
     * The video is looked up in the given document, which holds only the node that triggered the
     * call, so each video node resolves to its own video element.
     */
    private void handleVideo(Document document, HashMap<String, String> map) {
        String hid = "";
        String posterUri = "";
        // Only the first video element is used. The uuid is the second colon segment of its src,
        // and without one nothing is written.
        Element video = document.select("video").first();
        if (video != null) {
            String src = video.attr("src");
            if (!TextUtils.isEmpty(src) && src.contains(SEPERATOR)) {
                hid = src.split(SEPERATOR)[1];
            }
            posterUri = video.attr("poster");
        }
        if (TextUtils.isEmpty(hid)) {
            return;
        }
        String watchFileUriStr = map.get(hid);
        // This URI may be null when the map lacks the uuid, which only matters in non-inline mode.
        Uri watchVideoUri = watchFileUriStr == null ? null : Uri.parse(watchFileUriStr.replace("%24", "$"));
        EntityAttach videoAttach = databaseStrategy.attachDao().getAttachByUuid(hid);
        // No output at all when the database has no attachment for the uuid, even if a poster
        // exists.
        if (videoAttach != null) {
            String mimeType = videoAttach.mimetype;
            String displayName = videoAttach.displayName;
            if (inlineResources) {
                // In inline mode a video appears only as its poster image, limited to the maximum
                // size. With no poster nothing is written.
                if (!TextUtils.isEmpty(posterUri)) {
                    // 使用视频封面
                    htmlBuilder.append("<div align=\"center\">");
                    htmlBuilder
                            .append(IMGAGE_MAX_WIDTH_STYLE)
                            .append(maxImageWidth)
                            .append(IMAGE_WIDTH_MAX_HEIGHT_STYLE)
                            .append(maxImageHeight)
                            .append(";\"src=\"")
                            .append(encodeHtml(posterUri))
                            .append("\"/>");
                    htmlBuilder.append("</div>");
                }
            } else {
                if (watchVideoUri != null) {
                    WpsDomUtils.grantOfficeUriPermission(watchVideoUri, context);
                    htmlBuilder.append(ATTACH_STYLE_START)
                            .append(encodeHtml(watchVideoUri.toString()))
                            .append(ATTACH_STYLE_AFTER_URI)
                            .append(encodeHtml(mimeType))
                            .append(ATTACH_STYLE_MIME)
                            .append(encodeHtml(displayName))
                            .append(ATTACH_STYLE_END);
                } else {
                    NotePadLog.debug(TAG, "handleVideo uri is null.");
                }
            }
        }
    }

    private void handleTableWrapper(Element root) {
        // Expects the wrapper, then a first child whose class contains exactly "h_n Ng", then its
        // first child (the body), then that child's first child, which holds the rows. Only the
        // first element is followed at each level.
        AbstractList<Element> tables = (AbstractList<Element>) root.children();
        if (CollectionUtils.isEmpty(tables)) {
            return;
        }
        Element tableElement = tables.get(0);
        if (tableElement == null) {
            return;
        }
        String attrClz = tableElement.attributes().get("class");
        AbstractList<Element> rows = (AbstractList<Element>) tableElement.children();
        // The class test is a substring match on "h_n Ng", so the same classes in another order,
        // such as "Ng h_n", do not match and the table is skipped.
        if (!attrClz.contains("h_n Ng") || CollectionUtils.isEmpty(rows)) {
            return;
        }
        htmlBuilder.append("<div>");
        // hTable ---> hTbody
        Element tableBody = rows.get(0);
        Element tableRow = null;
        if (tableBody != null && tableBody.children().size() > 0) {
            tableRow = tableBody.children().get(0);
        }
        if (tableRow != null) {
            handleTable(tableRow);
        }
        htmlBuilder.append("</div>");
    }

    private void handleTable(Element root) {
        AbstractList<Element> rows = (AbstractList<Element>) root.children();
        if (CollectionUtils.isEmpty(rows)) {
            return;
        }
        // Every row goes into one bordered table, and a br after it separates the table from what
        // follows.
        htmlBuilder.append("<table border=\"1\" cellspacing = \"0\">\n");
        for (Element row : rows) {
            handleTableRow(row);
        }
        htmlBuilder.append("</table>\n");
        htmlBuilder.append("<br>");
    }

    private void handleTableRow(Element bodyElement) {
        String attrClz = bodyElement.attributes().get("class");
        // Rows are kept only when their class contains "Nf h_n". Other children are dropped
        // without output.
        if (!attrClz.contains("Nf h_n")) {
            return;
        }
        AbstractList<Element> cells = (AbstractList<Element>) bodyElement.children();
        if (CollectionUtils.isEmpty(cells)) {
            return;
        }
        htmlBuilder.append("<tr>\n");
        for (Element cell : cells) {
            handleTableCell(cell);
        }
        // Each row ends one plain-text line. Cell texts are concatenated without separators
        // between them.
        plainTextBuilder.append(System.lineSeparator());
        htmlBuilder.append("</tr>\n");
    }

    private void handleTableCell(Element root) {
        String attrClz = root.attributes().get("class");
        // Cells marked Ap, or lacking "Ne h_n", are skipped entirely, so the row has fewer td
        // elements.
        if (attrClz.contains("Ap") || !attrClz.contains("Ne h_n")) {
            return;
        }
        AbstractList<Element> cells = (AbstractList<Element>) root.children();
        if (CollectionUtils.isEmpty(cells)
                || !(cells.get(0) instanceof Element)) {
            return;
        }
        String rowspan = root.attributes().get("rowspan");
        String clospan = root.attributes().get("colspan");
        String styleStr = root.attributes().get("style");
        NotePadLog.info(TAG, "style === " + styleStr);
        StringBuilder stringBuilder = new StringBuilder("<td");
        // 内容对齐方式
        String align = "left";
        if (attrClz.contains("Pk")) {
            align = "right";
        } else if (attrClz.contains("Pj")) {
            align = "center";
        }
        stringBuilder.append(" style=\"");
        if (attrClz.contains("Pn")) {
            stringBuilder.append("vertical-align:bottom;");
        } else if (attrClz.contains("Pm")) {
            stringBuilder.append("vertical-align:middle;");
        } else {
            stringBuilder.append("vertical-align:top;");
        }
        if (!TextUtils.isEmpty(styleStr)) {
            // A zero width in the editor style is removed, so the width check further down can
            // still apply the default width.
            styleStr = styleStr.replace("width: 0px;", "");
        }
        stringBuilder.append(encodeHtml(styleStr));
        stringBuilder.append("\" ");
        if (!TextUtils.isEmpty(rowspan)) {
            // Each spanned row counts as 40 pixels, e.g. rowspan 3 gives height 120. A non-numeric
            // rowspan makes Integer.parseInt throw, and nothing here catches it.
            stringBuilder.append(" rowspan=\"" + rowspan + "\" height=\""
                    + Integer.parseInt(rowspan) * 40 + "\"");
        } else {
            stringBuilder.append(" height=\"40\"");
        }
        if (!TextUtils.isEmpty(clospan)) {
            // Width is 320 per spanned column, e.g. colspan 2 gives 640. It is added only when the
            // remaining style has no width, and a cell with no colspan always gets 320.
            int width = Integer.parseInt(clospan) * 320;
            stringBuilder.append(" colSpan=\"" + clospan + "\"");
            if (TextUtils.isEmpty(styleStr) || (!styleStr.contains("width"))) {
                stringBuilder.append(" width=\"" + width + "\"");
            }
        } else {
            stringBuilder.append(" width=\"" + 320 + "\"");
        }
        stringBuilder.append(">\n");
        htmlBuilder.append(stringBuilder);
        if (cells.size() > 0) {
            for (Element tableNode : cells) {
                handleTableCellContent(tableNode, align);
            }
        }
        htmlBuilder.append("</td>\n");
    }

    /**
     * Cell children are dispatched like top-level paragraphs and lists, but Nb paragraphs take the
     * cell's alignment. Anything else is only rendered if it is an h-text element.
     */
    private void handleTableCellContent(Element bodyElement, String align) {
        String className = bodyElement.attributes().get("class");
        if (className.contains("Nb")) {
            // 判断如果是换行标签 则直接换行
            if (!"\uFEFF".equals(bodyElement.text())
                    && !TextUtils.isEmpty(bodyElement.text())
                    && !TextUtils.isEmpty(bodyElement.text().trim())) {
                appendAlignedDiv(bodyElement, align);
            } else {
                htmlBuilder.append("<br>");
                plainTextBuilder.append("\n");
            }
        } else if (className.contains("Nh")) { // 附件 无序列表占个节点
            handleUnorderedList(bodyElement);
        } else if (className.contains("Nd")) { // 附件 有序列表占个节点
            handleOrderedList(bodyElement);
        } else if (className.contains("Na")) { // 附件 多选框
            handleDivNode(bodyElement);
        } else {
            handleHeadText(bodyElement);
        }
    }

    private String applyAlignment(Element bodyElement, String width, String className) {
        // Works on the serialized element. Every <img in it gets the hwidth value as a width
        // attribute, e.g. width = "200px".
        String orginStr = bodyElement.toString();
        // 将宽度输出到img标签中
        if (!TextUtils.isEmpty(width)) {
            orginStr = orginStr.replace("<img", "<img  width = \"" + encodeHtml(width) + "\"");
        }
        String source = "";
        String target = "";
        // The opening div is rewritten only when its serialized text exactly matches one of these
        // strings. A div with extra attributes keeps no align.
        if (className.contains("Nk h_n Ai")) {
            source = "<div class=\"Nk h_n Ai\">";
            target = "<div class=\"Nk h_n Ai\" align=\"left\">";
        } else if (className.contains("Nk h_n Ak")) {
            source = "<div class=\"Nk h_n Ak\">";
            target = "<div class=\"Nk h_n AK\" align=\"right\">";
        } else if (className.contains("Nk h_n Aj")) {
            source = "<div class=\"Nk h_n Aj\">";
            target = "<div class=\"Nk h_n Aj\" align=\"center\">";
        }
        if (!TextUtils.isEmpty(target)) {
            orginStr = orginStr.replace(source, target);
        }
        return orginStr;
    }

    private void handleSplitLine(Element bodyElement) {
        NotePadLog.debug(TAG, "dealSplitLine");
        if (bodyElement == null) {
            return;
        }
        AbstractList<Element> lines = (AbstractList<Element>) bodyElement.children();
        if (CollectionUtils.isEmpty(lines)) {
            return;
        }
        Element split = lines.get(0);
        String className = split.attributes().get("class");
        // A divider is written only when the first child's class is exactly "h_n Nr". It adds
        // nothing to plain text.
        if (TextUtils.equals("h_n Nr", className)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<hr>");
            htmlBuilder.append(stringBuilder);
        }
    }

    private void handleImages(
            String attrClass, String pluginWidth, Element bodyElement, HashMap<String, String> map) {
        // Walks the whole subtree. Every node whose src holds a colon is resolved through the map,
        // so nested image nodes each produce their own image.
        if (!TextUtils.isEmpty(bodyElement.attributes().get("src"))) {
            String src = bodyElement.attributes().get("src");
            if (src.contains(SEPERATOR)) {
                String hid = src.split(SEPERATOR)[1];
                String srcStr = NotesUtils.getNotesDir(context) + "/" + map.get(hid);
                String srcImage = map.get(hid);
                // Entries starting with "collctcenter" live under the collect-centre directory.
                // The prefix is stripped here and in handleCidImage.
                if (!TextUtils.isEmpty(srcImage) && srcImage.startsWith("collctcenter")) {
                    srcStr =
                            NotesUtils.getCollectCenterCacheDir(context)
                                    + "/"
                                    + srcImage.replaceFirst("collctcenter", "");
                }
                // The path is recorded before copying, so getAttachmentUris copies it again later
                // even if this copy fails.
                attachmentPaths.add(srcStr);
                File srcFile = new File(srcStr);
                // The img src is the cache copy, not the note's own file. A null result leaves the
                // image out and only logs.
                Uri uri = ShareUtils.copyFile(context, Uri.fromFile(srcFile), context.getCacheDir(), true, null);
                if (uri != null) {
                    if (inlineResources) {
                        // In inline mode, class Ai aligns left, Ak aligns right, and anything else
                        // is centered.
                        if (attrClass.contains("Ai")) {
                            htmlBuilder.append("<div align=\"left\">");
                        } else if (attrClass.contains("Ak")) {
                            htmlBuilder.append("<div align=\"right\">");
                        } else {
                            htmlBuilder.append("<div align=\"center\">");
                        }
                        // A width from the editor (hwidth) wins. Otherwise the image is limited by
                        // maxImageWidth and maxImageHeight.
                        if (!TextUtils.isEmpty(pluginWidth)) {
                            htmlBuilder
                                    .append(IMAGE_WIDTH_STYLE)
                                    .append("width:")
                                    .append(encodeHtml(pluginWidth))
                                    .append(";height:auto;")
                                    .append("\"")
                                    .append("src=\"");
                        } else {
                            htmlBuilder
                                    .append(IMGAGE_MAX_WIDTH_STYLE)
                                    .append(maxImageWidth)
                                    .append(IMAGE_WIDTH_MAX_HEIGHT_STYLE)
                                    .append(maxImageHeight)
                                    .append(";\"src=\"");
                        }
                        htmlBuilder.append(uri.toString()).append("\"/>").append("</div>");
                    } else {
                        // Without inline mode the image is full-width between two line breaks,
                        // whatever its alignment.
                        htmlBuilder
                                .append("<br>")
                                .append(IMAGE_WIDTH_STYLE)
                                .append(IMAGE_STYLE_TAIL)
                                .append(uri.toString())
                                .append("\"/>")
                                .append("<br>");
                    }
                    // Permission is granted on the cache copy after its tag is written, so the
                    // receiver of the HTML can open it.
                    ShareUtils.setSpecialUriPermission(uri, context);
                } else {
                    NotePadLog.error(TAG, "uri is null");
                }
            }
        }
        // Recursion continues even after a match, so the walk covers every descendant of the
        // element.
        if (bodyElement.children() != null) {
            ArrayList<Element> nodes = bodyElement.children();
            for (Element node : nodes) {
                handleImages(attrClass, pluginWidth, node, map);
            }
        }
    }

    private void handleWatermarkNode(Element bodyElement, HashMap<String, String> map, Map<String, String> mapW) {
        if (!TextUtils.isEmpty(bodyElement.attributes().get("src"))) {
            String src = bodyElement.attributes().get("src");
            if (src.contains(SEPERATOR)) {
                String hid = src.split(SEPERATOR)[1];
                // Here the map values are attachment JSON built by convertNoteBodyByUuid, not
                // paths. A missing key leads to the attach is null log.
                String jsonStr = map.get(hid);
                EntityAttach entityAttach = JsonUtil2.fromJson(jsonStr, EntityAttach.class);
                if (entityAttach != null) {
                    String watermarkStr = mapW.get(entityAttach.uuid);
                    // The watermark text may be null when the image has no entry in the stored
                    // image-info map.
                    Uri uri = CardWaterMarkManager.getUriForWaterMark(watermarkStr, entityAttach, true);
                    if (uri != null) {
                        // 图片容器
                        htmlBuilder.append(
                                "<div style=\"height: 100%;width: 100%;position: relative;overflow: hidden;\">");
                        // 嵌套img标签，使用translate使其居中
                        htmlBuilder
                                .append(IMAGE_WIDTH_STYLE)
                                .append("position: absolute;")
                                .append("top: 50%;left: 50%;transform: translate(-50%, -50%);width: 110%;height:auto")
                                .append(";\"src=\"")
                                .append(uri.toString())
                                .append("\"/>")
                                .append("</div>");
                        ShareUtils.setSpecialUriPermission(uri, context);
                    } else {
                        NotePadLog.error(TAG, "uri is null");
                    }
                } else {
                    NotePadLog.error(TAG, "attach is null");
                }
            }
        }
        if (bodyElement.children() != null) {
            ArrayList<Element> nodes = bodyElement.children();
            for (Element node : nodes) {
                handleWatermarkNode(node, map, mapW);
            }
        }
    }

    private void handleCidImage(Element bodyElement, HashMap<String, String> map, String hid) {
        String src = bodyElement.attributes().get("src");
        String res = "";
        if (!TextUtils.isEmpty(src) && NotesUtils.isContentUri(src) && !TextUtils.isEmpty(hid)) {
            res = hid;
        } else if (!TextUtils.isEmpty(src) && src.contains(SEPERATOR)) {
            res = src.split(SEPERATOR)[1];
        } else {
            NotePadLog.warn(TAG, "cid get fail");
        }
        if (!TextUtils.isEmpty(res)) {
            // The same notes-directory and collect-centre path rules as handleImages apply.
            String srcStr = NotesUtils.getNotesDir(context) + "/" + map.get(res);
            String srcImage = map.get(res);
            if (!TextUtils.isEmpty(srcImage) && srcImage.startsWith("collctcenter")) {
                srcStr = NotesUtils.getCollectCenterCacheDir(context) + "/" + srcImage.replaceFirst("collctcenter", "");
            }
            attachmentPaths.add(srcStr);
            File srcFile = new File(srcStr);
            Uri uri = ShareUtils.copyFile(context, Uri.fromFile(srcFile), context.getCacheDir(), true, null);
            if (uri != null) {
                if (inlineResources) {
                    htmlBuilder.append("<div align=\"center\">");
                    htmlBuilder
                            .append(IMGAGE_MAX_WIDTH_STYLE)
                            .append(maxImageWidth)
                            .append(IMAGE_WIDTH_MAX_HEIGHT_STYLE)
                            .append(maxImageHeight)
                            .append(";\"src=\"")
                            .append(uri.toString())
                            .append("\"/>")
                            .append("</div>");
                } else {
                    htmlBuilder
                            .append("<br>")
                            .append(IMAGE_WIDTH_STYLE)
                            .append(IMAGE_STYLE_TAIL)
                            .append(uri.toString())
                            .append("\"/>")
                            .append("<br>");
                }
                ShareUtils.setSpecialUriPermission(uri, context);
            } else {
                NotePadLog.error(TAG, "uri is null");
            }
            // Unlike handleImages, this stops at the first node that resolves a key and does not
            // walk its children. Nodes without a key hand the search down to their children with
            // the same hid.
            return;
        }
        if (bodyElement.children() != null) {
            ArrayList<Element> nodes = bodyElement.children();
            for (Element node : nodes) {
                handleCidImage(node, map, hid);
            }
        }
    }

    private void handleDivNode(Element bodyElement) {
        // One div per checklist row, then a newline in plain text even if the row is empty.
        htmlBuilder.append("<div>");
        handleRadio(bodyElement);
        htmlBuilder.append("</div>");
        plainTextBuilder.append("\n");
    }

    private void handleRadio(Element defaultElement) {
        Attributes attributes = defaultElement.attributes();
        String className = attributes.get("class");
        // Sc gives a checked radio and Sb an unchecked one. Since the method recurses, any
        // descendant with these classes also emits a radio.
        if (className.contains("Sc")) {
            htmlBuilder.append("<input type=\"radio\" checked=\"checked\">");
        } else if (className.contains("Sb")) {
            htmlBuilder.append("<input type=\"radio\">");
        }
        if ("font".equals(defaultElement.tagName())) {
            attributes = defaultElement.attributes();
            openStyleTags(attributes);
            // A leading space separates the text from the radio mark. The plain text gets the same
            // space.
            String text = " " + defaultElement.text();
            htmlBuilder.append(escapeHtml(text));
            plainTextBuilder.append(text);
            closeStyleTags(attributes);
        }
        Elements elements = defaultElement.children();
        if (elements != null && elements.size() > 0) {
            for (Element defaultChildElement : elements) {
                handleRadio(defaultChildElement);
            }
        }
    }

    /**
     * Descends through Au containers until it reaches a paragraph, checklist or list node. Leaf
     * elements that match none of these produce no output.
     */
    private void appendNodes(Element bodyElement) {
        String className = bodyElement.attributes().get("class");
        if (className.contains("Nb")) {
            appendAlignedDiv(bodyElement, null);
        } else if (className.contains("Na")) {
            handleDivNode(bodyElement);
        } else if (className.contains("Nh")) {
            handleUnorderedList(bodyElement);
        } else if (className.contains("Nd")) {
            handleOrderedList(bodyElement);
        } else {
            for (Element element : bodyElement.children()) {
                appendNodes(element);
            }
        }
    }

    /**
     * Shared by both list kinds and their nested calls. Every list entry sets it back to -1, and
     * an entry whose class carries the list's marker class raises it to 0.
     */
    private int listDepth = 0;

    /**
     * 0 means an li has been seen whose marker is not written yet, and -1 means no marker is
     * pending.
     */
    private int liState = -1;

    /**
     * Number of the next item. Unordered lists restart it at 1, and ordered lists take it from the
     * start attribute.
     */
    private int listIndex = 0;

    private void handleUnorderedList(Element bodyElement) {
        String attrClass = bodyElement.attributes().get("class");
        htmlBuilder.append("<ul>");
        // A nested ul whose class lacks Nh leaves listDepth at -1 and keeps listIndex from the
        // enclosing list.
        listDepth = -1;
        if (bodyElement.attributes().get("class").contains("Nh")) {
            this.listIndex = 1;
            listDepth++;
        }
        Elements bodyElements = bodyElement.children();
        if (bodyElements != null && bodyElements.size() > 0) {
            for (Element bodyChildElement : bodyElements) {
                appendUnorderedItem(bodyChildElement, attrClass);
            }
        }
        htmlBuilder.append("</ul>");
        plainTextBuilder.append("\n");
    }

    /**
     * The marker style comes from the class of the enclosing list (attrClass), not from the li
     * itself. Ph is square, Pf is disc and Pg is circle, and each also writes its glyph to plain
     * text.
     */
    private void appendUnorderedItem(Element bodyChildElement, String attrClass) {
        // 处理无序列表的嵌套列表，递归调用handleUnorderedList
        if ("ul".equals(bodyChildElement.tagName())) {
            handleUnorderedList(bodyChildElement);
            return;
        } else if ("ol".equals(bodyChildElement.tagName())) {
            handleOrderedList(bodyChildElement);
            return;
        } else if ("font".equals(bodyChildElement.tagName())) {
            Attributes attributes = bodyChildElement.attributes();
            openStyleTags(attributes);
            String text = bodyChildElement.text();
            htmlBuilder.append(escapeHtml(text));
            plainTextBuilder.append(text);
            closeStyleTags(attributes);
            return;
        } else if ("li".equals(bodyChildElement.tagName())) {
            // The li tag and glyph are written before its children. listIndex goes up once per li,
            // whatever its contents.
            liState = 0;
            if (attrClass.contains("Ph")) {
                if (listDepth == 0) {
                    htmlBuilder.append("<li type =\"square\" value=\"" + listIndex + "\">");
                } else {
                    htmlBuilder.append(
                            "<li type =\"square\" value=\""
                                    + listIndex
                                    + "\""
                                    + "style = \"margin-left:"
                                    + listDepth * 32
                                    + "px;\">");
                }
                plainTextBuilder.append("■");
            }
            if (attrClass.contains("Pf")) {
                if (listDepth == 0) {
                    htmlBuilder.append("<li type =\"disc\" value=\"" + listIndex + "\">");
                } else {
                    htmlBuilder.append(
                            "<li type =\"disc\" value=\""
                                    + listIndex
                                    + "\""
                                    + "style = \"margin-left:"
                                    + listDepth * 32
                                    + "px;\">");
                }
                plainTextBuilder.append("●");
            }
            if (attrClass.contains("Pg")) {
                if (listDepth == 0) {
                    htmlBuilder.append("<li type =\"circle\" value=\"" + listIndex + "\">");
                } else {
                    htmlBuilder.append(
                            "<li type =\"circle\" value=\""
                                    + listIndex
                                    + "\""
                                    + "style = \"margin-left:"
                                    + listDepth * 32
                                    + "px;\">");
                }
                plainTextBuilder.append("○");
            }
            listIndex++;
            liState = -1;
        }
        Elements bodyChildElements = bodyChildElement.children();
        if (bodyChildElements.size() > 0) {
            for (Element grandChildElement : bodyChildElements) {
                appendUnorderedItem(grandChildElement, attrClass);
            }
        }
        // 结束标签  li
        if ("li".equals(bodyChildElement.tagName())) {
            // After the increment above, a list started at 1 has listIndex of at least 2, so every
            // li of an Nh list is closed here, after its children.
            if (listIndex > 1 || listDepth > 0) {
                plainTextBuilder.append("\n");
                htmlBuilder.append("</li>");
            }
        }
    }

    private void handleOrderedList(Element bodyElement) {
        htmlBuilder.append("<ol>");
        String attrClass = bodyElement.attributes().get("class");
        listDepth = -1;
        if (bodyElement.attributes().get("class").contains("Nd")) {
            // The first item number comes from the start attribute, parsed with
            // CommonUtils2.parseInt.
            this.listIndex = CommonUtils2.parseInt(bodyElement.attributes().get("start"), 10);
            listDepth++;
        }
        Elements defaultElements = bodyElement.children();
        if (!defaultElements.isEmpty()) {
            for (Element defaultChildElement : defaultElements) {
                appendOrderedItem(defaultChildElement, attrClass);
            }
        }
        htmlBuilder.append("</ol>");
        plainTextBuilder.append("\n");
    }

    private void appendOrderedItem(Element bodyChildElement, String attrClass) {
        if ("ul".equals(bodyChildElement.tagName())) {
            handleUnorderedList(bodyChildElement);
            return;
        }
        if ("ol".equals(bodyChildElement.tagName())) {
            handleOrderedList(bodyChildElement);
            return;
        }
        // An li only sets liState. Its tag and number are written lazily when the first font or br
        // inside it is reached, so an li without either produces no item.
        if ("li".equals(bodyChildElement.tagName())) {
            liState = 0;
        }
        if ("font".equals(bodyChildElement.tagName())) {
            Attributes attributes = bodyChildElement.attributes();
            String text = bodyChildElement.text();
            // The previous item is closed just before the next item opens. The last item has no
            // closing li of its own and is ended by </ol>.
            if (liState == 0) {
                if (listIndex > 1 || listDepth > 0) { // 结束标签  li
                    plainTextBuilder.append("\n");
                    htmlBuilder.append("</li>");
                }
                // Pa writes decimal numbers, e.g. 3. in plain text. Pb writes the value returned
                // by CommonUtils.numberToLetter for the same index.
                if (attrClass.contains("Pa")) {
                    if (listDepth == 0) {
                        htmlBuilder.append("<li type =\"1\" value=\"" + listIndex + "\">");
                    } else {
                        htmlBuilder.append(
                                "<li type =\"1\" value=\""
                                        + listIndex
                                        + "\""
                                        + "style = \"margin-left:"
                                        + listDepth * 32
                                        + "px;\">");
                    }
                    plainTextBuilder.append(listIndex + ".");
                }
                if (attrClass.contains("Pb")) {
                    if (listDepth == 0) {
                        htmlBuilder.append("<li type =\"a\" value=\"" + CommonUtils.numberToLetter(String.valueOf(listIndex)) + "\">");
                    } else {
                        htmlBuilder.append(
                                "<li type =\"a\" value=\""
                                        + CommonUtils.numberToLetter(String.valueOf(listIndex))
                                        + "\""
                                        + "style = \"margin-left:"
                                        + listDepth * 32
                                        + "px;\">");
                    }
                    plainTextBuilder.append(CommonUtils.numberToLetter(String.valueOf(listIndex)) + ".");
                }
                listIndex++;
                liState = -1;
            }
            openStyleTags(attributes);
            htmlBuilder.append(escapeHtml(text));
            plainTextBuilder.append(text);
            closeStyleTags(attributes);
        }
        // A br can also open a pending item. It adds its styled (usually empty) text to HTML only,
        // with nothing in plain text.
        if ("br".equals(bodyChildElement.tagName())) { // 处理换行
            Attributes attributes = bodyChildElement.attributes();
            String text = bodyChildElement.text();
            if (liState == 0) {
                if (listIndex > 1 || listDepth > 0) {
                    // 结束标签  li
                    plainTextBuilder.append("\n");
                    htmlBuilder.append("</li>");
                }
                if (attrClass.contains("Pa")) {
                    if (listDepth == 0) {
                        htmlBuilder.append("<li type =\"1\" value=\"" + listIndex + "\">");
                    } else {
                        htmlBuilder.append(
                                "<li type =\"1\" value=\""
                                        + listIndex
                                        + "\""
                                        + "style = \"margin-left:"
                                        + listDepth * 32
                                        + "px;\">");
                    }
                    plainTextBuilder.append(listIndex + ".");
                }
                if (attrClass.contains("Pb")) {
                    if (listDepth == 0) {
                        htmlBuilder.append("<li type =\"a\" value=\"" + CommonUtils.numberToLetter(String.valueOf(listIndex)) + "\">");
                    } else {
                        htmlBuilder.append(
                                "<li type =\"a\" value=\""
                                        + CommonUtils.numberToLetter(String.valueOf(listIndex))
                                        + "\""
                                        + "style = \"margin-left:"
                                        + listDepth * 32
                                        + "px;\">");
                    }
                    plainTextBuilder.append(CommonUtils.numberToLetter(String.valueOf(listIndex)) + ".");
                }
                listIndex++;
                liState = -1;
            }
            openStyleTags(attributes);
            htmlBuilder.append(escapeHtml(text));
            closeStyleTags(attributes);
        }
        Elements bodyChildElements = bodyChildElement.children();
        if (bodyChildElements != null && bodyChildElements.size() > 0) {
            for (Element grandChildElement : bodyChildElements) {
                appendOrderedItem(grandChildElement, attrClass);
            }
        }
    }

    private List<AttachmentItem> collectImportAudios(String noteUuid, HashMap<String, String> map) {
        List<AttachmentItem> list = new ArrayList<>();
        if (databaseStrategy != null && map != null) {
            // Looks up the type-26 attachments of this hid. Note that the parameter named noteUuid
            // receives the hid and shadows the field, which buildRecordFile still reads.
            List<EntityAttach> importAttachs =
                    databaseStrategy.attachDao().getRecordAttachList(noteUuid, 26);
            if (CollectionUtils.isEmpty(importAttachs)) {
                NotePadLog.warn(TAG, "importAttachs is null:" + noteUuid);
                return list;
            }
            // The mime type of the first non-null attachment decides the extension for both the
            // merged file name and the display names.
            String voiceMimeType = importAttachs.stream().filter(
                    Objects::nonNull).findFirst().map(attach -> attach.mimetype).orElse("");
            String extension = ExportContentHandler.getExtensionByMimeType(voiceMimeType);
            // 优先使用已合并的录音文件
            File mergeFile = buildRecordFile(noteUuid, extension);
            // A valid merged file wins and is returned as the only item. Otherwise each imported
            // attachment with a map path becomes its own item.
            if (FileUtils2.isValidFile(mergeFile)) {
                Uri voiceUri = FileProvider.getUriForFile(
                        context, "com.hihonor.notepad", mergeFile);
                list.add(new AttachmentItem(voiceUri, voiceMimeType, importAttachs.get(0) == null
                        ? "NotePadAudio" + extension : importAttachs.get(0).displayName + extension, mergeFile));
                return list;
            }
            for (EntityAttach a : importAttachs) {
                if (a == null) {
                    continue;
                }
                String wPath = map.get(a.uuid);
                if (TextUtils.isEmpty(wPath)) {
                    continue;
                }
                String p = wPath.replace("%24", "$");
                // The name is the display name, or NotePadAudio, plus the extension of the stored
                // file name.
                String displayNameString =
                        TextUtils.isEmpty(a.displayName)
                                ? "NotePadAudio" + FileMimeTypeUtil.getExtension(a.fileName)
                                : a.displayName + FileMimeTypeUtil.getExtension(a.fileName);
                list.add(
                        new AttachmentItem(Uri.parse(p), a.mimetype, displayNameString,
                                NotesUtils.getAttachFile(a.parentUuid, a)));
            }
        }
        return list;
    }

    /**
     * Returns <record cache>/<noteUuid>/record_merged_file_<tag><extension>, or null when the
     * note, the context or the cache directory is missing. Callers must handle null.
     */
    private File buildRecordFile(String tag, String extension) {
        if (noteUuid == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        String fileName = "record_merged_file_" + tag + extension;
        File cacheDir = NotesUtils.getRecordCacheDir(context);
        if (cacheDir == null) {
            return null;
        }
        File recordsDir = new File(cacheDir, noteUuid);
        return new File(recordsDir, fileName);
    }

    private void appendFontNodes(Element defaultElement) {
        // Each font element opens its style tags, writes escaped text and closes them, then the
        // walk continues into its children.
        if ("font".equals(defaultElement.tagName())) {
            Attributes attributes = defaultElement.attributes();
            openStyleTags(attributes);
            String text = defaultElement.text();
            htmlBuilder.append(escapeHtml(text));
            plainTextBuilder.append(text);
            closeStyleTags(attributes);
        }
        Elements defaultElements = defaultElement.children();
        if (defaultElements != null && defaultElements.size() > 0) {
            for (Element defaultChildElement : defaultElements) {
                appendFontNodes(defaultChildElement);
            }
        }
    }

    private void appendAlignedDiv(Element bodyElement, String alignment) {
        Elements children = bodyElement.children();
        String className = bodyElement.attributes().get("class");
        // An explicit alignment from a table cell wins. Otherwise Ak gives right, Aj gives center
        // and anything else gives left.
        if (!TextUtils.isEmpty(alignment)) {
            StringBuilder divLabelBuilder = new StringBuilder();
            divLabelBuilder
                    .append("<div")
                    .append(" align=\"")
                    .append(alignment)
                    .append("\">");
            htmlBuilder.append(divLabelBuilder);
        } else {
            if (className.contains("Ak")) {
                htmlBuilder.append("<div align=\"right\">");
            } else if (className.contains("Aj")) {
                htmlBuilder.append("<div align=\"center\">");
            } else {
                htmlBuilder.append("<div align=\"left\">");
            }
        }
        if (children != null && children.size() > 0) {
            for (Element element : children) {
                appendFontNodes(element);
            }
        }
        htmlBuilder.append("</div>");
        // Every paragraph ends one plain-text line, so consecutive paragraphs stay on separate
        // lines.
        plainTextBuilder.append("\n");
    }

    private void handleHeadText(Element element) {
        // Only an h-text element is rendered, and only its first child, which must be a font
        // element.
        if (element != null && element.tagName().equals("h-text")) {
            Elements childs = element.children();
            if (childs != null && childs.size() > 0) {
                appendFontSpan(childs.get(0));
            }
        }
    }

    private void appendFontSpan(Element node) {
        if (node == null || !node.tagName().equals("font")) {
            return;
        }
        Attributes fAttributes = node.attributes();
        String text = node.text();
        if (!TextUtils.isEmpty(text)) {
            openStyleTags(fAttributes);
            htmlBuilder.append(escapeHtml(text));
            closeStyleTags(fAttributes);
            if (TextUtils.isEmpty(fAttributes.get("hcolor"))) {
                htmlBuilder.append("</span>");
            }
            plainTextBuilder.append(text);
        }
    }

    /**
     * Formatting tags open in the order b, i, u, s, then the styled span, then the link.
     * closeStyleTags closes them in reverse, so class "La Lc" gives <b><u><span
     * ...>text</span></u></b>.
     */
    private void openStyleTags(Attributes fAttributes) {
        String attrClassStr = fAttributes.get("class");
        // 首先处理font node的属性
        // 获取class属性值，如果包含La，则加样式，实现加粗
        if (!TextUtils.isEmpty(attrClassStr) && attrClassStr.contains("La")) {
            htmlBuilder.append("<b>");
        }
        // 获取class属性值，如果包含Lb，则加样式，实现倾斜
        if (!TextUtils.isEmpty(attrClassStr) && attrClassStr.contains("Lb")) {
            htmlBuilder.append("<i>");
        }
        // 获取class属性值，如果包含Lc，则加样式，实现下划线
        if (!TextUtils.isEmpty(attrClassStr) && attrClassStr.contains("Lc")) {
            htmlBuilder.append("<u>");
        }
        // 获取class属性值，如果包含Ld，则加样式，实现删除线
        if (!TextUtils.isEmpty(attrClassStr) && attrClassStr.contains("Ld")) {
            htmlBuilder.append("<s>");
        }
        htmlBuilder.append("<span style = \"");
        // 获取属性值，如果不为空，则加样式，实现字体颜色设置
        String fontColor = fAttributes.get("hcolor");
        if (!TextUtils.isEmpty(fontColor)) {
            htmlBuilder.append("color:" + encodeHtml(fontColor)).append(";");
        }
        // 获取背景色属性，如果不为空，则加样式，实现背景色设置
        String backColor = fAttributes.get("hbgcolor");
        if (!TextUtils.isEmpty(backColor)) {
            htmlBuilder
                    .append("background-color:" + encodeHtml(backColor))
                    .append(";");
        }
        String span = fAttributes.get("hsize");
        if (!TextUtils.isEmpty(span)) {
            htmlBuilder.append("font-size:" + encodeHtml(span));
        }
        String urlStr = fAttributes.get("hlink");
        htmlBuilder.append("\">");
        if (!TextUtils.isEmpty(urlStr)) {
            // The link target is encoded and placed in single quotes.
            htmlBuilder.append("<a href=").append("'" + encodeHtml(urlStr) + "'").append(">");
        }
    }

    /**
     * Must be given the same attributes as the matching openStyleTags call, or the nesting of tags
     * will not balance.
     */
    private void closeStyleTags(Attributes fAttributes) {
        String attrClassStr = fAttributes.get("class");
        String urlStr = fAttributes.get("hlink");
        if (!TextUtils.isEmpty(urlStr)) {
            htmlBuilder.append("</a>");
        }
        htmlBuilder.append("</span>");
        // 获取class属性值，如果包含Ld，则闭合删除线
        if (!TextUtils.isEmpty(attrClassStr) && attrClassStr.contains("Ld")) {
            htmlBuilder.append("</s>");
        }
        // 获取class属性值，如果包含Lc，则闭合下划线
        if (!TextUtils.isEmpty(attrClassStr) && attrClassStr.contains("Lc")) {
            htmlBuilder.append("</u>");
        }
        // 获取class属性值，如果包含Lb，则闭合倾斜
        if (!TextUtils.isEmpty(attrClassStr) && attrClassStr.contains("Lb")) {
            htmlBuilder.append("</i>");
        }
        // 获取class属性值，如果包含La，则闭合加粗
        if (!TextUtils.isEmpty(attrClassStr) && attrClassStr.contains("La")) {
            htmlBuilder.append("</b>");
        }
    }

    private String escapeHtml(String escape) {
        if (!TextUtils.isEmpty(escape)) {
            // 先还原已转义的尖括号，再统一转义
            if (escape.contains("&lt;")) {
                // Existing entities are first turned back into raw brackets, and everything is
                // then escaped once. Text that arrives already escaped is therefore not
                // double-escaped. For example, "a &lt; b" and "a < b" both come out as
                // "a&nbsp;&lt;&nbsp;b".
                escape = escape.replaceAll("&lt;", "<");
            }
            if (escape.contains("&gt;")) {
                escape = escape.replaceAll("&gt;", ">");
            }
            // The ampersand must be replaced before the brackets. Otherwise the "&" in the freshly
            // produced "&lt;" and "&gt;" would itself become "&amp;".
            if (escape.contains("&")) {
                escape = escape.replaceAll("&", "&amp;");
            }
            if (escape.contains("<")) {
                escape = escape.replaceAll("<", "&lt;");
            }
            if (escape.contains(">")) {
                escape = escape.replaceAll(">", "&gt;");
            }
            // Spaces become non-breaking entities, so runs of spaces keep their width in the
            // exported HTML.
            escape = escape.replace(" ", "&nbsp;");
        }
        return escape;
    }

    /**
     * Null passes through unchanged. Other text gets TextUtils.htmlEncode, which escapes the
     * characters that are special in HTML and in quoted attributes.
     */
    private static String encodeHtml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Draws the drawable for the mime type into a base64 PNG data URI at 12% width, followed by
     * the encoded name and a br. It is used for every attachment kind in inline mode.
     */
    private String buildAudioIcon(String mimeType, String displayName) {
        return "<div>"
                + "<img style=\"width: 12%;height:auto;\" src=\"data:image/png;base64,"
                + DefaultContentHandler.bitmapToBase64(
                CommonUtils.drawableToBitmap(
                        context.getDrawable(getMimeIconRes(mimeType))),
                Bitmap.CompressFormat.PNG)
                + "\"/>"
                + "</div>"
                + "<div><span style = \"font-size:16;margin-left:6px;\">"
                + encodeHtml(displayName)
                + "</span></div>"
                + "<br>";
    }

    /**
     * A switch on a String needs a non-null mime. Types not listed here get the unknown-document
     * icon.
     */
    private int getMimeIconRes(String mime) {
        int icon;
        switch (mime) {
            case "text/plain":
                icon = R.drawable.document_txt;
                break;

            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
            case "application/msword":
                icon = R.drawable.document_doc;
                break;

            case "application/vnd.ms-excel":
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                icon = R.drawable.document_xls;
                break;

            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
            case "application/vnd.ms-powerpoint":
                icon = R.drawable.document_ppt;
                break;

            case "application/pdf":
                icon = R.drawable.document_pdf;
                break;

            case "audio/x-wav":
                icon = R.drawable.document_record;
                break;

            default:
                icon = R.drawable.document_unknow;
                break;
        }
        return icon;
    }

    private final String imageInfoKey = "key_image_info";

    /**
     * Reads a JSON list of image records stored under imageInfoKey and maps each uuid to its
     * watermark text. A missing or unparseable value gives an empty map, and with duplicate uuids
     * the last one wins.
     */
    private Map<String, String> loadImageInfoMap() {
        List<ImageAttach> imageAttachList = null;
        String imageStr = CommonUtils2.getString(context, imageInfoKey, null);
        if (TextUtils.isEmpty(imageStr)) {
            return Collections.emptyMap();
        }
        imageAttachList = (List<ImageAttach>) JsonUtil2.jsonToType(imageStr, new TypeToken<List<ImageAttach>>() {
        }.getType());
        if (imageAttachList == null) {
            return Collections.emptyMap();
        }
        Map<String, String> map = new HashMap<>();
        for (ImageAttach im : imageAttachList) {
            if (im != null) {
                map.put(im.getUuid(), im.getWaterMarkContent());
            }
        }
        return map;
    }

    /**
     * Returns the hwidth attribute of the first element found by getElementsByClass("Ni h_n"), or
     * an empty string when none matches.
     */
    private String getImageWidth(Element bodyElement) {
        String imageWidth = "";
        Elements nodes = bodyElement.getElementsByClass("Ni h_n");
        if (nodes != null && nodes.size() > 0) {
            Element imageElement = nodes.get(0);
            if (imageElement == null) {
                return "";
            }
            imageWidth = imageElement.attributes().get("hwidth");
        }
        return imageWidth;
    }

    /**
     * Filled by handleImages and handleCidImage in output order and never cleared.
     * getAttachmentUris reads it.
     */
    private ArrayList<String> attachmentPaths = new ArrayList<>();

}
