/* Stand-in for the device's EfsContentChannel (outside code, not served): decrypts content with a key held by the
 * device's encrypted file system service. That service and its device key are not present here, so nothing can be
 * decrypted: each call fails with an EfsException, which the callers handle. */
package com.hihonor.android.efs;

import android.content.Context;

public class EfsContentChannel {
    public EfsContentChannel() {
    }

    public String contentDecrypt(Context context, byte[] content) throws EfsException {
        throw new EfsException("device encrypted file system service not available");
    }
}
