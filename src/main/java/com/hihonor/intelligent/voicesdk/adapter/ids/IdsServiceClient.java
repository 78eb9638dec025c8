/*
 * Fronts one of two IDS service clients, choosing the voice engine or the AI plugin engine once at
 * construction and routing every call through that choice. Each operation logs through
 * ChangedPageHelper, passes its string argument to the matching delegate method and returns the
 * delegate's string result. RemoteException from the declared interface propagates to the caller.
 * bindIdsService starts the delegate's setup, which is named init on the voice engine client and
 * bindIdsService on the plugin client.
 */
package com.hihonor.intelligent.voicesdk.adapter.ids;

import android.content.Context;
import android.os.RemoteException;

import com.hihonor.intelligent.voicesdk.adapter.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

import helper.ChangedPageHelper;

public class IdsServiceClient implements IdsInnerServiceInterface {
    private static final String TAG = "IdsServiceClient";

    /**
     * Final, so one instance never switches engines; only one of the two delegate fields below is
     * assigned.
     */
    private final boolean isVoiceEngineAvailable;

    private com.hihonor.voicekit.ids.service.IdsServiceClient idsServiceClientInVoiceEngine;

    private com.hihonor.aipluginengine.ids.service.IdsServiceClient idsServiceClientInAiPluginEngine;

    /**
     * Leaves the engine choice to PluginUtils for this context.
     */
    public IdsServiceClient(Context context) {
        this(context, PluginUtils.isSupportIdsInVoiceEngine(context));
    }

    /**
     * Passing the flag explicitly forces the engine; for example, false builds the AI plugin
     * engine client regardless of device support.
     */
    public IdsServiceClient(Context context, boolean isVoiceEngineAvailable) {
        this.isVoiceEngineAvailable = isVoiceEngineAvailable;
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            idsServiceClientInVoiceEngine = new com.hihonor.voicekit.ids.service.IdsServiceClient(context);
        } else {
            idsServiceClientInAiPluginEngine = new com.hihonor.aipluginengine.ids.service.IdsServiceClient(context);
        }
    }

    /**
     * The two engines name this setup step differently, so the mapping is not one to one by name.
     */
    public void bindIdsService() {
        ChangedPageHelper.d(TAG, "init called");
        if (isVoiceEngineAvailable) {
            idsServiceClientInVoiceEngine.init();
        } else {
            idsServiceClientInAiPluginEngine.bindIdsService();
        }
    }

    @Override
    public String delete(String param) throws RemoteException {
        ChangedPageHelper.d(TAG, "ids delete kv called");
        // Maps to deleteKv on the voice engine but to delete on the plugin engine; the argument
        // and result pass through unchanged.
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.deleteKv(param);
        } else {
            return idsServiceClientInAiPluginEngine.delete(param);
        }
    }

    @Override
    public String deleteHotWords(String param) throws RemoteException {
        ChangedPageHelper.d(TAG, "ids delete HotWords called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.deleteHotWords(param);
        } else {
            return idsServiceClientInAiPluginEngine.deleteHotWords(param);
        }
    }

    @Override
    public String destroy() throws RemoteException {
        ChangedPageHelper.d(TAG, "ids  destroy called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.destroy();
        } else {
            return idsServiceClientInAiPluginEngine.destroy();
        }
    }

    @Override
    public String query(String param) throws RemoteException {
        ChangedPageHelper.d(TAG, "ids query called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.query(param);
        } else {
            return idsServiceClientInAiPluginEngine.query(param);
        }
    }

    @Override
    public String queryDialogHistory(String input) throws RemoteException {
        ChangedPageHelper.d(TAG, "ids  queryDialogHistory called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.queryDialogHistory(input);
        } else {
            return idsServiceClientInAiPluginEngine.queryDialogHistory(input);
        }
    }

    @Override
    public String queryHotWords(String param) throws RemoteException {
        ChangedPageHelper.d(TAG, "ids query HotWords called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.queryHotWords(param);
        } else {
            return idsServiceClientInAiPluginEngine.queryHotWords(param);
        }
    }

    @Override
    public String syncGeneralDataFromCloud(String input) throws RemoteException {
        ChangedPageHelper.d(TAG, "ids  syncGeneralDataFromCloud called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.syncGeneralDataFromCloud(input);
        } else {
            return idsServiceClientInAiPluginEngine.syncGeneralDataFromCloud(input);
        }
    }

    @Override
    public String update(String param) throws RemoteException {
        ChangedPageHelper.d(TAG, "ids update called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.update(param);
        } else {
            return idsServiceClientInAiPluginEngine.update(param);
        }
    }

    @Override
    public String updateDialogHistory(String input) throws RemoteException {
        ChangedPageHelper.d(TAG, "ids  updateDialogHistory called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.updateDialogHistory(input);
        } else {
            return idsServiceClientInAiPluginEngine.updateDialogHistory(input);
        }
    }

    @Override
    public String updateHotWords(String param) throws RemoteException {
        ChangedPageHelper.d(TAG, "ids update HotWords called");
        if (isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.updateHotWords(param);
        } else {
            return idsServiceClientInAiPluginEngine.updateHotWords(param);
        }
    }
}
