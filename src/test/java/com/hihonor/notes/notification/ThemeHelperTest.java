/*
 * Checks ThemeHelper.isPathSafe: a plain storage path is accepted, while a parent step is refused
 * both in ASCII and in fullwidth look-alike characters.
 */
package com.hihonor.notes.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeHelperTest {
    @Test
    public void pathsClimbingOutAreRefusedEvenInLookAlikeCharacters() {
        assertTrue(ThemeHelper.isPathSafe("/storage/1234-5678/"));
        assertFalse(ThemeHelper.isPathSafe("/storage/../data/"));
        // U+FF0E is the fullwidth full stop and U+FF0F the fullwidth solidus; together they must
        // be refused just like ../.
        assertFalse(ThemeHelper.isPathSafe("/storage/\uFF0E\uFF0E\uFF0Fdata/"));
        assertFalse(ThemeHelper.isPathSafe(""));
    }
}
