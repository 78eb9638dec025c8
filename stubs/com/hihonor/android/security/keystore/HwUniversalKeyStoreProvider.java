/* Stand-in for the device's HwUniversalKeyStoreProvider (outside code, not served): the device's keystore provider. The
 * device keystore (with its attestation chains) is not present here; the stand-in offers what the framework's
 * AndroidKeyStore provider offers, under its own name. */
package com.hihonor.android.security.keystore;

import java.security.Provider;
import java.security.Security;

public class HwUniversalKeyStoreProvider extends Provider {
    public static final String PROVIDER_NAME = "HwUniversalKeyStore";

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    public HwUniversalKeyStoreProvider() {
        super(PROVIDER_NAME, 1.0, "Keys kept by the framework's AndroidKeyStore");
        Provider androidKeyStore = Security.getProvider(ANDROID_KEY_STORE);
        if (androidKeyStore != null) {
            putAll(androidKeyStore);
        }
    }

    /** Adds the provider to the security providers, once. */
    public static void install() {
        if (Security.getProvider(PROVIDER_NAME) == null) {
            Security.addProvider(new HwUniversalKeyStoreProvider());
        }
    }
}
