/*
 * Sends one category tag to the remote service together with the user id and session flags held in
 * the service config. execute calls sendTimeOutMessage unless both flags are 1, then sets the user
 * id, then the flags, then the category. The result hooks are empty.
 */
package com.hihonor.android.hncloud;

import android.os.RemoteException;

import com.hihonor.android.hncloud.aidl.CategoryTag;

public final class SyncCategoryTagProtocol extends ConnectedAction {

    public final int firstFlag;

    public final int secondFlag;

    public final CategoryTag tag;

    public final HnSyncServiceProtocol service;

    public SyncCategoryTagProtocol(HnSyncServiceProtocol service, int firstFlag, int secondFlag, CategoryTag tag) {
        this.service = service;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.tag = tag;
    }

    @Override
    public final void execute() throws RemoteException {
        // With firstFlag 1 and secondFlag 1 no timeout message is sent; any other pair, such as 1
        // and 0, sends one.
        if (firstFlag != 1 || secondFlag != 1) {
            HnSyncServiceProtocol.sendTimeOutMessage(service);
        }
        service.remoteService.setUserId(service.config.userId);
        service.remoteService.setFlags(service.cloudKey, service.config.sessionCreated, service.config.sessionValid);
        service.remoteService.setCategory(tag, firstFlag, secondFlag);
    }

    @Override
    public final void sendData(byte[] resultJson) {
    }

    @Override
    public final void handleDataTooLarge() {
    }
}
