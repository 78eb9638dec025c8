/*
 * Restores a handwritten note from a history entry by importing the file named by the entry and
 * inserting the note read from it. restoreFromFile removes any notepad_share.zip left in the
 * receive directory, imports the file with the flag true and reads the note text. If that text is
 * empty, the zip is removed again and the import is repeated with the flag false. The text from
 * the last attempt is handed to NoteInserter.
 */
package notes.restore;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.notes.db.entity.EntityHistory;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.hishare.NoteImportHelper;
import com.hihonor.notes.hishare.NoteReceiveModel;

import java.io.File;

import logging2.NotePadLog;

public class HandwriteNoteRestorer implements NoteRestorer {
    private Context context;

    public HandwriteNoteRestorer(Context context) {
        this.context = context;
    }

    /**
     * Progress reports are ignored.
     */
    @Override
    public void onProgress(String content) {
    }

    @Override
    public EntityNote restore(EntityHistory entityHistory) {
        NotePadLog.info("CreateNewNoteRestorer", "restoreHandWriteNote start...");
        EntityNote note = restoreFromHistory(entityHistory);
        NotePadLog.info("CreateNewNoteRestorer", "restoreHandWriteNote end...");
        return note;
    }

    private EntityNote restoreFromHistory(EntityHistory entityHistory) {
        // content_uri is used directly as a file path.
        return restoreFromFile(new File(entityHistory.content_uri));
    }

    private EntityNote restoreFromFile(File file) {
        NoteImportHelper importHelper = new NoteReceiveModel();
        NoteInserter inserter = new NoteInserter();

        // The target zip is removed before each import attempt, so an attempt does not find a file
        // left by an earlier one.
        File targetFile = new File(FileUtils2.getReceiveDir(context), "notepad_share.zip");
        if (targetFile.exists()) {
            targetFile.delete();
        }

        File noteFile = importHelper.importFile(context, file, true);
        String noteData = importHelper.readFileText(context, noteFile);

        // TextUtils.isEmpty treats null as empty, so a null read also triggers the second attempt
        // with the flag false.
        if (TextUtils.isEmpty(noteData)) {
            targetFile = new File(FileUtils2.getReceiveDir(context), "notepad_share.zip");
            if (targetFile.exists()) {
                targetFile.delete();
            }

            noteFile = importHelper.importFile(context, file, false);
            noteData = importHelper.readFileText(context, noteFile);
        }
        // The text is passed on even if both attempts gave empty text; what happens then depends
        // on insertNote.
        return inserter.insertNote(context, noteData, true);
    }
}
