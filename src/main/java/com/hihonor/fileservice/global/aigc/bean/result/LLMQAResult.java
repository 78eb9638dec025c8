/*
 * Accumulates a streamed model reply and decides when to pass a chunk on. Each appendAIResult or
 * appendAiResult call adds a block's text to responseBuilder (and, for template blocks, to
 * thinkBuilder) and copies the end flag, finish reason and side data. It returns true when a
 * Bundle should be sent. toBundle then copies the buffered text and clears it, so each Bundle
 * carries only the text since the previous one. position tags chunks as start, mid or end, and
 * status is 1 for success and 0 for failure.
 */
package com.hihonor.fileservice.global.aigc.bean.result;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.fileservice.global.Utils.GlobalCallUtil;
import com.hihonor.fileservice.global.Utils.GsonUtils;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.fileservice.global.aigc.bean.StyleInfo;
import com.hihonor.fileservice.global.aigc.bean.TranslationInfo;
import com.hihonor.fileservice.global.aigc.bean.UserFileIntent;
import com.hihonor.fileservice.global.aigc.bean.base.BaseAIResult;
import com.dorbebex.docaikit.bean.LanInfo;
import com.dorbebex.docaikit.bean.TranslateInfo;
import com.dorbebex.docaikit.bean.UserIntent;
import com.dorbebex.docaikit.result.CompletionTemplateIntentResult;
import com.dorbebex.docaikit.result.MultiModeCompletionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大模型对话出参对应的数据类
 */
public class LLMQAResult extends BaseAIResult {
    /**
     * 日志标记
     */
    private static final String TAG = "LLMQAResult";

    /**
     * 结束
     */
    private static final String LLM_RESPONSE_DONE = "DONE";

    /**
     * Chunk tags set by setResponsePosition: start for the first chunk of a segment, mid after
     * that, end for the last.
     */
    private static final String POSITION_START = "start";

    private static final String POSITION_END = "end";

    private static final String POSITION_MID = "mid";

    /**
     * 当前AI推理的内容
     */
    private StringBuilder responseBuilder;

    /**
     * 大模型当前的思考内容
     */
    private StringBuilder thinkBuilder;

    /**
     * 推理类型
     */
    private int promptType;

    /**
     * Set from a block's intent; a mindmap or translate intent turns off streaming in isNeedSSE.
     */
    private UserFileIntent userFileIntent;

    /**
     * Empty means no chunk of the current segment has been tagged yet; toBundle resets it after a
     * segment end.
     */
    private String position = "";

    private int type;

    /**
     * Set from each template block or by setCurrentEnd; like isEnd it forces a send and the end
     * tag, and toBundle resets position when it is set.
     */
    private boolean isCurrentEnd;

    private ArrayList<StyleInfo> styleInfoList;

    private TranslationInfo translationInfo;

    /**
     * 开始累积本轮内容的时间
     */
    private long createTime;

    /**
     * Filled only for the note business, and merged across blocks with putAll rather than
     * replaced.
     */
    private HashMap<String, String> requestInfo = new HashMap<>();

    /**
     * 默认发起SSE事件的内容长度
     */
    private static final int DEFAULT_SSE_LENGTH = 20;

    /**
     * 默认发起SSE事件的间隙
     */
    private static final int DEFAULT_SSE_TIMEOUT = 540;

    public LLMQAResult() {
        createTime = 0L;
    }

    /**
     * 返回是否发生错误
     *
     * @param finishReason 结束原因
     * @return boolean
     */
    private static boolean isHasError(String finishReason) {
        // 异常结束
        return "error".equals(finishReason)
                // 输入或输出触发内部安全策略
                || "sensitive".equals(finishReason)
                // 输入或输出触发内部安全策略
                || "content_filter".equals(finishReason)
                // 第三方内容安全
                || "third_risk".equals(finishReason);
    }

    /**
     * 设置流式返回response位置
     */
    private void setResponsePosition() {
        // End takes precedence: a block that ends the reply or segment is tagged end even if
        // nothing was sent before it, so a one-chunk segment goes out as end alone.
        if (isCurrentEnd || isEnd()) {
            // mid -> end
            position = POSITION_END;
            return;
        }

        // position为空
        if (TextUtils.isEmpty(position)) {
            // start
            position = POSITION_START;
        } else {
            // mid
            position = POSITION_MID;
        }
    }

    /**
     * 追加大模型流式返回的结果
     *
     * @param blockResult 大模型SSE的返回结果
     * @return 是否发起流式请求
     */
    public boolean appendAIResult(CompletionTemplateIntentResult blockResult) {
        // Both builders are null only before the first block, so createTime marks when this
        // instance began buffering; the 540 ms limit below is measured from it.
        if (responseBuilder == null && thinkBuilder == null) {
            createTime = System.currentTimeMillis();
        }

        if (responseBuilder == null) {
            responseBuilder = new StringBuilder();
        }

        if (thinkBuilder == null) {
            thinkBuilder = new StringBuilder();
        }

        // Text is appended, not replaced; the builders are emptied only by toBundle.
        responseBuilder.append(blockResult.getPromptAnswer());
        thinkBuilder.append(blockResult.getThink());
        //是否结束
        String endValue = blockResult.isEnd() ? "true" : "false";
        setIsEnd(endValue);
        setFinishReason(blockResult.getFinishReason());
        setErrorMsg(blockResult.getErrorMsg());
        setType(blockResult.getType());
        isCurrentEnd = blockResult.isCurrentEnd();
        // Intent, translation and style data replace earlier values only when the block carries
        // them; blocks without them keep what earlier blocks set.
        UserIntent userIntent = blockResult.getIntent();
        if (userIntent != null) {
            userFileIntent = new UserFileIntent();
            userFileIntent.setIntentCode(userIntent.getIntentCode());
            userFileIntent.setSlots(userIntent.getSlots());
        }
        TranslateInfo info = blockResult.getTranslate();
        if (info != null) {
            if (info.getDstLanSelected() != null) {
                translationInfo = new TranslationInfo();
                // A translation is kept only if a target language was chosen; a missing source
                // language is filled in as auto on the received object itself before copying.
                if (info.getSrcLanSelected() == null) {
                    // 源语言默认使用auto
                    LanInfo lanInfo = new LanInfo();
                    lanInfo.setName("auto");
                    lanInfo.setCode("auto");
                    info.setSrcLanSelected(lanInfo);
                }
                translationInfo.copy(info);
            }
        }

        List<com.dorbebex.docaikit.bean.StyleInfo> aiStyleInfoList = blockResult.getStyleInfoList();
        if (aiStyleInfoList != null) {
            styleInfoList = new ArrayList<>();
            for (com.dorbebex.docaikit.bean.StyleInfo aiStyleInfo : aiStyleInfoList) {
                StyleInfo styleInfo = new StyleInfo(aiStyleInfo.getName(), aiStyleInfo.getId());
                styleInfoList.add(styleInfo);
            }
        }

        if (GlobalCallUtil.isNoteBusiness() && blockResult.getRequestInfo() != null) {
            requestInfo.putAll(blockResult.getRequestInfo());
        }

        // true: 结束
        // false: 中间
        if (!isEnd() && !isCurrentEnd) {
            // Mid-stream, a send is due once either buffer reaches 20 characters or more than 540
            // ms have passed since createTime. For example, 12 answer and 5 think characters at
            // 300 ms wait; a next block adding 9 answer characters (21) then triggers a send with
            // status 1.
            if (isNeedSSE() && (responseBuilder.length() >= DEFAULT_SSE_LENGTH
                    || thinkBuilder.length() >= DEFAULT_SSE_LENGTH
                    || (System.currentTimeMillis() - createTime > DEFAULT_SSE_TIMEOUT))) {
                setStatus(1);
                setResponsePosition();
                return true;
            }
            return false;
        }
        //若有报错，则status = FAILED 否则status = SUCCESS
        setStatus(!isHasError(getFinishReason()) ? 1 : 0);
        setResponsePosition();

        return true;
    }

    /**
     * 追加大模型流式返回的结果
     *
     * @param blockResultStr 大模型SSE的返回结果
     * @return 是否发起流式请求
     */
    public boolean appendAiResult(String blockResultStr) {
        // Handles one raw stream line as JSON; unlike the template variant, only answer length
        // counts toward sending, with no think text and no time limit.
        if (responseBuilder == null) {
            responseBuilder = new StringBuilder();
        }
        if (TextUtils.isEmpty(blockResultStr)) {
            return false;
        }
        // Any line containing DONE returns true here, without parsing or changing status or
        // position.
        if (blockResultStr.contains(LLM_RESPONSE_DONE)) {
            return true;
        }
        try {
            // 将该行的json字符串转换为json对象
            JSONObject blockResultJson = new JSONObject(blockResultStr);
            // getString throws when a key is missing; the catch logs it and returns false, and
            // fields set before the failure stay in place.
            setIsEnd(blockResultJson.getString("isEnd"));
            setFinishReason(blockResultJson.getString("finishReason"));
            // The promptAnswer of the closing line is not appended; only non-final lines add text.
            if (!isEnd()) {
                responseBuilder.append(blockResultJson.getString("promptAnswer"));
            }

            // true: 结束
            if (isEnd()) {
                if (isHasError(getFinishReason())) {
                    setStatus(0);
                    // errorMsg is read only on failure, so a successful end line without errorMsg
                    // doesn't throw.
                    setErrorMsg(blockResultJson.getString("errorMsg"));
                } else {
                    setStatus(1);
                }
                // 设置流式返回response位置
                setResponsePosition();
                return true;
            }

            if (isNeedSSE()) {
                if (responseBuilder.toString().length() >= DEFAULT_SSE_LENGTH) {
                    setStatus(1);
                    // 设置流式返回response位置
                    setResponsePosition();
                    return true;
                }
            } else {
                return false;
            }
            return false;
        } catch (JSONException e) {
            LogUtils.error(TAG, "appendAiResult(), JSONException: " + e);
            return false;
        }
    }

    /**
     * Streaming is off for prompt types 12, 15 and 22 and for doc_mindmap and doc_translate
     * intents; then appends return false until the end, so the whole reply goes out in one Bundle.
     */
    public boolean isNeedSSE() {
        if (promptType == 12) {
            return false;
        }
        if (promptType == 15) {
            return false;
        }
        if (promptType == 22) {
            return false;
        }
        if (userFileIntent != null &&
                ("doc_mindmap".equals(userFileIntent.getIntentCode())
                        || "doc_translate".equals(
                        userFileIntent.getIntentCode()))) {
            return false;
        }
        return true;
    }

    public void setCurrentEnd(boolean currentEnd) {
        isCurrentEnd = currentEnd;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPromptType(int promptType) {
        this.promptType = promptType;
    }

    public void setStyleInfoList(ArrayList<StyleInfo> styleInfoList) {
        this.styleInfoList = styleInfoList;
    }

    public void setTranslateInfo(TranslationInfo translateInfo) {
        this.translationInfo = translateInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserIntent(UserFileIntent userIntent) {
        this.userFileIntent = userIntent;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("response", responseBuilder != null
                ? responseBuilder.toString() : "");
        bundle.putString("think", thinkBuilder != null
                ? thinkBuilder.toString() : "");
        bundle.putInt("promptType", promptType);
        // The intent, when present, writes its own keys into this same Bundle; style and
        // translation data go in as JSON strings.
        if (userFileIntent != null) {
            userFileIntent.toBundle(bundle);
        }
        bundle.putString("position", position);
        bundle.putInt("type", type);
        bundle.putBoolean("isCurrentEnd", isCurrentEnd);

        String styleInfoListJson = GsonUtils.toJson(styleInfoList);
        bundle.putString("styleInfoListJson", styleInfoListJson);

        String translationInfoJson = GsonUtils.toJson(translationInfo);
        bundle.putString("translateInfoJson", translationInfoJson);
        bundle.putSerializable("requestInfo", requestInfo);

        // Clearing after copying makes each Bundle a delta: with 25 buffered characters this
        // Bundle carries all 25 and the next starts from 0. A second toBundle without an append in
        // between sends empty text.
        if (responseBuilder != null) {
            responseBuilder.setLength(0);
        }
        if (thinkBuilder != null) {
            thinkBuilder.setLength(0);
        }

        // After a segment end, position goes back to empty so the next segment's first chunk is
        // tagged start.
        if (isCurrentEnd) {
            // 切换时，position重置
            position = "";
        }

        return bundle;
    }

    @Override
    public String toString() {
        StringBuilder styleInfoLog = new StringBuilder();
        if (styleInfoList != null) {
            styleInfoList.forEach(line -> {
                styleInfoLog.append(line.toString()).append(";");
            });
        }
        return super.toString() + "; DocumentQAResult: {"
                + ", response: " + LogUtils.encodeValueForPrivacyProtect(responseBuilder != null ? responseBuilder.toString() : "null")
                + ", think: " + LogUtils.encodeValueForPrivacyProtect(thinkBuilder != null ? thinkBuilder.toString() : "null")
                + ", promptType: " + promptType
                + ", userIntent: " + (userFileIntent != null ? userFileIntent.toString() : "null")
                + ", position: " + position
                + ", type: " + type
                + ", isCurrentEnd: " + isCurrentEnd
                + ", styleInfoList: " + styleInfoLog
                + ", translateInfo: " + translationInfo + " }";
    }

    /**
     * Multi-mode variant: it has no think text and no length or time threshold, so every non-final
     * block returns true when streaming is on.
     */
    public boolean appendAIResult(MultiModeCompletionResult blockResult) {
        if (responseBuilder == null) {
            responseBuilder = new StringBuilder();
        }
        responseBuilder.append(blockResult.getContent());
        String endValue = blockResult.getEnd() ? "true" : "false";
        setIsEnd(endValue);
        setFinishReason(blockResult.getFinishReason());
        setErrorMsg(blockResult.getErrorMsg());

        if (isEnd()) {
            //若有报错，则status = FAILED 否则status = SUCCESS
            setStatus(!isHasError(getFinishReason()) ? 1 : 0);
            // 设置流式返回response位置
            setResponsePosition();
            return true;
        }

        if (isNeedSSE()) {
            setStatus(1);
            // 设置流式返回response位置
            setResponsePosition();
            return true;
        } else {
            return false;
        }
    }
}
