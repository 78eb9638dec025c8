/*
 * Wraps an IdsService and forwards every call unchanged, so return values and RemoteException pass
 * straight through to IdsServiceClient, which builds one of these around the interface from each
 * new connection.
 */
package com.hihonor.voicekit.ids.service;

import android.os.IBinder;
import android.os.RemoteException;

public class IdsServiceProxy implements IdsService {

    /**
     * Whatever the constructor received; a null delegate is not rejected here and would fail on
     * the first forwarded call.
     */
    private IdsService delegate;

    public IdsServiceProxy(IdsService delegate) {
        this.delegate = delegate;
    }

    @Override
    public String update(String params) throws RemoteException {
        return delegate.update(params);
    }

    @Override
    public String delete(String params) throws RemoteException {
        return delegate.delete(params);
    }

    @Override
    public String query(String params) throws RemoteException {
        return delegate.query(params);
    }

    @Override
    public String updateHotWords(String params) throws RemoteException {
        return delegate.updateHotWords(params);
    }

    @Override
    public String queryHotWords(String params) throws RemoteException {
        return delegate.queryHotWords(params);
    }

    @Override
    public String deleteHotWords(String params) throws RemoteException {
        return delegate.deleteHotWords(params);
    }

    @Override
    public String updateDialogHistory(String params) throws RemoteException {
        return delegate.updateDialogHistory(params);
    }

    @Override
    public String queryDialogHistory(String params) throws RemoteException {
        return delegate.queryDialogHistory(params);
    }

    @Override
    public void destroy() throws RemoteException {
        delegate.destroy();
    }

    /**
     * Returns the delegate's binder, so the proxy and the wrapped interface share one remote
     * identity.
     */
    @Override
    public IBinder asBinder() {
        return delegate.asBinder();
    }
}
