/*
 * Sets up a session server on a background thread when the service is created, and tears it down
 * when a client unbinds or the service is destroyed. The synchronized initSession and
 * releaseSession share the session field and the isReleased flag. An initSession that runs after a
 * release therefore returns without creating anything. onBind hands out a plain Binder with no
 * methods of its own.
 */
package com.hihonor.notes.magiclink;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.hihonor.notes.note.voicecard.utils.VoiceThreadManager;

import logging2.NotePadLog;

public class SessionService extends Service {
    private static final String TAG = "SessionService";
    private SessionServerManager session = null;
    /**
     * Only releaseSession sets this, and nothing clears it, so a release always stops a later
     * queued initSession.
     */
    private boolean isReleased = false;

    private void initSessionAsync() {
        VoiceThreadManager.getInstance().execute(() -> {
            initSession();
        });
    }

    /**
     * Synchronized with releaseSession, so the flag check and the ensureSessionServer call cannot
     * interleave with a release.
     */
    private synchronized void initSession() {
        if (this.isReleased) {
            return;
        }
        this.session = SessionServerManager.getInstance();
        if (this.session != null) {
            this.session.ensureSessionServer();
        }
    }

    private synchronized void releaseSession() {
        this.isReleased = true;
        if (this.session != null) {
            this.session.destroySession();
            this.session.removeSessionServersAsync();
        }
        this.session = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        NotePadLog.info(TAG, "onBind service.");
        return new Binder();
    }

    @Override
    public void onCreate() {
        NotePadLog.info(TAG, "on create remote service");
        initSessionAsync();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotePadLog.info(TAG, "on destroy");
        releaseSession();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        releaseSession();
        stopSelf();
        NotePadLog.info(TAG, "onUnbind remote service, stop self end.");
        // Returning true asks the platform to call onRebind, rather than onBind, for a later
        // client.
        return true;
    }
}
