/*
 * Wraps a single MoreWindow client in a process-wide singleton for connecting, initialization and
 * knowledge or chat calls. initNlgService connects, and once the connect callback reports code 0
 * it calls initRag. It reads "code" and "message" from the returned JSON and reports either
 * success or the error to the listener. The knowledge create, retrieve and delete methods, and
 * chat, pass their arguments to that same client and return its string unchanged. destroy
 * disconnects and then releases the client, and isServiceConnected reports the client's connection
 * state.
 */
package com.hihonor.intelligent.kit.utils;

import android.content.Context;

import com.google.gson.JsonObject;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.BaseResult;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.EventListener;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.voicekit.nlg.service.MoreWindow;

import de.AsrSettingsWindow;

import knowledge.KnowledgeUpdateListener;

import wd.ChangedPageHelper;

/**
 * DeviceNlgUtils
 *
 */
public class DeviceNlgUtils {
    private static final String TAG = "DeviceNlgUtils";

    /**
     * The one client that every method uses; it is created with the instance, and destroy does not
     * replace it.
     */
    private MoreWindow nlgServiceClient = new MoreWindow();

    /**
     * 销毁服务
     */
    public void destroy() {
        LogUtil.info(TAG, "destroy nlg service");
        // The client is disconnected before it is released.
        nlgServiceClient.disconnect();
        nlgServiceClient.release();
    }

    /**
     * 初始化服务
     *
     * @param context  context
     * @param listener listener
     */
    public void initNlgService(Context context, EventListener<BaseResult> listener) {
        LogUtil.info(TAG, "init nlg service");
        // With a null listener no connection is attempted, so the client stays unconnected.
        if (listener == null) {
            LogUtil.warning(TAG, "listener is null, return");
            return;
        }
        nlgServiceClient.connect(context, new AsrSettingsWindow() {
            @Override
            public void onServiceConnect(int resultCode, String message) {
                LogUtil.info(TAG, "nlg service connected,  resultCode: " + resultCode
                    + ", message: " + message);
                // A non-zero connect code is passed to onError unchanged, and initRag is skipped.
                if (resultCode != 0) {
                    LogUtil.warning(TAG, "nlg service connected failed, return");
                    listener.onError(resultCode, message);
                    return;
                }
                LogUtil.info(TAG, "init rag start");
                // The initRag result is expected as JSON with an integer "code" and a string
                // "message"; any code other than 0 is reported through onError.
                JsonObject object = ChangedPageHelper.parseJson(nlgServiceClient.initRag());
                int code = object.get("code").getAsInt();
                String msg = object.get("message").getAsString();
                LogUtil.info(TAG, "init rag result, code:" + code + ", msg:" + msg);
                if (code != 0) {
                    LogUtil.warning(TAG, "init rag failed");
                    listener.onError(code, msg);
                    return;
                }
                LogUtil.info(TAG, "init rag success");
                // Success is reported as a BaseResult with the string code "0" and the message
                // "init success".
                BaseResult result = new BaseResult();
                result.setCode("0");
                result.setMessage("init success");
                listener.onEvent(result);
            }

            @Override
            public void onServiceDisconnected() {
                LogUtil.info(TAG, "nlg service disconnected");
                // A disconnect is reported as error -1 whenever it happens, including after
                // initialization has already succeeded.
                listener.onError(-1, "service disconnected");
            }
        });
    }

    /**
     * 插入知识库
     *
     * @param dir      dir
     * @param callback callback
     * @return 结果
     */
    public String updateKnowledge(String dir, KnowledgeUpdateListener callback) {
        LogUtil.info(TAG, "insert knowledge by id");
        // Only the create command passes a callback; retrieve and delete pass null.
        return nlgServiceClient.executeKnowledgeCommand("CREATE_KNOWLEDGE", dir, callback);
    }

    /**
     * 查询知识库
     *
     * @param query 知识库内容
     * @return result
     */
    public String getRetrievalResult(String query) {
        LogUtil.info(TAG, "get retrieval result");
        return nlgServiceClient.executeKnowledgeCommand("RETRIEVE_KNOWLEDGE", query, null);
    }

    /**
     * 删除知识库
     *
     * @param dir dir
     * @return result
     */
    public String deleteKnowledgeBase(String dir) {
        LogUtil.info(TAG, "delete knowledge base");
        return nlgServiceClient.executeKnowledgeCommand("DELETE_KNOWLEDGE", dir, null);
    }

    /**
     * 获取聊天对话
     *
     * @param query 问题内容
     * @return 对话结果
     */
    public String getChatResult(String query) {
        LogUtil.info(TAG, "get chat result");
        return nlgServiceClient.chat(query);
    }

    /**
     * 判断sdk是否连接成功
     *
     * @return result
     */
    public boolean isServiceConnected() {
        return nlgServiceClient.isConnected();
    }

    /**
     * 获取单例
     *
     * @return DeviceNlgUtils
     */
    public static DeviceNlgUtils getInstance() {
        // The holder class is initialized on the first call, so the instance is created once and
        // lazily.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final DeviceNlgUtils INSTANCE = new DeviceNlgUtils();
    }
}
