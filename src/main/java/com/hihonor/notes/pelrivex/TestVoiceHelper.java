/*
 * A PelriVexHandler subclass that stores the Bundle returned by each sendReply call in lastResult,
 * overwriting the previous one, and returns that Bundle unchanged to the caller.
 */
package com.hihonor.notes.pelrivex;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.notes.hnvoiceservice.PelriVexHandler;

import java.util.ArrayList;

public class TestVoiceHelper extends PelriVexHandler {
    private Bundle lastResult;

    TestVoiceHelper(Context context) {
        super(context);
    }

    @Override
    protected Bundle sendReply(ArrayList<?> createMultiNoteResult, boolean isCommandSupported, boolean success, boolean reply) {
        lastResult = super.sendReply(createMultiNoteResult, isCommandSupported, success, reply);
        return lastResult;
    }

}
