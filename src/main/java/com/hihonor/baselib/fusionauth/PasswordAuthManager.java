package com.hihonor.baselib.fusionauth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Optional;

/**
 * Whether the user has passed the lock verification in this process. Screens that show locked
 * content listen on {@link #getPreferences()}: each change of the validity or of the navigation
 * tab flips a value there, so their preference listeners are called.
 */
public class PasswordAuthManager {
    private static final String PREFERENCE_NAME = "PASSWORD_AUTH_PREFERENCE";
    private static final String KEY_VALIDITY_CHANGE = "validity_change";
    private static final String KEY_NAVIGATION_CHANGE = "navigation_change";

    private static final PasswordAuthManager INSTANCE = new PasswordAuthManager();

    private volatile boolean mIsPasswordValid;
    private SharedPreferences mPreferences;

    private PasswordAuthManager() {
    }

    public static PasswordAuthManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (context != null && mPreferences == null) {
            mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }

    public synchronized Optional<SharedPreferences> getPreferences() {
        return Optional.ofNullable(mPreferences);
    }

    public boolean isPasswordValid() {
        return mIsPasswordValid;
    }

    public boolean isVerified() {
        return mIsPasswordValid;
    }

    public boolean isAuthenticated() {
        return mIsPasswordValid;
    }

    public void setPasswordValid(boolean isValid) {
        setPasswordValidity(isValid);
    }

    /**
     * Sets the validity and tells the listeners when it changed.
     */
    public void setPasswordValidity(boolean isValid) {
        boolean isChanged = mIsPasswordValid != isValid;
        mIsPasswordValid = isValid;
        if (isChanged) {
            toggleValidityChangeValue();
        }
    }

    public void toggleValidityChangeValue() {
        toggle(KEY_VALIDITY_CHANGE);
    }

    public void toggleNavigationChangeValue() {
        toggle(KEY_NAVIGATION_CHANGE);
    }

    private synchronized void toggle(String key) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().putBoolean(key, !mPreferences.getBoolean(key, false)).apply();
    }
}
