package com.hihonor.intelligent.translate.impl;

/**
 * Stand-in for the intelligent voice kit's on-device Chinese detector (not in the tree):
 * TextTranslationWrapper asks it first whether a text is Chinese before it asks the cloud.
 * detect answers "zh_CN" when Han characters make up at least half of the text's letters,
 * else "" (not detected).
 */
public class LocalZhDetecter {
    private static final String ZH_CN = "zh_CN";

    public String detect(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        int letters = 0;
        int han = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (!Character.isLetter(cp)) {
                continue;
            }
            letters++;
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                han++;
            }
        }
        return (han > 0 && han * 2 >= letters) ? ZH_CN : "";
    }
}
