/*
 * Completes one blocking translate call. It turns the SDK's success or error into a
 * Translator.TranslateResult, stores it in the shared reference only while that is still empty,
 * and counts down the latch that doTranslate waits on.
 */
package app.asr.agent;

import android.util.Log;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.result.TextTranslateResult;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class TranslateCallback implements EventListener {
    public final Translator translator;
    public final AtomicReference result;
    public final CountDownLatch latch;

    public TranslateCallback(
            Translator translator, AtomicReference result, CountDownLatch latch) {
        this.translator = translator;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void onEvent(ExecuteResult executeResult) {
        TextTranslateResult textTranslateResult = (TextTranslateResult) executeResult;
        // Returning here skips the countdown, so the waiting doTranslate runs to its 5 s timeout.
        if (textTranslateResult == null) {
            Log.e("Translator", "trans result null.");
            return;
        }
        Translator.TranslateResult res = new Translator.TranslateResult();
        res.texts = textTranslateResult.getResult();
        // compareAndSet keeps the first outcome, so a later success or error is discarded. Its
        // countdown on a latch already at zero changes nothing.
        result.compareAndSet(null, res);
        latch.countDown();
    }

    @Override
    public void onError(int code, String msg) {
        Log.i(
                "Translator", String.format(Locale.ROOT, "trans error: code: %d ,msg: %s", code, msg));
        Translator.TranslateResult res = new Translator.TranslateResult();
        res.error = new Translator.TranslateException(msg, code);
        result.compareAndSet(null, res);
        latch.countDown();
    }
}
