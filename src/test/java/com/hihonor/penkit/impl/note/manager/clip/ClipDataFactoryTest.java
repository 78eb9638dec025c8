/*
 * Packs a byte array into a ClipData tagged as handwriting, then unpacks it and asserts the same
 * bytes come back in the same order. The array includes negative byte values such as (byte) 0x80
 * and (byte) 0xFF.
 */
package com.hihonor.penkit.impl.note.manager.clip;

import static org.junit.Assert.assertArrayEquals;

import android.content.ClipData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipDataFactoryTest {
    @Test
    public void handwritingBytesSurviveTheClipRoundTrip() {
        byte[] strokes = {0x00, 0x01, (byte) 0x80, (byte) 0xFF, (byte) 0xC3, 0x28, 0x7F};
        ClipData clip = ClipDataFactory.toClipData(EnumClipData.HANDWRITING, strokes);
        assertArrayEquals(strokes, (byte[]) ClipDataFactory.fromClipData(clip));
    }
}
