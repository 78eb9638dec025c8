/*
 * Keeps one AssociateCorrectExecutor per engine id in a process-wide instance and ties the Baidu
 * service binding to that map. The service is bound when the first executor is created and unbound
 * when the last one is cleared. Two per-engine request counters are loaded from settings when the
 * instance is built. They are written back on demand or when the last executor goes, and at that
 * point the instance is also dropped, so the next getInstance builds a new one and reloads the
 * counters.
 */
package com.hihonor.notes.aiadapter;

import android.content.Context;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.aiadapter.AiAdapterOperatorFactory;
import com.hihonor.featurelayer.sharedfeature.note.aiadapter.IAiBaiduIntelligentOperator;
import com.hihonor.featurelayer.sharedfeature.note.aiadapter.IAiOperator;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.notes.HnNotePadApplication;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AssociateCorrectExecutorManager {
    private static final String TAG = "AssociateCorrectExecutorManager";
    private static final String KEY_BAIDU_SMART_REQUEST_COUNT = "key_baidu_smart_request_count";
    private static final String KEY_SOGOU_SMART_REQUEST_COUNT = "key_sogou_smart_request_count";
    private static volatile AssociateCorrectExecutorManager instance;

    private final Context context;

    private final AtomicInteger baiduRequestCount = new AtomicInteger(0);

    private final AtomicInteger sogouRequestCount = new AtomicInteger(0);

    /**
     * Keyed by engine id; whether it is empty decides both binding and unbinding of the service.
     */
    private final Map<String, AssociateCorrectExecutor> executors = new HashMap<>();

    private IAiBaiduIntelligentOperator aiBaiduOperator;

    public AssociateCorrectExecutorManager(Context context) {
        this.context = context;
        // Counters resume from the values last saved, or 0 when nothing was saved.
        this.baiduRequestCount.set(CommonUtils2.getIntSetting(context, KEY_BAIDU_SMART_REQUEST_COUNT, 0));
        this.sogouRequestCount.set(CommonUtils2.getIntSetting(context, KEY_SOGOU_SMART_REQUEST_COUNT, 0));
    }

    /**
     * get AssociateCorrectExecutorManager
     *
     * @return the manager
     */
    public static synchronized AssociateCorrectExecutorManager getInstance() {
        if (instance == null) {
            synchronized (AssociateCorrectExecutorManager.class) {
                if (instance == null) {
                    Context context = HnNotePadApplication.getInstance().getApplicationContext();
                    instance = new AssociateCorrectExecutorManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * clear AssociateCorrectExecutor
     *
     * @param uuid the key
     */
    public void clearExecutor(String uuid) {
        AssociateCorrectExecutor associateCorrectExecutor = getExecutor(uuid);
        if (associateCorrectExecutor != null) {
            NotePadLog.info(TAG, "to clearAssocCorrExecutor, engineId = " + uuid);
            associateCorrectExecutor.release();
            executors.remove(uuid);
            // Unbinding, saving and the reset run only when this removal empties the map, an
            // operator is held and the check on the named method passes; otherwise the counts stay
            // in memory until saveRequestCounts is called.
            if (executors.isEmpty() && aiBaiduOperator != null
                    && Utils.checkFuntionValid("IAiBaiduIntelligentOperator", "unbindService")) {
                aiBaiduOperator.unbindService();
                saveRequestCounts();
                // Dropping the singleton makes the next getInstance read back the counts just
                // written, with an empty executor map.
                instance = null;
            }
        }
    }

    public AssociateCorrectExecutor getExecutor(String engineId) {
        return executors.get(engineId);
    }

    /**
     * increment request count of the engine
     * @param engineId the engine name
     */
    public void incrementRequestCount(String engineId) {
        // Only the exact id "sogou" counts as Sogou; any other id, null included, goes to the
        // Baidu counter.
        if ("sogou".equals(engineId)) {
            sogouRequestCount.getAndIncrement();
        } else {
            baiduRequestCount.getAndIncrement();
        }
    }

    /**
     * get AssociateCorrectExecutor,if not exist create
     * @param engineId the uuid
     * @return the AssociateCorrectExecutor
     */
    public AssociateCorrectExecutor getOrCreateExecutor(String engineId, IHnNoteEngine noteEngine, IHnNoteView noteView) {
        AssociateCorrectExecutor associateCorrectExecutor = getExecutor(engineId);
        if (associateCorrectExecutor != null) {
            NotePadLog.info(TAG, "No need to build associateCorrectExecutor,uuid=" + engineId);
            return associateCorrectExecutor;
        }

        // Without an operator from the factory no executor is made and null is returned, so
        // callers must handle null.
        IAiOperator aiOperator = AiAdapterOperatorFactory.getAiOperator();
        if (aiOperator == null) {
            return null;
        }
        // The operator reference is replaced on each creation and is what clearExecutor later
        // unbinds; the service is bound only while the map is still empty, before the put below,
        // so just the first executor triggers binding.
        this.aiBaiduOperator = aiOperator.getAiBaiduIntelligentOperator(context);
        //If there are no currently saved executors
        if (executors.isEmpty() && aiBaiduOperator != null
                && Utils.checkFuntionValid("IAiBaiduIntelligentOperator", "bindService")) {
            //bind the Service
            aiBaiduOperator.bindService();
        }
        NotePadLog.info(TAG, "Need to build associateCorrectExecutor,uuid=" + engineId);
        associateCorrectExecutor = new AssociateCorrectExecutor(noteEngine, noteView);
        executors.put(engineId, associateCorrectExecutor);
        return associateCorrectExecutor;
    }

    /**
     * save request counts
     */
    public void saveRequestCounts() {
        CommonUtils2.putIntSetting(context, KEY_BAIDU_SMART_REQUEST_COUNT, baiduRequestCount.get());
        CommonUtils2.putIntSetting(context, KEY_SOGOU_SMART_REQUEST_COUNT, sogouRequestCount.get());
    }
}
