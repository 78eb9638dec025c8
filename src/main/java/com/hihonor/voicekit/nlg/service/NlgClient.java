/*
 * Gives an app a client for the NLG capability service. init registers this client with the shared
 * NlgServiceConnector, and each request method then forwards a function id and payload to the
 * bound NlgService and returns its JSON reply string. Small payloads travel as a JSON string
 * through execute, while createKnowledgeBase copies its string into shared memory and hands the
 * service a file descriptor through executeWithFile. Binding finishes asynchronously, so requests
 * only go through once the ConnectionCallback has reported a connection; until then, and on empty
 * input or a RemoteException, methods return an empty string instead of throwing.
 */
package com.hihonor.voicekit.nlg.service;

import android.content.Context;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import de.ConnectionCallback;
import de.ResultCallback;
import ee.Logger;
import util.StringUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * NLG capability client
 */
public class NlgClient {
    private static final String TAG = "d";

    /**
     * Set by init and cleared by destroyClient; on its own it does not mean the service is bound,
     * see isConnected.
     */
    private boolean connected;

    /**
     * Non-null only between init and destroyClient, so destroyClient uses it to detect a repeated
     * call; the connector also reads it to deliver status changes.
     */
    private ConnectionCallback callback;

    /**
     * Sends one request synchronously over binder and returns the service's reply; a given
     * callback is wrapped so the service can report results back through a listener binder.
     */
    private String executeNlg(String functionId, String jsonData, ResultCallback callback) {
        Logger.info(TAG, String.format(Locale.ENGLISH, "executeNlgService start, serviceName is %s.", functionId));

        if (!isConnected()) {
            Logger.error(TAG, "client is not init or service is unbind");
            return "";
        }
        // Requests with no body are not sent at all, which is why initAbility and destroyAbility
        // pass a fixed non-empty string.
        if (TextUtils.isEmpty(jsonData)) {
            return "";
        }

        String resultJsonString = "";

        Map keyValuePairs = new HashMap();
        // SDK version passed to the service with the request.
        keyValuePairs.put("nlg-sdk-version", "1.0.2");

        try {
            // A null callback stays null here, and the proxy then writes a null binder, so the
            // service gets no listener.
            ResultListenerAdapter listenerAdapter = null;
            if (callback != null) {
                listenerAdapter = new ResultListenerAdapter(callback);
            }
            // The caller is the package name of the context kept by the connector, or its fallback
            // text before any connect.
            String caller = NlgServiceConnector.getInstance().getCallerPackage();
            resultJsonString = NlgServiceConnector.getInstance().getNlgService()
                    .execute(functionId, jsonData, caller, keyValuePairs, listenerAdapter);
            Logger.info(TAG, String.format(Locale.ENGLISH, "executeNlgService end, serviceName is %s.", functionId));
        } catch (RemoteException e) {
            Logger.error(TAG, "executeNlgService error: " + e);
        }
        return resultJsonString;
    }

    /**
     * Same flow as executeNlg, but the payload is a file descriptor and there is no empty-data
     * check, so the caller must validate the content first.
     */
    private String executeNlgWithFile(String functionId, Map<String, String> keyValuePairs,
            ParcelFileDescriptor fileDescriptor, ResultCallback callback) {
        Logger.info(TAG, String.format(Locale.ENGLISH, "executeNlgService start, serviceName is %s.", functionId));

        if (!isConnected()) {
            Logger.error(TAG, "client is not init or service is unbind");
            return "";
        }

        String resultJsonString = "";
        try {
            ResultListenerAdapter listenerAdapter = null;
            if (callback != null) {
                listenerAdapter = new ResultListenerAdapter(callback);
            }
            String caller = NlgServiceConnector.getInstance().getCallerPackage();
            resultJsonString = NlgServiceConnector.getInstance().getNlgService()
                    .executeWithFile(functionId, fileDescriptor, caller, keyValuePairs, listenerAdapter);
            Logger.info(TAG, String.format(Locale.ENGLISH, "executeNlgService end, serviceName is %s.", functionId));
        } catch (RemoteException e) {
            Logger.error(TAG, "executeNlgService error: " + e);
        }
        return resultJsonString;
    }

    /**
     * disconnect the NLG capability service.
     */
    public void destroyClient() {
        // Calling this twice, or before init, only logs a warning because callback is null then.
        if (callback == null) {
            Logger.warn(TAG, "nlg service is already destroyed.");
            return;
        }
        // The connector only unbinds when this was the last registered client; other clients keep
        // the shared binding.
        NlgServiceConnector.getInstance().disconnectService(this);
        connected = false;
        callback = null;
    }

    /**
     * delete RAG ability
     */
    public String destroyAbility() {
        return executeNlg("DESTROY_RAG_ABILITY", "destroy", null);
    }

    public ConnectionCallback getCallback() {
        return callback;
    }

    /**
     * obtain the connection status.
     *
     * @return True: The client has established a connection. False: The client is not connected.
     */
    public boolean isConnected() {
        // Both must hold. After init the local flag is true at once, but the connector only
        // reports connected once the binder arrives. After destroyClient the flag is false even if
        // other clients keep the service bound.
        return connected && NlgServiceConnector.getInstance().isConnected();
    }

    /**
     * Establish a connection. Before using other functions, ensure that the initialization is successful.
     *
     * @param context Application context.
     * @param callback Callback to validate the connection.
     * @return True: The connection is established or being established. False: An error occurs.
     */
    public boolean init(Context context, ConnectionCallback callback) {
        if (context == null || callback == null) {
            Logger.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        // Stored before connecting because the connector reads it through getCallback during
        // connectService, for example when it is already connected.
        this.callback = callback;
        connected = true;
        // A true result only means a bind is in progress or done; the real outcome arrives through
        // callback.onServiceConnect.
        return NlgServiceConnector.getInstance().connectService(this, "common", context);
    }

    /**
     * initialize RAG capabilities.
     */
    public String initAbility() {
        return executeNlg("INIT_RAG_ABILITY", "init", null);
    }

    /**
     * create an knowledge base
     *
     * @param pluginId plugin id
     * @param dataJsonPath data
     * @param callback ResultCallback
     */
    public String createKnowledgeBase(String pluginId, String dataJsonPath, ResultCallback callback) {
        Logger.info(TAG, "create knowledge base");
        // The string itself is the payload: it is written into shared memory as-is, not read from
        // a file path.
        if (StringUtils.isNullOrEmpty(dataJsonPath)) {
            return "";
        }
        Map<String, String> keyValuePairsMap = new HashMap<>();
        // SDK version passed to the service with the request.
        keyValuePairsMap.put("nlg-sdk-version", "1.0.2");
        MemoryFile mem = null;
        ParcelFileDescriptor pfd = null;
        try {
            String content = dataJsonPath;
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = content.getBytes();

            String packageName = NlgServiceConnector.getInstance().getCallerPackage();
            // Sized to the exact byte count; for example, a 120-byte string gives a 120-byte
            // region, written from offset 0.
            mem = new MemoryFile(packageName, bytes.length);
            mem.writeBytes(bytes, 0, 0, bytes.length);

            // MemoryFile.getFileDescriptor is not public API, so it is reached by reflection; any
            // lookup or invocation failure lands in the catch below and yields an empty string.
            FileDescriptor fileDes = (FileDescriptor) MemoryFile.class
                .getDeclaredMethod("getFileDescriptor").invoke(mem);

            // dup gives a ParcelFileDescriptor that the proxy can write into the parcel; binder
            // gives the receiving process its own descriptor.
            pfd = ParcelFileDescriptor.dup(fileDes);

            // The call is synchronous, so the finally block closes the duplicate and the memory
            // file only after the service has returned.
            String result = executeNlgWithFile(pluginId, keyValuePairsMap, pfd, callback);
            return result;
        } catch (IOException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Logger.error(TAG, "create knowledge base error:" + e.getMessage());
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    Logger.warn(TAG, "close descriptor error:" + e.getMessage());
                }
            }
            if (mem != null) {
                mem.close();
            }
        }
        return "";
    }

    /**
     * generated reply
     *
     * @param jsonString jsonString
     */
    public String ragChat(String jsonString) {
        Logger.info(TAG, "rag chat");
        // Checked here as well as in executeNlg so that a null or empty request is logged as a
        // parameter error.
        if (StringUtils.isNullOrEmpty(jsonString)) {
            Logger.warn(TAG, "params error, return");
            return "";
        }
        return executeNlg("RAG_CHAT", jsonString, null);
    }
}
