/*
 * Shows that a card recognition request reaches the vision engine with both the scene and the
 * caller's extra info. Robolectric's shadow application returns a fake plugin service when the
 * vision component is bound. That service hands out a fake engine binder for any ability. The
 * engine stores the request bundle in a one-element array shared with the test and answers right
 * away through the callback. The call runs on a worker thread while the test idles the main looper
 * until the future is done, then reads the stored bundle.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.hihonor.mcs.intelligence.visionkit.PluginCallback;
import com.hihonor.mcs.intelligence.visionkit.PluginService;
import com.hihonor.mcs.intelligence.visionkit.ResultCallback2;
import com.hihonor.mcs.intelligence.visionkit.StatusListener;
import com.hihonor.mcs.intelligence.visionkit.VisionService;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Card recognition: the engine receives both the scene and the caller's extra info.
 */
@RunWith(RobolectricTestRunner.class)
public class HhCardRecognizeTest {
    @Test
    public void engineReceivesSceneAndExtraInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the fake engine hand the bundle back, since the engine and the
        // lambda run apart from this method's locals.
        Bundle[] sent = new Bundle[1];
        VisionService engine = new FakeEngine(sent);
        // bindService for this component now delivers the fake plugin service's binder to the
        // client's connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.hihonor.visionengine",
                "com.hihonor.vision.service.VisionVlmService"), new FakePluginService(engine.asBinder()));
        Map<Object, Object> extraInfo = new HashMap<>();
        extraInfo.put("card_side", "front");
        // A small blank bitmap is enough; the engine never inspects the pixels.
        VisionImage image = VisionImage.fromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        // The vision API refuses the main thread, whose looper the test runs meanwhile. Only the request is
        // checked: closing the shared memory after the answer needs JDK internals that the host's run does not open.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // Scene id_card and the extra info map are what the asserts expect to find in the
            // engine's request bundle.
            Future<?> call = worker.submit(() -> HhCardRecognize.getClient(app, 1, "notes", new HashMap<>())
                    .recognizeCard(image, "id_card", extraInfo));
            // Idling runs tasks that the call posts to the main looper, such as the service
            // connection callback, until the worker's future completes.
            while (!call.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            // The future's outcome is never read, so a failure after the request, as the comment
            // above describes, does not fail the test.
            worker.shutdown();
        }
        // The scene passed to recognizeCard appears under key_scene_info_extra_info.
        assertEquals("id_card", sent[0].getString("key_scene_info_extra_info"));
        // The map is compared with equals, so matching entries pass whether or not the same
        // instance arrives.
        assertEquals(extraInfo, sent[0].getSerializable("input_extra_info"));
    }

    /**
     * Fake engine built on the generated stub. Attaching the interface with its descriptor lets
     * the client's asInterface find this object locally, so calls reach it as plain Java calls on
     * the calling thread.
     */
    private static final class FakeEngine extends VisionService.Stub {
        private final Bundle[] sent;

        FakeEngine(Bundle[] sent) {
            this.sent = sent;
            attachInterface(this, "com.hihonor.mcs.intelligence.visionkit.IVisionService");
        }

        /**
         * The test expects the request to arrive here. The fake records the params and answers at
         * once through the callback on the same thread; the answer's values are not asserted.
         */
        @Override
        public void removeCallback(Bundle params, ResultCallback2 callback) throws android.os.RemoteException {
            sent[0] = params;
            Bundle result = new Bundle();
            result.putInt("resultCode", 0);
            result.putString("key_scene_info_output", "id_card");
            result.putString("bundle_key_model_version", "1");
            result.putString("key_scene_info_result_type", "card");
            callback.onResult(result);
        }

        @Override
        public void addCallback(Bundle params, ResultCallback2 callback) {
        }

        @Override
        public int queryState(Bundle params) {
            return 0;
        }

        @Override
        public int execute(Bundle params) {
            return 0;
        }

        @Override
        public Bundle getAbility() {
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself.
            return this;
        }
    }

    /**
     * Fake plugin service that returns the same engine binder for every ability and reports every
     * type as supported.
     */
    private static final class FakePluginService extends PluginService.Stub {
        private final IBinder engine;

        FakePluginService(IBinder engine) {
            this.engine = engine;
            // As with the engine, a local interface lets the client call this object directly
            // instead of through a proxy.
            attachInterface(this, "com.hihonor.mcs.intelligence.visionkit.IPluginService");
        }

        @Override
        public IBinder getPluginBinder(String ability) {
            // Ignores the ability name; every request gets the fake engine.
            return engine;
        }

        @Override
        public Bundle startPlugin(String ability, StatusListener listener, boolean bind) {
            return null;
        }

        @Override
        public Bundle fetchFeatures(List<String> list, PluginCallback callback) {
            return null;
        }

        @Override
        public Bundle invokePlugin(String action, PluginCallback callback) {
            return null;
        }

        @Override
        public void registerCallback(Bundle params, ResultCallback2 callback) {
        }

        @Override
        public boolean isSupported(int type) {
            // Reports every type as supported.
            return true;
        }

        @Override
        public Bundle startFeatures(List<String> features, StatusListener listener, boolean bind) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
