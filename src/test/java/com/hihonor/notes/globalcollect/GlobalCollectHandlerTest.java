/*
 * Checks that parseMaterials maps a JSON object to SharedMaterials, keeps each material's contents
 * in order with their text and file URI, and turns a null object into materials with an empty list
 * rather than null.
 */
package com.hihonor.notes.globalcollect;

import static org.junit.Assert.assertEquals;

import com.hihonor.notes.globalcollect.struct.SharedMaterials;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalCollectHandlerTest {
    @Test
    public void parsesSharedMaterialsWithTheirContents() throws Exception {
        JSONObject json = new JSONObject("{\"uuid\":\"u1\",\"title\":\"Trip\",\"materialsWithRel\":[{\"contents\":"
                + "[{\"contentType\":\"text\",\"textContent\":\"hello\"},{\"contentType\":\"image\","
                + "\"fileUri\":\"content://x/1\"}]}]}");
        // The single material holds two contents, the text at index 0 and the image at index 1, so
        // their order must be kept.
        SharedMaterials materials = GlobalCollectHandler.parseMaterials(json);
        assertEquals("u1", materials.getUuid());
        assertEquals(1, materials.getMaterialsWithRel().size());
        assertEquals("hello", materials.getMaterialsWithRel().get(0).getContents().get(0).getTextContent());
        assertEquals("content://x/1", materials.getMaterialsWithRel().get(0).getContents().get(1).getFileUri());
    }

    @Test
    public void missingJsonGivesEmptyMaterials() {
        // A null JSON must still give a materials list, or size() would throw.
        assertEquals(0, GlobalCollectHandler.parseMaterials(null).getMaterialsWithRel().size());
    }
}
