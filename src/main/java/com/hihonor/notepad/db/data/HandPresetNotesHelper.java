/*
 * Builds a handwritten preset note. createPresetNote creates the note record, then hands off to
 * background work that copies nine bundled page images into the note's directory and wraps them as
 * attachments. That work inserts the note, the attachments and a chain of pages into the database,
 * then updates the search index. Every step reads the static presetNoteUuid, which is also saved
 * in settings, because file paths and parent ids derive from it; a new createPresetNote replaces
 * it. Static helpers classify notes by their defaultNote marker and number duplicate preset
 * titles, keeping the last suffix in settings.
 */
package com.hihonor.notepad.db.data;

import android.content.Context;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notepad.R;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataManager;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.writenote.BackgroundUtils;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PaperSize;

import app.cloud.codec.FileHmacUtils;
import logging2.NotePadLog;
import app.notes.util.NoteLog;
import pdf.thumbnail.PdfConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HandPresetNotesHelper {
    /**
     * Asset names read by copyPresetFile. Each becomes one page background, so nine entries give
     * nine pages; the first is also copied for the note's first attachment.
     */
    private static final String[] PRESET_PAGE_FILES = new String[]{
            "preset_page_1.png",
            "preset_page_2.png",
            "preset_page_3.png",
            "preset_page_4.png",
            "preset_page_5.png",
            "preset_page_6.png",
            "preset_page_7.png",
            "preset_page_8.png",
            "preset_page_9.png"
    };
    /**
     * Uuid of the most recently started preset note. createPresetNote sets it before the
     * background work reads it, and it serves as parent uuid and directory for every copied file.
     */
    private static String presetNoteUuid = "";
    /**
     * Suffix chosen by buildPresetTitle; 0 means no suffix. Persisted by saveNameExtendedSp.
     */
    private static int presetNameNumber = 0;
    /**
     * Changed only through setGenerating and read through isGenerating.
     */
    private static boolean generating = false;

    /**
     * Returns the stored suffix plus one, treating a missing setting as 0, so with nothing saved
     * the result is 1.
     */
    private static int nextPresetNameNumber(Context context) {
        return CommonUtils2.getIntSetting(context, "preset_name_number", 0) + 1;
    }

    /**
     * Filled by adapterImage. Index 0 is the first-attachment image (type 17); indexes 1 onward
     * are page backgrounds in asset order. The list only grows, so a second generation on the same
     * instance would append another set.
     */
    private List<EntityAttach> attachments = new ArrayList<>();
    /**
     * Page template set by createPresetNote with background type 4. createPresetPages rewrites its
     * background fields before building each page.
     */
    private NotePageParams pageParams;

    private void adapterImage(Context context) {

        // The first asset is copied here for the note's first attachment and again in the loop
        // below as a page background. Each copy gets its own random file name.
        File sourceFile = copyPresetFile(context, PRESET_PAGE_FILES[0]);
        EntityAttach attach = createAttach(context, presetNoteUuid, sourceFile, 17);
        attachments.add(attach);

        for (int i = 0; i < PRESET_PAGE_FILES.length; i++) {
            File file = copyPresetFile(context, PRESET_PAGE_FILES[i]);
            EntityAttach bgAttach = BackgroundUtils.buildBackgroundAttach(context, presetNoteUuid, file);
            attachments.add(bgAttach);
        }

    }

    /**
     * Skips index 0 and builds one page per background attachment, so nine backgrounds give nine
     * pages. The page for attachment i lands at pages index i-1. The first page links to "start"
     * and also sets the cover background; each later page links to the uuid of the page built just
     * before it (pages index i-2). Example: i=3 builds the third page after pages.get(1).
     */
    private List<EntityPage> createPresetPages(List<EntityAttach> attachmentList) {
        List<EntityPage> pages = new ArrayList<>();
        for (int i = 1; i < attachmentList.size(); i++) {
            if (i == 1) {
                NotePadLog.info("HandPresetNotesHelper", "createEmptyPages: " + attachmentList.get(i).fileName);
                pageParams.getPageBackgroundParams().setBackgroundAttachId(attachmentList.get(i).uuid);
                pageParams.getPageBackgroundParams().setImageSourcePath(attachmentList.get(i).fileName);
                pageParams.getCoverBackgroundParams().setBackgroundAttachId(attachmentList.get(i).uuid);
                pageParams.getCoverBackgroundParams().setImageSourcePath(attachmentList.get(i).fileName);
                pages.add(FileOperationManager.getInstance().buildNewPage(presetNoteUuid, "start", pageParams));
            } else {
                String prevUuid = pages.get(i - 2).uuid;
                pageParams.getPageBackgroundParams().setBackgroundAttachId(attachmentList.get(i).uuid);
                pageParams.getPageBackgroundParams().setImageSourcePath(attachmentList.get(i).fileName);
                pages.add(FileOperationManager.getInstance().buildNewPage(presetNoteUuid, prevUuid, pageParams));
            }
        }
        NotePadLog.info("HandPresetNotesHelper", "createEmptyPages: " + pages.size());
        return pages;
    }

    /**
     * Get Preset note id
     */
    public static String getPresetNoteUuid() {
        return presetNoteUuid;
    }

    /**
     * Is generating hand preset note
     */
    public static boolean isGenerating() {
        return generating;
    }

    /**
     * Build preset title according to existed notes
     *
     * @param context the context
     * @return String title
     */
    public static String buildPresetTitle(Context context) {
        String title = context.getString(R.string.preset_hand_note_title);

        //query count of note whose title is same as preset note
        int noteCount = AppDatabase.getDatabase().noteDao().countNotesByTitle(title);
        NoteLog.info("HandPresetNotesHelper", "queryAllNotes note count = " + noteCount);

        //If count of note whose title is same as preset note is 0,set presetNameNumber to 0 and build a new title.
        if (noteCount != 0) {
            //When count equals 1, set presetNameNumber to 1 and build title.
            if (noteCount == 1) {
                presetNameNumber = 1;
            } else {
                // With two or more matches the suffix continues from the saved one: a saved 2
                // gives 3, and the title becomes "...(3)".
                presetNameNumber = nextPresetNameNumber(context);
            }
            title += "(" + presetNameNumber + ")";
        } else {
            presetNameNumber = 0;
        }
        //Build the final sp to save the last time the name number.
        saveNameExtendedSp(context);
        return title;
    }

    /**
     * Is hand note
     */
    public static boolean isHandNote(EntityNote note) {
        if (note != null) {
            // A null note, or any other marker including "hand_preset", gives false.
            return "hand".equals(note.defaultNote);
        }
        return false;
    }

    /**
     * Is hand preset note
     */
    public static boolean isHandPresetNote(EntityNote note) {
        if (note != null) {
            // Matches the marker createPresetNote sets on the note it builds.
            return "hand_preset".equals(note.defaultNote);
        }
        return false;
    }

    /**
     * Is preset note uuid
     */
    public static boolean isPresetNoteUuid(String uuid, Context context) {
        // Prefers the uuid persisted by createPresetNote and falls back to the in-memory value
        // only when the setting is absent. The check therefore still holds after a restart clears
        // the static field.
        String savedPresetNoteUuid = CommonUtils2.getString(context, "preset_note_uuid", presetNoteUuid);
        return savedPresetNoteUuid.equals(uuid);
    }

    /**
     * Generate preset notes
     */
    private void generatePresetNotes(Context context, EntityNote baseNote) {
        NotePadLog.error("HandPresetNotesHelper", "generatePresetNotes");

        // Runs on a thread-pool thread. Attachments must exist before the note takes the first
        // one's uuid and before pages are built from them.
        adapterImage(context);

        baseNote.setFirstAttachUuid(attachments.get(0).uuid);
        AppDatabase.getDatabase().noteDao().insertOrReplace(baseNote);
        AppDatabase.getDatabase().attachDao().insertAll(attachments);
        CommonUtils2.setPresetNoteId(HnNotePadApplication.getInstance());
        AppDatabase.getDatabase().pageDao().insertAll(createPresetPages(attachments));
        // Indexing comes last, after the note is stored.
        MagicSearchDispatcher.getInstance().getIndexManager().update(baseNote.uuid);
    }

    private File copyPresetFile(Context context, String presetPageFile) {
        if (context == null) {
            return null;
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String uniqueUuid = NotesUtils.generateRandomKey();
        // The destination sits in the current preset note's directory, so presetNoteUuid must
        // already be set. The random key keeps two copies of the same asset apart.
        File file = new File(NoteDataManager.getNoteDir(presetNoteUuid), NotesUtils.getHandwriteBgFileName(uniqueUuid) + ".png");
        try {
            // Copies the asset in 2048-byte chunks, writing only the count each read returned,
            // until read reports -1 at end of stream.
            byte[] bytes = new byte[2048];
            inputStream = context.getAssets().open(presetPageFile);
            outputStream = new FileOutputStream(file);
            int result;

            while ((result = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, result);
            }
            outputStream.flush();
        } catch (FileNotFoundException e) {
            NotePadLog.error("HandPresetNotesHelper", "getPresetFile FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.error("HandPresetNotesHelper", "getPresetFile, IOException");
        } finally {
            // Closes both streams in every path; either may still be null if opening failed before
            // it was created.
            IoUtils2.closeQuietly(inputStream);
            IoUtils2.closeQuietly(outputStream);
        }
        return file;
    }

    /**
     * Create NotePageParams
     */
    private NotePageParams createPageParams(int backgroundType) {
        // Cover and page both get A4 size, direction 0, background id 0 and an empty attach id.
        // The cover background type stays 0; only the page background type comes from the
        // argument. Attach ids are filled per page later in createPresetPages.
        NotePageParams notePageParams = new NotePageParams();

        //init backgroundParams
        notePageParams.setCoverDirection(0);

        PageBackgroundParams backgroundParams = new PageBackgroundParams();
        backgroundParams.setType(0);
        backgroundParams.setBackgroundId(0);
        backgroundParams.setBackgroundAttachId("");
        notePageParams.setCoverBackgroundParams(backgroundParams);
        notePageParams.setCoverWidth(PaperSize.A4.getWidth());
        notePageParams.setCoverHeight(PaperSize.A4.getHeight());

        //init pageParams
        notePageParams.setPageDirection(0);
        PageBackgroundParams pageBackgroundParams = new PageBackgroundParams();
        pageBackgroundParams.setType(backgroundType);
        pageBackgroundParams.setBackgroundId(0);
        pageBackgroundParams.setBackgroundAttachId("");
        notePageParams.setPageBackgroundParams(pageBackgroundParams);
        notePageParams.setPageWidth(PaperSize.A4.getWidth());
        notePageParams.setPageHeight(PaperSize.A4.getHeight());

        // feature code of preset notes
        notePageParams.setFeatureCode(PdfConstants.defaultLevels);

        return notePageParams;
    }

    /**
     * Set generating flag
     */
    public static void setGenerating(boolean packagingCloud) {
        generating = packagingCloud;
    }

    /**
     * save indexNumb about preset notes title after appended to shared preferences
     */
    public static void saveNameExtendedSp(Context context) {
        // Writes whatever buildPresetTitle last chose, including 0, under the key
        // nextPresetNameNumber reads.
        CommonUtils2.putIntSetting(context, "preset_name_number", presetNameNumber);
    }

    public EntityAttach createAttach(Context context, String parentUuid, File imageFile,
                                     int attachType) {
        // A null file, which copyPresetFile returns when it has no context, yields a null
        // attachment.
        if (imageFile == null) {
            return null;
        } else {
            EntityAttach attach = new EntityAttach();
            // The mime type is first looked up from the file name, then normalised by file format.
            // The inner assignment also records the file name.
            attach.mimetype = MimeType.getMimeTypeByName(attach.fileName = imageFile.getName());
            attach.mimetype = MimeType.getMimeTypeByFileFormat(attach.mimetype);
            // The attachment gets its own unique uuid.
            attach.uuid = NotesUtils.generateRandomKey();
            attach.parentUuid = parentUuid;
            attach.attachType = attachType;
            // FileProvider throws IllegalArgumentException if the file lies outside the paths
            // configured for that authority.
            attach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad",
                    imageFile).toString();
            attach.hash = FileHmacUtils.hmacSha256File(imageFile);
            // The length is cast to int, so files over Integer.MAX_VALUE bytes would wrap.
            // downloadedSize is set equal, recording the whole file as present.
            attach.size = (int) imageFile.length();
            attach.downloadedSize = attach.size;
            attach.createTime = System.currentTimeMillis();
            return attach;
        }
    }

    public void createPresetNote(Context context, int top) {
        // A fresh uuid replaces the static one first, because the page params, file paths and
        // background task all read it.
        presetNoteUuid = NotesUtils.generateNoteUuid();
        //保存preset note uuid到sp中
        CommonUtils2.putString(context, "preset_note_uuid", presetNoteUuid);

        // Pages use background type 4 and the cover uses type 0. The page template stays in the
        // field for createPresetPages.
        pageParams = createPageParams(4);
        NotePageParams coverPageParams = createPageParams(0);
        String title = context.getString(R.string.preset_hand_note_title);
        EntityNote baseNote = FileOperationManager.getInstance().createNote(presetNoteUuid, title, coverPageParams);
        baseNote.setDefaultNote("hand_preset");
        // Places the note in a fixed folder id, with no account and dirty set to 0.
        baseNote.folderUuid = "eda801b5$0e24$4835$9288$cad0a537274a";
        baseNote.isTop = top;
        baseNote.favorite = 0;
        baseNote.accountUuid = "";
        baseNote.dirty = 0;

        // File copies and database inserts run on the thread pool, so this method returns before
        // the note is stored. baseNote is captured and finished there.
        ThreadPoolManager.getInstance().execute(() -> generatePresetNotes(context, baseNote));
    }
}
