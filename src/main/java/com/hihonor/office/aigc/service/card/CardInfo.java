/*
 * Accumulates a streamed answer as a list of ParamsBean segments and tracks which segment is
 * current. Each appendParams call either fills the last unfinished segment or, once that one is
 * marked ended, opens a new one. When isSucceed is false the line is stored as plain text and the
 * segment closes at once; otherwise the line is parsed as JSON and its text is appended. isSucceed
 * must therefore be set before appending, and it also decides what clearIllegalItem removes. onEnd
 * closes the last segment, while isLoading and isShouldClearNonLastItem read the last segment's
 * state.
 */
package com.hihonor.office.aigc.service.card;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfo {
    /**
     * Created lazily by appendParams; until then it is null, and every reader treats null like an
     * empty list.
     */
    private List<ParamsBean> params;

    private String webViewId;
    private int targetId;
    private String question;
    private String quote;
    private String position;
    /**
     * -1 means no segment selected yet. appendParams sets it to the last position, and
     * getCurrentItem falls back to the last segment whenever it is out of range.
     */
    private int index = -1;
    private boolean isSucceed;
    private boolean isStreaming;
    private boolean isShowFileInfo;

    /**
     * Example: on an empty list the first call adds a segment and sets index 0; later calls reuse
     * it until its isEnd is true, then the next call adds a second segment and sets index 1.
     */
    public void appendParams(String responseOneLine, String id) {
        if (params == null) {
            params = new ArrayList<>();
        }

        ParamsBean curItem;
        if (params.isEmpty()) {
            curItem = new ParamsBean();
            params.add(curItem);
        } else {
            curItem = params.get(params.size() - 1);
            // 上一段已结束
            if (curItem.isEnd) {
                curItem = new ParamsBean();
                params.add(curItem);
            }
        }
        // The type is overwritten on every call, so a segment carries the id of its most recent
        // line.
        curItem.type = id;
        index = params.size() - 1;

        // 普通文本
        if (!isSucceed) {
            // Content is replaced rather than appended and the segment ends, so each plain-text
            // line gets a segment of its own.
            curItem.content = responseOneLine;
            curItem.isEnd = true;
            return;
        }

        // 带格式文本
        try {
            // getInt, getString and getBoolean throw when type, text, isEnd, styleInfoListJson or
            // translateInfoJson is missing, leaving the segment's content untouched; only think is
            // optional and defaults to "".
            JSONObject jsonRes = new JSONObject(responseOneLine);
            int aiType = jsonRes.getInt("type");
            String text = jsonRes.getString("text");
            boolean isEnd = jsonRes.getBoolean("isEnd");
            String styleInfoListJson = jsonRes.getString("styleInfoListJson");
            String translateInfoJson = jsonRes.getString("translateInfoJson");
            String think = jsonRes.optString("think", "");

            // For aiType 1 the text replaces firstsection; any other type appends text and think,
            // so the segment grows line by line.
            if (aiType == 1) {
                curItem.firstsection = text;
            } else {
                curItem.appendContent(text);
                curItem.appendThink(think);
            }
            curItem.aiType = aiType;
            curItem.isEnd = isEnd;
            curItem.styleInfoListJson = styleInfoListJson;
            curItem.translateInfoJson = translateInfoJson;
        } catch (JSONException e) {
            /* 无法解析的内容直接忽略 */
        }
    }

    public void clearIllegalItem() {
        if (params == null || params.isEmpty()) {
            return;
        }
        // The predicate is false for every item while isSucceed is false, so only successful
        // responses lose ended segments that have neither firstsection nor content.
        params.removeIf(item -> isSucceed && item.isEnd &&
                TextUtils.isEmpty(item.firstsection) &&
                TextUtils.isEmpty(item.content));
    }

    public void clearNonLastParam() {
        if (params == null || params.size() <= 1) {
            return;
        }
        // Index is not updated here; a stale index past the end makes getCurrentItem fall back to
        // this remaining segment.
        ParamsBean newParam = params.get(params.size() - 1);
        params.clear();
        params.add(newParam);
    }

    public ParamsBean getCurrentItem() {
        if (params == null || params.isEmpty()) {
            return null;
        }
        // Example: index 3 with two segments fails this check and returns params.get(1).
        if (index >= 0 && index < params.size()) {
            return params.get(index);
        }
        return params.get(params.size() - 1);
    }

    public int getIndex() {
        return index;
    }

    public List<ParamsBean> getParams() {
        return params;
    }

    public String getPosition() {
        return position;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuote() {
        return quote;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getWebViewId() {
        return webViewId;
    }

    public boolean isIsSucceed() {
        return isSucceed;
    }

    public boolean isLoading() {
        if (params == null || params.isEmpty()) {
            return false;
        }
        // Loading means the newest segment has not ended yet.
        return !params.get(params.size() - 1).isEnd;
    }

    public boolean isShouldClearNonLastItem() {
        if (params == null || params.isEmpty()) {
            return false;
        }

        // With a non-empty list, a plain-text response always reports true; otherwise only a last
        // segment of aiType 4 does.
        if (!isSucceed) {
            return true;
        }

        ParamsBean lastItem = params.get(params.size() - 1);
        return lastItem.aiType == 4;
    }

    public boolean isShowFileInfo() {
        return isShowFileInfo;
    }

    public boolean isStreaming() {
        return isStreaming;
    }

    /**
     * Forces the last segment closed so that isLoading returns false; on an empty list the
     * position also stays unchanged.
     */
    public void onEnd() {
        if (params == null || params.isEmpty()) {
            return;
        }
        ParamsBean item = params.get(params.size() - 1);
        if (!item.isEnd) {
            item.isEnd = true;
        }
        this.position = "end";
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsSucceed(boolean isSucceed) {
        this.isSucceed = isSucceed;
    }

    public void setParams(List<ParamsBean> params) {
        this.params = params;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setShowFileInfo(boolean showFileInfo) {
        isShowFileInfo = showFileInfo;
    }

    public void setStreaming(boolean streaming) {
        isStreaming = streaming;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setWebViewId(String webViewId) {
        this.webViewId = webViewId;
    }

    /**
     * One answer segment; content, think and firstsection start as "", so the first append does
     * not prepend "null".
     */
    public static class ParamsBean {
        private String type;
        private boolean isEnd;
        private boolean like;
        private boolean dislike;
        private String content = "";
        private String think = "";
        private String firstsection = "";
        private int aiType;
        private String styleInfoListJson;
        private String translateInfoJson;

        public void appendContent(String text) {
            this.content += text;
        }

        public void appendThink(String text) {
            this.think += text;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDislike(boolean dislike) {
            this.dislike = dislike;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        public void setThink(String think) {
            this.think = think;
        }
    }
}
