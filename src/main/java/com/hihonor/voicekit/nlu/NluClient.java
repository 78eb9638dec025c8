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
    private boolean initialized;
    private ConnectCallback serviceCallback;

    /**
     * Returns "" when the client is not initialized, when the connection is down, or when the
     * request text is empty. Callers can therefore treat empty as failure.
     */
    private String executeNluService(String str, String str2) {
        String str3 = TAG;
        NluLog.info(str3, String.format(Locale.ENGLISH, "executeNluService start, serviceName is %s.", new Object[]{str}));
        if (!isServiceAvailable()) {
            NluLog.error(str3, "client is not init or service is unbind");
            return "";
        } else if (TextUtils.isEmpty(str2)) {
            return "";
        } else {
            HashMap hashMap = new HashMap();
            hashMap.put("nlu-sdk-version", "1.2.3");
            NluConnectionManager instance = NluConnectionManager.getInstance();
            String callerPackageName = instance.getCallerPackageName();
            // VOICE_ENGINE is called through the voice engine binder. Any other engine type goes
            // through the generic NLU service binder.
            String executeNluService = EngineType.VOICE_ENGINE.equals(instance.getEngineType()) ? instance.executeVoiceEngineService(instance.getVoiceEngine(), str, str2, callerPackageName, hashMap) : instance.executeNluService(instance.getNluService(), str, str2, callerPackageName, hashMap);
            NluLog.info(str3, String.format(Locale.ENGLISH, "executeNluService end, serviceName is %s.", new Object[]{str}));
            return executeNluService;
        }
    }

    // Passes the request text through shared memory and reads the first line of the returned descriptor.
    private String executeNluServiceByPfd(String str, String str2) {
        String str3 = TAG;
        NluLog.info(str3, String.format(Locale.ENGLISH, "executeNluServiceByPfd start, serviceName is %s.", new Object[]{str}));
        if (!isServiceAvailable()) {
            NluLog.error(str3, "client is not init or service is unbind");
            return "";
        } else if (TextUtils.isEmpty(str2)) {
            NluLog.error(str3, "executeNluServiceByPfd, jsonText is empty");
            return "";
        } else {
            HashMap hashMap = new HashMap();
            hashMap.put("nlu-sdk-version", "1.2.3");
            NluConnectionManager instance = NluConnectionManager.getInstance();
            String callerPackageName = instance.getCallerPackageName();
            MemoryFile memoryFile = null;
            ParcelFileDescriptor dup = null;
            ParcelFileDescriptor executeNluServicePfd = null;
            String str4 = "";
            try {
                // The MemoryFile is sized to the byte length in the platform default charset, not
                // to the character count.
                byte[] bytes = str2.getBytes();
                memoryFile = new MemoryFile(callerPackageName, bytes.length);
                memoryFile.writeBytes(bytes, 0, 0, bytes.length);
                // getFileDescriptor is reached by reflection. The dup gives the service its own
                // descriptor, which is closed separately from the MemoryFile.
                dup = ParcelFileDescriptor.dup((FileDescriptor) MemoryFile.class.getDeclaredMethod("getFileDescriptor", new Class[0]).invoke(memoryFile, new Object[0]));
                executeNluServicePfd = instance.executeNluServiceByPfd(instance.getVoiceEngine(), str, dup, callerPackageName, hashMap);
                if (executeNluServicePfd == null) {
                    NluLog.error(str3, "executeNluServiceByPfd, resultPfd is empty");
                    return "";
                }
                FileDescriptor fileDescriptor = executeNluServicePfd.getFileDescriptor();
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(fileDescriptor))) {
                    str4 = bufferedReader.readLine();
                    NluLog.debug(str3, "executeNluServiceByPfd result is: " + str4);
                    if (StringUtils2.isNullOrEmpty(str4)) {
                        NluLog.error(str3, "executeNluServiceByPfd, result is empty");
                        return "";
                    }
                    NluLog.info(str3, "executeNluServiceByPfd result length is: " + str4.length());
                }
            } catch (Exception e) {
                NluLog.error(TAG, "executeNluServiceByPfd error:" + e.getMessage());
            } finally {
                // The result descriptor, the dup and the shared memory are released here on every
                // path, including the early returns above. If one close throws, the closes after
                // it are skipped.
                try {
                    if (executeNluServicePfd != null) {
                        executeNluServicePfd.close();
                    }
                    if (dup != null) {
                        dup.close();
                    }
                    if (memoryFile != null) {
                        memoryFile.close();
                    }
                } catch (IOException e2) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("executeNluServiceByPfd close error:");
                    sb.append(e2.getMessage());
                    NluLog.error(TAG, sb.toString());
                }
            }
            NluLog.info(TAG, String.format(Locale.ENGLISH, "executeNluServiceByPfd end, serviceName is %s.", new Object[]{str}));
            return str4;
        }
    }

    /**
     * Disconnects only when a callback is set, so a second destroy, or a destroy with no init,
     * just logs a warning.
     */
    public void destroy() {
        if (this.serviceCallback == null) {
            NluLog.warn(TAG, "nlu service is already destroyed.");
            return;
        }
        NluConnectionManager.getInstance().disconnectService(this);
        this.initialized = false;
        this.serviceCallback = null;
    }

    public String eventExtraction(String str) {
        NluLog.info(TAG, "start eventExtraction.");
        return executeNluService("EVENT_EXTRACTION", str);
    }

    public String getEventLabel(String str) {
        NluLog.info(TAG, "getEventLabel start.");
        return executeNluService("GET_EVENT_LABEL", str);
    }

    public ConnectCallback getServiceCallback() {
        return this.serviceCallback;
    }

    public boolean isServiceAvailable() {
        return this.initialized && NluConnectionManager.getInstance().isConnected();
    }

    /**
     * The client is marked initialized before the connection attempt, but isServiceAvailable also
     * needs the manager to report connected. This holds even if connectService returns false.
     */
    public boolean init(Context context, ConnectCallback connectCallback) {
        if (context == null || connectCallback == null) {
            NluLog.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        this.serviceCallback = connectCallback;
        this.initialized = true;
        return NluConnectionManager.getInstance().connectService(this, "common", context);
    }

    public String participleContact(String str) {
        // Tries the shared-memory path first. It falls back to the plain call only when that path
        // yields an empty or null result.
        String executeNluServiceByPfd = executeNluServiceByPfd("PARTICIPLE_CONTACT", str);
        return TextUtils.isEmpty(executeNluServiceByPfd) ? executeNluService("PARTICIPLE_CONTACT", str) : executeNluServiceByPfd;
    }
}
