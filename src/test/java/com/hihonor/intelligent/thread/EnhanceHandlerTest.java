package com.hihonor.intelligent.thread;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnhanceHandlerTest {
    @Test
    public void quittingAnOldHandlerAgainKeepsItsReplacementShared() {
        EnhanceHandler old = EnhanceHandler.createThreadHandler("recycle-test");
        old.quit();
        EnhanceHandler replacement = EnhanceHandler.createThreadHandler("recycle-test");

        // A second quit of the old handler must leave the replacement's thread in the pool.
        old.quit();
        EnhanceHandler sharer = EnhanceHandler.createThreadHandler("recycle-test");
        replacement.quit();

        assertTrue(sharer.isQuit());
    }
}
