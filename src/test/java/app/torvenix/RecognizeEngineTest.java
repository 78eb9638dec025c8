/*
 * Drives the RecognizeEngine instance with an inline SpeechOfflineRecognizer whose write marks the
 * request cancelled and then reports an error. The test starts the recognizer, asks the engine to
 * recognize audio, and waits for the stubbed write. It then checks that the engine's write
 * semaphore is back to one available permit.
 */
package app.torvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.entity.SpeechOfflineRecognizerReq;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechOfflineRecognizer;
import com.hihonor.pelrivex.torvenix.entity.RecognizeRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecognizeEngineTest {
    /** A recording cancelled while its audio is written, whose write then fails, gives the write permit back. */
    @Test
    public void aCancelledWriteThatFailsFreesTheWritePermit() throws Exception {
        RecognizeEngine engine = RecognizeEngine.getInstance();
        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "memo.wav");
        RecognizeRequest request = new RecognizeRequest("offline_asr", audio.getPath(), "memo", "zh", "", "memo");
        // Counted down only after onError returns, so the await cannot end before the engine's
        // error callback has run.
        CountDownLatch written = new CountDownLatch(1);
        SpeechOfflineRecognizer recognizer = new SpeechOfflineRecognizer() {
            @Override
            public void getLongAftResult(Bundle bundle, EventListener<SpeechOfflineRecognizerResult> listener) {
            }

            @Override
            public void start(SpeechOfflineRecognizerReq req, Bundle bundle,
                EventListener<SpeechOfflineRecognizerTaskResult> listener) {
            }

            @Override
            public void write(Uri uri, EventListener<ExecuteResult> listener) {
                // the user cancels while the audio is written, and the write then fails
                request.setCanceled(true);
                listener.onError(1, "write failed");
                written.countDown();
            }

            @Override
            public boolean isRunning() {
                return false;
            }

            @Override
            public void close() {
            }
        };

        // The result callback ignores its code and conversation id; only the permit count is
        // checked.
        engine.startRecognizer(request, recognizer, (code, conversationId) -> { });
        assertTrue(engine.recognizeAudio(request, recognizer));
        // Waits up to ten seconds, because the write may run on another thread.
        assertTrue(written.await(10, TimeUnit.SECONDS));
        // One free permit means the failed, cancelled write gave back the permit it held.
        assertEquals(1, engine.writeSemaphore.availablePermits());
    }
}
