/*
 * Checks FileHmacUtils.hmacSha256File on temporary files: the code is 64 characters long, is the
 * same for two files with equal bytes, changes once one byte changes, and is null for a file that
 * does not exist.
 */
package app.cloud.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileHmacUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the bytes to a new file in the temporary folder. Each call needs its own name because
     * TemporaryFolder.newFile refuses a name that already exists.
     */
    private File file(String name, byte[] content) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), content);
        return f;
    }

    @Test
    public void codeDependsOnTheWholeContent() throws Exception {
        byte[] big = new byte[5000];
        String first = FileHmacUtils.hmacSha256File(file("a", big));
        assertEquals(64, first.length());
        assertEquals(first, FileHmacUtils.hmacSha256File(file("b", big.clone())));
        // Only the last of the 5000 bytes changes, so a code built from a leading part of the file
        // alone would not differ.
        big[4999] = 1;
        assertNotEquals(first, FileHmacUtils.hmacSha256File(file("c", big)));
        assertNull(FileHmacUtils.hmacSha256File(new File(tmp.getRoot(), "missing")));
    }
}
