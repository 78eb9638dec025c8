/*
 * Sends native voice-card events and queries into the note's web page. Each JsVoiceInterface
 * method, each AsrListener callback and a few extra methods build one JavaScript call such as
 * hinoteBridge.voice.name('uuid', args) and hand it to execJavascript, which runs it on the held
 * BaseWebView. Query methods pass their ValueCallback along, so the page's result comes back
 * asynchronously. Arguments are inlined in one of four forms: as single-quoted ids, as JSON from
 * JsonUtils2 or Gson, as escaped literals from toJsStringLiteral, or as raw text the caller must
 * already have shaped as a JavaScript value.
 */
package com.hihonor.notes.note.edit.webview.newvoice;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardInfo;
import com.hihonor.notes.note.voicecard.entity.VoiceCardWillDeleteData;
import com.hihonor.notes.note.voicecard.entity.VoiceRecordJsInitConfig;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.torvenix.AsrListener;

import language.LanguageUtils;

public class JsVoiceWebBridge implements JsVoiceInterface, AsrListener {
    /**
     * Lets a caller answer getAsrMap and getSpeakerList natively instead of through the page. Both
     * default methods deliver null to a non-null callback. An interceptor that overrides neither
     * method therefore still completes every request, always with null, and never leaves a caller
     * waiting.
     */
    public interface IBridgeInterceptor{
        default void getAsrMap(String voiceId, ValueCallback<String> value){
            if (value!=null){
                value.onReceiveValue(null);
            }
        };
        default void getSpeakerList(String voiceId, ValueCallback<String> value){
            if (value!=null){
                value.onReceiveValue(null);
            }
        };
    };

    /**
     * log tag
     */
    private static final String TAG = "JsVoiceWebBridge";

    /**
     * 执行JS命令前缀
     */
    private static final String JAVASCRIPT_PRE = "javascript:";

    /**
     * JS语音录音prefix
     */
    private static final String VOICE_BRIDGE = "hinoteBridge.voice.";

    /**
     * BaseWebView
     */
    private BaseWebView mWebView;

    /**
     * IBridgeInterceptor
     */
    private IBridgeInterceptor mBridgeInterceptor;

    /**
     * JsVoiceWebBridge
     *
     * @param webView BaseWebView对象
     */
    public JsVoiceWebBridge(BaseWebView webView) {
        // The view is held until release sets it to null. If null is passed here, every later call
        // becomes a logged no-op in execJavascript.
        this.mWebView = webView;
    }

    /**
     * 执行JS
     *
     * @param script JS语句
     * @param bridge 自定义前缀
     * @param value  接收器
     */
    private void execJavascript(String script, String bridge, ValueCallback<String> value) {
        // Without a view the script is dropped and value is never called, so a caller waiting on a
        // query callback gets no answer at all.
        if (this.mWebView == null) {
            NotePadLog.error(TAG, "BaseWebView Object == null");
            return;
        }
        // An empty script is dropped the same way, again without invoking value. Every method in
        // this class builds a non-empty script, so this guard does not stop them.
        if (TextUtils.isEmpty(script)) {
            NotePadLog.info(TAG, "script == null");
            return;
        }
        // Example: script addRecordMark('a1',1200) with the voice prefix is evaluated as
        // javascript:hinoteBridge.voice.addRecordMark('a1',1200). When value is non-null, the
        // page's result is handed to it later.
        this.mWebView.evaluateJavascript(JAVASCRIPT_PRE + bridge + script, value);
    }

    /**
     * 转为JS字符串字面量
     *
     * @param text 文本
     * @return JS字符串字面量
     */
    private static String toJsStringLiteral(String text) {
        // Gson's JsonPrimitive toString writes a double-quoted JSON string with double quotes,
        // backslashes and line breaks escaped, which is also a valid JavaScript literal. A name
        // containing quotes therefore cannot break the surrounding call. String.valueOf turns null
        // into the text null, so a null input becomes the string literal "null", not a JavaScript
        // null.
        return new JsonPrimitive(String.valueOf(text)).toString();
    }

    /**
     * 同步当前录音高亮标记
     *
     * @param voiceUuid 录音id
     * @param markTime  录音进度
     */
    @Override
    public void addRecordMark(String voiceUuid, long markTime) {
        StringBuilder sb = new StringBuilder();
        // markTime is written as a bare number. For example, uuid a1 and 1200 give
        // addRecordMark('a1',1200), and the page receives a number, not a string.
        String markTimeStr = Long.toString(markTime);
        String jsCode = sb.append("addRecordMark('").append(voiceUuid).append("',")
                .append(markTimeStr).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 通知js层asr收尾
     *
     * @param voiceUuid 语音id
     */
    @Override
    public void asrTailing(String voiceUuid) {
        NotePadLog.info(TAG, "asrTailing," + voiceUuid);
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("asrTailing('").append(voiceUuid).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 卡片上已选的说话人列表变化
     *
     * @param voiceUuid 录音id
     * @param speakIds  说话人列表
     * @param speaker   说话人是否开启
     */
    @Override
    public void changeSelectSpeaker(String voiceUuid, List<String> speakIds, boolean speaker) {
        StringBuilder sb = new StringBuilder();
        // speakIds becomes one JSON array such as ["s1","s2"], inlined as the second argument. The
        // boolean is appended as the bare word true or false.
        String speakerNamesStr = JsonUtils2.toJson2(speakIds);
        String jsCode = sb.append("changeSelectSpeaker('").append(voiceUuid).append("', ")
                .append(speakerNamesStr).append(", ").append(speaker).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);

    }

    /**
     * 折叠语音引擎上得筛选框
     *
     * @param voiceUuid 录音id
     */
    public void collapseSliderBox(String voiceUuid) {
        // This method and deleteImage are not in JsVoiceInterface, so callers must hold the
        // concrete bridge type to use them.
        NotePadLog.info(TAG, "collapseSliderBox  voiceUuid " + voiceUuid);
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("collapseSliderBox('").append(voiceUuid).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 删除图片，同步js
     *
     * @param voiceUuid 录音id
     * @param imgId     图片id
     */
    public void deleteImage(String voiceUuid, String imgId) {
        StringBuilder sb = new StringBuilder();
        // Both ids are single-quoted. For example, deleteImage('a1','img7') reaches the page as
        // two string arguments.
        String jsCode = sb.append("deleteImage('").append(voiceUuid).append("','").append(imgId)
                .append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 通知js层删除语音卡片
     *
     * @param voiceUuid     语音id
     * @param isRecycledRec 是否放入最近删除
     */
    @Override
    public void deleteVoiceCard(String voiceUuid, boolean isRecycledRec) {
        StringBuilder stringBuilder = new StringBuilder();
        // The flag is appended as bare true or false, so the page receives a boolean rather than
        // the text of it.
        String jsCode = stringBuilder.append("deleteVoiceCard('").append(voiceUuid).append("', ")
                .append(isRecycledRec).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    @Override
    public void getAiTabData(String id, String type, ValueCallback<String> value) {
        StringBuilder sb = new StringBuilder();
        // The page function is named getAITabData, with capital AI, even though the Java method is
        // getAiTabData. Both arguments are quoted, and the page's result returns through value.
        String jsCode = sb.append("getAITabData('").append(id).append("','").append(type)
                .append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, value);
    }

    /**
     * 获取当前的asrMap
     *
     * @param voiceUuid 录音id
     * @param value     获取result;
     */
    @Override
    public void getAsrMap(String voiceUuid, ValueCallback<String> value) {
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("getAsrMap('").append(voiceUuid).append("')").toString();
        // With an interceptor set, the request never reaches the page, and the interceptor alone
        // is responsible for calling value. The script built above is not sent in that case.
        // Without an interceptor, the page answers through value as for the other queries.
        if(mBridgeInterceptor!=null){
            NotePadLog.info(TAG,"JsVoiceWebBridge getAsrMap: interceptor.getAsrMap");

            mBridgeInterceptor.getAsrMap(voiceUuid,value);
        }else
        execJavascript(jsCode, VOICE_BRIDGE, value);
    }

    @Override
    public void getIsLocalVoiceCard(String voiceUuid, ValueCallback<String> value) {
        NotePadLog.info(TAG, "getIsLocalVoiceCard:" + voiceUuid);
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("getIsLocalVoiceCard('").append(voiceUuid).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, value);
    }

    /**
     * 获取标记信息
     *
     * @param voiceUuid 录音id
     * @param value     获取value
     */
    @Override
    public void getMarkInfo(String voiceUuid, ValueCallback<String> value) {
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("getMarkInfo('").append(voiceUuid).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, value);
    }

    /**
     * 获取播放进度栏绝对位置
     *
     * @param voiceUuid 录音id
     * @param value     获取result
     */
    @Override
    public void getPlayBtnPosition(String voiceUuid, ValueCallback<String> value) {
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("getPlayBtnPosition('").append(voiceUuid).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, value);
    }

    /**
     * 获取录音按钮绝对位置
     *
     * @param voiceUuid 录音id
     * @param value     获取result
     */
    @Override
    public void getRecordBtnPosition(String voiceUuid, ValueCallback<String> value) {
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("getRecordBtnPosition('").append(voiceUuid).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, value);
    }

    /**
     * 获取说话人列表
     *
     * @param voiceUuid 录音id
     * @param value     获取说话人列表
     */
    @Override
    public void getSpeakerList(String voiceUuid, ValueCallback<String> value) {
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("getSpeakerList('").append(voiceUuid).append("')").toString();
        // Same routing as getAsrMap: an installed interceptor answers instead of the page. The
        // interceptor's default method answers null.
        if(mBridgeInterceptor!=null){
            NotePadLog.info(TAG,"JsVoiceWebBridge getSpeakerList: interceptor.getAsrMap");

            mBridgeInterceptor.getSpeakerList(voiceUuid,value);
        }else
        execJavascript(jsCode, VOICE_BRIDGE, value);
    }

    /**
     * 获取播放状态
     *
     * @param voiceUuid 录音id
     * @param callback  获取状态
     */
    @Override
    public void getVoiceCardStatus(String voiceUuid, ValueCallback<String> callback) {
        StringBuilder stringBuilder = new StringBuilder();
        String jsCode = stringBuilder.append("getVoiceCardStatus('").append(voiceUuid).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, callback);
    }

    /**
     * 获取指定id集合录音卡asrmap
     *
     * @param voiceIds 录音Ids
     * @param value    回调
     */
    @Override
    public void getVoiceIdsAsrMap(List<String> voiceIds, ValueCallback<String> value) {
        StringBuilder sb = new StringBuilder();
        // No card uuid is sent here. The list is the only argument, serialized as a JSON array.
        // For example, ids a and b give getVoiceIdsAsrMap(["a","b"]), and an empty list gives
        // getVoiceIdsAsrMap([]).
        String ids = JsonUtils2.toJson2(voiceIds);
        String jsCode = sb.append("getVoiceIdsAsrMap(").append(ids).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, value);
    }

    /**
     * 加载录音首次页面
     *
     * @param uuid      uuid
     * @param config    VoiceRecordJsInitConfig
     * @param processId 新建的语音卡进程信息
     * @param value     回调
     */
    public void insertRecordVoiceCard(String uuid, VoiceRecordJsInitConfig config, String processId, ValueCallback<String> value) {
        // Same page function as the interface overload, plus processId as a quoted third argument,
        // e.g. insert('u1', {...},'p1'). The other overload omits that third argument entirely.
        StringBuilder sb = new StringBuilder();
        sb.append("insert(");
        sb.append("'").append(uuid).append("'");
        sb.append(", ");
        sb.append(JsonUtils2.toJson2(config));
        sb.append(",");
        sb.append("'").append(processId).append("'");
        sb.append(")");
        execJavascript(sb.toString(), VOICE_BRIDGE, value);

    }

    /**
     * 向js请求插入录音卡片
     *
     * @param voiceUuid      录音id
     * @param voiceRecordJsInitConfig js初始化语音配置
     * @param value          js回调
     */
    @Override
    public void insertRecordVoiceCard(String voiceUuid, VoiceRecordJsInitConfig voiceRecordJsInitConfig, ValueCallback<String> value) {
        StringBuilder sb = new StringBuilder();
        // The whole init config is serialized to one JSON object and inlined as the second
        // argument of insert.
        String voiceRecordJsInitConfigStr = JsonUtils2.toJson2(voiceRecordJsInitConfig);
        String jsCode = sb.append("insert('").append(voiceUuid).append("', ")
                .append(voiceRecordJsInitConfigStr).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, value);
    }

    /**
     * onAILoadingProcess
     *
     * @param voiceUuid 录音id
     * @param type      ai类型
     * @param progress  ai生成进度
     * @param status    ai生成状态
     */
    @Override
    public void onAILoadingProcess(String voiceUuid, String type, int progress, String status) {
        StringBuilder sb = new StringBuilder();
        // Every argument is quoted here, including progress, so the page receives the number as a
        // string. For example, 42 becomes '42'.
        String jsCode = sb.append("onLoadingProcess('").append(voiceUuid).append("','").append(type)
                .append("','").append(progress).append("','").append(status).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * ASR实时监听
     *
     * @param voiceUuid     录音id
     * @param jsAsrResult asr录音转文字实体
     */
    @Override
    public void onAsrResult(String voiceUuid, JsAsrResult jsAsrResult) {
        // The result is converted to a Gson tree so one field can be dropped before sending. If
        // the conversion yields null, nothing is sent at all.
        JsonObject jsonObject = JsonUtils2.toJsonTree2(jsAsrResult);
        if (jsonObject != null) {
            // The uuid already travels as the first argument, so the duplicate field is removed
            // from the object. A result holding voiceUuid a1 is sent as onAsrResult('a1', {...})
            // without that key.
            if (jsonObject.has("voiceUuid")) {
                jsonObject.remove("voiceUuid");
            }
            String asrContentWhenPauseStr = jsonObject.toString();
            StringBuilder sb = new StringBuilder();
            String jsCode = sb.append("onAsrResult('").append(voiceUuid).append("', ")
                    .append(asrContentWhenPauseStr).append(")").toString();
            execJavascript(jsCode, VOICE_BRIDGE, null);

        }
    }

    /**
     * ASR结果监听
     *
     * @param voiceUuid                录音id
     * @param fileAsrResults         录音实时转写
     * @param asrContentsWhenPause asr本地卡片
     */
    @Override
    public void onAsrResults(String voiceUuid, List<JsAsrResult> fileAsrResults, List<RecordJsAsrContent> asrContentsWhenPause) {
        // fileAsrResults must be non-null. Each element is serialized separately and joined with
        // commas: two results give [r0,r1], and an empty list gives [].
        StringBuilder asrResultsSb = new StringBuilder();
        asrResultsSb.append("[");
        for (int i = 0; i < fileAsrResults.size(); i++) {
            JsAsrResult fileAsrResult = fileAsrResults.get(i);
            asrResultsSb.append(JsonUtils2.toJson2(fileAsrResult));
            if (i != fileAsrResults.size() - 1) {
                asrResultsSb.append(",");
            }
        }
        asrResultsSb.append("]");

        StringBuilder asrContentsSb = new StringBuilder();
        asrContentsSb.append("[");
        // A null asrContentsWhenPause skips the loop, so the page still receives a valid empty
        // array.
        for (int i = 0; asrContentsWhenPause != null && i < asrContentsWhenPause.size(); i++) {

            try {
                // This check only logs when a content's second value is smaller than that of the
                // element before it. The list is still sent in its given order and unchanged. Any
                // exception thrown while checking is caught, so serialization of the element still
                // goes ahead.
                if (i > 0
                        && (asrContentsWhenPause.get(i) != null
                        && asrContentsWhenPause.get(i - 1) != null
                        && asrContentsWhenPause.get(i).getSecond() < asrContentsWhenPause.get(i - 1).getSecond())) {
                    NotePadLog.error(TAG, "onAsrResults: asrContentsWhenPause Second has error");
                }
            } catch (Exception ex) {
                NotePadLog.error(TAG, "onAsrResults:asrContentsWhenPause--" + ex);
            }
            String asrContentJson = JsonUtils2.toJson2(asrContentsWhenPause.get(i));
            asrContentsSb.append(asrContentJson);
            if (i != asrContentsWhenPause.size() - 1) {
                asrContentsSb.append(",");
            }
        }
        asrContentsSb.append("]");

        StringBuilder sb = new StringBuilder();
        String fileAsrResultsStr = asrResultsSb.toString();
        String asrContentsWhenPauseStr = asrContentsSb.toString();

        // Final form: onAsrResults('a1', [results], [pausedContents]). Both arrays are inlined as
        // JavaScript array literals.
        String jsCode = sb.append("onAsrResults('").append(voiceUuid).append("', ")
                .append(fileAsrResultsStr).append(", ")
                .append(asrContentsWhenPauseStr).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);

    }

    /**
     * ASR翻译结果监听
     *
     * @param voiceUuid                录音id
     * @param recordJsAsrTranslateResults asr翻译结果集合
     */
    @Override
    public void onAsrTranslateResults(String voiceUuid, String recordJsAsrTranslateResults) {
        StringBuilder sb = new StringBuilder();
        // The translation text is inlined raw, so the caller must pass something that is already a
        // JavaScript value, such as a JSON array.
        String jsCode = sb.append("onAsrTranslateResults('").append(voiceUuid).append("', ")
                .append(recordJsAsrTranslateResults).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 本地asr切换翻译回调
     *
     * @param voiceUuid                录音id
     * @param recordJsAsrTranslateResult asr翻译结果
     */
    @Override
    public void onTranslateResult(String voiceUuid, String recordJsAsrTranslateResult) {
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("onTranslateResult('").append(voiceUuid).append("', ")
                .append(toJsStringLiteral(recordJsAsrTranslateResult)).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 结束销毁
     */
    public void release() {

        // After this, every call is dropped in execJavascript with an error log. mWebView is set
        // only in the constructor, so using a page again needs a new bridge.
        this.mWebView = null;
    }

    /**
     * 一键重命名说话人
     *
     * @param voiceUuid    录音id
     * @param speakerIndex 说话人下标
     * @param newSpeakerName 说话人名称
     * @param speaker        说话人是否开启
     */
    @Override
    public void renameSpeakers(String voiceUuid, int speakerIndex, String newSpeakerName, boolean speaker) {
        StringBuilder sb = new StringBuilder();
        // speakerIndex is a bare number and the name is an escaped literal. For example, index 2
        // and name Host with speaker on give renameSpeakers('a1', 2, "Host", true).
        String jsCode = sb.append("renameSpeakers('").append(voiceUuid).append("', ")
                .append(speakerIndex).append(", ").append(toJsStringLiteral(newSpeakerName)).append(", ")
                .append(speaker).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 将js内容恢复到原生缓存层
     *
     * @param voiceUuid  录音id
     * @param contents 还原卡片内容
     * @param speaker 还原说话人
     */
    @Override
    public void restorePartContents(String voiceUuid, List<RecordJsAsrContent> contents, boolean speaker) {
        StringBuilder sb = new StringBuilder();
        // The contents list is serialized whole into one JSON array, not element by element as in
        // onAsrResults.
        String contentsStr = JsonUtils2.toJson2(contents);
        String jsCode = sb.append("restorePartContents('").append(voiceUuid).append("', ")
                .append(contentsStr).append(", ").append(speaker).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 底部卡片生成进度恢复
     *
     * @param id  录音id
     * @param tabId 生成的ai类型
     * @param aiTypeListStr 生成ai类型
     */
    @Override
    public void restoreVoiceCardAiState(String id, String tabId, String aiTypeListStr) {
        NotePadLog.info(TAG, "restoreVoiceCardAiState called");
        StringBuilder sb = new StringBuilder();
        // id and tabId are quoted, but aiTypeListStr is inlined raw. It must therefore already be
        // JavaScript text, such as a JSON array.
        String jsCode = sb.append("restoreVoiceCardAiState('").append(id).append("','").append(tabId)
                .append("',").append(aiTypeListStr).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 设置设备规格
     *
     * @param heightPix 设备高
     */
    @Override
    public void setDeviceHeight(int heightPix) {
        StringBuilder sb = new StringBuilder();
        // No card id is sent; only a bare number goes to the page. For example, 2400 gives
        // setDeviceHeight(2400).
        String jsCode = sb.append("setDeviceHeight(").append(heightPix).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 设置筛选引擎面板状态
     *
     * @param status    面板状态
     * @param voiceUuid 录音id
     */
    @Override
    public void setFilterMenuActive(int status, String voiceUuid) {

        NotePadLog.info(TAG, "setFilterMenuActive  voiceUuid " + voiceUuid + " status " + status);
        StringBuilder sb = new StringBuilder();
        // Both values are quoted, so status reaches the page as a string. Status 1 and uuid a1
        // give setFilterMenuActive('a1','1').
        String jsCode = sb.append("setFilterMenuActive('").append(voiceUuid).append("','").append(status).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    public void setInterceptor(IBridgeInterceptor interceptor) {
        // Passing null removes the interceptor and sends getAsrMap and getSpeakerList back to the
        // page.
        mBridgeInterceptor = interceptor;
    }

    /**
     * 同步录音卡片播放倍速变更
     *
     * @param voiceUuid 录音id
     * @param speed     倍速
     */
    @Override
    public void setPlaySpeed(String voiceUuid, float speed) {
        StringBuilder sb = new StringBuilder();
        // The float uses Java's decimal form, which the page reads as a number. 1.5f gives 1.5 and
        // 1f gives 1.0.
        String jsCode = sb.append("setPlaySpeed('").append(voiceUuid).append("', ")
                .append(speed).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    @Override
    public void setVoiceTextAreaHeightLock(boolean lock) {
        StringBuilder  sb= new StringBuilder();
 
        // No card id is sent; the lock flag is sent alone as a bare boolean.
        String jsCode = sb.append("setVoiceTextAreaHeightLock(").append(lock ) .append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

  
    /**
     * 拆分说话人内容
     *
     * @param voiceUuid   录音id
     * @param sid 说话人id
     */
    @Override
    public void splitSpeaker(String voiceUuid, String sid) {
        StringBuilder sb = new StringBuilder();
        // sid is quoted as a second string argument, e.g. splitSpeaker('a1', 's3').
        String jsCode = sb.append("splitSpeaker('").append(voiceUuid).append("', '")
                .append(sid).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 加载ai生成loading
     *
     * @param voiceUuid 录音id
     * @param tabKey    ai类型
     * @param aiTypeStr ai类型
     * @param fromStr   ai来源
     */
    @Override
    public void startVoiceAiLoading(String voiceUuid, String tabKey, String aiTypeStr, String fromStr) {
        NotePadLog.info(TAG, "startVoiceAiLoading," + voiceUuid + "," + tabKey + "," + aiTypeStr + "," + fromStr);
        StringBuilder sb = new StringBuilder();
        // All four values are sent as quoted strings in the order uuid, tab key, ai type, source.
        String jsCode = sb.append("startVoiceAiLoading('").append(voiceUuid).append("','").append(tabKey)
                .append("','").append(aiTypeStr).append("','").append(fromStr).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 通知js层切换录音转写状态
     *
     * @param voiceUuid 录音id
     * @param disabled  转写状态
     */
    @Override
    public void switchAsrState(String voiceUuid, String disabled) {
        StringBuilder sb = new StringBuilder();
        // Although it is a String, disabled is inlined raw. It must already be a JavaScript value
        // such as true or false, not plain text.
        String jsCode = sb.append("switchAsrState('").append(voiceUuid).append("', ")
                .append(disabled).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 会议总结按钮逻辑
     *
     * @param voiceUuid  录音id
     * @param buttonState 开启或者关闭
     */
    @Override
    public void switchMeetingSummaryBtnState(String voiceUuid, boolean buttonState) {
        StringBuilder sb = new StringBuilder();
        // The state is appended as a bare boolean.
        String jsCode = sb.append("switchMeetingSummaryBtnState('").append(voiceUuid).append("', ")
                .append(buttonState).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 切换说话人
     *
     * @param voiceUuid    录音id
     * @param speakerState 说话人状态
     */
    @Override
    public void switchSpeaker(String voiceUuid, boolean speakerState) {

        StringBuilder sb = new StringBuilder();
        // The state is appended as a bare boolean, e.g. switchSpeaker('a1', true).
        String jsCode = sb.append("switchSpeaker('").append(voiceUuid).append("', ")
                .append(speakerState).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * asr切换翻译
     *
     * @param voiceUuid 录音id
     * @param trans     转写语言类型
     */
    @Override
    public void switchTransState(String voiceUuid, String trans) {
        StringBuilder sb = new StringBuilder();
        // trans is inlined raw, so any text value must carry its own quotes or be JSON.
        String jsCode = sb.append("switchTransState('").append(voiceUuid).append("', ")
                .append(trans).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 语音引擎切换tab
     *
     * @param voiceUuid 录音id
     * @param tabItem   目标tab
     */
    @Override
    public void switchVoiceTab(String voiceUuid, String tabItem) {

        NotePadLog.info(TAG, "switchVoiceTab  " + voiceUuid + "  " + tabItem);
        StringBuilder sb = new StringBuilder();
        // The third argument is always true for calls made from this method.
        String jsCode = sb.append("switchVoiceTab('").append(voiceUuid).append("','").append(tabItem).append("',true)").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步asrmap
     *
     * @param voiceUuid 录音id
     * @param asrMap    需要同步的asrmap
     */
    @Override
    public void syncAsrMap(String voiceUuid, String asrMap) {
        NotePadLog.warn(TAG, "syncAsrMap");
        StringBuilder sb = new StringBuilder();
        // asrMap is inlined raw. It is meant to be JSON text, which the page then receives as an
        // object.
        String jsCode = sb.append("syncAsrMap('").append(voiceUuid).append("', ")
                .append(asrMap).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 全局同步asr可用状态
     *
     * @param state 是否可用
     */
    @Override
    public void syncAsrState(String state) {
        // This method is marked as an override but is not in JsVoiceInterface, so it implements
        // AsrListener. It targets no single card, and state is inlined raw.
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("syncAsrState(").append(state).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 全局同步asr翻译状态
     *
     * @param translate 是否正在翻译
     */
    @Override
    public void syncAsrTranslate(String translate) {

        StringBuilder sb = new StringBuilder();
        // Like syncAsrState, this is an AsrListener callback with no card id. translate is inlined
        // raw.
        String jsCode = sb.append("syncAsrTranslate(").append(translate).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步ASR状态
     *
     * @param voiceUuid 录音id
     * @param audioMethod     正在解析的语言
     */
    @Override
    public void syncAudioMethod(String voiceUuid, String audioMethod) {
        StringBuilder sb = new StringBuilder();
        // audioMethod is inlined raw, so it must already be a JavaScript value.
        String jsCode = sb.append("syncAudioMethod('").append(voiceUuid).append("', ")
                .append(audioMethod).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步语音卡片语义一致性
     *
     * @param voiceUuid 录音id
     * @param coherence 一致性结论
     * @param action    标志获取过程
     */
    @Override
    public void syncCoherence(String voiceUuid, String coherence, String action) {
        StringBuilder sb = new StringBuilder();
        // The coherence content is inlined raw, while action is quoted. The result looks like
        // syncCoherence('a1', {...},'done').
        String jsCode = sb.append("syncCoherence('").append(voiceUuid).append("', ")
                .append(coherence).append(",'").append(action).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步标记线
     *
     * @param voiceUuid    录音id
     * @param note2MarkInfos 标记线集合
     */
    @Override
    public void syncMarkList(String voiceUuid, List<RecordVoiceMarkEntity> note2MarkInfos) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // note2MarkInfos must be non-null. Each mark is serialized separately and joined with
        // commas, so an empty list sends [].
        for (int i = 0; i < note2MarkInfos.size(); i++) {
            RecordVoiceMarkEntity recordVoiceMarkEntity = note2MarkInfos.get(i);
            sb.append(JsonUtils2.toJson2(recordVoiceMarkEntity));
            if (i != note2MarkInfos.size() - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        String note2MarkInfoStr = sb.toString();
        StringBuilder jsCodeSb = new StringBuilder();
        // Final form: syncMarkList('a1', [m0,m1]).
        String jsCode = jsCodeSb.append("syncMarkList(")
                .append("'").append(voiceUuid).append("'")
                .append(", ")
                .append(note2MarkInfoStr)
                .append(")")
                .toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步思维导图
     *
     * @param id     录音id
     * @param src    思维导图src
     * @param action 获取过程
     */
    @Override
    public void syncMind(String id, String src, String action) {
        // src is wrapped in a map so JSON serialization handles its escaping. The page receives an
        // object such as {"src":"..."} instead of a bare string.
        Map<String, Object> srcMap = new HashMap<>();
        srcMap.put("src", src);
        String srcVo = JsonUtils2.toJson2(srcMap);
        StringBuilder stringBuilder = new StringBuilder();
        String jsCode = stringBuilder.append("syncMind(").append("'").append(id).append("'")
                .append(",").append(srcVo).append(",'").append(action).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步当前的概述内容
     *
     * @param voiceUuid           录音id
     * @param recordVoiceOverview 概览内容
     * @param action              获取过程
     */
    @Override
    public void syncOverview(String voiceUuid, String recordVoiceOverview, String action) {
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("syncOverview('").append(voiceUuid).append("', ")
                .append(recordVoiceOverview).append(",'").append(action).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步说话人信息
     *
     * @param voiceUuid        录音id
     * @param speakerInfoDatas 说话人集合
     */
    @Override
    public void syncSpeakerInfo(String voiceUuid, String speakerInfoDatas) {
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("syncSpeakerInfo('").append(voiceUuid).append("', ")
                .append(speakerInfoDatas).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步会议总结
     *
     * @param voiceId   录音id
     * @param summary   语音卡片会议总结
     * @param action    获取过程
     * @param fromButton    是否来自按钮
     * @param disableTemplate 会议总结是否禁用模板
     */
    @Override
    public void syncSummary(String voiceId, String summary, String action, String fromButton,boolean  disableTemplate) {
        NotePadLog.info(TAG,"syncSummary,voiceUuid:"+voiceId+","+ LanguageUtils.format(summary));
        // The options object carries only the template flag, e.g. {"disableTemplate":true}, and is
        // sent as the last argument. summary is inlined raw, while action and fromButton are
        // quoted.
        JsonObject options = new JsonObject();
        options.addProperty("disableTemplate", disableTemplate);
        StringBuilder stringBuilder = new StringBuilder();
        String jsCode = stringBuilder.append("syncSummary(").append("'").append(voiceId).append("'")
                .append(", ").append(summary)
                .append(",'").append(action).append("','").append(fromButton).append("',").append(JsonUtils2.toJson2(options))
                .append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步已生成的ai任务类型
     *
     * @param voiceUuid 录音id
     * @param aiTypes   分析类型
     */
    @Override
    public void syncVoiceAiTypes(String voiceUuid, String aiTypes) {
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("syncVoiceAiTypes('").append(voiceUuid).append("', ")
                .append(aiTypes).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步录音卡片信息
     *
     * @param voiceUuid     录音id
     * @param voiceCardInfo 卡片信息
     */
    @Override
    public void syncVoiceCardInfo(String voiceUuid, VoiceCardInfo voiceCardInfo) {
        NotePadLog.error(TAG, "syncVoiceCardInfo");
        StringBuilder sb = new StringBuilder();
        // The page function is named syncRecordInfo. The card info is serialized to one JSON
        // object.
        String jsCode = sb.append("syncRecordInfo('").append(voiceUuid).append("', ")
                .append(JsonUtils2.toJson2(voiceCardInfo)).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步卡片中录音状态暂停
     *
     * @param voiceUuid 录音id
     */
    @Override
    public void syncVoiceCardPauseRecording(String voiceUuid) {
        StringBuilder sb = new StringBuilder();
        // The page function is pauseRecording; only the uuid is sent.
        String jsCode = sb.append("pauseRecording('").append(voiceUuid).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 暂停语音播放
     *
     * @param voiceUuid 录音id
     */
    @Override
    public void syncVoiceCardPauseState(String voiceUuid) {
        StringBuilder sb = new StringBuilder();
        // The page function is pauseVoice; this stops playback, not recording.
        String jsCode = sb.append("pauseVoice('").append(voiceUuid).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步当前播放录音的id
     *
     * @param voiceUuid 录音id
     * @param content   播放id
     */
    @Override
    public void syncVoiceCardPlayState(String voiceUuid, String content) {
        StringBuilder sb = new StringBuilder();
        // The page function is playVoice, with content sent as a quoted second argument.
        String jsCode = sb.append("playVoice('").append(voiceUuid).append("', '")
                .append(content).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 播放录音时同步时间
     *
     * @param voiceUuid 录音id
     * @param playTime  播放进度
     */
    @Override
    public void syncVoiceCardPlayTime(String voiceUuid, int playTime) {
        StringBuilder sb = new StringBuilder();
        // playTime is sent as a bare integer, e.g. syncVoicePlayTime('a1', 3500).
        String jsCode = sb.append("syncVoicePlayTime('").append(voiceUuid).append("', ")
                .append(playTime).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 录音过程中不断同步录音时间
     *
     * @param voiceUuid      录音id
     * @param recordingTimes 录音时间
     */
    @Override
    public void syncVoiceCardRecordingTime(String voiceUuid, List<Integer> recordingTimes) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // recordingTimes must be non-null. Each Integer is appended through its text form, so 120
        // and 121 give [120,121], and a null element appears as null.
        for (int i = 0; i < recordingTimes.size(); i++) {
            Integer recordingTime = recordingTimes.get(i);
            sb.append(recordingTime);
            if (i != recordingTimes.size() - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        String recordingTimeStr = sb.toString();
        StringBuilder jsCodeSb = new StringBuilder();
        // The page function is syncRecordingTime, e.g. syncRecordingTime('a1', [120,121]).
        String jsCode = jsCodeSb.append("syncRecordingTime(")
                .append("'").append(voiceUuid).append("'")
                .append(", ")
                .append(recordingTimeStr)
                .append(")")
                .toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步语音卡片开始录音
     *
     * @param voiceUuid 录音id
     */
    @Override
    public void syncVoiceCardStartRecording(String voiceUuid) {
        StringBuilder sb = new StringBuilder();
        // The page function is startRecording; stopRecording below takes the same single uuid.
        String jsCode = sb.append("startRecording('").append(voiceUuid).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步卡片停止录制
     *
     * @param voiceUuid 录音id
     */
    @Override
    public void syncVoiceCardStopRecording(String voiceUuid) {
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("stopRecording('").append(voiceUuid).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步语音卡片loading
     *
     * @param voiceUuid 录音id
     * @param tabKey    解析状态
     */
    @Override
    public void unsetLoadingState(String voiceUuid, String tabKey) {
        StringBuilder sb = new StringBuilder();
        // tabKey is quoted, e.g. unsetLoadingState('a1', 'summary').
        String jsCode = sb.append("unsetLoadingState('").append(voiceUuid).append("', '")
                .append(tabKey).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 更新js脏状态
     *
     * @param voiceUuid 录音id
     */
    @Override
    public void updateDirtyStatus(String voiceUuid) {
        StringBuilder sb = new StringBuilder();
        String jsCode = sb.append("updateDirtyStatus('").append(voiceUuid).append("')").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步当前的截图集合
     *
     * @param voiceUuid    录音id
     * @param screenshotIds 截图集合
     */
    public void updateScreenshotList(String voiceUuid, String screenshotIds) {
        StringBuilder sb = new StringBuilder();
        // screenshotIds is inlined raw, so it must already be JavaScript text such as a JSON array
        // of ids.
        String jsCode = sb.append("updateScreenshotList('").append(voiceUuid).append("',").append(screenshotIds).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 更新语音名称
     *
     * @param voiceUuid 录音id
     * @param name      录音名称
     */
    @Override
    public void updateVoiceName(String voiceUuid, String name) {
        NotePadLog.info(TAG, "updateVoiceName," + voiceUuid);
        StringBuilder sb = new StringBuilder();
        // The name goes through toJsStringLiteral, so quotes in it stay inside the string. For
        // example, updateVoiceName('a1',"Meeting 1").
        String jsCode = sb.append("updateVoiceName('").append(voiceUuid).append("',").append(toJsStringLiteral(name))
                .append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 同步音量
     *
     * @param voiceUuid 录音id
     * @param volume   音量
     */
    @Override
    public void updateVolume(String voiceUuid, float volume) {
        StringBuilder sb = new StringBuilder();
        // The float is inlined in Java's decimal form, e.g. 0.5f gives updateVolume('a1',0.5).
        String jsCode = sb.append("updateVolume('").append(voiceUuid).append("',").append(volume).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    /**
     * 即将删除卡片逻辑通知
     *
     * @param ownerId         所有者id
     * @param voiceCardWillDeleteData 需要待删除数据
     */
    @Override
    public void willDeleteVoiceCardCallBack(String ownerId, VoiceCardWillDeleteData voiceCardWillDeleteData) {
        StringBuilder sb = new StringBuilder();
        // The owner id is quoted as the first argument. The pending-delete data follows as one
        // JSON object.
        String jsCode = sb.append("willDeleteVoiceCardCallBack('").append(ownerId).append("', ")
                .append(JsonUtils2.toJson2(voiceCardWillDeleteData)).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }

    @Override
    public void asrLoading(boolean isLoading, String desc, String cancel, String retry, String uuid) {
        // The flag and the three texts are packed into one object. retry is stored under the key
        // active, so the page reads it as active, not retry.
        JsonObject config = new JsonObject();
        config.addProperty("show", isLoading);
        config.addProperty("content", desc);
        config.addProperty("cancel", cancel);
        config.addProperty("active", retry);
        StringBuilder sb = new StringBuilder();
        // The uuid is the last Java parameter but becomes the first script argument, e.g.
        // asrLoading('a1',{"show":true,...}).
        String jsCode = sb.append("asrLoading('").append(uuid).append("',")
                .append(JsonUtils2.toJson2(config)).append(")").toString();
        execJavascript(jsCode, VOICE_BRIDGE, null);
    }
}
