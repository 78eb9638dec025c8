/*
 * Keeps a note's bookmarks as a JSON file in the note's sub-directory and tracks it with an
 * attachment row looked up by the note id. Saving writes a new randomly named file, inserts its
 * row, then removes the old row and file. Reading concatenates the file's lines. Deleting removes
 * the row and then the file. updatePageIds rewrites page uuids from a mapping, dropping bookmarks
 * whose page has no mapping along with their subtrees, and deletes the file if none remain.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import android.content.Context;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;

import app.cloud.codec.FileHmacUtils;
import logging2.NotePadLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class BookmarkFileUtils {

    /**
     * The key, an underscore and the current millis are followed directly by bookmark.json, for
     * example "k_123bookmark.json".
     */
    private static String generateFileName(String noteId) {
        return new StringBuffer().append(noteId).append("_").append(System.currentTimeMillis())
                .append("bookmark.json").toString();
    }

    /**
     * Returns true only when a file was actually deleted. Once the row exists, it is removed even
     * when the directory or file is missing, which returns false.
     */
    public static boolean deleteBookmarkFile(String noteId) {
        if (noteId == null || noteId.trim().isEmpty()) {
            NotePadLog.error("BookmarkDataUtils", "delete skipped: noteUuid is null or empty");
            return false;
        }
        // The file name is read before the row is deleted because it cannot be looked up
        // afterwards; a missing row means there is nothing to delete.
        EntityAttach entityAttach = AppDatabase.getDatabase().attachDao().getAttachByCloudId(noteId);
        if (entityAttach == null) {
            return false;
        }
        String filename = entityAttach.fileName;
        AppDatabase.getDatabase().attachDao().deleteBookmarkAttach(noteId);
        File subDir = NotesUtils.getNotesSubDir(HnNotePadApplication.getAppContext(), noteId);
        if (!subDir.exists()) {
            return false;
        }

        File targetFile = new File(subDir, filename);
        if (!targetFile.exists()) {
            NotePadLog.error("BookmarkDataUtils", "delete skipped: file not exists");
            return false;
        }

        return targetFile.delete();
    }

    /**
     * Mutates the node in place. A node whose page has no mapping yields null, so its whole
     * subtree is dropped; for example, a mapped parent keeps only its mapped children.
     */
    private static BookmarkEntity remapPageUuid(BookmarkEntity node, Map<String, String> map) {
        String newUuid = map.get(node.getPageUuid());
        if (newUuid == null) {
            return null;
        }
        node.setPageUuid(newUuid);
        if (node.getChildren() != null && !node.getChildren().isEmpty()) {
            node.setChildren(node.getChildren().stream()
                    .map(child -> remapPageUuid(child, map))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList()));
        }
        return node;
    }

    /**
     * A missing row gives an empty string, while a missing file makes FileReader throw. Lines are
     * joined without line breaks, which keeps JSON intact.
     */
    public static String readBookmarkFile(String attachUuid) throws IOException {
        EntityAttach entityAttach = AppDatabase.getDatabase().attachDao().getAttachByCloudId(attachUuid);
        if (entityAttach == null) {
            return "";
        }
        String filename = entityAttach.fileName;
        File parent = NotesUtils.getNotesSubDir(HnNotePadApplication.getAppContext(), attachUuid);
        String filePath = parent.getPath() + "/" + filename;
        StringBuilder fileContent = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                fileContent.append(line);
            }
        }
        return fileContent.toString();
    }

    /**
     * Reads the whole file, remaps every top-level bookmark and writes the result back with the
     * same source type. A read error deletes the file. For example, a mapping of only A to A2 over
     * pages A and B keeps just the A2 bookmarks, while an empty mapping leaves no bookmarks,
     * deletes the file and returns false.
     */
    public static boolean updatePageIds(String filePath, Map<String, String> mapping) {
        File bookmarkFile = new File(filePath);
        if (!bookmarkFile.exists()) {
            return false;
        }
        StringBuilder json = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
        } catch (IOException e) {
            NotePadLog.error("BookmarkDataUtils", "updatePageId error: " + e.getMessage());
            bookmarkFile.delete();
            return false;
        }
        Type type = new TypeToken<BookmarkSourceData>() {
        }.getType();
        BookmarkSourceData bookmarkSourceData = (BookmarkSourceData) new Gson().fromJson(json.toString(), type);
        int sourceType = bookmarkSourceData.getSourceType();
        List<BookmarkEntity> col = bookmarkSourceData.getBookmarkEntities();
        List<BookmarkEntity> filteredList = new ArrayList<>();
        for (BookmarkEntity node : col) {
            BookmarkEntity updatedNode = remapPageUuid(node, mapping);
            if (updatedNode != null) {
                filteredList.add(updatedNode);
            }
        }
        if (CollectionUtils.isEmpty(filteredList)) {
            bookmarkFile.delete();
            return false;
        }
        BookmarkSourceData bookmarkSourceDataUpdate = new BookmarkSourceData(sourceType,
                filteredList);
        String updatedJson = new Gson().toJson(bookmarkSourceDataUpdate);
        try (FileWriter writer = new FileWriter(filePath)) {
            writer.write(updatedJson);
            return true;
        } catch (IOException e) {
            NotePadLog.error("BookmarkDataUtils", "updatePageId error: " + e.getMessage());
        }
        return false;
    }

    /**
     * The new file is written before any database change, so a write failure throws and leaves the
     * previous file and row in place. The old row is read first, then deleted along with its file
     * only after the new row is inserted.
     */
    public static void saveBookmarkFile(Context context, String noteId, String contentJson)
            throws IOException {
        EntityAttach entityAttach = AppDatabase.getDatabase().attachDao().getAttachByCloudId(noteId);
        File subDir = NotesUtils.getNotesSubDir(HnNotePadApplication.getAppContext(), noteId);
        String folder = subDir.getPath();
        // The random key is both the new attachment's uuid and the start of its file name.
        String uuid = NotesUtils.generateRandomKey();
        String filename = generateFileName(uuid);
        String filePath = folder + "/" + filename;
        try (FileWriter writer = new FileWriter(filePath)) {
            writer.write(contentJson);
        }
        File targetFile = new File(subDir, filename);
        EntityAttach bookmarkAttach = new EntityAttach();
        bookmarkAttach.uuid = uuid;
        bookmarkAttach.fileName = filename;
        bookmarkAttach.attachType = 28;
        bookmarkAttach.mimetype = "application/json";
        bookmarkAttach.contentUri = FileProvider
                .getUriForFile(context, "com.hihonor.notepad", targetFile).toString();
        bookmarkAttach.parentUuid = noteId;
        // The file length is cast to int and used for both size and downloaded size, since the
        // file is local and complete.
        int size = (int) targetFile.length();
        bookmarkAttach.size = size;
        bookmarkAttach.downloadedSize = size;
        bookmarkAttach.hash = FileHmacUtils.hmacSha256File(targetFile);
        bookmarkAttach.createTime = System.currentTimeMillis();
        AppDatabase.getDatabase().attachDao().insert(bookmarkAttach);
        if (entityAttach != null) {
            AppDatabase.getDatabase().attachDao().delete(entityAttach);
            String fileName = entityAttach.fileName;
            File fileName1 = new File(folder, fileName);
            if (fileName1.exists()) {
                fileName1.delete();
            }
        }
    }
}
