/*
 * Checks how TranslationClient behaves when binding to the engine's plugin service yields a binder
 * of the wrong kind. init must report onError with code 1003 to the listener. A later
 * startTranslation call must then return without throwing. Robolectric's shadow application hands
 * the plain Binder to the bind request, and idling the main looper delivers the connection
 * callback.
 */
package com.hihonor.voicekit.multilingualtranslation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import translation.MultilingualTranslationListener;

@RunWith(RobolectricTestRunner.class)
public class TranslationClientTest {
    @Test
    public void callsAfterAFailedServiceLookupDoNotCrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The engine answers with a binder that is not the plugin service, so the lookup fails.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.hihonor.voiceengine",
                "com.hihonor.voiceengine.plugin.LsmPluginService"), new Binder());
        AtomicInteger code = new AtomicInteger();
        CountDownLatch failed = new CountDownLatch(1);
        // A dynamic proxy implements the listener interface without naming its other methods. Only
        // onError is acted on: it stores the first argument as the code and releases the latch,
        // and every other call does nothing.
        MultilingualTranslationListener listener = (MultilingualTranslationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {MultilingualTranslationListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onError")) {
                        code.set((Integer) args[0]);
                        failed.countDown();
                    }
                    return null;
                });
        TranslationClient client = new TranslationClient(app);

        client.init(new Bundle(), listener);
        shadowOf(Looper.getMainLooper()).idle();

        // The latch waits at most five seconds for onError, and the test fails if the callback
        // never arrives.
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        assertEquals(1003, code.get());
        // Called after the failed lookup. The test passes only if this call returns without an
        // exception.
        client.startTranslation(new Bundle());
    }
}
