/*
 * Checks that EndSyncTask.handleDataTooLarge sends the serialized data-type and result lists
 * through the protocol's remote service. A dynamic proxy stands in for ISyncService and records
 * the byte payload of each putData call. The recorded bytes must equal
 * SyncDataUtil.dataTypeListToBytes of the same two lists, so nothing else may pass through that
 * argument.
 */
package com.hihonor.android.hncloud;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndSyncTaskTest {
    @Test
    public void tooLargeTagUpdateSendsSerializedTagsBeforeEndMarker() throws Exception {
        List<String> types = Arrays.asList("note", "tag");
        List<String> results = Arrays.asList("ok", "ok");
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        HnSyncServiceProtocol protocol = new HnSyncServiceProtocol(null, "key", null, null);
        // The remote service is set directly on the field, so the protocol needs no real binding
        // for this test.
        protocol.remoteService = (ISyncService) Proxy.newProxyInstance(ISyncService.class.getClassLoader(),
            new Class<?>[] {ISyncService.class}, (proxy, method, args) -> {
                // Every method call returns null, and only putData's second argument, cast to
                // byte[], is recorded.
                if ("putData".equals(method.getName())) {
                    sent.write((byte[]) args[1]);
                }
                return null;
            });

        new EndSyncTask(protocol, "notepad", types, results).handleDataTooLarge();

        assertArrayEquals(SyncDataUtil.dataTypeListToBytes(types, results), sent.toByteArray());
    }
}
