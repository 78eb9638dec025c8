/*
 * Keeps one agent per caller id and creates, at most once per init cycle, the two WelreVikKit
 * abilities that every agent receives. registerCallback creates or resets an agent and then runs
 * initWelreVikKit. That step either hands over the cached abilities at once, or starts kit init
 * and hands them over in its asynchronous result. unRegisterCallback removes the agent, schedules
 * pruning of stored chat messages, and tears everything down once the map is empty. setAppContext
 * must run before the database or the kit is used, because both read appContext.
 */
package com.hihonor.fileservice.global.aigc;

import android.content.Context;

import com.hihonor.fileservice.global.Utils.GlobalCallUtil;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.fileservice.global.Utils.Threads;
import com.hihonor.fileservice.global.Utils.TimeUtils;
import com.hihonor.fileservice.global.database.data.FileServiceAigcDataBase;
import com.hihonor.fileservice.global.interfaces.IAIGCCallBackGlobal;
import com.dorbebex.docaikit.interfaces.WelreVikLlmAbility;
import com.dorbebex.docaikit.interfaces.WrapperTextTranslation;
import com.dorbebex.docaikit.sdk.WelreVikKit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton that owns one agent per caller uniqueId and the WelreVikKit abilities shared
 * by all of them. The agent map is a ConcurrentHashMap so binder threads can use it concurrently.
 */
public class AIGCManager {
    private static final String TAG = "AIGCManager";

    /**
     * Lowest library version code that isDocAgentVersion accepts; the comparison is inclusive, so
     * a version equal to this constant counts.
     */
    private static final int AIGC_AAR_VERSION_DOC_AGENT = 90001001;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AIGCManager instance;

    private final Map<String, AIGCAgentBase> agentMap = new ConcurrentHashMap<>();

    private Context appContext;

    // DocKit相关
    private volatile WelreVikLlmAbility llmAbility;

    private volatile WrapperTextTranslation textTranslation;

    private AIGCManager() {}

    /**
     * Only the first caller that still finds instance null inside the lock builds it; later
     * callers return the stored object without taking the lock.
     */
    public static AIGCManager getInstance() {
        if (instance == null) {
            synchronized (AIGCManager.class) {
                if (instance == null) {
                    instance = new AIGCManager();
                }
            }
        }
        return instance;
    }

    private void onInitWelreVikKitFinish(boolean success, IAIGCCallBackGlobal callback) {
        // 在初始化完成回调中将信息返回给调用方
        callback.onInitFinished(success);
    }

    /**
     * 在工作线程中删除历史记录（时间戳按30天计算）
     */
    public void deleteHistory() {
        // The delete is handed to Threads.postWorker instead of running on the calling thread, so
        // deleteHistory returns before the database work is done.
        Threads.postWorker(() -> {
            int day = 30;
            // The DAO gets the cutoff from TimeUtils.getTimeStamp(day) and returns a count, which
            // is only logged.
            int count = FileServiceAigcDataBase.getDataBase(appContext).chatMessageDao()
                    .deleteHistory(TimeUtils.getTimeStamp(day));
            LogUtils.info(TAG, " deleteHistory count:" + count);
        });
    }

    public AIGCAgentBase getAIGCAgent(String uniqueId) {
        // ConcurrentHashMap takes no null key; a null uniqueId finds no agent.
        return uniqueId == null ? null : agentMap.get(uniqueId);
    }

    public Context getAppContext() {
        return appContext;
    }

    public WelreVikLlmAbility getLlmAbility() {
        return llmAbility;
    }

    public WrapperTextTranslation getTextTranslation() {
        return textTranslation;
    }

    public void initWelreVikKit(IAIGCCallBackGlobal callback, AIGCAgentBase aigcAgentBase) {
        // llmAbility acts as the done flag: once it is set, a new agent gets both cached abilities
        // and its callback hears success at once, without running kit init again.
        if (llmAbility != null) {
            LogUtils.info(TAG, "AIGCManager#initWelreVikKit(), already init.");
            aigcAgentBase.setAIAbility(llmAbility, textTranslation);
            onInitWelreVikKitFinish(true, callback);
            return;
        }
        LogUtils.info(TAG, "AIGCManager#initWelreVikKit(), start init doc kit.");
        // Kit init reports through the lambda. The abilities are stored only when code is 0 and
        // msg is exactly "AUTH_SUCCESS", so any other result leaves llmAbility null and the next
        // call tries init again.
        WelreVikKit.getInstance().init(appContext, null, (code, msg) -> {
            LogUtils.info(TAG, "AIGCManager#initWelreVikKit(), init finish, code = " + code + ", msg = " + msg);
            if (code == 0 && "AUTH_SUCCESS".equals(msg)) {
                // Both fields are assigned before setAIAbility, so later registrations take the
                // cached path above.
                llmAbility = WelreVikKit.getInstance().createDocumentLlmAbility();
                // 授权成功后创建文本翻译能力
                textTranslation = WelreVikKit.getInstance().createTextTranslation();
                aigcAgentBase.setAIAbility(llmAbility, textTranslation);
                onInitWelreVikKitFinish(true, callback);
            } else {
                onInitWelreVikKitFinish(false, callback);
            }
        });
    }

    public boolean isDocAgentVersion(long version) {
        return version >= AIGC_AAR_VERSION_DOC_AGENT;
    }

    /**
     * Each agent drops its live conversation before the map is cleared; nulling the abilities
     * makes the next initWelreVikKit run a fresh kit init.
     */
    public void onDestroy() {
        LogUtils.info(TAG, "AIGC#onDestroy(), clear some resources.");
        agentMap.forEach((k, v) -> {
            v.clearAliveConversation();
        });
        agentMap.clear();
        llmAbility = null;
        textTranslation = null;
    }

    /**
     * Re-registering an existing uniqueId keeps the agent but drops its live conversation and
     * swaps in the new callback. Every path ends in initWelreVikKit, so the callback always gets
     * onInitFinished.
     */
    public void registerCallback(String uniqueId, String businessTag, IAIGCCallBackGlobal callback) {
        AIGCAgentBase aigcAgentBase = agentMap.get(uniqueId);
        if (aigcAgentBase == null) {
            LogUtils.info(TAG, "AIGCManager#registerCallback(), create a AIGCAgent, uniqueId = " + uniqueId);
            aigcAgentBase = new AIGCAgentBase(uniqueId, businessTag, callback);
            agentMap.put(uniqueId, aigcAgentBase);
        } else {
            LogUtils.info(TAG, "AIGCManager#registerCallback(), AIGCAgent already registered and clear alive conversation, uniqueId = " + uniqueId);
            // 已注册时先清除已有会话，再更新回调
            aigcAgentBase.clearAliveConversation();
            aigcAgentBase.setCallBack(callback);
        }
        // The check takes nothing from the agent, so it applies equally to new and reused agents.
        if (GlobalCallUtil.isNoteBusiness()) {
            // 笔记业务场景清除历史消息
            aigcAgentBase.clearHistoryMessage();
        }
        initWelreVikKit(callback, aigcAgentBase);
    }

    public void setAppContext(Context context) {
        this.appContext = context;
    }

    /**
     * A null or unknown id returns here with no effect, because getAIGCAgent maps null to a miss.
     */
    public void unRegisterCallback(String uniqueId) {
        AIGCAgentBase aigcAgentBase = getAIGCAgent(uniqueId);
        if (aigcAgentBase == null) {
            return;
        }
        // 清除已有的会话
        aigcAgentBase.clearAliveConversation();
        // 移除该会话的代理对象
        agentMap.remove(uniqueId);

        // 删除历史记录并释放资源
        AIGCManager.getInstance().deleteHistory();
        // onDestroy clears every agent and both abilities, so it runs only once the last registered
        // caller has unregistered.
        if (agentMap.isEmpty()) {
            AIGCManager.getInstance().onDestroy();
        }
    }
}
