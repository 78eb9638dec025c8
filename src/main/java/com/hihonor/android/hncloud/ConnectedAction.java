package com.hihonor.android.hncloud;

import android.os.RemoteException;

import java.util.Arrays;

/**
 * An action run once the cloud sync service is bound: onStart runs execute; when the call is too
 * large for one binder transaction, onFinish runs handleDataTooLarge, which may send the bytes
 * through sendInChunks, each chunk going to onData and on to sendData.
 */
public abstract class ConnectedAction implements IDataCallback {
    /**
     * Chunk size kept well under the binder transaction buffer (1 MB shared by the process).
     */
    public static final int MAX_CHUNK_SIZE = 512 * 1024;

    public void execute() throws RemoteException {
    }

    public void handleDataTooLarge() {
    }

    public void sendData(byte[] outData) throws RemoteException {
    }

    @Override
    public void onStart() throws RemoteException {
        execute();
    }

    @Override
    public void onFinish() {
        handleDataTooLarge();
    }

    public void onData(byte[] result) throws RemoteException {
        sendData(result);
    }

    /**
     * Sends the bytes in parts of at most MAX_CHUNK_SIZE through onData; the caller sends the
     * closing marker after it.
     */
    public final void sendInChunks(byte[] data) throws RemoteException {
        if (data == null) {
            return;
        }
        for (int start = 0; start < data.length; start += MAX_CHUNK_SIZE) {
            int end = Math.min(data.length, start + MAX_CHUNK_SIZE);
            onData(Arrays.copyOfRange(data, start, end));
        }
    }
}
