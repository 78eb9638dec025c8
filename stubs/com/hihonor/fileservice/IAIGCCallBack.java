/*
 * Stand-in for the file service's AIGC callback binder interface (outside code, not served): the results the
 * remote AI service reports back, one call per finished request, each carried in a Bundle. The app implements
 * it through Stub; the remote service itself is not rebuilt (see IAIGCService).
 */
package com.hihonor.fileservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAIGCCallBack extends IInterface {
    void onInitFinished(boolean isSuccess) throws RemoteException;

    void onStartConversationFinished(Bundle bundle) throws RemoteException;

    void onRequestAccept(Bundle bundle) throws RemoteException;

    void onStartLLMQAFinished(Bundle bundle) throws RemoteException;

    void onStartLLMQAFinishedSSE(Bundle bundle) throws RemoteException;

    void onGetHistoryQAFinished(Bundle bundle) throws RemoteException;

    void onClearConversationFinished(Bundle bundle) throws RemoteException;

    void onTextTranslationFinished(Bundle bundle) throws RemoteException;

    void onFullTranslateFinished(Bundle bundle) throws RemoteException;

    void onFileUpload(Bundle bundle) throws RemoteException;

    void onPPTGenerated(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IAIGCCallBack {
        private static final String DESCRIPTOR = "com.hihonor.fileservice.IAIGCCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
