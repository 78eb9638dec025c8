package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import app.asr.agent.AsrAgent;
import app.cloud.codec.FileHmacUtils;
import feature.AsrFeatureChecker;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notepad.record.step.AudioDistinguishSpeakersTextBean;
import com.hihonor.notepad.record.step.AudioTextManager;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.record.RecordSegment;
import com.hihonor.notes.record.WordOffsetItem;
import com.hihonor.notes.report.NotePadReporter;
import event.EventListener2;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioLayout extends RelativeLayout implements View.OnClickListener {
    public ImageView mMediaPlayBtn;
    public NoteEditorAudioController mNoteEditorAudioController;
    public final AtomicInteger stateOfChangeAsr = new AtomicInteger(0);
    public boolean isAllowAutoScroll = true;
    public boolean mIsAsrRecognizeOpen = false;
    private int mUpdateLimit = 0;
    private final int WAIT_THREAD_COMPLETE_TIME = 3;
    private final int WAIT_USER_OPERATION_TIME = 8000;
    private final Handler recoveryASRHandler = new Handler(Looper.getMainLooper());
    private boolean mIsFlagButtonHidden = false;
    private final Runnable recoveryASRTimeRunnable = new Runnable() {
        @Override
        public void run() {
            NotePadLog.info("AudioLayout", "recoveryASR by recoveryASRTimeRunnable");
            callRecoveryASR(AudioLayout.this);
        }
    };
    private final Runnable recoverRunnable = new Runnable() {
        @Override
        public void run() {
            setAsrRecovering(AudioLayout.this, false);
        }
    };
    private int mAudioSource;
    private NoteEditorAudioController.INoteEditorAudioCallBack mINoteEditorAudioCallBack;
    private EventListener2 mPlayNotificationCallback;
    private final AudioTextManager mAudioTextManager;

    public AudioLayout(Context context) {
        super(context);
        mUpdateLimit = CommonUtils2.dpToPx(getContext(), 400.0f);
        mAudioSource = PreferenceUtil2.getAudioSource();
        mINoteEditorAudioCallBack = new NoteEditorAudioController.INoteEditorAudioCallBack() {
            private void addNewItemInSpeakersDataList(SpeechRecognizerResult result) {
                int offsetTimeOfAsrResult = getOffsetTimeOfAsrResult(result.getOffset());
                int speakerIndex;
                if (mAudioTextManager != null) {
                    speakerIndex = mAudioTextManager.getSpeakerIndex();
                } else {
                    speakerIndex = 0;
                }
                if ("final".equalsIgnoreCase(result.getResultType())
                        || "partialToFinal".equalsIgnoreCase(result.getResultType())) {
                    getSpeakersSet(AudioLayout.this).add(changeSpeakerStr(result.getUserId()));
                    updateAsrMapDataByFinal(result, getLastAsrResult(AudioLayout.this), true);
                    if (!getSpeakersSetOfSelected(AudioLayout.this).isEmpty()) {
                        getSpeakersSetOfSelected(AudioLayout.this).add(changeSpeakerStr(result.getUserId()));
                        if (mAudioTextManager != null) {
                            mAudioTextManager.setSelectedSpeakers(getSpeakersSetOfSelected(AudioLayout.this));
                        }
                    }
                    AudioDistinguishSpeakersTextBean.SpeakerTextItemBean bean =
                            new AudioDistinguishSpeakersTextBean.SpeakerTextItemBean();
                    bean.setSpeaker(changeSpeakerStr(result.getUserId()));
                    bean.setStartOffsetTime(offsetTimeOfAsrResult);
                    bean.setDuration(result.getDuration());
                    bean.setText(addSegmentIfNeed(result.getText(), false));
                    bean.setSpeakerIndex(speakerIndex);
                    if (mAudioTextManager != null) {
                        mAudioTextManager.addSpeakerTextItemBean(bean);
                    }
                    setLastAsrResult(AudioLayout.this,
                            updateTotAsrContent(getLastAsrResult(AudioLayout.this), result));
                }
                RecordSegment segment = new RecordSegment(getOriginSpeakerName(result.getUserId()),
                        changeSpeakerStr(result.getUserId()), offsetTimeOfAsrResult, result.getDuration(),
                        addSegmentIfNeed(result.getText(), false), speakerIndex, false);
                getSpeakersDataList(AudioLayout.this).add(segment);
                if (getSpeakersDataList(AudioLayout.this).size() == 1 && getHandler2(AudioLayout.this) != null) {
                    getHandler2(AudioLayout.this).post(() -> {
                        callShowDistinguishSpeakersView(AudioLayout.this);
                        callUpdateSelectSpeakersView(AudioLayout.this);
                    });
                }
            }

            private String addSegmentIfNeed(String text, boolean isNeedSegment) {
                if (isNeedSegment) {
                    return "\n" + text;
                }
                return text;
            }

            private void addSpaceForFinalResultIfNeed(SpeechRecognizerResult result, boolean isNeedSegment) {
                if (result != null) {
                    String text = result.getText();
                    if (!TextUtils.isEmpty(text) && !isNeedSegment && isNeedAddSpaceJudgingByChar(text)
                            && isNeedAddSpaceJudgingByAsr()) {
                        addSpaceToFinalResult(text, result);
                    }
                }
            }

            // The space goes on both the text and the last word, so the sum of word lengths still
            // equals the text length. updateAsrMapDataByFinal depends on that equality.
            private void addSpaceToFinalResult(String text, SpeechRecognizerResult result) {
                List<SpeechRecognizerResult.WordOffset> wordOffset = result.getWordOffset();
                if (!CollectionUtils.isEmpty(wordOffset)) {
                    int lastIndex = wordOffset.size() - 1;
                    WordOffsetItem wordItem = parseWordOffset(wordOffset.get(lastIndex));
                    if (wordItem != null && !TextUtils.isEmpty(wordItem.getWord())) {
                        result.setText(text + " ");
                        wordItem.setWord(wordItem.getWord() + " ");
                        wordOffset.set(lastIndex, wordItem);
                    }
                }
            }

            private void changeLastItemWhenUserEdit(int mode, SpeechRecognizerResult result) {
                if (getHandler2(AudioLayout.this) != null) {
                    getHandler2(AudioLayout.this).post(() -> {
                        List<RecordSegment> showList = getSpeakersDataListForShow(AudioLayout.this);
                        if (mode == 0) {
                            // replace the text of the recognizing item
                            if (showList.size() != 0 && showList.get(showList.size() - 1) != null) {
                                showList.get(showList.size() - 1).setText(result.getText());
                                showList.get(showList.size() - 1).setHasFinalText(Boolean.TRUE);
                                getAsrDistinguishAdapter2(AudioLayout.this)
                                        .notifyItemChanged(showList.size() - 1, "update last item");
                                getPartialTextView(AudioLayout.this).setText(result.getText() + "...");
                                refreshPartialTextView(AudioLayout.this);
                            }
                        } else if (mode == 1) {
                            // append the text to the recognizing item
                            if (showList.size() != 0) {
                                int lastIndex = showList.size() - 1;
                                if (showList.get(lastIndex) != null) {
                                    String text = showList.get(lastIndex).getText() + result.getText();
                                    showList.get(lastIndex).setText(text);
                                    getAsrDistinguishAdapter2(AudioLayout.this)
                                            .notifyItemChanged(showList.size() - 1, "update last item");
                                    getPartialTextView(AudioLayout.this).setText(text + "...");
                                    refreshPartialTextView(AudioLayout.this);
                                }
                            }
                        } else if (mode == 2) {
                            // add a new recognizing item
                            RecordSegment segment = new RecordSegment(getOriginSpeakerName(result.getUserId()),
                                    changeSpeakerStr(result.getUserId()), 0L, result.getDuration(),
                                    addSegmentIfNeed(result.getText(), false), 0, false);
                            segment.setRecognizing(true);
                            segment.setRecognizingTip(getContext().getString(R.string.speaker_recognizing));
                            showList.add(segment);
                            getAsrDistinguishAdapter2(AudioLayout.this).notifyItemInserted(showList.size() - 1);
                            getPartialTextView(AudioLayout.this).setText(result.getText() + "...");
                            refreshPartialTextView(AudioLayout.this);
                        }
                    });
                }
            }

            private String changeSpeakerStr(String userId) {
                String originSpeakerName = getOriginSpeakerName(userId);
                return (String) getSpeakerNameMap(AudioLayout.this).getOrDefault(originSpeakerName,
                        originSpeakerName);
            }

            private RecordSegment getLastSpeakerItem() {
                return getSpeakersDataList(AudioLayout.this).get(getSpeakersDataList(AudioLayout.this).size() - 1);
            }

            // Converts an ASR offset in ms into whole seconds on the recording timeline. The base
            // is asrTimeOffset minus the agent's recorded duration. For example, a base of 5000
            // and an offset of 2300 give (5000+2300)/1000 = 7. The result never drops below the
            // last returned value. When it would, it advances by the ASR offset delta instead,
            // floored at 0. It is capped at the controller's audio time in seconds.
            private int getOffsetTimeOfAsrResult(long offset) {
                long originRecordDuration = getAsrTimeOffset(AudioLayout.this)
                        - AsrAgent.getInstance().getRecordedDuration();
                NotePadLog.info("AudioLayout", "getOffsetTimeOfAsrResult originRecordDuration = "
                        + originRecordDuration + ", offset = " + offset);
                int offsetResult = (int) ((originRecordDuration + offset) / 1000L);
                // Offsets must be monotonic. If the recorded duration was reset, a raw value such
                // as 3 after 7 is turned into 7 plus the delta since the last ASR offset.
                if (getLastAsrTimeOffset(AudioLayout.this) > offsetResult && mNoteEditorAudioController != null) {
                    NotePadLog.info("AudioLayout",
                            "getOffsetTimeOfAsrResult, mLastAsrTimeOffset > offsetResult offsetResult = "
                            + offsetResult + ", mLastAsrTimeOffset = " + getLastAsrTimeOffset(AudioLayout.this));
                    offsetResult = getLastAsrTimeOffset(AudioLayout.this)
                            + Math.max((int) ((offset - getLastAsrOffset(AudioLayout.this)) / 1000L), 0);
                }
                NoteEditorAudioController controller = mNoteEditorAudioController;
                if (controller != null) {
                    offsetResult = Math.min(offsetResult, controller.getAudioTime() / 1000);
                }
                // The last second value and the last raw offset are both stored, so the next call
                // can compute the monotonic delta.
                setLastAsrTimeOffset(AudioLayout.this, offsetResult);
                setLastAsrOffset(AudioLayout.this, offset);
                return offsetResult;
            }

            // userId is expected to have a 3-char prefix before the speaker number. A null or
            // shorter id maps to the default speaker label. For a language ending in "zh", no
            // space is inserted between the label and the number.
            private String getOriginSpeakerName(String userId) {
                if (userId == null) {
                    return getResources().getString(R.string.default_speaker_man);
                }
                if (userId.length() < 3) {
                    NotePadLog.error("AudioLayout", "Invalid speaker length : " + userId);
                    return getResources().getString(R.string.default_speaker_man);
                }
                if (getAsrLanguage(AudioLayout.this).endsWith("zh")) {
                    return getResources().getString(R.string.speaker_man) + userId.substring(3);
                }
                return getResources().getString(R.string.speaker_man) + " " + userId.substring(3);
            }

            // Returns 1 when a newline segment will be inserted inside an existing item that
            // already shows non-empty text before the partial insertion index. This shifts
            // sentence offsets by one character.
            private int getSegmentSymbolSenOffset(boolean isNewItem, boolean isNeedSegment) {
                if (!isNewItem && getIsPartialResultShownFlag(AudioLayout.this)
                        && getLastSpeakerItem().getText().length() >= getInsertPartialResultIndex(AudioLayout.this)
                        && !getLastSpeakerItem().getText()
                        .substring(0, getInsertPartialResultIndex(AudioLayout.this)).isEmpty()
                        && isNeedSegment) {
                    return 1;
                }
                return 0;
            }

            // Returns 1 when a newline segment precedes this result in the total content. Empty
            // total content never gets a leading newline, which matches the same rule in
            // updateTotAsrContent.
            private int getSegmentSymbolTotOffset(String totalContent, boolean isNeedSegment) {
                if (!totalContent.isEmpty() && isNeedSegment) {
                    return 1;
                }
                return 0;
            }

            // Sums the word lengths that can be parsed. Unparseable items count as zero length, so
            // the total may fall short of the text length and trigger the per-character fallback.
            private int getSizeOfWordOffsetList(List<SpeechRecognizerResult.WordOffset> list) {
                int size = 0;
                for (SpeechRecognizerResult.WordOffset offset : list) {
                    WordOffsetItem wordItem = parseWordOffset(offset);
                    if (wordItem == null || wordItem.getWord() == null) {
                        continue;
                    }
                    size += wordItem.getWord().length();
                }
                return size;
            }

            // This is the entry point for both partial and final ASR results, and it is guarded by
            // stateOfChangeAsr. State 2 means the user is editing: results are queued and only the
            // last visible item is patched. States 0 and 1 form a one-slot lock, so only the
            // caller that wins compareAndSet(0, 1) drains the queue and handles the result. A
            // caller that loses the race returns, and its result is dropped.
            private synchronized void handAsrResultWithDeque(SpeechRecognizerResult result) {
                int state = stateOfChangeAsr.get();
                // The default is mode 2, which appends a new "recognizing" row. It stays at 2 when
                // the list is empty or the last row is not marked as recognizing.
                int mode = 2;
                if (2 == state) {
                    if (result == null) {
                        return;
                    }
                    // While the user is editing, every non-null result is queued for later replay,
                    // including partial results. Only final results also patch the visible list
                    // right away.
                    getAsrResultQueue(AudioLayout.this).add(result);
                    if ("final".equals(result.getResultType())) {
                        int size = getSpeakersDataListForShow(AudioLayout.this).size();
                        if (size > 0) {
                            List<RecordSegment> showList = getSpeakersDataListForShow(AudioLayout.this);
                            int lastIndex = size - 1;
                            if (showList.get(lastIndex) != null
                                    && getSpeakersDataListForShow(AudioLayout.this).get(lastIndex).isRecognizing()) {
                                if (!getSpeakersDataListForShow(AudioLayout.this).get(lastIndex).hasFinalText()) {
                                    mode = 0;
                                } else {
                                    mode = 1;
                                }
                            }
                        }
                        changeLastItemWhenUserEdit(mode, result);
                        NotePadLog.info("AudioLayout", "handAsrResultWithDeque when isEditByUser is true, mode = "
                                + mode);
                    }
                } else {
                    // The state is neither 2 nor free, so another thread is already processing and
                    // this result is not handled.
                    if (!stateOfChangeAsr.compareAndSet(0, 1)) {
                        return;
                    }
                    // Queued results are drained before the new result, so the arrival order is
                    // kept once editing ends.
                    handleAsrResultDequeData();
                    // A null result only flushes the queue. onRecordingSava calls it this way on
                    // purpose.
                    if (result == null) {
                        stateOfChangeAsr.compareAndSet(1, 0);
                        return;
                    }
                    if (!"final".equals(result.getResultType()) && !result.getResultType().equals("partialToFinal")) {
                        // For a partial result the lock is released before handling, but for a
                        // final result it is released after. A final result therefore blocks
                        // concurrent callers until the text and offsets are committed.
                        stateOfChangeAsr.compareAndSet(1, 0);
                        handlePartialResult(result);
                    } else {
                        handleFinalResult(result);
                        stateOfChangeAsr.compareAndSet(1, 0);
                    }
                }
            }

            // Replays the queued results in FIFO order. The placeholder "recognizing" row is
            // removed only before the first replayed result, so one leftover row is cleared once
            // rather than once per item.
            private void handleAsrResultDequeData() {
                boolean isFirst = true;
                while (getAsrResultQueue(AudioLayout.this).size() > 0) {
                    removeRecognizingItemIfNeed(isFirst);
                    SpeechRecognizerResult result = (SpeechRecognizerResult) getAsrResultQueue(AudioLayout.this).pop();
                    if (result != null) {
                        if (!"final".equals(result.getResultType()) && !result.getResultType().equals("partialToFinal")) {
                            handlePartialResult(result);
                        } else {
                            handleFinalResult(result);
                        }
                    }
                    isFirst = false;
                }
            }

            // Applies a final or partialToFinal result. The order matters here. First the
            // partial-to-final text is trimmed, then the recognizing placeholder is dropped, then
            // the result is merged into the last speaker item if the speaker is the same, or a new
            // item is added. Merging into the same speaker keeps a single row per continuous
            // speaker.
            private synchronized void handleFinalResult(SpeechRecognizerResult result) {
                int showDataType = 1;
                setIsRecognizing(AudioLayout.this, true);
                // The partial preview is cleared before the interdiction check, so an empty final
                // result still removes the stale "..." text.
                setPartEditText("", false);
                if (isNeedInterdictFinalResult(result)) {
                    return;
                }
                NotePadLog.info("AudioLayout", "onAsrRecognizeResult type = " + result.getResultType()
                        + ", offset = " + result.getOffset() + ", isSegment = " + result.isNeedSegment()
                        + ", mIsPartialResultShownFlag= " + getIsPartialResultShownFlag(AudioLayout.this)
                        + ", isEditByUser= " + (2 == stateOfChangeAsr.get()));
                boolean needSegment = result.isNeedSegment();
                mAudioTextManager.onFinalResultReceived();
                removePartialDataIfNeeded(result);
                // The trailing "recognizing" row holds only partial text, so it is removed before
                // the final text is merged. Otherwise the same speech would appear twice.
                if (getSpeakersDataList(AudioLayout.this).size() > 0 && getLastSpeakerItem().isRecognizing()) {
                    getSpeakersDataList(AudioLayout.this).remove(getSpeakersDataList(AudioLayout.this).size() - 1);
                    updateDistinguishSpeakersShowData(3);
                }
                // The trailing space is added before merging, so it becomes part of both the item
                // text and the last word offset. This keeps map positions in step with the text.
                addSpaceForFinalResultIfNeed(result, needSegment);
                if (getSpeakersDataList(AudioLayout.this).size() != 0
                        && getLastSpeakerItem().getSpeaker().equals(changeSpeakerStr(result.getUserId()))) {
                    String text = getLastSpeakerItem().getText() + addSegmentIfNeed(result.getText(),
                            !getLastSpeakerItem().getText().isEmpty() && needSegment);
                    // The ASR map is updated with the old total content, before setLastAsrResult
                    // appends this result. The totalStart offsets rely on the old length. For
                    // example, with an old total of 20 chars and "hi", the map offsets are 20 to
                    // 22.
                    updateAsrMapDataByFinal(result, getLastAsrResult(AudioLayout.this), false);
                    setLastAsrResult(AudioLayout.this,
                            updateTotAsrContent(getLastAsrResult(AudioLayout.this), result));
                    getLastSpeakerItem().setText(text);
                    if (mAudioTextManager.getLastSpeakerTextItemBean() != null) {
                        mAudioTextManager.getLastSpeakerTextItemBean().setText(text);
                    }
                } else {
                    addNewItemInSpeakersDataList(result);
                    showDataType = 2;
                }
                if ("partialToFinal".equals(result.getResultType())) {
                    // Records how many characters came from a partial that was promoted to final.
                    // removePartialDataIfNeeded then strips that many characters when the real
                    // final result arrives, so the text is not doubled.
                    setPartialToFinalStrLength(AudioLayout.this, result.getText().length());
                }
                setIsPartialResultShownFlag(AudioLayout.this, false);
                updateDistinguishSpeakersShowData(showDataType);
                updateDataOnUiThread();
                setSpeechRecognizerPartialResult(AudioLayout.this, null);
            }

            // Shows a partial result as a trailing "recognizing" row. The text gets a "..." suffix
            // only while it is written into the list, and the original text is restored before the
            // result is kept as the pending partial. This keeps "..." out of any later promotion
            // to final.
            private synchronized void handlePartialResult(SpeechRecognizerResult result) {
                int showDataType = 1;
                setIsRecognizing(AudioLayout.this, true);
                if (isNeedInterdictPartResult(result)) {
                    return;
                }
                NotePadLog.info("AudioLayout", "onAsrPartialResult type = " + result.getResultType()
                        + ", offset = " + result.getOffset() + ", isSegment = " + result.isNeedSegment()
                        + ", isEditByUser = " + (2 == stateOfChangeAsr.get()));
                setIsPartialResultShownFlag(AudioLayout.this, true);
                String text = result.getText();
                if (text != null) {
                    result.setText(text + "...");
                }
                if (getSpeakersDataList(AudioLayout.this).size() != 0 && getLastSpeakerItem().isRecognizing()) {
                    getLastSpeakerItem().setText(result.getText());
                    // The returned content is deliberately discarded. For partial results,
                    // updateTotAsrContent only refreshes the preview view and must not extend the
                    // total text.
                    updateTotAsrContent(getLastAsrResult(AudioLayout.this), result);
                } else {
                    addNewItemInSpeakersDataList(result);
                    setPartEditText(result.getText(), true);
                    // A new row always gets the recognizing flag, and the next partial replaces
                    // its text in place rather than appending another row.
                    getLastSpeakerItem().setRecognizing(true);
                    getLastSpeakerItem().setRecognizingTip(getContext().getString(R.string.speaker_recognizing));
                    showDataType = 2;
                }
                updateDistinguishSpeakersShowData(showDataType);
                updateDataOnUiThread();
                if (text != null) {
                    result.setText(text);
                }
                setSpeechRecognizerPartialResult(AudioLayout.this, result);
            }

            private boolean isNeedAddSpaceJudgingByAsr() {
                Language language = AsrAgent.getInstance().getDefaultLanguage();
                Language currentLanguage = AsrAgent.getInstance().getCurrentLanguage();
                // Falls back to the default language when no current language is set. The default
                // language is assumed to be non-null.
                if (currentLanguage == null) {
                    return language.isNeedAddSpace;
                }
                return currentLanguage.isNeedAddSpace;
            }

            private boolean isNeedAddSpaceJudgingByChar(String text) {
                if (TextUtils.isEmpty(text)) {
                    return false;
                }
                // A space is added only after text that ends in '.', '?' or '!', and only for
                // languages flagged isNeedAddSpace.
                return text.substring(text.length() - 1).matches("[.?!]");
            }

            // Drops null or empty final results, and results arriving while the last item has null
            // text. It also drops everything when mAudioTextManager is null, because the final
            // path uses it directly.
            private boolean isNeedInterdictFinalResult(SpeechRecognizerResult result) {
                if (result != null && mAudioTextManager != null) {
                    if (TextUtils.isEmpty(result.getText())) {
                        return true;
                    }
                    return getSpeakersDataList(AudioLayout.this).size() > 0 && getLastSpeakerItem().getText() == null;
                }
                return true;
            }

            // Partial results are shown only while recording, so late partials arriving after a
            // pause or stop are ignored.
            private boolean isNeedInterdictPartResult(SpeechRecognizerResult result) {
                if (!isRecording()) {
                    NotePadLog.error("AudioLayout", "onAsrPartialResult not recording.");
                    return true;
                }
                if (result == null) {
                    return true;
                }
                if (TextUtils.isEmpty(result.getText())) {
                    return true;
                }
                return getSpeakersDataList(AudioLayout.this).size() > 0 && getLastSpeakerItem().getText() == null;
            }

            // Parses the "WordOffset(word=..., ..., ...)" text form of an offset item.
            private WordOffsetItem parseWordOffset(SpeechRecognizerResult.WordOffset offset) {
                String offsetStr = offset.toString();
                if (!offsetStr.startsWith("WordOffset")) {
                    return null;
                }
                String[] parts = offsetStr.split(",");
                if (parts.length != 3) {
                    return null;
                }
                String quotedWord = parts[0].split("=")[1];
                String word = quotedWord.substring(1, quotedWord.length() - 1);
                int wordOffset = Integer.valueOf(parts[1].split("=")[1]);
                String lastPart = parts[2].split("=")[1];
                int wordLength = Integer.valueOf(lastPart.substring(0, lastPart.length() - 1));
                return new WordOffsetItem(word, wordOffset, wordLength);
            }

            // Finds the longest prefix of previousText that currentText still starts with. For
            // example, "abcd" against "abxy" matches 2.
            private void processAsrResultStr(String previousText, String currentText) {
                if (previousText != null && currentText != null) {
                    // length of the longest prefix of previousText that currentText starts with
                    int matchedLength = 0;
                    if (!TextUtils.isEmpty(previousText) && !TextUtils.isEmpty(currentText)) {
                        int length = previousText.length();
                        for (int i = 0; i < length; i++) {
                            int candidate = length - i;
                            if (currentText.startsWith(previousText.substring(0, candidate))) {
                                matchedLength = candidate;
                                break;
                            }
                        }
                    }
                    Editable text = getAsrContentEditText(AudioLayout.this).getText();
                    if (text == null) {
                        NotePadLog.error("AudioLayout", "processAsrResultStr editable is null.");
                        return;
                    }
                    int startIndex = (getLastAsrResult(AudioLayout.this) != null
                            ? getLastAsrResult(AudioLayout.this).length() : 0) + matchedLength;
                    int length = text.toString().length();
                    if (startIndex <= length) {
                        // When the new text extends past the editable's current length while
                        // recording with ASR shown, map entries in that range are removed before
                        // the text is replaced.
                        int endIndex = getLastAsrResult(AudioLayout.this).length() + currentText.length();
                        if (endIndex > length && getIsRecording(AudioLayout.this)
                                && getIsAsrRecognizeShown(AudioLayout.this) && mAudioTextManager != null) {
                            mAudioTextManager.removeAsrMapRange(length, endIndex);
                        }
                        getAsrContentEditText(AudioLayout.this).setText(getLastAsrResult(AudioLayout.this)
                                + currentText);
                        return;
                    }
                    NotePadLog.error("AudioLayout", "processAsrResultStr startIndex more than the endIndex.");
                    return;
                }
                NotePadLog.error("AudioLayout", "processAsrResultStr editText or content is null.");
            }

            // Runs only when a partialToFinal promotion happened and a real "final" result has now
            // arrived. It strips the promoted characters from the total content, the last speaker
            // item and the last text bean, then resets the counter to 0 so this happens only once.
            // Each strip is skipped if the text is shorter than the stored length.
            private void removePartialDataIfNeeded(SpeechRecognizerResult result) {
                if (getPartialToFinalStrLength(AudioLayout.this) > 0
                        && "final".equalsIgnoreCase(result.getResultType())) {
                    if (getLastAsrResult(AudioLayout.this) != null) {
                        int length = getLastAsrResult(AudioLayout.this).length();
                        if (length >= getPartialToFinalStrLength(AudioLayout.this)) {
                            SpeechRecognizerResult emptyResult = new SpeechRecognizerResult();
                            emptyResult.setText("");
                            emptyResult.setResultType("final");
                            setLastAsrResult(AudioLayout.this,
                                    updateTotAsrContent(getLastAsrResult(AudioLayout.this)
                                    .substring(0, length - getPartialToFinalStrLength(AudioLayout.this)), emptyResult));
                        }
                    }
                    if (getSpeakersDataList(AudioLayout.this).size() > 0) {
                        int length = getLastSpeakerItem().getText().length();
                        if (length >= getPartialToFinalStrLength(AudioLayout.this)) {
                            getLastSpeakerItem().setText(getLastSpeakerItem().getText()
                                    .substring(0, length - getPartialToFinalStrLength(AudioLayout.this)));
                        }
                    }
                    if (mAudioTextManager.getLastSpeakerTextItemBean() != null) {
                        int length = mAudioTextManager.getLastSpeakerTextItemBean().getText().length();
                        if (length >= getPartialToFinalStrLength(AudioLayout.this)) {
                            mAudioTextManager.getLastSpeakerTextItemBean()
                                    .setText(mAudioTextManager.getLastSpeakerTextItemBean().getText()
                                    .substring(0, length - getPartialToFinalStrLength(AudioLayout.this)));
                        }
                    }
                    if (getHandler2(AudioLayout.this) != null) {
                        getHandler2(AudioLayout.this).post(() -> {
                            setIsAsrContentChange(true);
                            setEditModeForAudio();
                        });
                    }
                    setPartialToFinalStrLength(AudioLayout.this, 0);
                }
            }

            // Runs on the UI handler. It only notifies the adapter; the row itself is removed from
            // the data list in handleFinalResult.
            private void removeRecognizingItemIfNeed(boolean isNeedRemove) {
                if (getHandler2(AudioLayout.this) != null && isNeedRemove) {
                    getHandler2(AudioLayout.this).post(() -> {
                        int size = getSpeakersDataListForShow(AudioLayout.this).size();
                        if (size > 0) {
                            List<RecordSegment> showList = getSpeakersDataListForShow(AudioLayout.this);
                            int lastIndex = size - 1;
                            if (showList.get(lastIndex) != null
                                    && getSpeakersDataListForShow(AudioLayout.this).get(lastIndex).isRecognizing()) {
                                getAsrDistinguishAdapter2(AudioLayout.this)
                                        .notifyItemRemoved(getSpeakersDataListForShow(AudioLayout.this).size() - 1);
                                getAsrDistinguishAdapter2(AudioLayout.this).notifyDataSetChanged();
                            }
                        }
                    });
                }
            }

            private void setPartEditText(String text, boolean isPartial) {
                if (getHandler2(AudioLayout.this) != null && getPartialTextView(AudioLayout.this) != null) {
                    getHandler2(AudioLayout.this).post(() -> {
                        getPartialTextView(AudioLayout.this).setText(isPartial ? text + "..." : text);
                        getPartialTextView(AudioLayout.this).scrollTo(0, 0);
                    });
                }
            }

            // Map entries are written only during a performed recording that is actively
            // recording. The time is the controller's current audio second when available.
            private void updateAsrMapByPartial(int offsetTime, int totalStart, int totalEnd, int itemIndex,
                    int sentenceStart, int sentenceEnd, String speaker) {
                if (mAudioTextManager != null) {
                    boolean isChanged;
                    if (getIsPerformRecord(AudioLayout.this) && getIsRecording(AudioLayout.this)) {
                        NoteEditorAudioController controller = mNoteEditorAudioController;
                        int time = controller != null ? controller.getAudioTime() / 1000 : offsetTime;
                        isChanged = mAudioTextManager.updateAsrMap(time, totalStart, totalEnd, speaker, itemIndex,
                                sentenceStart, sentenceEnd, false);
                    } else {
                        isChanged = false;
                    }
                    if (isChanged) {
                        mAudioTextManager.commitAsrMap();
                    }
                }
            }

            // Maps each character of a final result to a playback second. The word offsets are
            // used when their total length equals the text length. Otherwise the duration is
            // spread evenly per character. For example, 1200 ms over 4 chars gives 300 ms per
            // char, so the times are offset+0, +300, +600 and +900. The per-character path divides
            // by the text length, which must be non-zero.
            private void updateAsrMapDataByFinal(SpeechRecognizerResult result, String totalContent,
                    boolean isNewItem) {
                if (result != null && result.getText() != null && mAudioTextManager != null) {
                    boolean needSegment = result.isNeedSegment();
                    List<SpeechRecognizerResult.WordOffset> wordOffset = result.getWordOffset();
                    int segmentSymbolTotOffset = getSegmentSymbolTotOffset(totalContent, needSegment);
                    int segmentSymbolSenOffset = getSegmentSymbolSenOffset(isNewItem, needSegment);
                    // A new item will be appended at index size, and an existing item is the last
                    // index.
                    int itemIndex = isNewItem ? getSpeakersDataList(AudioLayout.this).size()
                            : getSpeakersDataList(AudioLayout.this).size() - 1;
                    int size = getSpeakersDataList(AudioLayout.this).size();
                    int sentenceLength;
                    if (size != 0 && getLastSpeakerItem().getSpeaker().equals(changeSpeakerStr(result.getUserId()))) {
                        sentenceLength = getLastSpeakerItem().getText().length();
                    } else {
                        sentenceLength = 0;
                    }
                    if (wordOffset != null && getSizeOfWordOffsetList(wordOffset) == result.getText().length()) {
                        int wordsLength = 0;
                        for (SpeechRecognizerResult.WordOffset offset : wordOffset) {
                            WordOffsetItem wordItem = parseWordOffset(offset);
                            if (wordItem == null) {
                                continue;
                            }
                            int totalStart = totalContent.length() + wordsLength + segmentSymbolTotOffset;
                            int totalEnd = totalStart + wordItem.getWord().length();
                            int sentenceStart = sentenceLength + wordsLength + segmentSymbolSenOffset;
                            int sentenceEnd = sentenceStart + wordItem.getWord().length();
                            boolean isChanged = mAudioTextManager.updateAsrMap(
                                    getOffsetTimeOfAsrResult(wordItem.getOffset()), totalStart, totalEnd,
                                    changeSpeakerStr(result.getUserId()), itemIndex, sentenceStart, sentenceEnd,
                                    "final".equals(result.getResultType()));
                            wordsLength += wordItem.getWord().length();
                            // Only partialToFinal commits each change immediately. Regular final
                            // results pass true as the last argument and are not committed here.
                            if (isChanged && "partialToFinal".equals(result.getResultType())) {
                                mAudioTextManager.commitAsrMap();
                            }
                        }
                    } else {
                        NotePadLog.info("AudioLayout", "getSizeOfWordOffsetList not equal final result !!!");
                        long offset = result.getOffset();
                        long duration = result.getDuration();
                        int textLength = result.getText().length();
                        long charDuration = duration / textLength;
                        int charCount = 0;
                        for (int i = 0; i < textLength; i++) {
                            int totalStart = totalContent.length() + charCount + segmentSymbolTotOffset;
                            int sentenceStart = sentenceLength + charCount + segmentSymbolSenOffset;
                            boolean isChanged = mAudioTextManager.updateAsrMap(
                                    getOffsetTimeOfAsrResult(i * charDuration + offset), totalStart, totalStart + 1,
                                    changeSpeakerStr(result.getUserId()), itemIndex, sentenceStart, sentenceStart + 1,
                                    "final".equals(result.getResultType()));
                            charCount++;
                            if (isChanged && "partialToFinal".equals(result.getResultType())) {
                                mAudioTextManager.commitAsrMap();
                            }
                        }
                    }
                }
            }

            private void updateDataOnUiThread() {
                if (isAllowAutoScroll && getAsrContentRecyclerView2(AudioLayout.this) != null) {
                    getAsrDistinguishAdapter2(AudioLayout.this)
                            .scrollToPosition(getSpeakersDataList(AudioLayout.this).size() - 1, 0, 0, true);
                }
            }

            // Returns totalContent plus the result text, with a leading newline only when the
            // total is non-empty and segmentation is requested. Partial results only refresh the
            // preview on the UI thread. Final results replace the edit text and push the new
            // content to the web view manager.
            private String updateTotAsrContent(String totalContent, SpeechRecognizerResult result) {
                String newContent = totalContent
                        + addSegmentIfNeed(result.getText(), !totalContent.isEmpty() && result.isNeedSegment());
                if (getHandler2(AudioLayout.this) != null) {
                    getHandler2(AudioLayout.this).post(() -> {
                        if (!"final".equalsIgnoreCase(result.getResultType())
                                && !"partialToFinal".equalsIgnoreCase(result.getResultType())) {
                            if (getPartialTextView(AudioLayout.this) != null) {
                                getPartialTextView(AudioLayout.this).setText(result.getText() + "...");
                                refreshPartialTextView(AudioLayout.this);
                            }
                        } else if (getAsrContentEditText(AudioLayout.this) != null) {
                            getAsrContentEditText(AudioLayout.this).setText(newContent);
                        }
                    });
                }
                if (!"final".equalsIgnoreCase(result.getResultType())
                        && !"partialToFinal".equalsIgnoreCase(result.getResultType())) {
                    return newContent;
                }
                getNoteWebViewManager(AudioLayout.this).changeAsrRegContent(newContent);
                return newContent;
            }

            @Override
            public void audioTimeTooShortError() {
                getMediaPlayerView(AudioLayout.this).setVisibility(View.GONE);
            }

            @Override
            public void calculateWavRms(ArrayList<Short> voiceRms) {
                getRecordAudioWaveView(AudioLayout.this).setVolumeDatas(voiceRms);
            }

            @Override
            public void initPlayAllStatus(int totalTime) {
                NotePadLog.info("AudioLayout", "initPlayAllStatus totalTime:" + totalTime);
                ThreadManager.getInstance().postToMain(() -> {
                    NotePadLog.info("AudioLayout", "initPlayAllStatus begin.");
                    if (getMediaSeekBar(AudioLayout.this) == null) {
                        NotePadLog.error("AudioLayout", "mMediaSeekBar is null");
                        return;
                    }
                    if ((getMediaDuration(AudioLayout.this) == null && !getIsPerformRecord(AudioLayout.this))
                            || getMediaPlayedTime(AudioLayout.this) == null
                            || getMediaTotalTime(AudioLayout.this) == null) {
                        NotePadLog.error("AudioLayout",
                                "mMediaDuration or mMediaPlayedTime or mMediaTotalTime is null");
                        return;
                    }
                    getMediaSeekBar(AudioLayout.this).setProgress(0);
                    getMediaSeekBar(AudioLayout.this).setMax(totalTime);

                    // 设置进度条标记位置
                    updateSeekbarMarkerDataOf(AudioLayout.this);
                    callSetAudioTagEnabled(AudioLayout.this, false);

                    if (getMediaDuration(AudioLayout.this) != null) {
                        getMediaDuration(AudioLayout.this).setText(
                                CommonUtils2.formatDuration(totalTime, getIsPerformRecord(AudioLayout.this)));
                        CommonUtils2.updateTimeView(getActivity(AudioLayout.this), getMediaDuration(AudioLayout.this),
                                totalTime);
                    }
                    getMediaPlayedTime(AudioLayout.this).setText(
                            CommonUtils2.formatDuration(0L, getIsPerformRecord(AudioLayout.this)));
                    CommonUtils2.updateTimeView(getActivity(AudioLayout.this), getMediaPlayedTime(AudioLayout.this),
                            0L);
                    getMediaTotalTime(AudioLayout.this).setText(
                            CommonUtils2.formatDuration(totalTime, getIsPerformRecord(AudioLayout.this)));
                    CommonUtils2.updateTimeView(getActivity(AudioLayout.this), getMediaTotalTime(AudioLayout.this),
                            totalTime);
                    NotePadLog.info("AudioLayout", "initPlayAllStatus end.");
                });
            }

            /**
             * 初始化播放状态
             */
            @Override
            public void initPlayStatus() {
                if (getMediaPlayedTime(AudioLayout.this) == null || getMediaSeekBar(AudioLayout.this) == null) {
                    NotePadLog.error("AudioLayout", "mMediaPlayedTime or mMediaSeekBar is null");
                    return;
                }

                getMediaSeekBar(AudioLayout.this).setProgress(0);
                callSetAudioTagEnabled(AudioLayout.this, false);
                getMediaPlayedTime(AudioLayout.this).setText(
                        CommonUtils2.formatDuration(0L, getIsPerformRecord(AudioLayout.this)));
                CommonUtils2.updateTimeView(getContext(), getMediaPlayedTime(AudioLayout.this), 0L);
            }

            @Override
            public void onAsrInit(boolean isSuccess) {
                getAudioLayoutCallBack(AudioLayout.this).onAsrInit(isSuccess);
                if (!isSuccess) {
                    PreferenceUtil2.setOverseaTranslatorClosed(true);
                    PreferenceUtil2.setAsrClickedPopWindow(1);
                    controlAsrSwitch(false, true);
                }
            }

            @Override
            public void onAsrPartialEnd() {
                setIsRecognizing(AudioLayout.this, false);
                getAudioLayoutCallBack(AudioLayout.this).onAsrPartialEnd();
            }

            @Override
            public void onAsrPartialResult(SpeechRecognizerResult result) {
                handAsrResultWithDeque(result);
            }

            @Override
            public synchronized void onAsrRecognizeResult(SpeechRecognizerResult result) {
                handAsrResultWithDeque(result);
            }

            @Override
            public void onAsrResult(String str) {
            }

            @Override
            public void onAsrStart() {
                removeStopCallbacks();
                callInitFinalAndPartialProcess(AudioLayout.this);
            }

            @Override
            public void onError(int error) {
                NotePadLog.info("AudioLayout", "asr onError error: " + error);
                // Error 6 never shows a toast. Two network errors (code 1) within 1000 ms turn ASR
                // off.
                if (isRecording() && getActivity(AudioLayout.this) != null && error != 6) {
                    NotesUtils.showAsrErrorToast(getActivity(AudioLayout.this), error);

                    long currentTime = System.currentTimeMillis();
                    if (error == 1 && currentTime - getLastAsrErrorTime(AudioLayout.this) <= 1000L) {
                        NotePadLog.info("AudioLayout", "close asr because of ASR_NETWORK_ERROR");
                        getHandler2(AudioLayout.this).post(() -> {
                            controlAsrSwitch(false, true);
                            changeVoiceToTextTitle(PreferenceUtil2.getAsrClickedPopWindow());
                        });
                    }
                    setLastAsrErrorTime(AudioLayout.this, currentTime);
                }
                // On error, a pending partial is promoted to final, so text already recognized is
                // not lost.
                if (isRecording() && getSpeechRecognizerPartialResult(AudioLayout.this) != null) {
                    NotePadLog.info("AudioLayout", "onError, save partial result before received final result.");
                    getSpeechRecognizerPartialResult(AudioLayout.this).setResultType("final");
                    getEditorAudioCallBack(AudioLayout.this)
                            .onAsrRecognizeResult(getSpeechRecognizerPartialResult(AudioLayout.this));
                }
            }

            @Override
            public void onLockScreenRecordingSava() {
                NotePadLog.info("AudioLayout", "onLockScreenRecordingSava.");
                setIsRecording(AudioLayout.this, false);
                AsrAgent.getInstance().setNoteType("note");
                AsrAgent.getInstance().setNoteMode(false);
                invokeUpdateAudioViewStatus(AudioLayout.this, true);
                getAudioLayoutCallBack(AudioLayout.this).onLockScreenRecordingSava(getIsRecording(AudioLayout.this));
                callInvalidateOptionsMenu(AudioLayout.this);
                applySelectSpeakersShowControl(AudioLayout.this, true);
            }

            @Override
            public void onMediaCompletion() {
                applyViewVisibility(AudioLayout.this, getMediaPauseBtn(AudioLayout.this), View.GONE);
                applyViewVisibility(AudioLayout.this, mMediaPlayBtn, View.VISIBLE);
                if (mNoteEditorAudioController != null) {
                    mNoteEditorAudioController.initPlayStatus();
                }
                setScreenAutoPower(true);
                getAudioLayoutCallBack(AudioLayout.this).onMediaCompletion();
                RecordNotificationHelper.getInstance().cancelPlayNotification();
                invokeUnregisterActionBroadcastReceiver(AudioLayout.this);
                removeAsrTextSpanStyle(true);
                if (getOnAudioStepChangeListener(AudioLayout.this) != null) {
                    getOnAudioStepChangeListener(AudioLayout.this).onPlay(null);
                }
            }

            @Override
            public void onMediaPlay(int time) {
                callSetAudioTagStatus(AudioLayout.this, time);
                if (mNoteEditorAudioController != null && !mNoteEditorAudioController.isUserTouch()) {
                    mNoteEditorAudioController.updateSeekBar(time);
                }
                setPlayProgress(AudioLayout.this, time);
                if (getIsPerformRecord(AudioLayout.this)) {
                    // The play notification is refreshed only when playback moves more than 500 ms
                    // or goes backwards after a seek.
                    int duration = time - getPreviousPlayAudioDuration(AudioLayout.this);
                    // 通知栏播放时长每500ms更新一次
                    if (getIsPlaying() && (duration < 0 || duration > 500)) {
                        setPreviousPlayAudioDuration(AudioLayout.this, time);
                        StopStepsData audioStep = invokeGetAudioStepDataByProgress(AudioLayout.this, time);
                        String displayString = Optional.ofNullable(audioStep)
                                .map(StopStepsData::getFilePath).orElse("");
                        RecordNotificationHelper.getInstance().startPlayNotificationWithFlag(
                                getActivity(AudioLayout.this), displayString, 1, false);
                        if (getOnAudioStepChangeListener(AudioLayout.this) != null) {
                            getOnAudioStepChangeListener(AudioLayout.this).onPlay(audioStep);
                        }
                    }
                }
            }

            @Override
            public void onMediaPrepare(int time) {
                NotePadLog.info("AudioLayout", "onMediaPrepare time:" + time);
                ThreadManager.getInstance().postToMain(() -> {
                    NotePadLog.info("AudioLayout", "onMediaPrepare begin.");
                    if (getMediaPlayView(AudioLayout.this) == null) {
                        NotePadLog.error("AudioLayout", "onMediaPrepare play view is null.");
                        return;
                    }
                    invokeUpdateAudioViewStatus(AudioLayout.this, true);
                    if (getIsRecordingSava(AudioLayout.this)) {
                        setIsRecordingSava(AudioLayout.this, false);
                    }
                    if (CommonUtils2.getDurationMillis(time, getIsPerformRecord(AudioLayout.this)) != 0
                            && mNoteEditorAudioController != null) {
                        mNoteEditorAudioController.initPlayAllStatus();
                    }
                    NotePadLog.info("AudioLayout", "onMediaPrepare end.");
                });
            }

            @Override
            public void onPlayPause() {
                applyViewVisibility(AudioLayout.this, getMediaPauseBtn(AudioLayout.this), View.GONE);
                applyViewVisibility(AudioLayout.this, mMediaPlayBtn, View.VISIBLE);
                setScreenAutoPower(true);
                if (getIsPerformRecord(AudioLayout.this)) {
                    getAudioLayoutCallBack(AudioLayout.this).onPlayPause();
                    removeAsrTextSpanStyle(true);
                    RecordNotificationHelper.getInstance().startPlayNotificationWithFlag(
                            getActivity(AudioLayout.this),
                            invokeGetAudioDisplayNameByProgress(AudioLayout.this,
                                    getPreviousPlayAudioDuration(AudioLayout.this)), 2, false);
                    if (getOnAudioStepChangeListener(AudioLayout.this) != null) {
                        getOnAudioStepChangeListener(AudioLayout.this).onPlay(null);
                    }
                }
            }

            @Override
            public void onPlayStart() {
                mNoteEditorAudioController.setIsMediaPaly(true);
                applyViewVisibility(AudioLayout.this, mMediaPlayBtn, View.GONE);
                applyViewVisibility(AudioLayout.this, getMediaPauseBtn(AudioLayout.this), View.VISIBLE);
                applyViewVisibility(AudioLayout.this, getMediaInfoView(AudioLayout.this), View.GONE);
                applyViewVisibility(AudioLayout.this, getMediaPlayerView(AudioLayout.this), View.VISIBLE);
                setScreenAutoPower(false);
                if (getIsPerformRecord(AudioLayout.this)) {
                    List<StopStepsData> mStopStepsList = getNoteWebViewManager(AudioLayout.this).getStopStepsList();
                    // Holds pairs of start and end times for each step. For example, a start of
                    // 2000 and a duration of 500 give [2000, 2500].
                    long[] mSplitStopsList = new long[mStopStepsList.size() * 2];
                    for (int i = 0; i < mStopStepsList.size(); i++) {
                        mSplitStopsList[2 * i] = mStopStepsList.get(i).getStartTime();
                        mSplitStopsList[2 * i + 1] = mStopStepsList.get(i).getStartTime()
                                + mStopStepsList.get(i).getDuration();
                    }
                    getAudioLayoutCallBack(AudioLayout.this).onPlayStart(mSplitStopsList, Color.GRAY);

                    StopStepsData stopStepsData = invokeGetAudioStepDataByProgress(AudioLayout.this,
                            getPreviousPlayAudioDuration(AudioLayout.this));
                    String displayName = Optional.ofNullable(stopStepsData)
                            .map(StopStepsData::getFilePath).orElse("");
                    RecordNotificationHelper.getInstance().startPlayNotificationWithFlag(
                            getActivity(AudioLayout.this), displayName, 1, true);
                    setPreviousPlayAudioDuration(AudioLayout.this, 0);
                    callRegisterActionBroadcastReceiver(AudioLayout.this);
                    if (mAudioTextManager != null) {
                        getAsrContentEditText(AudioLayout.this).setNoteList(mAudioTextManager.getNoteList());
                        getAsrDistinguishAdapter2(AudioLayout.this).setNoteList(mAudioTextManager.getNoteList());
                    }
                    removeAsrTextSpanStyle(false);
                }
            }

            @Override
            public void onRecordFileCreated(String parentUuid, String filePath) {
                if (!TextUtils.isEmpty(filePath)) {
                    File wavFile = new File(filePath);
                    if (!wavFile.exists()) {
                        NotePadLog.error("AudioLayout", "onRecordFileCreated wavFile is not exists");
                        return;
                    }
                    NotePadLog.info("AudioLayout", "onRecordFileCreated uuid:" + parentUuid + " file:"
                            + wavFile.getName() + ", sys:" + getIsSysSource(AudioLayout.this));
                    Uri wavFileUri = FileProvider.getUriForFile(getContext(), "com.hihonor.notepad", wavFile);
                    String uuidFromFileName = WaveRecorder.getUuidFromFileName(wavFile.getName());
                    if (TextUtils.isEmpty(uuidFromFileName)) {
                        NotePadLog.error("AudioLayout", "onRecordFileCreated wavFile is not exists");
                        return;
                    }
                    if (getNoteWebViewManager(AudioLayout.this) != null && mNoteEditorAudioController != null
                            && mNoteEditorAudioController.getAudioTime() > 1000) {
                        EntityAttach entityAttach = new EntityAttach();
                        entityAttach.fileName = wavFile.getName();
                        entityAttach.uuid = uuidFromFileName;
                        entityAttach.parentUuid = parentUuid;
                        entityAttach.attachType = 2;
                        entityAttach.mimetype = "audio/x-wav";
                        entityAttach.contentUri = wavFileUri.toString();
                        entityAttach.size = (int) wavFile.length();
                        entityAttach.downloadedSize = (int) wavFile.length();
                        entityAttach.hash = FileHmacUtils.hmacSha256File(wavFile);
                        if (getIsSysSource(AudioLayout.this)) {
                            entityAttach.attachDetails = "{type:2}";
                        }
                        if (!getIsPerformRecord(AudioLayout.this)) {
                            entityAttach.createTime = System.currentTimeMillis();
                            setData(entityAttach);
                            getNoteWebViewManager(AudioLayout.this).syncAudioAttach(entityAttach);
                        } else {
                            int recordTime = Optional.ofNullable(mNoteEditorAudioController)
                                    .map(NoteEditorAudioController::getRecordingTime).orElse(0);
                            entityAttach.attachGroup = Integer.toString(getRecordAttachGroup(AudioLayout.this));
                            // The creation time is backdated by the recording length, so it marks
                            // when recording began.
                            entityAttach.createTime = System.currentTimeMillis() - recordTime;
                            String displayName = getStopStepsData(AudioLayout.this) == null
                                    ? callGetDefaultAudioName(AudioLayout.this, getRecordAttachGroup(AudioLayout.this))
                                    : getStopStepsData(AudioLayout.this).getFilePath();
                            entityAttach.displayName = displayName;
                            if (getStopStepsData(AudioLayout.this) != null) {
                                NotePadLog.info("AudioLayout", "rename audio name when is recording, name = "
                                        + getStopStepsData(AudioLayout.this).getFilePath());
                            }

                            // The attachment list is guarded by the sync lock, because it can be
                            // read while another file is being created.
                            synchronized (getSyncLock()) {
                                NotePadLog.info("AudioLayout", "onRecordFileCreated get lock.");
                                if (getPerformAudioAttachs(AudioLayout.this) == null) {
                                    setPerformAudioAttachs(AudioLayout.this, new ArrayList<>());
                                }
                                getPerformAudioAttachs(AudioLayout.this).add(entityAttach);
                                NotePadLog.info("AudioLayout", "onRecordFileCreated release lock.");
                            }
                            if (getNoteWebViewManager(AudioLayout.this) != null) {
                                getNoteWebViewManager(AudioLayout.this)
                                        .syncPerformAudioAttaches(getPerformAudioAttachs(AudioLayout.this));
                            }
                            if (getAudioLayoutCallBack(AudioLayout.this) != null) {
                                getAudioLayoutCallBack(AudioLayout.this).onRecordFileCreated(parentUuid);
                            }
                            NotePadLog.info("AudioLayout", "onRecordFileCreated mIsRecording:"
                                    + getIsRecording(AudioLayout.this));
                            // The group counter moves forward only once recording has stopped, so
                            // files from the same session share a group.
                            if (!getIsRecording(AudioLayout.this)) {
                                setRecordAttachGroup(AudioLayout.this, getRecordAttachGroup(AudioLayout.this) + 1);
                                try {
                                    invokeAddStopSteps(AudioLayout.this, wavFile.getCanonicalPath(),
                                            entityAttach.displayName, entityAttach.createTime, recordTime,
                                            CommonUtils2.parseIntSafe(entityAttach.attachGroup));
                                } catch (IOException ignore) {
                                    NotePadLog.error("AudioLayout", "onRecordFileCreated, IOException.");
                                }
                                if (getActivity(AudioLayout.this) != null
                                        && !getActivity(AudioLayout.this).isFinishing()) {
                                    NoteEditorAudioController controller = mNoteEditorAudioController;
                                    // The "saved" toast is shown only for audio up to 14400000 ms.
                                    if (controller != null && controller.getAudioTime() <= 14400000) {
                                        getActivity(AudioLayout.this).runOnUiThread(() -> {
                                            setIsSaving(AudioLayout.this, false);
                                            Toast.makeText(getContext(), R.string.audio_perform_record_file_been_saved,
                                                    Toast.LENGTH_SHORT).show();
                                        });
                                    }
                                }
                            }
                        }
                    } else {
                        NotePadLog.error("AudioLayout", "onRecordFileCreated audio recording time is too short.");
                        if (getAudioLayoutCallBack(AudioLayout.this) != null) {
                            getAudioLayoutCallBack(AudioLayout.this).onRecordFileCreated(parentUuid);
                        }
                    }
                }
            }

            @Override
            public void onRecordingPause() {
                setIsRecording(AudioLayout.this, false);
                setIsRecognizing(AudioLayout.this, false);
                if (getWebAsrManager(AudioLayout.this) != null) {
                    getWebAsrManager(AudioLayout.this).stopRecord();
                }
                if (mAudioTextManager != null) {
                    mAudioTextManager.setRecording(false);
                }
                getAudioLayoutCallBack(AudioLayout.this).onRecordingPause();
                setScreenAutoPower(true);
                RecordNotificationHelper.getInstance().cancelRecordNotification();
                if (getAsrContentEditText(AudioLayout.this) != null) {
                    getAsrContentEditText(AudioLayout.this)
                            .setHint(getContext().getResources().getString(R.string.audio_asr_paused));
                    ChangeTextColorController.changeTextHintColor(getAsrContentEditText(AudioLayout.this),
                            getBackgroundId(AudioLayout.this));
                }
                applySelectSpeakersShowControl(AudioLayout.this, true);
            }

            @Override
            public void onRecordingPrepare() {
                NotePadLog.info("AudioLayout", "onRecordingPrepare.");
                setIsRecording(AudioLayout.this, true);
                callRecordTranslateStart(AudioLayout.this);
                AsrAgent.getInstance().setNoteType("note");
                AsrAgent.getInstance().setNoteMode(true);
                callInvalidateOptionsMenu(AudioLayout.this);
                applyViewVisibility(AudioLayout.this, getMediaPauseBtn(AudioLayout.this), View.GONE);
                applyViewVisibility(AudioLayout.this, mMediaPlayBtn, View.VISIBLE);
                invokeUpdateAudioViewStatus(AudioLayout.this, false);
                getAudioLayoutCallBack(AudioLayout.this).onRecordingPrepare(getIsRecording(AudioLayout.this));
                applySelectSpeakersShowControl(AudioLayout.this, false);
                updateDistinguishSpeakersShowData(0);
            }

            @Override
            public void onRecordingRms(float maxAmplitude) {
                // Volume is shown on a square-root scale and cast to short for the wave view.
                getHandler2(AudioLayout.this).post(() -> getRecordAudioWaveView(AudioLayout.this)
                        .addVolumeDatas((short) Math.sqrt(maxAmplitude)));
            }

            @Override
            public void onRecordingSava() {
                NotePadLog.info("AudioLayout", "onRecordingSava.");
                boolean isASRFeatureAvailable = AsrFeatureChecker.isAsrFeatureAvailable();
                callCloseAudioSpinnerInSpecialCaseOf(AudioLayout.this);
                setIsStopRecord(AudioLayout.this, true);
                closeStatusOfEditByUser();
                dismissPartEditText();
                // handle the queued results before the partial result is saved as final
                if (getAsrResultQueue(AudioLayout.this).size() > 0) {
                    onAsrRecognizeResult(null);
                }
                if (getSpeechRecognizerPartialResult(AudioLayout.this) != null
                        && getPartialToFinalStrLength(AudioLayout.this) == 0) {
                    NotePadLog.info("AudioLayout",
                            "onAsrRecognizeResult, save partial result before received final result.");
                    getSpeechRecognizerPartialResult(AudioLayout.this).setResultType("partialToFinal");
                    if (isASRFeatureAvailable) {
                        AsrAgent.getInstance().preProcessResult(getSpeechRecognizerPartialResult(AudioLayout.this));
                    }
                    onAsrRecognizeResult(getSpeechRecognizerPartialResult(AudioLayout.this));
                }
                setIsPartialResultShownFlag(AudioLayout.this, false);
                setIsRecording(AudioLayout.this, false);
                // With recognition off, the recorded span since the last pause is added to
                // asrTimeOffset. This keeps later ASR offsets aligned with the audio timeline.
                if (!mIsAsrRecognizeOpen && mNoteEditorAudioController != null) {
                    setAsrTimeOffset(AudioLayout.this, getAsrTimeOffset(AudioLayout.this)
                            + (mNoteEditorAudioController.getAudioTime() - getPauseRecordingTime(AudioLayout.this)));
                }
                applySelectSpeakersShowControl(AudioLayout.this, true);
                if (getWebAsrManager(AudioLayout.this) != null) {
                    getWebAsrManager(AudioLayout.this).stopRecord();
                }
                if (mAudioTextManager != null) {
                    mAudioTextManager.setRecording(false);
                }
                AsrAgent.getInstance().setNoteType("note");
                AsrAgent.getInstance().setNoteMode(false);
                updateRecordingStatus(AudioLayout.this);
                invokeUpdateAudioViewStatus(AudioLayout.this, true);
                getAudioLayoutCallBack(AudioLayout.this).onRecordingSava(getIsRecording(AudioLayout.this));
                callInvalidateOptionsMenu(AudioLayout.this);
                setScreenAutoPower(true);
                RecordNotificationHelper.getInstance().cancelRecordNotification();
                // Recordings of 1000 ms or less are discarded through onPlayDelete. The method
                // returns before the pending ASR result is appended to the last result.
                if (mNoteEditorAudioController.getAudioTime() <= 1000) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getContext().getString(R.string.toast_notepad_record_short),
                                Toast.LENGTH_LONG).show();
                    }
                    if (getAsrContentSwitchBtn(AudioLayout.this) != null) {
                        invokeUpdateAsrControlButtonState(AudioLayout.this, false);
                    }
                    updateTranslatorControlButtonStateOf(AudioLayout.this, false);
                    if (getAsrContentEditText(AudioLayout.this) != null) {
                        getAsrContentEditText(AudioLayout.this)
                                .setHint(getContext().getResources().getString(R.string.audio_asr_paused));
                        ChangeTextColorController.changeTextHintColor(getAsrContentEditText(AudioLayout.this),
                                getBackgroundId(AudioLayout.this));
                    }
                    applyViewVisibility(AudioLayout.this, getAsrContentView(AudioLayout.this),
                            getSpeakersDataList(AudioLayout.this).isEmpty() || !isASRFeatureAvailable
                                    ? View.GONE : View.VISIBLE);
                    if (mNoteEditorAudioController != null) {
                        mNoteEditorAudioController.onPlayDelete(true);
                    }
                    return;
                }
                setLastAsrResult(AudioLayout.this, getLastAsrResult(AudioLayout.this) + getAsrResult(AudioLayout.this));
                setAsrResult(AudioLayout.this, "");
                if (getAsrContentEditText(AudioLayout.this) != null) {
                    getAsrContentEditText(AudioLayout.this)
                            .setHint(getContext().getResources().getString(R.string.audio_asr_paused));
                    ChangeTextColorController.changeTextHintColor(getAsrContentEditText(AudioLayout.this),
                            getBackgroundId(AudioLayout.this));
                    getAsrContentEditText(AudioLayout.this).setText(getLastAsrResult(AudioLayout.this));
                    callSetAsrEditTextFocus(AudioLayout.this, true);
                }
                if (getAsrContentSwitchBtn(AudioLayout.this) != null) {
                    invokeUpdateAsrControlButtonState(AudioLayout.this, false);
                    updateDistinguishSpeakersButtonStateOf(AudioLayout.this);
                    updateDistinguishSpeakersButtonStateOuterScreenOf(AudioLayout.this);
                    getAsrContentEditText(AudioLayout.this).setFocusable(true);
                }
                updateTranslatorControlButtonStateOf(AudioLayout.this, false);
                applyViewVisibility(AudioLayout.this, getAsrContentView(AudioLayout.this),
                        getSpeakersDataList(AudioLayout.this).isEmpty() || !isASRFeatureAvailable
                                ? View.GONE : View.VISIBLE);
                invokeUnregisterActionBroadcastReceiver(AudioLayout.this);
                updateDistinguishSpeakersShowData(0);
                callRecordAsrEnd(AudioLayout.this);
                callRecordTranslateEnd(AudioLayout.this);
            }

            @Override
            public void onRecordingStart() {
                setIsFromRecordingStart(AudioLayout.this, true);
                setIsAsrPausedBefore(AudioLayout.this, AsrAgent.getInstance().isRecognitionPaused());
                if (!getIsAsrPausedBefore(AudioLayout.this)) {
                    AsrAgent.getInstance().resetBytesCount();
                }
                removeStopCallbacks();
                if (getWebAsrManager(AudioLayout.this) != null && !getIsPerformRecord(AudioLayout.this)) {
                    getWebAsrManager(AudioLayout.this).startRecord();
                }
                if (mAudioTextManager != null) {
                    mAudioTextManager.setRecording(true);
                }
                getAudioLayoutCallBack(AudioLayout.this).onRecordingStart();
                setPreviousRecordAudioDuration(AudioLayout.this, 0);
                boolean isASRFeatureAvailable = AsrFeatureChecker.isAsrFeatureAvailable();
                applyViewVisibility(AudioLayout.this, getAsrContentView(AudioLayout.this),
                        isASRFeatureAvailable ? View.VISIBLE : View.GONE);
                boolean hasPrivacy = PreferenceUtil2.checkVoiceToTextPrivacy(getActivity(AudioLayout.this));
                boolean isPrivacyNeedUpdate = PreferenceUtil2.isNotSupported(getActivity(AudioLayout.this));
                if (hasPrivacy && !isPrivacyNeedUpdate) {
                    if (isASRFeatureAvailable) {
                        // ASR opens only with privacy consent and when the pop-window preference
                        // is not 1. onAsrInit failure sets that preference to 1.
                        mIsAsrRecognizeOpen = PreferenceUtil2.getAsrClickedPopWindow() != 1;
                    }
                } else {
                    NotePadLog.info("AudioLayout", "onRecordingStart hasPrivacy:" + hasPrivacy
                            + " isPrivacyNeedUpdate:" + isPrivacyNeedUpdate);
                    mIsAsrRecognizeOpen = false;
                }
                boolean asrTranslatorClosed = PreferenceUtil2.isOverseaTranslatorClosed();
                boolean isTranslatorOpen = !asrTranslatorClosed;
                invokeUpdateAsrControlButtonState(AudioLayout.this, mIsAsrRecognizeOpen && asrTranslatorClosed);
                updateTranslatorControlButtonStateOf(AudioLayout.this, isTranslatorOpen);
                callOpenAsrOrTranslateBySP(AudioLayout.this);
                callSetAsrEditTextFocus(AudioLayout.this,
                        getLastAsrResult(AudioLayout.this) != null && getLastAsrResult(AudioLayout.this).length() > 0);
                getAsrContentEditText(AudioLayout.this).setIsPlaying(false);
                getAsrDistinguishAdapter2(AudioLayout.this).setAudioPlaying(false);

                callScrollToBottom(AudioLayout.this, getAsrContentScrollView(AudioLayout.this),
                        getAsrContentEditText(AudioLayout.this));
                callRegisterActionBroadcastReceiver(AudioLayout.this);
                callPromptCurrentAudioSource(AudioLayout.this);
            }

            @Override
            public void onRecordingTimeSecond(int time) {
                long millis = time;
                getRecordAllTime(AudioLayout.this).setText(
                        CommonUtils2.formatDuration(millis, getIsPerformRecord(AudioLayout.this)));
                CommonUtils2.updateTimeView(getContext(), getRecordAllTime(AudioLayout.this), millis);
                if (getIsPerformRecord(AudioLayout.this)) {
                    if (mAudioTextManager != null) {
                        mAudioTextManager.setBaseOffset(time / 1000);
                    }
                    callSetAudioTagStatusWhileRecording(AudioLayout.this, time);
                    getAudioLayoutCallBack(AudioLayout.this).onRecordingTimeSecond(time);
                    // The recording notification ticks at most once per 500 ms.
                    if (getIsRecording(AudioLayout.this)
                            && time - getPreviousRecordAudioDuration(AudioLayout.this) > 500) {
                        RecordNotificationHelper.getInstance().onRecordTick(getActivity(AudioLayout.this), millis);
                        setPreviousRecordAudioDuration(AudioLayout.this, time);
                    }
                }
            }

            @Override
            public void onResume(int time, boolean isFromBg) {
                int totalTime = CommonUtils2.getDurationMillis(time, getIsPerformRecord(AudioLayout.this));
                NotePadLog.info("AudioLayout", "onResume totalTime:" + totalTime);
                if (totalTime != 0) {
                    invokeUpdateAudioViewStatus(AudioLayout.this, true);
                    if (isFromBg && mNoteEditorAudioController != null) {
                        mNoteEditorAudioController.initPlayAllStatus();
                    }
                }
            }

            @Override
            public void onStopRecording() {
                if (getAudioLayoutCallBack(AudioLayout.this) != null) {
                    NotePadLog.info("AudioLayout", "onStopRecording from callback.");
                    getAudioLayoutCallBack(AudioLayout.this).controlPerformRecording(false, false);
                } else {
                    NotePadLog.error("AudioLayout", "onStopRecording mAudioLayoutCallBack is null.");
                }
            }

            @Override
            public void updatePlayedTime(int time) {
                if (getMediaPlayedTime(AudioLayout.this) == null) {
                    NotePadLog.error("AudioLayout", "mMediaPlayedTime is null");
                    return;
                }

                long millis = CommonUtils2.getDurationMillis(time, getIsPerformRecord(AudioLayout.this));
                String strResult = CommonUtils2.formatDuration(millis, getIsPerformRecord(AudioLayout.this));
                getMediaPlayedTime(AudioLayout.this).setText(strResult);
                CommonUtils2.updateTimeView(getContext(), getMediaPlayedTime(AudioLayout.this), millis);
            }

            @Override
            public void updateSeekBar(int progress) {
                if (getMediaSeekBar(AudioLayout.this) == null) {
                    NotePadLog.error("AudioLayout", "mMediaSeekBar is null.");
                    return;
                }
                callSetPlayDuration(AudioLayout.this, progress);
                getMediaSeekBar(AudioLayout.this).setProgress(progress);
                getAudioLayoutCallBack(AudioLayout.this).setProgress(progress);
            }
        };
        mPlayNotificationCallback = new EventListener2() {
            @Override
            public void onEvent(String eventName) {
                // Unknown events are only logged. An index error while reading the event data is
                // caught so the receiver does not crash.
                try {
                    if (TextUtils.isEmpty(eventName)) {
                        return;
                    }
                    NotePadLog.info("AudioLayout", " mActionReceiver onEvent, eventName:" + eventName);
                    if ("pause".equals(eventName)) {
                        NotePadReporter.reportOnceEventCount(getContext(), 628);
                        pauseMediaPlay();
                    } else if ("play".equals(eventName)) {
                        NotePadReporter.reportOnceEventCount(getContext(), 629);
                        startMediaPlay();
                    } else if ("close".equals(eventName)) {
                        NotePadReporter.reportOnceEventCount(getContext(), 630);
                        pauseMediaPlay();
                        // "close" also rewinds to the start, so the next play does not resume
                        // mid-track.
                        seekTo(0);
                        RecordNotificationHelper.getInstance().cancelPlayNotification();
                        invokeUnregisterActionBroadcastReceiver(AudioLayout.this);
                    } else {
                        NotePadLog.info("AudioLayout", "BroadcastReceiver other case.");
                    }
                } catch (ArrayIndexOutOfBoundsException exception) {
                    NotePadLog.error("AudioLayout", "receive intent data occur error");
                }
            }
        };
        // mAudioTextManager is assigned last, after both callbacks are built. The callbacks
        // capture the field rather than a value, so they see it only when they run, not when they
        // are created. Many callback methods still null-check it, but handleFinalResult and
        // removePartialDataIfNeeded call it directly.
        mAudioTextManager = new AudioTextManager();
    }
}
