/*
 * Client-side entry to a remote NLU service: each request method funnels into executeNluService,
 * which sends a command name and the caller's data to the binder shared through the
 * NluServiceManager singleton and returns its string reply. init must come first; it stores the
 * callback, sets the local flag and asks the manager to bind, and the bind outcome later reaches
 * the callback. Requests run only while both the local flag and the manager report a connection,
 * and each failure returns an empty string.
 */
package com.hihonor.voicekit.ccnlu;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ud.AsrSettingsWindow;
import ud.ChangedPageHelper;
import vd.INluService;

public class NluClient {
    private static final String logTag = "a";

    /**
     * Set by init and cleared by releaseModelResources; because isConnected needs it too, a client
     * that never ran init is refused even after another client has connected the shared service.
     */
    private boolean initialized;
    /**
     * Non-null from init until releaseModelResources; the release methods read null as already
     * destroyed, and the manager reads it through getCallback to send connection events.
     */
    private NluServiceCallback callback;

    /**
     * Shared path for every request: refuses when not connected or when data is empty, then calls
     * execute with the command, data, caller package, an SDK-version property and a callback stub
     * wrapping helper (null for the plain methods); returns an empty string on each refusal, a
     * missing service or a RemoteException.
     */
    private String executeNluService(String serviceName, String data, ChangedPageHelper helper) {
        NluLogger.logInfo(logTag, String.format(Locale.ENGLISH, "executeNluService start, serviceName is %s.", serviceName));

        if (!isConnected()) {
            NluLogger.logError(logTag, "client is not init or service is unbind");
            return "";
        }

        if(TextUtils.isEmpty(data)){
            return "";
        }

        AsrSettingsWindow callbackStub = new AsrSettingsWindow(helper);
        Map<String, String> props = new HashMap<>();
        props.put("nlu-sdk-version", "1.1.8");
        try {
            // Package and service are read from the singleton on each call, so a reconnect made
            // through any client is picked up here.
            String callerPkgName = NluServiceManager.getInstance().getCallerPackageName();
            INluService daService = NluServiceManager.getInstance()
                    .getNluService();
            if (daService == null) {
                NluLogger.logError(logTag, "INLUService is null");
                return "";
            }
            String result = daService.execute(serviceName, data, callerPkgName, props, callbackStub);
            NluLogger.logInfo(logTag, String.format(Locale.ENGLISH, "executeNluService end, serviceName is %s.", serviceName));
            return result;
        } catch (RemoteException e) {
            NluLogger.logError(logTag, "executeNluService error: " + e);
        }
        return "";
    }

    public String analyzeAssistant(String data) {
        return executeNluService("ANALYZE_ASSISTANT", data, null);
    }

    public String analyzeAssistantWithCallback(String data, ChangedPageHelper helper) {
        return executeNluService("ANALYZE_ASSISTANT", data, helper);
    }

    public String analyzeDialog(String data) {
        NluLogger.logDebug(logTag, "start analyzeDialog.");
        return executeNluService("ANALYZE_DIALOG", data, null);
    }

    public String analyzeGallery(String data) {
        NluLogger.logDebug(logTag, "analyzeGalleryIntention start.");
        return executeNluService("ANALYZE_GALLERY", data, null);
    }

    /**
     * The manager unbinds only when this was the last registered client; a second call just warns,
     * since callback is already null.
     */
    public void releaseModelResources() {
        if (callback == null) {
            NluLogger.logWarn(logTag, "nlu service is already destroyed.");
            return;
        }
        NluLogger.logInfo(logTag, "start releaseModelResources");

        NluServiceManager.getInstance().disconnectService(this);
        initialized = false;
        callback = null;
    }

    public String getNormalizedExtendEntity(String data) {
        NluLogger.logInfo(logTag, "getNormalizedExtendEntity start:");
        if (!isConnected()) {
            NluLogger.logError(logTag, "client is not init or service is unbind");
            return "";
        }

        if (TextUtils.isEmpty(data)) {
            return "";
        }


        String result = executeNluService("GET_NORMALIZED_EXTEND_ENTITY", data, null);
        NluLogger.logInfo(logTag, "getNormalizedExtendEntity result: " + result);
        return result;
    }

    public NluServiceCallback getCallback() {
        return callback;
    }

    public String getSmoothText(String data) {
        NluLogger.logInfo(logTag, "getSmoothText start:");
        if (!isConnected()) {
            NluLogger.logError(logTag, "client is not init or service is unbind");
            return "";
        }

        if (TextUtils.isEmpty(data)) {
            return "";
        }

        String result = executeNluService("GET_SMOOTH_TEXT", data, null);

        // Parses the result only to build a masked copy for the debug log; an empty or non-JSON
        // result, or a missing "smoothResult" key, skips the debug log line.
        try {
            JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
            String smoothText = jsonObject.get("smoothResult").getAsString();
            jsonObject.addProperty("smoothResult", NluLogger.maskString(logTag, smoothText));
            NluLogger.logDebug(logTag, "getSmoothText result: " + jsonObject);
        } catch (RuntimeException e) {
            NluLogger.logError(logTag, "getSmoothText result is not parsable: " + e.getClass().getSimpleName());
        }
        return result;
    }

    /**
     * A true return from init means only that binding was triggered or already done; this turns
     * true once the manager reaches IS_CONNECTED.
     */
    public boolean isConnected() {
        return initialized && NluServiceManager.getInstance().isConnected();
    }

    /**
     * Callback and flag are set before connectService because, when the service is already
     * connected, the manager calls the callback inside that call. On a failed bind trigger it
     * returns false with initialized left true, yet isConnected stays false as the manager status
     * is NOT_CONNECT.
     */
    public boolean init(Context context, NluServiceCallback serviceConnectCallback) {
        NluLogger.logInfo(logTag, "init nlu analyzer sdk");
        if (context == null || serviceConnectCallback == null) {
            NluLogger.logError(logTag, "context and serviceConnectCallback should not be null.");
            return false;
        }
        this.callback = serviceConnectCallback;
        initialized = true;
        return NluServiceManager.getInstance().connectService(this, context);
    }

    public String initAssistant() {
        // Fixed non-empty data lets this command, like stopBigModel, past the empty-data check.
        return executeNluService("INIT_ASSISTANT", "init", null);
    }

    public String normalizeChinese(String data) {
        NluLogger.logInfo(logTag, "start normalizeChinese.");
        return executeNluService("GET_NORMALIZECHINESE", data, null);
    }

    public String participleContact(String data) {
        return executeNluService("PARTICIPLE_CONTACT", data, null);
    }

    public void preStartService(String data) {
        NluLogger.logDebug(logTag,"start preStartService");
        executeNluService("INIT_SOURCE", data, null);
    }

    /**
     * Sends DESTROY but, unlike releaseModelResources, leaves this client registered, connected
     * and holding its callback.
     */
    public void releaseResources(String data) {
        if (callback == null) {
            NluLogger.logWarn(logTag, "nlu service is already destroyed.");
            return;
        }
        NluLogger.logInfo(logTag, "start releaseResources");
        executeNluService("DESTROY", data, null);
    }

    public String stopBigModel(){
        return executeNluService("STOP_BIG_MODEL","stop",null);
    }

    public String timeInferring(String text) {
        NluLogger.logInfo(logTag, "timeInferring start:");
        if (!isConnected()) {
            NluLogger.logError(logTag, "client is not init or service is unbind");
            return "";
        }

        if (TextUtils.isEmpty(text)) {
            return "";
        }

        String data = executeNluService("TIME_INFERRING", text, null);
        NluLogger.logDebug(logTag, "timeInferring result: " + data);
        return data;
    }

    public String updateEvent(String data, ChangedPageHelper helper){
        return executeNluService("UPDATE_EVENT", data, helper);
    }

}
