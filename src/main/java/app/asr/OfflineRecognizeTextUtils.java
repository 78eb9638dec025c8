/*
 * Converts the offline recognition engine's JSON result into voice-card content and adds
 * per-sentence translations to it. textToAsrContents parses the sentence list into word entries
 * tagged with sentence index and speaker. asrTranslate later regroups the untranslated words into
 * sentences, batches them, and passes each batch to translateSentences, which calls the Translator
 * and handles over-long sentences. SENTENCE_COMPARATOR orders entries throughout, and a failure at
 * any step ends with a logged error and a null result.
 */
package app.asr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.torvenix.entity.OfflineTextEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import app.asr.agent.AsrAgent;
import app.asr.agent.Translator;

import app.voice.util.EventReporter;
import app.voice.util.JsonUtils2;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.StringUtils2;

import app.qualanex.VoiceLogger;

public class OfflineRecognizeTextUtils {

    /**
     * Orders content entries by sentence index, then by their second value within one sentence;
     * both arguments must be SaveAsrBean.AsrContentBean or the cast throws.
     */
    public static Comparator SENTENCE_COMPARATOR = new Comparator(){
        @Override
        public int compare(Object o1, Object o2) {
            SaveAsrBean.AsrContentBean model1 = (SaveAsrBean.AsrContentBean) o1;
            SaveAsrBean.AsrContentBean model2 = (SaveAsrBean.AsrContentBean) o2;
            if(model1.getSentenceIndex() < model2.getSentenceIndex()){
                return -1;
            }else if(model1.getSentenceIndex() == model2.getSentenceIndex()){
                // Subtracting the seconds gives a negative, zero or positive result; e.g. seconds
                // 3 and 7 give -4, so the earlier word sorts first.
                return model1.getSecond() - model2.getSecond();
            }
            return 1;
        }
    };

    public static SaveAsrBean.AsrContentBean toAsrContentBean(OfflineTextEntity.WordOffsetItem wordOffsetItem) {
        SaveAsrBean.AsrContentBean asrContentBean = new SaveAsrBean.AsrContentBean();
        asrContentBean.setContent(wordOffsetItem.word);
        // The offset is divided by 1000 with integer truncation, so 2750 becomes 2; the duration
        // is copied unchanged.
        asrContentBean.setSecond((int) (wordOffsetItem.offset/1000L));
        asrContentBean.setDuration(wordOffsetItem.duration);
        return asrContentBean;
    }

    /**
     * Turns the engine's result (a JSON list of sentences, each with its speaker and its words'
     * offsets) into the voice card's contents: one entry per word, in sentence order, with the
     * sentence's index and speaker, and the speaker list. Null when the text does not parse.
     */
    public static Pair<SpeakerInfo, SaveAsrBean> textToAsrContents(String resultText) {
        if (TextUtils.isEmpty(resultText)) {
            return null;
        }
        List<OfflineTextEntity> sentences = JsonUtils2.fromJsonToType(resultText,
                new TypeToken<List<OfflineTextEntity>>() {}.getType());
        if (sentences == null) {
            return null;
        }
        List<SaveAsrBean.AsrContentBean> contents = new ArrayList<>();
        List<String> speakers = new ArrayList<>();
        // The sentence index is the position in the parsed list, so skipped entries leave gaps:
        // with a null at position 1, the sentences at 0 and 2 keep indexes 0 and 2.
        for (int index = 0; index < sentences.size(); index++) {
            OfflineTextEntity sentence = sentences.get(index);
            if (sentence == null || sentence.getWordOffset() == null) {
                continue;
            }
            // Speakers are kept in first-appearance order, each once; empty ids stay out of the
            // list but are still set on the words.
            if (!TextUtils.isEmpty(sentence.userId) && !speakers.contains(sentence.userId)) {
                speakers.add(sentence.userId);
            }
            for (OfflineTextEntity.WordOffsetItem word : sentence.getWordOffset()) {
                SaveAsrBean.AsrContentBean bean = toAsrContentBean(word);
                bean.setSentenceIndex(index);
                bean.setSpeaker(sentence.userId);
                contents.add(bean);
            }
        }
        // Collections.sort is stable, so words of one sentence that share a second keep their JSON
        // order.
        Collections.sort(contents, SENTENCE_COMPARATOR);
        SaveAsrBean asrBean = new SaveAsrBean();
        asrBean.setList(contents);
        SpeakerInfo speakerInfo = new SpeakerInfo();
        String[] all = speakers.toArray(new String[0]);
        speakerInfo.setAll(all);
        // Every speaker starts selected, using a copy so changing one array leaves the other
        // alone; speakers are shown only when there are two or more.
        speakerInfo.setSelected(all.clone());
        speakerInfo.setShowSpeaker(all.length > 1);
        return new Pair<>(speakerInfo, asrBean);
    }

    /**
     * Returns a new bean, version "2.0", holding the untranslated words plus one translation entry
     * per sentence, or null when the input is unusable, translation fails, or the returned counts
     * don't match the sentences sent.
     */
    public static SaveAsrBean asrTranslate(Translator translator, SaveAsrBean asrBean, String language, String translateLanguage){
        if(translator == null) {
            VoiceLogger.logError("OfflineRecognizeTextUtils", "asrTranslate translator is null");
            return null;
        }
        if(asrBean == null || CollectionUtils.isEmpty(asrBean.getList()) || TextUtils.isEmpty(language) || TextUtils.isEmpty(translateLanguage)){
            VoiceLogger.logError("OfflineRecognizeTextUtils", "asrTranslate illegal params!" + language + "," + translateLanguage);
            return null;
        }

        // Entries already marked as translations are dropped, so running this again replaces
        // earlier translations instead of translating them.
        List<SaveAsrBean.AsrContentBean> originAsrList = asrBean.getList().stream().filter(Objects::nonNull).filter(asr -> !asr.isTranslation()).collect(Collectors.toList());
        if(CollectionUtils.isEmpty(originAsrList)){
            VoiceLogger.logError("OfflineRecognizeTextUtils", "asrTranslate originAsrList is empty!");
            return null;
        }
        Collections.sort(originAsrList, SENTENCE_COMPARATOR);

        List<SentenceBean> sentenceBeanList = new ArrayList<>();
        int sentenceIndex = -1;
        SentenceBean sentenceBean = null;
        for(SaveAsrBean.AsrContentBean asrContentBean : originAsrList){
            // The list is sorted by sentence index, so a change of index closes the current
            // sentence; text joins word contents with no separator, while second and speaker end
            // up as the last word's.
            if(asrContentBean.getSentenceIndex() != sentenceIndex){
                if(sentenceBean != null){
                    sentenceBeanList.add(sentenceBean);
                }
                sentenceIndex = asrContentBean.getSentenceIndex();
                sentenceBean = new SentenceBean();
            }
            sentenceBean.sentenceIndex = sentenceIndex;
            sentenceBean.text = (TextUtils.isEmpty(sentenceBean.text) ? "" : sentenceBean.text) + (TextUtils.isEmpty(asrContentBean.getContent()) ? "" : asrContentBean.getContent());
            sentenceBean.second = asrContentBean.getSecond();
            sentenceBean.speaker = asrContentBean.getSpeaker();
        }
        // Adds the final sentence, which is non-null because originAsrList has at least one entry.
        sentenceBeanList.add(sentenceBean);

        if(CollectionUtils.isEmpty(sentenceBeanList)) {
            VoiceLogger.logError("OfflineRecognizeTextUtils", "asrTranslate sentenceBeanList is empty!");
            return null;
        }
        // Group sentences into requests of at most 49 sentences and under 5000 characters
        List<List<String>> sourceTranslateData = new ArrayList<>();
        List<String> tempList = new ArrayList<>();
        int tempLength = 0;
        for(int i = 0; i < sentenceBeanList.size(); i++){
            String sentence = sentenceBeanList.get(i).text;
            sentence = TextUtils.isEmpty(sentence) ? "" : sentence;
            // For sentence lengths 3000, 2500 and 100: adding 2500 would reach 5500, so the group
            // holding 3000 closes and 2500 starts a new one; 100 joins it, since 2600 stays under
            // 5000.
            if(tempList.size() == 49 || (sentence.length() + tempLength) >= 5000){
                sourceTranslateData.add(tempList);
                tempList = new ArrayList<>();
                tempLength = 0;
            }
            tempLength += sentence.length();
            tempList.add(sentence);
        }
        if(!CollectionUtils.isEmpty(tempList)){
            sourceTranslateData.add(tempList);
        }
        if(CollectionUtils.isEmpty(sourceTranslateData)) {
            VoiceLogger.logError("OfflineRecognizeTextUtils","asrTranslate sourceTranslateData is empty!");
            return null;
        }
        // The total of strings across groups must equal the sentence count, because translations
        // are later matched to sentences by position.
        if(CollectionUtils.totalSize(sourceTranslateData) != sentenceBeanList.size()){
            VoiceLogger.logError("OfflineRecognizeTextUtils", "sentence not match sourceDataList");
            return null;
        }
        VoiceLogger.logInfo("OfflineRecognizeTextUtils", "getTranslateData ," + language + "," + translateLanguage);
        List<List<String>> translateData;
        // One failing batch abandons them all: a timeout is reported as code 3 and a translator
        // error as code 2, and the empty list then fails the size check below.
        try{
            translateData = new ArrayList<>();
            for(List<String> tempData : sourceTranslateData){
                translateData.add(translateSentences(translator, language, translateLanguage, tempData));
            }
            VoiceLogger.logInfo("OfflineRecognizeTextUtils", "getTranslateData success!");
        }catch (TimeoutException e){
            EventReporter.reportTranslateError(ContextUtils.appContext, 3, language, translateLanguage);
            VoiceLogger.logError("OfflineRecognizeTextUtils", "getTranslateData error!" + e.getMessage());
            translateData = new ArrayList<>();
        }catch (Translator.TranslateException e){
            EventReporter.reportTranslateError(ContextUtils.appContext, 2, language, translateLanguage);
            VoiceLogger.logError("OfflineRecognizeTextUtils", "getTranslateData error!" + e.getMessage());
            translateData = new ArrayList<>();
        }
        // Compares batch count and total string count, not each batch on its own.
        if(sourceTranslateData.size() != translateData.size() || CollectionUtils.totalSize(sourceTranslateData) != CollectionUtils.totalSize(translateData)){
            VoiceLogger.logError("OfflineRecognizeTextUtils", "translate data is invalid");
            return null;
        }

        List<String> data = new ArrayList<>();
        for(List<String> tempList2 : translateData){
            data.addAll(tempList2);
        }
        if(data.size() != sentenceBeanList.size()){
            VoiceLogger.logError("OfflineRecognizeTextUtils", "translate data is invalid");
            return null;
        }
        // The i-th translated string belongs to the i-th sentence because grouping and translation
        // both keep order.
        for(int i = 0; i < sentenceBeanList.size(); i++){
            SentenceBean tempSentenceBean = sentenceBeanList.get(i);
            SaveAsrBean.AsrContentBean model = new SaveAsrBean.AsrContentBean();
            model.setSpeaker(tempSentenceBean.speaker);
            model.setSentenceIndex(tempSentenceBean.sentenceIndex);
            model.setSecond(tempSentenceBean.second);
            model.setContent(data.get(i));
            model.setTranslation(true);
            originAsrList.add(model);
        }
        // The sort is stable and translations were appended last, so each translation lands after
        // every word of its sentence: its second equals the last word's second, and on that tie
        // the words stay first.
        Collections.sort(originAsrList, SENTENCE_COMPARATOR);

        SaveAsrBean targetAsrBean = new SaveAsrBean();
        targetAsrBean.setVersion("2.0");
        targetAsrBean.setList(originAsrList);
        return targetAsrBean;
    }

    /**
     * Notepad calls get a fixed tag, other packages get AsrAgent's tag, and a null context gives
     * an empty string.
     */
    public static String getTransBusinessTag(Context context) {
        if (context == null) {
            VoiceLogger.logError("OfflineRecognizeTextUtils", "getTransBusinessTag error!! context is null");
            return "";
        }
        String packageName = context.getPackageName();
        if ("com.hihonor.notepad".equals(packageName)) {
            return "agi-note-post-trans";
        }
        return AsrAgent.getInstance().getBusinessTag(context);
    }

    /**
     * Returns one translation per input string, in input order. Strings under 5000 characters go
     * to translator.doTranslate in one call; longer ones are translated separately and inserted
     * back at their original index. Exceptions from the translator propagate to the caller.
     */
    public static List<String> translateSentences(Translator translator, String language, String translateLanguage, List<String> sourceData)
            throws TimeoutException, Translator.TranslateException {
        if(CollectionUtils.isEmpty(sourceData)) {
            return new ArrayList<>();
        }
        List<Pair<Integer, String>> overList = new ArrayList<>();
        List<String> tempDataList = new ArrayList<>();
        for (int i = 0; i < sourceData.size(); i++) {
            String tmp = sourceData.get(i);
            if (StringUtils2.safeLength(tmp) >= 5000) {
                VoiceLogger.logInfo("OfflineRecognizeTextUtils", "exceedMax index:" + i);
                overList.add(new Pair<>(i, tmp));
            } else {
                tempDataList.add(tmp);
            }
        }
        List<String> translateData = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(tempDataList)){
            // An empty result from doTranslate adds nothing here, and the caller's size checks
            // then reject the batch.
            List<String> translateResults = translator.doTranslate(tempDataList, language, translateLanguage,  getTransBusinessTag(ContextUtils.appContext));
            if(CollectionUtils.isNotEmpty(translateResults)){
                translateData.addAll(translateResults);
            }
        }
        if(!CollectionUtils.isEmpty(overList)) {
            List<Pair<Integer, String>> resultList = new ArrayList<>();
            for (Pair<Integer, String> p : overList) {
                if (p == null || p.first == null || p.first >= sourceData.size() || p.first < 0) {
                    continue;
                }
                String source = p.second;
                // Too long for a single request: translate in pieces of 4999 characters
                List<String> toTranslate = new ArrayList<>();
                if (source != null && !source.isEmpty()) {
                    int length = source.length();
                    int end;
                    // Pieces are cut every 4999 characters: a 12000-character sentence becomes
                    // pieces of 4999, 4999 and 2002, translated one by one and joined with no
                    // separator.
                    for (int start = 0; start < length; start = end) {
                        end = start + 4999;
                        toTranslate.add(source.substring(start, Math.min(length, end)));
                    }
                }
                VoiceLogger.logInfo("OfflineRecognizeTextUtils", "doTranslate tmpList:" + CollectionUtils.size(toTranslate));
                if (CollectionUtils.isEmpty(toTranslate)) {
                    resultList.add(new Pair<>(p.first, ""));
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (String s : toTranslate) {
                        if (s == null) {
                            continue;
                        }
                        sb.append(translator.translateText(s, language, translateLanguage,  getTransBusinessTag(ContextUtils.appContext)));
                    }
                    resultList.add(new Pair<>(p.first, sb.toString()));
                }
            }
            if(!CollectionUtils.isEmpty(resultList)){
                for(Pair<Integer, String> p : resultList){
                    if(p == null || p.first == null){
                        continue;
                    }
                    // Inserting by original index, in ascending order, restores positions: inputs
                    // [a, LONG, c] give [ta, tc] from doTranslate, then LONG's translation goes in
                    // at index 1 for [ta, tLONG, tc].
                    translateData.add(p.first, p.second);
                }
            }
        }
        return translateData;
    }

    /**
     * One rebuilt sentence: its index, its words' joined text, and the second and speaker of its
     * last word; the private constructor leaves creation to this class.
     */
    public static class SentenceBean {
        public int sentenceIndex;
        public String text;
        public int second;
        public String speaker;

        private SentenceBean() {}
    }

}
