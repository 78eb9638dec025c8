/*
 * Converts a note's HTML body into the XML of a word-processing document and packs it, with copied
 * images and audio, into a zip in the cache directory, which callers receive as a FileProvider
 * URI. convertNote and convertNoteWithImages set the context and prepare the cache directory. They
 * then either run convertNoteBody, which parses the HTML with Jsoup and routes each top-level
 * element by its class to an append method, or, for notes with graffiti, annotations or video,
 * slice one screenshot into page images. Every append method writes into the shared output buffer,
 * and the list methods also share listLevel, listCounter, pendingNumbering and currentAttributes,
 * so elements must be visited in document order. writeDocumentToUri wraps the result, writes it to
 * disk and calls zipFiles, while exportPdf reuses the page images and pageHeight left by the
 * screenshot path.
 */
package wps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SuffixFilenameFilter;
import com.hihonor.baselib.util.SuffixFilter;
import com.hihonor.baselib.util.ZipUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.NoteWebViewManager;

import escape.ContentEscaper;

import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;

import org.jsoup.Jsoup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import logging2.NotePadLog;

import org.jsoup.select.Elements;

import org.apache.commons.lang3.StringUtils;

/**
 * 笔记导出到wps文件说明
 */
public class WpsHtmlConverter {
    private static final String TAG = "WpsHtmlConverter";
    /**
     * Run font size used when a font element has neither an hsize attribute nor a font-size entry
     * in its style that parses as digits.
     */
    private static final int WPS_FONT_SIZE_DEFAULT = 18;
    /**
     * Page height is the screenshot width times this factor, truncated; a 1000-pixel-wide
     * screenshot gives pages 1741 pixels tall.
     */
    private static final double PAGE_GOLDEN_RATIO = 1.741471215351812;
    /**
     * Left indent values written as w:leftChars; appendListIndent maps indent levels 2, 4, 6, 8
     * and 10 to these five values in turn.
     */
    private static final int WPS_PARAGRAPH_LEFT_MARGIN_ZERO = 200;
    private static final int WPS_PARAGRAPH_LEFT_MARGIN_FIRST = 400;
    private static final int WPS_PARAGRAPH_LEFT_MARGIN_SECOND = 600;
    private static final int WPS_PARAGRAPH_LEFT_MARGIN_THIRD = 800;
    private static final int WPS_PARAGRAPH_LEFT_MARGIN_FOURTH = 1000;
    /**
     * Fixed width given to every table cell, written with w:type "dxa".
     */
    private static final int TABLE_WIDTH = 2765;

    /**
     * Set by convertNote or convertNoteWithImages; copyImageToCache, writeDocumentToUri and
     * exportPdf read it, so they work only after one of those calls.
     */
    private Context context;

    /**
     * Accumulates the body XML for one conversion; only appendTitle clears it, and the convert
     * methods read all of it when they build the final document.
     */
    private SpannableStringBuilder output = new SpannableStringBuilder();

    /**
     * Becomes 0 when a list item opens, meaning the next font or br run of that item should carry
     * the number or letter prefix; it goes back to -1 once a prefix is written, so each item gets
     * at most one.
     */
    private int pendingNumbering = -1;

    /**
     * Height in pixels of one page slice; set by setPageHeightFromWidth on the screenshot path and
     * reused by exportPdf as the PDF page height.
     */
    private int pageHeight;

    /**
     * Nesting depth of the list being written; appendList starts it at 0 and appendListBlock at
     * -1, and each nested list element raises it by one without lowering it again within that
     * block.
     */
    private int listLevel = 0;

    /**
     * Next number for a list prefix; seeded from a list element's start attribute and raised by
     * one after each prefix.
     */
    private int listCounter = 0;

    /**
     * Full paths of the page images saved by the screenshot path, in page order; exportPdf decodes
     * them into PDF pages.
     */
    private ArrayList<String> imagePaths;

    /**
     * Attributes of the latest li element, used to style the next br run in appendListItems and
     * cleared after that run.
     */
    private Attributes currentAttributes;

    /**
     * Returns the field itself; it stays null until the screenshot path of convertNoteWithImages
     * runs and becomes null again after exportPdf succeeds.
     */
    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }


    /**
     * Entity order matters: "&lt;" and "&gt;" are first turned back into raw brackets, then every
     * "&" is escaped, then raw brackets. Escaping "&" before decoding would turn "&lt;" into
     * "&amp;lt;"; decoding after escaping would undo the escape. Example: "a&lt;b & c" becomes
     * "a<b & c" and then "a&lt;b &amp; c". Other entities such as "&quot;" end up double-escaped.
     * Null gives an empty string.
     */
    private String escapeXml(String input) {
        if (input == null) {
            return "";
        }

        if (input.contains("&lt;")) {
            input = input.replaceAll("&lt;", "<");
        }
        if (input.contains("&gt;")) {
            input = input.replaceAll("&gt;", ">");
        }
        if (input.contains("&")) {
            input = input.replaceAll("&", "&amp;");
        }
        if (input.contains("<")) {
            input = input.replaceAll("<", "&lt;");
        }
        if (input.contains(">")) {
            input = input.replaceAll(">", "&gt;");
        }
        return input;
    }

    /**
     * Jsoup wraps the fragment in html and body, so the note's top-level elements are the body's
     * children. Each is routed by substring tests on its class attribute in a fixed order, so a
     * class holding several markers goes to the first match and a child matching none is skipped;
     * Jsoup gives an empty string for a missing class.
     */
    private void parseContent(String content, HashMap<String, String> file2Path) {
        Elements childNodes = Jsoup.parse(content).body().children();
        for (Element node : childNodes) {
            String contentType = node.attributes().get("class");
            if (contentType.contains("Nb")) {
                // A paragraph whose whole text is the single zero-width no-break space U+FEFF
                // produces no paragraph.
                if (node.text().equals("\uFEFF")) {
                    continue;
                }
                appendParagraphBlock(node);
            } else if (contentType.contains("Nk")) {
                appendImages(node, file2Path);
            } else if (contentType.contains("Ni")) {
                // The hid attribute is passed as the id that appendImageById prefers for
                // content-URI sources.
                appendImageById(node, file2Path, node.attributes().get("hid"));
            } else if (contentType.contains("Na")) {
                appendDiv(node);
            } else if (contentType.contains("Nh")) {
                appendList(node);
            } else if (contentType.contains("Nd")) {
                appendListBlock(node);
            } else if (contentType.contains("Nn")) {
                appendTable(node);
            }
        }
    }

    /**
     * Renders each direct child through appendOrderedListContent and closes a paragraph after it.
     * listLevel is reset to 0 first so depth counted by an earlier list does not carry over.
     */
    private void appendList(Element node) {
        String className = node.attributes().get("class");
        Elements childNodes = node.children();
        listLevel = 0;
        if (childNodes != null && childNodes.size() > 0) {
            for (int i = 0, bSize = childNodes.size(); i < bSize; i++) {
                appendOrderedListContent(childNodes.get(i), className);
                output.append("</w:p>\n");
            }
        }
    }

    /**
     * listLevel starts at -1 because appendListItems raises it on the block element itself, so
     * top-level items land on level 0 and get no indent.
     */
    private void appendListBlock(Element node) {
        String className = node.attributes().get("class");
        listLevel = -1;
        appendListItems(node, className);
        // appendListItems writes paragraph closes only when a later li or nested list starts, so
        // the block ends with one here for its last item.
        output.append("</w:p>\n");
    }

    /**
     * Writes one paragraph: an alignment-specific paragraph start, then one run per font element
     * found under the element, then the paragraph end.
     */
    private void appendParagraphBlock(Element child) {
        if (output == null) {
            NotePadLog.error(TAG, "start div but text or attributes is null");
            return;
        }

        Elements childNodes = child.children();
        String className = child.attributes().get("class");
        // If the buffer ends with an open text tag, everything from the last paragraph start
        // onward is removed before a new paragraph is written, so no half-built paragraph stays in
        // the body.
        if (output.toString().endsWith("<w:t>")) {
            int startIndex = output.toString().lastIndexOf("<w:p>\n");
            output.delete(startIndex, output.toString().length());
        }
        // Ak is tested before Aj, so a class containing both uses the right-aligned start.
        if (className.contains("Ak")) {
            output.append(WpsDomUtils.RIGHT_PARAGRAPH_XML);
        } else if (className.contains("Aj")) {
            output.append(WpsDomUtils.CENTERED_PARAGRAPH_XML);
        } else {
            output.append(WpsDomUtils.NORMAL_PARAGRAPH_XML);
            // Only normal paragraphs read hindent; e.g. hindent "4" adds leftChars 400, while a
            // value appendListIndent does not map adds no indent.
            String noteIndentLevel = child.attributes().get("hindent");
            if (!TextUtils.isEmpty(noteIndentLevel)) {
                int indentLevel = (CommonUtils2.parseIntSafe(noteIndentLevel));
                appendListIndent(output, indentLevel);
            }
            // The properties are closed here, not in the template, because an indent element may
            // be inserted inside them first.
            output.append("</w:pPr>\n");
        }

        if (childNodes != null && childNodes.size() > 0) {
            for (int i = 0, bSize = childNodes.size(); i < bSize; i++) {
                appendFonts(childNodes.get(i));
            }
        }
        output.append("</w:p>\n");
    }

    /**
     * 标题
     *
     * @param title 标题文本
     */
    private void appendTitle(String title) {
        // Clears everything written so far, so the title becomes the first paragraph;
        // convertNoteBody calls this before any body content.
        output.clear();
        // The fontsize placeholder receives a double, so String.valueOf writes it with a decimal
        // part, such as 28.0.
        String headerPara = WpsDomUtils.NORMAL_PARAGRAPH_START_XML
                .replace("fontsize", String.valueOf(CommonUtils2.parseDoubleSafe("1", 1.0) * 28.0));
        output.append(headerPara).append("<w:r>\n");
        output.append("<w:t>").append(escapeXml(title)).append(WpsDomUtils.PARAGRAPH_END_XML);
    }

    /**
     * Emits one picture paragraph for each element in this subtree that has a src containing a
     * colon; recursion continues into children even after a src is handled, so nested images are
     * written too.
     */
    private void appendImages(Element node, HashMap<String, String> file2Path) {
        if (!TextUtils.isEmpty(node.attributes().get("src"))) {
            String srcStr = node.attributes().get("src");
            if (srcStr.contains(":")) {
                // The media name is the text between the first and second colon of src; e.g.
                // "x:img1.jpg" gives "img1.jpg", which is then looked up in file2Path.
                String mediaName = srcStr.split(":")[1];
                String filePath = NotesUtils.getNotesDir(context) + "/" + file2Path.get(mediaName); // 获取 xml 对应文件的绝对路径
                String noteImagePath = file2Path.get(mediaName);
                // Paths from file2Path that begin with collctcenter lose that prefix and are
                // resolved under the collect-center cache directory instead of the notes
                // directory.
                if (!TextUtils.isEmpty(noteImagePath) && noteImagePath.startsWith("collctcenter")) {
                    noteImagePath = noteImagePath.replaceFirst("collctcenter", "");
                    filePath = NotesUtils.getCollectCenterCacheDir(context) + "/" + noteImagePath;
                }
                output.append(WpsDomUtils.PICTURE_MEDIA_XML);
                // The cut point is just after the last = in the appended picture template;
                // everything after it is dropped and replaced by the quoted cached file name plus
                // the closing run and paragraph tags. A failed copy leaves an empty name inside
                // the quotes.
                int index = output.toString().lastIndexOf("=") + 1;
                String mediaFileName = copyImageToCache(filePath);
                output.delete(index, output.toString().length());
                output.append("\"").append(mediaFileName).append("\"/>\n").append("</w:r>\n")
                        .append("</w:p>\n");
            }
        }
        if (node.children() != null) {
            ArrayList<Element> childNodes = node.children();
            for (Element child : childNodes) {
                appendImages(child, file2Path);
            }
        }
    }

    /**
     * Looks for the image identifier on this element first and descends into children only when
     * none is found here.
     */
    private void appendImageById(Element node, HashMap<String, String> file2Path, String id) {
        String cid = "";
        String srcStr = node.attributes().get("src");
        // For a content-URI src the passed id is used when it is not empty; any other src with a
        // colon gives the text between its first and second colon.
        if (!TextUtils.isEmpty(srcStr) && NotesUtils.isContentUri(srcStr) && !TextUtils.isEmpty(id)) {
            cid = id;
        } else if (!TextUtils.isEmpty(srcStr) && srcStr.contains(":")) {
            cid = srcStr.split(":")[1];
        } else {
            NotePadLog.warn(TAG, "cid get fail");
        }
        if (!TextUtils.isEmpty(cid)) {
            String filePath = NotesUtils.getNotesDir(context) + "/" + file2Path.get(cid);
            output.append(WpsDomUtils.PICTURE_MEDIA_XML);
            int index = output.toString().lastIndexOf("=") + 1;
            String imageFileName = copyImageToCache(filePath);
            output.delete(index, output.toString().length());
            output.append("\"").append(imageFileName).append("\"/>\n").append("</w:r>\n")
                    .append("</w:p>\n");
        } else {
            // The same id is passed down, so a nested content-URI image can still use the outer
            // element's hid.
            if (node.children() != null) {
                ArrayList<Element> childNodes = node.children();
                for (Element child : childNodes) {
                    appendImageById(child, file2Path, id);
                }
            }
        }

    }

    /**
     * Copies a media file into the cache directory under a freshly generated name and returns that
     * name, or an empty string when the context or path is missing, the name has no extension, the
     * cache directory is missing, or the copy fails.
     */
    private String copyImageToCache(String imagePath) {
        if (context == null || TextUtils.isEmpty(imagePath)) {
            NotePadLog.error(TAG, "save file context is null or content is empty");
            return "";
        }
        File sourceFile = new File(imagePath);
        String sourceFileName = sourceFile.getName();
        String newImageName = generateImageName(sourceFileName);
        if (TextUtils.isEmpty(newImageName)) {
            NotePadLog.error(TAG, "new file name is empty");
            return "";
        }
        File destinationDir = FileUtils2.getWpsCacheDir(context);
        if (!destinationDir.exists()) {
            NotePadLog.error(TAG, "save file wps file dir is not exit");
            return "";
        }
        // When FileUtils2.toOriginalPath gives a path that exists, that file is copied instead;
        // the generated name still comes from the extension of the path passed in.
        String originalPath = FileUtils2.toOriginalPath(imagePath);
        File sourceOriginalFile = new File(originalPath);
        if (sourceOriginalFile.exists()) {
            NotePadLog.info(TAG, "saveFileToCacheDir: " + sourceOriginalFile.getName() + " exist.");
            imagePath = originalPath;
        }
        boolean isSaved = FileUtils2.copyFileToDir(imagePath, destinationDir.getPath(), newImageName);
        if (!isSaved) {
            NotePadLog.error(TAG, "save file failed");
            return "";
        }
        return newImageName;
    }

    /**
     * Builds "notePad" + System.nanoTime() + the extension from the last dot; "photo.png" becomes
     * a name like notePad123456.jpg. An empty name or one without a dot gives an empty string,
     * which callers treat as failure.
     */
    private static String generateImageName(String oldName) {
        if (TextUtils.isEmpty(oldName)) {
            NotePadLog.error(TAG, "file path is empty");
            return "";
        }
        int index = oldName.lastIndexOf(".");
        if (index == -1) {
            NotePadLog.error(TAG, "find index failed");
            return "";
        }
        String subStr = oldName.substring(index);
        // 生成文件名 例如：notePad1726507482542320200.jpg
        if (TextUtils.equals(subStr, ".png")) {
            subStr = ".jpg";
        }
        String timeStr = String.valueOf(System.nanoTime());
        return "notePad" + timeStr + subStr;
    }

    /**
     * Each font element becomes one run. node.text() also includes the text of nested elements,
     * so the elements nested inside a font are not visited again.
     */
    private void appendFonts(Element node) {
        if (node.tagName().equals("font")) {
            output.append("<w:r>\n");
            appendFontStyle(node.attributes());
            output.append("<w:t>");
            String nodeValue = node.text();
            output.append(escapeXml(nodeValue));
            output.append(WpsDomUtils.RUN_END_XML);
            return;
        }
        Elements childNodes = node.children();
        if (childNodes != null && childNodes.size() > 0) {
            for (int i = 0, bSize = childNodes.size(); i < bSize; i++) {
                appendFonts(childNodes.get(i));
            }
        }
    }


    /**
     * Fills output with the title and the parsed body; file2Path maps media names used in the HTML
     * to paths relative to the notes directory.
     */
    private void convertNoteBody(EntityNote noteManager, HashMap<String, String> file2Path, String wordResult) {
        if (noteManager == null) {
            NotePadLog.error(TAG, "convert noteManager is null");
            return;
        }
        //标题类型为edit时，标题转化为w:t
        if (noteManager.titleType.equals("edit")) {
            appendTitle(noteManager.title);
        }
        String content;
        StringBuilder builder = new StringBuilder();
        // wordResult, wrapped by NotesUtils.wrapInParagraph, is placed before the note HTML only
        // when hasRecord is 1 and the text is not empty.
        if (noteManager.hasRecord == 1 && !TextUtils.isEmpty(wordResult)) {
            builder.append(NotesUtils.wrapInParagraph(wordResult));
        }
        builder.append(noteManager.htmlContent);
        content = ContentEscaper.escape(builder.toString());
        // Escaped content shorter than three characters is treated as having no body, and nothing
        // is parsed.
        if (content == null || content.length() < 3) {
            NotePadLog.error(TAG, "source is null");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            NotePadLog.error(TAG, "convert noteManager getHtmlContent is null");
            return;
        }
        parseContent(content, file2Path);
        String nodeStr = output.toString();
        // Adds one paragraph close only when the exact text "</w:p>\n" is not already the tail of
        // the buffer.
        if (!nodeStr.endsWith("</w:p>\n")) {
            output.append("</w:p>\n");
        }
    }

    /**
     * 将文件转换为Ceate uri
     *
     * @param result 文件内容
     */
    private Uri writeDocumentToUri(String result) {
        // The XML is written with the platform default charset, while the header declares UTF-8.
        // The two agree only when the default is UTF-8, as it is on Android. A write failure is
        // logged and no zip is made.
        if (context == null || TextUtils.isEmpty(result)) {
            NotePadLog.error(TAG, "get uri context is null or content is empty");
            return Uri.EMPTY;
        }
        // The XML goes into the same cache directory that copyImageToCache fills, so zipFiles
        // packs the document together with the copied media.
        File destinationDir = FileUtils2.getWpsCacheDir(context);
        if (!destinationDir.exists()) {
            NotePadLog.error(TAG, "get uri wps file dir is not exit");
            return Uri.EMPTY;
        }
        // 设置输出路径和文件名
        File dataPath = new File(destinationDir, "hw_notepad_convert_data.xml");

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dataPath);
            out.write(result.getBytes(Charset.defaultCharset()));
        } catch (IOException e) {
            NotePadLog.error(TAG, "save ooxml file failed");
            return Uri.EMPTY;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    NotePadLog.error(TAG, "save ooxml file close out stream error");
                }
            }
        }
        // A null or missing zip gives Uri.EMPTY; otherwise the URI is built for this authority,
        // which FileProvider requires to match a provider declared for the app.
        File zipFile = zipFiles(destinationDir);

        if (zipFile != null && zipFile.exists()) {
            return FileProvider.getUriForFile(context, "com.hihonor.notepad", zipFile);
        } else {
            NotePadLog.error(TAG, "file provider get uri failed");
            return Uri.EMPTY;
        }
    }

    /**
     * Collects the files the suffix filters accept for .jpg/.jpeg, .wav and .xml directly inside
     * the directory; returns null for a null directory, when no file matches, or when zipping
     * throws.
     */
    private File zipFiles(File destinationDir) {
        if (destinationDir == null || TextUtils.isEmpty(destinationDir.toString())) {
            NotePadLog.error(TAG, "zip all files but path is null");
            return null;
        }
        ArrayList<File> files = new ArrayList<>();
        File[] jpgFiles = destinationDir.listFiles(new SuffixFilenameFilter(".jpg", ".jpeg"));
        File[] wavFiles = destinationDir.listFiles(new SuffixFilter(".wav"));
        File[] xmlFiles = destinationDir.listFiles(new SuffixFilter(".xml"));
        if (jpgFiles != null) {
            files.addAll(Arrays.asList(jpgFiles));
        }
        if (wavFiles != null) {
            files.addAll(Arrays.asList(wavFiles));
        }
        if (xmlFiles != null) {
            files.addAll(Arrays.asList(xmlFiles));
        }
        if (files.size() == 0) {
            return null;
        }
        File dataPath = new File(destinationDir, "notePadConvertWps.zip");
        // A zip left by an earlier export is deleted before the new one is written under the same
        // fixed name.
        if (dataPath.exists()) {
            FileUtils2.deleteFileQuietly(dataPath);
        }
        try {
            ZipUtils.zipFiles(files, dataPath);
        } catch (IOException e) {
            NotePadLog.error(TAG, "zip files failed");
            return null;
        }
        return dataPath;
    }

    /**
     * Recursive walk for numbered and lettered lists. A list element reseeds the counter and
     * deepens the level, an li opens a paragraph and arms the prefix, and the first font or br run
     * after that writes the prefix before its text; each element's children are visited
     * afterwards, in order.
     */
    private void appendListItems(Element node, String className) {
        if (node.attributes().get("class").contains("Nd")) {
            String lastString = output.toString();
            if (lastString.endsWith("</w:r>\n")) {
                output.append("</w:p>\n");
            }
            // Nested list elements reseed the same counter, so after a nested list the outer list
            // continues from the nested list's last value plus one. With start="3" the first item
            // is prefixed 3 and the next 4.
            listCounter = CommonUtils2.parseIntSafe(node.attributes().get("start"));
            listLevel = listLevel + 1;
        }
        if (node.tagName().equals("li")) {
            currentAttributes = node.attributes();
            String lastString = output.toString();
            if (lastString.endsWith("</w:r>\n")) {
                output.append("</w:p>\n");
            }
            // Level 0 gets no indent; deeper levels go through appendListIndent, which recognises
            // only even levels from 2 to 10.
            if (listLevel == 0) {
                output.append(WpsDomUtils.NORMAL_PARAGRAPH_XML);
                output.append("</w:pPr>\n");
            } else {
                output.append(WpsDomUtils.NORMAL_PARAGRAPH_XML);
                appendListIndent(output, listLevel);
                output.append("</w:pPr>\n");
            }

            pendingNumbering = 0; // 初始化编号
        }
        // The prefix goes into the same w:t as the text, ahead of it; e.g. with start="3" and a
        // class containing Pa, NUMBER_PREFIX with number replaced by 3 precedes the first item's
        // text and listCounter becomes 4.
        if (node.tagName().equals("font")) {
            Attributes attr = node.attributes();
            output.append("<w:r>\n");
            appendFontStyle(attr);
            output.append("<w:t>");
            // 获取并转义 nodeValue
            String nodeValue = node.text();
            if (pendingNumbering == 0) {
                // Pa and Pb are tested separately, so a class containing both writes a number
                // prefix and then a letter prefix for the same item.
                if (className.contains("Pa")) {
                    output.append(WpsDomUtils.NUMBER_PREFIX.replace("number", String.valueOf(listCounter)));
                }
                if (className.contains("Pb")) {
                    String hext = CommonUtils2.numberToLetters(String.valueOf(listCounter));
                    output.append(WpsDomUtils.LETTER_PREFIX.replace("letter", hext));
                }
                listCounter++;
                pendingNumbering = -1; // 重置编号状态
            }
            output.append(escapeXml(nodeValue));
            output.append(WpsDomUtils.RUN_END_XML);
        }
        // A br reached before any font in an item still takes the pending prefix, so the prefix
        // appears in a run of its own.
        if (node.tagName().equals("br")) {
            output.append("<w:r>\n");
            // The first br after an li is styled with that li's attributes; they are cleared
            // afterwards, so later br runs in the item carry no run properties.
            if (currentAttributes != null) {
                appendFontStyle(currentAttributes);
            }
            currentAttributes = null;

            output.append("<w:t>");
            if (pendingNumbering == 0) {
                if (className.contains("Pa")) {
                    output.append(WpsDomUtils.NUMBER_PREFIX.replace("number", String.valueOf(listCounter)));
                }
                if (className.contains("Pb")) {
                    String hext = CommonUtils2.numberToLetters(String.valueOf(listCounter));
                    output.append(WpsDomUtils.LETTER_PREFIX.replace("letter", hext));
                }
                listCounter++;
                pendingNumbering = -1; // 重置编号状态
            }

            output.append(WpsDomUtils.RUN_END_XML);
        }
        Elements childNodes = node.children();
        if (childNodes != null && childNodes.size() > 0) {
            for (int i = 0, bSize = childNodes.size(); i < bSize; i++) {
                appendListItems(childNodes.get(i), className);
            }
        }
    }

    /**
     * Writes a left indent only for levels 2, 4, 6, 8 and 10, as 200 to 1000 leftChars in steps of
     * 200; any other value, including 0 and odd levels, only logs.
     */
    private void appendListIndent(SpannableStringBuilder output, int index) {
        if (index == 2) {
            output.append(
                    "<w:ind w:leftChars=\"" + WPS_PARAGRAPH_LEFT_MARGIN_ZERO + "\"/>\n");
        } else if (index == 4) {
            output.append(
                    "<w:ind w:leftChars=\"" + WPS_PARAGRAPH_LEFT_MARGIN_FIRST + "\"/>\n");
        } else if (index == 6) {
            output.append(
                    "<w:ind w:leftChars=\"" + WPS_PARAGRAPH_LEFT_MARGIN_SECOND + "\"/>\n");
        } else if (index == 8) {
            output.append(
                    "<w:ind w:leftChars=\"" + WPS_PARAGRAPH_LEFT_MARGIN_THIRD + "\"/>\n");
        } else if (index == 10) {
            output.append(
                    "<w:ind w:leftChars=\"" + WPS_PARAGRAPH_LEFT_MARGIN_FOURTH + "\"/>\n");
        } else {
            NotePadLog.info(TAG, "handle tab level but unknown text tab level");
        }
    }

    /**
     * Recursive walk for bulleted lists, like appendListItems but without numbering: nested list
     * elements raise the level, an li opens a paragraph with the bullet start chosen by Ph or Pf,
     * and each font or br becomes a run.
     */
    private void appendOrderedListContent(Element node, String className) {
        if (node.attributes().get("class").contains("Nh")) {
            String lastString = output.toString();
            if (lastString.endsWith("</w:r>\n")) {
                output.append("</w:p>\n");
            }
            NotePadLog.info(TAG, "listIndex: " + listLevel);
            listLevel = listLevel + 1;
        }
        if (node.tagName().equals("li")) {
            String lastString = output.toString();
            if (lastString.endsWith("</w:r>\n")) {
                output.append("</w:p>\n");
            }
            pendingNumbering = 0; // 初始化编号
            if (className.contains("Ph")) {
                String bullet = WpsDomUtils.BULLETS2_PARAGRAPH_XML;
                output.append(bullet);
            }
            if (className.contains("Pf")) {
                String bullet = WpsDomUtils.BULLETS1_PARAGRAPH_XML;
                output.append(bullet);
            }
            // listLevel starts at 0 in appendList and rises with each nested Nh element, so the
            // first indent, 200, appears two nesting levels down.
            if (listLevel != 0) {
                appendListIndent(output, listLevel);
            }
            output.append("</w:pPr>\n");
        }
        if (node.tagName().equals("font")) {
            output.append("<w:r>\n");
            Attributes attr = node.attributes();
            appendFontStyle(attr);
            output.append("<w:t>");
            // 获取并转义 nodeValue
            String nodeValue = node.text();
            output.append(escapeXml(nodeValue));
            output.append(WpsDomUtils.RUN_END_XML);
        }
        // A br becomes an empty, unstyled run.
        if (node.tagName().equals("br")) {
            output.append("<w:r>\n");
            output.append("<w:t>");
            output.append(WpsDomUtils.RUN_END_XML);
        }

        Elements childNodes = node.children();
        if (childNodes != null && childNodes.size() > 0) {
            for (int i = 0, bSize = childNodes.size(); i < bSize; i++) {
                appendOrderedListContent(childNodes.get(i), className);
            }
        }
    }

    /**
     * Writes a checklist line: appendSpans adds the checklist start and the text, then the run and
     * paragraph are closed here.
     */
    private void appendDiv(Element node) {
        if (output == null) {
            NotePadLog.error(TAG, "start div but text or attributes is null");
            return;
        }

        appendSpans(node);

        output.append("</w:r>\n");
        output.append("</w:p>\n");
    }

    /**
     * Sc is checked before Sb, so at most one checklist start is written per element; unlike
     * appendFonts, the walk still descends into a font's children after writing its text.
     */
    private void appendSpans(Element node) {
        String className = node.attributes().get("class");
        if (className.contains("Sc")) {
            output.append(WpsDomUtils.CHECKLIST_FINISHED_PARAGRAPH_XML);
        } else if (className.contains("Sb")) {
            output.append(WpsDomUtils.CHECKLIST_PARAGRAPH_XML);
        }
        // 如果正在处理 <font> 标签
        if (node.tagName().equals("font")) {
            // The font's run properties and escaped text are written without a w:r start of their
            // own; appendDiv adds only the closing run tag.
            appendFontStyle(node.attributes());
            output.append("<w:t>");

            // 获取并转义 nodeValue
            String nodeValue = node.text();
            output.append(escapeXml(nodeValue));

            output.append("</w:t>\n");
        }

        Elements childNodes = node.children();
        if (childNodes != null && childNodes.size() > 0) {
            for (int i = 0, bSize = childNodes.size(); i < bSize; i++) {
                appendSpans(childNodes.get(i));
            }
        }
    }

    /**
     * Renders every child of the row container; rows that fail appendTableRow's class test are
     * skipped silently.
     */
    private void appendTableRows(Element tbodyNode) {
        // 遍历 <tr> 元素
        ArrayList<Element> trElements = tbodyNode.children();
        if (CollectionUtils.isEmpty(trElements)) {
            return;
        }
        for (Element trElement : trElements) {
            appendTableRow(trElement);
        }
    }

    private void appendTableRow(Element trNode) {
        // Rows are kept only when the class contains the exact substring "Nf h_n", so the order of
        // class names matters; "h_n Nf" does not match.
        if (!trNode.attributes().get("class").contains("Nf h_n")) {
            return;
        }
        // 遍历 <td> 元素
        ArrayList<Element> tdElements = trNode.children();
        if (CollectionUtils.isEmpty(tdElements)) {
            return;
        }
        output.append("<w:tr>\n");
        for (Element tdElement : tdElements) {
            appendTableCell(tdElement);
        }
        output.append("</w:tr>\n");
    }

    private void appendTableCell(Element tdElement) {
        // Cells follow the same exact-substring rule with "Ne h_n", and a cell without children
        // writes nothing.
        if (!tdElement.attributes().get("class").contains("Ne h_n")) {
            return;
        }
        AbstractList<Element> pElements = tdElement.children();
        if (CollectionUtils.isEmpty(pElements)) {
            return;
        }
        // The cell start is written before the content checks, so every matching cell with
        // children opens a w:tc with the fixed TABLE_WIDTH.
        output.append("<w:tc>\n")
                .append("<w:tcPr>\n")
                .append("     <w:tcW w:w=\"").append(String.valueOf(TABLE_WIDTH)).append("\" w:type=\"dxa\"/>\n")
                .append("    </w:tcPr>\n");
        Element firstChildPElement = pElements.get(0);
        if (firstChildPElement == null) {
            return;
        }
        // Only the first child is read: a tag name containing h-text yields the text of its first
        // child when that child is a font, and any other first child gives an empty paragraph so
        // the row keeps its column count.
        if (!firstChildPElement.tagName().contains("h-text")) {
            appendTextRun("");
        } else {
            if (CollectionUtils.isNotEmpty(firstChildPElement.children())) {
                Element secondElement = firstChildPElement.children().get(0);
                if (secondElement != null && secondElement.tagName().contains("font")) {
                    appendTextRun(escapeXml(secondElement.text()));
                }
            }
        }
        output.append("</w:tc>\n");
    }

    /**
     * Writes a one-run paragraph; the caller passes text that is already escaped, as
     * appendTableCell does.
     */
    private void appendTextRun(String text) {
        output.append("<w:p>\n").append(
                "<w:r>\n").append(
                "<w:t>").append(text)
                .append("</w:t>\n").append("</w:r>\n").append("</w:p>\n");
    }

    /**
     * Expects the table element's first child to have a class containing "h_n Ng" and to hold the
     * row container as the first child of its own first child; if any step of that path is
     * missing, no table XML is written.
     */
    private void appendTable(Element htmlNode) {
        String className = htmlNode.attributes().get("class");
        AbstractList<Element> childElements = htmlNode.children();
        if (CollectionUtils.isEmpty(childElements)) {
            return;
        }
        Element firstChildTrElement = childElements.get(0);
        if (firstChildTrElement == null) {
            return;
        }
        String childCls = firstChildTrElement.attributes().get("class");
        AbstractList<Element> tdElements = firstChildTrElement.children();
        if (!childCls.contains("h_n Ng") || CollectionUtils.isEmpty(tdElements)
                || tdElements.get(0) == null || tdElements.get(0).children().size() <= 0
                || tdElements.get(0).children().get(0) == null) {
            return;
        }
        Element secTdElement = tdElements.get(0).children().get(0);
        // The table start and properties are written only after every structure check passes, so a
        // rejected table leaves no partial tags.
        output.append("<w:tbl>\n").append(WpsDomUtils.TABLE_PROPERTIES_XML);
        appendTableRows(secTdElement);
        output.append("</w:tbl>\n");
    }

    /**
     * Writes run properties in a fixed order: bold, italic, underline and strike from class
     * markers La, Lb, Lc and Ld, then exactly one size element, then an optional colour.
     */
    private void appendFontStyle(Attributes attr) {
        String classAttr = attr.get("class");
        String attributeStyle = attr.get("style");


        if (!TextUtils.isEmpty(classAttr) && classAttr.contains("La")) {
            output.append(WpsDomUtils.BOLD_RUN_XML);
        }

        if (!TextUtils.isEmpty(classAttr) && classAttr.contains("Lb")) {
            output.append(WpsDomUtils.ITALIC_RUN_XML);
        }

        if (!TextUtils.isEmpty(classAttr) && classAttr.contains("Lc")) {
            output.append(WpsDomUtils.UNDERLINE_RUN_XML);
        }

        if (!TextUtils.isEmpty(classAttr) && classAttr.contains("Ld")) {
            output.append(WpsDomUtils.STRIKE_RUN_XML);
        }

        String attributeFontSize = attr.get("hsize");

        if (!TextUtils.isEmpty(attributeFontSize)) {
            if (StringUtils.isNumeric(attributeFontSize)) {
                // A numeric hsize gets 2 added, so "16" becomes 18; a non-numeric value is copied
                // as it is.
                int fontSize = (Integer.parseInt(attributeFontSize) + 2);
                output.append(
                        WpsDomUtils.FONT_SIZE_RUN_XML.replace("fontsize", String.valueOf(fontSize)));
            } else {
                output.append(
                        WpsDomUtils.FONT_SIZE_RUN_XML.replace("fontsize", attributeFontSize));
            }
        } else {
            String resultSize;
            // The style is searched only when it contains a semicolon, and the first entry
            // containing font-size is used. Example: "color:red;font-size:16px" gives "16px",
            // which is cut to "16" and written as 18. A style without a semicolon, or a value that
            // is not all digits, falls back to 18.
            if (!TextUtils.isEmpty(attributeStyle) && attributeStyle.contains(";")) {
                String[] res = attributeStyle.split(";");
                String fontSize = "";
                for (String s : res) {
                    if (s.contains("font-size")) {
                        fontSize = s;
                        break;
                    }
                }
                NotePadLog.info(TAG, "fontSize: ".concat(fontSize));

                int wpsFontSize;
                int fontSizeInt;
                if (fontSize.contains(":")) {
                    String size = fontSize.split(":")[1].trim();
                    NotePadLog.info(TAG, "size: ".concat(size));
                    // The last two characters are cut only when the value is longer than two, so
                    // "16" stays 16 and "8px" becomes 8.
                    if (size.length() > 2) {
                        size = size.substring(0, size.length() - 2);
                    }
                    if (StringUtils.isNumeric(size.trim())) {
                        fontSizeInt = Integer.parseInt(size);
                        wpsFontSize = fontSizeInt + 2;
                        resultSize = String.valueOf(wpsFontSize);
                    } else {
                        resultSize = "";
                    }
                } else {
                    resultSize = "";
                }
            } else {
                resultSize = "";
            }

            if (TextUtils.isEmpty(resultSize)) {
                output.append(WpsDomUtils.FONT_SIZE_RUN_XML
                    .replace("fontsize", String.valueOf(WPS_FONT_SIZE_DEFAULT)));
            } else {
                output.append(
                        WpsDomUtils.FONT_SIZE_RUN_XML.replace("fontsize", resultSize));
            }
        }

        String attributeColor = attr.get("hcolor");

        if (!TextUtils.isEmpty(attributeColor)) {
            // The hash sign is stripped, so hcolor "#FF0000" writes FF0000.
            String colorFont = attributeColor.replace("#", "");
            output.append(WpsDomUtils.COLOR_RUN_XML.replace("colorvalue", colorFont));
        }
    }

    /**
     * Text-only export: converts the body with an empty media map and no extra text, then writes
     * and zips the document, returning Uri.EMPTY on bad input or on the failures
     * writeDocumentToUri checks.
     */
    public Uri convertNote(Context context, EntityNote noteManager) {
        if (context == null || noteManager == null) {
            NotePadLog.error(TAG, "convert context or noteManager is null");
            return Uri.EMPTY;
        }
        this.context = context;
        // An existing cache directory is passed to FileUtils2.deleteFileQuietly; a missing one is
        // created, and a failed mkdir aborts the export.
        File destinationDir = FileUtils2.getWpsCacheDir(context);
        if (destinationDir.exists()) {
            FileUtils2.deleteFileQuietly(destinationDir);
        } else {
            boolean mkdirStatus = destinationDir.mkdir();
            if (!mkdirStatus) {
                NotePadLog.error(TAG, " convert mkdir notePadToWps failed");
                return Uri.EMPTY;
            }
        }

        convertNoteBody(noteManager, new HashMap<>(), "");
        // The body is wrapped in the document root only after conversion, since appendTitle may
        // clear output while it runs.
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
                + "<w:document>\n"
                + "<w:body>\n"
                + output.toString()
                + "</w:body>\n"
                + "</w:document>\n";
        return writeDocumentToUri(result);
    }

    /**
     * Full export: notes with graffiti, annotations or video become page images cut from one
     * screenshot, and other notes go through convertNoteBody with the media map. In both cases
     * audio, when present, is placed first and the result is zipped.
     */
    public Uri convertNoteWithImages(Context context, EntityNote noteManager, HashMap<String, String> file2Path, String wordResult,
                                     NoteWebViewManager hwNoteWebView, String wordAudio) {
        if (context == null || noteManager == null) {
            NotePadLog.error(TAG, "convert context or noteManager is null");
            return Uri.EMPTY;
        }
        this.context = context;
        File destinationDir = FileUtils2.getWpsCacheDir(context);
        if (destinationDir.exists()) {
            FileUtils2.deleteFileQuietly(destinationDir);
        } else {
            boolean mkdirStatus = destinationDir.mkdir();
            if (!mkdirStatus) {
                NotePadLog.error(TAG, " convert mkdir notePadToWps failed");
                return Uri.EMPTY;
            }
        }

        if (ShareUtils.ifHasGraffiti(hwNoteWebView.getGraffitiManager()) || hwNoteWebView.isAnnotation() || hwNoteWebView.isVideoExist()) {
            try {
                Bitmap webShot = hwNoteWebView.getExportWordBitmap();
                // Page height follows the screenshot width; a width of 1000 gives 1741.
                setPageHeightFromWidth(webShot.getWidth());
                imagePaths = new ArrayList<>();
                // Pages round up so the remainder gets its own slice; a 1000 by 4000 screenshot
                // gives ceil(4000 / 1741) = 3 pages.
                int pages = (int) Math.ceil((double) webShot.getHeight() / pageHeight);

                for (int i = 0; i < pages; i++) {
                    // Passing ".jpg" as the old name gives "notePad" + nanoTime + ".jpg", because
                    // the last dot is at index 0.
                    String fileName = generateImageName(".jpg");
                    imagePaths.add(FileUtils2.getWpsCacheDir(context).getCanonicalPath() + "/" + fileName);
                    // Each slice starts at i * pageHeight, and the last one is cut to what
                    // remains; in the 4000-pixel example the third slice is 4000 - 2 * 1741 = 518
                    // pixels tall.
                    NotesUtils.saveBitmapToPath(
                            FileUtils2.getWpsCacheDir(context).getCanonicalPath()
                                    + "/"
                                    + fileName,
                            Bitmap.createBitmap(webShot, 0, i * pageHeight, webShot.getWidth(),
                                    (i + 1) * pageHeight > (webShot.getHeight())
                                            ? (webShot.getHeight() - i * pageHeight) : pageHeight));
                    // The generated file name is the reference, so the XML and the saved slice
                    // match by name in the cache directory.
                    output.append(WpsDomUtils.PICTURE_MEDIA_XML).append("\"").append(fileName)
                            .append("\"/>\n")
                            .append("</w:r>\n")
                            .append("</w:p>\n");
                }
            } catch (IOException e) {
                NotePadLog.info(TAG, " save graffic note picture error");
                return Uri.EMPTY;
            }
        } else {
            convertNoteBody(noteManager, file2Path, wordResult);
        }

        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        builder.append("<w:document>\n");
        builder.append("<w:body>\n");
        // wordAudio is a key into file2Path; the audio is copied through copyImageToCache, which
        // keeps any extension but .png, so a .wav copy is among the files zipFiles collects.
        if (noteManager.hasRecord == 1 && !TextUtils.isEmpty(wordAudio)) {
            String filePath = NotesUtils.getNotesDir(context) + "/" + file2Path.get(wordAudio);
            String noteAudioPath = file2Path.get(wordAudio);
            if (!TextUtils.isEmpty(noteAudioPath) && noteAudioPath.startsWith("collctcenter")) {
                noteAudioPath = noteAudioPath.replaceFirst("collctcenter", "");
                filePath = NotesUtils.getCollectCenterCacheDir(context) + "/" + noteAudioPath;
            }
            // A failed copy leaves an empty name inside the quotes, but the audio paragraph is
            // still written.
            String audioData = copyImageToCache(filePath);
            builder.append(WpsDomUtils.AUDIO_MEDIA_XML);
            builder.append("\"");
            builder.append(audioData);
            builder.append("\"/>\n");
            builder.append("</w:r>\n");
            builder.append("</w:p>\n");
        }
        // The body follows the audio paragraph, so the audio sits at the top of the document.
        builder.append(output.toString());
        builder.append("</w:body>\n");
        builder.append("</w:document>\n");
        return writeDocumentToUri(builder.toString());
    }

    /**
     * 宽度，每一页的宽度
     *
     * @param maxWidth 宽度值
     */
    private void setPageHeightFromWidth(int maxWidth) {
        // The cast truncates toward zero; a width of 720 gives 1253.
        pageHeight = (int) (maxWidth * PAGE_GOLDEN_RATIO);
    }

    /**
     * Builds a PDF from the page images saved by the screenshot path of convertNoteWithImages,
     * which also sets context and pageHeight; it must follow that path because imagePaths is null
     * otherwise. Returns a FileProvider URI, or null when writing fails.
     */
    public Uri exportPdf() {
        // Every image is decoded into memory before the first page is drawn.
        List<Bitmap> bitmaps = imagePaths.stream().map(BitmapFactory::decodeFile).collect(Collectors.toList());
        int count = imagePaths.size();
        PdfDocument pdfDocument = new PdfDocument();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(
                    bitmaps.get(i),
                    0,
                    0,
                    bitmaps.get(i).getWidth(),
                    bitmaps.get(i).getHeight(),
                    new Matrix(),
                    true);
            // Every page is pageHeight tall and as wide as its image, so the shorter last slice
            // still gets a full-height page.
            PdfDocument.PageInfo.Builder builder = new PdfDocument.PageInfo.Builder(bitmap.getWidth(),
                    pageHeight,
                    i + 1);
            PdfDocument.Page page = pdfDocument.startPage(builder.create());
            Canvas canvas = page.getCanvas();

            Paint paint = new Paint();
            PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            canvas.setDrawFilter(drawFilter);
            Rect imageRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The image is drawn into a rectangle inset by one sixteenth on the left, top and
            // right. For width 1000 and pageHeight 1741 this gives left 62, top 108, right 937 and
            // bottom 1632 (15/16 of the page). A shorter slice, such as 518, ends at 7/8 of its
            // own height, 453, and drawBitmap scales the image to fit.
            Rect pageRect = new Rect((int) (bitmap.getWidth() * 0.0625),
                    (int) (pageHeight * 0.0625), (int) (bitmap.getWidth() * 0.9375),
                    (int) (bitmap.getHeight() < pageHeight ? bitmap.getHeight() * 0.875
                            : pageHeight * 0.9375));//增加外边距
            canvas.drawBitmap(bitmap, imageRect, pageRect, paint);
            pdfDocument.finishPage(page);
        }
        // The PDF is named with the current time in milliseconds and saved in the same cache
        // directory as the page images.
        String pdfName = "notePad" + System.currentTimeMillis() + ".pdf";
        String targetPdf;
        FileOutputStream outputStream = null;
        try {
            targetPdf = FileUtils2.getWpsCacheDir(context).getCanonicalPath() + "/" + pdfName;
            File file = new File(targetPdf);
            outputStream = new FileOutputStream(file);
            pdfDocument.writeTo(outputStream);
            // The image list is dropped only after a successful write, so a failed export still
            // has the same images available.
            imagePaths = null;
            return FileProvider.getUriForFile(context, "com.hihonor.notepad", file);
        } catch (IOException e) {
            NotePadLog.error(TAG, "IOException= " + e);
            // Unlike the other exports, a failure here gives null rather than Uri.EMPTY.
            return null;
        } finally {
            pdfDocument.close();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    NotePadLog.error(TAG, "IOException= " + e);
                }
            }
        }
    }
}
