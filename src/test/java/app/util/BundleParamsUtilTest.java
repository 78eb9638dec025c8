package app.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class BundleParamsUtilTest {
    /** A 2x2 NV21 frame (luma, then V and U) becomes NV12 (luma, then U and V). */
    @Test
    public void nv21ChromaIsSwappedIntoNv12Order() {
        byte[] nv21 = {10, 11, 12, 13, 20, 30};
        byte[] nv12 = new byte[nv21.length];

        BundleParamsUtil.convertNv21ToNv12(nv21, nv12, 2, 2);

        assertArrayEquals(new byte[] {10, 11, 12, 13, 30, 20}, nv12);
    }
}
