/*
 * Turns a note's stored markup into an ordered list of NoteElement objects, and turns element
 * lists back into HTML, plain text, tab text or image URIs for sharing. findElementsFromHtml
 * parses the content with Html.fromHtml and walks each ElementSpan. It may reuse cached elements,
 * builds the rest through NoteElementFactory, sorts them by start offset and replaces a note
 * holding only a non-breaking space. findElements wraps that result in an ElementHolder, merging
 * it with the note's own elements and marking the holder dirty when there are any. The share
 * methods each walk an element list in order, and each handles attachments its own way.
 */
package com.hihonor.notepad.notes.note;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.notepad.db.data.Data5Entrty;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notepad.notes.richedit.ForegroudColorSearchSpan;
import com.hihonor.notepad.notes.richedit.Html;
import com.hihonor.notepad.notes.richedit.helper.TabSpanHelper;
import com.hihonor.notepad.notes.richedit.htmlconvert.HnHtml;
import com.hihonor.notepad.notes.richedit.span.ElementSpan;
import com.hihonor.notes.event.NoteEventBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import attachment.ElementHolder;

public class OldDefaultContentHandler implements OldContentHandler {
    /**
     * Orders elements by their start offset in the parsed text, so the array from
     * findElementsFromHtml follows text order even when cache-matched and newly built elements
     * were added in different passes.
     */
    private static final Comparator<NoteElement> NOTE_ELEMENT_COMPARATOR = new Comparator<NoteElement>() {
        @Override
        public int compare(NoteElement element0, NoteElement element1) {
            return element0.mSpanStart - element1.mSpanStart;
        }
    };
    /**
     * TITLE_ELEMENT_START + title + TITLE_ELEMENT_END is the exact markup that
     * fixOldDataTitleHasSpeStr searches for and removes.
     */
    public static final String TITLE_ELEMENT_START = "<element type=\"Text\"><hw_font size =\"1.0\">";
    public static final String TITLE_ELEMENT_END = "</hw_font></element>";

    private static final String TAG = "ContentHandler";
    private static final int BUFFER_DEFAULT_SIZE = 20;
    private static final String BR = "<br>";
    private static final String IMG_TAG = "<img style=\"width: 100%;height:auto;\" ";
    private static final String IMG_TAG_BASE64 = "<img style=\"width: 100%;height:auto;\" src=\"data:image/png;base64,";
    private static final String HTML_CHECKBOX_CHECKED = "<input type=\"checkbox\">";
    private static final String HTML_CHECKBOX_UNCHECKED = "<input type=\"checkbox\" checked=\"checked\">";

    /**
     * Holds one %s for the page title and %n line separators, so it has to go through
     * String.format before it is written out.
     */
    private static final String HTML_TOP_BLOCK = "<!DOCTYPE html>%n" + "<html>%n"
            + "<head>%n" + "<meta charset=\"utf-8\"/>%n"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>%n"
            + "<title>%s</title>%n" + "</head>%n"
            + "<style type=\"text/css\">%n" + "ol,ul{%n" + "display:block;%n" + "list-style-type:none;%n"
            + "margin:3px;%n" + "}%n" + "</style><body>%n";

    private static final String HTML_BOTTOM_BLOCK = "\n</body>\n</html>";

    /**
     * Shared by findElementsFromHtml and replaceInvalidElement; findTitleElements uses the static
     * getCompatibleElement instead.
     */
    private NoteElementFactory mFactory = new NoteElementFactory();


    /**
     * encode base64 file data
     *
     * @param path file's full path
     * @return base64 file content
     */
    private String encodeBase64File(String path) {
        // Returns "" for an empty path, a missing file or a read error; otherwise the whole file
        // is read into a buffer sized to file.length() and encoded with Base64.DEFAULT, and the
        // stream is closed in every case.
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        File file = new File(path);
        if (file.exists()) {
            FileInputStream inputFile = null;
            try {
                inputFile = new FileInputStream(file);
                byte[] buffer = new byte[(int) file.length()];
                inputFile.read(buffer);
                return Base64.encodeToString(buffer, Base64.DEFAULT);
            } catch (IOException e) {
                Log.e(TAG, "encode base64 file exception.");
                return "";
            } finally {
                IoUtils2.closeQuietly(inputFile);
            }
        }
        return "";
    }

    /**
     * convert bullet content to html
     *
     * @param sb StringBuffer
     */
    private void bulletToHtml(StringBuffer sb, String s) {
        sb.append("<div>");
        if (s.startsWith("- ")) {
            sb.append(HTML_CHECKBOX_CHECKED);
        } else {
            sb.append(HTML_CHECKBOX_UNCHECKED);
        }

        // Drops only the first character, so "- x" becomes " x". An empty string appends nothing.
        sb.append(s.length() >= 1 ? s.substring(1) : s);

        sb.append("</div>");
    }

    private void htmlStartAndEnd(boolean isShareContainPhtoOrTxt, StringBuffer sb, String content) {
        if (sb == null || !isShareContainPhtoOrTxt) {
            return;
        }

        sb.append(content);
    }

    /**
     * Removes search highlight and URL spans before converting the text to html
     */
    private void initSpanableStringToHtml(StringBuffer stringBuffer, NoteElement noteElement) {
        // Works on a copy of the element content, so removing spans here leaves the element's own
        // text and spans untouched. If HTML conversion throws ArrayIndexOutOfBoundsException,
        // nothing is appended and the caller's surrounding div stays empty.
        if (noteElement == null || stringBuffer == null) {
            return;
        }
        try {
            SpannableStringBuilder ssb = new SpannableStringBuilder(noteElement.getContent());
            TabSpanHelper.removeSpans(ssb, ForegroudColorSearchSpan.class);
            TabSpanHelper.removeSpans(ssb, URLSpan.class);
            stringBuffer.append(HnHtml.toHtml(ssb));
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "initSpanableStringToHtml, ArrayIndexOutOfBoundsException");
        }
    }

    private String getBulletString(String strBullet) {
        if (strBullet.startsWith("0")) {
            return "- " + strBullet.substring(strBullet.indexOf("0") + 1);
        } else if (strBullet.startsWith("1")) {
            return "\u221a " + strBullet.substring(strBullet.indexOf("1") + 1);
        }
        Log.i(TAG, "bulletString starts with other prefrex");
        return "";
    }

    /**
     * if title has one of the special character & " < > ' then use this method
     *
     * @return fixed content
     */
    private String fixOldDataTitleHasSpeStr(Noteable note, String contentData) {
        // A null title counts as "". Only when the title contains one of & < > ' " is the title
        // element built from the raw title removed. For example, title "a&b" removes
        // TITLE_ELEMENT_START + "a&b" + TITLE_ELEMENT_END. Any other title returns the content
        // unchanged.
        if (note == null || contentData == null) {
            return contentData;
        }
        String bodyTitle = java.util.Objects.toString(note.getTitle(), "");
        if (bodyTitle.contains("&") || bodyTitle.contains("<") || bodyTitle.contains(">")
                || bodyTitle.contains("'") || bodyTitle.contains("\"")) {
            return contentData.replace(TITLE_ELEMENT_START + java.util.Objects.toString(note.getTitle(), "") + TITLE_ELEMENT_END, "");
        } else {
            return contentData;
        }
    }

    /**
     * Builds text and bullet elements from plain text lines, skipping an automatic title line.
     */
    public NoteElement[] findTitleElements(String txt, Context context, boolean isShareContainPhtoOrTxt, String dataUuid) {
        List<NoteElement> elements = new ArrayList<>();
        String[] split = txt.split("\n");
        for (int i = 0; i < split.length; i++) {
            String s = split[i];
            if (isAutoTitle(dataUuid, i, s)) {
                continue;
            }
            NoteElement element = null;
            int bulletPosition = s.indexOf("- ");
            int bulletChecked = s.indexOf("\u221a ");
            if ((bulletPosition == 0) || (bulletChecked == 0) || (s.length() <= 0)) {
                if (bulletPosition == 0) {
                    element = NoteElementFactory.getCompatibleElement(NoteElement.Type.Bullet, s.substring(bulletPosition));
                } else if (bulletChecked == 0) {
                    element = NoteElementFactory.getCompatibleElement(NoteElement.Type.Bullet, s.substring(bulletChecked));
                } else {
                    Log.e(TAG, "illegal element");
                }
            } else {

                if ("-".equals(s) || "\u221a".equals(s)) {
                    s = s.replace("-", "- ").replace("\u221a", "\u221a ");
                    element = NoteElementFactory.getCompatibleElement(NoteElement.Type.Bullet, s);
                } else {
                    s = s + " ";
                    element = NoteElementFactory.getCompatibleElement(NoteElement.Type.Text, s);
                }
            }

            if (element != null) {
                elements.add(element);
            }
        }
        return elements.toArray(new NoteElement[elements.size()]);
    }

    private boolean isAutoTitle(String dataUuid, int lineIndex, String line) {
        if (lineIndex == 0 && !TextUtils.isEmpty(dataUuid)) {
            Data5Entrty data5Entrty;
            try {
                data5Entrty = new Gson().fromJson(dataUuid, Data5Entrty.class);
            } catch (JsonSyntaxException e) {
                data5Entrty = new Data5Entrty();
                Log.e(TAG, "Json syntax error.");
            }
            if (data5Entrty != null && "auto".equals(data5Entrty.getData2()) && data5Entrty.getData1().equals(line)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the note's data5 JSON and is true only when data2 is "auto"; malformed JSON gives
     * false.
     */
    private boolean isAutoSaveTitle(Noteable note) {
        try {
            String json = note.getData5();
            Data5Entrty data5Entrty = new Gson().fromJson(json, Data5Entrty.class);
            return data5Entrty != null && "auto".equals(data5Entrty.getData2());
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Json syntax error.");
            return false;
        }
    }

    @Override
    public NoteElement[] findElementsFromHtml(Noteable note, HashSet<NoteElement> preElements) {
        // A null note gives an empty array rather than null.
        if (note == null) {
            return new NoteElement[0];
        }
        String contentData = note.getHtmlContent();
        String dataUuid = note.getData3();
        OldContentExtendTransformer transformer = note.getOldContentExtendTransformer();
        List<NoteElement> elements = new ArrayList<>();
        // A title element whose title holds special characters is stripped before parsing, so it
        // never becomes a span.
        Spanned text = Html.fromHtml(fixOldDataTitleHasSpeStr(note, contentData));
        ElementSpan[] spans = text.getSpans(0, text.length(), ElementSpan.class);
        Gson gson = new Gson();
        NoteEventBean noteEventBean = null;
        // The event bean is parsed once per call; it stays null when the summary is empty or
        // malformed, and then null is what event elements receive.
        if (!TextUtils.isEmpty(note.getDataSummary())) {
            try {
                noteEventBean = gson.fromJson(note.getDataSummary(), NoteEventBean.class);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "findElementsFromHtml NoteEventBean from json error");
            }
        }

        if (spans != null) {
            for (int index = 0; index < spans.length; index++) {
                ElementSpan span = spans[index];
                int type = span.mType;
                int spanStart = text.getSpanStart(span);
                CharSequence spanText = text.subSequence(spanStart, text.getSpanEnd(span));

                // Applies only to the first span and only when data5 is not marked "auto". Both
                // sides are trimmed, and an empty title never matches.
                if ((0 == index) && !isAutoSaveTitle(note)) {
                    String title = java.util.Objects.toString(note.getTitle(), "");
                    if (!TextUtils.isEmpty(title) && TextUtils.equals(title.trim(), spanText.toString().trim())) {// skip a first element that only repeats the title
                        continue;
                    }
                }
                // A matched cached element has already been added with its offset updated, so no
                // new element is built for this span.
                if (isFindElementFromCache(preElements, elements, type, spanStart, spanText)) {
                    continue;
                }
                NoteElement element = mFactory.createElement(type, spanText, spanStart, dataUuid, transformer);
                if (element != null) {
                    // Any element whose content string contains "event" anywhere gets the bean,
                    // not only exact matches.
                    if (!TextUtils.isEmpty(element.getContentString()) && element.getContentString().contains("event")) {
                        element.setNoteBean(noteEventBean);
                    }
                    elements.add(element);
                }
            }
            // When parsing yields no ElementSpan, one empty text element at offset 0 gives the
            // editor something to work with, provided the factory returns non-null.
            if (spans.length == 0) {
                NoteElement element = mFactory.createElement(ElementSpan.TYPE_TEXT, "", 0, dataUuid, transformer);
                if (element != null) {
                    elements.add(element);
                }
            }
        }
        // Sorting by span start makes the result follow text order whatever order getSpans
        // returned the spans in.
        Collections.sort(elements, NOTE_ELEMENT_COMPARATOR);
        // Receives the raw stored content, not the title-stripped text that was parsed.
        replaceInvalidElement(contentData, dataUuid, transformer, elements);
        return elements.toArray(new NoteElement[elements.size()]);
    }

    /**
     * Fires only when the list holds exactly one Text element and the raw content equals that
     * exact markup. The list is cleared and refilled in place, so the caller's list sees the
     * change; if the factory returns null, the list ends up empty.
     */
    private void replaceInvalidElement(String contentData, String dataUuid, OldContentExtendTransformer transformer, List<NoteElement> elements) {
        if (elements != null && elements.size() == 1 && elements.get(0).getType() == NoteElement.Type.Text
                && TextUtils.equals(contentData, "<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;</hw_font></element></note>")) {
            // a note holding only a non-breaking space is replaced by one empty text element
            elements.clear();
            NoteElement element = mFactory.createElement(ElementSpan.TYPE_TEXT, "", 0, dataUuid, transformer);
            if (element != null) {
                elements.add(element);
            }
        }
    }

    private boolean isFindElementFromCache(HashSet<NoteElement> preElements, List<NoteElement> elements, int type, int spanStart, CharSequence spanText) {
        // Only type 2 spans are looked up. The first unused cached element with equal text wins; its
        // start offset is changed in place, so that same object is shared with the cache.
        if ((type == 2) && (preElements != null && elements != null)) {
            // HashSet iteration order is unspecified, so when several cached elements share the
            // same text, which one is reused is not fixed. contains relies on NoteElement's
            // equals.
            for (NoteElement pre : preElements) {
                if (!elements.contains(pre) && pre.getContentString().equals(spanText.toString())) {
                    pre.setSpanStart(spanStart);
                    elements.add(pre);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ElementHolder findElements(Noteable note, Context context) {
        ElementHolder elementHolder = new ElementHolder();
        if (note == null || context == null) {
            return elementHolder;
        }

        String contentData = note.getHtmlContent();

        if (contentData == null) {
            return elementHolder;
        }

        NoteElement[] orginElements = note.getElements(context);

        NoteElement[] elements = findElementsFromHtml(note, null);

        boolean isDirty = false;
        if (orginElements != null && orginElements.length > 0) {
            isDirty = true;
            elements = note.mergeElements(elements, orginElements);
        }

        // A fresh holder carries the result; the one built at the top serves only the early
        // returns.
        ElementHolder holder = new ElementHolder();
        holder.setElements(elements);
        holder.setDirty(isDirty);
        return holder;
    }

    @Override
    public String getHtmlTxt(List<NoteElement> elements) {
        Log.d(TAG, "shareTxtHtml");
        StringBuilder sb = new StringBuilder();
        for (NoteElement element : elements) {
            if (element.getType() == NoteElement.Type.Attachment) {
                continue;
            }
            sb.append(element.getShareableContent().toString().replace("\n", BR));
            sb.append(BR);
        }
        return sb.toString();
    }

    @Override
    public String getHtmlTxtAndPic(List<NoteElement> elements, Context context) {
        if (elements == null) {
            return null;
        }
        Log.i(TAG, "sharehtml contains pic and txt");
        StringBuffer sb = new StringBuffer();
        for (NoteElement element : elements) {
            sb.append("<div>");
            if (element.getType() == NoteElement.Type.Text) {
                if (element.getContent() instanceof SpannableStringBuilder) {
                    initSpanableStringToHtml(sb, element);
                } else {
                    sb.append(element.getContentString());
                }
            } else if (context != null && element.getType() == NoteElement.Type.Attachment) {
                Uri uri = Uri.fromFile(new File(element.getContentString()));
                uri = ShareUtils.copyFile(context, uri, context.getCacheDir(), true, null);
                if (uri != null) {
                    sb.append(BR);
                    sb.append(IMG_TAG);
                    sb.append(" src=\"");
                    sb.append(uri.toString());
                    sb.append("\"/>");
                    sb.append(BR);
                    ShareUtils.setSpecialUriPermission(uri, context);
                } else {
                    // If the copy fails, only the empty outer div is written for this attachment.
                    Log.e(TAG, "uri is null");
                }

            } else if (element.getType() == NoteElement.Type.Bullet) {
                String txt = element.getContentString();
                if (TextUtils.isEmpty(txt)) {
                    // The opening div was already appended, so it is closed before skipping.
                    sb.append("</div>");
                    continue;
                }
                // Turns stored "0milk" into "- milk", then into a checkbox followed by " milk".
                txt = getBulletString(txt);
                bulletToHtml(sb, txt);
            } else {
                sb.append("<div>");
                sb.append(element.getContentString());
                sb.append("</div>");
            }

            sb.append("</div>");
        }
        return sb.toString();
    }

    @Override
    public ArrayList<Uri> getPhotosUri(List<NoteElement> elements) {
        Log.d(TAG, "sharePhotosOnly");
        ArrayList<Uri> uris = new ArrayList<>();
        for (NoteElement element : elements) {
            if (element.getType() != NoteElement.Type.Attachment) {
                continue;
            }
            Uri uri = Uri.fromFile(new File(element.getContentString()));
            uris.add(uri);
        }
        return uris;
    }

    @Override
    public String getTabTxt(List<NoteElement> elements) {
        // Spannable text elements are copied, stripped of every ForegroundColorSpan and URLSpan,
        // and converted by HnHtml.toTabContent; other non-attachment elements use their shareable
        // content. Each element ends with "\n", and 20 is only the starting capacity.
        StringBuffer sb = new StringBuffer(BUFFER_DEFAULT_SIZE);
        for (NoteElement element : elements) {
            if (element.getType() != NoteElement.Type.Attachment) {
                if (element.getType() == NoteElement.Type.Text && element.getContent() instanceof SpannableStringBuilder) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(element.getContent());
                    TabSpanHelper.removeSpans(ssb, ForegroundColorSpan.class);
                    TabSpanHelper.removeSpans(ssb, URLSpan.class);

                    sb.append(HnHtml.toTabContent(ssb));
                    sb.append("\n");
                } else {
                    sb.append(element.getShareableContent());
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String getTxt(List<NoteElement> elements) {
        Log.d(TAG, "shareTxtOnly");
        StringBuilder sb = new StringBuilder();
        for (NoteElement element : elements) {
            if (element.getType() != NoteElement.Type.Attachment) {
                sb.append(element.getShareableContent());
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    @Override
    public boolean saveHtmlFile(List<NoteElement> elements, Context context, File file) {
        return false;
    }
}
