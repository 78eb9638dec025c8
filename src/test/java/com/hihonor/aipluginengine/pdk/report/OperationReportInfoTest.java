/*
 * Writes OperationReportInfo to a Parcel and reads it back through CREATOR. It checks that a
 * content map survives the trip and that a null map comes back flagged invalid.
 */
package com.hihonor.aipluginengine.pdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class OperationReportInfoTest {
    private static OperationReportInfo roundTrip(OperationReportInfo info) {
        Parcel parcel = Parcel.obtain();
        try {
            info.writeToParcel(parcel, 0);
            // Rewinds to the start, because reading from the write position would find no data.
            parcel.setDataPosition(0);
            return OperationReportInfo.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycled in finally so the pooled parcel is returned even when a read fails.
            parcel.recycle();
        }
    }

    @Test
    public void reportCrossesParcelWithOrWithoutContent() {
        LinkedHashMap<String, Object> content = new LinkedHashMap<>();
        content.put("apiName", "init");
        content.put("result", 0);
        assertEquals(content, roundTrip(new OperationReportInfo(content)).getContentMap());
        assertTrue(roundTrip(new OperationReportInfo((LinkedHashMap<String, Object>) null)).isInvalid());
    }
}
