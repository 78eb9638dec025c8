/*
 * Converts a legacy note's stored markup into the HTML body and plain search text of a new note
 * during migration. It also offers static builders for image, file, video and voice-card nodes.
 * setContentAndImgAttach and setExchangeContent clean the old markup, parse it into a Spanned
 * whose ElementSpan blocks are walked in order, and hand each block to a text, bullet, image or
 * file converter. Every converter appends to one HTML builder and one search builder, which
 * fillEntityNote finally writes into the note. List state lives in mAnalyseTab and is shared
 * across calls, so open lists are closed before any non-list content.
 */
package com.hihonor.notepad.migration.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.FileMimeTypeUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.AttachmentNoteable;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.migration.MigrationFailInfo;
import com.hihonor.notepad.migration.attach.MigrationAttach;
import com.hihonor.notepad.notes.richedit.ForegroudColorSearchSpan;
import com.hihonor.notepad.notes.richedit.Html;
import com.hihonor.notepad.notes.richedit.helper.HtmlHelper;
import com.hihonor.notepad.notes.richedit.helper.TabSpanHelper;
import com.hihonor.penkit.impl.note.richedit.htmlconvert.HnBaseHtmlConverter;
import com.hihonor.notepad.notes.richedit.span.ElementSpan;
import com.hihonor.notepad.notes.richedit.span.TabSpan;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.android.notepad.event.NoteEventBean;
import com.hihonor.pelrivex.export.entity.Content;
import com.hihonor.notes.globalcollect.struct.VideoTag;
import com.hihonor.notes.globalcollect.GlobalExportMaterialManager;
import com.hihonor.notes.note.edit.calendar.NoteEventManager;
import com.hihonor.notes.note.edit.webview.CanEditElementEnum;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import app.mht.OnlineCardUtil;

import escape.ContentEscaper;

/**
 * Holds list-nesting state in mAnalyseTab, so one instance carries that state from one conversion
 * call to the next. Each top-level conversion ends in fillEntityNote, which flushes any open list
 * terminator.
 */
public class AnalyseHtmlContent {
    /**
     * Tracks the currently open outline lists. splicingBulletTab writes list-item openings into a
     * paragraph's list markup, getTabTerminator yields the markup that closes the open lists, and
     * clearTabStack resets the state. addTabTerminator and addEnd are the places where lists get
     * closed.
     */
    private final AnalyseBulletTab mAnalyseTab = new AnalyseBulletTab();

    /**
     * Divisor for getFileSize: it turns bytes into KB, and KB into MB once the KB value reaches
     * 1000.
     */
    private static final float KILO = 1000.0F;

    private static final String TAG = "AnalyseHtml";

    /**
     * Opening of a styled text run. parseCharacterStyle appends the attribute string from
     * stitchingAttrAndStyle and then HTML_TEXT_SPAN_END. Runs with no attributes use
     * HTML_TEXT_DEFAULT_SPAN instead, and every run closes with HTML_TEXT_END_SPAN.
     */
    private static final String HTML_TEXT_SPAN_BEGIN = "<h-text><font ";

    private static final String HTML_TEXT_DEFAULT_SPAN = "<h-text><font>";

    private static final String HTML_TEXT_SPAN_CLASS = "class=\"";

    private static final String HTML_TEXT_SPAN_END = ">";

    private static final String HTML_TEXT_END_SPAN = "</font></h-text>";

    /**
     * parseParagraph builds each paragraph opening from these pieces: this prefix, a space, an
     * optional alignment token, HTML_TEXT_PART_END, and then either a hindent attribute or a
     * closing '>'. With neither alignment nor indent the result equals HTML_DEFAULT_PART.
     */
    private static final String HTML_TEXT_PART_START = "<p class=\"Nb";

    private static final String HTML_TEXT_PART_END = "h_n\"";

    private static final String HTML_PART_END = "</p>";

    /**
     * To-do item wrappers. bulletToHtml picks the checked one for a leading '1' and the unchecked
     * one for a leading '0', and appendHtmlBulletEnd closes both with HTML_BULLET_END.
     */
    private static final String HTML_BULLET_CHECKED = "<div class=\"Na Sc h_n\">";

    private static final String HTML_BULLET_UNCHECKED = "<div class=\"Na Sb h_n\">";

    private static final String HTML_BULLET_END = "</div>";

    /**
     * Closes one list item. addEnd writes it instead of HTML_PART_END whenever the paragraph
     * carries list markup.
     */
    private static final String HTML_TAB_END = "</li>";

    private static final String HTML_SPLIT_BR = "<br>";

    /**
     * Paragraph opening with no alignment and no indent. addEmptyPart and addPartOfBr pair it with
     * a single <br> run.
     */
    private static final String HTML_DEFAULT_PART = "<p class=\"Nb h_n\">";

    private static final String HTML_LABEL_END = "\">";

    private static final String HTML_DOUBLE_QUOTES = "\"";

    /**
     * Alignment class tokens returned by getTextAlign. ALIGN_CENTER maps to the center token,
     * ALIGN_OPPOSITE to the right token, and any other alignment to the left token.
     */
    private static final String HTML_ALIGN_LEFT = "Ai";

    private static final String HTML_ALIGN_CENTER = "Aj";

    private static final String HTML_ALIGN_RIGHT = "Ak";

    private static final String HTML_HINDENT = "hindent=\"";

    /**
     * Class tokens for bold, italic, strikethrough and underline. stitchingAttrAndStyle always
     * writes them in that fixed order, whatever order the spans came in.
     */
    private static final String HTML_BOLD = "La";

    private static final String HTML_ITALIC = "Lb";

    private static final String HTML_DEL = "Ld";

    private static final String HTML_UNDERLINE = "Lc";

    private static final String DOUBLE_QUOTES = "\"";

    /**
     * Attribute prefixes for a run's color and size. The value and the closing quote are appended
     * by stitchingColor and stitchingFontSize.
     */
    private static final String HTML_COLOR_START = "hcolor=\"";

    private static final int MAX_NUMBER = 338;

    private static final int DEFAULT_COLOR_SIZE = 0x06;

    /**
     * Added to the ARGB color in setTextColor so that a fully opaque alpha byte overflows to zero,
     * leaving only the RGB part for the hex string.
     */
    private static final int DEFAULT_COLOR_MASK = 0x01000000;

    private static final String COLOR_FILLING = "0";

    private static final String COLOR_PREFIX = "#";

    private static final String HTML_FONT_SIZE_START = "hsize=\"";

    /**
     * Divisor applied to an AbsoluteSizeSpan size in setFontSize. RelativeSizeSpan factors are
     * instead multiplied by DEFAULT_MULTIPLE.
     */
    private static final int ABSOLUTE_MUL_SIZE = 0x06;

    private static final int DEFAULT_MULTIPLE = 16;

    /**
     * Keys of the per-run attribute map that setCharacterStyle fills and stitchingAttrAndStyle
     * reads. For the four style keys only their presence matters; the color and fontSize entries
     * carry the value that gets written.
     */
    private static final String TYPE_BOLD = "bold";

    private static final String TYPE_ITALIC = "italic";

    private static final String TYPE_UNDERLINE = "underline";

    private static final String TYPE_STRIKE_THROUGH = "del";

    private static final String TYPE_FONT_SIZE = "fontSize";

    private static final String TYPE_COLOR = "color";

    private static final String TYPE_URL = "url";

    private static final String EFFECT_STYLE = "true";

    /**
     * Pieces of the image node built by splicingImgNode and splicingEventImgNode. The image uuid
     * appears both as the outer hid and as the cid source.
     */
    private static final String DIV_HID_NODE = "<div class=\"Ni h_n\" hid=\"";

    private static final String DIV_ALIGN_CENTER_NODE = "<div class=\"Aj\">";

    private static final String IMG_DIV_END = "</div></div>";

    private static final String DIV_IMG_NODE = "<img src=\"";

    private static final String DIV_IMG_CID = "cid:";

    /**
     * Pieces of the file attachment node. splicingFileNode concatenates them in this order:
     * DIV_NP_ID, quoted uuid, DIV_NP_TITLE, escaped name, DIV_NP_TYPE, escaped suffix,
     * DIV_NP_SIZE, formatted size, DIV_NP_END.
     */
    private static final String DIV_NP_TITLE =
            "><div spacer=\"1\" style=\"height: 0px; color: transparent;"
                    + " outline: none; position: absolute;\"><br v=\"1\"></div>"
                    + "<div><div class=\"upload-file\"><div class=\"upload-title\">"
                    + "<span class=\"first-title \" style=\"max-width: 74px; width: calc(100% - 42px);\">";

    private static final String DIV_NP_ID = "<div class=\"Np h_n\"><div class=\"Nx h_n\" void=\"1\" hid=";

    private static final String DIV_NP_TYPE = "</span><span class=\"upload-type\">";

    private static final String DIV_NP_SIZE = "</span></div><span class=\"upload-size\">";

    private static final String DIV_NP_END = "</span></div><div class=\"upload-icon\"></div></div></div></div>";

    private static final String DIV_NP_COLOR = " hcolor=";

    private static final String ONE_SPACE = " ";

    private static final int EM_LEVEL = 2;

    private static final char DEFAULT_CHAR = 'a';

    private static final String SPLIT_ENTER = "\n";

    private static final char SPLIT_NEW_LINE = '\n';
    private static final int SPAN_LEVEL_ONE = 1;
    /**
     * Pieces of the node that splicingSimpleTag writes around a uuid and a vtype value.
     */
    private static final String HTML_VOICE_CARD_START = "<div class=\"Np h_n Aj\">";
    private static final String HTML_VOICE_CARD_HEAD = "<div class=\"N0 h_n\" void=\"1\" hid=\"";
    private static final String HTML_VOICE_CARD_TYPE = "\" vtype=\"";

    /**
     * Attributes added only to event image nodes, marking them as calendar cards that carry the
     * event's id.
     */
    private static final String CARD_ID = "hcardid=\"";
    private static final String CARD_TYPE_CALENDAR = "hcardtype=\"calendar\"";

    private static final int CHAR_LIMIT = 26;

    private static final int BUFFER_DEFAULT_SIZE = 20;

    /**
     * Builds the attribute text placed inside a run's font tag from the attribute map. Style
     * tokens form one class attribute, which is closed with a quote only when at least one token
     * was added; color and size follow as separate attributes. Example: bold, underline, color
     * #00ff00 and size 16 give class="La Lc" hcolor="#00ff00" hsize="16". An empty map gives an
     * empty string, which parseCharacterStyle treats as a plain run.
     */
    private static String stitchingAttrAndStyle(HashMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        if (map.get(TYPE_BOLD) != null) {
            stitchingStyle(builder, HTML_BOLD);
        }
        if (map.get(TYPE_ITALIC) != null) {
            stitchingStyle(builder, HTML_ITALIC);
        }
        if (map.get(TYPE_STRIKE_THROUGH) != null) {
            stitchingStyle(builder, HTML_DEL);
        }
        if (map.get(TYPE_UNDERLINE) != null) {
            stitchingStyle(builder, HTML_UNDERLINE);
        }
        // 后面还可能有其他属性，需要将class属性加双引号括起来
        if (!builder.toString().isEmpty()) {
            builder.append(HTML_DOUBLE_QUOTES);
        }
        if (map.get(TYPE_COLOR) != null) {
            stitchingColor(builder, map.get(TYPE_COLOR));
        }
        if (map.get(TYPE_FONT_SIZE) != null) {
            stitchingFontSize(builder, map.get(TYPE_FONT_SIZE));
        }
        return builder.toString();
    }

    /**
     * Adds one class token. The first token opens the class attribute and later tokens are
     * separated by a space. This must run before anything else is appended, because a non-empty
     * builder is taken to mean the class attribute is already open.
     */
    private static void stitchingStyle(StringBuilder builder, String style) {
        if (!builder.toString().isEmpty()) {
            builder.append(" ");
        } else {
            builder.append(HTML_TEXT_SPAN_CLASS);
        }
        builder.append(style);
    }

    /**
     * Appends the color attribute, preceded by a space when the class attribute is already
     * present.
     */
    private static void stitchingColor(StringBuilder builder, String color) {
        if (!builder.toString().isEmpty()) {
            builder.append(" ");
        }
        builder.append(HTML_COLOR_START);
        builder.append(color);
        builder.append(HTML_DOUBLE_QUOTES);
    }

    /**
     * Appends the size attribute last, preceded by a space when class or color text is already
     * present.
     */
    private static void stitchingFontSize(StringBuilder builder, String fontSize) {
        if (!builder.toString().isEmpty()) {
            builder.append(" ");
        }
        builder.append(HTML_FONT_SIZE_START);
        builder.append(fontSize);
        builder.append(HTML_DOUBLE_QUOTES);
    }

    /**
     * Converts a ForegroundColorSpan into a #RRGGBB string. Example: opaque green 0xFF00FF00 plus
     * the mask overflows to 0x0000FF00, toHexString gives ff00, padding makes 00ff00, and the map
     * receives #00ff00. Other span types are ignored.
     */
    private static void setTextColor(CharacterStyle span, HashMap<String, String> spanMap) {
        if (span instanceof ForegroundColorSpan) {
            // 颜色值需转化为16进制的“#RRGGBB”，不透明颜色加上0x01000000后alpha位溢出为0，只剩RGB部分
            int color = ((ForegroundColorSpan) span).getForegroundColor() + DEFAULT_COLOR_MASK;
            String colorStr = Integer.toHexString(color);
            // 可能有不足6位的情况，这里是需要补0
            while (colorStr.length() < DEFAULT_COLOR_SIZE) {
                colorStr = COLOR_FILLING + colorStr;
            }
            spanMap.put(TYPE_COLOR, COLOR_PREFIX + colorStr);
            NotePadLog.debug(TAG, "color: " + colorStr);
        }
    }

    /**
     * Stores a run's font size. An AbsoluteSizeSpan size is divided by ABSOLUTE_MUL_SIZE using
     * integer division, so both 96 and 100 become 16. A RelativeSizeSpan factor is multiplied by
     * DEFAULT_MULTIPLE and truncated, so 1.5 becomes 24.
     */
    private void setFontSize(CharacterStyle span, HashMap<String, String> spanMap) {
        if (span instanceof AbsoluteSizeSpan) {
            int fontSize = ((AbsoluteSizeSpan) span).getSize();
            fontSize = fontSize / ABSOLUTE_MUL_SIZE;
            spanMap.put(TYPE_FONT_SIZE, String.valueOf(fontSize));
            NotePadLog.debug(TAG, "absolute size: " + fontSize);
        }
        if (span instanceof RelativeSizeSpan) {
            int fontSize = (int) (((RelativeSizeSpan) span).getSizeChange() * DEFAULT_MULTIPLE);
            spanMap.put(TYPE_FONT_SIZE, String.valueOf(fontSize));
            NotePadLog.debug(TAG, "relative size: " + fontSize);
        }
    }

    /**
     * Appends a voice-card node: <div class="Np h_n Aj"><div class="N0 h_n" void="1" hid="uuid"
     * vtype="vtype"></div></div>. Nothing is appended when the builder, the uuid or the vtype is
     * null.
     */
    public static void splicingSimpleTag(StringBuilder builder, String uuid, String vtype) {
        if (builder == null) {
            return;
        }
        if (uuid == null || vtype == null) {
            return;
        }
        builder.append(HTML_VOICE_CARD_START);
        builder.append(HTML_VOICE_CARD_HEAD);
        builder.append(uuid);
        builder.append(HTML_VOICE_CARD_TYPE);
        builder.append(vtype);
        builder.append(HTML_LABEL_END);
        builder.append(IMG_DIV_END);
    }

    /**
     * Returns the JSON form of an editor-element description that lists the video and file element
     * tags requested by the flags. setContentAndImgAttach stores it in note.data1, based on which
     * attachment kinds were emitted.
     */
    public String getEditorStr(boolean hasVideo, boolean hasFile) {
        ElementInfoBean.EditorElement.Builder builder = new ElementInfoBean.EditorElement.Builder();
        if (hasVideo) {
            builder.addCheckEdit(CanEditElementEnum.VIDEO.getElementTag());
        }
        if (hasFile) {
            builder.addCheckEdit(CanEditElementEnum.FILE.getElementTag());
        }
        return JsonUtils2.toJson2(builder.build());
    }

    /**
     * 迁移笔记内容及图片、文件附件
     *
     * @param context context
     * @param noteable   old note classes
     * @param note  new note classes
     * @param files  migrated attachments
     * @param helper db data methods
     * @return res code
     */
    public int setContentAndImgAttach(Context context, Noteable noteable, EntityNote note,
                                      List<EntityAttach> files, NotesDataHelper helper) {
        // Returns an empty string for a null note or empty content. That makes getElementSpans
        // yield nothing, so the method returns -1 below.
        String sourceHtml = fixOldDataTitleHasSpeStr(noteable);

        // The old format's placeholder for a note with only a space (a non-breaking space, &#160;)
        // is stored as a single empty paragraph, with no attachments processed.
        if (TextUtils.equals(sourceHtml,
                "<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;</hw_font></element></note>")) {
            // Such notes get only the default empty paragraph, and files is left untouched.
            return fillOnlyRecordNote(note);
        }
        // Parsing happens only when the note is non-null and the content non-empty; otherwise
        // spans stay null.
        Optional<Spanned> repetitionSpans = getElementSpans(note, sourceHtml);
        Spanned spans = repetitionSpans.orElse(null);
        ElementSpan[] elementSpans = null;
        if (spans != null) {
            // ElementSpan marks each top-level block, and its mType selects how the block's text
            // is converted.
            elementSpans = spans.getSpans(0, spans.length(), ElementSpan.class);
        }
        // Returns -1 with the note left unchanged when the content cannot be parsed or no
        // attachment list is given. A return of 0 means the note's HTML, search text and data1
        // were filled.
        if (elementSpans == null || files == null) {
            NotePadLog.warn(TAG, "html to element fail, spans or list is null.");
            return -1;
        }
        // Attachment directory for this note. It may be null here and is passed as-is to the
        // migration helpers.
        Optional<File> attachDir = MigrationAttach.getAttachDirectory(context, note.uuid, 1);
        File dir = attachDir.orElse(null);
        StringBuilder htmlBuilder = new StringBuilder();
        StringBuilder searchBuilder = new StringBuilder();
        int index = 0;
        int imgNumber = 0;
        int length = elementSpans.length;
        // Collects "video" or "file" for each emitted file attachment, so that data1 can flag
        // which editable elements the note contains.
        List<String> fileMimeType = new ArrayList<>();
        // Blocks are handled in index order, so the HTML keeps the order of the legacy blocks.
        while (index < length) {
            ElementSpan span = elementSpans[index];
            int start = spans.getSpanStart(span);
            int end = spans.getSpanEnd(span);
            CharSequence text = spans.subSequence(start, end);
            // Text block: the first block is skipped when it equals the user-edited title;
            // otherwise it goes to both HTML and search.
            if (span.mType == 1) {
                boolean isTitle = isEditedTitle(index, note.title, note.titleType, text.toString());
                if (!isTitle) { // 是标题则不放正文
                    textToHtml(htmlBuilder, searchBuilder, text);
                }
            } else if (span.mType == 2) {
                // Counted for the final log even when migrating the image fails.
                imgNumber++;

                MigrationFailInfo migrationFailInfo;
                EntityAttach image = null;
                // The failure info identifies the source note, so that a failed image migration
                // can be reported against it.
                migrationFailInfo = new MigrationFailInfo(noteable.getPrefixUuid().toString(),
                        noteable.getLastModifiedTime());
                image =
                        MigrationAttach.migrationImage(context, note, text.toString(), dir,
                                migrationFailInfo).orElse(null);
                // Only images that migrated to a content URI are added. A failed image contributes
                // neither HTML nor a file entry.
                if (image != null && !TextUtils.isEmpty(image.contentUri)) {
                    MigrationAttach.migrateOriginalImage(context, image, text.toString(), dir, files);
                    // Event details must be set before attachmentToHtml, which picks the
                    // calendar-card node only when they are present.
                    image.attachDetails = getEventsDetails(text.toString(), noteable.getPrefixUuid(), helper);
                    // When the old note's first attachment is an event card or an online card
                    // image, this path never sets the first attachment.
                    if (NoteEventManager.isEventCardFile(noteable.getFirstAttachName())
                            || OnlineCardUtil.isOnlineCardImage(noteable.getFirstAttachName())) {
                        // 不处理
                    } else {
                        setFirstAttach(note, text.toString(), noteable.getFirstAttachName(), image.uuid);
                    }
                    // Added to files even when attachmentToHtml later skips a graffiti image, so
                    // that file still migrates but no node is shown.
                    files.add(image);
                    attachmentToHtml(htmlBuilder, image, index);
                }
            } else if (span.mType == 3) {
                // Bullet block: to-do items carry their checked state as a leading '0' or '1'.
                bulletToHtml(text, htmlBuilder, searchBuilder);
            } else if (span.mType == 4
                    || span.mType == 5
                    || span.mType == 6) {
                NotePadLog.info(TAG, "type :" + span.mType);
                MigrationFailInfo migrationFailInfo;
                EntityAttach attach = null;
                migrationFailInfo = new MigrationFailInfo(noteable.getPrefixUuid().toString(),
                        noteable.getLastModifiedTime());
                // Types 4, 5 and 6 are all migrated as file attachments. video/mp4 files become
                // video nodes inside attachmentFileToHtml.
                attach = MigrationAttach.migrationFile(context, note, text.toString(), dir,
                        migrationFailInfo).orElse(null);
                if (attach != null && !TextUtils.isEmpty(attach.contentUri)) {
                    // Added before attachmentFileToHtml, which may append a video snapshot entry
                    // after it.
                    files.add(attach);
                    attachmentFileToHtml(context, files, note, htmlBuilder, attach, fileMimeType, index);
                }
            } else {
                NotePadLog.warn(TAG, "unknown type :" + span.mType);
            }
            index++;
        }
        // The editor flags reflect only attachments that migrated successfully, because
        // fileMimeType is filled only on that path.
        note.data1 = getEditorStr(
                fileMimeType.contains("video"),
                fileMimeType.contains("file")
        );

        // Closes any list left open and writes the final HTML and search text into the note.
        fillEntityNote(note, htmlBuilder, searchBuilder.toString());

        NotePadLog.info(TAG, "analyse html end, attachment is :" + files.size() + ", all image is :" + imgNumber);
        return 0;
    }

    /**
     * Example: with firstAttachName a.jpg, an image whose text contains a.jpg takes over
     * firstAttachUuid even if another image set it earlier. Any other image sets it only while it
     * is still empty.
     */
    private void setFirstAttach(EntityNote note, String text, String firstAttachName, String attachUuid) {
        // 当前图片即原笔记的首个附件时直接作为首个附件，否则仅在尚无首个附件时设置
        if (!TextUtils.isEmpty(firstAttachName) && text.contains(firstAttachName)) {
            note.firstAttachUuid = attachUuid;
            return;
        }
        if (TextUtils.isEmpty(note.firstAttachUuid)) {
            note.firstAttachUuid = attachUuid;
            return;
        }
        NotePadLog.debug(TAG, "already has attach.");
    }

    /**
     * Closes any open list before the image node, so the image is not written inside a list item.
     */
    private void attachmentToHtml(StringBuilder htmlBuilder, EntityAttach attach, int index) {
        NotePadLog.debug(TAG, "attachment to html, index: " + index);
        // add list terminator for last string.
        addTabTerminator(htmlBuilder);
        // 涂鸦图片不添加到笔记
        if (attach.fileName != null && attach.fileName.endsWith("graffiti.jpg")) {
            NotePadLog.info(TAG, "graffiti no need add.");
            return;
        }
        // The calendar-card node needs both a file name containing "event" and details built by
        // getEventsDetails; otherwise a plain image node is written.
        if (attach.fileName != null && attach.fileName.contains("event") && attach.attachDetails != null) {
            NotePadLog.info(TAG, "add event image.");
            splicingEventImgNode(htmlBuilder, attach);
        } else {
            splicingImgNode(htmlBuilder, attach);
        }
    }

    /**
     * Closes any open list, then writes a video node for video/mp4 or a generic file node for any
     * other MIME type, and records which kind was emitted.
     */
    private void attachmentFileToHtml(Context context, List<EntityAttach> files, EntityNote note,
                                      StringBuilder htmlBuilder, EntityAttach attach, List<String> fileMimeType, int index) {
        NotePadLog.debug(TAG, "attachment to html, index: " + index);
        // add list terminator for last string.
        addTabTerminator(htmlBuilder);
        // mp4特殊处理
        if (TextUtils.equals(attach.mimetype, "video/mp4")) {
            splicingVideoFileNode(context, files, note, htmlBuilder, attach);
            // Recorded even when no snapshot could be created and therefore no video node was
            // written.
            fileMimeType.add("video");
            return;
        }
        fileMimeType.add("file");
        splicingFileNode(htmlBuilder, attach);
    }

    /**
     * Converts only the text blocks of a legacy note; any other block type is logged and dropped.
     * The note's htmlContent is set on every path, but searchContent is set only when parsing
     * succeeded.
     */
    public void setExchangeContent(Noteable noteable, EntityNote note) {
        NotePadLog.info(TAG, "analyse exchange html begin.");
        Optional<Spanned> repetitionSpans = getElementSpans(note, fixOldDataTitleHasSpeStr(noteable));
        Spanned spans = repetitionSpans.orElse(null);
        ElementSpan[] elementSpans = null;
        if (spans != null) {
            elementSpans = spans.getSpans(0, spans.length(), ElementSpan.class);
        }
        // Empty or unparseable content yields a single empty paragraph, so the note always has a
        // body. searchContent is not touched in this case.
        if (elementSpans == null) {
            //如果创建空笔记，默认空格
            StringBuilder htmlContent = new StringBuilder();
            addEmptyPart(htmlContent);
            note.htmlContent = htmlContent.toString();
            NotePadLog.warn(TAG, "html to element fail, spans or list is null.");
            return;
        }
        int index = 0;
        int length = elementSpans.length;
        StringBuilder htmlBuilder = new StringBuilder();
        StringBuilder searchBuilder = new StringBuilder();
        while (index < length) {
            ElementSpan span = elementSpans[index];
            int start = spans.getSpanStart(span);
            int end = spans.getSpanEnd(span);
            CharSequence text = spans.subSequence(start, end);
            if (span.mType == 1) {
                boolean isTitle = isEditedTitle(index, note.title, note.titleType, text.toString());
                if (!isTitle) { // 是标题则不放正文，
                    textToHtml(htmlBuilder, searchBuilder, text);
                }
            } else {
                // 其他类型的Span不处理，只记录error Log
                NotePadLog.error(TAG, "unknown type :" + span.mType);
            }
            index++;
        }
        fillEntityNote(note, htmlBuilder, searchBuilder.toString());
        NotePadLog.info(TAG, "analyse exchange html end.");
        return;
    }

    /**
     * Example: with titleType "edit" and title " Plan ", a first block "Plan" counts as the title,
     * because both sides are trimmed before comparing. The same text in any later block stays in
     * the body.
     */
    private boolean isEditedTitle(int index, String title, String titleType, String text) {
        if (index == 0
                && TextUtils.equals(titleType, "edit")
                && !TextUtils.isEmpty(title)
                && TextUtils.equals(title.trim(), text.trim())
        ) {
            // 只有是第一个文本块 && 标题是手动编辑出来的 && 标题不为空 && 标题和当前第一段字符内容相等，才不放入htmlBuilder
            NotePadLog.info(TAG, "is title.");
            return true;
        }
        return false;
    }

    /**
     * Returns empty for a null note or empty content. Otherwise it returns the result of the app's
     * Html.fromHtml, whose ElementSpans delimit the blocks.
     */
    private Optional<Spanned> getElementSpans(EntityNote note, String content) {
        if (note == null) {
            NotePadLog.error(TAG, "new note is null.");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(content)) {
            NotePadLog.debug(TAG, "html content is null.");
            return Optional.empty();
        }
        return Optional.of(Html.fromHtml(content));
    }

    /**
     * Removes the exact legacy text element whose content is the raw title, but only when the
     * title contains &, <, >, ' or a double quote. Example: title A&B removes <element
     * type="Text"><hw_font size ="1.0">A&B</hw_font></element> wherever it occurs. Returns an
     * empty string for a null note or empty content.
     */
    private String fixOldDataTitleHasSpeStr(Noteable noteable) {
        // 标题中含特殊字符时，从原笔记内容中去除标题元素
        if (noteable == null) {
            NotePadLog.error(TAG, "old note is null.");
            return "";
        }
        String note = noteable.getHtmlContent();
        if (TextUtils.isEmpty(note)) {
            NotePadLog.info(TAG, "old html content is empty.");
            return "";
        }
        // A null title becomes empty, which contains none of the characters, so the content is
        // returned unchanged.
        String title = java.util.Objects.toString(noteable.getTitle(), "");
        if (title.contains("&") || title.contains("<") || title.contains(">") || title.contains("'") || title.contains("\"")) {
            if (!TextUtils.isEmpty(title)) {
                String titleOldHtml = "<element type=\"Text\"><hw_font size =\"1.0\">" + title + "</hw_font></element>";
                return note.replace(titleOldHtml, "");
            }
        }
        return note;
    }

    /**
     * Final step of both conversions: closes open lists, guarantees at least one empty paragraph,
     * and stores the trimmed search text, or null when that text is blank.
     */
    private void fillEntityNote(EntityNote note, StringBuilder htmlBuilder, String search) {
        // add list terminator for last string
        addTabTerminator(htmlBuilder);
        if (TextUtils.isEmpty(htmlBuilder.toString())) {
            addEmptyPart(htmlBuilder);
        }
        NotePadLog.debug(TAG, "fill note, title type :" + note.titleType);
        note.htmlContent = htmlBuilder.toString();
        note.searchContent = TextUtils.isEmpty(search.trim()) ? null : search.trim();
    }

    /**
     * Used for the legacy placeholder note. Returns -1 only for a null note; otherwise it writes
     * one empty paragraph, clears searchContent and returns 0.
     */
    private int fillOnlyRecordNote(EntityNote note) {
        NotePadLog.debug(TAG, "fill only record note.");
        if (note == null) {
            NotePadLog.error(TAG, "new note is null.");
            return -1;
        }
        StringBuilder htmlBuilder = new StringBuilder();
        addEmptyPart(htmlBuilder);
        note.htmlContent = htmlBuilder.toString();
        note.searchContent = null;
        return 0;
    }

    /**
     * Search text is taken from the raw block before span cleanup, while the HTML comes from a
     * copy without search-highlight and URL spans.
     */
    private void textToHtml(StringBuilder htmlBuilder, StringBuilder searchBuilder, CharSequence text) {
        NotePadLog.debug(TAG, "text to html");
        setSearch(searchBuilder, text.toString().trim());
        SpannableStringBuilder textBuilder = getSpannableString(text);
        parseParagraph(htmlBuilder, searchBuilder, textBuilder);
    }

    /**
     * Example: "0Buy milk" writes the unchecked wrapper around a Buy milk run and adds Buy milk to
     * search. "1" alone writes the checked wrapper with a <br> run. Text starting with anything
     * else adds no HTML but is still added to search unchanged.
     */
    private void bulletToHtml(CharSequence text, StringBuilder htmlBuilder, StringBuilder searchBuilder) {
        NotePadLog.debug(TAG, "bullet to html.");
        // add list terminator for last string.
        addTabTerminator(htmlBuilder);
        String searchStr = text.toString();
        if (searchStr.startsWith("0")) {
            NotePadLog.debug(TAG, "unchecked");
            text = text.subSequence(1, searchStr.length());
            searchStr = text.toString();
            htmlBuilder.append(HTML_BULLET_UNCHECKED); // 打上未选中待办事项的标签
            appendHtmlBulletEnd(htmlBuilder, bulletElementToHtml(htmlBuilder, text));
        } else if (text.toString().startsWith("1")) {
            NotePadLog.debug(TAG, "checked");
            text = text.subSequence(1, searchStr.length());
            searchStr = text.toString();
            htmlBuilder.append(HTML_BULLET_CHECKED); // 打上选中待办事项的标签
            appendHtmlBulletEnd(htmlBuilder, bulletElementToHtml(htmlBuilder, text));
        } else {
            NotePadLog.debug(TAG, "bullet starts with other prefix");
        }
        // Search receives the item text without its state digit.
        setSearch(searchBuilder, searchStr);
    }

    /**
     * Returns true when the item has no text, which tells appendHtmlBulletEnd to add a <br> run so
     * the item is not empty.
     */
    private boolean bulletElementToHtml(StringBuilder htmlBuilder, CharSequence text) {
        NotePadLog.debug(TAG, "bullet text to html.");
        boolean isBulletEmpty = true;
        if (text == null || text.length() == 0) {
            NotePadLog.info(TAG, "string is empty.");
        } else {
            SpannableStringBuilder textBuilder = getSpannableString(text);
            parseBulletParagraph(htmlBuilder, textBuilder);
            isBulletEmpty = false;
        }
        return isBulletEmpty;
    }

    private void appendHtmlBulletEnd(StringBuilder htmlBuilder, boolean isBulletEmpty) {
        if (isBulletEmpty) {
            htmlBuilder.append(HTML_TEXT_DEFAULT_SPAN).append(HTML_SPLIT_BR).append(HTML_TEXT_END_SPAN);
        }
        htmlBuilder.append(HTML_BULLET_END);
    }

    /**
     * Works on a copy, so the parsed Spanned is not modified. Because these span types are removed
     * from the copy, parseCharacterStyle never sees them.
     */
    private SpannableStringBuilder getSpannableString(CharSequence text) {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);
        TabSpanHelper.removeSpans(textBuilder, ForegroudColorSearchSpan.class);
        TabSpanHelper.removeSpans(textBuilder, URLSpan.class);
        return textBuilder;
    }

    /**
     * Writes a paragraph that holds only a <br> run. parseNewlines uses it for each newline beyond
     * the first in a run of newlines, and its output is identical to addEmptyPart.
     */
    private void addPartOfBr(StringBuilder htmlBuilder) {
        htmlBuilder.append(HTML_DEFAULT_PART);
        htmlBuilder.append(HTML_TEXT_DEFAULT_SPAN);
        htmlBuilder.append(HTML_SPLIT_BR); // 空行特殊处理，插入<br/>
        htmlBuilder.append(HTML_TEXT_END_SPAN);
        htmlBuilder.append(HTML_PART_END);
    }

    /**
     * Splits a text block at every paragraph-style boundary and builds the paragraph opening and
     * list-item opening for each range. It then splits the range further at quote-span boundaries
     * and hands each piece to parseNewlines. An empty block becomes one empty paragraph.
     */
    private void parseParagraph(StringBuilder htmlBuilder, StringBuilder searchBuilder, Spanned text) {
        String partStartString = "";
        String listString = "";
        int textLength = text.length();
        if (textLength == 0) {
            addEmptyPart(htmlBuilder);
            return;
        }
        int start = 0;
        int end;
        while (start < textLength) { // 遍历html节点获取span
            // Paragraph styles are constant within [start, end), so one opening tag serves the
            // whole range.
            end = text.nextSpanTransition(start, textLength, ParagraphStyle.class);
            ParagraphStyle[] paragraphStyles = text.getSpans(start, end, ParagraphStyle.class);
            StringBuilder partStartBuilder = new StringBuilder();
            StringBuilder listBuilder = new StringBuilder();
            String align = null;
            int hindent = 0;
            for (ParagraphStyle span : paragraphStyles) {
                align = getTextAlign(span);
                // List markup from each tab span accumulates in listBuilder. A non-empty result
                // marks the range as a list item.
                hindent = machParagraphStyleStart(searchBuilder, listBuilder, span);
            }
            NotePadLog.debug(TAG, "hindent :" + hindent);
            // 当前段落不是列表项时，闭合之前的列表
            if (TextUtils.isEmpty(listBuilder.toString())) {
                NotePadLog.debug(TAG, "add tab terminator.");
                addTabTerminator(htmlBuilder);
            }
            // Example: centered text with a tab indent of level 2 opens with <p class="Nb Aj h_n"
            // hindent="4">. With no alignment and no indent it opens with <p class="Nb h_n">.
            partStartBuilder.append(HTML_TEXT_PART_START).append(" "); // 这里需要空一格
            if (!TextUtils.isEmpty(align)) {
                partStartBuilder.append(align).append(" ");  // 这里需要空一格
            }
            partStartBuilder.append(HTML_TEXT_PART_END); // 添加part开始标签

            if (hindent != 0) { // 判断HINDENT是否需要加,如果有值在加，无则不加
                partStartBuilder.append(" ").append(HTML_HINDENT).append(hindent)
                        .append(HTML_LABEL_END);
            } else {
                partStartBuilder.append(HTML_TEXT_SPAN_END);
            }
            partStartString = partStartBuilder.toString();
            // When listString is non-empty, parseNewlines writes it instead of the paragraph
            // opening, so list items get no paragraph tags.
            listString = listBuilder.toString(); // 列表项开始标签

            int quoteStart = start;
            // 遍历当前段落中'\n'分开的字符串
            while (quoteStart < end) {
                // Each quote-span range is parsed separately, and parseNewlines closes its own
                // paragraph or list item. A quote boundary inside a line therefore also splits
                // that line into two paragraphs.
                int quoteEnd = text.nextSpanTransition(quoteStart, end, QuoteSpan.class);
                parseNewlines(htmlBuilder, text, quoteStart, quoteEnd, partStartString, listString);
                quoteStart = quoteEnd;
            }
            NotePadLog.debug(TAG, "analyse quote span end: " + start);
            start = end;
        }
        return;
    }

    /**
     * Writes one range line by line. Example with no list: ab, two newlines, cd writes a paragraph
     * holding ab and closes it, adds one <br> paragraph for the second newline, then writes a
     * paragraph holding cd that is closed after the loop. Inside a list, a single newline closes
     * the item but keeps the list open, while two or more newlines also close the list. An empty
     * range becomes an empty paragraph.
     */
    private void parseNewlines(StringBuilder htmlBuilder, Spanned text, int start, int end, String partStartString,
                               String listString) {
        if (start == end) {
            addEmptyPart(htmlBuilder);
            return;
        }
        boolean needBlank = true;
        while (start < end) {
            int next = TextUtils.indexOf(text, SPLIT_NEW_LINE, start, end);
            if (next < 0) {
                next = end;
            }
            int splitBrNumber = 0;
            // 计算有几个换行
            while (next < end && text.charAt(next) == SPLIT_NEW_LINE) {
                splitBrNumber++;
                next++;
            }
            // 需要新开段落且不是列表项
            if (needBlank && TextUtils.isEmpty(listString)) {
                htmlBuilder.append(partStartString);
            } else if (needBlank && !TextUtils.isEmpty(listString)) { // 需要新开列表项
                htmlBuilder.append(listString);
            } else {
                NotePadLog.debug(TAG, "in the same part.");
            }

            // A line with no characters, such as one that starts the range with a newline, becomes
            // a <br> run inside its paragraph.
            parseCharacterStyle(htmlBuilder, text, start, next - splitBrNumber);

            // splitBrNumber = 0, 说明当前未出换行，下一段仍在同一段落中
            if (splitBrNumber == 0) {
                needBlank = false;
                // splitBrNumber != 0，说明当前已出换行，下一段需要新开段落
            } else {
                if (splitBrNumber == 1) { // 只有一个换行，结束当前段落但不退出列表
                    addEnd(htmlBuilder, listString, false);
                } else {
                    addEnd(htmlBuilder, listString, true);
                    for (int i = 1; i < splitBrNumber; i++) { // 加了一个part，所以少循环一次
                        addPartOfBr(htmlBuilder); // 两个及以上换行添加 br
                    }
                }
                needBlank = true;
            }
            start = next;
        }
        // Closes the last paragraph or list item when the range did not end with a newline; a
        // trailing newline has already closed it.
        if (!needBlank) {
            addEnd(htmlBuilder, listString, false);
        }
    }

    /**
     * To-do text is written as plain runs inside the to-do wrapper. No paragraph or list tags are
     * produced here and newlines are dropped, so a, newline, b becomes two adjacent runs, and an
     * empty line becomes a <br> run.
     */
    private void parseBulletParagraph(StringBuilder htmlBuilder, Spanned text) {
        int textLength = text.length();
        int start = 0;
        int end;
        while (start < textLength) { // 遍历html节点获取span
            end = text.nextSpanTransition(start, textLength, ParagraphStyle.class);
            parseBulletQuoteSpan(htmlBuilder, text, start, end);
            start = end;
        }
    }

    /**
     * Splits a range at quote-span boundaries and then at newlines, writing each line as character
     * runs.
     */
    private void parseBulletQuoteSpan(StringBuilder htmlBuilder, Spanned text, int start, int end) {
        // 处理连在一起的'\n'
        if (start == end) {
            addEmptyPart(htmlBuilder);
            return;
        }
        while (start < end) {
            int next = text.nextSpanTransition(start, end, QuoteSpan.class);
            while (start < next) {
                int quoteEnd = TextUtils.indexOf(text, SPLIT_NEW_LINE, start, next);
                if (quoteEnd < 0) {
                    quoteEnd = next;
                }

                int quoteNewlines = 0;
                while (quoteEnd < next && text.charAt(quoteEnd) == SPLIT_NEW_LINE) {
                    quoteNewlines++;
                    quoteEnd++;
                }

                parseCharacterStyle(htmlBuilder, text, start, quoteEnd - quoteNewlines);
                start = quoteEnd;
            }
            start = next;
        }
        NotePadLog.info(TAG, "analyse bullet quote span end.");
    }

    /**
     * Writes the markup that closes all open lists and resets the list state. It does nothing when
     * the terminator is empty, so it can be called before every non-list element.
     */
    private void addTabTerminator(StringBuilder htmlBuilder) {
        String tabTerminator = mAnalyseTab.getTabTerminator();
        if (!TextUtils.isEmpty(tabTerminator)) {
            NotePadLog.debug(TAG, "add list terminator.");
            htmlBuilder.append(tabTerminator);
            // 清空Tab列表
            mAnalyseTab.clearTabStack();
        }
    }

    /**
     * Closes a paragraph, or a list item when list markup was written for it. Only with quitList
     * does it also close the whole list, which parseNewlines requests for two or more newlines.
     */
    private void addEnd(StringBuilder htmlBuilder, String listStartString, boolean quitList) {
        // 判断是否为列表项中的换段，列表项不用加段落tag
        if (TextUtils.isEmpty(listStartString)) {
            htmlBuilder.append(HTML_PART_END);
            NotePadLog.debug(TAG, "add part end.");
        } else {
            htmlBuilder.append(HTML_TAB_END);
            NotePadLog.debug(TAG, "add tab end, is completed: " + quitList);
            // 退出列表时追加列表尾标签
            if (quitList) {
                htmlBuilder.append(mAnalyseTab.getTabTerminator());
                mAnalyseTab.clearTabStack();
            }
        }
    }

    /**
     * Reads one paragraph span. A plain tab span yields an indent of twice its level (level 2
     * gives 4) and no list markup. Letter, bullet, cell and number spans append list-item markup
     * to listBuilder through mAnalyseTab and return 0, and any style that is not a TabSpan also
     * returns 0.
     */
    private int machParagraphStyleStart(StringBuilder searchBuilder, StringBuilder listBuilder, ParagraphStyle span) {
        int hindent = 0; // 默认为0，缩进等级
        // 解析tabSpan
        if (span instanceof TabSpan) {
            TabSpan tabSpan = (TabSpan) span;
            int tabSpanType = HtmlHelper.getTabSpanType(tabSpan);
            int tabSpanLevel = tabSpan.getLevel();
            int orderNumber = tabSpan.getNumber();
            switch (tabSpanType) {
                case HtmlHelper.TYPE_TAB:
                    hindent = tabSpanLevel * 2; // hindent = 标记span等级 * 2
                    break;
                case HtmlHelper.TYPE_LETTER:
                case HtmlHelper.TYPE_BULLET:
                case HtmlHelper.TYPE_CELL:
                    // 记录当前列表属性
                    HnBaseHtmlConverter.HnTab outlineList =
                            new HnBaseHtmlConverter.HnTab(tabSpanType, tabSpanLevel, orderNumber);
                    mAnalyseTab.splicingBulletTab(listBuilder, outlineList);
                    break;
                // Both numbering variants are recorded as TYPE_NUMBER, so they are written as the
                // same kind of ordered list.
                case HtmlHelper.TYPE_NUMBER:
                case HtmlHelper.TYPE_NUMBER_DAWN:
                    // 按类型2记录当前列表属性
                    HnBaseHtmlConverter.HnTab orderList =
                            new HnBaseHtmlConverter.HnTab(HtmlHelper.TYPE_NUMBER, tabSpanLevel, orderNumber);
                    mAnalyseTab.splicingBulletTab(listBuilder, orderList);
                    break;
                default:
                    NotePadLog.warn(TAG, "unsupported style, type: " + tabSpanType);
                    break;
            }
        }
        return hindent;
    }

    /**
     * Returns null for non-alignment spans, in which case no alignment token is written.
     */
    private String getTextAlign(ParagraphStyle span) {
        if (span instanceof AlignmentSpan) {
            Layout.Alignment alignment = ((AlignmentSpan) span).getAlignment();
            String alignString;
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                alignString = HTML_ALIGN_CENTER;
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                alignString = HTML_ALIGN_RIGHT;
            } else {
                alignString = HTML_ALIGN_LEFT;
            }
            NotePadLog.debug(TAG, "get alignment span.");
            return alignString;
        }
        return null;
    }

    /**
     * Public and null-safe. It is used wherever a note or block would otherwise have no content,
     * and whenever a parse range is empty.
     */
    public void addEmptyPart(StringBuilder htmlBuilder) {
        if (htmlBuilder == null) {
            return;
        }
        NotePadLog.debug(TAG, "add empty part.");
        htmlBuilder.append(HTML_DEFAULT_PART);
        htmlBuilder.append(HTML_TEXT_DEFAULT_SPAN);
        htmlBuilder.append(HTML_SPLIT_BR); // 空行特殊处理，插入<br/>
        htmlBuilder.append(HTML_TEXT_END_SPAN);
        htmlBuilder.append(HTML_PART_END);
    }

    /**
     * The style is a bit mask, so BOLD_ITALIC sets both the bold and the italic entries.
     */
    private void setTextStyle(CharacterStyle span, HashMap<String, String> spanMap) {
        // 解析StyleSpan(粗体/斜体)
        if (span instanceof StyleSpan) {
            int styleType = ((StyleSpan) span).getStyle();
            if ((styleType & Typeface.BOLD) != 0) {
                spanMap.put(TYPE_BOLD, EFFECT_STYLE);
                NotePadLog.debug(TAG, "bold");
            }
            if ((styleType & Typeface.ITALIC) != 0) {
                spanMap.put(TYPE_ITALIC, EFFECT_STYLE);
                NotePadLog.debug(TAG, "italic");
            }
        }
    }

    /**
     * Splits [start, end) at every character-style boundary and writes each piece as one run, with
     * its own attributes and escaped text. An empty range writes a single <br> run, which keeps
     * blank lines visible.
     */
    private void parseCharacterStyle(StringBuilder htmlBuilder, Spanned text, int start, int end) {
        HashMap<String, String> spanMap = new HashMap<>();
        String spanAttrAndStyle;
        if (start == end) {
            htmlBuilder.append(HTML_TEXT_DEFAULT_SPAN).append(HTML_SPLIT_BR).append(HTML_TEXT_END_SPAN);
            return;
        }
        while (start < end) {
            // Cleared for each run, so the attributes of one run never carry into the next.
            spanMap.clear();
            int nextIndex = setCharacterStyle(text, start, end, spanMap);
            spanAttrAndStyle = stitchingAttrAndStyle(spanMap);
            // 拼接span,解析出来不为空且有其他属性，说明是特殊文本
            if (!TextUtils.isEmpty(spanAttrAndStyle)) {
                htmlBuilder.append(HTML_TEXT_SPAN_BEGIN).append(spanAttrAndStyle).append(HTML_TEXT_SPAN_END);
            } else { // 不是特殊文本内容
                htmlBuilder.append(HTML_TEXT_DEFAULT_SPAN);
            }
            CharSequence subText = text.subSequence(start, nextIndex);
            htmlBuilder.append(ContentEscaper.escape(subText.toString()));
            htmlBuilder.append(HTML_TEXT_END_SPAN);
            start = nextIndex;
        }
    }

    /**
     * Returns the next character-style boundary after start, which bounds the current run, and
     * fills spanMap from all character styles covering that run. Typeface, superscript, subscript
     * and image spans are only logged and produce no attribute.
     */
    private int setCharacterStyle(Spanned text, int start, int end, HashMap<String, String> spanMap) {
        int nextIndex = text.nextSpanTransition(start, end, CharacterStyle.class);
        CharacterStyle[] style = text.getSpans(start, nextIndex, CharacterStyle.class);
        for (CharacterStyle span : style) {
            setTextStyle(span, spanMap);

            if (span instanceof TypefaceSpan) {
                NotePadLog.warn(TAG, "TypefaceSpan not support");
            }

            if (span instanceof SuperscriptSpan) {
                NotePadLog.warn(TAG, "SuperscriptSpan not support");
            }

            if (span instanceof SubscriptSpan) {
                NotePadLog.warn(TAG, "SubscriptSpan not support");
            }

            if (span instanceof ImageSpan) {
                NotePadLog.warn(TAG, "ImageSpan not support");
            }

            if (span instanceof UnderlineSpan) {
                spanMap.put(TYPE_UNDERLINE, EFFECT_STYLE);
                NotePadLog.debug(TAG, "underline");
            }

            if (span instanceof StrikethroughSpan) {
                spanMap.put(TYPE_STRIKE_THROUGH, EFFECT_STYLE);
                NotePadLog.debug(TAG, "strike through");
            }

            if (span instanceof URLSpan) {
                spanMap.put(TYPE_URL, ((URLSpan) span).getURL());
                NotePadLog.debug(TAG, "url");
            }

            setTextColor(span, spanMap);
            setFontSize(span, spanMap);
        }
        return nextIndex;
    }

    /**
     * Example for uuid U: <div class="Ni h_n" hid="U"><div class="Aj"><img
     * src="cid:U"></div></div>. Nothing is written for a null builder or a null image.
     */
    public static void splicingImgNode(StringBuilder htmlBuilder, EntityAttach image) {
        if (htmlBuilder == null || image == null) {
            return;
        }
        htmlBuilder.append(DIV_HID_NODE);
        htmlBuilder.append(image.uuid);
        htmlBuilder.append(HTML_LABEL_END);
        htmlBuilder.append(DIV_ALIGN_CENTER_NODE);
        htmlBuilder.append(DIV_IMG_NODE);
        htmlBuilder.append(DIV_IMG_CID);
        htmlBuilder.append(image.uuid);
        htmlBuilder.append(HTML_LABEL_END);
        htmlBuilder.append(IMG_DIV_END);
    }

    /**
     * Writes a calendar-card image node from details of the form event:{json}, as built by
     * getEventsDetails. Nothing is written when the details are empty, lack that prefix, or hold
     * no event uuid.
     */
    private void splicingEventImgNode(StringBuilder htmlBuilder, EntityAttach image) {
        String details = image.attachDetails;
        if (TextUtils.isEmpty(details)) {
            NotePadLog.error(TAG, "no need add event image, details is empty.");
            return;
        }
        if (!details.startsWith("event:{")) {
            NotePadLog.error(TAG, "attach is not event.");
            return;
        }
        // Index 7 skips the seven characters of event:{, and dropping the last character removes
        // the closing brace added by getEventsDetails.
        String eventStr = details.substring(7, details.length() - 1);
        NoteEventBean bean = JsonUtils2.fromJson2(eventStr, NoteEventBean.class);
        if (bean == null || TextUtils.isEmpty(bean.getEventUuid())) {
            NotePadLog.error(TAG, "add event image fail, uuid is empty.");
            return;
        }
        htmlBuilder.append(DIV_HID_NODE);
        htmlBuilder.append(image.uuid);
        htmlBuilder.append(HTML_DOUBLE_QUOTES);
        htmlBuilder.append(ONE_SPACE);
        htmlBuilder.append(CARD_TYPE_CALENDAR);
        htmlBuilder.append(ONE_SPACE);
        htmlBuilder.append(CARD_ID);
        // The card id prefers the sync id and falls back to the event uuid.
        htmlBuilder.append(TextUtils.isEmpty(bean.getSyncId()) ? bean.getEventUuid() : bean.getSyncId());
        htmlBuilder.append(HTML_LABEL_END);
        htmlBuilder.append(DIV_ALIGN_CENTER_NODE);
        htmlBuilder.append(DIV_IMG_NODE);
        htmlBuilder.append(DIV_IMG_CID);
        htmlBuilder.append(image.uuid);
        htmlBuilder.append(HTML_LABEL_END);
        htmlBuilder.append(IMG_DIV_END);
        NotePadLog.info(TAG, "add event image end.");
    }

    /**
     * Returns event:{data1} for an image whose source text contains "event", using the event
     * attachment stored for the old note's uuid. Returns null when any input is missing, the text
     * does not match, or no data is stored.
     */
    private String getEventsDetails(String text, CharSequence uuid, NotesDataHelper helper) {
        if (helper == null || TextUtils.isEmpty(text) || TextUtils.isEmpty(uuid)) {
            NotePadLog.debug(TAG, "can not get details.");
            return null;
        }
        if (!text.contains("event")) {
            NotePadLog.debug(TAG, "is not event image.");
            return null;
        }
        NotePadLog.debug(TAG, "is event image.");
        // The lookup uses only the old note's uuid, not the image text.
        AttachmentNoteable attach = helper.queryEventAttachmentByNoteUuid(uuid.toString());
        if (attach == null || TextUtils.isEmpty(attach.getData1())) {
            return null;
        }
        return "event:{" + attach.getData1() + "}";
    }

    /**
     * Joins non-empty pieces with a newline; fillEntityNote later trims the whole result.
     */
    private void setSearch(StringBuilder searchBuilder, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!TextUtils.isEmpty(searchBuilder)) {
            searchBuilder.append(SPLIT_ENTER);
        }
        searchBuilder.append(text);
    }

    private boolean isNextGraffiti(Spanned text, ElementSpan[] elementSpans, int position) {
        NotePadLog.debug(TAG, "is next graffiti: " + position);
        if (position >= elementSpans.length) {
            NotePadLog.debug(TAG, "is last text.");
            return false;
        }
        int nextType = elementSpans[position].mType;
        NotePadLog.debug(TAG, "next type: " + nextType);
        if (nextType != 2) {
            return false;
        }
        ElementSpan span = elementSpans[position];
        int spanStart = text.getSpanStart(span);
        int spanEnd = text.getSpanEnd(span);
        CharSequence imgName = text.subSequence(spanStart, spanEnd);
        return imgName.toString().endsWith("graffiti.jpg");
    }

    /**
     * Example: 1536 bytes gives 1.536, formatted as 1.54KB. 2,500,000 bytes gives 2500 KB, which
     * reaches 1000 and becomes 2.50MB. Locale.ROOT keeps the decimal separator a dot whatever the
     * device locale.
     */
    private static String getFileSize(long size) {
        String sizeText;
        float clearSize = size / KILO;
        sizeText = String.format(Locale.ROOT, "%.2f", clearSize) + "KB";
        if (clearSize >= KILO) {
            sizeText = String.format(Locale.ROOT, "%.2f", clearSize / KILO) + "MB";
        }
        return sizeText;
    }

    /**
     * Formats seconds as mm:ss with the minutes taken modulo 60, so 125 gives 02:05 and 3725 also
     * gives 02:05.
     */
    private static String convertSecToTimeString(long totalSec) {
        long totalMin = totalSec / 60;
        long secRemainder = totalSec % 60;
        long minRemainder = totalMin % 60;
        return String.format("%02d:%02d", minRemainder, secRemainder);
    }

    /**
     * Writes an imported-video card that uses the poster snapshot as its image. The last four
     * characters of the name go in a separate span: a 10-character name holiday123 gives holida
     * and y123, while a name of four or fewer characters goes wholly in the first span. The name
     * pieces and the file extension are escaped, and an empty paragraph follows the card.
     */
    private static void constructImportedVideoHtml(StringBuilder htmlBuilder, EntityAttach video, EntityAttach poster) {
        final String nameExt = MimeType.getFileName(video.displayName);
        final int nameExtLen = nameExt.length();
        String fileNameFirst;
        String fileNameLast;
        if (nameExtLen <= 4) {
            fileNameFirst = nameExt;
            fileNameLast = "";
        } else {
            fileNameFirst = nameExt.substring(0, nameExtLen - 4);
            fileNameLast = nameExt.substring(
                    nameExtLen - 4, nameExtLen);
        }
        final String nameSuffix = FileMimeTypeUtil.getExtension(video.fileName);
        htmlBuilder.append("<div class=\"Np h_n Ai\">").
                append("<div class=\"Nx h_n\" void=\"1\" hid=").append(HTML_DOUBLE_QUOTES)
                .append(video.uuid)
                .append(HTML_DOUBLE_QUOTES)
                .append(" huploadfiletype=\"Video\"")
                .append(" hposterid=")
                .append(HTML_DOUBLE_QUOTES)
                .append(poster.uuid)
                .append(HTML_DOUBLE_QUOTES)
                .append(">")
                .append("<div spacer=\"1\" style=\"")
                .append("height: 0px; color: transparent; outline: none; position: absolute;\">")
                .append("<br v=\"1\"></div>")
                .append("<div class=\"video-poster-card\" src=\"cid:")
                .append(poster.uuid)
                .append(HTML_DOUBLE_QUOTES)
                .append(" poster-cid=").append(HTML_DOUBLE_QUOTES)
                .append(poster.uuid)
                .append(HTML_DOUBLE_QUOTES)
                .append(">")
                .append("<div style=\"width: 314px; height: 558.222px;\">")
                .append("<div class=\"video-poster-play-icon\"></div>")
                .append("<div class=\"upload-file\"")
                .append(" style=\"width: 314px;\">")
                .append("<div class=\"upload-title\">")
                .append("<span class=\"first-title\">")
                .append(ContentEscaper.escape(fileNameFirst))
                .append("</span><span class=\"last-title\">")
                .append(ContentEscaper.escape(fileNameLast))
                .append("</span><span class=\"upload-type\">")
                .append(ContentEscaper.escape(nameSuffix))
                .append("</span></div></div></div></div></div></div>")
                .append("<p class=\"Nb h_n\"><br v=\"1\"></p>");
    }

    /**
     * Writes a video excerpt node with its timeline entries. The title is the string resource
     * followed by the display name after its first underscore; without an underscore, indexOf
     * returns -1 and the whole name is kept. The timeline wrapper is written only when there is at
     * least one tag, and each tag adds its time, an optional snapshot image and its text.
     */
    private static void constructVideoExcerptHtml(Context context, StringBuilder htmlBuilder,
                                                  EntityAttach video, Content content,
                                                  GlobalExportMaterialManager.ContentUriReplacer contentNameReplacer,
                                                  EntityAttach posteritem) {
        final String videoFileName = MimeType.getFileName(video.displayName);
        String videoFinalName = videoFileName.substring(videoFileName.indexOf("_") + 1);
        videoFinalName = context.getString(R.string.video_record_folder_name) + videoFinalName;
        htmlBuilder.append("<div class=\"Nu h_n\" void=\"1\" hid=")
                .append(HTML_DOUBLE_QUOTES)
                .append(video.uuid)
                .append(HTML_DOUBLE_QUOTES)
                .append(">")
                .append("<div spacer=\"1\"")
                .append(" style=\"height: 0px; color: transparent; outline: none;")
                .append(" position: absolute;\"><br v=\"1\"></div>")
                .append("<div><div class=\"v-title\">")
                .append(ContentEscaper.escape(videoFinalName))
                .append("</div>")
                .append("<div class=\"v-content \"")
                .append(" style=\"height: 204.067px;\">")
                .append("<video src=").append(HTML_DOUBLE_QUOTES)
                .append("cid:")
                .append(video.uuid)
                .append(HTML_DOUBLE_QUOTES)
                .append(" poster=")
                .append(posteritem == null ? "" : posteritem.contentUri)
                .append(" class=\"video-normal\"")
                .append(" style=\"visibility: visible;\"></video></div></div>");
        if (content.videoTag.size() > 0) {
            htmlBuilder.append("<div class=\"v-timeline \" style=\"max-height: 456px;\">");
        }
        for (VideoTag videoTag : content.videoTag) {
            // The offset is passed both raw and as mm:ss, for example 75 and 01:15.
            final long timeOffset = videoTag.getTimeOffset();
            htmlBuilder.append("<div class=\"item\"").append(" style=\"opacity: 1;\">");
            htmlBuilder.append(NotesUtils.buildTimeDivHtml(
                            Long.toString(timeOffset),
                            convertSecToTimeString(timeOffset)));
            // Snapshot URIs are rewritten through contentNameReplacer before they go into the
            // image tag.
            final String snapshotUri = videoTag.getFileUri();
            if (!TextUtils.isEmpty(snapshotUri)) {
                htmlBuilder.append(NotesUtils.buildSnapshotImageTag(
                        contentNameReplacer.replace(snapshotUri)));
            }
            final String tagContent = videoTag.getTextContent();
            htmlBuilder.append(NotesUtils.wrapInTextarea(tagContent));
            htmlBuilder.append("</div>");
        }
        if (content.videoTag.size() > 0) {
            htmlBuilder.append("</div>");
        }
        htmlBuilder.append("</div> <p class=\"Nb h_n\"><br v=\"1\"></p>");
    }

    /**
     * splicing File Node
     *
     * @param htmlBuilder html builder
     * @param file        file attachment
     */
    public static void splicingFileNode(StringBuilder htmlBuilder, EntityAttach file) {
        // Example: a 2048-byte file gets the size label 2.05KB. The name and suffix are escaped
        // before insertion.
        if (htmlBuilder == null || file == null) {
            return;
        }
        htmlBuilder.append(DIV_NP_ID).append(HTML_DOUBLE_QUOTES).append(file.uuid).append(HTML_DOUBLE_QUOTES)
                .append(DIV_NP_TITLE).append(ContentEscaper.escape(MimeType.getFileName(file.displayName)))
                .append(DIV_NP_TYPE).append(ContentEscaper.escape(MimeType.getFileSuffix(file.fileName)))
                .append(DIV_NP_SIZE).append(getFileSize(file.size))
                .append(DIV_NP_END);
    }

    /**
     * splicing video File Node
     *
     * @param context     context
     * @param files       files
     * @param note        note
     * @param htmlBuilder htmlBuilder
     * @param attach      attach
     */
    public static void splicingVideoFileNode(Context context, List<EntityAttach> files, EntityNote note,
                                             StringBuilder htmlBuilder, EntityAttach attach) {
        if (context == null || files == null || note == null || htmlBuilder == null
                || attach == null) {
            return;
        }
        // The snapshot flag is false here, unlike the overload below, where it depends on the
        // content's poster URI.
        Optional<EntityAttach> snap = MigrationAttach.createVideoSnap(context, note, attach, false);
        EntityAttach attachItem = snap.orElse(null);
        // The snapshot becomes the first attachment only when the note has none yet.
        if (TextUtils.isEmpty(note.firstAttachUuid)) {
            if (attachItem != null && !TextUtils.isEmpty(attachItem.uuid)) {
                note.firstAttachUuid = attachItem.uuid;
            }
        }
        if (attachItem != null) {
            files.add(attachItem);
        }
        // Without a snapshot no video node is written. In setContentAndImgAttach the video itself
        // is already in files.
        if (attachItem != null) {
            constructImportedVideoHtml(htmlBuilder, attach, attachItem);
        }
    }

    /**
     * splicing video File Node
     *
     * @param context             context
     * @param files               files
     * @param note                note
     * @param htmlBuilder         htmlBuilder
     * @param attach              attach
     * @param content             content
     * @param contentNameReplacer contentNameReplacer
     */
    public static void splicingVideoFileNode(Context context, List<EntityAttach> files, EntityNote note,
                                             StringBuilder htmlBuilder, EntityAttach attach, Content content,
                                             GlobalExportMaterialManager.ContentUriReplacer contentNameReplacer) {
        // content is used below without a null check, so callers must pass one.
        if (context == null || files == null || note == null || htmlBuilder == null || attach == null) {
            return;
        }
        // A poster URI in the content selects the excerpt layout with its timeline. Without one,
        // the imported-video card is used, and only when a snapshot exists.
        boolean hasVideoContent = TextUtils.isEmpty(content.getPosterUri()) ? false : true;
        Optional<EntityAttach> snap = MigrationAttach.createVideoSnap(context,
                note, attach, hasVideoContent);
        EntityAttach attachItem = snap.orElse(null);

        if (TextUtils.isEmpty(note.firstAttachUuid)) {
            if (attachItem != null && !TextUtils.isEmpty(attachItem.uuid)) {
                note.firstAttachUuid = attachItem.uuid;
            }
        }
        if (attachItem != null) {
            files.add(attachItem);
        }
        if (!hasVideoContent) {
            if (attachItem != null) {
                constructImportedVideoHtml(htmlBuilder, attach, attachItem);
            }
        } else {
            // The excerpt node is written even when no snapshot was created; its poster attribute
            // is then empty.
            constructVideoExcerptHtml(context, htmlBuilder, attach, content, contentNameReplacer, attachItem);
        }
    }
}
