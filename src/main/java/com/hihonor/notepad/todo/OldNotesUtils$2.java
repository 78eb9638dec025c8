/*
 * Receives the result of a request to show the keyboard. When the result is 1
 * (InputMethodManager.RESULT_UNCHANGED_HIDDEN, meaning the keyboard stayed hidden), it posts a
 * second request through anchorView 200 ms later. Built with no handler, it gets the result on the
 * thread that sends it. anchorView and inputMethodManager must be set before a result arrives.
 */
package com.hihonor.notepad.todo;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import logging2.NotePadLog;

class OldNotesUtils$2 extends ResultReceiver {
    View anchorView;
    InputMethodManager inputMethodManager;

    protected OldNotesUtils$2() {
        super((Handler) null);
    }

    @Override
    protected void onReceiveResult(final int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        NotePadLog.info("NotesUtils", "showsoft with the result: " + resultCode + " currentTime: " + System.currentTimeMillis());
        if (resultCode == 1) {
            this.anchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    OldNotesUtils$2.this.inputMethodManager.showSoftInput(OldNotesUtils$2.this.anchorView, 0);
                }
            }, 200);
        }
    }
}
