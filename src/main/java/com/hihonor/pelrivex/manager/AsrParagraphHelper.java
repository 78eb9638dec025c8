/*
 * Assigns a paragraph number to each speech recognition result of one speaker, grouping a stream
 * of partial and final results into paragraphs. processTextSegment keeps a character count per
 * paragraph. Only on the first call after a final result does it open a new paragraph, and only
 * when the count has reached a minimum and either passed the maximum earlier or the pause since
 * the last final result exceeds a set gap. The counters persist in the instance and reset when the
 * speaker changes, and trySetInitParams can seed the speaker and number beforehand.
 */
package com.hihonor.pelrivex.manager;

import android.text.TextUtils;

import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

import app.qualanex.VoiceLogger;

import java.util.ArrayList;
import java.util.List;

import app.asr.agent.AsrAgent;

import app.pelrivex.util.CollectionUtils;

/**
 * 生成asr 动态分段的 分段id
 *
 */

public class AsrParagraphHelper {

    private static final String TAG = "AsrParagraphHelper";
    private int mParagraph_index = 0;
    /**
     * Set after each final result, so the next call, and only that one, checks whether to open a
     * new paragraph.
     */
    private boolean mIsNewFinalStart = false;
    /**
     * Offset of the last word of the most recent final result; a speaker change leaves it
     * unchanged.
     */
    private long mLastOffset = 0;
    private int mParagraph_word_num = 0;
    /**
     * Becomes true once the count passes the maximum; since the maximum exceeds the minimum, the
     * next final boundary then always opens a paragraph.
     */
    private boolean mNextNeedParagraph = false;

    private String mSpeakerName;

    private static final int PARAGRAPH_MIN_LENGTH_EN = 70;
    private static final int PARAGRAPH_MAX_LENGTH_EN = 180;

    private static final int PARAGRAPH_MIN_LENGTH_ZH = 40;
    private static final int PARAGRAPH_MAX_LENGTH_ZH = 80;

    private static final int PARAGRAPH_INTERVAL_TIME = 2000;
    private AsrAgent mHnAIAgentSelf;

    public AsrParagraphHelper(AsrAgent HnAIAgentSelf) {
        mHnAIAgentSelf = HnAIAgentSelf;
    }

    /**
     * Moves to the next paragraph number and clears both the character count and the pending-break
     * flag.
     */
    private void handleSegmentStart() {
        mParagraph_index++;
        mParagraph_word_num = 0;
        mNextNeedParagraph = false;
    }

    //为了支持口播，在wordOffsetList为空的情况下，兜底生成一个wordOffsetList
    private void setFallbackWordOffsetBean(SpeechRecognizerResult asrDataBean) {
        if (asrDataBean == null) {
            VoiceLogger.logInfo(TAG, "setFallbackWordOffsetBean bean is null");
            return;
        }
        //为了支持口播，在wordOffsetList为空的情况下，兜底生成一个wordOffsetBean
        if (CollectionUtils.isEmpty(asrDataBean.getWordOffset())) {
            VoiceLogger.logInfo(TAG, "wordOffsetList is null and need fallback protection");
            List<SpeechRecognizerResult.WordOffset> wordOffsetList = new ArrayList<>();
            SpeechRecognizerResult.WordOffset wordOffsetBean = new SpeechRecognizerResult.WordOffset();
            // The long offset and duration are narrowed to int, which keeps only the low 32 bits
            // of values beyond the int range.
            wordOffsetBean.setOffset((int) asrDataBean.getOffset());
            wordOffsetBean.setWord(asrDataBean.getText());
            wordOffsetBean.setDuration((int) asrDataBean.getDuration());
            wordOffsetList.add(wordOffsetBean);
            asrDataBean.setWordOffset(wordOffsetList);
        }
    }

    /**
     * 获取ASR动态分段的段落序号
     *
     * @param asrDataBean 识别结果
     * @param speakerName 说话人名字
     * @param isResults   是否是最终识别
     * @return 段落序号
     */
    public int processTextSegment(SpeechRecognizerResult asrDataBean, String speakerName, boolean isResults) {
        VoiceLogger.logInfo(TAG, "processTextSegment start");
        if (mHnAIAgentSelf == null) {
            VoiceLogger.logWarning(TAG, "processTextSegment mHnAIAgentSelf is null");
            return 0;
        }
        Language language = mHnAIAgentSelf.getLanguage();
        //暂时只使用其中的Language
        int MAX_LENGTH;
        int MIN_LENGTH;
        // A language that needs spaces between words gets the limits of 70 and 180 characters; any
        // other language, including a null one, gets 40 and 80.
        if (language != null && language.isNeedAddSpace) {
            MAX_LENGTH = PARAGRAPH_MAX_LENGTH_EN;
            MIN_LENGTH = PARAGRAPH_MIN_LENGTH_EN;
        } else {
            MAX_LENGTH = PARAGRAPH_MAX_LENGTH_ZH;
            MIN_LENGTH = PARAGRAPH_MIN_LENGTH_ZH;
        }
        if (isResults) {
            setFallbackWordOffsetBean(asrDataBean);
        }
        // Returns 0 here, the same number a speaker's first paragraph has.
        if (asrDataBean == null || asrDataBean.getWordOffset() == null || asrDataBean.getWordOffset().isEmpty()) {
            VoiceLogger.logWarning(TAG, "asrDataBean is null or wordOffsetList is empty");
            return 0;
        } else {
            List<SpeechRecognizerResult.WordOffset> wordOffsetBeans = asrDataBean.getWordOffset();
            int paragraphIndex;
            // TextUtils.equals treats two nulls as equal, so a speaker that stays null does not
            // reset the state on every call.
            if (!TextUtils.equals(speakerName, this.mSpeakerName)) {
                VoiceLogger.logInfo(TAG, "createRequestAsrParams speakerName changed");
                this.mSpeakerName = speakerName;
                mParagraph_index = 0;
                mParagraph_word_num = 0;
                mNextNeedParagraph = false;
                mIsNewFinalStart = false;
            }
            VoiceLogger.logInfo(TAG, "mIsNewFinalStart = " + mIsNewFinalStart);
            if (mIsNewFinalStart) {//新的段落开始
                mIsNewFinalStart = false;
                if (mParagraph_word_num < MIN_LENGTH) {
                    VoiceLogger.logInfo(TAG, "mParagraph_word_num < MIN, ignore handleSegmentStart");
                } else {
                    if (mNextNeedParagraph) {
                        VoiceLogger.logInfo(TAG, "mNextNeedParagraph = true, handleSegmentStart");
                        handleSegmentStart();
                    } else {
                        int offset = wordOffsetBeans.get(0).getOffset();
                        // Example: in Chinese mode with a count of 50, the previous final result
                        // ended at offset 10000 and this result starts at 12500; 2500 exceeds
                        // 2000, so the number goes up and the count restarts at 0. A start of
                        // 11500 gives 1500 and keeps the same paragraph.
                        if (offset - mLastOffset > PARAGRAPH_INTERVAL_TIME) {
                            VoiceLogger.logInfo(TAG, "offset > MAX, handleSegmentStart");
                            handleSegmentStart();
                        }
                    }
                }
            }
            // Adds the characters of every word in this call, whether the result is partial or
            // final, so the check below can mark the next boundary for a break.
            int len = 0;
            for (int i = 0; i < wordOffsetBeans.size(); i++) {
                len += wordOffsetBeans.get(i).getWord().length();
            }
            mParagraph_word_num += len;
            VoiceLogger.logInfo(TAG, "mParagraph_word_num = " + mParagraph_word_num);
            if (mParagraph_word_num > MAX_LENGTH) {
                mNextNeedParagraph = true;
            }
            paragraphIndex = mParagraph_index;
            if (isResults) {
                int last = wordOffsetBeans.size() - 1;
                mIsNewFinalStart = true;
                mLastOffset = wordOffsetBeans.get(last).getOffset();
            }
            return paragraphIndex;
        }
    }

    public void trySetInitParams(String mSpeakerName, int mParagraphIndex) {
        VoiceLogger.logInfo(TAG, "trySetInitParams,mSpeakerName:" + this.mSpeakerName + "," + mSpeakerName
                + ",paragraphIndex:" + mParagraphIndex + "," + mParagraph_index);
        // Only takes effect while no speaker is stored and the number is still 0, so a helper that
        // has already assigned paragraphs keeps its state.
        if (this.mSpeakerName == null && mParagraph_index == 0) {
            this.mSpeakerName = mSpeakerName;
            this.mParagraph_index = mParagraphIndex;
        }
    }
}
