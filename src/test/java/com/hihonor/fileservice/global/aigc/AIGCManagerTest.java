/*
 * Checks that the singleton AIGCManager keeps a separate registration per file path. Two paths are
 * registered with one shared callback, and unregistering the first must leave an agent for the
 * second. The singleton outlives the test, so the saved app context is restored and the second
 * path is unregistered in finally, even when an assertion fails.
 */
package com.hihonor.fileservice.global.aigc;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.fileservice.global.interfaces.IAIGCCallBackGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AIGCManagerTest {
    @Test
    public void anotherClientKeepsItsAgentWhenOneUnregisters() {
        AIGCManager manager = AIGCManager.getInstance();
        Context appContext = manager.getAppContext();
        // No context: the kit's init returns at once and no database is opened for the test.
        manager.setAppContext(null);
        // One callback instance serves both paths, so removal has to go by path, not by callback.
        IAIGCCallBackGlobal callback = new NoOpCallback();
        try {
            manager.registerCallback("/notes/first.txt", "note", callback);
            manager.registerCallback("/notes/second.txt", "note", callback);

            manager.unRegisterCallback("/notes/first.txt");

            // The second path's agent must survive the first path's removal.
            assertNotNull(manager.getAIGCAgent("/notes/second.txt"));
        } finally {
            manager.unRegisterCallback("/notes/second.txt");
            manager.setAppContext(appContext);
        }
    }

    /**
     * Every callback is a no-op; the test checks only which registrations remain.
     */
    private static class NoOpCallback implements IAIGCCallBackGlobal {
        @Override public void onInitFinished(boolean isSuccess) {}
        @Override public void onStartConversationFinished(Bundle bundle) {}
        @Override public void onRequestAccept(Bundle bundle) {}
        @Override public void onStartLLMQAFinished(Bundle bundle) {}
        @Override public void onStartLLMQAFinishedSSE(Bundle bundle) {}
        @Override public void onGetHistoryQAFinished(Bundle bundle) {}
        @Override public void onClearConversationFinished(Bundle bundle) {}
        @Override public void onTextTranslationFinished(Bundle bundle) {}
        @Override public void onFileUpload(Bundle bundle) {}
    }
}
