package com.hihonor.aipluginengine.ids.service;

import android.os.RemoteException;

/**
 * Binder-free counterpart of IDSServiceInterface. Here destroy returns a status string instead of
 * nothing.
 */
public interface IdsInnerServiceInterface {
    String delete(String str) throws RemoteException;

    String deleteHotWords(String str) throws RemoteException;

    String destroy() throws RemoteException;

    String queryDialogHistory(String str) throws RemoteException;

    String query(String str) throws RemoteException;

    String queryHotWords(String str) throws RemoteException;

    String syncGeneralDataFromCloud(String str) throws RemoteException;

    String updateDialogHistory(String str) throws RemoteException;

    String update(String str) throws RemoteException;

    String updateHotWords(String str) throws RemoteException;
}
