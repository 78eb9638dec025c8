/*
 * Builds page params whose cover background is type 4 with a given smart cover text, then compares
 * two of them with isCoverBackgroundChanged. Two covers with null text must compare as unchanged
 * without throwing. A null text against "Trip" counts as a change.
 */
package note.pageparams;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.PageBackgroundParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatePageParamsTaskTest {
    private static NotePageParams smartCover(String text) {
        PageBackgroundParams cover = new PageBackgroundParams();
        cover.setType(4);
        cover.setSmartCoverText(text);
        NotePageParams params = new NotePageParams();
        params.setCoverBackgroundParams(cover);
        return params;
    }

    @Test
    public void smartCoverWithNoOldTextIsComparedWithoutCrashing() {
        // doInBackground is overridden to do nothing, so the task can be created as an anonymous
        // subclass. Only the comparison method is exercised.
        UpdatePageParamsTask task = new UpdatePageParamsTask() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        };
        assertFalse(task.isCoverBackgroundChanged(smartCover(null), smartCover(null)));
        assertTrue(task.isCoverBackgroundChanged(smartCover(null), smartCover("Trip")));
    }
}
