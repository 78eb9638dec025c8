/*
 * Builds an EngineInfo from a bundle that maps engine names to pipe-separated key:value strings.
 * It writes the object to a Parcel and reads it back through CREATOR. The copy must keep the name,
 * version, resource path, method list and chip platform.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EngineInfoTest {
    @Test
    public void parcelRoundTripKeepsTheEngineInfo() {
        Bundle bundle = new Bundle();
        // The methods value holds two names joined by ';', and the copy must return them as a
        // two-element list. The dependency entry points at det_engine, which gets its own bundle
        // entry below.
        bundle.putString("ocr_engine",
                "versionName:1.2|resourcePath:/models/ocr|dependency:ocr>det_engine|methods:detect;recognize|chipPlatform:NPU");
        bundle.putString("det_engine", "versionName:0.9");
        EngineInfo info = new EngineInfo(bundle, "ocr_engine");

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Writing leaves the parcel position at the end, so it must be rewound to 0 before CREATOR
        // reads from it.
        parcel.setDataPosition(0);
        EngineInfo copy = EngineInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("ocr_engine", copy.getEngineName());
        assertEquals("1.2", copy.getVersionName());
        assertEquals("/models/ocr", copy.getResourcePath());
        assertEquals(Arrays.asList("detect", "recognize"), copy.getMethods());
        assertEquals("NPU", copy.getChipPlatform());
    }
}
