package app.asr.agent;

import android.text.TextUtils;

import com.hihonor.pelrivex.asr.entity.Language;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Optional;

/**
 * Utility class for looking up Language values by their string form.
 * 
 * @see Language
 */
public class LanguageLookup {


    /**
     * This cache is never read or written in the code here.
     */
    private static final HashMap<String, String> languageCache = new HashMap<>();

    /**
     * This map is filled but lookups do not use it; findLanguageByName scans every Language value
     * instead.
     */
    private static final HashMap<String, Language> languageMap = new HashMap<>();

    static {
        languageMap.put(Language.CN.toString(), Language.CN);
        languageMap.put(Language.EN_GB.toString(), Language.EN_GB);
        languageMap.put(Language.DE.toString(), Language.DE);
        languageMap.put(Language.FR.toString(), Language.FR);
        languageMap.put(Language.ES.toString(), Language.ES);
        languageMap.put(Language.IT.toString(), Language.IT);
    }

    /**
     * Parses language string to Language enum.
     * 
     * @param languageName Language name to parse
     * @return Matching Language enum or null if not found
     */
    public static Language parseLanguage(String languageName) {
        return findLanguageByName(languageName);
    }

    /**
     * Finds Language enum by name string.
     * 
     * @param languageName Language name to find
     * @return Matching Language enum or null if not found
     */
    public static Language findLanguageByName(String languageName) {
        // Null and "" both return null without scanning.
        if (TextUtils.isEmpty(languageName)) {
            return null;
        }

        // The input must match toString() exactly, case included; for example "en" does not match
        // unless that is exactly what a constant's toString() returns. The first match wins.
        Optional<Language> language = Arrays.stream(Language.values())
                .filter((it) -> languageName.equals(it.toString()))
                .findFirst();

        if(language.isPresent()){
            return language.get();
        }
        return null;
    }


}
