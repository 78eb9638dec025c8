/*
 * Publishes call state as a singleton LiveData that listens to telephony only while at least one
 * observer is active. onActive registers the listener when READ_PHONE_STATE is granted, and
 * onInactive unregisters it and posts null. The listener forwards only idle and off-hook states.
 */
package com.hihonor.notes.record;

import android.Manifest;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.lifecycle.LiveData;

import com.hihonor.baselib.util.CompatManager;
import com.hihonor.notes.HnNotePadApplication;

import logging2.NotePadLog;

/**
 * 监听来电状态的LiveData
 */
public class PhoneStateManager extends LiveData<Integer> {
    private PhoneStateManager() {
    }

    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, which the JVM performs
         * once and thread-safely.
         */
        private static final PhoneStateManager INSTANCE = new PhoneStateManager();

        public static PhoneStateManager get() {
            return INSTANCE;
        }
    }

    public static PhoneStateManager getInstance() {
        return InstanceHolder.get();
    }

    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            NotePadLog.info("PhoneStateManager", "onCallStateChanged state: " + state);
            // Ringing and any other state are dropped; postValue delivers the rest to observers
            // later on the main thread.
            if (state != TelephonyManager.CALL_STATE_IDLE && state != TelephonyManager.CALL_STATE_OFFHOOK) {
                return;
            }
            postValue(state);
        }
    };

    @Override
    protected void onActive() {
        NotePadLog.info("PhoneStateManager", "Has listener, active phone state listener.");
        TelephonyManager telephonyManager = HnNotePadApplication.getAppContext().getSystemService(TelephonyManager.class);
        // Without the permission no listener is registered and the value stays as it was.
        if (telephonyManager != null &&
                CompatManager.getInstance().hasPermission(HnNotePadApplication.getAppContext(),
                        Manifest.permission.READ_PHONE_STATE)) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void onInactive() {
        NotePadLog.info("PhoneStateManager", "No listener, inactive phone state listener.");
        TelephonyManager telephonyManager = HnNotePadApplication.getAppContext().getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        // Resetting to null keeps an observer that becomes active later from receiving a state
        // from the previous listening period.
        postValue(null);
    }
}
