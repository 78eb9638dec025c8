/*
 * Declares the ten operations this program calls on the IDS service. They match the binder
 * interface, except that destroy here returns a string status. The interface carries no binder
 * plumbing of its own.
 */
package com.hihonor.aipluginengine.ids.service;

import android.os.RemoteException;

public interface IdsInnerServiceInterface {
    String delete(String request) throws RemoteException;

    String deleteHotWords(String request) throws RemoteException;

    String destroy() throws RemoteException;

    String queryDialogHistory(String request) throws RemoteException;

    String query(String request) throws RemoteException;

    String queryHotWords(String request) throws RemoteException;

    String syncGeneralDataFromCloud(String request) throws RemoteException;

    String updateDialogHistory(String request) throws RemoteException;

    String update(String request) throws RemoteException;

    String updateHotWords(String request) throws RemoteException;
}
