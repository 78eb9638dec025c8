/*
 * A bound service that takes Messenger messages from clients and handles them on its own
 * background thread. onCreate builds a PelriVexHandler, starts a HandlerThread, and wraps a
 * ServiceHandler on that thread's looper in a Messenger, whose binder onBind returns. Each
 * incoming message gives the PelriVexHandler its reply target, its what code and its data bundle,
 * in that order. onDestroy stops the thread.
 */
package com.hihonor.notes.hnvoiceservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.annotation.Nullable;

import logging2.NotePadLog;

public class PelriVexInteractionService extends Service {

    private PelriVexHandler voiceHelper;

    private HandlerThread handlerThread;

    private ServiceHandler serviceHandler;

    private Messenger messenger;

    @Override
    public void onCreate() {
        NotePadLog.info("PelriVexInteractionService", "onCreate");
        super.onCreate();
        // The application context is used so the handler does not hold the service itself.
        voiceHelper = new PelriVexHandler(getApplicationContext());
        handlerThread = new HandlerThread("handler_thread");
        handlerThread.start();
        serviceHandler = new ServiceHandler(handlerThread.getLooper(), voiceHelper);
        messenger = new Messenger(serviceHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotePadLog.info("PelriVexInteractionService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        NotePadLog.info("PelriVexInteractionService", "onBind");
        // If onCreate did not create the messenger, binding yields no binder.
        if (messenger == null) {
            return null;
        }
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        NotePadLog.info("PelriVexInteractionService", "onDestroy");
        super.onDestroy();
        if (null != handlerThread) {
            // quitSafely lets messages that are already due finish and drops any that are
            // scheduled later.
            handlerThread.quitSafely();
        }
        handlerThread = null;
        serviceHandler = null;
    }

    /**
     * Static, so it keeps no implicit reference to the service.
     */
    private static class ServiceHandler extends Handler {
        private PelriVexHandler voiceHelper;

        private ServiceHandler(Looper looper, PelriVexHandler voiceHelper) {
            super(looper);
            this.voiceHelper = voiceHelper;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply target and message code are set before the bundle is parsed.
            voiceHelper.setReplyMessenger(msg);
            voiceHelper.setMessageWhat(msg);
            Bundle bundle = msg.getData();
            voiceHelper.parseBundle(bundle);
        }
    }
}
