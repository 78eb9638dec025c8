/*
 * Restores a note from a history entry by deleting the current note's files and database rows and
 * then importing the history's saved share file again through NoteInserter. The share file is
 * first read with importFile given true. When that yields no text, the leftover zip is removed and
 * the file is read again with false. Because NoteInserter creates a new uuid, the restored note
 * does not keep the history's note_uuid. onProgress removes a history entry's files and row on a
 * background thread.
 */
package notes.restore;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.notes.cloudsync.honor.history.HistoryFileUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityHistory;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.hishare.NoteImportHelper;
import com.hihonor.notes.hishare.NoteReceiveModel;

import java.io.File;

public class OverWriteNoteRestorer implements NoteRestorer {
    private Context context;

    public OverWriteNoteRestorer(Context context) {
        this.context = context;
    }

    private EntityNote importShareFile(File shareFile) {
        NoteImportHelper importHelper = new NoteReceiveModel();
        NoteInserter noteInserter = new NoteInserter();
        // Removes a zip left by an earlier import before this one starts.
        File zipFile = new File(FileUtils2.getReceiveDir(context), "notepad_share.zip");
        if (zipFile.exists()) {
            zipFile.delete();
        }
        File idpFile = importHelper.importFile(context, shareFile, true);
        String content = importHelper.readFileText(context, idpFile);
        if (TextUtils.isEmpty(content)) {
            File encryptZipFile = new File(FileUtils2.getReceiveDir(context), "notepad_share.zip");
            if (encryptZipFile.exists()) {
                encryptZipFile.delete();
            }
            File encryptIdpFile = importHelper.importFile(context, shareFile, false);
            content = importHelper.readFileText(context, encryptIdpFile);
        }
        // isNeedCopy is false, so the restored note keeps its title unchanged.
        return noteInserter.insertNote(context, content, false);
    }

    private void deleteAllNoteData(EntityHistory history) {
        NotesUtils.deleteDirectory(context, history.note_uuid);
        NotesUtils.deleteImagesDir(history.note_uuid, context);
        AppDatabase.getDatabase().noteDao().deleteAllNotesByUuID(history.note_uuid);
        AppDatabase.getDatabase().attachDao().deleteByParentUuid(history.note_uuid);
        AppDatabase.getDatabase().pageDao().countPagesByUuids(history.note_uuid);
        AppDatabase.getDatabase().elementDao().clearElementPaths(history.note_uuid);
    }

    private EntityNote readHistoryNote(EntityHistory history) {
        String uri = history.content_uri;
        File noteUnzipFile = new File(uri);
        return importShareFile(noteUnzipFile);
    }

    private void deleteHistory(String historyUuid) {
        HistoryFileUtils.deleteHistoryEntries(context, new String[] { historyUuid });
        AppDatabase.getDatabase().historyDao().deleteAllNotesByUuID(historyUuid);
    }

    @Override
    public void onProgress(String uuid) {
        ThreadPoolManager.getInstance().execute(() -> deleteHistory(uuid));
    }

    @Override
    public EntityNote restore(EntityHistory history) {
        Log.i("OverWriteNoteRestorer", "restoreHandWriteNote start...");
        // Deletion comes first; if the import then fails, null is returned.
        deleteAllNoteData(history);
        EntityNote note = readHistoryNote(history);
        Log.i("OverWriteNoteRestorer", "restoreHandWriteNote end...");
        return note;
    }


}
