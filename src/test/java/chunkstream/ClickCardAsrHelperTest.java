/*
 * Feeds ClickCardAsrHelper a stream in which a revision_log tag follows an extra less-than sign.
 * It checks that the tag's JSON comes out as one revision, while the text before it, including
 * that extra sign, comes out as chunks.
 */
package chunkstream;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClickCardAsrHelperTest {
    @Test
    public void aRevisionRightAfterAnExtraLessThanSignIsFound() {
        List<String> revisions = new ArrayList<>();
        StringBuilder chunks = new StringBuilder();
        ClickCardAsrHelper helper = new ClickCardAsrHelper(new ClickCardAsrHelper.StreamSummaryListener() {
            @Override
            public void onChunk(String text) {
                chunks.append(text);
            }

            @Override
            public void onRevision(String json) {
                revisions.add(json);
            }

            @Override
            public void onText(String wholeText) {
            }

            @Override
            public void onReset() {
            }
        });

        helper.process("a <<<revision_log>>{\"a\":1}<</revision_log>>");
        // Called after the last input so that any text the helper still holds is delivered.
        helper.finish();

        assertEquals(Collections.singletonList("{\"a\":1}"), revisions);
        // The tag and its JSON never appear in the chunk text.
        assertEquals("a <", chunks.toString());
    }
}
