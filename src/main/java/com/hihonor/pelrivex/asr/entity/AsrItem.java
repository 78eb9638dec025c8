/*
 * Builds and queries a static catalogue of speech-recognition languages, Chinese dialects and
 * Chinese-paired translation directions. Each entry is an AsrItem with an id, title resources,
 * source and target Language values and one sort index per region. Callers set the mode flags and
 * call addData, which clears and refills ITEMS (items by id) and CHILD_ITEMS (ordered lists per
 * parent: 0 for recognition, 100 for translation, 2 or 10001 for dialects). Getters read these
 * shared maps, filter by region and offline mode, and sort by region index or by system locale
 * order. Other methods map the device language to default recognition and translation ids.
 */
package com.hihonor.pelrivex.asr.entity;

import static com.hihonor.android.app.LocaleStoreEx.getLocaleInfo;
import static com.hihonor.pelrivex.asr.entity.Language.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.android.app.LocaleHelperEx.LocaleInfoComparatorEx;
import com.hihonor.android.app.LocaleStoreEx.LocaleInfo;
import com.hihonor.pelrivex.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import app.voice.util.CommonUtils2;
import app.voice.util.PreferenceUtil2;

/**
 * Each instance is one selectable entry: an id, a title string resource, an optional overseas
 * title, a source and an optional target Language, and one sort index for each region. Instances
 * come from addData and from the offline list builder, and equality compares only mId.
 */
public class AsrItem implements Serializable {
    /**
     * The INDEX_ names stand for their own numbers and feed the region indices passed to the
     * constructors. Sums such as INDEX_FOUR + INDEX_SIX give 10. INDEX_INVALID (-1) is the
     * overseas title that the five-argument constructor stores when none is given.
     */
    private static final int INDEX_EIGHT = 8;

    private static final int INDEX_ELEVEN = 11;

    private static final int INDEX_FIVE = 5;

    private static final int INDEX_FOUR = 4;

    private static final int INDEX_INVALID = -1;

    private static final int INDEX_NINE = 9;

    private static final int INDEX_ONE = 1;

    private static final int INDEX_SEVEN = 7;

    private static final int INDEX_SIX = 6;

    private static final int INDEX_TEN = 10;

    private static final int INDEX_THREE = 3;

    private static final int INDEX_TWELVE = 12;

    private static final int INDEX_TWO = 2;

    private static final int INDEX_XIII = 13;

    private static final int INDEX_XIV = 14;

    private static final int INDEX_XV = 15;

    private static final int INDEX_XVI = 16;

    private static final int INDEX_XVII = 17;

    private static final int INDEX_XVIII = 18;

    private static final int INDEX_ZERO = 0;

    /**
     * Ordered child lists keyed by parent id, rebuilt by every addData call. The keys used are
     * HEADER_ASR_ID (0), HEADER_TRANSLATE_ID (100), and for dialects CHINESE_ID (2) in old style
     * or CHINESE_DIALECT_ID (10001) otherwise. Several getters sort these lists in place, so their
     * order can change after a read.
     */
    private static final Map<Integer, ArrayList<AsrItem>> CHILD_ITEMS = new ConcurrentHashMap<>();

    /**
     * Recognition ids run from CHINESE_ID (2) to CN_TW_ID (21). Translation ids lie in 201..239:
     * 201 is Chinese to Chinese, and each other language has an even id from Chinese followed by
     * the odd id back to Chinese, for example 208 Chinese to German and 209 German to Chinese.
     */
    public static final int ARABIC_ID = 13;

    public static final int ARABIC_TO_CHINESE_ID = 223;

    // 翻译-英语
    public static final int ENGLISH_TO_CHINESE_ID = 203;

    public static final int FRENCH_ID = 7;

    public static final int FRENCH_TO_CHINESE_ID = 211;

    public static final int GERMAN_ID = 6;

    public static final int GERMAN_TO_CHINESE_ID = 209;

    public static final int INVALID_ASR_ID = -1;

    public static final int ITALIAN_ID = 10;

    public static final int ITALIAN_TO_CHINESE_ID = 217;

    public static final int JAPANESE_ID = 4;

    public static final int JAPANESE_TO_CHINESE_ID = 205;

    public static final int KOREAN_ID = 5;

    public static final int KOREAN_TO_CHINESE_ID = 207;

    // 翻译-马来语
    public static final int MALAY_TO_CHINESE_ID = 221;

    /**
     * Every item registered by addData, keyed by mId. This includes CLOSE_ASR_ID and the two
     * headers, which never appear in a child list. A later put with the same id replaces the
     * earlier item. The map stays empty until addData runs, so lookups return null before then.
     */
    private static final Map<Integer, AsrItem> ITEMS = new ConcurrentHashMap<>();

    public static final int BAR_ID = 1000;

    public static final int CHINESE_CANTONESE_ID = 513;

    /**
     * Parent key for the dialect list in the default layout. It lies outside every range tested by
     * isChildItem.
     */
    public static final int CHINESE_DIALECT_ID = 10001;

    public static final int CHINESE_HENAN_ID = 517;

    public static final int CHINESE_ID = 2;

    // 语音识别语言
    public static final int CHINESE_MANDARIN_ID = 512;

    public static final int CHINESE_NORTHEASTERN_ID = 516;

    public static final int CHINESE_SHANXI_ID = 514;

    public static final int CHINESE_SOUTHWESTERN_ID = 515;

    public static final int CHINESE_TIANJIN_ID = 518;

    public static final int CHINESE_TO_ARABIC_ID = 222;

    public static final int CHINESE_TO_CHINESE = 201;

    public static final int CHINESE_TO_CN_TW_ID = 238;

    public static final int CHINESE_TO_CN_YUE = 224;

    public static final int CHINESE_TO_FRENCH_ID = 210;

    // 德语
    public static final int CHINESE_TO_GERMAN_ID = 208;

    public static final int CHINESE_TO_INDONESIAN_ID = 226;

    // 意大利语
    public static final int CHINESE_TO_ITALIAN_ID = 216;

    public static final int CHINESE_TO_JAPANESE_ID = 204;

    // 翻译语言
    public static final int CHINESE_TO_KOREAN_ID = 206;

    public static final int CHINESE_TO_MALAY_ID = 220;

    public static final int CHINESE_TO_POLISH_ID = 234;

    public static final int CHINESE_TO_PORTUGUESE_BR_ID = 236;

    public static final int CHINESE_TO_PORTUGUESE_EU_ID = 232;

    public static final int CHINESE_TO_RUSSIAN_ID = 212;

    public static final int CHINESE_TO_SPANISH_ID = 214;

    public static final int CHINESE_TO_THAI_ID = 228;

    public static final int CHINESE_TO_TURKISH_ID = 218;

    public static final int CHINESE_TO_VIETNAMESE_ID = 230;

    /**
     * Registered only in ITEMS. The China and overseas recognition lists put it first when
     * mIsShowOldStyle is set.
     */
    public static final int CLOSE_ASR_ID = 1;

    public static final int CN_TW_ID = 21;

    // 翻译-正体中文
    public static final int CN_TW_TO_CHINESE_ID = 239;

    // 粤语
    public static final int CN_YUE_ID = 14;

    public static final int CN_YUE_TO_CHINESE_ID = 225;

    public static final int ENGLISH_ID = 3;

    // 英语
    public static final int CHINESE_TO_ENGLISH_ID = 202;

    /**
     * Also serves as the CHILD_ITEMS key for the recognition-language list.
     */
    public static final int HEADER_ASR_ID = 0;

    /**
     * Also serves as the CHILD_ITEMS key for the translation-pair list.
     */
    public static final int HEADER_TRANSLATE_ID = 100;

    // 印尼语
    public static final int INDONESIAN_ID = 15;

    public static final int INDONESIAN_TO_CHINESE_ID = 227;

    public static final int MALAY_ID = 12;

    public static final int OLD_8_0_1_CHINESE_TO_ENGLISH_ID = 12;

    public static final int OLD_8_0_1_ENGLISH_TO_CHINESE_ID = 13;

    public static final int POLISH_ID = 20;

    public static final int POLISH_TO_CHINESE_ID = 235;

    public static final int PORTUGUESE_BR_ID = 19;

    public static final int PORTUGUESE_BR_TO_CHINESE_ID = 237;

    public static final int PORTUGUESE_EU_ID = 18;

    public static final int PORTUGUESE_EU_TO_CHINESE_ID = 233;

    public static final int RUSSIAN_ID = 8;

    public static final int RUSSIAN_TO_CHINESE_ID = 213;

    public static final int SPANISH_ID = 9;

    public static final int SPANISH_TO_CHINESE_ID = 215;

    public static final int THAI_ID = 16;

    public static final int THAI_TO_CHINESE_ID = 229;

    public static final int TURKISH_ID = 11;

    public static final int TURKISH_TO_CHINESE_ID = 219;

    public static final int VIETNAMESE_ID = 17;

    public static final int VIETNAMESE_TO_CHINESE_ID = 231;

    /**
     * Set by addData(boolean) to isNeedShow || mIsOffline before any item is built. In the China
     * region a false value turns several China indices into -1, so those items are never
     * registered. isShow returns this value.
     */
    public static boolean mIsNeedShow = false;

    /**
     * Offline mode. It cancels the two only-show branches in addData, forces mIsNeedShow true and
     * selects the zh_Hans title for Chinese.
     */
    public static boolean mIsOffline = false;

    /**
     * Without offline mode, this makes addData register Chinese alone and return before any
     * translation pair exists.
     */
    public static boolean mIsOnlyShowChinese = false;

    /**
     * Without offline mode, this makes addData register Chinese, English and three translation
     * pairs, then return.
     */
    public static boolean mIsOnlyShowChineseAndEnglish = false;

    /**
     * Old layout: CLOSE_ASR_ID leads the recognition lists, and dialects sit under CHINESE_ID with
     * Mandarin instead of Cantonese.
     */
    public static boolean mIsShowOldStyle = false;

    public boolean isHasExpand = false;

    /**
     * Source language. For recognition items it is the recognised language; for translation items
     * it is the spoken side. It is null for items built with the two-argument constructor.
     */
    public Language language;

    /**
     * Sort key in the China region. A value of -1 keeps the item out of ITEMS and CHILD_ITEMS
     * there. It is also the value getCurrentTranslatorItem matches in that region.
     */
    public int mChIndex;

    public int mId;

    /**
     * Sort key outside China. It is also the value getCurrentTranslatorItem matches there. No item
     * that addData builds has -1 here, so every item is registered overseas.
     */
    public int mOverIndex;

    /**
     * Overseas title. getOverSeaTransInfo copies it into mTitle outside China. It is -1 when the
     * constructor is given none.
     */
    public int mOverTitle;

    public int mTitle;

    /**
     * Target language. It is null for recognition items. The value CN marks pairs that translate
     * into Chinese, which is what the end lists filter on.
     */
    public Language translateLan;

    /**
     * Indexes an item by id only; the child lists are filled by add(int, AsrItem). A null item is
     * ignored.
     */
    private static void add(AsrItem item) {
        if (item == null) {
            return;
        }
        ITEMS.put(item.mId, item);
    }

    /**
     * Behaves like the five-argument form with isShowOldStyle false. The flags are stored first
     * because addData(boolean) reads them while building items.
     */
    public static void addData(boolean isNeedShow, boolean isOffline,
                               boolean isOnlyShowChinese, boolean isOnlyShowChineseAndEnglish) {
        mIsOffline = isOffline;
        mIsOnlyShowChinese = isOnlyShowChinese;
        mIsOnlyShowChineseAndEnglish = isOnlyShowChineseAndEnglish;
        mIsShowOldStyle = false;
        addData(isNeedShow);
    }

    /**
     * Reorders recognition items to follow the locale order from getAllLanguageInfo. Each item's
     * language string must equal the locale id exactly; items matching no locale are left out. The
     * contains check, which uses equality by mId, keeps any item from appearing twice. The work
     * grows as locales times items times result size.
     */
    private static ArrayList<AsrItem> dealAsrLanguageSort(ArrayList<AsrItem> items) {
        List<LocaleInfo> languageInfo = getAllLanguageInfo();
        ArrayList<AsrItem> asrItemsData = new ArrayList<>();
        for (LocaleInfo info : languageInfo) {
            for (AsrItem item : items) {
                if (item != null && item.language != null && item.language.toString().equals(info.getId())) {
                    if (!asrItemsData.contains(item)) {
                        asrItemsData.add(item);
                    }
                }
            }
        }
        return asrItemsData;
    }

    /**
     * Orders pairs that translate into Chinese by their source language, using a prefix test. An
     * item takes the position of the first locale, in sorted order, whose id begins its language
     * string. Later matches are ignored by the contains check.
     */
    private static ArrayList<AsrItem> dealTranslatorEndLanguageSort(
            ArrayList<AsrItem> items, List<LocaleInfo> languageInfo) {
        ArrayList<AsrItem> asrItemsData = new ArrayList<>();
        for (LocaleInfo info : languageInfo) {
            for (AsrItem item : items) {
                if (item != null && item.language.toString().startsWith(info.getId())) {
                    if (!asrItemsData.contains(item)) {
                        asrItemsData.add(item);
                    }
                }
            }
        }
        return asrItemsData;
    }

    /**
     * Builds the locale order once and routes on isStart. The lists that getOverSeaTransInfo
     * passes have Chinese on one side. Start lists are therefore ordered by target language, and
     * end lists by source language.
     */
    private static ArrayList<AsrItem> dealTranslatorLanguageSort(ArrayList<AsrItem> items, boolean isStart) {
        List<LocaleInfo> languageInfo = getAllLanguageInfo();
        if (isStart) {
            return dealTranslatorStartLanguageSort(items, languageInfo);
        }
        return dealTranslatorEndLanguageSort(items, languageInfo);
    }

    /**
     * Same prefix placement as the end sort, but keyed on translateLan. CHINESE_TO_CHINESE, whose
     * target is CN, lands where the CN locale sorts.
     */
    private static ArrayList<AsrItem> dealTranslatorStartLanguageSort(
            ArrayList<AsrItem> items, List<LocaleInfo> languageInfo) {
        ArrayList<AsrItem> asrItemsData = new ArrayList<>();
        for (LocaleInfo info : languageInfo) {
            for (AsrItem item : items) {
                if (item != null && item.translateLan.toString().startsWith(info.getId())) {
                    if (!asrItemsData.contains(item)) {
                        asrItemsData.add(item);
                    }
                }
            }
        }
        return asrItemsData;
    }

    /**
     * Chooses the ordering by region: locale order overseas, mChIndex in China.
     */
    public static ArrayList<AsrItem> getAllAsrItemData() {
        if (isOverSea()) {
            return getOverSeaAsrItemData();
        }
        return getChinaAsrItemData();
    }

    /**
     * Offline mode returns the fixed offline list. Its items are new objects not stored in ITEMS,
     * so callers compare against it with contains, which matches by mId.
     */
    public static ArrayList<AsrItem> getAllAsrItemLanguage(boolean isOffline) {
        if (isOffline) {
            return getChinaTorveNixItemList();
        }
        return getAllAsrItemData();
    }

    /**
     * Returns the live shared list for a parent, sorted in place by the region index. It returns
     * null when addData created no list for that parent, as for CHINESE_ID overseas.
     */
    public static ArrayList<AsrItem> getAllChildAsrItemData(int parentId) {
        ArrayList<AsrItem> items = getChildItems().get(parentId);
        if (items != null && !items.isEmpty()) {
            sortList(items);
        }
        return items;
    }

    /**
     * Hands out the live map, not a copy, so a later addData call changes what holders of this
     * reference see.
     */
    public static Map<Integer, AsrItem> getAllItems() {
        return ITEMS;
    }

    /**
     * Builds locale descriptors for every language the catalogue can show and sorts them with
     * LocaleInfoComparatorEx for Locale.getDefault(). The list is rebuilt on every call, so a
     * default-locale change affects the next overseas sort.
     */
    private static List<LocaleInfo> getAllLanguageInfo() {
        List<LocaleInfo> allLanguageInfo = new ArrayList<>();
        allLanguageInfo.add(getLocaleInfo(CN.toString()));
        allLanguageInfo.add(getLocaleInfo(EN_GB.toString()));
        allLanguageInfo.add(getLocaleInfo(EN_US.toString()));
        allLanguageInfo.add(getLocaleInfo(JP.toString()));
        allLanguageInfo.add(getLocaleInfo(KR.toString()));
        allLanguageInfo.add(getLocaleInfo(DE.toString()));
        allLanguageInfo.add(getLocaleInfo(FR.toString()));
        allLanguageInfo.add(getLocaleInfo(RU.toString()));
        allLanguageInfo.add(getLocaleInfo(MY.toString()));
        allLanguageInfo.add(getLocaleInfo(IT.toString()));
        allLanguageInfo.add(getLocaleInfo(SA.toString()));
        allLanguageInfo.add(getLocaleInfo(ES.toString()));
        allLanguageInfo.add(getLocaleInfo(TR.toString()));
        allLanguageInfo.add(getLocaleInfo(CN_HK.toString()));
        allLanguageInfo.add(getLocaleInfo(CN_TW.toString()));
        allLanguageInfo.add(getLocaleInfo(CN_YUE.toString()));
        // 印尼语
        allLanguageInfo.add(getLocaleInfo(ID.toString()));
        // 泰语
        allLanguageInfo.add(getLocaleInfo(TH.toString()));
        // 越南语
        allLanguageInfo.add(getLocaleInfo(VI.toString()));
        // 葡萄牙语EU
        allLanguageInfo.add(getLocaleInfo(PT_EU.toString()));
        // 葡萄牙语BR
        allLanguageInfo.add(getLocaleInfo(PT_BR.toString()));
        // 波兰语
        allLanguageInfo.add(getLocaleInfo(PL.toString()));
        Collections.sort(allLanguageInfo, new LocaleInfoComparatorEx(Locale.getDefault(), false));
        return allLanguageInfo;
    }

    /**
     * Maps the device language code to a recognition id. Each test asks whether a Language string
     * starts with that code, so the first matching branch wins. Languages offered only overseas
     * fall back to CHINESE_ID (2) in China; for example, a language matching IT returns 10
     * overseas and 2 in China. Spanish returns 9 in both regions.
     */
    public static int getAsrDefaultId(Context context) {
        String language = getCurrentLanguage(context);
        if (CN.toString().startsWith(language) || "bo".equals(language) || "ug".equals(language)) {
            // 国区方言和新疆的小语种
            return 2;
        }
        if (FR.toString().startsWith(language)) {
            // 法语
            return 7;
        }
        if (DE.toString().startsWith(language)) {
            // 德语
            return 6;
        }
        if (RU.toString().startsWith(language)) {
            // 俄语
            return 8;
        }
        if (TR.toString().startsWith(language)) {
            // 土耳其语
            return isOverSea() ? 11 : 2;
        }
        if (IT.toString().startsWith(language)) {
            // 意大利语
            return isOverSea() ? 10 : 2;
        }
        if (MY.toString().startsWith(language)) {
            // 马来语
            return isOverSea() ? 12 : 2;
        }
        if (SA.toString().startsWith(language)) {
            // 阿拉伯语
            return isOverSea() ? 13 : 2;
        }
        if (ES.toString().startsWith(language)) {
            // 西班牙语
            return 9;
        }
        if (ID.toString().startsWith(language)) {
            // 印尼语
            return isOverSea() ? 15 : 2;
        }
        if (TH.toString().startsWith(language)) {
            // 泰语
            return isOverSea() ? 16 : 2;
        }
        if (VI.toString().startsWith(language)) {
            // 越南语
            return isOverSea() ? 17 : 2;
        }
        // A Portuguese locale whose country is BR skips this branch and is tried against PT_BR
        // next.
        if (PT_EU.toString().startsWith(language) && !isBrazilLocale(context)) {
            // 葡萄牙语EU
            return isOverSea() ? 18 : 2;
        }

        if (PT_BR.toString().startsWith(language)) {
            // 葡萄牙语BR
            return isOverSea() ? 19 : 2;
        }

        if (PL.toString().startsWith(language)) {
            // 波兰语
            return isOverSea() ? 20 : 2;
        }

        // No branch matched: ENGLISH_ID (3) overseas, CHINESE_ID (2) in China.
        if (isOverSea()) {
            // 默认英文
            return 3;
        }

        return 2;
    }

    /**
     * Returns the pairs that start from Chinese, in both regions. Offline, a pair stays only when
     * its target language appears in the offline recognition list.
     */
    public static ArrayList<AsrItem> getAsrTransStartItems(boolean isOffline) {
        ArrayList<AsrItem> overSeaTrans = getOverSeaTransInfo(true);
        if (!isOffline) {
            return overSeaTrans;
        }
        // Example for the China region: CHINESE_TO_RUSSIAN_ID, if registered, is dropped because
        // no offline entry is Russian. CHINESE_TO_CHINESE stays because the offline list contains
        // CN.
        List<Language> offLineList =
                getChinaTorveNixItemList().stream().map(d -> d.language).collect(Collectors.toList());
        return (ArrayList<AsrItem>)
                overSeaTrans.stream()
                        .filter(item -> offLineList.contains(item.translateLan))
                        .collect(Collectors.toList());
    }

    /**
     * Looks up any registered item by id, whether or not it is a child. It returns null for ids
     * not registered in the current region and mode.
     */
    public static AsrItem getChildItem(int id) {
        return ITEMS.get(id);
    }

    public static Map<Integer, ArrayList<AsrItem>> getChildItems() {
        return CHILD_ITEMS;
    }

    /**
     * Sorts the shared parent-0 list in place, then copies it into a new list. With mIsNeedShow
     * true and no only-show flags, China gives Chinese (0), English (0), Japanese (2), Korean (3),
     * German (4), French (5), Russian (6), Spanish (7). The two zeros keep insertion order because
     * List.sort is stable. Old style prepends CLOSE_ASR_ID.
     */
    public static ArrayList<AsrItem> getChinaAsrItemData() {
        ArrayList<AsrItem> asrItemsData = new ArrayList<>();
        if (mIsShowOldStyle) {
            asrItemsData.add(ITEMS.get(CLOSE_ASR_ID));
        }

        ArrayList<AsrItem> items = getChildItems().get(0);
        if (items != null && !items.isEmpty()) {
            sortList(items);
            asrItemsData.addAll(items);
        }

        return asrItemsData;
    }

    /**
     * Builds a new fixed offline list on every call; none of its items go into ITEMS. Insertions
     * at index 0 reverse their order. Overseas the result is Taiwan-titled Chinese, Hong Kong,
     * Simplified, English, Italian, Spanish, French, German. China gives Chinese, English,
     * Japanese, Spanish, French, German, Korean. The three overseas Chinese entries all carry
     * CHINESE_ID, so equals treats them as one.
     */
    public static ArrayList<AsrItem> getChinaTorveNixItemList() {
        ArrayList<AsrItem> asrItems = new ArrayList<>();
        if (isOverSea()) {
            asrItems.add(new AsrItem(ITALIAN_ID, R.string.asr_language_Italian, IT, INDEX_ZERO, INDEX_ZERO));
            asrItems.add(
                    new AsrItem(
                            SPANISH_ID,
                            R.string.overseas_asr_language_Spanish,
                            ES,
                            INDEX_ZERO,
                            INDEX_ZERO));
            asrItems.add(
                    new AsrItem(FRENCH_ID, R.string.overseas_asr_language_French, FR,
                            INDEX_ZERO, INDEX_ZERO));
            asrItems.add(
                    new AsrItem(
                            GERMAN_ID,
                            R.string.overseas_asr_language_German,
                            DE,
                            INDEX_ZERO,
                            INDEX_ZERO));
            asrItems.add(
                    0,
                    new AsrItem(
                            ENGLISH_ID,
                            R.string.overseas_asr_language_English,
                            EN_US,
                            INDEX_ZERO,
                            INDEX_ZERO));
            asrItems.add(0, new AsrItem(CHINESE_ID, R.string.zh_Hans, CN, INDEX_ZERO, INDEX_ZERO));
            asrItems.add(
                    0,
                    new AsrItem(CHINESE_ID, R.string.zh_Hant_HK, CN, INDEX_ZERO, INDEX_ZERO));
            // In the Taiwan region this entry uses the plain zh_Hant title; elsewhere it uses
            // zh_Hant_TW.
            asrItems.add(
                    0,
                    new AsrItem(CHINESE_ID, isTaiWan() ? R.string.zh_Hant : R.string.zh_Hant_TW,
                            CN, INDEX_ZERO, INDEX_ZERO));
        } else {
            asrItems.add(
                    new AsrItem(SPANISH_ID, R.string.overseas_asr_language_Spanish, ES, 0, 0));
            asrItems.add(
                    new AsrItem(FRENCH_ID, R.string.overseas_asr_language_French, FR, 0, 0));
            asrItems.add(
                    new AsrItem(
                            GERMAN_ID,
                            R.string.overseas_asr_language_German,
                            DE,
                            0,
                            0));
            asrItems.add(new AsrItem(KOREAN_ID, R.string.asr_language_Korean, KR, 0, 0));
            asrItems.add(0, new AsrItem(JAPANESE_ID, R.string.asr_language_Japanese, JP, 0, 0));
            asrItems.add(
                    0,
                    new AsrItem(
                            ENGLISH_ID,
                            R.string.overseas_asr_language_English,
                            EN_US,
                            0,
                            0));
            asrItems.add(0, new AsrItem(CHINESE_ID, R.string.zh_Hans, CN, 0, 0));
        }
        return asrItems;
    }

    /**
     * Maps a Chinese-to-X id to its X-to-Chinese partner for seven languages. Ids outside 201..239
     * give ENGLISH_TO_CHINESE_ID. Any other translation id gives CHINESE_TO_CHINESE.
     */
    private static int getChinaTranslatorEndId(int id) {
        if (!isTransChild(id)) {
            return ENGLISH_TO_CHINESE_ID;
        }

        switch (id) {
            case CHINESE_TO_ENGLISH_ID:
                return ENGLISH_TO_CHINESE_ID;
            case CHINESE_TO_JAPANESE_ID:
                return JAPANESE_TO_CHINESE_ID;
            case CHINESE_TO_KOREAN_ID:
                return KOREAN_TO_CHINESE_ID;
            case CHINESE_TO_GERMAN_ID:
                return GERMAN_TO_CHINESE_ID;
            case CHINESE_TO_FRENCH_ID:
                return FRENCH_TO_CHINESE_ID;
            case CHINESE_TO_RUSSIAN_ID:
                return RUSSIAN_TO_CHINESE_ID;
            case CHINESE_TO_SPANISH_ID:
                return SPANISH_TO_CHINESE_ID;
            default:
                break;
        }
        return CHINESE_TO_CHINESE;
    }

    /**
     * Reverse of the end mapping for the same seven languages. Every other id, inside the range or
     * not, gives CHINESE_TO_CHINESE.
     */
    private static int getChinaTranslatorStartId(int id) {
        switch (id) {
            case ENGLISH_TO_CHINESE_ID:
                return CHINESE_TO_ENGLISH_ID;
            case JAPANESE_TO_CHINESE_ID:
                return CHINESE_TO_JAPANESE_ID;
            case KOREAN_TO_CHINESE_ID:
                return CHINESE_TO_KOREAN_ID;
            case GERMAN_TO_CHINESE_ID:
                return CHINESE_TO_GERMAN_ID;
            case FRENCH_TO_CHINESE_ID:
                return CHINESE_TO_FRENCH_ID;
            case RUSSIAN_TO_CHINESE_ID:
                return CHINESE_TO_RUSSIAN_ID;
            case SPANISH_TO_CHINESE_ID:
                return CHINESE_TO_SPANISH_ID;
            default:
                return CHINESE_TO_CHINESE;
        }
    }

    /**
     * As reached from addData, this yields the Mandarin title exactly when the region is China and
     * offline mode is off. Outside that case a set only-show flag implies mIsOffline, because the
     * early returns in addData would otherwise have fired.
     */
    private static int getChineseTitleId() {
        boolean isOnlyShowChinese = mIsOnlyShowChinese | mIsOnlyShowChineseAndEnglish;
        return isOverSea() || mIsOffline || isOnlyShowChinese ? R.string.zh_Hans
                : R.string.asr_language_Chinese_Mandarin;
    }

    /**
     * Returns the language code of the configuration's primary locale, or an empty string when the
     * context or its resources are null. Callers compare the result by prefix against Language
     * strings.
     */
    public static String getCurrentLanguage(Context context) {
        if (context == null) {
            return "";
        }

        if (context.getResources() == null) {
            return "";
        }

        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Uses the country part of the same locale. It is false when the context or resources are
     * missing.
     */
    private static boolean isBrazilLocale(Context context) {
        if (context == null || context.getResources() == null) {
            return false;
        }
        return "BR".equals(context.getResources().getConfiguration().locale.getCountry());
    }

    /**
     * Matches transId against the region index, not against mId, and returns the first hit or
     * null. Pairs share indices; for example, in China both English pairs have mChIndex 1. The
     * order of the given list therefore decides which one transId 1 returns.
     */
    public static AsrItem getCurrentTranslatorItem(ArrayList<AsrItem> items, int transId) {
        for (AsrItem item : items) {
            if (isOverSea()) {
                if (item.mOverIndex == transId) {
                    return item;
                }
            } else {
                if (item.mChIndex == transId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Leaves the shared list unsorted and returns a new list in locale order. Old style puts
     * CLOSE_ASR_ID first.
     */
    public static ArrayList<AsrItem> getOverSeaAsrItemData() {
        ArrayList<AsrItem> asrItemsData = new ArrayList<>();
        ArrayList<AsrItem> items = CHILD_ITEMS.get(0);

        if (mIsShowOldStyle) {
            asrItemsData.add(ITEMS.get(CLOSE_ASR_ID));
        }

        if (items != null && !items.isEmpty()) {
            asrItemsData.addAll(dealAsrLanguageSort(items));
        }
        return asrItemsData;
    }

    /**
     * Used in both regions. It filters the key-100 list to pairs from Chinese (isStart) or into
     * Chinese; CHINESE_TO_CHINESE qualifies for both. It returns an empty list when no translation
     * item was registered, as in the Chinese-only mode.
     */
    public static ArrayList<AsrItem> getOverSeaTransInfo(boolean isStart) {
        ArrayList<AsrItem> items = getChildItems().get(100);
        if (items == null || items.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<AsrItem> asrItems = new ArrayList<>();
        for (AsrItem item : items) {
            if (isOverSea()) {
                // Writes the overseas title into the shared item. Every pair addData registers has
                // equal titles, so the shown title stays the same for those.
                item.mTitle = item.mOverTitle;
            }
            if (isStart) {
                if (item.language == Language.CN) {
                    asrItems.add(item);
                }
            } else {
                if (item.translateLan == Language.CN) {
                    asrItems.add(item);
                }
            }
        }
        // In China the start list comes out as Chinese-Chinese (0), English (1), Japanese (2),
        // Korean (3), German (4), French (5), Russian (6), Spanish (7) when mIsNeedShow is true.
        // Overseas, the locale-order sort below decides instead.
        if (!isOverSea()) {
            sortList(asrItems);
        }
        if (isOverSea()) {
            return dealTranslatorLanguageSort(asrItems, isStart);
        }
        return asrItems;
    }

    /**
     * The checks are ordered, and only one category can match an id because the ranges do not
     * overlap: 2..21, 201..239 and 512..518.
     */
    public static int getParentIdFroChild(int id) {
        if (isAsrChild(id)) {
            return HEADER_ASR_ID;
        }

        if (isTransChild(id)) {
            return HEADER_TRANSLATE_ID;
        }

        if (isChineseChild(id)) {
            return CHINESE_ID;
        }

        return INVALID_ASR_ID;
    }

    /**
     * Resolves the last clicked id, stored in preferences, through ITEMS. Offline, the item is
     * returned only if the offline list has an entry with the same id. Online it is returned as
     * found, which is null for ids not registered in the current mode.
     */
    public static AsrItem getRecentChoices(Context context, boolean isOffline) {
        SharedPreferences preferences = PreferenceUtil2.getPreferences(context);
        // Missing preferences count the same as a missing key: the id becomes INVALID_ASR_ID and
        // null is returned.
        int id = preferences == null ? INVALID_ASR_ID : preferences.getInt("NEW_ASR_CLICKED_POP_WINDOW_KEY", INVALID_ASR_ID);
        if (id == INVALID_ASR_ID) {
            return null;
        }

        AsrItem item = getChildItem(id);
        boolean isNeedUpdate = !getAllAsrItemLanguage(isOffline).contains(item) && isOffline;
        return isNeedUpdate ? null : item;
    }

    /**
     * In the Chinese-only mode overseas no English item exists, so this returns null; it also
     * returns null before addData runs.
     */
    public static AsrItem getResidentLanguage() {
        if (isOverSea()) {
            return getChildItem(ENGLISH_ID);
        }

        return getChildItem(CHINESE_ID);
    }

    /**
     * Linear search of one parent's list by mId. It returns null when the parent has no list or no
     * item matches.
     */
    public static AsrItem getShowChild(int showId, int parentId) {
        ArrayList<AsrItem> items = CHILD_ITEMS.get(parentId);

        if (items != null && !items.isEmpty()) {
            for (AsrItem item : items) {
                if (item.mId == showId) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Applies the same offline filter as getRecentChoices to the item for the device language.
     */
    public static AsrItem getSystemLanguage(Context context, boolean isOffline) {
        AsrItem item = getSystemLanguageToAsrItem(context);
        if (item == null) {
            return null;
        }
        boolean isNeedUpdate = !getAllAsrItemLanguage(isOffline).contains(item) && isOffline;
        return isNeedUpdate ? null : item;
    }

    /**
     * Unlike getAsrDefaultId, there is no region fallback: each branch picks the language's own
     * id, ES_MX also maps to Spanish, and English, Japanese and Korean are tested last. -1 means
     * no branch matched. A found id can still resolve to null, for example 10 in China, where
     * items with mChIndex -1 are never registered.
     */
    private static AsrItem getSystemLanguageToAsrItem(Context context) {
        String language = getCurrentLanguage(context);
        int id = -1;
        if (CN.toString().startsWith(language) || "bo".equals(language) || "ug".equals(language)) {
            // 国区方言和新疆的小语种
            id = 2;
        } else if (FR.toString().startsWith(language)) {
            // 法语
            id = 7;
        } else if (DE.toString().startsWith(language)) {
            // 德语
            id = 6;
        } else if (RU.toString().startsWith(language)) {
            // 俄语
            id = 8;
        } else if (TR.toString().startsWith(language)) {
            // 土耳其语
            id = 11;
        } else if (IT.toString().startsWith(language)) {
            // 意大利语
            id = 10;
        } else if (MY.toString().startsWith(language)) {
            // 马来语
            id = 12;
        } else if (SA.toString().startsWith(language)) {
            // 阿拉伯语
            id = 13;
        } else if (ES.toString().startsWith(language) || ES_MX.toString().startsWith(language)) {
            // 西班牙语
            id = 9;
        } else if (ID.toString().startsWith(language)) {
            // 印尼语
            id = 15;
        } else if (TH.toString().startsWith(language)) {
            // 泰语
            id = 16;
        } else if (VI.toString().startsWith(language)) {
            // 越南语
            id = 17;
        } else if (PT_EU.toString().startsWith(language) && !isBrazilLocale(context)) {
            // 葡萄牙语EU
            id = 18;
        } else if (PT_BR.toString().startsWith(language)) {
            // 葡萄牙语BR
            id = 19;
        } else if (PL.toString().startsWith(language)) {
            // 波兰语
            id = 20;
        } else if (EN_GB.toString().startsWith(language) || EN_US.toString().startsWith(language)) {
            // The values 3, 4 and 5 equal ENGLISH_ID, JAPANESE_ID and KOREAN_ID.
            id = 3;
        } else if (JP.toString().startsWith(language)) {
            id = 4;
        } else if (KR.toString().startsWith(language)) {
            id = 5;
        }

        if (id == -1) {
            return null;
        }

        return getChildItem(id);
    }

    /**
     * In China this always returns CHINESE_TO_CHINESE. Overseas, the device language picks its
     * X-to-Chinese pair for seven languages, with CHINESE_TO_CHINESE for Chinese and the two
     * listed codes.
     */
    public static int getTansDefaultEndId(int asrId, Context context) {
        if (!isOverSea()) {
            return CHINESE_TO_CHINESE;
        }

        String language = getCurrentLanguage(context);
        if (CN.toString().startsWith(language) || "bo".equals(language) || "ug".equals(language)) {
            // 国区方言和新疆的小语种
            return CHINESE_TO_CHINESE;
        }

        if (FR.toString().startsWith(language)) {
            // 法语
            return FRENCH_TO_CHINESE_ID;
        }

        if (DE.toString().startsWith(language)) {
            // 德语
            return GERMAN_TO_CHINESE_ID;
        }

        if (RU.toString().startsWith(language)) {
            // 俄语
            return RUSSIAN_TO_CHINESE_ID;
        }

        if (TR.toString().startsWith(language)) {
            return TURKISH_TO_CHINESE_ID;
        }

        if (MY.toString().startsWith(language)) {
            return MALAY_TO_CHINESE_ID;
        }

        if (IT.toString().startsWith(language)) {
            // 意大利语
            return ITALIAN_TO_CHINESE_ID;
        }

        if (SA.toString().startsWith(language)) {
            return ARABIC_TO_CHINESE_ID;
        }

        // Any language not matched above ends here.
        return SPANISH_TO_CHINESE_ID;
    }

    public static int getTansDefaultStartId(int asrId, Context context) {
        return getTansStartIdByLocale(context, CHINESE_TO_ENGLISH_ID);
    }

    public static int getTansDefaultStartId(Context context) {
        return getTansStartIdByLocale(context, CHINESE_TO_ENGLISH_ID);
    }

    /**
     * Picks the Chinese-to-X pair for the device language in eight cases, with CHINESE_TO_CHINESE
     * for Chinese and the two listed codes. Otherwise it returns the given id, which both callers
     * pass as CHINESE_TO_ENGLISH_ID. No region check is made.
     */
    private static int getTansStartIdByLocale(Context context, int id) {
        String language = getCurrentLanguage(context);
        if (CN.toString().startsWith(language) || "bo".equals(language) || "ug".equals(language)) {
            // 国区方言和新疆的小语种
            return CHINESE_TO_CHINESE;
        }

        if (FR.toString().startsWith(language)) {
            return CHINESE_TO_FRENCH_ID;
        }

        if (DE.toString().startsWith(language)) {
            return CHINESE_TO_GERMAN_ID;
        }

        if (RU.toString().startsWith(language)) {
            return CHINESE_TO_RUSSIAN_ID;
        }

        if (TR.toString().startsWith(language)) {
            return CHINESE_TO_TURKISH_ID;
        }

        if (IT.toString().startsWith(language)) {
            return CHINESE_TO_ITALIAN_ID;
        }

        if (MY.toString().startsWith(language)) {
            return CHINESE_TO_MALAY_ID;
        }

        if (SA.toString().startsWith(language)) {
            return CHINESE_TO_ARABIC_ID;
        }
        return id;
    }

    /**
     * The upper bound depends on the region. It is CN_TW_ID (21) overseas and SPANISH_ID (9) in
     * the China region, matching the languages addData registers there.
     */
    public static boolean isAsrChild(int id) {
        return isOverSea() ? id >= CHINESE_ID && id <= CN_TW_ID : id >= CHINESE_ID && id <= SPANISH_ID;
    }

    /**
     * True for any id in the dialect, recognition or translation ranges. The recognition range
     * narrows to 2..9 in China.
     */
    public static boolean isChildItem(int id) {
        return isChineseChild(id) || isAsrChild(id) || isTransChild(id);
    }

    public static boolean isChineseChild(int id) {
        return id >= CHINESE_MANDARIN_ID && id <= CHINESE_TIANJIN_ID;
    }

    /**
     * True only when addData created a non-empty list for the id. Overseas, CHINESE_ID never has
     * one because add(int, AsrItem) returns before creating it.
     */
    public static boolean isHasChild(int id) {
        Map<Integer, ArrayList<AsrItem>> items = CHILD_ITEMS;
        return items != null && items.containsKey(id) && CommonUtils2.isNotEmpty(items.get(id));
    }

    /**
     * A null item counts as addable, so add(int, AsrItem) can still create the parent list.
     * Otherwise the item needs an index other than -1 for the current region. For example, Italian
     * (China index -1) is skipped in China and kept overseas.
     */
    private static boolean isNeedAddItem(AsrItem item) {
        if (item == null) {
            return true;
        }
        boolean isOverSea = isOverSea();
        if (isOverSea) {
            return item.mOverIndex != -1;
        }
        return item.mChIndex != -1;
    }

    /**
     * Evaluated on every call, not cached. addData and each getter read the region at the moment
     * they run.
     */
    public static boolean isOverSea() {
        return !CommonUtils2.isChinaRegion();
    }

    public static boolean isShow() {
        return mIsNeedShow;
    }

    /**
     * True only for ids registered by the latest addData call under the current region and flags.
     */
    public static boolean isSupport(int id) {
        return ITEMS.containsKey(id);
    }

    public static boolean isTaiWan() {
        return CommonUtils2.isTaiwanRegion();
    }

    /**
     * Covers 201 through 239 only.
     */
    public static boolean isTransChild(int id) {
        return id >= CHINESE_TO_CHINESE && id <= CN_TW_TO_CHINESE_ID;
    }

    /**
     * Rebuilds the end list on every call and tests membership by id. Overseas this also rewrites
     * titles, just as getOverSeaTransInfo does.
     */
    public static boolean isTransEndChild(AsrItem item) {
        ArrayList<AsrItem> trans = getOverSeaTransInfo(false);
        return trans.contains(item);
    }

    /**
     * Same as isTransEndChild, but checks the list of pairs that start from Chinese.
     */
    public static boolean isTransStartChild(AsrItem item) {
        ArrayList<AsrItem> trans = getOverSeaTransInfo(true);
        return trans.contains(item);
    }

    /**
     * Sorts in place by the current region's index. Subtraction gives the order because the
     * indices lie between -1 and 15. List.sort is stable, so equal indices keep insertion order.
     */
    private static void sortList(ArrayList<AsrItem> asrItemArrayList) {
        asrItemArrayList.sort(new Comparator<AsrItem>() {
            @Override
            public int compare(AsrItem o1, AsrItem o2) {
                int index1, index2;
                if (isOverSea()) {
                    index1 = o1.mOverIndex;
                    index2 = o2.mOverIndex;
                } else {
                    index1 = o1.mChIndex;
                    index2 = o2.mChIndex;
                }
                return index1 - index2;
            }
        });
    }

    /**
     * Two items are equal when their ids match, whatever their titles or languages; contains calls
     * and duplicate checks throughout rely on this. For any other type it falls back to Object
     * identity, which gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AsrItem) {
            return ((AsrItem) o).mId == mId;
        }
        return super.equals(o);
    }

    /**
     * Used for the close and header entries: no overseas title, no languages, and both indices 0.
     */
    public AsrItem(int id, int title) {
        this(id, title, -1, null, null, INDEX_ZERO, INDEX_ZERO);
    }

    /**
     * Stores the arguments as given, with no checks. The sixth argument is the China index and the
     * seventh the overseas index.
     */
    public AsrItem(
            int id,
            int title,
            int overTitle,
            Language language,
            Language translate,
            int index,
            int overIndex) {
        this.mId = id;
        this.mTitle = title;
        this.language = language;
        this.translateLan = translate;
        this.mChIndex = index;
        this.mOverIndex = overIndex;
        this.mOverTitle = overTitle;
    }

    /**
     * Recognition-item form: translateLan is null and mOverTitle is INDEX_INVALID (-1).
     */
    public AsrItem(int id, int titleId, Language language, int index, int overIndex) {
        this(id, titleId, INDEX_INVALID, language, null, index, overIndex);
    }

    /**
     * Registers the item in ITEMS, then appends it to the parent's child list. Items hidden by the
     * region index are skipped entirely. Overseas, children of CHINESE_ID go into ITEMS only. A
     * second item with an existing id replaces the first in ITEMS but is appended to the list
     * again.
     */
    private static void add(int parentId, AsrItem item) {
        if (isNeedAddItem(item)) {
            add(item);
            // 海外，中文不做显示
            if (isOverSea() && parentId == CHINESE_ID) {
                return;
            }
            // A null item that reaches here still creates an empty list for the parent.
            if (!CHILD_ITEMS.containsKey(parentId)) {
                CHILD_ITEMS.put(parentId, new ArrayList<AsrItem>());
            }
            if (item != null) {
                Objects.requireNonNull(CHILD_ITEMS.get(parentId)).add(item);
            }
        }
    }

    /**
     * Stores all four flags, then rebuilds. The flags stay in force for later addData(boolean)
     * calls.
     */
    public static void addData(boolean isNeedShow, boolean isOffline,
                               boolean isOnlyShowChinese, boolean isOnlyShowChineseAndEnglish, boolean isShowOldStyle) {
        mIsOffline = isOffline;
        mIsOnlyShowChinese = isOnlyShowChinese;
        mIsOnlyShowChineseAndEnglish = isOnlyShowChineseAndEnglish;
        mIsShowOldStyle = isShowOldStyle;
        addData(isNeedShow);
    }

    @Deprecated
    public static void addData(boolean isNeedShow, boolean isSpecial) {
        addData(isNeedShow);
    }

    /**
     * Rebuilds the whole catalogue from the static flags. It clears both maps, registers the close
     * and header entries, then adds either one of two reduced sets or the full set of dialects,
     * recognition languages and translation pairs. Region and mIsNeedShow are applied while
     * building, so a region change needs another call.
     */
    public static void addData(boolean isNeedShow) {
        // Offline mode always counts as showing the extra languages.
        mIsNeedShow = (isNeedShow || mIsOffline);
        // Clearing first means each call replaces the previous catalogue instead of merging into
        // it. Readers running during the rebuild can see partly filled maps.
        ITEMS.clear();
        CHILD_ITEMS.clear();
        add(new AsrItem(CLOSE_ASR_ID, R.string.close_asr));
        add(
                new AsrItem(
                        HEADER_ASR_ID,
                        isOverSea() ? R.string.asr_record_to_text : R.string.voice_to_text_in_meeting));
        add(new AsrItem(HEADER_TRANSLATE_ID, R.string.translate_in_meeting));

        // Chinese-only mode: one recognition item and no translation list.
        if (mIsOnlyShowChinese && !mIsOffline) {
            add(0, new AsrItem(CHINESE_ID, R.string.asr_language_Chinese, CN, INDEX_ZERO, INDEX_ZERO));
            return;
        }

        if (mIsOnlyShowChineseAndEnglish && !mIsOffline) {
            add(0, new AsrItem(CHINESE_ID, R.string.asr_language_Chinese, CN, INDEX_ZERO, INDEX_ZERO));
            add(0, new AsrItem(ENGLISH_ID, R.string.overseas_asr_language_English, EN_US, INDEX_ONE, INDEX_ONE));
            // These three pairs use indices 0 and 1. So in China, getOverSeaTransInfo(true) yields
            // Chinese-Chinese, then Chinese-English.
            add(100, new AsrItem(CHINESE_TO_CHINESE, R.string.zh_Hans, R.string.zh_Hans, CN, CN, INDEX_ZERO, INDEX_ZERO));
            add(100, new AsrItem(CHINESE_TO_ENGLISH_ID, R.string.overseas_asr_language_English,
                    R.string.overseas_asr_language_English, CN, EN_US, INDEX_ONE, INDEX_ONE));
            add(100, new AsrItem(ENGLISH_TO_CHINESE_ID, R.string.overseas_asr_language_English,
                    R.string.overseas_asr_language_English, EN_US, CN, INDEX_ONE, INDEX_ONE));
            return;
        }
        // Dialect parent. It is 10001 by default and switches to CHINESE_ID in old style after the
        // first dialect item.
        int chineseCatalog = CHINESE_DIALECT_ID;

        // Old style begins with Mandarin, the default style with Cantonese. In China every dialect
        // gets index -1, and is therefore dropped, when mIsNeedShow is false.
        if (mIsShowOldStyle) {
            add(CHINESE_ID, new AsrItem(CHINESE_MANDARIN_ID, R.string.asr_language_china_Mandarin, CN,
                    mIsNeedShow ? 0 : -1, INDEX_ZERO));
        } else {
            add(chineseCatalog, new AsrItem(CHINESE_CANTONESE_ID, R.string.asr_language_china_Cantonese, CN_YUE,
                    mIsNeedShow ? 0 : -1, INDEX_ZERO));
        }

        if (mIsShowOldStyle) {
            chineseCatalog = 2;
        }
        add(chineseCatalog, new AsrItem(CHINESE_SHANXI_ID, R.string.asr_language_china_ShanXi, CN_GZH,
                mIsNeedShow ? 0 : -1, INDEX_ZERO));
        add(chineseCatalog, new AsrItem(CHINESE_SOUTHWESTERN_ID, R.string.asr_language_china_SouthWestern, CN_SC,
                mIsNeedShow ? 0 : -1, INDEX_ZERO));
        add(chineseCatalog, new AsrItem(CHINESE_NORTHEASTERN_ID, R.string.asr_language_china_NorthEastern, CN_DB,
                mIsNeedShow ? 0 : -1, INDEX_ZERO));
        add(chineseCatalog, new AsrItem(CHINESE_HENAN_ID, R.string.asr_language_china_HeNan, CN_HN,
                mIsNeedShow ? 0 : -1, INDEX_ZERO));
        add(chineseCatalog, new AsrItem(CHINESE_TIANJIN_ID, R.string.asr_language_china_TianJin, CN_TJ,
                mIsNeedShow ? 0 : -1, INDEX_ZERO));

        // Chinese has index 0 in both regions, so it is registered in every full build.
        add(
                0,
                new AsrItem(
                        CHINESE_ID,
                        getChineseTitleId(),
                        CN,
                        INDEX_ZERO,
                        INDEX_ZERO));
        // In China, English shares index 0 with Chinese and follows it after a stable sort.
        // Overseas it takes index 3.
        add(
                0,
                new AsrItem(
                        ENGLISH_ID,
                        R.string.overseas_asr_language_English,
                        EN_US,
                        INDEX_ZERO,
                        INDEX_THREE));
        add(
                0,
                new AsrItem(
                        JAPANESE_ID,
                        R.string.asr_language_Japanese,
                        JP,
                        mIsNeedShow ? INDEX_TWO : -1,
                        INDEX_TWO));
        add(
                0,
                new AsrItem(
                        KOREAN_ID,
                        R.string.asr_language_Korean,
                        KR,
                        mIsNeedShow ? INDEX_THREE : -1,
                        INDEX_THREE));
        add(
                0,
                new AsrItem(
                        GERMAN_ID,
                        R.string.overseas_asr_language_German,
                        DE,
                        mIsNeedShow ? INDEX_FOUR : -1,
                        INDEX_FOUR));
        add(
                0,
                new AsrItem(
                        FRENCH_ID,
                        R.string.overseas_asr_language_French,
                        FR,
                        mIsNeedShow ? INDEX_FIVE : -1,
                        INDEX_ONE));
        // Items given -1 as their China index, like this one, are never registered in China, so
        // lookups of their ids return null there.
        add(
                0,
                new AsrItem(
                        ITALIAN_ID,
                        R.string.asr_language_Italian,
                        IT,
                        -1,
                        INDEX_TWO));
        // Overseas index 7 is also used by Turkish and Portuguese BR, and index 8 by Arabic, Hong
        // Kong, Taiwan and Polish. Ties keep insertion order under sortList.
        add(
                0,
                new AsrItem(
                        MALAY_ID,
                        R.string.asr_language_Malay,
                        MY,
                        -1,
                        INDEX_SEVEN));
        add(
                0,
                new AsrItem(
                        ARABIC_ID,
                        R.string.asr_language_Arabic,
                        SA,
                        -1,
                        INDEX_EIGHT));
        add(
                0,
                new AsrItem(
                        RUSSIAN_ID,
                        R.string.overseas_asr_language_Russian,
                        RU,
                        mIsNeedShow ? INDEX_SIX : -1,
                        INDEX_SIX));
        add(
                0,
                new AsrItem(
                        SPANISH_ID,
                        R.string.overseas_asr_language_Spanish,
                        ES,
                        mIsNeedShow ? INDEX_SEVEN : -1,
                        INDEX_FIVE));
        add(
                0,
                new AsrItem(
                        TURKISH_ID,
                        R.string.asr_language_Turkish,
                        TR,
                        -1,
                        INDEX_SEVEN));
        // The Hong Kong entry pairs CN_YUE_ID with the CN_HK language, so dealAsrLanguageSort
        // places it by the CN_HK locale.
        add(
                0,
                new AsrItem(
                        CN_YUE_ID,
                        R.string.zh_Hant_HK,
                        CN_HK,
                        -1,
                        INDEX_EIGHT));
        add(
                0,
                new AsrItem(
                        CN_TW_ID,
                        isTaiWan() ? R.string.zh_Hant : R.string.zh_Hant_TW,
                        CN_TW,
                        -1,
                        INDEX_EIGHT));

        // 印尼语，泰语，越南语
        add(
                0,
                new AsrItem(
                        INDONESIAN_ID,
                        R.string.asr_language_Indonesian,
                        ID,
                        -1,
                        INDEX_XIII));
        add(
                0,
                new AsrItem(
                        THAI_ID,
                        R.string.asr_language_Thai,
                        TH,
                        -1,
                        INDEX_FOUR));
        add(
                0,
                new AsrItem(
                        VIETNAMESE_ID,
                        R.string.asr_language_Vietnamese,
                        VI,
                        -1,
                        INDEX_FIVE));
        // 葡萄牙语EU
        add(
                0,
                new AsrItem(
                        PORTUGUESE_EU_ID,
                        R.string.asr_language_Portuguese_EU,
                        PT_EU,
                        -1,
                        INDEX_SIX));
        // 葡萄牙语BR
        add(
                0,
                new AsrItem(
                        PORTUGUESE_BR_ID,
                        R.string.asr_language_Portuguese_BR,
                        PT_BR,
                        -1,
                        INDEX_SEVEN));
        // 波兰语
        add(
                0,
                new AsrItem(
                        POLISH_ID,
                        R.string.asr_language_Polish,
                        PL,
                        -1,
                        INDEX_EIGHT));

        // Translation pairs start here, under key 100. Both items of a pair share titles and
        // indices. Start lists pick the item with a CN source and end lists the item with a CN
        // target, so each pair fills the same slot in both directions.
        add(
                HEADER_TRANSLATE_ID, new AsrItem(CHINESE_TO_CHINESE, R.string.zh_Hans, R.string.zh_Hans, CN, CN, 0, 0));
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_ENGLISH_ID,
                        R.string.overseas_asr_language_English,
                        R.string.overseas_asr_language_English,
                        CN,
                        EN_US,
                        INDEX_ONE,
                        INDEX_THREE));
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        ENGLISH_TO_CHINESE_ID,
                        R.string.overseas_asr_language_English,
                        R.string.overseas_asr_language_English,
                        EN_US,
                        CN,
                        INDEX_ONE,
                        INDEX_THREE));
        // 日语
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_JAPANESE_ID,
                        R.string.asr_language_Japanese,
                        R.string.asr_language_Japanese,
                        CN,
                        JP,
                        mIsNeedShow ? INDEX_TWO : -1,
                        INDEX_TWO));
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        JAPANESE_TO_CHINESE_ID,
                        R.string.asr_language_Japanese,
                        R.string.asr_language_Japanese,
                        JP,
                        CN,
                        mIsNeedShow ? INDEX_TWO : -1,
                        INDEX_TWO));
        // 韩语
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_KOREAN_ID,
                        R.string.asr_language_Korean,
                        R.string.asr_language_Korean,
                        CN,
                        KR,
                        mIsNeedShow ? INDEX_THREE : -1,
                        INDEX_THREE));
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        KOREAN_TO_CHINESE_ID,
                        R.string.asr_language_Korean,
                        R.string.asr_language_Korean,
                        KR,
                        CN,
                        mIsNeedShow ? INDEX_THREE : -1,
                        INDEX_THREE));
        // 德语
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_GERMAN_ID,
                        R.string.overseas_asr_language_German,
                        R.string.overseas_asr_language_German,
                        CN,
                        DE,
                        mIsNeedShow ? INDEX_FOUR : -1,
                        INDEX_FOUR));
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        GERMAN_TO_CHINESE_ID,
                        R.string.overseas_asr_language_German,
                        R.string.overseas_asr_language_German,
                        DE,
                        CN,
                        mIsNeedShow ? INDEX_FOUR : -1,
                        INDEX_FOUR));
        // 法语
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_FRENCH_ID,
                        R.string.overseas_asr_language_French,
                        R.string.overseas_asr_language_French,
                        CN,
                        FR,
                        mIsNeedShow ? INDEX_FIVE : -1,
                        INDEX_ONE));
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        FRENCH_TO_CHINESE_ID,
                        R.string.overseas_asr_language_French,
                        R.string.overseas_asr_language_French,
                        FR,
                        CN,
                        mIsNeedShow ? INDEX_FIVE : -1,
                        INDEX_ONE));
        // 俄语
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_RUSSIAN_ID,
                        R.string.overseas_asr_language_Russian,
                        R.string.overseas_asr_language_Russian,
                        CN,
                        RU,
                        mIsNeedShow ? INDEX_SIX : -1,
                        INDEX_SIX));
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        RUSSIAN_TO_CHINESE_ID,
                        R.string.overseas_asr_language_Russian,
                        R.string.overseas_asr_language_Russian,
                        RU,
                        CN,
                        mIsNeedShow ? INDEX_SIX : -1,
                        INDEX_SIX));
        // 西班牙语
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        SPANISH_TO_CHINESE_ID,
                        R.string.overseas_asr_language_Spanish,
                        R.string.overseas_asr_language_Spanish,
                        ES,
                        CN,
                        mIsNeedShow ? INDEX_SEVEN : -1,
                        INDEX_FIVE));
        // Here the Chinese-to-X item follows its partner. The two items end up in different
        // filtered lists, so this order does not affect either list.
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_SPANISH_ID,
                        R.string.overseas_asr_language_Spanish,
                        R.string.overseas_asr_language_Spanish,
                        CN,
                        ES,
                        mIsNeedShow ? INDEX_SEVEN : -1,
                        INDEX_FIVE));
        // 意大利语
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        ITALIAN_TO_CHINESE_ID,
                        R.string.asr_language_Italian,
                        R.string.asr_language_Italian,
                        IT,
                        CN,
                        -1,
                        INDEX_TWO));
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_ITALIAN_ID,
                        R.string.asr_language_Italian,
                        R.string.asr_language_Italian,
                        CN,
                        IT,
                        -1,
                        INDEX_TWO));
        // 马来语
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        MALAY_TO_CHINESE_ID,
                        R.string.asr_language_Malay,
                        R.string.asr_language_Malay,
                        MY,
                        CN,
                        -1,
                        INDEX_SEVEN));
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_MALAY_ID,
                        R.string.asr_language_Malay,
                        R.string.asr_language_Malay,
                        CN,
                        MY,
                        -1,
                        INDEX_SEVEN));
        // 印尼语
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_INDONESIAN_ID,
                        R.string.asr_language_Indonesian,
                        R.string.asr_language_Indonesian,
                        CN,
                        ID,
                        -1,
                        INDEX_XIII));
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        INDONESIAN_TO_CHINESE_ID,
                        R.string.asr_language_Indonesian,
                        R.string.asr_language_Indonesian,
                        ID,
                        CN,
                        -1,
                        INDEX_XIII));
        // 泰语
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_THAI_ID,
                        R.string.asr_language_Thai,
                        R.string.asr_language_Thai,
                        CN,
                        TH,
                        -1,
                        INDEX_FOUR + INDEX_SIX));
        // Overseas index INDEX_FOUR + INDEX_SIX is 10, the same as the Hong Kong and Taiwan pairs.
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        THAI_TO_CHINESE_ID,
                        R.string.asr_language_Thai,
                        R.string.asr_language_Thai,
                        TH,
                        CN,
                        -1,
                        INDEX_FOUR + INDEX_SIX));
        // 越南
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_VIETNAMESE_ID,
                        R.string.asr_language_Vietnamese,
                        R.string.asr_language_Vietnamese,
                        CN,
                        VI,
                        -1,
                        INDEX_FIVE + INDEX_SIX));
        // INDEX_FIVE + INDEX_SIX gives overseas index 11.
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        VIETNAMESE_TO_CHINESE_ID,
                        R.string.asr_language_Vietnamese,
                        R.string.asr_language_Vietnamese,
                        VI,
                        CN,
                        -1,
                        INDEX_FIVE + INDEX_SIX));
        // 葡萄牙语EU
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_PORTUGUESE_EU_ID,
                        R.string.asr_language_Portuguese_EU,
                        R.string.asr_language_Portuguese_EU,
                        CN,
                        PT_EU,
                        -1,
                        INDEX_SIX + INDEX_SIX));
        // INDEX_SIX + INDEX_SIX gives overseas index 12.
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        PORTUGUESE_EU_TO_CHINESE_ID,
                        R.string.asr_language_Portuguese_EU,
                        R.string.asr_language_Portuguese_EU,
                        PT_EU,
                        CN,
                        -1,
                        INDEX_SIX + INDEX_SIX));
        // 波兰语
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_POLISH_ID,
                        R.string.asr_language_Polish,
                        R.string.asr_language_Polish,
                        CN,
                        PL,
                        -1,
                        INDEX_EIGHT + INDEX_SIX));
        // INDEX_EIGHT + INDEX_SIX gives overseas index 14, just below Portuguese BR at 15.
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        POLISH_TO_CHINESE_ID,
                        R.string.asr_language_Polish,
                        R.string.asr_language_Polish,
                        PL,
                        CN,
                        -1,
                        INDEX_EIGHT + INDEX_SIX));
        // 葡萄牙语BR
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_PORTUGUESE_BR_ID,
                        R.string.asr_language_Portuguese_BR,
                        R.string.asr_language_Portuguese_BR,
                        CN,
                        PT_BR,
                        -1,
                        INDEX_XV));
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        PORTUGUESE_BR_TO_CHINESE_ID,
                        R.string.asr_language_Portuguese_BR,
                        R.string.asr_language_Portuguese_BR,
                        PT_BR,
                        CN,
                        -1,
                        INDEX_XV));
        // 阿拉伯语
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        ARABIC_TO_CHINESE_ID,
                        R.string.asr_language_Arabic,
                        R.string.asr_language_Arabic,
                        SA,
                        CN,
                        -1,
                        INDEX_EIGHT));
        // Arabic pairs use overseas index 8, like the Arabic recognition item.
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_ARABIC_ID,
                        R.string.asr_language_Arabic,
                        R.string.asr_language_Arabic,
                        CN,
                        SA,
                        -1,
                        INDEX_EIGHT));
        // 土耳其
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        TURKISH_TO_CHINESE_ID,
                        R.string.asr_language_Turkish,
                        R.string.asr_language_Turkish,
                        TR,
                        CN,
                        -1,
                        INDEX_NINE));
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_TURKISH_ID,
                        R.string.asr_language_Turkish,
                        R.string.asr_language_Turkish,
                        CN,
                        TR,
                        -1,
                        INDEX_NINE));
        // 香港
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CN_YUE_TO_CHINESE_ID,
                        R.string.zh_Hant_HK,
                        R.string.zh_Hant_HK,
                        isOverSea() ? CN_HK : CN_YUE,
                        CN,
                        -1,
                        INDEX_TEN));
        // The target language depends on region: CN_HK overseas and CN_YUE in China. The China
        // index of -1 still keeps this pair out of the China catalogue.
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_CN_YUE,
                        R.string.zh_Hant_HK,
                        R.string.zh_Hant_HK,
                        CN,
                        !isOverSea() ? CN_YUE : CN_HK,
                        -1,
                        INDEX_TEN));
        // 台湾
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CN_TW_TO_CHINESE_ID,
                        isTaiWan() ? R.string.zh_Hant : R.string.zh_Hant_TW,
                        isTaiWan() ? R.string.zh_Hant : R.string.zh_Hant_TW,
                        CN_TW,
                        CN,
                        -1,
                        INDEX_TEN));
        // Id 238 is inside the range that isTransChild covers. The same holds for 239 above.
        add(
                HEADER_TRANSLATE_ID,
                new AsrItem(
                        CHINESE_TO_CN_TW_ID,
                        isTaiWan() ? R.string.zh_Hant : R.string.zh_Hant_TW,
                        isTaiWan() ? R.string.zh_Hant : R.string.zh_Hant_TW,
                        CN,
                        CN_TW,
                        -1,
                        INDEX_TEN));
    }
}
