/*
 * Carries the options for setting up VoiceManager, built through the nested Builder, whose show
 * type is copied into the private constructor by build.
 */
package com.hihonor.pelrivex.manager;

/**
 * VoiceManager 初始化的配置
 */
public class VoiceManagerInitConfig {

    private VoiceTranslationShowType showType;

    private VoiceManagerInitConfig(Builder builder) {
        showType = builder.showType;
    }

    public VoiceTranslationShowType getShowType() {
        return showType;
    }

    /**
     * 翻译结果展示方式
     */
    public enum VoiceTranslationShowType {

        DUAL_SHOW,

        SINGLE_SHOW;
    }

    public static class Builder {
        /**
         * DUAL_SHOW applies when setShowType is never called.
         */
        private VoiceTranslationShowType showType = VoiceTranslationShowType.DUAL_SHOW;

        /**
         * 设置翻译结果展示方式
         *
         * @param showType 展示方式
         * @return Builder
         */
        public Builder setShowType(VoiceTranslationShowType showType) {
            // No null check is made here, so passing null gives a config whose getShowType returns
            // null.
            this.showType = showType;

            return this;
        }

        /**
         * build
         *
         * @return VoiceManagerInitConfig
         */
        public VoiceManagerInitConfig build() {
            return new VoiceManagerInitConfig(this);
        }
    }
}
