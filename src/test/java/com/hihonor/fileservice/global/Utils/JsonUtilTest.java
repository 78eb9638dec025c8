/*
 * Checks JsonUtil getters on array values: an empty array and a two-element array both give null
 * from getString, and the overloads with a default return that default for string, long and int.
 */
package com.hihonor.fileservice.global.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {
    @Test
    public void arrayValueWithoutOneElementGivesNullOrTheDefault() {
        JsonObject json = JsonParser.parseString("{\"empty\":[],\"pair\":[\"a\",\"b\"]}").getAsJsonObject();

        assertNull(JsonUtil.getString(json, "empty"));
        assertNull(JsonUtil.getString(json, "pair"));
        // With a default given, the two-element array yields the default, not null.
        assertEquals("none", JsonUtil.getString(json, "pair", "none"));
        assertEquals(7L, JsonUtil.getLong(json, "pair", 7L));
        // getInt on the empty array likewise falls back to the default.
        assertEquals(7, JsonUtil.getInt(json, "empty", 7));
    }
}
