/*
 * Parses a result bundle into PreLoadCodeResults; the bundle holds one code-info bundle under
 * preloadCodeInfoBundleList. The test then checks that a Parcel round trip keeps that single
 * entry's decoded text and code type.
 */
package com.hihonor.mcs.intelligence.visionkit.data.preloadcode;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreLoadCodeResultsTest {
    @Test
    public void parcelRoundTripKeepsCodeInfos() {
        Bundle info = new Bundle();
        info.putString("preloadCodeInfoDecodeStr", "https://example.com");
        info.putInt("preloadCodeInfoCodeType", 2);
        ArrayList<Bundle> infos = new ArrayList<>();
        infos.add(info);
        Bundle result = new Bundle();
        result.putParcelableArrayList("preloadCodeInfoBundleList", infos);
        // parseFromBundle returns a wrapper, and getResult yields the parsed results. The decode
        // string and code type set above are what the copy's entry must report.
        PreLoadCodeResults results = new PreLoadCodeResults().parseFromBundle(result).getResult();

        Parcel parcel = Parcel.obtain();
        results.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed because writing left the position after the last byte.
        parcel.setDataPosition(0);
        PreLoadCodeResults copy = PreLoadCodeResults.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(1, copy.getCodeInfos().size());
        assertEquals("https://example.com", copy.getCodeInfos().get(0).getDecodeText());
        assertEquals(2, copy.getCodeInfos().get(0).getCodeType());
    }
}
