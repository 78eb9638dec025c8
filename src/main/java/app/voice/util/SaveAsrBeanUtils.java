/*
 * Static helpers for speech recognition results: they pick translation language items (AsrItem)
 * for the start and end sides, build plain text from a saved recognition bean, and make a
 * recognizer result's word offsets agree with its full text. Start selection tries, in order, a
 * language match, then an item with no translation language, then a saved preference id, then a
 * context default. End selection compares the start item's translation language with one or two
 * saved overseas ids and falls back to child ids 203 and 215. correctRecognizerResult checks the
 * offsets against the text and calls fillTextToWordOffset to rewrite their words in place only
 * when they differ.
 */
package app.voice.util;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.pelrivex.asr.entity.AsrDataBean;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.SpeechRecognizerResultWrapper;
import com.hihonor.pelrivex.manager.storage.PelriVexPreferenceUtils;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

import app.qualanex.VoiceLogger;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.StringUtils2;

import app.asr.agent.Translator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class SaveAsrBeanUtils {
    /**
     * Returns the first overseas item whose mId equals i, or null when none matches.
     */
    public static AsrItem getOverSeaAsrItem(int i) {
        return AsrItem.getOverSeaTransInfo(false).stream().filter(item -> item.mId == i).findFirst().orElse(null);
    }

    /**
     * Returns the first hit of a fixed fallback chain. compareEmpty is true only when compareLan
     * is set and mergeAsrBean has no entries, and it is passed on to getAsrTransStartItems for the
     * language and saved-id lookups.
     */
    public static AsrItem getTransLeftAsrItem(final Context context, boolean compareLan, SaveAsrBean mergeAsrBean, String lanStr, final Translator translator) {
        AsrItem asrItem;
        boolean compareEmpty = compareLan && !hasAsrList(mergeAsrBean);
        if (!TextUtils.isEmpty(lanStr)) {
            Map all = AsrItem.getAllItems();
            if (all == null || all.isEmpty()) {
                asrItem = null;
            } else {
                Iterator it = all.values().iterator();
                // asrItem holds each value as it is examined, so it is reset to null when the
                // iterator runs out; otherwise the last non-matching item would leak into the
                // check below.
                while (true) {
                    if (!it.hasNext()) {
                        asrItem = null;
                        break;
                    } else {
                        asrItem = (AsrItem) it.next();
                        if (asrItem != null) {
                            Language language = asrItem.language;
                            if (language != null && lanStr.equals(language.toString())) {
                                break;
                            }
                        }
                    }
                }
            }
            // An item with mId 1 never counts as a match. The start item must have a translateLan
            // equal to the matched item's language, compared by reference.
            if (asrItem != null && asrItem.mId != 1) {
                final AsrItem languageItem = asrItem;
                AsrItem transStartItem = AsrItem.getAsrTransStartItems(compareEmpty).stream()
                        .filter(item -> item.translateLan == languageItem.language).findFirst().orElse(null);
                if (transStartItem != null) {
                    return transStartItem;
                }
            }
        }
        // When compareLan is set, the first start item with no translation language is returned,
        // whether or not the warning below fires.
        if (compareLan) {
            // Text is read with fixLen 1000, so only enough entries are joined to show the bean is
            // not blank.
            if (mergeAsrBean != null && !CollectionUtils.isEmpty(mergeAsrBean.getList()) && !TextUtils.isEmpty(getAsrText(mergeAsrBean, false, 1000L))) {
                VoiceLogger.logWarning("SaveAsrBeanUtils", "getTransLeftAsrItem translator ir null");
            }
            AsrItem noTranslateItem = AsrItem.getAsrTransStartItems(false).stream()
                    .filter(item -> item.translateLan == null).findFirst().orElse(null);
            if (noTranslateItem != null) {
                return noTranslateItem;
            }
        }
        // The saved start id is looked up among start items filtered with the same compareEmpty
        // flag as the language lookup.
        final int savedTransStartItemId = PelriVexPreferenceUtils.getSavedTransStartItemId();
        AsrItem savedItem = AsrItem.getAsrTransStartItems(compareEmpty).stream()
                .filter(item -> item.mId == savedTransStartItemId).findFirst().orElse(null);
        if (savedItem != null) {
            return savedItem;
        }
        return AsrItem.getChildItem(AsrItem.getTansDefaultStartId(context));
    }

    /**
     * Same search as getOverSeaAsrItem but over start items, with compareId passed through as the
     * list filter flag.
     */
    public static AsrItem getTransStartAsrItemById(boolean compareId, final int i) {
        return AsrItem.getAsrTransStartItems(compareId).stream().filter(item -> item.mId == i).findFirst().orElse(null);
    }

    /**
     * A null argument throws NullPointerException. The offset is divided by 1000 before it is
     * stored as the second, and the duration is copied unchanged.
     */
    public static SaveAsrBean.AsrContentBean toAsrContentBean(AsrDataBean.WordOffsetBean wordOffsetBean) {
        SaveAsrBean.AsrContentBean contentBean = new SaveAsrBean.AsrContentBean();
        contentBean.setContent(wordOffsetBean.word);
        contentBean.setSecond(wordOffsetBean.offset / 1000);
        contentBean.setDuration(wordOffsetBean.duration);
        return contentBean;
    }

    /**
     * Returns null for a null bean or an empty list. Translation entries are skipped unless
     * containsTrans is set, and a fixLen of -1 means no limit. The length is checked before each
     * append, so the result can pass fixLen: with fixLen 5 and contents "abc", "def", "gh", the
     * result is "abcdef".
     */
    public static String getAsrText(SaveAsrBean asrBean, boolean containsTrans, long fixLen) {
        if (asrBean == null || CollectionUtils.isEmpty(asrBean.getList())) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (SaveAsrBean.AsrContentBean bean : asrBean.getList()) {
            if (bean != null && (containsTrans || !bean.isTranslation)) {
                if (fixLen != -1 && builder.length() >= fixLen) {
                    return builder.toString();
                }
                builder.append(bean.getContent());
            }
        }
        return builder.toString();
    }

    public static boolean hasAsrList(SaveAsrBean asrBean) {
        return (asrBean == null || CollectionUtils.isEmpty(asrBean.getList())) ? false : true;
    }

    /**
     * With a start item found, the saved overseas item wins if its language differs from the start
     * item's translateLan. Otherwise the second saved id is returned, without a language check, if
     * it exists. If that is also missing, the result is 215, because the 203 branch needs the
     * first saved item to be absent. With no saved item, 203 is used if its language differs, else
     * 215.
     */
    public static AsrItem getTransEndAsrItem(int i) {
        AsrItem item = getTransStartAsrItemById(false, i);
        int saveTransEndItemId = PelriVexPreferenceUtils.getSaveTransEndItemId();
        AsrItem overSeaAsrItem = getOverSeaAsrItem(saveTransEndItemId);
        StringBuilder logBuilder = new StringBuilder().append("getTransEndAsrItem:");
        Object nullText = "null";
        // The log reads "getTransEndAsrItem:<start id or null>,<saved end id or null>".
        StringBuilder idsBuilder = logBuilder.append(item == null ? nullText : Integer.valueOf(item.mId)).append(",");
        VoiceLogger.logInfo("SaveAsrBeanUtils", idsBuilder.append(overSeaAsrItem == null ? nullText : Integer.valueOf(overSeaAsrItem.mId)).toString());
        if (item == null) {
            if (overSeaAsrItem != null) {
                // Here item is null, so the saved overseas item is returned whenever it exists.
                // Item 203 is returned only when there is neither.
                return overSeaAsrItem;
            }
            return AsrItem.getChildItem(203);
        }
        if (overSeaAsrItem != null) {
            if (overSeaAsrItem.language != item.translateLan) {
                return overSeaAsrItem;
            }
            AsrItem secondOverSeaAsrItem = getOverSeaAsrItem(PelriVexPreferenceUtils.getSaveTransEndItemIdSecond());
            VoiceLogger.logInfo("SaveAsrBeanUtils", "getTransEndAsrItem:" + (secondOverSeaAsrItem != null ? Integer.valueOf(secondOverSeaAsrItem.mId) : nullText));
            if (secondOverSeaAsrItem != null) {
                return secondOverSeaAsrItem;
            }
        }
        if (overSeaAsrItem == null) {
            AsrItem childItem = AsrItem.getChildItem(203);
            if (childItem != null && childItem.language != item.translateLan) {
                return childItem;
            }
        }
        return AsrItem.getChildItem(215);
    }

    /**
     * Logs only the text's length through safeLength, never the text itself. The uuid is shown
     * only for a SpeechRecognizerResultWrapper and is "none" otherwise. A null result throws.
     */
    public static String buildResultDesc(SpeechRecognizerResult result) {
        return new StringBuilder().append("text:").append(StringUtils2.safeLength(result.getText())).append(",").append("message:").append(result.getMessage()).append(",").append("resultUuid").append(result instanceof SpeechRecognizerResultWrapper ? ((SpeechRecognizerResultWrapper) result).getResultUuid() : "none").toString();
    }

    /**
     * Always returns the same object it was given, changed in place at most. Null offsets and null
     * words are dropped before joining. Example: text "hello world" with words "helo" and " world"
     * joins to "helo world", which differs, so fillTextToWordOffset runs.
     */
    public static SpeechRecognizerResult correctRecognizerResult(SpeechRecognizerResult result) {
        if (result != null && !TextUtils.isEmpty(result.getText())) {
            if (CollectionUtils.isEmpty(result.getWordOffset())) {
                VoiceLogger.logWarning("SaveAsrBeanUtils", "correctionRecognizerResult getWordOffset is null");
                return result;
            }
            String text = result.getText();
            String wordOffsetText = result.getWordOffset().stream().filter(Objects::nonNull)
                    .map(offset -> offset.getWord()).filter(Objects::nonNull).collect(Collectors.joining());
            if (wordOffsetText == null) {
                VoiceLogger.logWarning("SaveAsrBeanUtils", "correctionRecognizerResult wordOffsetText is null");
                wordOffsetText = "";
            }
            VoiceLogger.logInfo("SaveAsrBeanUtils", "correctionRecognizerResult " + StringUtils2.safeLength(text) + "," + StringUtils2.safeLength(wordOffsetText));
            if (wordOffsetText.equals(text)) {
                return result;
            }
            // An exception from the rewrite is logged and swallowed, so the result may come back
            // with only some words rewritten.
            try {
                fillTextToWordOffset(result);
                return result;
            } catch (Exception e) {
                VoiceLogger.logError("SaveAsrBeanUtils", "correctionRecognizerResult error:" + e.getMessage());
                return result;
            }
        }
        VoiceLogger.logWarning("SaveAsrBeanUtils", "illegal result");
        return result;
    }

    /**
     * A cursor walks the text. Each non-empty word is replaced by the text slice of the same
     * length at the cursor, which then moves on. Null entries and empty words are left alone and
     * do not move the cursor. Example: "hello world" with "helo", " world" becomes "hell", "o
     * world".
     */
    public static void fillTextToWordOffset(SpeechRecognizerResult result) {
        if (TextUtils.isEmpty(result.getText()) || CollectionUtils.isEmpty(result.getWordOffset())) {
            return;
        }
        VoiceLogger.logInfo("SaveAsrBeanUtils", "fillTextToWordOffset");
        String text = result.getText();
        List<SpeechRecognizerResult.WordOffset> wordOffset = result.getWordOffset();
        int start = 0;
        for (int index = 0; index < wordOffset.size(); index++) {
            SpeechRecognizerResult.WordOffset offset = wordOffset.get(index);
            if (offset != null) {
                // the last word takes the rest of the text
                if (index == wordOffset.size() - 1) {
                    offset.setWord(StringUtils2.substringStrict(text, start, text.length()));
                    return;
                }
                String word = offset.getWord();
                if (!TextUtils.isEmpty(word)) {
                    String correctedWord = StringUtils2.substringStrict(text, start, word.length() + start);
                    start += word.length();
                    offset.setWord(correctedWord);
                }
            }
        }
    }
}
