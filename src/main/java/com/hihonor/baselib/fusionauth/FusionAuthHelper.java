package com.hihonor.baselib.fusionauth;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;

import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

/**
 * Asks the user to verify with the lock screen (face, fingerprint or PIN) through the system's
 * biometric prompt. Result 0 is a pass; any other result is the prompt's error code.
 */
public class FusionAuthHelper {
    /**
     * The user passed the verification.
     */
    public static final int RESULT_SUCCESS = 0;

    /**
     * The prompt could not be started or the user failed it.
     */
    public static final int RESULT_FAILED = -1;

    private static final String TAG = "FusionAuthHelper";

    private FusionAuthHelper() {
    }

    /**
     * Callbacks of a verification.
     */
    public interface AuthCallback {
        /**
         * The verification ended with this result.
         */
        void onAuthCompleted(int result);

        /**
         * Whether the device supports the verification, and with which kind.
         */
        void onQueryCompleted(boolean isSupported, FusionAuthType type);
    }

    /**
     * Starts the verification for the entry point fromId; userId and reserved are not read here.
     * A pass marks the password as valid before the callback is told. The returned context
     * cancels the prompt.
     */
    public static FusionAuthContext startFusionAuth(Activity activity, AuthCallback callback, int fromId,
            int userId, String reserved) {
        FusionAuthContext authContext = new FusionAuthContext();
        if (activity == null || activity.isFinishing()) {
            NotePadLog.w(TAG, "startFusionAuth no activity, from " + fromId);
            if (callback != null) {
                callback.onAuthCompleted(RESULT_FAILED);
            }
            return authContext;
        }
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle(activity.getString(R.string.notepad_lock_unverify))
                .setDeviceCredentialAllowed(true)
                .build();
        prompt.authenticate(authContext.getCancellationSignal(), activity.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        PasswordAuthManager.getInstance().setPasswordValidity(true);
                        if (callback != null) {
                            callback.onAuthCompleted(RESULT_SUCCESS);
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        NotePadLog.i(TAG, "onAuthenticationError " + errorCode);
                        if (callback != null) {
                            callback.onAuthCompleted(errorCode == RESULT_SUCCESS ? RESULT_FAILED : errorCode);
                        }
                    }
                });
        return authContext;
    }
}
