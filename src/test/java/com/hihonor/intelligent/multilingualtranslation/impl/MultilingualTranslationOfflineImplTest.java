/*
 * Checks that the listener built by MultilingualTranslationOfflineImpl passes a final ASR result
 * on with the engine's duration. The listener comes from getMultilingualTranslationListener,
 * called through reflection with a bundle and an EventListener that collects events into a list. A
 * Result is read from a Parcel written field by field and passed to onAsrResult. The first
 * collected event must then be of type asr_final with duration 1500.
 */
package com.hihonor.intelligent.multilingualtranslation.impl;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.voicekit.multilingualtranslation.remote.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import translation.MultilingualTranslationListener;

@RunWith(RobolectricTestRunner.class)
public class MultilingualTranslationOfflineImplTest {
    @Test
    public void finalRecognitionResultCarriesTheEngineDuration() {
        List<SpeechRecognizerResult> results = new ArrayList<>();
        // The method reference collects every event the listener forwards, so the asserts read
        // them in order.
        EventListener<SpeechRecognizerResult> eventListener = results::add;
        MultilingualTranslationListener listener = ReflectionHelpers.callInstanceMethod(
                new MultilingualTranslationOfflineImpl(null), "getMultilingualTranslationListener",
                ClassParameter.from(Bundle.class, new Bundle()),
                ClassParameter.from(EventListener.class, eventListener));

        // A finished sentence of 1500 ms, the third the user spoke.
        Parcel parcel = Parcel.obtain();
        // The writes must follow the exact order in which Result.CREATOR reads its fields; any
        // slip shifts every later value.
        parcel.writeInt(0);
        parcel.writeString("hello");
        parcel.writeString(null);
        parcel.writeInt(7);
        parcel.writeString("en");
        parcel.writeBoolean(true);
        parcel.writeBoolean(false);
        parcel.writeInt(1);
        parcel.writeInt(1500);
        parcel.writeInt(3);
        parcel.writeString(null);
        parcel.writeString("en");
        // Rewinds to the start so that CREATOR reads from the first field written.
        parcel.setDataPosition(0);
        Result result = Result.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool only once the Result has been read from it.
        parcel.recycle();

        // The asserts read the list right after this call, so the event must be delivered within
        // it.
        listener.onAsrResult(result);

        assertEquals("asr_final", results.get(0).getResultType());
        assertEquals(1500, results.get(0).getDuration());
    }
}
