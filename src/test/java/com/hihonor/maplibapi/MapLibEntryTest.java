/*
 * Checks MapLibEntry's lookup of engine classes. Asked with the com.hihonor.maplib package and the
 * initializer interface's canonical name, it returns the test MapsInitializerImpl, and with
 * another package it returns null. HnMapsInitializer.initialize must reach that engine class
 * exactly once. A facade with no engine behind it answers with an empty value.
 */
package com.hihonor.maplibapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hihonor.maplib.MapsInitializerImpl;
import com.hihonor.maplibapi.services.HnPoiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapLibEntryTest {
    @Test
    public void loadsEngineClassesFromTheMapLibPackageOnly() {
        assertTrue(MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                IMapsInitializer.class.getCanonicalName()) instanceof MapsInitializerImpl);
        // The same interface name under another package finds no class, and the lookup gives null
        // rather than throwing.
        assertNull(MapLibEntry.getMapLibInstance("com.example.other",
                IMapsInitializer.class.getCanonicalName()));

        // The call counter is static and shared across tests, so it is reset just before the
        // counted call.
        MapsInitializerImpl.calls = 0;
        HnMapsInitializer.initialize();
        assertEquals(1, MapsInitializerImpl.calls);
    }

    @Test
    public void facadesWithoutEngineAnswerEmpty() {
        HnPoiResult result = new HnPoiResult();
        // With no engine behind it, the result reports 0 pages.
        assertEquals(0, result.getPageCount());
    }
}
