/*
 * Exercises InputImage's conversion of raw frames to Bitmaps. It covers the size of a decoded NV21
 * bitmap, the colour taken from a chroma pair, and repeated decoding from a ByteBuffer. It also
 * checks that a YV12 frame yields no bitmap and that a null Bitmap is rejected. Frames are
 * described by InputImageMetadata built through the nv21 helper.
 */
package com.hihonor.aipluginengine.vision.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class InputImageTest {
    /**
     * Shared by every NV21 case, so each frame differs only in width and height.
     */
    private static InputImageMetadata nv21(int width, int height) {
        return new InputImageMetadata.Builder()
                .setFormat(InputImageMetadata.IMAGE_FORMAT_NV21)
                .setWidth(width)
                .setHeight(height)
                .build();
    }

    @Test
    public void nv21FrameDecodesToBitmapOfItsSize() {
        // NV21 holds a full-size luma plane followed by an interleaved chroma plane half that
        // size, so a 4x2 frame needs 4*2*3/2 = 12 bytes: 8 luma and 4 chroma.
        Bitmap bitmap = InputImage.fromByteArray(new byte[4 * 2 * 3 / 2], nv21(4, 2)).getBitmap();
        assertEquals(4, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
    }

    @Test
    public void nv21ChromaGivesItsColour() {
        // Four luma bytes of 81, then NV21's chroma pair, V before U: 240, 90 is a pure red.
        Bitmap bitmap = InputImage.fromByteArray(new byte[] {81, 81, 81, 81, (byte) 240, 90}, nv21(2, 2))
                .getBitmap();
        // In a 2x2 frame the single chroma pair covers all four pixels, so any pixel, here (1,1),
        // must carry the expected colour.
        assertEquals(Color.rgb(254, 0, 0), bitmap.getPixel(1, 1));
    }

    @Test
    public void bufferDecodesOnEveryCallAndOtherFormatsAreNotDecoded() {
        // The wrapped 12-byte buffer matches the size of the 4x2 NV21 frame above.
        InputImage fromBuffer = InputImage.fromByteBuffer(ByteBuffer.wrap(new byte[12]), nv21(4, 2));
        assertEquals(4, fromBuffer.getBitmap().getWidth());
        // A second getBitmap call must still give a 4-wide bitmap, so the first decode must not
        // use up the buffer for later calls.
        assertEquals(4, fromBuffer.getBitmap().getWidth());

        InputImageMetadata yv12 = new InputImageMetadata.Builder()
                .setFormat(InputImageMetadata.IMAGE_FORMAT_YV12).setWidth(4).setHeight(2).build();
        // The same 12 bytes under the YV12 format give null rather than a decoded bitmap.
        assertNull(InputImage.fromByteArray(new byte[12], yv12).getBitmap());
        // A null Bitmap is refused when the image is created, with VisionRuntimeException.
        assertThrows(VisionRuntimeException.class, () -> InputImage.fromBitmap(null));
    }
}
