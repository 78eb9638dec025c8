/*
 * Client for a remote text translation service reached through a plugin binder. init stores the
 * config and listener and binds under the name translation_binder. The connection callback then
 * creates an ITextTranslation, hands it that config and an InitCallbackAdapter. detect forwards
 * requests only after the remote side has reported onInited, wrapping each listener in a
 * TextDetectListenerAdapter. destroy releases the remote object and the binding and nulls the
 * shared fields; after that, a null serviceManager marks the object as released, and init and
 * detect answer with error 1007.
 */
package com.hihonor.voicekit.voice.service.translation;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;

import app.voice.listener.InitListener2;
import app.voice.listener.TextDetectListener;
import com.hihonor.voicekit.voice.service.VoicePluginConnector;
import com.hihonor.voicekit.voice.service.VoicePluginConnector.PluginConnectionListener;
import remote.ITextTranslation;
import remote.ITranslationService;
import logging.Logger2;

public class AiTextTranslationImpl2 {
    /**
     * Replaced on each connection; its flag, set by the remote onInited callback, is what isInited
     * reports.
     */
    private InitCallbackAdapter remoteCallback;
    private ITextTranslation remoteTranslation = null;
    private PluginConnectionListener serviceConnection;
    private VoicePluginConnector serviceManager;
    private InitListener2 initListener;
    /**
     * Saved by init and read later in onServiceConnected, because the remote init runs only once
     * the asynchronous binding completes.
     */
    private Map<String, String> config;

    public AiTextTranslationImpl2(Context context) {
        this.serviceManager = new VoicePluginConnector(context);
        this.serviceConnection = new PluginConnectionListener() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after destroy is reported as error 1001 instead of
                // creating a remote object.
                if (AiTextTranslationImpl2.this.isReleased()) {
                    AiTextTranslationImpl2.this.notifyError(1001,
                            "service connected, but object dead");
                    return;
                }
                try {
                    // A null initListener makes the adapter constructor throw
                    // NullPointerException, which the second catch turns into error 1003.
                    remoteCallback = new InitCallbackAdapter(initListener);
                    remoteTranslation = ITranslationService.ServiceStub.asInterface(service).createTextTranslation();
                    remoteTranslation.init(config, remoteCallback);
                } catch (RemoteException e) {
                    AiTextTranslationImpl2.this.notifyError(1003, "init remote error");
                } catch (IllegalStateException | NullPointerException e) {
                    AiTextTranslationImpl2.this.notifyError(1003,
                            "init error " + e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Notifies before destroying because destroy clears initListener; in the other
                // order the error would be dropped.
                AiTextTranslationImpl2.this.notifyError(1006, "service disconnected");
                AiTextTranslationImpl2.this.destroy();
            }

            @Override
            public void onServiceError(int errorNo, String errorDetail) {
                AiTextTranslationImpl2.this.notifyError(errorNo, errorDetail);
            }
        };
    }

    private boolean isReleased() {
        // serviceManager is nulled only in destroy, so its absence serves as the released flag.
        return this.serviceManager == null;
    }

    private boolean isInited() {
        return this.remoteCallback != null && this.remoteCallback.isInited();
    }

    private void notifyError(int errorNo, String errorDetail) {
        Logger2.debug("AiTextTranslationImpl", "safeOnError called");
        if (this.initListener != null) {
            this.initListener.onError(errorNo, errorDetail);
        }
    }

    public void destroy() {
        Logger2.info("AiTextTranslationImpl", "destroy called");
        if (this.remoteTranslation != null) {
            try {
                this.remoteTranslation.destroy();
            } catch (RemoteException e) {
                Logger2.warn("AiTextTranslationImpl", "destroy error");
            } catch (IllegalStateException | NullPointerException e) {
                Logger2.warn("AiTextTranslationImpl", "destroy error " + e.getMessage());
            }
            // Cleared even when the remote destroy throws, so a second destroy call skips the
            // remote step and the unbind.
            this.remoteTranslation = null;
        }
        if (this.serviceManager != null) {
            this.serviceManager.unbind();
            this.serviceManager = null;
        }
        this.serviceConnection = null;
        this.initListener = null;
        this.remoteCallback = null;
    }

    public void detect(Map<String, String> config, TextDetectListener listener) {
        Logger2.info("AiTextTranslationImpl", "detect called ");
        if (config == null || listener == null) {
            throw new NullPointerException("invalid parameters or listener");
        } else if (isReleased()) {
            listener.onDetectError(1007, "detect object dead");
        } else if (!isInited()) {
            listener.onDetectError(1003, "detect not service");
        } else {
            try {
                this.remoteTranslation.detect(config, new TextDetectListenerAdapter(listener));
            } catch (RemoteException e) {
                listener.onDetectError(1003, "detect remote exception");
            } catch (IllegalStateException | NullPointerException e) {
                listener.onDetectError(1003, "detect error " + e.getMessage());
            }
        }
    }

    public void init(Map<String, String> config, InitListener2 listener) {
        Logger2.info("AiTextTranslationImpl", "init called");
        if (listener != null) {
            if (isReleased()) {
                listener.onError(1007, "init call dead object");
            } else if (isInited()) {
                // Already initialised: the listener is answered at once, no new binding is made
                // and the config argument is ignored.
                listener.onInited();
            } else {
                this.initListener = listener;
                this.config = config;
                // Binding is asynchronous; the outcome arrives later through serviceConnection as
                // onServiceConnected or onServiceError.
                this.serviceManager.bind("translation_binder", this.serviceConnection);
            }
        } else {
            throw new NullPointerException();
        }
    }
}
