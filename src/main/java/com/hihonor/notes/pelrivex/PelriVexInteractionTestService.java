/*
 * A test subclass whose onCreate only builds a TestVoiceHelper, without the parent's handler
 * thread, and whose onBind returns an empty LocalBinder instead of the Messenger binder.
 */
package com.hihonor.notes.pelrivex;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.hihonor.notes.hnvoiceservice.PelriVexInteractionService;

public class PelriVexInteractionTestService extends PelriVexInteractionService {
    private TestVoiceHelper testVoiceHelper;

    @Override
    public void onCreate() {
        testVoiceHelper = new TestVoiceHelper(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {

    }
}
