/*
 * Assembles the settings that describe a rendered page: its items and their buttons and styles,
 * its tabs and theme, its text direction, status and feature flags. ItemConfigBuilder turns
 * per-item options into an ItemConfig with a generated style map. RenderConfigBuilder collects
 * items, tabs and flags and passes them to the private RenderConfig constructor, which resolves
 * dark mode, the active color string and the i18n map. Buttons are the shared static
 * FunctionConfig instances in Functions, whose titles come from string resources through
 * suppliers. Fields marked transient are skipped by serializers that honor the modifier.
 */
package com.hihonor.pelrivex.manager.config;

import android.text.TextUtils;

import app.voice.util.JsonUtils2;

import app.pelrivex.util.AnimUrls;
import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ColorUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.UiUtils2;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.aigc.entity.AIBlockItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.AudioMethod;
import com.hihonor.pelrivex.asr.entity.TransStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class RenderConfig {
    /**
     * Always overwritten in the constructor: an explicit builder choice wins, otherwise the app
     * context's current theme is used.
     */
    private boolean darkMode = false;

    /**
     * env, fontWeight and backgroundColor are not set by the constructor or by any setter here, so
     * every built config carries these defaults.
     */
    private String env = "android";

    private int fontWeight = 400;

    // 方向-合法值为 'ltr' | 'rtl'
    private String dir = "ltr";

    private String backgroundColor = "rgba(0, 0, 0, 0)";

    /**
     * Replaced in the constructor by I18nMapHelper.getMap(), so a built config never holds this
     * empty map.
     */
    private Map<String, String> i18n = new HashMap<>();

    private boolean supportTorveNix = false;

    private boolean displayReverse = false;

    private transient boolean showAIBlock = false;

    /**
     * Not a constructor parameter; RenderConfigBuilder.build copies it in through setFontSizeRate
     * right after construction, as it does for scale, audioMethod and version.
     */
    private int fontSizeRate = 1;

    private float scale = 1.0F;

    private String version = "v1";

    private AudioMethod audioMethod;

    /**
     * The builder never passes this, so it stays false unless setMiniType is called on the built
     * config.
     */
    private boolean miniType = false;

    // 语音转写功能是否可用
    private transient boolean mIsSupportAsrAbility = true;
    // 语音翻译功能是否可用
    private transient boolean mIsSupportTranslatorAbility = true;
    // 离线语音转写功能是否可用
    private transient boolean mIsSupportTorveNixAbility = true;
    // 离线翻译功能是否可用
    private transient boolean mIsSupportOfflineTranslatorAbility = true;
    // 全部语种是否可用
    private transient boolean mIsSupportAllLanguageAbility = true;

    // 埋点来源
    private int reportSource = -1;

    /**
     * Transient like showAIBlock, so it is readable through its getter but left out of serialized
     * output by serializers that skip transient fields.
     */
    private transient String aiSummaryDataId;

    /**
     * addTab stores getValue() rather than the constant's name, so ETabKey.AI_SUMMARY becomes the
     * tab key "ai-summary".
     */
    public enum ETabKey {
        ASR("asr"),
        OVERVIEW("overview"),
        MIND("mind"),
        SUMMARY("summary"),
        COHERENCE("coherence"),
        AI_SUMMARY("ai-summary");
        private final String value;

        ETabKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * Holds the RGBA string made by ColorUtils.toRgbaString from the builder's int color, never
     * the int itself.
     */
    private String activeColor;

    private String status;
    private AsrStatus asrState;
    private TransStatus translateState;

    private boolean showSpeaker;

    private List<ItemConfig> items;

    private List<TabConfig> tabs;

    private AIBlockItem[] aiBlocks;

    /**
     * Passed through from the builder unchanged; it is 0 when setStyleType was never called.
     */
    private transient int mStyleType;

    /**
     * Unlike the mIsSupport flags above, which default to true, the two only-Chinese flags default
     * to false here and in the builder.
     */
    private transient boolean mIsOnlySupportChineseAbility;
    private transient boolean mIsOnlySupportChineseAndEnglishAbility;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String type;

    /**
     * The true default here never reaches a built config, because the constructor always assigns
     * the builder's value, which defaults to false; a config reports true only after
     * setShowSwitch(true).
     */
    private transient boolean isShowSwitch = true;

    /**
     * Each constant is one static, mutable FunctionConfig shared by every item that adds it.
     * Calling show, active, setColor or setTitle on one therefore changes it in every config that
     * refers to it.
     */
    public static class Functions {
        public static FunctionConfig BTN_RECORD = new FunctionConfig("Record");
        public static FunctionConfig BTN_PLAY = new FunctionConfig("Play");
        /**
         * Private, so callers cannot add it directly; RenderConfigBuilder.addItem appends it to
         * each item whose type is "progress".
         */
        private static FunctionConfig PLAY_PROGRESS = new FunctionConfig("Progress");

        /**
         * Titles are given as suppliers, so the string resource is looked up each time getTitle or
         * FunctionConfig.build runs, not when Functions is first loaded.
         */
        public static FunctionConfig BTN_ASR =
                new FunctionConfig("Asr").setTitleProvider(() -> ContextUtils.getAppString(R.string.asr_record_to_text));

        public static FunctionConfig BTN_SPEAKER =
                new FunctionConfig("Speaker").setTitleProvider(() ->
                        ContextUtils.getAppString(R.string.distinguish_speakers));

        public static FunctionConfig BTN_TRANSLATE =
                new FunctionConfig("Translate").setTitleProvider(() ->
                        ContextUtils.getAppString(R.string.asr_record_to_translation));

        public static FunctionConfig BTN_AI_SUMMARY =
                new FunctionConfig("AiContent").setTitleProvider(() ->
                        ContextUtils.getAppString(R.string.ai_summary));

        public static FunctionConfig BTN_SUMMARY =
                new FunctionConfig("Summary").setTitleProvider(() ->
                        ContextUtils.getAppString(R.string.ai_meeting_summary));

        public static FunctionConfig BTN_MARK =
                new FunctionConfig("Mark").setTitleProvider(() ->
                        ContextUtils.getAppString(R.string.add_audio_tag));

        public static FunctionConfig BTN_MORE =
                new FunctionConfig("More").setTitleProvider(() ->
                        ContextUtils.getAppString(R.string.ContentDescription_more));

        public static FunctionConfig BTN_CONTENT =
                new FunctionConfig("Content").setTitleProvider(() ->
                        ContextUtils.getAppString(R.string.hvc_show_asr_text));

        public static FunctionConfig BTN_MARK_LIST =
                new FunctionConfig("MarkList").setTitleProvider(() ->
                        ContextUtils.getAppString(R.string.mask_list));

        public static FunctionConfig BTN_SETTING =
                new FunctionConfig("Setting").setTitleProvider(() ->
                        ContextUtils.getAppString(R.string.audio_settings));

        public static FunctionConfig BTN_COHERENCE =
                new FunctionConfig("Coherence").setTitleProvider(() ->
                        ContextUtils.getAppString(R.string.note_voice_card_coherence));

    }

    /**
     * Each field starts at a default and build copies it into a new RenderConfig. The items and
     * tabs lists are handed over by reference, so adding items or tabs after build also changes
     * the config already built.
     */
    public static class RenderConfigBuilder {
        private List<ItemConfig> items = new ArrayList<>();

        private List<TabConfig> tabs = new ArrayList<>();

        /**
         * A packed int color; it is turned into an RGBA string only when build runs the
         * RenderConfig constructor.
         */
        private int activeColorIntValue = 0xffd9a300;

        private AsrStatus asrState;
        private TransStatus translateState;

        /**
         * Defaults to an empty string here, while a RenderConfig field left unset would be null.
         */
        private String status = "";

        // 全局是否暗色模式，为空时按应用上下文判断
        private Boolean userDarkMode = null;

        private boolean showSpeaker = true;

        // 方向-合法值为 'ltr' | 'rtl'
        private String dir = UiUtils2.isRtlLayout() ? "rtl" : "ltr";

        /**
         * Becomes RenderConfig.type unchanged; "call" unless setType is called.
         */
        private String type = "call";
        private boolean supportTorveNix = false;

        private boolean displayReverse = false;

        private int fontSizeRate = 1;

        private float scale = 1.0F;

        private String aiSummaryDataId;
        private transient boolean showAIBlock = false;

        private String version = "v1";

        private AudioMethod audioMethod;

        // 语音转写功能是否可用
        private transient boolean mIsSupportAsrAbility = true;
        // 语音翻译功能是否可用
        private transient boolean mIsSupportTranslatorAbility = true;
        // 离线转写功能是否可用
        private transient boolean mIsSupportTorveNixAbility = true;
        // 离线翻译功能是否可用
        private transient boolean mIsSupportOfflineTranslatorAbility = true;
        // 全部语种是否可用
        private transient boolean mIsSupportAllLanguageAbility = true;

        // 埋点来源
        private int reportSource = -1;

        private transient int mStyleType;

        private transient boolean mIsOnlySupportChineseAbility;

        private transient boolean mIsOnlySupportChineseAndEnglishAbility;

        /**
         * Defaults to false and is copied as is, which overrides the true default on
         * RenderConfig.isShowSwitch.
         */
        private transient boolean isShowSwitch;

        public int getFontSizeRate() {
            return fontSizeRate;
        }

        public RenderConfigBuilder setFontSizeRate(int fontSizeRate) {
            this.fontSizeRate = fontSizeRate;
            return this;
        }

        public RenderConfigBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public RenderConfigBuilder setAsrStatus(AsrStatus asrStatus) {
            this.asrState = asrStatus;
            return this;
        }

        public RenderConfigBuilder setTransStatus(TransStatus transStatus) {
            this.translateState = transStatus;
            return this;
        }

        public RenderConfigBuilder setSupportTorveNix(boolean supportTorveNix) {
            this.supportTorveNix = supportTorveNix;
            return this;
        }

        /**
         * For a "progress" item, PLAY_PROGRESS is appended to the item's btns, which is the same
         * list object its ItemConfigBuilder filled. Adding the same item twice stores it twice and
         * appends the progress button twice. A null itemConfig throws NullPointerException when
         * its type is read.
         */
        public RenderConfigBuilder addItem(ItemConfig itemConfig) {
            if ("progress".equals(itemConfig.type)) {
                itemConfig.btns.add(Functions.PLAY_PROGRESS);
            }
            items.add(itemConfig);
            return this;
        }

        /**
         * Appends to the current tabs list. After setTabs, that is the caller's own list, which
         * gets modified; after setTabs(null), this throws NullPointerException.
         */
        public RenderConfigBuilder addTab(String title, ETabKey key, boolean active) {
            tabs.add(new TabConfig(title, key.getValue(), active));
            return this;
        }

        /**
         * Replaces the list outright, discarding tabs from earlier addTab calls. The list is
         * stored by reference, not copied.
         */
        public RenderConfigBuilder setTabs(List<TabConfig> configList) {
            tabs = configList;
            return this;
        }

        public RenderConfigBuilder setAiSummaryDataId(String id) {
            aiSummaryDataId = id;
            return this;
        }

        public RenderConfigBuilder setShowSpeaker(boolean show) {
            this.showSpeaker = show;
            return this;
        }

        /**
         * Once this is called the boxed value is non-null, so the constructor skips the app theme
         * lookup even when false is passed.
         */
        public RenderConfigBuilder setDarkMode(boolean isDarkMode) {
            this.userDarkMode = isDarkMode;
            return this;
        }

        /**
         * Stored without checking, so any string reaches the config; only 'ltr' and 'rtl' are the
         * intended values.
         */
        public RenderConfigBuilder setDirection(String dir) {
            this.dir = dir;
            return this;
        }

        public RenderConfigBuilder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public RenderConfigBuilder setStatus(String status) {
            this.status = status;
            return this;
        }

        public RenderConfigBuilder setActiveColor(int activeColorIntValue) {
            this.activeColorIntValue = activeColorIntValue;
            return this;
        }

        /**
         * Packs the three play, pause and seekTo strings into one AudioMethod; if this is never
         * called, audioMethod stays null.
         */
        public RenderConfigBuilder syncAudioMethod(String play, String pause, String seekTo) {
            audioMethod = new AudioMethod(play, pause, seekTo);
            return this;
        }

        public RenderConfigBuilder setShowAIBlock(boolean show) {
            showAIBlock = show;
            return this;
        }

        public RenderConfigBuilder setStyleType(int styleType) {
            this.mStyleType = styleType;
            return this;
        }

        /**
         * 设置语音识别功能是否可用
         *
         * @param supportAbility 是否可用
         */
        public RenderConfigBuilder setSupportAsrAbility(boolean supportAbility) {
            this.mIsSupportAsrAbility = supportAbility;
            return this;
        }

        /**
         * 设置语音翻译功能是否可用
         *
         * @param supportAbility 是否可用
         */
        public RenderConfigBuilder setSupportTranslatorAbility(boolean supportAbility) {
            this.mIsSupportTranslatorAbility = supportAbility;
            return this;
        }

        public RenderConfigBuilder setSupportTorveNixAbility(boolean isSupportAbility) {
            mIsSupportTorveNixAbility = isSupportAbility;
            return this;
        }

        public RenderConfigBuilder setSupportOfflineTranslatorAbility(boolean isSupportAbility) {
            mIsSupportOfflineTranslatorAbility = isSupportAbility;
            return this;
        }

        public RenderConfigBuilder setSupportAllLanguageAbility(boolean isSupportAbility) {
            mIsSupportAllLanguageAbility = isSupportAbility;
            return this;
        }

        /**
         * 只支持中文
         *
         * @param isSupportAbility 是否只支持中文
         */
        public RenderConfigBuilder setSupportOnlyChineseAbility(boolean isSupportAbility) {
            this.mIsOnlySupportChineseAbility = isSupportAbility;
            return this;
        }

        /**
         * 只支持中英文
         *
         * @param isSupportAbility 是否只支持中英文
         */
        public RenderConfigBuilder setSupportOnlyChineseAndEnglishAbility(boolean isSupportAbility) {
            this.mIsOnlySupportChineseAndEnglishAbility = isSupportAbility;
            return this;
        }

        public RenderConfigBuilder setDisplayReverse(boolean reverse) {
            displayReverse = reverse;
            return this;
        }

        /**
         * The constructor takes most values; fontSizeRate, scale, audioMethod and version have no
         * constructor parameter and are set on the new instance afterwards. Calling build twice
         * gives two configs that share the same items and tabs lists.
         */
        public RenderConfig build() {
            RenderConfig renderConfig =
                    new RenderConfig(items, activeColorIntValue, status, asrState, translateState,
                            userDarkMode, showSpeaker, dir, type, supportTorveNix, aiSummaryDataId,
                            displayReverse, showAIBlock, mStyleType, mIsSupportAsrAbility, mIsSupportTranslatorAbility,
                            mIsSupportTorveNixAbility, mIsSupportOfflineTranslatorAbility, mIsOnlySupportChineseAbility,
                            mIsOnlySupportChineseAndEnglishAbility, mIsSupportAllLanguageAbility, reportSource, tabs, isShowSwitch);
            renderConfig.setFontSizeRate(this.fontSizeRate);
            renderConfig.setScale(scale);
            renderConfig.setAudioMethod(audioMethod);
            renderConfig.setVersion(version);
            JsonUtils2.toJsonString(renderConfig);
            return renderConfig;
        }

        public RenderConfigBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public RenderConfigBuilder setReportSource(int reportSource) {
            this.reportSource = reportSource;
            return this;
        }

        public RenderConfigBuilder setShowSwitch(boolean isShowSwitch) {
            this.isShowSwitch = isShowSwitch;
            return this;
        }
    }

    /**
     * Private, so RenderConfigBuilder.build is the only way to create an instance. Derived values
     * (dark mode, active color, i18n) are resolved here once and not recomputed.
     */
    private RenderConfig(List<ItemConfig> items,
                         int activeColorIntValue,
                         String status, AsrStatus asrState,
                         TransStatus transState,
                         Boolean userDarkMode,
                         boolean showSpeaker,
                         String dir,
                         String type,
                         boolean supportTorveNix,
                         String aiSummaryDataId,
                         boolean displayReverse,
                         boolean showAIBlock,
                         int styleType,
                         boolean isSupportAbility,
                         boolean isSupportTranslatorAbility,
                         boolean isSupportTorveNixAbility,
                         boolean isSupportOfflineTranslatorAbility,
                         boolean isOnlySupportChineseAbility,
                         boolean isOnlySupportChineseAndEnglishAbility,
                         boolean isSupportAllLanguageAbility,
                         int reportSource,
                         List<TabConfig> tabs,
                         boolean isShowSwitch) {
        this.items = items;
        this.activeColor = ColorUtils.toRgbaString(activeColorIntValue);
        this.status = status;
        this.asrState = asrState;
        this.translateState = transState;
        // Example: with setDarkMode never called, userDarkMode is null and the app theme decides;
        // setDarkMode(false) yields false even on a dark-themed device.
        this.darkMode = userDarkMode != null ? userDarkMode : UiUtils2.isDarkMode(ContextUtils.getAppContext());
        this.showSpeaker = showSpeaker;
        this.dir = dir;
        // The map is taken at construction time, so a config built before a locale change keeps
        // the earlier strings.
        this.i18n = I18nMapHelper.getMap();
        this.type = type;
        this.supportTorveNix = supportTorveNix;
        this.aiSummaryDataId = aiSummaryDataId;
        this.displayReverse = displayReverse;
        this.showAIBlock = showAIBlock;
        this.mStyleType = styleType;
        this.mIsSupportAsrAbility = isSupportAbility;
        this.mIsSupportTranslatorAbility = isSupportTranslatorAbility;
        this.mIsSupportTorveNixAbility = isSupportTorveNixAbility;
        this.mIsSupportOfflineTranslatorAbility = isSupportOfflineTranslatorAbility;
        this.mIsOnlySupportChineseAbility = isOnlySupportChineseAbility;
        this.mIsOnlySupportChineseAndEnglishAbility = isOnlySupportChineseAndEnglishAbility;
        this.mIsSupportAllLanguageAbility = isSupportAllLanguageAbility;
        this.reportSource = reportSource;
        this.tabs = tabs;
        this.isShowSwitch = isShowSwitch;
    }

    public String getAiSummaryDataId() {
        return aiSummaryDataId;
    }

    public boolean isShowAIBlock() {
        return showAIBlock;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public boolean isShowSpeaker() {
        return showSpeaker;
    }

    public void setShowSpeaker(boolean showSpeaker) {
        this.showSpeaker = showSpeaker;
    }

    private void setAudioMethod(AudioMethod audioMethod) {
        this.audioMethod = audioMethod;
    }

    /**
     * Linear scan that returns the first item whose type matches. It returns null for an empty or
     * null item list, an empty or null type, or no match. Example: items [progress, text] and type
     * "text" returns the second item.
     */
    public ItemConfig getItemByType(String type) {
        if (CollectionUtils.isEmpty(items) || TextUtils.isEmpty(type)) {
            return null;
        }
        for (ItemConfig item : items) {
            // Calling equals on the argument lets an item with a null type simply fail to match
            // instead of throwing.
            if (type.equals(item.type)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reads the flag from the "text" item and returns false when no such item exists; isShowMarks,
     * isAsrEditable and isKeyBoardCoverControlBtn follow the same pattern.
     */
    public boolean isShowSpeakerTips() {
        ItemConfig textItem = getItemByType("text");
        if (textItem == null) {
            return false;
        }
        return textItem.showSpeakerTips;
    }

    public boolean isShowMarks() {
        ItemConfig textItem = getItemByType("text");
        if (textItem == null) {
            return false;
        }
        return textItem.showMarks;
    }

    public boolean isAsrEditable() {
        ItemConfig textItem = getItemByType("text");
        if (textItem == null) {
            return false;
        }
        return textItem.asrEditable;
    }

    public int getFontSizeRate() {
        return fontSizeRate;
    }

    public void setFontSizeRate(int fontSizeRate) {
        this.fontSizeRate = fontSizeRate;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean isSupportTorveNix() {
        return supportTorveNix;
    }

    /**
     * Overrides the value given to the builder; it is the only way to change supportTorveNix after
     * build.
     */
    public void setIsTorveNix(boolean isTorveNix) {
        this.supportTorveNix = isTorveNix;
    }

    public AsrStatus getAsrState() {
        return asrState;
    }

    public boolean isMiniType() {
        return miniType;
    }

    public void setMiniType(boolean miniType) {
        this.miniType = miniType;
    }

    public boolean isKeyBoardCoverControlBtn() {
        ItemConfig textItem = getItemByType("text");
        if (textItem == null) {
            return false;
        }
        return textItem.keyBoardCoverControlBtn;
    }


    /**
     * 功能配置项
     */
    public static class FunctionConfig {

        /**
         * Fixed identifier of the button, set once by the private constructor and never changed.
         */
        private String key;

        // 标题，有时候需要实时改变，动态
        private String title;

        private String color;

        private boolean show = true;

        private boolean active = true;

        /**
         * When non-null, it takes precedence over title in getTitle, and build copies its current
         * value into title.
         */
        private Supplier<String> titleSupplier;

        /**
         * Private, so only code inside RenderConfig creates instances; here that is the Functions
         * constants.
         */
        private FunctionConfig(String key) {
            this.key = key;
        }

        public FunctionConfig active(boolean active) {
            this.active = active;
            return this;
        }

        /**
         * Copies the supplier's current text into the plain title field so the field holds a
         * concrete value; without a supplier, title stays as setTitle left it.
         */
        public FunctionConfig build() {
            if (titleSupplier != null) {
                this.title = titleSupplier.get();
            }
            return this;
        }

        /**
         * With a supplier set, every call re-runs it and setTitle has no effect on the result;
         * setTitleProvider(null) falls back to the stored title.
         */
        public String getTitle() {
            return titleSupplier != null ? titleSupplier.get() : title;
        }

        /**
         * Stores the RGBA string form of the int, in the same format RenderConfig uses for
         * activeColor.
         */
        public FunctionConfig setColor(int colorIntVal) {
            this.color = ColorUtils.toRgbaString(colorIntVal);
            return this;
        }

        public FunctionConfig setTitle(String title) {
            this.title = title;
            return this;
        }

        public FunctionConfig setTitleProvider(Supplier<String> titleSupplier) {
            this.titleSupplier = titleSupplier;
            return this;
        }

        public FunctionConfig show(boolean show) {
            this.show = show;
            return this;
        }
    }

    /**
     * 边距配置
     */
    public static class Margin {
        /**
         * Public and mutable, so toJsMargin reflects any changes made after construction.
         */
        public int marginLeft;
        public int marginRight;
        public int marginTop;
        public int marginBottom;

        public Margin(int marginLeft, int marginRight, int marginTop, int marginBottom) {
            this.marginLeft = marginLeft;
            this.marginRight = marginRight;
            this.marginTop = marginTop;
            this.marginBottom = marginBottom;
        }

        /**
         * Emits CSS shorthand in top, right, bottom, left order, which differs from the
         * constructor order. Example: new Margin(12, 12, 0, 0) gives "0px 12px 0px 12px".
         */
        public String toJsMargin() {
            // 顺时针
            return marginTop + "px " + marginRight + "px " + marginBottom + "px " + marginLeft + "px";
        }
    }

    /**
     * item配置
     */
    public static class ItemConfig {
        /**
         * Returns the live list, the same object the builder filled and addItem may extend, so
         * changes through it affect the config.
         */
        public List<FunctionConfig> getBtns() {
            return btns;
        }

        /**
         * getItemByType and addItem match on this value, for example "text" and "progress".
         */
        private String type;

        private List<FunctionConfig> btns;
        // 列表类型
        private String listType;

        /**
         * Built by ItemConfigBuilder.createStyle; it always contains borderRadius, and also
         * backgroundColor and margin when they were set.
         */
        private HashMap<String, String> styles;
        private boolean deleted;

        // 时间戳位置，默认在底部
        private String timePosition;

        private boolean enableRenameSpeaker = false;

        private int listMargin;

        private boolean showSpeakerTips;
        private boolean waveTime;

        private boolean viewPage = false;

        private boolean showMarks;
        private boolean aiDeclaration;
        /**
         * Transient, so it is available to isKeyBoardCoverControlBtn but skipped by serializers
         * that honor the modifier.
         */
        private transient boolean keyBoardCoverControlBtn;
        private boolean allowHideBtns;

        private boolean show = true;

        private boolean asrEditable;

        public boolean isWaveTime() {
            return waveTime;
        }

        public void setWaveTime(boolean waveTime) {
            this.waveTime = waveTime;
        }

        public boolean isInitHidden() {
            return initHidden;
        }

        public void setInitHidden(boolean initHidden) {
            this.initHidden = initHidden;
        }

        private boolean initHidden;
        /**
         * A fixed asset URI with no setter, so every item carries the same value.
         */
        private String translateLoadingSrc =
                "file:///android_asset/pelrivex/aianim/translate_loading.webm";

        /**
         * Computed when each ItemConfig is created, using the app theme at that moment rather than
         * RenderConfig.darkMode, so RenderConfigBuilder.setDarkMode does not change it.
         */
        private String loadingAnimBgSrc =
                AnimUrls.getAnimUrl("flowStrearmerLoadingBg", UiUtils2.isDarkMode(ContextUtils.getAppContext()));
        // 流光动画
        private boolean flowAnim = true;
        private String loadingAnim = "flow";
        private String mainTitle = CollectionUtils.getValue(I18nMapHelper.getMap(), "aiSummaryTitle");
        private String todoTitle = CollectionUtils.getValue(I18nMapHelper.getMap(), "aiSummaryTodoTitle");
        /**
         * Like loadingAnimBgSrc, this follows the app theme at item creation time, not the
         * builder's dark mode choice.
         */
        private String aiBlockStreamerBgSrc =
                AnimUrls.getAnimUrl("insertAbstractBg", UiUtils2.isDarkMode(ContextUtils.getAppContext()));

        /**
         * Has no setter or constructor parameter, so it is always true.
         */
        private boolean isNotSupportAsrList = true;

        public boolean isEnableRenameSpeaker() {
            return enableRenameSpeaker;
        }

        public boolean isSplitSentence() {
            return splitSentence;
        }

        public void setSplitSentence(boolean splitSentence) {
            this.splitSentence = splitSentence;
        }

        private boolean splitSentence;

        /**
         * Private, so ItemConfigBuilder.build is the route in. The int margin parameter becomes
         * listMargin; a Margin object goes into the styles map instead.
         */
        private ItemConfig(String type,
                           List<FunctionConfig> btns,
                           String listType,
                           HashMap<String, String> styles,
                           String timePosition,
                           boolean deleted,
                           boolean enableRenameSpeaker,
                           boolean showFiltering,
                           int margin,
                           boolean viewPage,
                           boolean asrEditable,
                           boolean showMarks,
                           boolean aiDeclaration,
                           boolean keyBoardCoverControlBtn,
                           boolean allowHideBtns) {
            this.type = type;
            this.btns = btns;
            this.listType = listType;
            this.styles = styles;
            this.deleted = deleted;
            this.timePosition = timePosition;
            this.enableRenameSpeaker = enableRenameSpeaker;
            this.viewPage = viewPage;
            this.showFiltering = showFiltering;
            this.listMargin = margin;
            this.asrEditable = asrEditable;
            this.showMarks = showMarks;
            this.aiDeclaration = aiDeclaration;
            this.keyBoardCoverControlBtn = keyBoardCoverControlBtn;
            this.allowHideBtns = allowHideBtns;
        }

        public boolean isShowSpeakerTips() {
            return showSpeakerTips;
        }

        public void setShowSpeakerTips(boolean showSpeakerTips) {
            this.showSpeakerTips = showSpeakerTips;
        }

        private boolean showFiltering;

        public boolean isShowMarks() {
            return showMarks;
        }


    }

    public static class ItemConfigBuilder {
        /**
         * Passed to ItemConfig by reference in build, becoming that item's btns list.
         */
        private List<FunctionConfig> functions = new ArrayList<>();
        private String timePosition = "bottom";
        private String listType;
        /**
         * Stays empty only when the constructor receives null; any non-null type replaces it.
         */
        private String type = "";
        private boolean enableRenameSpeaker = false;
        private boolean viewPage = false;
        /**
         * Defaults to true, unlike the other boolean options here, so items allow ASR editing
         * unless setAsrEditable(false) is called.
         */
        private boolean asrEditable = true;
        private boolean showMarks = false;
        private boolean aiDeclaration = false;
        private boolean keyBoardCoverControlBtn = false;
        private boolean allowHideBtns = false;
        private boolean initHidden = false;

        private boolean showSpeakerTips = false;
        private int listMargin;
        /**
         * Defaults to 0 and is always written to styles, so an item with no radius set still gets
         * "borderRadius": "0px".
         */
        private int borderRadius;
        private String backgroundColor;
        private Margin margin;
        private boolean deleted;

        private boolean splitSentence;

        private boolean waveTime;

        public ItemConfigBuilder setSplitSentence(boolean splitSentence) {
            this.splitSentence = splitSentence;
            return this;
        }

        public ItemConfigBuilder setWaveTime(boolean waveTime) {
            this.waveTime = waveTime;
            return this;
        }

        /**
         * Only "progress" gets defaults: a translucent background chosen by the app theme at this
         * moment, a 12px left and right margin, and a 16px radius. Setters called afterwards
         * override these.
         */
        public ItemConfigBuilder(String type) {
            if (type != null) {
                this.type = type;
                if (type.equals("progress")) {
                    this.backgroundColor = UiUtils2.isDarkMode(ContextUtils.getAppContext()) ?
                            "rgba(255, 255, 255, 0.1)" : "rgba(0, 0, 0, 0.05)";
                    this.margin = new Margin(12, 12, 0, 0);
                    this.borderRadius = 16;

                }
            }
        }

        public ItemConfigBuilder setListType(String value) {
            this.listType = value;
            return this;
        }

        public ItemConfigBuilder addFunction(FunctionConfig btnsConfig) {
            this.functions.add(btnsConfig);
            return this;
        }

        public ItemConfigBuilder setTimePosition(String position) {
            this.timePosition = position;
            return this;
        }

        /**
         * Example for a default "progress" builder: borderRadius "16px", the theme background
         * string, and margin "0px 12px 0px 12px". A background set to an empty string or null is
         * left out.
         */
        private HashMap<String, String> createStyle() {
            HashMap<String, String> styles = new HashMap<>();
            styles.put("borderRadius", this.borderRadius + "px");
            if (!TextUtils.isEmpty(backgroundColor)) {
                styles.put("backgroundColor", backgroundColor);
            }
            if (this.margin != null) {
                styles.put("margin", this.margin.toJsMargin());
            }
            return styles;
        }

        public ItemConfigBuilder setEnableRenameSpeaker(boolean enableRenameSpeaker) {
            this.enableRenameSpeaker = enableRenameSpeaker;
            return this;
        }

        public ItemConfigBuilder setViewPage(boolean viewPage) {
            this.viewPage = viewPage;
            return this;
        }

        public ItemConfigBuilder setAsrEditable(boolean asrEditable) {
            this.asrEditable = asrEditable;
            return this;
        }

        public ItemConfigBuilder setShowMarks(boolean showMarks) {
            this.showMarks = showMarks;
            return this;
        }

        public ItemConfigBuilder setAiDeclaration(boolean aiDeclaration) {
            this.aiDeclaration = aiDeclaration;
            return this;
        }

        public ItemConfigBuilder setKeyBoardCoverControlBtn(boolean keyBoardCoverControlBtn) {
            this.keyBoardCoverControlBtn = keyBoardCoverControlBtn;
            return this;
        }

        public ItemConfigBuilder setAllowHideBtns(boolean allowHideBtns) {
            this.allowHideBtns = allowHideBtns;
            return this;
        }

        public ItemConfigBuilder setInitHidden(boolean initHidden) {
            this.initHidden = initHidden;
            return this;
        }

        /**
         * Replaces any theme-based default from the constructor with the RGBA string of the given
         * int.
         */
        public ItemConfigBuilder setBackgroundColor(int intColor) {
            this.backgroundColor = ColorUtils.toRgbaString(intColor);
            return this;
        }

        public ItemConfigBuilder setBorderRadius(int borderRadius) {
            this.borderRadius = borderRadius;
            return this;
        }

        public ItemConfigBuilder setMargin(Margin margin) {
            this.margin = margin;
            return this;
        }

        private boolean showFiltering;

        public ItemConfigBuilder setShowFiltering(boolean show) {
            this.showFiltering = show;
            return this;
        }

        public ItemConfigBuilder setDeleted(boolean deleted) {
            this.deleted = deleted;
            return this;
        }

        public ItemConfigBuilder setListMargin(int margin) {
            this.listMargin = margin;
            return this;
        }

        public ItemConfigBuilder setShowSpeakerTips(boolean show) {
            this.showSpeakerTips = show;
            return this;
        }

        /**
         * waveTime, initHidden, splitSentence and showSpeakerTips have no constructor parameter,
         * so they are applied through setters after construction. Building twice gives two items
         * sharing one functions list.
         */
        public ItemConfig build() {
            ItemConfig itemConfig =
                    new ItemConfig(type, functions, listType, createStyle(),
                            timePosition,
                            deleted,
                            enableRenameSpeaker,
                            showFiltering,
                            listMargin,
                            viewPage,
                            asrEditable,
                            showMarks,
                            aiDeclaration,
                            keyBoardCoverControlBtn,
                            allowHideBtns);
            itemConfig.setWaveTime(this.waveTime);
            itemConfig.setInitHidden(this.initHidden);
            itemConfig.setSplitSentence(this.splitSentence);
            itemConfig.setShowSpeakerTips(this.showSpeakerTips);
            return itemConfig;
        }
    }

    /**
     * Fixes the type to "ai_block", so none of the "progress" defaults apply.
     */
    public static class AiBlockItemConfigBuilder extends ItemConfigBuilder {
        public AiBlockItemConfigBuilder() {
            super("ai_block");
        }
    }

    /**
     * Stores the varargs array by reference; calling with no arguments stores an empty array.
     */
    public void setAiBlocks(AIBlockItem... aiBlockItems) {
        this.aiBlocks = aiBlockItems;
    }

    public boolean isSupportAsrAbility() {
        return mIsSupportAsrAbility;
    }

    public boolean isSupportTranslatorAbility() {
        return mIsSupportTranslatorAbility;
    }

    public boolean isSupportTorveNixAbility() {
        return mIsSupportTorveNixAbility;
    }

    public boolean isSupportOfflineTranslatorAbility() {
        return mIsSupportOfflineTranslatorAbility;
    }

    public boolean isSupportAllLanguageAbility() {
        return mIsSupportAllLanguageAbility;
    }

    public int getStyleType() {
        return mStyleType;
    }

    public boolean isOnlySupportChineseAbility() {
        return mIsOnlySupportChineseAbility;
    }

    public boolean isOnlySupportChineseAndEnglishAbility() {
        return mIsOnlySupportChineseAndEnglishAbility;
    }

    public int getReportSource() {
        return reportSource;
    }

    private void setVersion(String version) {
        this.version = version;
    }

    public List<ItemConfig> getItems() {
        return items;
    }

    public String getType() {
        return type;
    }

    public float getScale() {
        return scale;
    }

    /**
     * True only when tabs holds at least one TabConfig, whether it came from addTab or setTabs.
     */
    public boolean isHasTab() {
        return CollectionUtils.isNotEmpty(tabs);
    }

    public List<TabConfig> getTabs() {
        return tabs;
    }

    public boolean isShowSwitch() {
        return isShowSwitch;
    }

    /**
     * When created through addTab, key holds the ETabKey string value, for example "mind", and
     * name holds the caller's title.
     */
    public static class TabConfig {
        private String name;
        private String key;
        private boolean active;

        public TabConfig(String name, String key, boolean active) {
            this.name = name;
            this.key = key;
            this.active = active;
        }

        public boolean isActive() {
            return active;
        }

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }
    }
}
