/*
 * Voice interaction service variant whose onCreate only builds a VoiceInteractionHelper from the
 * application context and whose onBind hands every client a new, empty VoiceBinder.
 */
package com.hihonor.android.notepad.test.pelrivex;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.example.android.notepad.hnvoiceservice.PelriVexInteractionService;

public class PelriVexInteractionTestService extends PelriVexInteractionService {

    @Override
    public void onCreate() {
        new VoiceInteractionHelper(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new VoiceBinder();
    }

    public class VoiceBinder extends Binder {
    }
}
