/*
 * Checks that a VoicePluginConnector can be bound, unbound and bound again, and that the listener
 * given to the second bind still hears back. Robolectric's shadow application answers bind
 * requests for the plugin service component with a plain Binder. Each bind and unbind is followed
 * by idling the main looper so that queued callbacks run.
 */
package com.hihonor.voicekit.voice.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoicePluginConnectorTest {
    @Test
    public void aSecondBindAfterUnbindStillReportsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.hihonor.voiceengine",
                "com.hihonor.voiceengine.plugin.PluginService"), new Binder());
        VoicePluginConnector connector = new VoicePluginConnector(app);
        CountDownLatch first = new CountDownLatch(1);
        connector.bind("asr_binder", listener(first));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.await(5, TimeUnit.SECONDS));
        // Unbinding, then idling again before the second bind, makes the second request start from
        // the unbound state instead of an open connection.
        connector.unbind();
        shadowOf(Looper.getMainLooper()).idle();

        CountDownLatch second = new CountDownLatch(1);
        connector.bind("asr_binder", listener(second));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(second.await(5, TimeUnit.SECONDS));
    }

    /**
     * Either a connection or an error releases the latch, so the wait shows only that some reply
     * arrived, not which kind. Disconnects are ignored.
     */
    private static VoicePluginConnector.PluginConnectionListener listener(CountDownLatch heard) {
        return new VoicePluginConnector.PluginConnectionListener() {
            @Override
            public void onServiceError(int errorCode, String errorDetail) {
                heard.countDown();
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                heard.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }
}
