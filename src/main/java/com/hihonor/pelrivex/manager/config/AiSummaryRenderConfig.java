/*
 * Holds the render settings for the AI summary view and can only be created through the nested
 * RenderConfigBuilder, because its constructor is private. The builder collects these settings: an
 * accent colour, an optional dark-mode override, a text direction and four style flags. build()
 * passes them to the constructor. The constructor turns the int colour into an rgba string,
 * settles dark mode, and takes a freshly built map of localized strings from I18nMapHelper.
 * Callers then read the settled values through the getters.
 */
package com.hihonor.pelrivex.manager.config;

import java.util.HashMap;
import java.util.Map;

import app.pelrivex.util.ColorUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.UiUtils2;

public class AiSummaryRenderConfig {

    /**
     * The rgba string form of activeColorIntValue. Both are set together in the constructor and
     * have no setters, so they always describe the same colour.
     */
    private String activeColor;
    private int activeColorIntValue;
    private boolean darkMode = false;
    private String env = "android";
    private int fontWeight = 400;
    private String dir = ConfigConstant.Direction.LTR;
    private String backgroundColor = "rgba(0, 0, 0, 0)";

    /**
     * The constructor overwrites this with the map from I18nMapHelper.getMap(), so this empty map
     * is only the field's initial value.
     */
    private Map<String, String> i18n = new HashMap<>();
    private String status = ConfigConstant.Status.DEFAULT;
    private String scene = "previewPanel";
    private boolean isNeedAddNewTemplate = false;
    private boolean isNeedShowNewTemplateStyle = false;
    private boolean isNeedShowNewTitleStyle = false;
    private boolean isNeedShowNewTemplateContentStyle = false;

    public int getActiveColorIntValue() {
        return this.activeColorIntValue;
    }

    public Map<String, String> getI18n() {
        return this.i18n;
    }

    public boolean isDarkMode() {
        return this.darkMode;
    }

    public boolean isNeedAddNewTemplate() {
        return this.isNeedAddNewTemplate;
    }

    public boolean isNeedShowNewTemplateContentStyle() {
        return this.isNeedShowNewTemplateContentStyle;
    }

    public boolean isNeedShowNewTemplateStyle() {
        return this.isNeedShowNewTemplateStyle;
    }

    public boolean isNeedShowNewTitleStyle() {
        return this.isNeedShowNewTitleStyle;
    }

    /**
     * The parameter order differs from the field order: title style, then content style, then
     * template style. build() passes its fields in this same order. Because all seven trailing
     * values are plain booleans or a String, a reordering here that is not mirrored in build()
     * would swap flags without any compile error.
     */
    private AiSummaryRenderConfig(int activeColorIntValue, Boolean userDarkMode, String dir, boolean isNeedAddNewTemplate,
        boolean isNeedShowNewTitleStyle, boolean isNeedShowNewTemplateContentStyle, boolean isNeedShowNewTemplateStyle) {
        this.activeColor = ColorUtils.toRgbaString(activeColorIntValue);
        this.activeColorIntValue = activeColorIntValue;
        // A null userDarkMode means setDarkMode was never called on the builder. In that case the
        // app context's system dark-mode setting is read at build time. An explicit false still
        // overrides a dark system theme.
        this.darkMode = userDarkMode != null ? userDarkMode : UiUtils2.isDarkMode(ContextUtils.getAppContext());
        this.dir = dir;
        // Each build takes the strings as they are at that moment. getMap builds a new map on
        // every call, so a supplier installed later through I18nMapHelper.setSupplier does not
        // change configs already built.
        this.i18n = I18nMapHelper.getMap();
        this.isNeedAddNewTemplate = isNeedAddNewTemplate;
        this.isNeedShowNewTemplateContentStyle = isNeedShowNewTemplateContentStyle;
        this.isNeedShowNewTitleStyle = isNeedShowNewTitleStyle;
        this.isNeedShowNewTemplateStyle = isNeedShowNewTemplateStyle;
    }

    public static class RenderConfigBuilder {

        /**
         * The default accent colour, used when setActiveColor is never called. It stays an int
         * until the constructor converts it to a string.
         */
        private int activeColorIntValue = -15351214;
        /**
         * Boxed so that null can mean "not set"; see the fallback in the constructor.
         */
        private Boolean userDarkMode = null;
        /**
         * Evaluated once, when the builder is created, from the current layout direction.
         * setDirection replaces it without checking the value against ConfigConstant.Direction.
         */
        private String dir = UiUtils2.isRtlLayout() ? ConfigConstant.Direction.RTL : ConfigConstant.Direction.LTR;
        private boolean isNeedAddNewTemplate = false;
        private boolean isNeedShowNewTemplateStyle = false;
        private boolean isNeedShowNewTitleStyle = false;
        private boolean isNeedShowNewTemplateContentStyle = false;

        public AiSummaryRenderConfig build() {
            return new AiSummaryRenderConfig(this.activeColorIntValue, this.userDarkMode, this.dir, this.isNeedAddNewTemplate,
                this.isNeedShowNewTitleStyle, this.isNeedShowNewTemplateContentStyle, this.isNeedShowNewTemplateStyle);
        }

        public RenderConfigBuilder setActiveColor(int color) {
            this.activeColorIntValue = color;
            return this;
        }

        public RenderConfigBuilder setDarkMode(boolean userDarkMode) {
            this.userDarkMode = userDarkMode;
            return this;
        }

        public RenderConfigBuilder setDirection(String dir) {
            this.dir = dir;
            return this;
        }

        public RenderConfigBuilder setNeedAddNewTemplate(boolean isNeedAddNewTemplate) {
            this.isNeedAddNewTemplate = isNeedAddNewTemplate;
            return this;
        }

        public RenderConfigBuilder setNeedShowNewTemplateContentStyle(boolean isNeedShowNewTemplateContentStyle) {
            this.isNeedShowNewTemplateContentStyle = isNeedShowNewTemplateContentStyle;
            return this;
        }

        public RenderConfigBuilder setNeedShowNewTemplateStyle(boolean isNeedShowNewTemplateStyle) {
            this.isNeedShowNewTemplateStyle = isNeedShowNewTemplateStyle;
            return this;
        }

        public RenderConfigBuilder setNeedShowNewTitleStyle(boolean isNeedShowNewTitleStyle) {
            this.isNeedShowNewTitleStyle = isNeedShowNewTitleStyle;
            return this;
        }
    }
}
