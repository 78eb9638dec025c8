/*
 * Checks, under Robolectric, that CollectionPersistence.saveHtmlContentAsAttach keeps a note's
 * HTML in note.htmlContent when the attach names a file that the test never creates.
 */
package picdownload;

import static org.junit.Assert.assertEquals;

import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectionPersistenceTest {
    @Test
    public void theHtmlStaysInTheNoteWhenItsAttachFileIsMissing() {
        EntityNote note = new EntityNote();
        note.uuid = "note1";
        note.htmlContent = "<p>collected</p>";
        EntityAttach attach = new EntityAttach();
        attach.uuid = "html1";
        attach.fileName = "html1.html";

        // Nothing in the test writes html1.html before this call, so the attach's file does not
        // exist when it runs.
        CollectionPersistence.saveHtmlContentAsAttach(RuntimeEnvironment.getApplication(), note, attach);

        assertEquals("<p>collected</p>", note.htmlContent);
    }
}
