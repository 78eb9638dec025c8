package com.hihonor.hwddmp.sessionservice;

import java.util.List;

/**
 * The session listener ST.
 */
public interface ISessionListenerST {
    /**
     * Called when data comes.
     *
     * @param session session object
     * @param events  ML Event for Java IO
     * @return false inform poll not monitor this socket anymore
     */
    @SuppressWarnings("java:S112")
    boolean onDataAvailable(SessionST session, int events);

    /**
     * Called when streamData received completely.
     *
     * @param session session object
     * @param data received data
     */
    default void onStreamReceived(SessionST session, byte[] data) {
    }

    /**
     * Called when command received completely.
     *
     * @param session session object
     * @param data received data
     */
    void onCommandReceived(SessionST session, byte[] data);

    /**
     * Called when audio received completely.
     *
     * @param session session object
     * @param data received data
     */
    void onAudioReceived(SessionST session, byte[] data);

    /**
     * Called when video received completely.
     *
     * @param session session object
     * @param data received data
     */
    void onVideoReceived(SessionST session, byte[] data);

    /**
     * Called when message received completely.
     *
     * @param session session object
     * @param data received data
     */
    void onMessageReceived(SessionST session, byte[] data);

    /**
     * Called when bytes received completely.
     *
     * @param session session object
     * @param data received data
     */
    void onBytesReceived(SessionST session, byte[] data);

    /**
     * Called when a session is closed actively.
     *
     * @param session session object
     */
    void onSessionClosed(SessionST session);

    /**
     * Called when a session is opened actively.
     *
     * @param session session object
     * @return  0:successful.
     *        -1:failed, session will be brutally closed.
     */
    int onSessionOpened(SessionST session);

    /**
     * Called when a session open failed.
     *
     * @param session session object
     * @param errorCode error code
     */
    default void onSessionOpenFailed(SessionST session, int errorCode) {
    }

    /**
     * Called when the result of assembled stream sending
     *
     * @param session session object
     * @param ret the result if the sending
     * @param count number of data that have been sent
     */
    default void onSendStreamResult(SessionST session, int ret, int count) {
    }

    /**
     * Called when the result of command sending
     *
     * @param session session object
     * @param ret the result if the sending
     * @param count number of data that have been sent
     */
    void onSendCommandResult(SessionST session, int ret, int count);

    /**
     * Called when the result of audio data sending
     *
     * @param session session object
     * @param ret the result if the sending
     * @param count number of data that have been sent
     */
    void onSendAudioResult(SessionST session, int ret, int count);

    /**
     * Called when the result of video data sending
     *
     * @param session session object
     * @param ret the result if the sending
     * @param count number of data that have been sent
     */
    void onSendVideoResult(SessionST session, int ret, int count);

    /**
     * Called when the result of message data sending
     *
     * @param session session object
     * @param ret the result if the sending
     * @param count number of data that have been sent
     */
    void onSendMessageResult(SessionST session, int ret, int count);

    /**
     * Called when the result of bytes data sending
     *
     * @param session session object
     * @param ret the result if the sending
     * @param count number of data that have been sent
     */
    void onSendBytesResult(SessionST session, int ret, int count);

    /**
     * Called when start to send file.
     *
     * @param session session object
     * @param srcPath file path in source device
     * @param dstPath target path in target device
     */
    default void onSendFileStart(SessionST session, String srcPath, String dstPath) {
    }

    /**
     * Called under a sending file state.
     *
     * @param session session object
     * @param totalbytes number of bytes already have been sent
     * @param total total number of bytes try to send
     */
    default void onSendFileProgress(SessionST session, long totalbytes, long total) {
    }

    /**
     * Called when send a file finished.
     *
     * @param session session object
     * @param ret  indicate a file send result, 0 means successfully and others failed.
     * @param dstPath files path in target device
     *
     */
    @Deprecated
    default void onSendFileFinished(SessionST session, int ret, String dstPath) {
    }

    /**
     * Called under a receiving file state.
     *
     * @param session session object
     * @param totalbytes number of bytes already have been recevied
     * @param total total number of bytes try to recevie
     */
    default void onReceiveFileProgress(SessionST session, long totalbytes, long total) {
    }

    /**
     * Called when recev a file finished.
     *
     * @param session session object
     * @param ret  indicate a file recev result, 0 means successfully and others failed.
     * @param srcPath relative returned paths
     * @param isFolder static value data
     */
    default void onReceiveFileFinished(SessionST session, int ret, List<String> srcPath, int isFolder) {
    }

    /**
     * Called when session disconnecting.
     *
     * @param session session object
     */
    @Deprecated
    default void onSessionOverQosSpec(SessionST session) {
    }

    /**
     * Called when session reconnecting.
     *
     * @param session Session
     * @param reason reason
     */
    default void onSessionReconnecting(SessionST session, int reason) {
    }

    /**
     * Called when session reconnect failed.
     *
     * @param session Session
     * @param reason reason
     */
    default void onSessionReconnectFailed(SessionST session, int reason) {
    }

    /**
     * Called when session reconnect succeed.
     *
     * @param session Session
     */
    default void onSessionReconnected(SessionST session) {
    }

    /**
     * Called when report qoe event.
     *
     * @param session Session
     * @param configFilePath activity scene configuration file path
     */
    default void onQoeEvent(SessionST session, String configFilePath) {
    }

    /**
     * Called when network detect event.
     *
     * @param session Session
     * @param detectInfo network detect param
     */
    void onNetworkDetect(SessionST session, String detectInfo);

    /**
     * Called when recev a file finished.
     *
     * @param session session object
     * @param bundleFilePath absolute paths
     */
    @Deprecated
    default void onReceiveFileFinished(SessionST session, String[] bundleFilePath) {
    }

    /**
     * Called when a session is transmit error.
     *
     * @param session session object
     * @param errcode Error code
     *
     */
    @Deprecated
    void onTransError(SessionST session, int errcode);

    /**
     * Called when send a file finished.
     *
     * @param session session object
     * @param code  indicate a file send result, 0 means successfully and others failed.
     * @param filePaths files path in target device
     *
     */
    default void onSendFileFinished(SessionST session, int code, List<String> filePaths) {
    }

    /**
     * Called when recev a file finished.
     *
     * @param session session object
     * @param code indicate a file recev result, 0 means successfully and others failed.
     * @param filePath filePath, one by one.
     * @param index the index of filePath in the array
     */
    default void onSingleFileReceiveFinished(SessionST session, int code, String filePath, int index) {
    }
}
