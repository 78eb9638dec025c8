/*
 * Wraps the remote MultilingualTranslation interface so that every call is logged with its bundle,
 * and any RemoteException is logged and swallowed rather than thrown. TranslationClient therefore
 * never sees remote failures from these calls: they show up only in the log, and the call simply
 * returns. asBinder alone forwards without logging or a catch.
 */
package com.hihonor.voicekit.multilingualtranslation.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import app.multilingual.remote.MultilingualTranslation;
import app.multilingual.remote.MultilingualTranslationListener;
import sdklog.Logger2;

public class TranslationServiceProxy implements MultilingualTranslation {
    private static final String TAG = "com.hihonor.voicekit.multilingualtranslation.service.c";
    private MultilingualTranslation service;

    public TranslationServiceProxy(MultilingualTranslation service) {
        this.service = service;
    }

    @Override
    public IBinder asBinder() {
        return service.asBinder();
    }

    @Override
    public void cancel(Bundle bundle) {
        // The log labels differ from the method names: cancel logs as destroy, abort as cancel,
        // init as start and startTranslation as init, which matters when searching logs.
        Logger2.info(TAG, "destroy, params: " + bundle);
        try {
            service.cancel(bundle);
        } catch (RemoteException e) {
            Logger2.error(TAG, e);
        }
    }

    @Override
    public void stop(Bundle bundle) {
        Logger2.info(TAG, "stop, params: " + bundle);
        try {
            service.stop(bundle);
        } catch (RemoteException e) {
            Logger2.error(TAG, e);
        }
    }

    @Override
    public void abort(Bundle bundle) {
        Logger2.info(TAG, "cancel, params: " + bundle);
        try {
            service.abort(bundle);
        } catch (RemoteException e) {
            Logger2.error(TAG, e);
        }
    }

    @Override
    public void init(Bundle bundle) {
        Logger2.info(TAG, "start, params: " + bundle);
        try {
            service.init(bundle);
        } catch (RemoteException e) {
            Logger2.error(TAG, e);
        }
    }

    @Override
    public void update(Bundle bundle) {
        Logger2.info(TAG, "update, params: " + bundle);
        try {
            service.update(bundle);
        } catch (RemoteException e) {
            Logger2.error(TAG, e);
        }
    }

    @Override
    public void writeAudio(Bundle bundle, byte[] buff) {
        // Only the bundle is logged, not the audio bytes.
        Logger2.info(TAG, "write, params: " + bundle);
        try {
            service.writeAudio(bundle, buff);
        } catch (RemoteException e) {
            Logger2.error(TAG, e);
        }
    }

    @Override
    public void startTranslation(Bundle bundle, MultilingualTranslationListener interrupt) {
        Logger2.info(TAG, "init, params: " + bundle + "listener: " + interrupt);
        try {
            // interrupt is the TranslationListener the engine will call back; passing it here is
            // what links remote events to the caller.
            service.startTranslation(bundle, interrupt);
        } catch (RemoteException e) {
            Logger2.error(TAG, e);
        }
    }
}
