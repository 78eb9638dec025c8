/*
 * Maps each constant to a locale tag string, which toString returns, and to a fixed isNeedAddSpace
 * flag. The flag is false for AUTO, the Chinese variants, Japanese and Korean, and true for the
 * remaining languages. CN, CN_GZH and CN_TJ share the tag "zh-CN", so the tag alone cannot tell
 * these three constants apart.
 */
package com.hihonor.pelrivex.asr.entity;

public enum Language {
    CN("zh-CN", false),
    AUTO("auto", false),
    CN_GZH("zh-CN", false),
    CN_SC("zh-CN-sichuan", false),
    CN_SD("zh-CN-shandong", false),
    CN_HN("zh-CN-henan", false),
    CN_DB("zh-CN-dongbei", false),
    CN_YUE("yue-CN", false),
    CN_TJ("zh-CN", false),

    CN_HK("zh-HK", false),
    CN_TW("zh-TW", false),
    EN_GB("en-GB", true),
    EN_US("en-US", true),
    JP("ja-JP", false),
    KR("ko-KR", false),

    DE("de-DE", true),
    FR("fr-FR", true),
    RU("ru-RU", true),
    TR("tr-TR", true),

    MY("ms-MY", true),
    IT("it-IT", true),
    SA("ar-SA", true),
    ES("es-ES", true),
    ES_MX("es-MX", true),
    ID("id-ID", true),
    TH("th-TH", true),
    PT_EU("pt-PT", true),
    PT_BR("pt-BR", true),
    PL("pl-PL", true),
    VI("vi-VN", true);

    public final boolean isNeedAddSpace;

    private final String lan;

    Language(String lan, boolean isNeedAddSpace) {
        this.lan = lan;
        this.isNeedAddSpace = isNeedAddSpace;
    }

    @Override
    public String toString() {
        // Returns the tag rather than the constant name. Language.valueOf("zh-CN") therefore
        // throws, because valueOf matches names such as "CN" and not tags. Converting a tag back
        // to a constant needs a lookup over values().
        return lan;
    }
}
