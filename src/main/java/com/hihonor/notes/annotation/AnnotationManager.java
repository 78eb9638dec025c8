/*
 * Turns an annotation, given as three content URIs (image, text and graffiti), into a staged note
 * with up to three attachments, then stores them in the database on a worker thread.
 * setAnnotationInfo copies the files into the new note's attachment directory and stages the note
 * and attachments in this singleton. setNoteTitle and setNoteFolderUuid may then change the staged
 * note, and saveNote persists and indexes it and clears the staged state. The folder helpers make
 * sure a fixed annotation folder exists in the database and record its uuid in annotation_sp.
 * Staging and saving share the class lock when they read or swap the staged note and its
 * attachments.
 */
package com.hihonor.notes.annotation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.UriImage;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.widget.CardUtils;

import app.cloud.codec.FileHmacUtils;
import logging2.NotePadLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnnotationManager {
    private static final String TAG = "AnnotationManager";
    /**
     * Last bean passed to setAnnotationInfo; set even when the bean lacks a URI and no note gets
     * staged.
     */
    private AnnotationBean annotationData;
    /**
     * Staged attachments for the staged note. setAnnotationInfo and saveNote replace or clear it
     * only while holding the class lock.
     */
    private CopyOnWriteArrayList<EntityAttach> attachments = new CopyOnWriteArrayList<>();
    private List<Activity> activities = new ArrayList<>();
    /**
     * Names of the files copied by the last successful setAnnotationInfo, in the order graffiti
     * image, original image, text.
     */
    private List<String> fileNames = new ArrayList<>();
    /**
     * Volatile so the worker thread in saveNote and UI callers such as setNoteTitle see the latest
     * staged note.
     */
    private volatile EntityNote note = null;
    UpdateCallBack updateCallBack;

    private AnnotationManager() {
    }

    /**
     * Holder idiom: the single instance is built on the first call to getInstance, and class
     * initialisation keeps that thread-safe.
     */
    private static class SingletonHolder {
        public static final AnnotationManager instance = new AnnotationManager();
    }

    public static AnnotationManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Finishes every non-null tracked activity, then empties the list so none is finished twice.
     */
    private void finishActivities() {
        if (CollectionUtils.isEmpty(this.activities)) {
            return;
        }
        for (Activity activity : this.activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        this.activities.clear();
    }

    /**
     * Returns early without any database or preference write when there is no context or
     * resources. Otherwise it inserts the fixed annotation folder as type 1, with user order 1,
     * under a fixed parent uuid. It then commits the created flag and folder uuid synchronously,
     * so a later read of annotation_sp sees them at once.
     */
    private void createAnnotationFolder(Context context) {
        if (context == null || context.getResources() == null) {
            NotePadLog.info(TAG, "createAnnotationFolder return");
            return;
        }
        FolderDataController.recreateGlobalCollectFolder();
        EntityFolder folder = new EntityFolder();
        folder.createTime = System.currentTimeMillis();
        folder.modifyTime = System.currentTimeMillis();
        folder.displayName = "default_annotation";
        folder.uuid = "57543249$72fd$48b3$a511$047a67320a1b";
        folder.parentUuid = "6221fdbe$1410$47ff$b6cf$8e5c5d5237e0";
        folder.userOrder = 1;
        folder.color = "#fff2b500";
        folder.type = 1;
        folder.accountUuid = "default_account_uuid";
        AppDatabase.getDatabase().folderDao().insertFolders(new EntityFolder[]{folder});
        SharedPreferences.Editor sp = context.getSharedPreferences(AnnotationConstants.ANNOTATION_SP, 0).edit();
        sp.putBoolean(AnnotationConstants.CREATED_FOLER, true);
        sp.putString(AnnotationConstants.DIR_UUID, "57543249$72fd$48b3$a511$047a67320a1b");
        sp.commit();
    }

    /**
     * Returns false when the folder row exists; in that case it first repairs the preference flag
     * and uuid. Returns true only when the row is missing and the created flag was never set. So
     * once the flag is true, a deleted folder row is not recreated through this path. Returns
     * false for a null context.
     */
    private boolean shouldCreateFolder(Context context) {
        boolean hasGlobalFolder = false;
        if (AppDatabase.getDatabase().folderDao().queryFolderByUuid("57543249$72fd$48b3$a511$047a67320a1b") != null) {
            hasGlobalFolder = true;
        }
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(AnnotationConstants.ANNOTATION_SP, 0);
            if (hasGlobalFolder) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(AnnotationConstants.CREATED_FOLER, true);
                editor.putString(AnnotationConstants.DIR_UUID, "57543249$72fd$48b3$a511$047a67320a1b");
                editor.commit();
                return false;
            } else if (!sp.getBoolean(AnnotationConstants.CREATED_FOLER, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for a null context, or for a file that is null, missing or not a regular file.
     * Otherwise it gets a FileProvider URI for the file, loads the image as resized bytes and
     * decodes those bytes to a Bitmap.
     */
    public static Bitmap loadBackgroundBitmap(File file, Context context) {
        if (context == null || file == null || !file.exists() || !file.isFile()) {
            NotePadLog.error(TAG, "showAnnotationBackground:context is null or file is not OK,file is null ="
                    + (file == null));
            return null;
        }
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file);
        byte[] decodeBms = NotesUtils.getResizedImageBytes(context, new UriImage(context, uri), uri);
        return BitmapFactory.decodeByteArray(decodeBms, 0, decodeBms.length);
    }

    /**
     * Drops the staged note and bean, and deletes from the note's attachment directory each
     * existing file named by a staged attachment.
     */
    public void deleteAttachInfo(Context context) {
        NotePadLog.info(TAG, "deleteAttachInfo");
        this.note = null;
        this.annotationData = null;
        if (!CollectionUtils.isEmpty(this.attachments)) {
            Iterator<EntityAttach> it = this.attachments.iterator();
            while (it.hasNext()) {
                EntityAttach attach = it.next();
                if (attach != null) {
                    File tmpFile = NotesUtils.getCurAttachFile(context, attach.parentUuid, attach.fileName);
                    if (tmpFile != null && tmpFile.exists()) {
                        tmpFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Creation and modification time share one clock reading. The title is the
     * annotation_note_come_from_location string formatted with contentTips.
     */
    public EntityNote buildNote(String firstAttachUuid, String noteUuid, Context context, String contentTips) {
        EntityNote newNote = new EntityNote();
        newNote.hasAttach = 1;
        newNote.type = 1;
        newNote.dirty = 1;
        newNote.accountUuid = "default_account_uuid";
        newNote.titleType = "auto";
        newNote.uuid = noteUuid;
        newNote.modifyTime = System.currentTimeMillis();
        newNote.createTime = newNote.modifyTime;
        newNote.firstAttachUuid = firstAttachUuid;
        newNote.title = context.getString(R.string.annotation_note_come_from_location, new Object[]{contentTips});
        String folderUuid = newNote.folderUuid;
        // An empty folder uuid falls back to getDefaultFolderUuid, which may create the annotation
        // folder as a side effect.
        if (TextUtils.isEmpty(folderUuid)) {
            folderUuid = getDefaultFolderUuid(context);
        }
        newNote.folderUuid = folderUuid;
        return newNote;
    }

    /**
     * Returns null for a null file, which lets setAnnotationInfo drop an attachment whose copy
     * failed.
     */
    public EntityAttach buildAttach(File file, String attachUuid, String noteUuid, int attachType, String mimeType) {
        if (file == null) {
            return null;
        }
        EntityAttach attach = new EntityAttach();
        attach.fileName = file.getName();
        attach.uuid = attachUuid;
        attach.parentUuid = noteUuid;
        attach.attachType = 2;
        attach.mimetype = mimeType;
        attach.contentUri = FileProvider.getUriForFile(RichTextUtils.getAppContext(), "com.hihonor.notepad", file).toString();
        // The stored hash is an HMAC-SHA256 over the copied file's contents.
        attach.hash = FileHmacUtils.hmacSha256File(file);
        // The (int) cast keeps only the low 32 bits, so lengths above 2^31−1 bytes do not fit.
        int storageSize = (int) file.length();
        attach.downloadedSize = storageSize;
        attach.size = storageSize;
        attach.attachType = attachType;
        attach.createTime = System.currentTimeMillis();
        return attach;
    }

    /**
     * Stages a new note only when the bean and context are non-null, all three URIs are present
     * and the image decodes with a non-zero width and height. In every other case the staged note
     * and attachments stay as they were.
     */
    public void setAnnotationInfo(AnnotationBean bean, Context context) {
        String jpgUuidWater;
        if (bean == null || context == null) {
            return;
        }
        this.annotationData = bean;
        if (bean.getImageUri() == null || bean.getTextUri() == null || bean.getGraffitiUri() == null) {
            return;
        }
        // Four fresh uuids: the text attachment, the graffiti image attachment (also the note's
        // first attachment), the original image attachment, and the note itself.
        String textUuid = NotesUtils.generateNoteUuid();
        String jpgUuid = NotesUtils.generateNoteUuid();
        String jpgUuidOri = NotesUtils.generateNoteUuid();
        String noteUuid = NotesUtils.generateNoteUuid();
        InputStream bm = null;
        try {
            bm = context.getContentResolver().openInputStream(bean.getImageUri());
            // The image is decoded only to read its size for the file names; the bitmap is
            // recycled once the copies are done.
            Bitmap bitmap = BitmapFactory.decodeStream(bm);
            if (bitmap != null) {
                if (bitmap.getWidth() != 0) {
                    if (bitmap.getHeight() != 0) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // attach uuids stay as generated; the file names carry the image size
                        String jpgName = NotesUtils.getJpgFileNameWithSize(jpgUuid, width, height);
                        String jpgNameOri = NotesUtils.getJpgFileNameWithSize(jpgUuidOri, width, height);
                        String textName = NotesUtils.buildTextFileName(textUuid, width, height);
                        // String.replace swaps every ".jpg" in the name. For example, a name
                        // "x.jpg" becomes "xgraffiti.jpg".
                        jpgUuidWater = jpgName.replace(".jpg", "graffiti.jpg");
                        this.fileNames.clear();
                        this.fileNames.add(jpgUuidWater);
                        this.fileNames.add(jpgNameOri);
                        this.fileNames.add(textName);
                        // Each file is created in the directory keyed by noteUuid, where
                        // deleteAttachInfo later looks them up by the same note uuid and file
                        // name.
                        File textAttach = NotesUtils.createAttachFile(context, noteUuid, textName);
                        File jpgFileWater = NotesUtils.createAttachFile(context, noteUuid, jpgUuidWater);
                        File jpgFileOri = NotesUtils.createAttachFile(context, noteUuid, jpgNameOri);
                        File annotationTextFile = FileUtils2.copyFileByUri(RichTextUtils.getAppContext(), bean.getTextUri(), textAttach);
                        File annotationImageFileWater = FileUtils2.copyFileByUri(RichTextUtils.getAppContext(), bean.getGraffitiUri(), jpgFileWater);
                        File annotationImageFileOri = FileUtils2.copyFileByUri(RichTextUtils.getAppContext(), bean.getImageUri(), jpgFileOri);
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        // The graffiti copy's uuid, jpgUuid, becomes firstAttachUuid. The bean's
                        // location fills in the title.
                        EntityNote noteNew = buildNote(jpgUuid, noteUuid, context, bean.getLocation());
                        EntityAttach attachText = buildAttach(annotationTextFile, textUuid, noteUuid, 1, "text/plain");
                        EntityAttach attachJpgWater = buildAttach(annotationImageFileWater, jpgUuid, noteUuid, 2, "image/jpeg");
                        EntityAttach attachJpgOri = buildAttach(annotationImageFileOri, jpgUuidOri, noteUuid, 2, "image/jpeg");
                        List<EntityAttach> attach = new ArrayList<>();
                        if (attachText != null) {
                            attach.add(attachText);
                        }
                        if (attachJpgWater != null) {
                            attach.add(attachJpgWater);
                        }
                        if (attachJpgOri != null) {
                            attach.add(attachJpgOri);
                        }
                        // getClass() here is AnnotationManager, so this is the same lock saveNote
                        // takes. The note and its attachments therefore change together and are
                        // never seen half-replaced.
                        synchronized (getClass()) {
                            if (this.attachments != null) {
                                this.attachments.clear();
                                this.attachments.addAll(attach);
                            }
                            this.note = noteNew;
                        }
                        IoUtils2.closeInputStream(bm);
                        return;
                    }
                }
                IoUtils2.closeInputStream(bm);
                return;
            }
            IoUtils2.closeInputStream(bm);
            return;
        } catch (FileNotFoundException e) {
            NotePadLog.info(TAG, "createNoteData is error ");
            IoUtils2.closeInputStream(bm);
            return;
        } catch (Throwable th) {
            IoUtils2.closeInputStream(bm);
            throw th;
        }
    }

    public AnnotationBean getAnnotationData() {
        return this.annotationData;
    }

    /**
     * With no context or resources it returns a separate fixed fallback uuid without touching the
     * database. Otherwise it creates the annotation folder if its row is missing, records it as
     * the system folder, and always returns the annotation folder uuid.
     */
    public String getDefaultFolderUuid(Context context) {
        if (context == null || context.getResources() == null) {
            return "eda801b5$0e24$4835$9288$cad0a537274a";
        }
        if (AppDatabase.getDatabase().folderDao().queryFolderByUuid("57543249$72fd$48b3$a511$047a67320a1b") == null) {
            createAnnotationFolder(context);
            saveSystemFolderUuid(context, "57543249$72fd$48b3$a511$047a67320a1b");
        }
        return "57543249$72fd$48b3$a511$047a67320a1b";
    }

    /**
     * Cases in order: no context or resources returns the fixed fallback. If shouldCreateFolder is
     * true, the folder is created, saved and returned. An empty stored system uuid is replaced by
     * the annotation uuid, which is saved and returned. Otherwise the stored value is returned
     * unchanged.
     */
    public String getSystemFolderUuid(Context context) {
        String systemUuidInSp = "5546611e$451b$4836$9100$171972052566";
        if (context == null || context.getResources() == null) {
            return systemUuidInSp;
        }
        SharedPreferences sp = context.getSharedPreferences(AnnotationConstants.ANNOTATION_SP, 0);
        if (sp == null) {
            return systemUuidInSp;
        }
        if (shouldCreateFolder(context)) {
            createAnnotationFolder(context);
            saveSystemFolderUuid(context, "57543249$72fd$48b3$a511$047a67320a1b");
            return "57543249$72fd$48b3$a511$047a67320a1b";
        }
        systemUuidInSp = sp.getString(AnnotationConstants.DIR_UUID_SYSTEM, "");
        if (TextUtils.isEmpty(systemUuidInSp)) {
            saveSystemFolderUuid(context, "57543249$72fd$48b3$a511$047a67320a1b");
            return "57543249$72fd$48b3$a511$047a67320a1b";
        }
        return systemUuidInSp;
    }

    /**
     * Returns the live list, which the next setAnnotationInfo clears and refills.
     */
    public List<String> getFileNames() {
        return this.fileNames;
    }

    /**
     * A null or empty title becomes "", so the staged note never gets a null title from here. Does
     * nothing when no note is staged.
     */
    public void setNoteTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (this.note != null) {
            this.note.setTitle(title.toString());
        }
    }

    /**
     * Empty uuids are ignored, so the staged folder stays the default chosen in buildNote.
     */
    public void setNoteFolderUuid(String uuid) {
        if (!TextUtils.isEmpty(uuid) && this.note != null) {
            this.note.setFolderUuid(uuid);
        }
    }

    public void saveSystemFolderUuid(Context context, String uuid) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor sp = context.getSharedPreferences(AnnotationConstants.ANNOTATION_SP, 0).edit();
        sp.putString(AnnotationConstants.DIR_UUID_SYSTEM, uuid);
        sp.commit();
    }

    /**
     * The database and index work runs on a ThreadManager executor. The caller returns at once,
     * and the activity finishing and toast are placed in onPostExecute.
     */
    public void saveNote(final Context context) {
        NotePadLog.info(TAG, "saveNote");
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] objectArr) {
                EntityNote entityNote;
                CopyOnWriteArrayList<EntityAttach> attachList;
                // Takes a reference to the note and a copy of the attachments under the lock, so a
                // concurrent setAnnotationInfo cannot swap them while they are being written.
                // Nothing is saved when either is missing.
                synchronized (AnnotationManager.class) {
                    entityNote = AnnotationManager.this.note;
                    if (entityNote == null) {
                        return null;
                    }
                    if (CollectionUtils.isEmpty(AnnotationManager.this.attachments)) {
                        return null;
                    }
                    attachList = new CopyOnWriteArrayList<>(AnnotationManager.this.attachments);
                }
                EntityAttach[] attachArr = attachList.toArray(new EntityAttach[attachList.size()]);
                // Attachments are inserted before the note row, and both timestamps are reset to
                // the moment of saving.
                AppDatabase.getDatabase().attachDao().insertAll(attachArr);
                long currentTimeMillis = System.currentTimeMillis();
                entityNote.createTime = currentTimeMillis;
                entityNote.modifyTime = currentTimeMillis;
                AppDatabase.getDatabase().noteDao().insertOrReplace(entityNote);
                MagicSearchDispatcher.getInstance().getIndexManager().insert(entityNote, attachList, null);
                // Clears staged state only if the note is still the one just saved. A note staged
                // by setAnnotationInfo in the meantime is kept for its own save.
                synchronized (AnnotationManager.class) {
                    if (AnnotationManager.this.note == entityNote) {
                        AnnotationManager.this.attachments.clear();
                        AnnotationManager.this.note = null;
                        AnnotationManager.this.annotationData = null;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                // Only an Activity context is finished, refreshes the card provider and gets the
                // saved toast; tracked activities are finished in every case.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                    CardUtils.notifyNotesProvider(context);
                    ToastUtil.getInstance().showToastById(context.getApplicationContext(), R.string.annotation_save_to_notes);
                }
                AnnotationManager.this.finishActivities();
            }
        });
    }

    public interface UpdateCallBack {
        void updateTitle(String title);
    }

    public void setUpdateCallBack(UpdateCallBack callBack) {
        this.updateCallBack = callBack;
    }

    public void notifyUpdateTitle(String title) {
        // Reads the field once, so a callback cleared between the null check and the call cannot
        // cause a NullPointerException.
        UpdateCallBack callBack = this.updateCallBack;
        if (callBack != null) {
            callBack.updateTitle(title);
        }
    }
}
