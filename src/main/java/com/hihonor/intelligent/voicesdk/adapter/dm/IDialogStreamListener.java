package com.hihonor.intelligent.voicesdk.adapter.dm;

import android.os.IInterface;

/**
 * Stream listener handed to doDialogStream; it extends IInterface, so asBinder is required as
 * well.
 */
public interface IDialogStreamListener extends IInterface {
    void onDmStreamResult(IDialogStreamResult result);

    void onError(int errorCode, String errorMsg);

    boolean isCanceled();
}
