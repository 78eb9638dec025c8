/*
 * Checks that ElementFileUtil.updateElementId rewrites element and attachment ids inside a JSON
 * file on disk, using a map from old id to new id. It must also return false and leave the file
 * untouched when the map is empty or the file does not exist. Each test writes its input into a
 * temporary folder and passes the file path to the method. The first test then reads the file back
 * with Gson to check the rewritten values.
 */
package com.hihonor.penkit.impl.note.element.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ElementFileUtilTest {
    /**
     * The rule creates a fresh directory for each test and deletes it afterwards, so files never
     * carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void elementAndImageIdsAreRemappedInTheFile() throws Exception {
        File file = folder.newFile("elements.json");
        // In the input, element "a" has one image attachment "img1" with path "img1.png", and
        // element "keep" has no entry in the map.
        Files.write(file.toPath(), ("{\"version\":\"1\",\"elements\":["
                + "{\"uuid\":\"a\",\"type\":2,\"attachData\":[{\"uuid\":\"img1\",\"type\":\"image\",\"path\":\"img1.png\"}]},"
                + "{\"uuid\":\"keep\",\"type\":1}]}").getBytes(StandardCharsets.UTF_8));
        Map<String, String> ids = new HashMap<>();
        ids.put("a", "b");
        ids.put("img1", "img2");

        assertTrue(new ElementFileUtil().updateElementId(file.getPath(), ids));

        // Traced: "a" becomes "b" and the image uuid becomes "img2". The image path follows the
        // new id as "img2.png". "keep" is not in the map, so it stays as it was.
        JsonObject root = JsonParser.parseString(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject first = root.getAsJsonArray("elements").get(0).getAsJsonObject();
        assertEquals("b", first.get("uuid").getAsString());
        JsonObject image = first.getAsJsonArray("attachData").get(0).getAsJsonObject();
        assertEquals("img2", image.get("uuid").getAsString());
        assertEquals("img2.png", image.get("path").getAsString());
        assertEquals("keep", root.getAsJsonArray("elements").get(1).getAsJsonObject().get("uuid").getAsString());
    }

    @Test
    public void emptyMapOrMissingFileLeavesTheFileAlone() throws Exception {
        File file = folder.newFile("untouched.json");
        Files.write(file.toPath(), "{\"elements\":[]}".getBytes(StandardCharsets.UTF_8));
        // Both calls return false. The first has an empty map, and the second names a file that
        // was never created. The last check shows that the empty-map call left the existing file
        // byte for byte as written.
        assertFalse(new ElementFileUtil().updateElementId(file.getPath(), new HashMap<>()));
        assertFalse(new ElementFileUtil().updateElementId(new File(folder.getRoot(), "none.json").getPath(),
                Map.of("a", "b")));
        assertEquals("{\"elements\":[]}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
