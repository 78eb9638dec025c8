/*
 * Pins down how the error mapper sorts business codes into error categories and trims codes to
 * their last six characters, including the cases of unknown codes, short codes and null.
 */
package com.hihonor.notes.aigc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorMapperTest {
    @Test
    public void mapsBusinessCodesToCategories() {
        assertEquals(AigcErrorType.NET_ERROR, ErrorMapper.getErrorType("102119101004"));
        assertEquals(AigcErrorType.LAW_ERROR, ErrorMapper.getErrorType("102119101019"));
        assertEquals(AigcErrorType.SERVICE_ERROR, ErrorMapper.getErrorType("102104106010"));
        // An unlisted code and null both map to null rather than to a default category.
        assertNull(ErrorMapper.getErrorType("999"));
        assertNull(ErrorMapper.getErrorType(null));
    }

    @Test
    public void reportsLastSixCharacters() {
        assertEquals("101004", ErrorMapper.getLastSixChars("102119101004"));
        // A code shorter than six characters comes back whole, and null yields an empty string
        // rather than null.
        assertEquals("1234", ErrorMapper.getLastSixChars("1234"));
        assertEquals("", ErrorMapper.getLastSixChars(null));
    }
}
