/*
 * A bound service that takes Messenger messages from clients and hands them to a
 * VoiceMessageProcessor on a background thread. onCreate starts a HandlerThread and builds the
 * handler and Messenger on its looper, onBind returns that Messenger's binder, and onDestroy quits
 * the thread. Each message goes through prepare, process and processData in that order.
 */
package com.example.android.notepad.hnvoiceservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.example.android.notepad.log.AppLogger;

public class PelriVexInteractionService extends Service {
    private static final String TAG = "PelriVexInteractionService";

    private VoiceMessageProcessor voiceProcessor;

    private HandlerThread mHandlerThread;

    private MessageHandler messageHandler;

    private Messenger messenger;

    @Override
    public void onCreate() {
        AppLogger.i(TAG, "onCreate");
        super.onCreate();
        voiceProcessor = new VoiceMessageProcessor(getApplicationContext());
        mHandlerThread = new HandlerThread("handler_thread");
        mHandlerThread.start();
        messageHandler = new MessageHandler(mHandlerThread.getLooper(),
                voiceProcessor);
        messenger = new Messenger(messageHandler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.i(TAG, "onBind");
        if (messenger == null) {
            // Without a Messenger the bind returns no interface to the client.
            return null;
        }
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        AppLogger.i(TAG, "onDestroy");
        super.onDestroy();
        if (mHandlerThread != null) {
            // quitSafely lets messages that are already due be handled before the looper stops,
            // while later ones are dropped.
            mHandlerThread.quitSafely();
        }
        mHandlerThread = null;
        messageHandler = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static, so it keeps only the processor and no reference to the enclosing service.
     */
    private static class MessageHandler extends Handler {
        private VoiceMessageProcessor voiceProcessor;

        MessageHandler(Looper looper, VoiceMessageProcessor voiceProcessor) {
            super(looper);
            this.voiceProcessor = voiceProcessor;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            voiceProcessor.prepare(msg);

            voiceProcessor.process(msg);

            // processData gets the message's Bundle, which getData creates empty rather than
            // returning null when the sender attached none.
            Bundle bundle = msg.getData();

            voiceProcessor.processData(bundle);
        }
    }
}
