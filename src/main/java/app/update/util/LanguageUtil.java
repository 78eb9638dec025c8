/*
 * Maps the default locale to a language tag by testing an ordered list of rules, where each rule
 * pairs a language, a target tag and a regex over the full locale tag. The first rule whose
 * language and pattern both match wins. A bare "zh" result becomes "zh-CN", and any language with
 * no matching rule comes back as its plain language code. The result is cached together with the
 * locale tag that produced it.
 */
package app.update.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class LanguageUtil {
    /**
     * This pair of fields is the cache: the stored result is reused while the locale tag stays the
     * same.
     */
    private static volatile String cachedLangTag = "";
    private static volatile String cachedLang = "";

    private static class LanguageRule {
        public String language;
        public String tag;
        public String pattern;

        public LanguageRule(String language, String tag, String pattern) {
            this.language = language;
            this.tag = tag;
            this.pattern = pattern;
        }
    }

    /**
     * Order matters because the loop stops at the first match. The rules for each language are
     * written so that at most one of them matches a given tag, using negative lookaheads such as
     * (?!GB) that exclude exactly the tag covered by a sibling rule.
     */
    private static ArrayList<LanguageRule> getLanguageRules() {
        ArrayList<LanguageRule> languages = new ArrayList<LanguageRule>();
        languages.add(new LanguageRule("zh", "zh-CN", "zh-Hans-.*"));
        languages.add(new LanguageRule("zh", "zh-HK", "zh-Hant-((?!TW).*)"));
        languages.add(new LanguageRule("zh", "zh-TW", "zh-Hant-TW"));
        languages.add(new LanguageRule("en", "en-GB", "en-GB"));
        languages.add(new LanguageRule("en", "en-US", "en-((?!GB).*)"));
        languages.add(new LanguageRule("es", "es-ES", "es-((?!(AG|AR|AW|BS|BB|BZ|BO|BR|KY|CL|CO|CR|CU|DO|EC|SV|GF|GD|GP|GT|GY|HT|HN|JM|MQ|MX|MS|AN|NI|PA|PY|PE|PR|LC|SR|TT|UY|VE|VG)).*)"));
        languages.add(new LanguageRule("es", "es-US", "es-(AG|AR|AW|BS|BB|BZ|BO|BR|KY|CL|CO|CR|CU|DO|EC|SV|GF|GD|GP|GT|GY|HT|HN|JM|MQ|MX|MS|AN|NI|PA|PY|PE|PR|LC|SR|TT|UY|VE|VG)"));
        languages.add(new LanguageRule("fil", "tl", "fil-.*"));
        languages.add(new LanguageRule("fr", "fr-FR", "fr-.*"));
        languages.add(new LanguageRule("my", "my-MM", "my-((?!Qaag).*)"));
        languages.add(new LanguageRule("my", "my-ZG", "my-Qaag-.*"));
        languages.add(new LanguageRule("pt", "pt-BR", "pt-BR"));
        languages.add(new LanguageRule("pt", "pt-PT", "pt-((?!BR).*)"));

        return languages;
    }

    // 将当前系统语言映射为语言tag，结果按语言标签缓存
    public static String getMappedLanguage() {
        Locale locale = Locale.getDefault();
        String languageTag = locale.toLanguageTag();
        String language = locale.getLanguage();

        // Because the stored result must be non-empty, the first call always computes the mapping.
        if (languageTag.equals(cachedLangTag) && !TextUtils.isEmpty(cachedLang)) {
            return cachedLang;
        }

        ArrayList<LanguageRule> lst = getLanguageRules();

        for (LanguageRule r : lst) {
            // Pattern.matches has to match the whole tag. For example, "zh-Hant-HK" fails the
            // "zh-Hans-" rule and matches "zh-Hant-((?!TW).*)", giving zh-HK, while for
            // "zh-Hant-TW" the lookahead fails and the next rule gives zh-TW.
            if (language.equals(r.language) && Pattern.matches(r.pattern, languageTag)) {
                language = r.tag;
                break;
            }
        }

        // A zh tag with no script subtag, such as "zh-CN", matches none of the zh rules, so it
        // falls back to zh-CN here.
        if ("zh".equals(language)) {
            language = "zh-CN";
        }

        cachedLang = language;
        cachedLangTag = languageTag;

        return language;
    }
}
