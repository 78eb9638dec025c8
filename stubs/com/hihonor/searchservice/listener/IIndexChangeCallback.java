/*
 * Stand-in for the search service's index-change callback binder interface (outside code, not in the tree). The kit
 * only hands it to the service to register and unregister; no call on it is made from this side, so it carries no
 * methods beyond IInterface.
 */
package com.hihonor.searchservice.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IIndexChangeCallback extends IInterface {
    abstract class Stub extends Binder implements IIndexChangeCallback {
        private static final String DESCRIPTOR = "com.hihonor.searchservice.listener.IIndexChangeCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
