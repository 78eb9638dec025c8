/*
 * Checks ZipUtils.zipFiles and unzip together. Zipped files come back with their contents, and
 * entries the skip callback accepts stay out. Non-ASCII names survive the round trip, and an entry
 * whose name climbs out of the target directory is not written. unzip takes the application
 * context, the archive, the target path and an optional skip callback.
 */
package com.hihonor.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates a file with the given name in the temporary folder, holding the text as UTF-8.
     */
    private File file(String name, String text) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void zippedAttachmentsUnzipFlatAndSkippedOnesStayOut() throws IOException {
        File zip = new File(folder.getRoot(), "attach.zip");
        // Both files go into one archive, which is then extracted into the out directory.
        ZipUtils.zipFiles(new ArrayList<>(Arrays.asList(file("a.txt", "one"), file("b.png", "two"))), zip);
        File target = new File(folder.getRoot(), "out");

        ZipUtils.unzip(RuntimeEnvironment.getApplication(), zip, target.getPath(),
            (context, name) -> name.endsWith(".png"));

        // Entry names resolve against the working directory, which is "/" on a device.
        File unzipped = new File(target, new File("a.txt").getCanonicalPath());
        assertEquals("one", new String(Files.readAllBytes(unzipped.toPath()), StandardCharsets.UTF_8));
        // b.png's would-be location, built the same way, must not exist.
        assertFalse(new File(target, new File("b.png").getCanonicalPath()).exists());
    }

    @Test
    public void chineseFileNamesSurviveZippingAndUnzipping() throws IOException {
        File zip = new File(folder.getRoot(), "names.zip");
        // The archive must store these non-ASCII names and read them back in a matching encoding
        // for the files to be found.
        ZipUtils.zipFiles(new ArrayList<>(Arrays.asList(file("\u7b14\u8bb0.txt", "one"),
            file("\u65e5\u8bb0.txt", "two"))), zip);
        File target = new File(folder.getRoot(), "out");

        // A null callback skips nothing, so both entries are extracted.
        ZipUtils.unzip(RuntimeEnvironment.getApplication(), zip, target.getPath(), null);

        File first = new File(target, new File("\u7b14\u8bb0.txt").getCanonicalPath());
        File second = new File(target, new File("\u65e5\u8bb0.txt").getCanonicalPath());
        assertEquals("one", new String(Files.readAllBytes(first.toPath()), StandardCharsets.UTF_8));
        assertEquals("two", new String(Files.readAllBytes(second.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void entriesClimbingOutOfTheTargetAreNotWritten() throws IOException {
        File zip = new File(folder.getRoot(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry is written by hand because its name starts with ../, which would resolve
            // to the temporary folder's root, one level above the target.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File target = new File(folder.getRoot(), "out");

        ZipUtils.unzip(RuntimeEnvironment.getApplication(), zip, target.getPath(), null);

        // Nothing may appear at that resolved location outside the target.
        assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
    }
}
