/*
 * Gathers the shared values the panel code uses to talk to web pages, other apps, services and
 * itself: keys for bundles, intents, JSON and server-sent event payloads, error tokens, action
 * names, package and activity names, asset URLs, and integer codes for panel states, show modes,
 * device positions and notifications. Nothing here runs logic, so callers read the fields by class
 * name and match them by value. Every string must equal, character for character, what the other
 * side sends or expects. Most fields are compile-time constants, but the panel size block is made
 * of non-final statics. Several ints and strings repeat across groups, so a value alone does not
 * show which group it came from.
 */
package com.hihonor.office.aigc.constant;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Has only static fields and a private constructor, so it is used through the class name and never
 * instantiated.
 */
public class Constants {
    public static final String AI_SCREEN_WRITE = "ai_screen_write";
    public static final String NO_WORD = "NO_WORD";
    /**
     * Same value as MESSAGE_JSON_KEY_TEXT; the two fields are independent, so editing one leaves
     * the other unchanged.
     */
    public static final String TEXT = "text";
    /**
     * Arrays.asList returns a fixed-size list backed by its array: add or remove throws
     * UnsupportedOperationException, while set succeeds and, because the field is public and
     * shared, changes the options every reader sees.
     */
    public static final List<String> AI_SCREEN_WRITING_STYLE_OPTIONS = Arrays.asList("no_limit",
        "concise", "humorous", "literary", "daily_sharing",
        "professional", "grass_planting", "complaints");
    /**
     * Emoji levels begin with "none" and the text-length list does not, so the same word sits at
     * different positions: "less" is index 1 here but index 0 in
     * AI_SCREEN_WRITING_TEXT_LENGTH_OPTIONS, which matters to any mapping by position.
     */
    public static final List<String> AI_SCREEN_WRITING_EMOJI_LEVELS = Arrays.asList("none",
        "less", "moderate", "adjust_more");
    public static final List<String> AI_SCREEN_WRITING_TEXT_LENGTH_OPTIONS = Arrays.asList("less",
        "moderate", "adjust_more");
    public static final String AI_SCREEN_QUESTION_KEY_STYLE = "style";
    public static final String AI_SCREEN_QUESTION_KEY_EMOJI = "emoji";
    public static final String AI_SCREEN_QUESTION_KEY_USER_INPUT = "userInput";
    public static final String AI_SCREEN_QUESTION_KEY_TEXT_LENGTH = "textLength";
    public static final String WRITING_SCENE = "writingScene";
    public static final String WRITING_TYPE = "writingType";
    /**
     * COLOR_AREA_WIDTH is built from this and EXTEND_COLOR_BORDER_WIDTH, 8 + 32 = 40, once during
     * class initialization; because neither field is final, reassigning either later does not
     * update COLOR_AREA_WIDTH.
     */
    public static int PANEL_SHADOW_WIDTH = 8;
    /**
     * Like PANEL_SHADOW_WIDTH, the sizes from here through AI_PANEL_MARGIN are not final, so Java
     * does not inline them into other classes; they are read at run time and any code may reassign
     * them, which every later reader then sees.
     */
    public static int NOTE_PANEL_DEFAULT_HEIGHT = 422;
    // 笔记从采集中心进入时，笔记面板默认高度
    public static int NOTE_PANEL_DEFAULT_FROM_COLLECT_CENTER_HEIGHT = 232;
    //笔记海外面板默认高度
    public static int NOTE_PANEL_DEFAULT_HEIGHT_OVERSEA = 320;
    // AI默认面板高度
    public static int PANEL_DEFAULT_HEIGHT = 368;
    //  海外面板默认高度
    public static int PANEL_DEFAULT_HEIGHT_OVERSEA = 308;
    // AI面板迷你条高度
    public static int PANEL_MINI_HEIGHT = 69;
    // 划词模式下面板高度
    public static int PANEL_SELECT_HEIGHT = 161;
    // AI面板展开时高度
    public static int PANEL_HALF_HEIGHT = 474;
    // 写作版-默认面板
    public static int PANEL_DEFAULT_HEIGHT_WRITING_TOOLS = 284;
    // 写作版-海外默认面板
    public static int PANEL_DEFAULT_HEIGHT_WRITING_TOOLS_OVERSEA = 160;
    // 写作版-选中面板
    public static int PANEL_SELECT_HEIGHT_WRITING_TOOLS = 160;
    // 写作版-自动摘要面板
    public static int PANEL_AUTO_ABSTRACT_HEIGHT = 40;
    //AI屏面板高度
    public static int PANEL_AI_SCREEN_HEIGHT = 486;
    // 扩展色边框宽度
    public static int EXTEND_COLOR_BORDER_WIDTH = 32;
    // 写作版-创作面板高度
    public static int PANEL_CREATION_HEIGHT_WRITING_TOOLS = 552;
    // 通用创作面板高度
    public static int PANEL_CREATION_HEIGHT_COMMON = 342;
    //写作版海外创作面板高度
    public static int PANEL_CREATION_HEIGHT_WRITING_TOOLS_OVERSEA = 156;
    //内容区与边缘距离
    public static int COLOR_AREA_WIDTH = PANEL_SHADOW_WIDTH + EXTEND_COLOR_BORDER_WIDTH;
    // 背景圆角
    public static int CORNER_RADIUS = 32;
    // AI面板边距
    public static int AI_PANEL_MARGIN = 12;

    /**
     * Holds the same package string as HNOFFICE_PACKAGE_NAME; both must change together to stay
     * equal.
     */
    public static final String HONOR_OFFICE_PACKAGE = "com.hihonor.hnoffice";
    public static final String YOYO_DEFAULT_URL_PATH = "file:///android_asset/";
    public static final String YOYO_URL = "file:///android_asset/js/yoyo/index.html";
    public static final String PC_MIND_URL = "file:///android_asset/js/mindmap/index.html";

    public static final String YOYO_URL_TEST = "yoyo/index.html";

    public static final String CALLING_PACKAGE_YOYO = "yoyo";

    /**
     * The HTTP error types are camelCase tokens; "littleTextError" is also
     * LOCAL_LITTLE_TEXT_ERROR, so a string comparison cannot tell those two apart.
     */
    public static final String HTTP_ERROR_TYPE_LITTLETEXTERROR = "littleTextError";
    public static final String HTTP_ERROR_TYPE_SERVERERROR = "serverError";
    public static final String HTTP_ERROR_TYPE_MAXCOUNTERROR = "maxCountError";
    public static final String HTTP_ERROR_TYPE_BUSINESSERROR = "businessError";
    public static final String HTTP_ERROR_TYPE_NETERROR = "netError";
    public static final String HTTP_ERROR_TYPE_OTHERERROR = "otherError";
    public static final String HTTP_ERROR_TYPE_DAMAGED_OR_ENCRYPTED_DOC_ERROR = "damagedOrEncryptedDocError";

    public static final String LOCAL_LITTLE_TEXT_ERROR = "littleTextError";
    public static final String LOCAL_MAX_SIZE_ERROR = "maxSizeError";
    public static final String LOCAL_LITTLE_TEXT_CMP_ERROR = "littleTextCmpError";
    public static final String LOCAL_MAX_SIZE_CMP_ERROR = "maxSizeCmpError";
    public static final String LOCAL_DOC_ERROR = "DocError";
    public static final String AUTH_ERROR = "AuthError";
    public static final String NETWORK_TIMEOUT = "NetworkTimeout";
    public static final String SUMMARY_URL_ERROR = "SummaryUrlError";
    public static final String ERROR_TYPE_WORD_COUNT_NOT_SUPPORT_ERROR = "wordCountNotSupportError";
    public static final String ERROR_TYPE_EXTRA_FILE_PARSE = "ExtraFilesParse";
    public static final String SERVICE_FINISH_ERROR = "finishError";
    public static final String BINDER_ERROR = "binderError";
    /**
     * These four tokens are upper case, while the error types above are camelCase; String.equals
     * is case-sensitive, so each must be matched in its own spelling.
     */
    public static final String DAMAGED_DOC = "DAMAGED_DOC";
    public static final String ENCRYPTED_DOC = "ENCRYPTED_DOC";
    public static final String OVER_LIMIT = "OVER_LIMIT";
    public static final String READ_FAILED = "READ_FAILED";
    public static final String FAILED = "fail";
    public static final String CUS_EXT_QUESTION = "CUS_EXT_QUESTION";
    /**
     * Fields ending in "=" are parameter prefixes: appending a value gives a pair, for example
     * OFFSET + 12 yields "offset=12"; joining several pairs needs a separator these fields do not
     * supply.
     */
    public static final String OFFSET = "offset=";
    public static final String THEME_FUN = "themeFun=";
    public static final String DIRECTION = "direction=";
    public static final String DIRECTION_PANEL = "directionPanel=";
    /**
     * Unlike its neighbors, this value has no trailing "=", so it does not form a key=value pair
     * by plain appending.
     */
    public static final String VERSION_CODE = "versionCode";
    public static final String TEXT_EDITABLE = "textEditable=";
    public static final String OTHER_REASON = "OTHER_REASON";
    /**
     * The spaced lower-case phrase and REQUEST_TOO_FREQUENTLY_ERROR below are distinct strings and
     * never equal each other.
     */
    public static final String THIRD_PARTY_SERVICE_EXCEPTION = "third party service exception";
    public static final String REQUEST_TOO_FREQUENTLY = "request too frequently";
    public static final String REQUEST_TOO_FREQUENTLY_ERROR = "RequestTooFrequently";
    /**
     * A fully qualified activity class name kept as a plain string, so the compiler cannot catch a
     * typo or a renamed class.
     */
    public static final String HONOR_OFFICE_ACTIVITY = "com.yozo.DispatchActivity";
    public static final String PPT_WPS_OUTLINE = "ppt_wps_outline";
    public static final String PARAGRAPH_QUESTION = "paragraph_question";
    public static final String PARAGRAPH_CHIPS = "paragraph_chips";
    public static final String PARAGRAPH_REQUESTION = "paragraph_requestion";
    public static final String TOP_DIALOG = "topdialog";
    public static final String TOP_DIALOG_REQUESTION = "requestion";

    /**
     * The picker and path activities below sit under a different package prefix than this package
     * name; Android allows that, since a component's class name need not start with its app's
     * package.
     */
    public static final String FILE_MANAGER_PKG = "com.hihonor.filemanager";
    public static final String PICK_FILE_ACTIVITY =
        "com.hihonor.honorcloud.view.activity.picker.FilePickerActivity";
    public static final String MOVE_FILE_ACTIVITY =
        "com.hihonor.honorcloud.view.activity.category.PickPathActivity";

    // 文档
    public static final String FEATURE_DOC = "DocHelper";
    /**
     * The document layout values are the TEXT_LAYOUT_* values with "_doc" appended, for example
     * layoutsection becomes layoutsection_doc.
     */
    public static final String DOC_LAYOUT_SECTION = "layoutsection_doc";
    public static final String DOC_LAYOUT_PAPER = "layoutpaper_doc";
    public static final String DOC_LAYOUT_WORK = "layoutwork_doc";
    public static final String DOC_SUMMARY = "docsummary";
    public static final String DOC_ASK = "docask";
    public static final String DOC_ABSTRACT = "docabstract";
    /**
     * Differs from TEXT_MIND_MAP ("textmind"); the two mind map entry points carry separate
     * values.
     */
    public static final String MIND_MAP = "mind";
    // 文档大模型建议直接问得问题
    public static final String SUGGEST_QA = "suggestqa";
    // 文档大模型摘要最少字数
    public static final int DOC_LITTLE_TEXT_SIZE = 200;
    /**
     * LAUNCH_BY_* and IS_* fields are "=" prefixes like OFFSET, meant to be followed by a value.
     */
    public static final String LAUNCH_BY_OFFICE = "launchByOffice=";
    public static final String LAUNCH_BY_COLLECTCENTER = "launchByCollectcenter=";
    public static final String LAUNCH_BY_WRITING_TOOLS = "launchByWritingTools=";
    public static final String LAUNCH_BY_OTHER_APP = "launchByOtherApp=";
    public static final String IS_SYSTEM_SUPPORT = "isSystemSupport=";
    public static final String IS_NOTE_MARKET = "isNoteMarket=";
    public static final String IS_NOTE_PHONE_STATE = "isNotePhoneState=";
    public static final String INTELLIGENT_CREATION = "intelligent_creation";
    public static final String ENTER_INTELLIGENT_CREATION = "enter_intelligent_creation";
    public static final String USER_INTENT_OPEN_ONLY = "open_only";

    // 文本
    public static final String TEXT_LAYOUT_WORK = "layoutwork";
    public static final String TEXT_LAYOUT_PAPER = "layoutpaper";
    public static final String TEXT_LAYOUT_SECTION = "layoutsection";
    public static final String TEXT_SUMMARY = "textsummary";
    public static final String TEXT_QA = "textqa";
    public static final String TEXT_ABSTRACT = "textabstract";
    public static final String TEXT_ABSTRACT_SUMMARY = "text_abstract_summary";
    // 极简翻译
    public static final String TEXT_TRANSLATE = "translate";
    // 极简多论文比较
    public static final String COMPARE_THEME = "comparetheme";
    public static final String COMPARE_ARTICLE = "comparearticle";
    // 工具栏校对按钮
    public static final String CORRECTION = "correction";
    /**
     * 其余分割模式：横分和竖分
     */
    public static final int SPLIT_MODE_VERTICAL = 8;
    /**
     * SPLIT_MODE_VERTICAL (8) and SPLIT_MODE_HORIZONTAL (9) share values with PANEL_AUTO_ABSTRACT
     * and PANEL_STATE_CREATION_WRITING_TOOLS; one switch cannot hold both as case labels, since
     * duplicate labels do not compile.
     */
    public static final int SPLIT_MODE_HORIZONTAL = 9;

    // 自动摘要面板
    public static final int PANEL_AUTO_ABSTRACT = 8;

    /** 面板状态 */
    public static final int PANEL_STATE_CLOSE = 0;
    /**
     * This group runs 0 to 5; writing tool states continue at 6, 7 and 9 through 14, and note
     * states sit at 31 through 34.
     */
    public static final int PANEL_STATE_DEFAULT = 1;
    public static final int PANEL_STATE_MINI = 2;
    public static final int PANEL_STATE_SELECT = 3;
    public static final int PANEL_STATE_EXPAND = 4;
    public static final int PANEL_STATE_FULL = 5;
    /**
     * PANEL_HALF_FULL_STATE equals PANEL_STATE_SELECT (3) and PANEL_MINIBAR equals
     * PANEL_STATE_MINI (2), so code holding 3 or 2 cannot tell which name was meant.
     */
    public static final int PANEL_HALF_FULL_STATE = 3;
    public static final int PANEL_MINIBAR = 2;
    /**
     * Equals PANEL_STATE_DEFAULT (1).
     */
    public static final int TOGGLE_BAR_OPEN_PANEL_STATE = 1;
    /**默认抽屉状态*/
    public static final int BOTTOM_SHEET_MINI_STATE = 2;
    /**
     * Full is 1 and mini is 2, so these match PANEL_STATE_DEFAULT and PANEL_STATE_MINI by value.
     */
    public static final int BOTTOM_SHEET_FULL_STATE = 1;
    /**默认创作面板状态*/
    public static final int PANEL_STATE_CREATION_WRITING_TOOLS = 9;
    /**
     * Each input-line state equals 8 plus its line count: two lines gives 10, five gives 13; one
     * more line would give 14, which PANEL_STATE_WRITING_TOOLS_AI_SCREEN already holds.
     */
    public static final int  PANEL_STATE_CREATION_WRITING_TOOLS_INPUT_TWO_LINE = 10;
    public static final int  PANEL_STATE_CREATION_WRITING_TOOLS_INPUT_THREE_LINE= 11;
    public static final int  PANEL_STATE_CREATION_WRITING_TOOLS_INPUT_FOUR_LINE= 12;
    public static final int  PANEL_STATE_CREATION_WRITING_TOOLS_INPUT_FIVE_LINE= 13;
    /** AI屏面板状态 */
    public static final int PANEL_STATE_WRITING_TOOLS_AI_SCREEN = 14;
    /**默认面板状态*/
    public static final int PANEL_STATE_DEFAULT_WRITING_TOOLS = 6;
    public static final int PANEL_STATE_SELECT_WRITING_TOOLS = 7;

    // 笔记
    public static final int PANEL_STATE_NOTE_HOME_INDEX_HEIGHT = 34;
    /**
     * Note states are numbered downward, from 34 for the home index to 31 for the voice meeting
     * list.
     */
    public static final int PANEL_STATE_NOTE_QA_GUIDE = 33;
    public static final int PANEL_STATE_NOTE_VOICE_MEETING_TEMPLATE = 32;
    public static final int PANEL_STATE_NOTE_VOICE_MEETING_LIST = 31;

    /**
     * Show modes run 0 to 5 with no gaps.
     */
    public static final int SHOW_MODE_DEFAULT = 0;
    public static final int SHOW_MODE_ANSWER_CARD = 1;
    public static final int SHOW_MODE_FOLD = 2;
    public static final int SHOW_MODE_AI_SCREEN_WRITE = 3;
    public static final int SHOW_MODE_SIDEBAR_ABSTRACT = 4;
    public static final int SHOW_MODE_SIDEBAR_CREATION = 5;
    /**
     * Same value as SHOW_MODE_FOLD (2); a show mode switch cannot list both.
     */
    public static final int SHOW_AUTO_ABSTRACT_BANNER = 2;

    // 侧边栏错误类型
    public static final int SIDEBAR_ERROR_NO_CONTENT = 11;
    /**
     * Sidebar error codes start at 11 and run to 13.
     */
    public static final int SIDEBAR_ERROR_TIMEOUT = 12;
    public static final int SIDEBAR_ERROR_URL_ERROR = 13;

    // 自动摘要横幅
    public static final int JUMP_ABSTRACT_BANNER = 1;

    // 跳转文件管理的intent属性
    public static final String FILE_MANAGER_TYPE_KEY = "support_suffixes";
    /**
     * Intent extra keys mix hyphens and underscores; the receiving app reads them by exact
     * spelling, so the mix must be kept as is.
     */
    public static final String FILE_MANAGER_MULTIPICK_RETURN_KEY = "return-uris-for-multipick";
    public static final String FILE_MANAGER_RETURN_KEY = "return-paths";
    public static final String FILE_MANAGER_SUPPORT_MULTIPICK_KEY = "support-multipick-items";
    public static final String FILE_MANAGER_MAX_FILE_SIZE_KEY = "max_file_size";
    public static final String FILE_MANAGER_MAX_COUNT_KEY = "max_count";

    public static final String BUNDLE_QA_QUESTION = "question";
    public static final String BUNDLE_QA_RESPONSE = "response";
    public static final String BUNDLE_QA_FILE_LIST = "fileList";
    public static final String BUNDLE_QA_TARGET_ID = "targetId";
    public static final String BUNDLE_QA_TARGET_LANG = "lang";
    public static final String BUNDLE_QA_QUOTE = "quote";
    public static final String BUNDLE_REPLY_UPLOADSTATUS = "uploadStatus";
    public static final String BUNDLE_REPLY_UPLOADLIMIT = "uploadLimit";
    public static final String BUNDLE_REPLY_TIMEPRIDICT = "timePredict";
    /**
     * Same key as BUNDLE_QA_FILE_LIST; putting both into one Bundle leaves only the later value.
     */
    public static final String BUNDLE_UPLOAD_FILE_LIST = "fileList";
    public static final String BUNDLE_REPLY_UPLOADRUI = "uploadUri";
    public static final String BUNDLE_REPLY_UPLOADCOUNT = "uploadCount";

    // SSE response keys
    public static final String SSE_IS_END = "isEnd";
    /**
     * Field names read from each server-sent event payload, matched case-sensitively.
     */
    public static final String SSE_FINISH_REASON = "finishReason";
    public static final String SSE_ERROR_MEG = "errorMsg";
    public static final String SSE_SENSITIVE = "sensitive";
    public static final String SSE_SENSITIVE_ERROR = "sensitiveError";
    /**
     * Snake case, unlike the camelCase keys above it.
     */
    public static final String SSE_THIRD_RISK = "third_risk";

    public static final String SSE_CONTENT_FILTER = "content_filter";

    // SSE response values
    public static final String SSE_POSITION_END = "end";

    // 加载状态
    public static final String STATUS_LOADING = "loading";
    /**
     * Three load states; none equals FAILED ("fail"), so the two failure strings are not
     * interchangeable.
     */
    public static final String STATUS_SUCCEED = "succeed";
    public static final String STATUS_FAILED = "failed";

    // 公共配置常量
    public static final String SIDE_BOTTOM_SAFE_HEIGHT = "sideBottomSafeHeight=";
    /**
     * More "=" prefixes, each followed by a value when a parameter string is built.
     */
    public static final String CHINA_VERSION = "chinaVersion=";
    public static final String SHOW_MODE = "showMode=";
    public static final String DEVICE_TYPE = "deviceType=";
    public static final String DIRECT_JUMP_TYPE = "directJumpType=";
    public static final String FILE_TYPE = "fileType=";
    public static final String NOTE_TEMPLATE_PAGE_MODE = "noteTemplatePageMode=";
    public static final String SHOW_SMART_CAPTIONS = "isShowSmartCaptions=";
    public static final String NOTE_VOICE_UUID = "noteVoiceUuid=";

    /**
     * Note function values are strings, so they are compared with equals, not as ints.
     */
    public static final String NOTE_FUNCTION_ALL = "0";
    public static final String NOTE_FUNCTION_CUT = "1";
    public static final String NOTE_SUMMARY_GEN_ACTION = "noteSummaryGenAction=";
    public static final String BUSINESS_TYPE = "businessType=";
    public static final String BUSINESS_TYPE_NOTE = "note";
    public static final String BUSINESS_TYPE_QA = "qa";
    /**
     * Declared long, so adding it to another long stays in 64-bit arithmetic.
     */
    public static final long AUTO_ABSTRACT_KEEP_TIME = 604800000L;
    /**
     * 文件大小上限
     */
    public static final long FILE_SIZE_LIMIT = 10000000L;
    /**
     * Has the L suffix like FILE_SIZE_LIMIT (10000000L), but the two values differ by a factor of
     * 1000000.
     */
    public static final long UPLOAD_MAX_SIZE = 10L;
    /**
     * select mode
     */
    public static final int FULL_MODE = 0;

    /**
     * Device type strings, separate from the POSITION_* ints; "phone" and POSITION_PHONE (1) are
     * not interchangeable.
     */
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_TABLET = "tablet";

    /**
     * SHARE
     **/
    public static final String SHARE_MSG_TYPE_TEXT = "text/plain";

    /**
     * Transform parameters
     */
    public static final String ACTION_FEEDBACK = "feedback";
    public static final String ACTION_MORE = "more";
    /**
     * The value is "sender", not "copy", and equals MESSAGE_JSON_KEY_SENDER; matching goes by the
     * value.
     */
    public static final String ACTION_COPY = "sender";
    public static final String ACTION_REPLACE_TEXT = "replace";
    public static final String ACTION_SHARE = "share";
    /**
     * Three insert actions differ only by the content format in their value: json, html or text.
     */
    public static final String ACTION_INSERT_JSON = "insertjson";
    public static final String ACTION_INSERT_HTML = "inserthtml";
    public static final String ACTION_INSERT_TEXT = "inserttext";
    public static final String ACTION_SELECT_ALL = "selectAll";
    /**
     * Each reaction has a matching cancel action, so four distinct strings cover two reactions.
     */
    public static final String ACTION_LIKE = "like";
    public static final String ACTION_DISLIKE = "dislike";
    public static final String ACTION_CANCEL_LIKE = "cancel_like";
    public static final String ACTION_CANCEL_DISLIKE = "cancel_dislike";
    public static final String ACTION_REDIRECT = "redirect";
    public static final String ACTION_EXPORT_AS_WORD = "exportAsWord";

    // 动画变化常量
    public static final int ANIM_NARROW_TO_ZERO = 1;
    /**
     * Two animation codes, 1 and 2.
     */
    public static final int ANIM_ZERO_TO_NARROW = 2;
    // 最大可选内容长度
    public static final int MAX_SELECT_CONTENT_NUM = 11000;
    // 最大可选文档长度
    public static final int MAX_SELECT_DOCS_TEXT = 50000;

    // ai面板无边距
    public static final int ZERO_MARGIN = 0;
    // ai面板窄边距
    public static final int NARROW_MARGIN = 1;
    // ai面板宽边距
    public static final int WIDE_MARGIN = 2;
    // 全屏状态下窄边距
    public static final int FULL_STATE_NARROW_MARGIN = 3;

    /**
     * Click codes share 1 and 2 with the animation codes; the int alone does not show the group.
     */
    public static final int CLICK_VIEW = 1;
    public static final int CLICK_CLOSE = 2;

    // 事件key
    public static final String EVENT_KEY_MSG_ID = "MSG_ID";
    /**
     * Event keys are upper case, unlike most other keys here.
     */
    public static final String EVENT_KEY_QA_TYPE = "QATYPE";
    public static final String CLICK_LINK = "click_link";

    /**
     * 设备类型
     */
    public static final int POSITION_PAD = 0;
    /**
     * Device positions run 0 to 3 without gaps.
     */
    public static final int POSITION_PHONE = 1;
    public static final int POSITION_FOLD_PHONE = 2;
    public static final int POSITION_BIG_FOLD_PHONE = 3;
    /**
     * 主题
     */
    public static final String THEME_LIGHT = "light";
    public static final String THEME_DARK = "dark";
    /**
     * yoyo 思维导图 message
     */
    public static final int YOYO_MIND_MAP_RESULT_OK = -3;
    /**
     * Mind map action values all start with "mindmap_".
     */
    public static final String ACTION_VIEW_MIND_MAP_SHOW = "mindmap_show";
    public static final String ACTION_VIEW_MIND_MAP_BACK_PRESSED = "mindmap_back_pressed";
    public static final String ACTION_VIEW_MIND_MAP_INSERT = "mindmap_insert";
    public static final String ACTION_VIEW_MIND_MAP_COPY = "mindmap_copy";
    public static final String ACTION_VIEW_MIND_MAP_SAVE = "mindmap_save";
    public static final String ACTION_VIEW_MIND_MAP_INSERT_VOICE = "mindmap_insert_voice";
    /**
     * Response key "code"; a no-network response is the string "1", compared with equals.
     */
    public static final String FULL_TRANSLATE_RESPONSE_KEY = "code";
    public static final String FULL_TRANSLATE_NO_NETWORK = "1";
    // deepseek开关
    public static final String DEEPSEEK_SWITCH_OPEN = "1";
    /**
     * Switch values "1" and "0" are strings; OPENQA_DEEPSEEK_FLAG is also "1" and MAGIC_MODEL_FLAG
     * "0", so a flag and a switch state can look identical.
     */
    public static final String DEEPSEEK_SWITCH_CLOSE = "0";
    public static final String OPENQA_DEEPSEEK_FLAG = "1";
    public static final String RAG_DEEPSEEK_FLAG = "2";
    public static final String MAGIC_MODEL_FLAG = "0";
    // yoyo前端deepseek模式参数
    public static final String YOYO_DSMODE_OPEN = "1";
    /**
     * Same strings as the switch values above, kept as separate fields.
     */
    public static final String YOYO_DSMODE_CLOSE = "0";

    /** 应用包名 */
    public static final String HNOFFICE_PACKAGE_NAME = "com.hihonor.hnoffice";
    /**
     * A test launcher package kept apart from HNOFFICE_PACKAGE_NAME, so checks against one never
     * match the other.
     */
    public static final String HNOFFICE_TEST_PACKAGE_NAME = "com.yozo.office.launcher.test";
    public static final String MAGICVOICE_PACKAGE_NAME = "com.hihonor.magicvoice";

    /**
     * 响应类型
     */
    public static final int RESPONSE_TYPE_TEXT_BUTTON = 2;
    /**
     * Response types 2, 3, 7 and 8; values between them are unused here.
     */
    public static final int RESPONSE_TYPE_SELECT_TEXT = 3;
    public static final int RESPONSE_TYPE_QUOTE_TOO_SHORT = 7;
    public static final int RESPONSE_TYPE_REFERENCE = 8;
    /**
     * A numeric code kept as a string, so it is compared as text, leading digits included.
     */
    public static final String QUOTE_OR_RESOURCE_ID_ERROR = "200101000015";

    /**
     * Half of DOC_LITTLE_TEXT_SIZE (200).
     */
    public static final int AUTO_ABSTRACT_ASK_MIN = 100;

    /**
     * 超级笔记 分享、导出思维导图
     */
    public static final String IMG_SAVE_DIR = "DCIM/Camera";
    /**
     * FeatureName
     */
    public static final String FEATURE_POLISH = "TextHelper";
    /**
     *  WPS 能力值
     * */
    public static final int CAPABILITY_DOCUMENT = 1;
    /**
     * Capability values 1 and 2 are distinct.
     */
    public static final int CAPABILITY_WPS_PPT = 2;
    /**
     * 宿主模式
     */
    public static final int FLOAT_MODE = 7;
    /**
     * Host modes 6 and 7 do not overlap the split modes 8 and 9.
     */
    public static final int SPLIT_MODE = 6;
    /*
     * fileservice常量
     * */
    public static final String FILESERVICE_PACKAGENAME = "com.hihonor.fileservice";
    /**
     * A fully qualified class name and a content authority of another app, both plain strings the
     * compiler cannot check.
     */
    public static final String FILESERVICE_PREVIEW_ACTIVITY = "com.hihonor.fileservice.filepreview.view.PreviewActivity";
    public static final String FILESERVICE_AUTHORITY = "com.hihonor.fileservice.share.fileprovider";

    // AI面板在折叠态展示占屏宽度
    public static final float AI_PANEL_IN_FOLD_RATE = 0.4F;

    /**
     * 处理detectService 反馈的Intent
     * */
    public static final String DETECTREPAIR_BROADCAST_ACTION = "com.hihonor.detectrepair.FEEDBACK_ENTRY";
    /**
     * The values satisfy MASTER_MIN < MASTER_MAX < RELEASE_MIN, so a code such as 140001500 is
     * above MASTER_MAX yet below RELEASE_MIN.
     */
    public static final long DETECTREPAIR_VERSION_CODE_MASTER_MIN = 140000007L;
    public static final long DETECTREPAIR_VERSION_CODE_MASTER_MAX = 140000999L;
    public static final long DETECTREPAIR_VERSION_CODE_RELEASE_MIN = 140002012L;
    public static final String DETECTREPAIR_PACKAGE_NAME = "com.hihonor.detectrepair";
    public static final String DETECTREPAIR_EXTRA_KEY = "extra";
    public static final String DETECTREPAIR_CLIENT_ID_KEY = "clientId";
    public static final String DETECTREPAIR_JUMP_TO_KEY = "jumpTo";
    public static final String DETECTREPAIR_PAGE_TITLE_KEY = "pageTitle";
    public static final String DETECTREPAIR_CLASSIFY_KEY = "classify";
    /**
     * The client id is an int while the classify value is a String; Android reads extras by type,
     * so putting one under the other type makes the typed getter return its default.
     */
    public static final int DETECTREPAIR_CLIENT_ID_VALUE = 102;
    public static final int DETECTREPAIR_JUMP_TO_VALUE = 2;
    public static final String DETECTREPAIR_CLASSIFY_VALUE = "1101";

    /**
     * MindMap 图片保存相关常量
     */
    public static final String IMG_PRIVATE_DIR = "MindMap";
    /**
     * This data URL prefix is 22 characters long, so substring(22) of a matching string leaves
     * only the Base64 payload.
     */
    public static final String IMG_DATA_START_WITH = "data:image/png;base64,";
    /**
     * File name prefix and suffix for saved mind map images; ".png" matches the image type named
     * in IMG_DATA_START_WITH.
     */
    public static final String IMG_FILE_NAME_END_WITH = ".png";
    public static final String IMG_FILE_NAME_START_WITH = "mindmap_";
    public static final String DEFAULT_MIND_FILE_NAME = "HonorAiMind";
    /**
     * ai 创作书写风格
     */
    public static final String STYLE_NORMAL = "stylenormal";
    /**
     * Style values all begin with "style"; compare against these fields, not names typed by hand.
     */
    public static final String STYLE_REWRITE = "stylerewrite";
    public static final String STYLE_LONGER = "stylelongger";
    public static final String STYLE_SHORTER = "styleshorter";
    public static final String STYLE_SYNONYM = "stylesynonym";
    public static final String STYLE_ORAL = "styleoral";
    public static final String STYLE_HUMOR = "stylehumor";
    public static final String STYLE_MAIL = "stylemail";
    public static final String STYLE_SCI = "stylesci";
    /**
     * Feature names in PascalCase, like FEATURE_DOC and FEATURE_POLISH.
     */
    public static final String AI_CREATION = "AICreation";
    public static final String AI_SUMMARY = "AISummary";
    // 消息json键
    public static final String MESSAGE_JSON_KEY_SYSTEM = "system";
    /**
     * Message JSON keys; "sender" and "text" also appear as ACTION_COPY and TEXT.
     */
    public static final String MESSAGE_JSON_KEY_USER = "user";
    public static final String MESSAGE_JSON_KEY_HERF = "herf";
    public static final String MESSAGE_JSON_KEY_SENDER="sender";
    public static final String MESSAGE_JSON_KEY_TYPE=  "type";
    public static final String MESSAGE_JSON_KEY_CONTENT = "content";
    public static final String MESSAGE_JSON_KEY_TEXT = "text";
    public static final String MESSAGE_JSON_KEY_SEND = "send";

    ///  跳转超级笔记回答卡片bundle 键值
    public static final String BUNDLE_QA_PROMPTTYPE = "promptType";
    /**
     * Bundle keys that go with BUNDLE_QA_PROMPTTYPE; "position" must not clash with other keys in
     * the same Bundle.
     */
    public static final String BUNDLE_QA_POSITION = "position";
    public static final String BUNDLE_PATH = "path";

    // 文本思维导图
    public static final  String TEXT_MIND_MAP="textmind";


    /**
     * Webview notify codes run 4 to 11 with no gaps.
     */
    public static final int NOTIFY_WEBVIEW_CHANGE_HEIGHT = 4;
    public static final int NOTIFY_WEBVIEW_OUTSIDE = 5;
    public static final int NOTIFY_WEBVIEW_HANDLE_BACK = 6;
    public static final int NOTIFY_WEBVIEW_HANDLE_CLOSE = 7;
    public static final int NOTIFY_WEBVIEW_TO_AI_HOME = 8;
    public static final int NOTIFY_WEBVIEW_RESHOW = 9;
    // 直接回退
    public static final int NOTIFY_WEBVIEW_DIRECT_BACK = 10;
    // 回退过程中有新的后台任务开始
    public static final int NOTIFY_BACKGROUND_TASK_DIRECT_BACK = 11;

    /**
     * Set.of builds an immutable set: add or remove throws UnsupportedOperationException, and
     * contains(null) throws NullPointerException, so check for null before a lookup.
     */
    public static final Set<String> PACKAGENAME_SET = Set.of("com.hihonor.magickey", "com.hihonor.magicvoice");

    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private Constants() {}
}
