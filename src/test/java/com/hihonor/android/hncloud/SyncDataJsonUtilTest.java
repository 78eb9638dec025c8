/*
 * Checks that SyncData written by SyncDataUtil.dataListToJson is read back by
 * SyncDataJsonUtil.parseSyncDataList with its fields and file list intact. It also checks that
 * parseErrorCodeMap groups id lists by error code. The writer and the reader are tested against
 * each other through the round trip.
 */
package com.hihonor.android.hncloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.aidl.SyncDataItem;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncDataJsonUtilTest {
    @Test
    public void syncDataSurvivesJsonRoundTrip() throws Exception {
        SyncDataItem file = new SyncDataItem();
        file.setLocalId("f1");
        file.setUud("uuid-1");
        file.setName("pic.jpg");
        file.setHash("abc");
        SyncData data = new SyncData();
        data.setLocalId("7");
        data.setGuid("g-7");
        // The data field is itself a JSON string, so it must come back as the same text rather
        // than as a nested object.
        data.setData("{\"title\":\"t\"}");
        data.setVersion(3);
        // Set as the recycle time but read back through getLocalRecycleTime, so after parsing the
        // two names must give the same value.
        data.setRecycleTime(1234L);
        data.setFileList(Collections.singletonList(file));

        JSONArray json = SyncDataUtil.dataListToJson(Collections.singletonList(data));
        List<SyncData> parsed = SyncDataJsonUtil.parseSyncDataList(json);

        assertEquals(1, parsed.size());
        SyncData back = parsed.get(0);
        assertEquals("7", back.getLocalId());
        assertEquals("g-7", back.getGuid());
        assertEquals("{\"title\":\"t\"}", back.getData());
        assertEquals(3, back.getVersion());
        assertEquals(1234L, back.getLocalRecycleTime());
        assertEquals("uuid-1", back.getFileList().get(0).getUud());
        assertEquals("abc", back.getFileList().get(0).getHash());
        // No download file list was set, so the parsed one must be empty and not null, or isEmpty
        // would throw.
        assertTrue(back.getDownFileList().isEmpty());
    }

    @Test
    public void errorCodeMapGroupsIdsByCode() throws Exception {
        // Each idList is a string that holds a JSON array, not an array itself; code 5's parses to
        // a and b, while code 6's is not valid JSON.
        JSONArray json = new JSONArray("[{\"errorCode\":5,\"idList\":\"[\\\"a\\\",\\\"b\\\"]\"},"
                + "{\"errorCode\":6,\"idList\":\"not json\"}]");

        SerializableMap2<Integer, List<String>> map = SyncDataJsonUtil.parseErrorCodeMap(json);

        assertEquals(List.of("a", "b"), map.map.get(5));
        // An unparseable idList still gives an entry for its code, holding an empty list rather
        // than being dropped.
        assertTrue(map.map.get(6).isEmpty());
    }
}
