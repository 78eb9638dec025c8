package com.hihonor.intelligent.voicekit;

import static org.junit.Assert.assertEquals;

import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ReplicationTtsWrapperTest {
    @Test
    public void initWithoutBundleReachesTheListener() {
        // The replication service is not on the host, so init ends in an error through the listener.
        AtomicInteger status = new AtomicInteger(Integer.MIN_VALUE);
        ReplicationTtsWrapper.getInstance().init(RuntimeEnvironment.getApplication(), status::set, false);
        assertEquals(TextToSpeech.ERROR, status.get());
    }
}
