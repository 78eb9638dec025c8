package com.hihonor.notepad.notes.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.baselib.util.HtmlConverter;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;

import logging2.NotePadLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The content handler of web notes: builds a note from the text of an old note, and writes a
 * note out as one HTML file with its pictures inlined, for export and sharing.
 */
public class DefaultContentHandler implements ContentHandler {
    private static final String TAG = "DefaultContentHandler";

    private static final int BUFFER_SIZE = 8192;

    private static final int QUALITY = 100;

    /**
     * The old note text holds its elements as "type|content", joined by ELEMENTS_SPLITER_CONTENT;
     * the new note gets their contents, one element a line. Returns null for an empty note.
     */
    @Override
    public Noteable constructFromOneCharSequence(CharSequence content, CharSequence title) {
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(title)) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            String[] elements = content.toString().split(java.util.regex.Pattern.quote(ELEMENTS_SPLITER_CONTENT));
            for (String element : elements) {
                int typeEnd = element.indexOf(TYPE_CONTENT_SPLITER);
                String elementText = typeEnd >= 0 ? element.substring(typeEnd + 1) : element;
                if (text.length() > 0) {
                    text.append(ELEMENTS_SPLITER_TITLE_CONTENT);
                }
                text.append(elementText);
            }
        }
        NoteData note = new NoteData();
        note.setTitle(title == null ? "" : title);
        note.setContent(text);
        note.setContentText(text.toString());
        note.setPrefixUuid(UUID.randomUUID().toString());
        return note;
    }

    /**
     * Converts the note with its attachments (the map gives each attachment's file name) and
     * writes the HTML to path. A handwriting note gets its drawing as a picture at the end.
     */
    @Override
    public boolean saveHtmlFile(EntityNote entity, HashMap<String, String> cache, Context context, File path,
        boolean isSecret, List<String> urls, String html, IDatabaseStrategy strategy,
        NoteWebViewManager.ConvertHtmlInterface callback) {
        if (entity == null || context == null || path == null) {
            NotePadLog.error(TAG, "saveHtmlFile: missing note, context or file");
            return false;
        }
        HtmlConverter converter = new HtmlConverter(context);
        converter.setNoteDaoStrategy(strategy);
        converter.convertNoteWithAudio(entity, cache == null ? new HashMap<>() : cache, isSecret, urls, html);
        StringBuffer result = converter.getHtml();
        if (callback != null) {
            callback.setHasLargeFile(converter.hasLargeAttachment());
            Bitmap drawing = callback.isGraffiti() ? callback.getExportWordBitmap() : null;
            if (drawing != null) {
                result.append("<div><img style=\"width: 100%;height:auto;\" src=\"data:image/png;base64,")
                    .append(bitmapToBase64(drawing, Bitmap.CompressFormat.PNG))
                    .append("\"/></div>");
            }
        }
        File parent = path.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            NotePadLog.error(TAG, "saveHtmlFile: cannot make the folder");
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(result.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            NotePadLog.error(TAG, "saveHtmlFile: " + e.getMessage());
            return false;
        }
    }

    /**
     * The picture compressed in the given format, as base64 text for a data URL; empty for no
     * picture.
     */
    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The bytes of the file at path as base64 text for a data URL; empty when it cannot be read.
     */
    public static String encodeBase64File(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "encodeBase64File: " + e.getMessage());
            return "";
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
