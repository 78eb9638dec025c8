/* Stand-in for the device platform's FusionAuth (outside code, not served): cancels a running user authentication. */
package com.hihonor.android.coauth.fusion;

public final class FusionAuth {
    private static final FusionAuth INSTANCE = new FusionAuth();

    private FusionAuth() {
    }

    public static FusionAuth getInstance() {
        return INSTANCE;
    }

    public void cancelAuth(FusionAuthContext context) {
        if (context != null && !context.isCanceled()) {
            context.getCancellationSignal().cancel();
        }
    }
}
