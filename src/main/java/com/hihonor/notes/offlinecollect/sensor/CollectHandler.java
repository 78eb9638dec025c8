/*
 * Runs on the looper it is given and forwards collect intents to the GestureCollectionReceiver
 * singleton. A message with what equal to 1 and an Intent in obj is passed to onReceive. A null
 * message is logged and dropped, and any other code goes to the base handler.
 */
package com.hihonor.notes.offlinecollect.sensor;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import logging2.NotePadLog;

/**
 * The message responds to the class
 *
 */
public class CollectHandler extends Handler {
    private String tag = "CollectHandler";

    public CollectHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            NotePadLog.error(tag, "msg is null, return");
            return;
        }
        switch (msg.what) {
            // COLLECT_MESSENGER_RECEIVER
            case 1:
                NotePadLog.info(tag, "COLLECT_MESSENGER_RECEIVER received.");
                // A code-1 message without an Intent payload is ignored; the instanceof test
                // already rejects null.
                if (msg.obj != null && msg.obj instanceof Intent) {
                    GestureCollectionReceiver.getInstance().onReceive((Intent) msg.obj);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
