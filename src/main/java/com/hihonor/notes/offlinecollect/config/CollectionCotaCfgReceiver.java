/*
 * Receives config-update broadcasts and passes on only collection updates. It ignores a null
 * context, intent or action and any action other than CFG_UPDATED. It also requires the "type"
 * extra to be "CollectionCfg" before it notifies observers through
 * CollectionCotaCfgProvider.notifyConfig.
 */
package com.hihonor.notes.offlinecollect.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hihonor.baselib.utils.IntentUtils;

public class CollectionCotaCfgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            Log.w("collectioncotacfgreceiver", "onReceive context is null.");
            return;
        }
        if (intent == null) {
            Log.w("collectioncotacfgreceiver", "onReceive intent is null.");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            Log.w("collectioncotacfgreceiver", "onReceive action is null.");
            return;
        }
        Log.i("collectioncotacfgreceiver", "onReceive collection config update.");
        if (!action.equals("hihonor.android.hnouc.intent.action.CFG_UPDATED")) {
            Log.d("collectioncotacfgreceiver", "ignore update action.");
            return;
        }
        // Putting the constant first means a missing "type" extra is treated as a non-match, not
        // an error.
        if ("CollectionCfg".equals(IntentUtils.getStringExtra(intent, "type"))) {
            Log.i("collectioncotacfgreceiver", "CollectionCfg ,getCotaCollectionConfigFile.");
            new CollectionCotaCfgProvider().notifyConfig();
        } else {
            Log.d("collectioncotacfgreceiver", "OUC update not for getCotaCollectionConfigFile, ignoring.");
        }
    }
}
