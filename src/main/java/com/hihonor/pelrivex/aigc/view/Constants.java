/*
 * Gathers shared keys and codes for the summary feature. At the top level sit map-key strings and
 * int action, scene and like codes. Nested classes hold operation ids, flow and block statuses,
 * block error codes, like states, cloud template ids, click ids, input limits and data types.
 * Several groups repeat values found in other groups or in AIBlockItem, so a value changed in one
 * place must be checked against its twins.
 */
package com.hihonor.pelrivex.aigc.view;

import java.util.Arrays;
import java.util.List;

public class Constants {

    public static final String KEY_STATUS = "status";
    public static final String KEY_DATATYPE = "dataType";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_MARKDOWN = "markdown";
    public static final String KEY_CONTENT_HTML = "contentHTML";
    public static final String KEY_PLAIN_TEXT = "plainText";
    public static final String KEY_SLATE_JSON = "slateJson";
    public static final String KEY_TEMPLATE_ID = "templateId";
    public static final String KEY_TITLE = "title";
    public static final String KEY_LIKE_STATUS = "likeStatus";

    public static final String EMPTY_REASON_MSG = "NA";

    /**
     * The codes are 0, 1 and 3, with 2 unassigned, so compare against the names rather than
     * assuming a contiguous range.
     */
    public static final int INSERT_NOTE = 0;
    public static final int COPY_RESULT = 1;
    public static final int SHARE_RESULT = 3;

    /**
     * Scene ids are sparse (0, 2, 5), so they suit comparisons or maps, not array indexes.
     */
    public static final int KEY_AIGC_SCENES_SIMPLE_SUMMARY = 0;
    public static final int KEY_AIGC_SCENES_MEET_SUMMARY = 2;
    public static final int KEY_AIGC_SCENES_CALL_SUMMARY = 5;

    public static final String KEY_FINISH_STATUS = "finishStatus";
    public static final String KEY_INSERT_TO_ORIGIN = "insertToOrigin";

    public static final int KEY_IS_RE_GENERATE = 1;
    public static final int KEY_NOT_RE_GENERATE = 0;
    public static final int REPORTER_THEME_TYPE_NONE = 0;
    public static final int KEY_CLICK_LIKE = 0;
    public static final int KEY_CANCEL_LIKE = 1;
    public static final int KEY_CLICK_TAP = 2;
    public static final int KEY_CANCEL_TAP = 3;
    /**
     * Its value 1 equals KEY_CANCEL_LIKE, so the int alone cannot tell these two events apart.
     */
    public static final int KEY_SUBMIT_COMPLAIN = 1;


    /**
     * 笔记应用侧操作点标识
     */
    public static final class Operation {
        // 笔记分享
        public static final String CONTENT_SHARE = "content-share";

        // 插入笔记
        public static final String CONTENT_SAVE_NOTE = "content-save-note";

        // 复制全部内容
        public static final String CONTENT_COPY = "content-copy";

        // 重新生成
        public static final String CONTENT_RESHOW = "content-reshow";

        public static final String CONTENT_DISLIKE = "content-dislike";

        // 点赞
        public static final String CONTENT_LIKE = "content-like";

        public static final String CONTENT_REPORT = "content-report";
    }

    public static final class FlowFinishStatus {
        public static final String SUCCESS = "success";
        public static final String PAUSE = "pause";
    }

    /**
     * Same strings as AIBlockItem.ID_MAIN and ID_TODO.
     */
    public static final class AIBlockId {
        public static final String ID_MAIN = "main";
        public static final String ID_TODO = "todo";
    }

    public static class AIBlockErrorCode {

        public static final int CODE_INSUFFICIENT_WORDS = 1;
        public static final int CODE_LAW = 2;
        public static final int CODE_NETWORK = 3;
        public static final int CODE_SERVER = 4;
    }

    /**
     * Includes "pause" and "success", the same strings as FlowFinishStatus, and "default" and
     * "error", the two values AIBlockItem sets itself.
     */
    public static class AIBlockStatus {
        public static final String PENDING = "pending";
        public static final String LOADING = "loading";
        public static final String PAUSE = "pause";
        public static final String SUCCESS = "success";
        public static final String ERROR = "error";
        public static final String DEFAULT = "default";
    }

    /**
     * 点赞状态
     */
    public static final class LikeStatus {
        /**
         * Like states are digit strings, unlike the int KEY_CLICK_LIKE to KEY_CANCEL_TAP codes, so
         * compare them with string equality.
         */
        public static final String NONE = "0";
        public static final String LIKED = "1";
        public static final String DISLIKED = "2";
    }

    public static final class CloudTemplateId {
        public static final String CALL_SUMMARY_NORMAL = "call-summary-normal";
        /**
         * Arrays.asList returns a fixed-size list: add or remove throws
         * UnsupportedOperationException, while set on an element still succeeds, so any code
         * holding it can alter entries. Membership tests with contains are case-sensitive.
         */
        public static final List<String> MEETING_SUMMARY_TEMPLATES = Arrays.asList(
                "note-summary-regular-report",
                "note-summary-training-improvement",
                "note-summary-presentation-meeting",
                "note-summary-interview",
                "note-summary-brainstorming");
    }

    public static final class ClickId {
        // 取消总结
        public static final String STOP_SUMMARY = "stopSummary";

        // 插入摘要
        public static final String INSERT_CALL_SUMMARY = "insertCallSummary";

        // 提交反馈
        public static final String DISLIKE_PANEL_SUBMIT = "dislikePanelSubmit";

        // 取消反馈
        public static final String DISLIKE_PANEL_CANCEL = "dislikePanelCancel";

        // 关闭摘要界面
        public static final String CLOSE_SUMMARY_VIEW = "closeSummaryView";
    }


    /**
     * 输入限制
     */
    public static final class AiInputLimit {

        // 摘要大模型输入框最大输入条数
        public static final int CALL_SUMMARY_MAX_LIMIT = 100000;

        // 摘要大模型输入框最小输入条数
        public static final int CALL_SUMMARY_MIN_LIMIT = 50;

        // AI妙记最小转写时长
        public static final int AI_MINUTES_MIN_LIMIT = 20;
    }

    /**
     * Same strings as AIBlockItem.TYPE_HTML and TYPE_MARKDOWN.
     */
    public static class AIBlockDataType {
        public static final String TYPE_HTML = "html";
        public static final String TYPE_MARKDOWN = "markdown";
    }
}
