/* Stand-in for the search kit's ConsumerEx (outside code, not in the tree): a consumer whose accept may fail as the kit's binder and file calls do. */
package com.hihonor.searchservice.common.util;

import android.os.RemoteException;
import android.system.ErrnoException;

import java.io.IOException;

@FunctionalInterface
public interface ConsumerEx<T> {
    void accept(T t) throws RemoteException, ErrnoException, IOException;
}
