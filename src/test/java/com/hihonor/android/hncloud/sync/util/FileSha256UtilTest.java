/*
 * Checks that FileSha256Util.fileSha256 produces the hex HMAC-SHA256 of a file's bytes, that
 * hexToByte reverses byteToHex, and that a missing file gives null.
 */
package com.hihonor.android.hncloud.sync.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class FileSha256UtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileDigestIsKeyedHmacInHex() throws Exception {
        File file = folder.newFile("note.txt");
        // The cast (byte) i wraps every 256, so the 5000 bytes repeat the same 0 to 255 pattern
        // about 19.5 times.
        byte[] content = new byte[5000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        Files.write(file.toPath(), content);
        Mac mac = Mac.getInstance("HmacSHA256");
        // The expected digest is computed separately with the JDK Mac, so this key string must
        // match the one the utility uses or the assertion fails.
        mac.init(new SecretKeySpec("hnCloud".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));

        String digest = FileSha256Util.fileSha256(file.getPath());

        assertEquals(FileSha256Util.byteToHex(mac.doFinal(content)), digest);
        // doFinal resets the Mac after each call, so calling it again over the same content gives
        // the same digest to compare with the decoded hex.
        assertArrayEquals(mac.doFinal(content), FileSha256Util.hexToByte(digest));
        // A path that does not exist gives null instead of throwing.
        assertNull(FileSha256Util.fileSha256(new File(folder.getRoot(), "missing").getPath()));
    }
}
