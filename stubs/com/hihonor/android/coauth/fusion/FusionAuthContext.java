/* Stand-in for the device platform's FusionAuthContext (outside code, not served): one running user authentication,
 * which can be cancelled through its CancellationSignal. */
package com.hihonor.android.coauth.fusion;

import android.os.CancellationSignal;

public class FusionAuthContext {
    private final CancellationSignal cancellationSignal;

    public FusionAuthContext() {
        this(new CancellationSignal());
    }

    public FusionAuthContext(CancellationSignal cancellationSignal) {
        this.cancellationSignal = cancellationSignal;
    }

    public CancellationSignal getCancellationSignal() {
        return cancellationSignal;
    }

    public boolean isCanceled() {
        return cancellationSignal.isCanceled();
    }
}
