/*
 * Forwards JSON text-analysis requests (event extraction, event labels, contact participles) to a
 * bound engine service through the shared NluConnectionManager singleton. init must come first: it
 * stores the callback, sets the initialized flag and asks the manager to connect, and destroy
 * undoes all three. Each request checks isServiceAvailable, attaches a reserve map holding the SDK
 * version, and sends the text to the engine. Contact participles first try a shared-memory path
 * and fall back to the plain string call when that gives an empty result. An unavailable service,
 * empty input and errors in the shared-memory path all return an empty string.
 */
package com.hihonor.voicekit.nlu;

import android.content.Context;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import util.StringUtils2;

public class NluClient {
    private static final String TAG = "c";
    /**
     * Set by init before the connection attempt and cleared by destroy, so on its own it does not
     * mean connected; isServiceAvailable also asks the manager.
     */
    private boolean initialized;
    /**
     * Non-null only between init and destroy; destroy uses null to spot a repeated call.
     */
    private ConnectCallback serviceCallback;

    /**
     * Returns an empty string when the client is unusable or the input is null or empty; otherwise
     * returns whatever the chosen engine call gives back.
     */
    private String executeNluService(String serviceName, String jsonText) {
        NluLog.info(TAG, String.format(Locale.ENGLISH, "executeNluService start, serviceName is %s.", new Object[]{serviceName}));
        if (!isServiceAvailable()) {
            NluLog.error(TAG, "client is not init or service is unbind");
            return "";
        } else if (TextUtils.isEmpty(jsonText)) {
            return "";
        } else {
            // Extra key-value data sent with each call; here it carries only the SDK version
            // string.
            HashMap reserve = new HashMap();
            reserve.put("nlu-sdk-version", "1.2.3");
            NluConnectionManager instance = NluConnectionManager.getInstance();
            String callerPackageName = instance.getCallerPackageName();
            // Only VOICE_ENGINE goes through executeVoiceEngineService with getVoiceEngine; any
            // other engine type, such as AI_PLUGIN_ENGINE, goes through getNluService.
            String result = EngineType.VOICE_ENGINE.equals(instance.getEngineType()) ? instance.executeVoiceEngineService(instance.getVoiceEngine(), serviceName, jsonText, callerPackageName, reserve) : instance.executeNluService(instance.getNluService(), serviceName, jsonText, callerPackageName, reserve);
            NluLog.info(TAG, String.format(Locale.ENGLISH, "executeNluService end, serviceName is %s.", new Object[]{serviceName}));
            return result;
        }
    }

    // Passes the request text through shared memory and reads the first line of the returned descriptor.
    private String executeNluServiceByPfd(String serviceName, String jsonText) {
        NluLog.info(TAG, String.format(Locale.ENGLISH, "executeNluServiceByPfd start, serviceName is %s.", new Object[]{serviceName}));
        if (!isServiceAvailable()) {
            NluLog.error(TAG, "client is not init or service is unbind");
            return "";
        } else if (TextUtils.isEmpty(jsonText)) {
            NluLog.error(TAG, "executeNluServiceByPfd, jsonText is empty");
            return "";
        } else {
            HashMap reserve = new HashMap();
            reserve.put("nlu-sdk-version", "1.2.3");
            NluConnectionManager instance = NluConnectionManager.getInstance();
            String callerPackageName = instance.getCallerPackageName();
            MemoryFile memoryFile = null;
            ParcelFileDescriptor dup = null;
            ParcelFileDescriptor resultPfd = null;
            String result = "";
            try {
                // getBytes uses the platform default charset, and the byte count, not the string
                // length, sizes the memory file.
                byte[] bytes = jsonText.getBytes();
                memoryFile = new MemoryFile(callerPackageName, bytes.length);
                memoryFile.writeBytes(bytes, 0, 0, bytes.length);
                // getFileDescriptor is reached by reflection, and dup makes a second descriptor
                // with its own lifetime, which is the one handed to the engine and closed in the
                // finally block.
                dup = ParcelFileDescriptor.dup((FileDescriptor) MemoryFile.class.getDeclaredMethod("getFileDescriptor", new Class[0]).invoke(memoryFile, new Object[0]));
                // This path always uses getVoiceEngine, whatever engine type the manager reports.
                resultPfd = instance.executeNluServiceByPfd(instance.getVoiceEngine(), serviceName, dup, callerPackageName, reserve);
                if (resultPfd == null) {
                    NluLog.error(TAG, "executeNluServiceByPfd, resultPfd is empty");
                    // Returning here still runs the finally block, so dup and memoryFile are
                    // closed.
                    return "";
                }
                FileDescriptor fileDescriptor = resultPfd.getFileDescriptor();
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(fileDescriptor))) {
                    // Only the first line is kept, so any reply text after a line break is
                    // dropped.
                    result = bufferedReader.readLine();
                    NluLog.debug(TAG, "executeNluServiceByPfd result is: " + result);
                    if (StringUtils2.isNullOrEmpty(result)) {
                        NluLog.error(TAG, "executeNluServiceByPfd, result is empty");
                        return "";
                    }
                    NluLog.info(TAG, "executeNluServiceByPfd result length is: " + result.length());
                }
            } catch (Exception e) {
                // Any exception, including reflection failures, is only logged; result stays empty
                // unless the read had already finished, which lets participleContact fall back.
                NluLog.error(TAG, "executeNluServiceByPfd error:" + e.getMessage());
            } finally {
                // Closes the reply descriptor, then the duplicate, then the memory file.
                try {
                    if (resultPfd != null) {
                        resultPfd.close();
                    }
                    if (dup != null) {
                        dup.close();
                    }
                    if (memoryFile != null) {
                        memoryFile.close();
                    }
                } catch (IOException e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("executeNluServiceByPfd close error:");
                    sb.append(e.getMessage());
                    NluLog.error(TAG, sb.toString());
                }
            }
            NluLog.info(TAG, String.format(Locale.ENGLISH, "executeNluServiceByPfd end, serviceName is %s.", new Object[]{serviceName}));
            return result;
        }
    }

    public void destroy() {
        // Covers a client never initialised, one whose init got null arguments, and one already
        // destroyed: all just warn.
        if (this.serviceCallback == null) {
            NluLog.warn(TAG, "nlu service is already destroyed.");
            return;
        }
        NluConnectionManager.getInstance().disconnectService(this);
        this.initialized = false;
        this.serviceCallback = null;
    }

    public String eventExtraction(String jsonText) {
        NluLog.info(TAG, "start eventExtraction.");
        return executeNluService("EVENT_EXTRACTION", jsonText);
    }

    public String getEventLabel(String jsonText) {
        NluLog.info(TAG, "getEventLabel start.");
        return executeNluService("GET_EVENT_LABEL", jsonText);
    }

    public ConnectCallback getServiceCallback() {
        return this.serviceCallback;
    }

    /**
     * Both the local flag and the manager's connection state must hold.
     */
    public boolean isServiceAvailable() {
        return this.initialized && NluConnectionManager.getInstance().isConnected();
    }

    public boolean init(Context context, ConnectCallback connectCallback) {
        // Null arguments return false and leave all state untouched.
        if (context == null || connectCallback == null) {
            NluLog.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        // Fields are set before connectService, so a false return still leaves initialized true
        // and a later destroy still disconnects.
        this.serviceCallback = connectCallback;
        this.initialized = true;
        return NluConnectionManager.getInstance().connectService(this, "common", context);
    }

    /**
     * Example: if the client is not connected, the shared-memory call returns an empty string, the
     * string call is tried next and also returns empty, since it makes the same availability
     * check.
     */
    public String participleContact(String jsonText) {
        String pfdResult = executeNluServiceByPfd("PARTICIPLE_CONTACT", jsonText);
        return TextUtils.isEmpty(pfdResult) ? executeNluService("PARTICIPLE_CONTACT", jsonText) : pfdResult;
    }
}
