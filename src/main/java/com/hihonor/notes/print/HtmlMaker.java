/*
 * Exports one note as an HTML file that another app can open. makeHtml loads the note and its
 * attachments on a pool thread and builds lookup maps from them. writeNodes converts the note,
 * splits the body into top-level elements and appends each one to the file. For some elements it
 * first rewrites image sources, and the two rewrite methods edit the static html field in place.
 * notifyExportResult then reports the file's content URI or an error. Listener callbacks run on
 * the pool thread.
 */
package com.hihonor.notes.print;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.HtmlConverter;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notepad.notes.note.DefaultContentHandler;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import logging2.NotePadLog;
import org.jsoup.select.Elements;
import wps.WpsDomUtils;

/**
 * Builds an HTML export of one note and its attachments on a pool thread, then hands a shareable
 * content URI to the listener. Writing is serialized so concurrent exports do not share the static
 * html field.
 */
public class HtmlMaker {
    // HTML of the node currently being written; image sources are replaced in place.
    private static String html;

    /**
     * Callbacks come in this order: onHandleEntityNote once, then onHandleAttach for each
     * attachment, then exactly one of onExportReady or onError. A missing note skips straight to
     * onError, and a file that can't be prepared gives onError right after onHandleEntityNote.
     */
    public interface ExportListener {
        void onHandleEntityNote(EntityNote entityNote);

        void onHandleAttach(EntityAttach entityAttach);

        void onExportReady(Intent shareIntent, Uri contentUri);

        void onError();
    }

    /**
     * A non-empty PDF map takes precedence, so only that attachment is converted. Otherwise the
     * whole note is converted with the attachment map, the audio uuid, a true flag and an empty
     * string.
     */
    private static void writeHtml(HtmlConverter htmlConverter,
                                  EntityNote entityNote,
                                  HashMap<String, String> attachments,
                                  String audioUuid,
                                  HashMap<String, String> pdfAttachments) {
        if (!pdfAttachments.isEmpty()) {
            htmlConverter.convertAttachmentOnly(entityNote, pdfAttachments);
        } else {
            htmlConverter.convertNote(entityNote, attachments, true, audioUuid, "");
        }
    }

    /**
     * Success needs both a true write result and an existing file; a true result with a missing
     * file still ends in onError. The intent passed on is a bare new Intent with no action or
     * extras set.
     */
    private static void notifyExportResult(Context context, File html, boolean ret, ExportListener listener) {
        Intent intent;
        Uri contentUri;
        if (ret && html.exists()) {
            NotePadLog.info("HtmlMaker", "export html start");
            contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", html);
            intent = new Intent();
            try {
                // A failed grant is only logged, and the listener still receives the URI.
                context.grantUriPermission("com.hihonor.hnoffice", contentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            } catch (Exception e) {
                NotePadLog.error("HtmlMaker", "occur Exception");
            }
            if (listener != null) {
                listener.onExportReady(intent, contentUri);
            }
        } else {
            NotePadLog.error("HtmlMaker", "save html file failed.");
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * Replaces attachment references in image sources with content URIs or inline base64 data,
     * descending into children until a source has been handled.
     */
    private static void replaceImageSources(Element node, HashMap<String, String> attachments, Context context, String uuid) {
        if (!TextUtils.isEmpty(node.attributes().get("src"))) {
            String oldSrc = node.attributes().get("src");
            if (oldSrc != null) {
                // Only sources containing a colon are looked up, keyed by the second
                // colon-separated segment, e.g. "cid:ab12" gives "ab12" and "a:b:c" gives "b". A
                // source without a colon falls through to the children instead.
                if (oldSrc.contains(":")) {
                    String oldKey = oldSrc.split(":")[1];
                    String newSrc = attachments.get(oldKey);
                    // "%24" is turned back into "$" both for the permission grant and for the
                    // substituted text. String.replace swaps every occurrence of the old source in
                    // html, not just the one in this node.
                    if (newSrc != null && newSrc.contains("content://")) {
                        Uri uri = Uri.parse(newSrc.replace("%24", "$"));
                        WpsDomUtils.grantOfficeUriPermission(uri, context);
                        html = html.replace(oldSrc, newSrc.replace("%24", "$"));
                        return;
                    }
                    if (newSrc != null) {
                        // Any other mapped value is read as a file name under the notes directory
                        // in this note's uuid folder and inlined as a PNG data URI.
                        newSrc = DefaultContentHandler.encodeBase64File(NotesUtils.getNotesDir(context) + "/" + uuid + "/" +
                                attachments.get(oldKey));
                        html = html.replace(oldSrc, "data:image/png;base64," + newSrc);
                        return;
                    }
                    NotePadLog.debug("HtmlMaker", "nothing to do.");
                    return;
                }
            }

        }
        // This point is reached only when the node's own src is empty or has no colon.
        if (node.children() != null) {
            for (Element element : node.children()) {
                replaceImageSources(element, attachments, context, uuid);
            }
        }
    }

    /**
     * Replaces attachment references in image sources, using the given hid as key for content URI sources,
     * and always descends into all children.
     */
    private static void replaceCidImages(Element node, HashMap<String, String> attachments, Context context, String uuid, String hid) {
        // The key comes from the element's hid when src is a content URI and hid is non-empty.
        // Otherwise it is the segment after the first colon. Otherwise it stays empty and the
        // lookup below is logged as nothing to do.
        String key = "";
        String oldSrc = node.attributes().get("src");
        if (!TextUtils.isEmpty(oldSrc) && NotesUtils.isContentUri(oldSrc) && !TextUtils.isEmpty(hid)) {
            key = hid;
        } else if (!TextUtils.isEmpty(oldSrc) && oldSrc.contains(":")) {
            key = oldSrc.split(":")[1];
        } else {
            NotePadLog.warn("HtmlMaker", "cid get fail");
        }
        String newSrc = attachments.get(key);

        if (newSrc != null && newSrc.contains("content://")) {
            Uri uri = Uri.parse(newSrc.replace("%24", "$"));
            WpsDomUtils.grantOfficeUriPermission(uri, context);
            html = html.replace(oldSrc, newSrc.replace("%24", "$"));
        } else if (newSrc != null && !TextUtils.isEmpty(key)) {
            newSrc = DefaultContentHandler.encodeBase64File(NotesUtils.getNotesDir(context) + "/" + uuid + "/" +
                    attachments.get(key));
            html = html.replace(oldSrc, "data:image/png;base64," + newSrc);
        } else {
            NotePadLog.debug("HtmlMaker", "nothing to do.");
        }

        // Unlike replaceImageSources, the children are visited even after this node was rewritten,
        // and all of them receive the same hid.
        if (node.children() != null) {
            for (Element element : node.children()) {
                replaceCidImages(element, attachments, context, uuid, hid);
            }
        }
    }

    /**
     * Returns at once; the database reads, file writing and every listener callback happen on the
     * pool thread.
     */
    public static void makeHtml(Context context, String entityNoteUuid, ExportListener listener) {
        ThreadPoolManager.getInstance().execute(() -> {
            EntityNote entityNote = AppDatabase.getDatabase().noteDao().getNoteByUuid(entityNoteUuid);
            List<EntityAttach> entityAttaches = AppDatabase.getDatabase().attachDao().getEntityAttachInfoByParentId(entityNoteUuid);

            if (entityNote == null) {
                NotePadLog.error("HtmlMaker", "make error ,entityNote is null");
                if (listener != null) {
                    listener.onError();
                }
                return;
            } else if (listener != null) {
                listener.onHandleEntityNote(entityNote);
            }

            String title = entityNote.title;
            // A null title is passed as an empty string; the file's name and location are decided
            // by prepareHtmlFile.
            Optional<File> html = FileUtils2.prepareHtmlFile(title == null ? "" : title);

            if (!html.isPresent()) {
                NotePadLog.error("HtmlMaker", "make error ,optionalFile is null");
                if (listener != null) {
                    listener.onError();
                }
                return;
            }
            File htmlFile = html.get();

            HashMap<String, String> attachments = new HashMap<>();
            HashMap<String, String> pdfAttachments = new HashMap<>();
            String audioUuid = "";

            // Every attachment is mapped from its uuid to its content URI, whatever its type.
            for (EntityAttach entityAttach : entityAttaches) {
                attachments.put(entityAttach.uuid, entityAttach.contentUri);
                // The audio uuid ends up as the last wav attachment whose name lacks "_import"; a
                // null file name also qualifies.
                if (TextUtils.equals(entityAttach.mimetype, "audio/x-wav")
                        && (entityAttach.fileName == null || !entityAttach.fileName.contains("_import"))) {
                    audioUuid = entityAttach.uuid;
                }
                if (listener != null) {
                    listener.onHandleAttach(entityAttach);
                }
                // The map is cleared before each put, so it holds at most one entry, the last
                // attachment matching either rule. The first rule takes a named PDF without
                // "_import" or "mixture" when the note type is not 2. The second takes a PDF with
                // attachType 12 in a note of type 6.
                if (TextUtils.equals(entityAttach.mimetype, "application/pdf")
                        && !TextUtils.isEmpty(entityAttach.fileName)
                        && !entityAttach.fileName.contains("_import")
                        && !entityAttach.fileName.contains("mixture")
                        && entityNote.type != 2) {
                    pdfAttachments.clear();
                    pdfAttachments.put(entityAttach.uuid, entityAttach.contentUri);
                } else if (entityNote.type == 6
                        && entityAttach.attachType == 12
                        && TextUtils.equals(entityAttach.mimetype, "application/pdf")) {
                    pdfAttachments.clear();
                    pdfAttachments.put(entityAttach.uuid, entityAttach.contentUri);
                }
            }
            boolean ret = writeNodes(context, entityNote, attachments, audioUuid, htmlFile, pdfAttachments);
            notifyExportResult(context, htmlFile, ret, listener);
        });
    }

    /**
     * Being static and synchronized, only one export at a time can fill and rewrite the shared
     * html field.
     */
    private static synchronized boolean writeNodes(Context context, EntityNote entityNote,
                                      HashMap<String, String> attachments, String imageUuid,
                                      File htmlFile, HashMap<String, String> pdfAttachments) {
        HtmlConverter htmlConverter = new HtmlConverter(context);

        writeHtml(htmlConverter, entityNote, attachments, imageUuid, pdfAttachments);

        // Only direct children of the body are written, each as its own append.
        Elements nodes = Jsoup.parse(htmlConverter.getHtml().toString()).body().children();
        int size = nodes.size();
        boolean result = false;
        // The first and last elements carry a marker for appendHtmlContent. For three elements the
        // markers are "firstWrite", "", "endWrite". For a single element the second check
        // overrides the first, giving "endWrite".
        for (int i = 0; i < size; i++) {
            String firstOrEndWrite = "";
            if (i == 0) {
                firstOrEndWrite = "firstWrite";
            }
            if (i == size - 1) {
                firstOrEndWrite = "endWrite";
            }
            // jsoup returns an empty string for a missing class, which takes the plain branch.
            // "Nk" is tested before "Ni", so a class containing both takes the first path.
            String classValue = nodes.get(i).attributes().get("class");
            String code = nodes.get(i).toString();
            if (classValue.contains("Nk")) {
                // The field is loaded with this element's text before the rewrite, because the
                // rewrite methods replace sources inside html rather than returning a result.
                html = code;
                replaceImageSources(nodes.get(i), attachments, context, entityNote.uuid);
                result = FileUtils2.appendHtmlContent(context, html, htmlFile, firstOrEndWrite);
            } else if (classValue.contains("Ni")) {
                html = code;
                replaceCidImages(nodes.get(i), attachments, context, entityNote.uuid, nodes.get(i).attributes().get("hid"));
                result = FileUtils2.appendHtmlContent(context, html, htmlFile, firstOrEndWrite);
            } else {
                result = FileUtils2.appendHtmlContent(context, code, htmlFile, firstOrEndWrite);
            }
            // Writing stops at the first failed append, leaving whatever was already appended in
            // the file. An empty body never enters the loop and returns false, which leads to
            // onError.
            if (!result) {
                return result;
            }
        }
        return result;
    }
}
