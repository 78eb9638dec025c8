/*
 * Checks that NoteSingleCardCacheManager keeps an image attachment's display name when a card is
 * built a second time while the first build is cached. The test saves a note with helpers from
 * NotePadNewFragmentTest and writes a real 8 by 8 PNG into the note's folder. It then inserts an
 * attachment row naming that file, doing the database work through onWorker. The cache entry is
 * removed before the assertion so no cached card is left behind after the test.
 */
package notes.widget;

import static com.hihonor.notes.list.NotePadNewFragmentTest.onWorker;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.list.NotePadNewFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import notes.database.NoteDbUtils;

/**
 * Native graphics mode makes the Bitmap calls in this test work on real pixel data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteSingleCardCacheManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aRebuiltCardKeepsTheNameOfAPictureTakenFromTheCache() throws Exception {
        NotePadNewFragmentTest.saveNote("n1", "Garden", "roses", 1_000L);
        try (FileOutputStream out = new FileOutputStream(new File(NotesUtils.getNotesSubDir(app, "n1"), "rose.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The attachment ties file "rose.png" to note "n1" with display name "Rose". The rebuilt
        // card must map the file name back to this display name.
        EntityAttach attach = new EntityAttach();
        attach.uuid = "a1";
        attach.parentUuid = "n1";
        attach.fileName = "rose.png";
        attach.displayName = "Rose";
        attach.mimetype = "image/png";
        EntityNote note = NotePadNewFragmentTest.note("n1");
        note.htmlContent = NotesUtils.wrapInParagraph("roses");
        // onWorker runs the lambda and returns its result to the caller. Here that is the outcome
        // of inserting or replacing the note, which the test ignores.
        onWorker(() -> {
            AppDatabase.getDatabase().attachDao().insert(attach);
            return NoteDbUtils.insertOrReplaceNote(note);
        });

        // the card is built and cached, then built again, reusing the cached picture
        NoteSingleCardCacheManager cache = NoteSingleCardCacheManager.getInstance();
        cache.putCard("n1", onWorker(() -> cache.buildCardData(app, "n1")));
        CachedCardData rebuilt = onWorker(() -> cache.buildCardData(app, "n1"));
        cache.removeCard("n1");
        assertEquals("Rose", rebuilt.getDisplayNames().get("rose.png"));
    }
}
