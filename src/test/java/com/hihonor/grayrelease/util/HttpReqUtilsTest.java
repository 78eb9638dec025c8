/*
 * Checks that request() returns null instead of throwing when its connection cannot be opened
 * under the test runner.
 */
package com.hihonor.grayrelease.util;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpReqUtilsTest {
    @Test
    public void aConnectionThatCannotOpenGivesNoResponse() {
        assertNull(new HttpReqUtils("http://example.com/gray").request());
    }
}
