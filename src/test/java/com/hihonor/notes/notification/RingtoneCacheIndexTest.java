/*
 * Checks that RingtoneCacheIndex.commit succeeds when the index file's parent directory does not
 * exist yet, that the entry stays readable through get, and that the file holds both the key and
 * the value as text.
 */
package com.hihonor.notes.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RingtoneCacheIndexTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void commitWritesTheIndexIntoANewDirectory() throws Exception {
        // The ringtones directory is not created beforehand; commit has to make it.
        File file = new File(tmp.getRoot(), "ringtones/index.xml");
        RingtoneCacheIndex index = RingtoneCacheIndex.getInstance(file.getPath());
        index.put("content://media/1", "/cache/one.ogg");

        assertTrue(index.commit());
        assertEquals("/cache/one.ogg", index.get("content://media/1"));
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The xml is used as the failure message, so a miss shows what was written.
        assertTrue(xml, xml.contains("content://media/1") && xml.contains("/cache/one.ogg"));
    }
}
