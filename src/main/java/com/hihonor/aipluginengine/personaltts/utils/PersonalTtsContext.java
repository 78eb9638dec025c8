package com.hihonor.aipluginengine.personaltts.utils;

import android.content.Context;

/**
 * Context of personal tts module.
 * Context that holds information about the environment
 */
public class PersonalTtsContext {
    /**
     * Null until setContext is called. Reads and writes are not synchronized.
     */
    private Context mContext;

    public static PersonalTtsContext getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Gets the context associated with this context object.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Set the context associated with this context object.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance() call, and class initialization
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final PersonalTtsContext INSTANCE = new PersonalTtsContext();
    }
}
