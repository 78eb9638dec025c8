/*
 * Checks ConfigItem parsing through its Kotlin companion. A full JSON object fills key, value and
 * group name, an explicit null group name becomes an empty string, and malformed JSON yields an
 * item with an empty key instead of an exception.
 */
package com.hihonor.hm.remoteconfig.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigItemTest {
    @Test
    public void parsesConfigItemAndDefaultsGroup() {
        ConfigItem item = ConfigItem.Companion.parse("{\"key\":\"sync_interval\",\"value\":\"30\",\"groupName\":\"sync\"}");
        assertEquals("sync_interval", item.getKey());
        assertEquals("30", item.getValue());
        assertEquals("sync", item.getGroupName());

        assertEquals("", ConfigItem.Companion.parse("{\"key\":\"k\",\"value\":\"v\",\"groupName\":null}").getGroupName());
        // The text is not valid JSON, yet parse still returns an item, and its key is empty.
        assertEquals("", ConfigItem.Companion.parse("{not json").getKey());
    }
}
