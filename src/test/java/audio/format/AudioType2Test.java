/*
 * Checks that AudioType2.detectType classifies a short file, written with a fixed byte pattern, as
 * SAMPLE when it sits in a folder whose name contains full-width digits.
 */
package audio.format;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AudioType2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aMarkedFileInAFolderWithFullWidthDigitsIsASample() throws Exception {
        // "录音１２" holds full-width digits, which NFKC folds into "12", a folder that does not exist
        File folder = tmp.newFolder("录音１２");
        File file = new File(folder, "memo.wav");
        Files.write(file.toPath(), new byte[] {1, 2, 3, 4, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});

        // The path passed in is the real one on disk, not its NFKC-folded form.
        assertEquals(AudioType2.SAMPLE, AudioType2.detectType(file.getPath()));
    }
}
