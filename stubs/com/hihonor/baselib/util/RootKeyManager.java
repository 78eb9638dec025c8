package com.hihonor.baselib.util;

import android.content.Context;

/**
 * Stand-in for the root key manager that EncryptUtil asks to unwrap its work vector and seed.
 * The root key material is hidden in the first commit and is not rebuilt here: this holds no
 * key, and unwrapping answers nothing, so the work vector and seed stay empty.
 */
public final class RootKeyManager {
    private RootKeyManager() {
    }

    /**
     * Would derive the root key; there is no key material to derive it from.
     *
     * @param context the caller's context
     */
    public static void getRootKey(Context context) {
    }

    /**
     * Refuses: without the root key nothing is unwrapped.
     *
     * @param encrypted the wrapped bytes
     * @return an empty array
     */
    public static byte[] decryptAes(byte[] encrypted) {
        return new byte[0];
    }
}
