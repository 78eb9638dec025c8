/*
 * Holds a translation reply read from a Bundle, after BaseAIResult has processed the same Bundle:
 * the source language code and the list of translated strings. toString builds a log line in which
 * each translation is passed through the privacy encoder separately and joined with semicolons.
 */
package com.hihonor.office.aigc.service.bean.result;

import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.base.BaseAIResult;
import com.hihonor.office.aigc.util.LogUtils;

import java.util.ArrayList;

public class TranslationResult extends BaseAIResult {
    /**
     * JSON object with two arrays, dstLanList and srcLanList, each holding the same ten entries
     * that pair a locale-style code such as zh-CN with a name.
     */
    public static final String DEFAULT_TRANSLATE_INFO = "{\"dstLanList\":[{\"code\":\"zh-CN\",\"name\":\"中文\"},{\"code\":\"en-GB\",\"name\":\"英语\"},{\"code\":\"fr-FR\",\"name\":\"法语\"},{\"code\":\"ru-RU\",\"name\":\"俄语\"},{\"code\":\"ja-JP\",\"name\":\"日语\"},{\"code\":\"ko-KR\",\"name\":\"韩语\"},{\"code\":\"de-DE\",\"name\":\"德语\"},{\"code\":\"it-IT\",\"name\":\"意大利语\"},{\"code\":\"es-ES\",\"name\":\"西班牙语\"},{\"code\":\"pt-PT\",\"name\":\"葡萄牙语\"}],\"srcLanList\":[{\"code\":\"zh-CN\",\"name\":\"中文\"},{\"code\":\"en-GB\",\"name\":\"英语\"},{\"code\":\"fr-FR\",\"name\":\"法语\"},{\"code\":\"ru-RU\",\"name\":\"俄语\"},{\"code\":\"ja-JP\",\"name\":\"日语\"},{\"code\":\"ko-KR\",\"name\":\"韩语\"},{\"code\":\"de-DE\",\"name\":\"德语\"},{\"code\":\"it-IT\",\"name\":\"意大利语\"},{\"code\":\"es-ES\",\"name\":\"西班牙语\"},{\"code\":\"pt-PT\",\"name\":\"葡萄牙语\"}]}";
    private final String srcLang;
    private final ArrayList<String> translateList;

    public TranslationResult(Bundle bundle) {
        super(bundle);
        // An absent or null source language becomes an empty string.
        this.srcLang = bundle.getString("srcLanguage", "");
        // getStringArrayList returns null when the key is absent, so translateList and
        // getTranslateList may be null.
        this.translateList = bundle.getStringArrayList("translateReturn");
    }

    public String getSrcLang() {
        return this.srcLang;
    }

    public ArrayList<String> getTranslateList() {
        return this.translateList;
    }

    @Override // com.hihonor.office.aigc.service.bean.base.BaseAIResult
    public String toString() {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> translateList = this.translateList;
        // A null list leaves sb empty. Otherwise each entry is followed by a separator, so entries
        // a and b give enc(a);enc(b); with a trailing semicolon.
        if (translateList != null) {
            for (String translation : translateList) {
                sb.append(LogUtils.encodeValueForPrivacyProtect(translation));
                sb.append(";");
            }
        }
        return super.toString() + "; TranslationResult: {, srcLang: " + this.srcLang + ", translateList: " + sb + " }";
    }
}
