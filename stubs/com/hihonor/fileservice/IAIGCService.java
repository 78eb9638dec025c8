/*
 * Stand-in for the file service's AIGC binder interface (outside code, not served). The service itself is a remote AI
 * server and is not rebuilt: a binder from another process gets a proxy that reports the service as not available
 * through RemoteException, the callers' own error path; a local implementation is used as it is.
 */
package com.hihonor.fileservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAIGCService extends IInterface {
    void generatePPT(Bundle request) throws RemoteException;

    /*
     * The service's other calls: an implementation that does not take one (the remote proxy, or a local binder
     * made for one job) answers it as not available.
     */

    default void addCallback(Bundle data, IAIGCCallBack callback) throws RemoteException {
        throw new RemoteException("AIGC service not available");
    }

    default void cancelRequest(Bundle request) throws RemoteException {
        throw new RemoteException("AIGC service not available");
    }

    default void clearConversation(Bundle request) throws RemoteException {
        throw new RemoteException("AIGC service not available");
    }

    default void getHistoryQA(Bundle request) throws RemoteException {
        throw new RemoteException("AIGC service not available");
    }

    default String getVersion() throws RemoteException {
        throw new RemoteException("AIGC service not available");
    }

    default void initAIGC(Bundle request) throws RemoteException {
        throw new RemoteException("AIGC service not available");
    }

    default void registerCallback(String uniqueId, IAIGCCallBack callback) throws RemoteException {
        throw new RemoteException("AIGC service not available");
    }

    default void saveQA(Bundle request) throws RemoteException {
        throw new RemoteException("AIGC service not available");
    }

    default void startDocumentQAAgain(Bundle request) throws RemoteException {
        throw new RemoteException("AIGC service not available");
    }

    default void startFullTranslation(Bundle request) throws RemoteException {
        throw new RemoteException("AIGC service not available");
    }

    default void startLLMQA(Bundle request) throws RemoteException {
        throw new RemoteException("AIGC service not available");
    }

    default void startTextTranslation(Bundle request) throws RemoteException {
        throw new RemoteException("AIGC service not available");
    }

    default void unRregisterCallback(String uniqueId, IAIGCCallBack callback) throws RemoteException {
        throw new RemoteException("AIGC service not available");
    }

    default void uploadDocument(Bundle request) throws RemoteException {
        throw new RemoteException("AIGC service not available");
    }

    abstract class Stub extends Binder implements IAIGCService {
        private static final String DESCRIPTOR = "com.hihonor.fileservice.IAIGCService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAIGCService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAIGCService) {
                return (IAIGCService) local;
            }
            return new Unavailable(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Unavailable implements IAIGCService {
            private final IBinder remote;

            Unavailable(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void generatePPT(Bundle request) throws RemoteException {
                throw new RemoteException("AIGC service not available");
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
