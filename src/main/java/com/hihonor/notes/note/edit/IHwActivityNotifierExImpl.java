/*
 * Relays each notifier call by letting super.call handle the bundle first and then passing the
 * same bundle to the callback fixed at construction, if that callback is not null.
 */
package com.hihonor.notes.note.edit;

import android.os.Bundle;

import com.hihonor.android.app.IHwActivityNotifierEx;

/**
 * IHwActivityNotifierEx
 */
public class IHwActivityNotifierExImpl extends IHwActivityNotifierEx {
    private static final String TAG = "IHwActivityNotifierExImpl";

    private final NotifierCallback mRef;

    public IHwActivityNotifierExImpl(NotifierCallback ref) {
        mRef = ref;
    }

    @Override
    public void call(Bundle bundle) {
        super.call(bundle);

        if (mRef != null) {
            mRef.onCall(bundle);
        }
    }

    /**
     * call
     */
    public interface NotifierCallback {
        /**
         * call
         *
         * @param bundle bundle
         */
        void onCall(Bundle bundle);
    }
}
