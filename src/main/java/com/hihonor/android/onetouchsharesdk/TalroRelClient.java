/*
 * Gives apps a single entry point to one-touch sharing, passing each call straight to its
 * TalroRelDelegate and returning the delegate's result codes unchanged. The usual order is
 * isSupported and isShareSettingEnabled, then activate with a callback, share, and finally
 * deactivate or release with the same Context. ShareData carries the payload that share converts
 * for the service.
 */
package com.hihonor.android.onetouchsharesdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TalroRelClient {
    private static volatile TalroRelClient instance;
    private final TalroRelDelegate delegate;

    /**
     * Lazily creates one shared client; the synchronized method and the inner block both lock on
     * the class, so only one instance is created.
     */
    public static synchronized TalroRelClient getInstance() {
        TalroRelClient talroRelClient;
        synchronized (TalroRelClient.class) {
            if (instance == null) {
                instance = new TalroRelClient();
            }
            talroRelClient = instance;
        }
        return talroRelClient;
    }

    /**
     * Each client builds its own delegate, which reads the device-support property once at
     * construction; because the constructor is public, extra instances can exist alongside the
     * shared one.
     */
    public TalroRelClient() {
        this.delegate = new TalroRelDelegate();
    }

    public boolean isSupported() {
        return this.delegate.isSupported();
    }

    public boolean isShareSettingEnabled(Context context) {
        return this.delegate.getHwShareSettingsState(context);
    }

    public int activate(Context context, int shareMode, OneTouchCallback oneTouchCallback) {
        return this.delegate.activateShareIntention(context, shareMode, oneTouchCallback);
    }

    public int share(ShareData shareData) {
        return this.delegate.talroRelSend(shareData);
    }

    public int onAppStatus(int i, String str) {
        return this.delegate.onAppStatus(i, str);
    }

    public int deactivate(Context context) {
        return this.delegate.deactivateShareIntention(context);
    }

    public int release(Context context) {
        return this.delegate.release(context);
    }

    /**
     * Holds one share payload. Only type and uris have setters; the other fields are exposed
     * through getters only.
     */
    public static class ShareData {
        private String action;
        private Bundle extras;
        private byte[] thumbnailBytes;
        private Uri thumbnailUri;
        private String title;
        private CharSequence text;
        private List<Uri> uris;
        private int type = 0;

        public int getType() {
            return this.type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public CharSequence getText() {
            return this.text;
        }

        public List<Uri> getUris() {
            return this.uris;
        }

        /**
         * True only when there are no URIs, no text and no extras; title, thumbnail and action are
         * not considered.
         */
        public boolean isEmpty() {
            List<Uri> list = this.uris;
            return (list == null || list.isEmpty()) && TextUtils.isEmpty(this.text) && (this.extras == null || this.extras.isEmpty());
        }

        public Bundle getExtras() {
            return this.extras;
        }

        public Uri getThumbnailUri() {
            return this.thumbnailUri;
        }

        public byte[] getThumbnailBytes() {
            return this.thumbnailBytes;
        }

        public String getTitle() {
            return this.title;
        }

        public String getAction() {
            return this.action;
        }

        public void setUris(List<Uri> list) {
            if (list != null) {
                // Copies the list, so later changes to the caller's list do not affect it; null
                // keeps the previous value.
                this.uris = new ArrayList(list);
            }
        }
    }
}
