/*
 * Drives search-match navigation in a note editor across three regions kept in a fixed cycle: the
 * title edit text, the audio record area, and the web body reached through JsWebBridge. The record
 * area uses either a plain match list or a per-speaker list, chosen by the record view's
 * distinguish-speakers flag. The owner calls setControlView to attach the views, then
 * initDefaultActiveSearch to pick the starting match, and then moveSearchHighlight for each
 * previous/next press. The web region is read only through the async getSearchStatus callback,
 * whose JSON is parsed into JsSearchStatus, so most hand-offs between regions finish inside
 * callbacks or runnables posted to the main-looper handler. Going forward runs title, record, web
 * and wraps back to title; going back reverses this, and after each move the previous/next buttons
 * of JsUndoRedoUIPresenter are recomputed.
 */
package com.hihonor.notes.note.edit.search;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notes.note.edit.ui.AudioLayout;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoUIPresenter;
import com.hihonor.notes.note.edit.webview.JsSearchStatus;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.search.SearchResultBean;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no match lists of its own: every decision re-reads the views' query index lists and active
 * indexes, so its only state is the attached views and the current query.
 */
public class NoteSearchCenter {
    private static final String TAG = "NoteSearchCenter";
    private JsUndoRedoUIPresenter mJsUndoRedoUIPresenter;
    /**
     * Current query; its keyword lists are copied into each move call, and a null query stops
     * initDefaultActiveSearch and moveSearchHighlight at once.
     */
    private SearchResultBean mQuery;
    private AudioAdjustSizeEditText mTitleEditText;
    private AudioLayout mRecordAudioView;
    private JsWebBridge mWebBridge;
    public HiNoteScrollView mNoteScrollView;
    /**
     * Bound to the main looper in the constructor, so every posted runnable runs on the UI thread;
     * onDestroy clears it, and the posting paths that check it then return early.
     */
    private Handler mMainHandler;

    public NoteSearchCenter(SearchResultBean query) {
        this.mQuery = query;
        this.mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Entry point for choosing the starting match; index is passed unchanged to the region move
     * calls, and the value 2 forces the choice into the title/record regions even when the web
     * body has highlights.
     */
    public void initDefaultActiveSearch(int index, boolean scroll) {
        NotePadLog.info(TAG, "initDefaultActiveSearch");
        if (mQuery == null || mQuery.isEmpty()) {
            NotePadLog.warn(TAG, "initDefaultActiveSearch mQuery is empty");
            return;
        }

        // The bridge is read only when the delayed runnable runs, so setControlView may still be
        // called within this 200 ms window.
        getActiveSearchWhereDelay(index, scroll, 200L);
    }

    private void getActiveSearchWhereDelay(int index, boolean scroll, long delayTime) {
        mMainHandler.postDelayed(new Runnable() {
            public void run() {
                if (mWebBridge == null) {
                    NotePadLog.error(TAG, "initDefaultActiveSearch mWebBridge is null");
                    return;
                }
                // Asynchronous: the status JSON arrives in the callback, and the region is chosen
                // only there.
                mWebBridge.getSearchStatus(new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        NotePadLog.info(TAG, "initDefaultActiveSearch getSearchStatus: " + value);
                        // A null parse result is accepted downstream and treated like a body with
                        // no highlights.
                        JsSearchStatus jsSearchStatus = JsonUtils2.fromJson2(
                                value, JsSearchStatus.class);
                        doSureActiveSearchWhere(jsSearchStatus, index, scroll);
                    }
                });
            }
        }, delayTime);
    }

    /**
     * Picks the starting region, then sets the buttons. Example: the web reports 0 highlights, the
     * title has no matches, and the record has 2 with speakers off, so the record branch runs with
     * next=false and the given index. When the web has highlights and index is not 2, nothing is
     * moved here and the web keeps its own active match.
     */
    private void doSureActiveSearchWhere(
            JsSearchStatus jsSearchStatus, int newIndex, boolean scroll) {
        // 只有记录区域
        if (jsSearchStatus == null ||
                jsSearchStatus.getHighlightCount() == 0 ||
                newIndex == 2) {
            // 标题 第一个匹配就在标题
            if (isExistSearchWordOnTitle()) {
                NotePadLog.info(TAG, "doSureActiveSearchWhere isExistSearchWordOnTitle");
                moveSearchOnTitle(false, newIndex, scroll);
            } else if (isExistSearchWordOnRecord()) {
                NotePadLog.info(TAG, "doSureActiveSearchWhere isExistSearchWordOnRecord");
                moveSearchOnRecord(false, newIndex, scroll);
            } else if (isExistSearchWordOnRecordSpeakers()) {
                NotePadLog.info(TAG, "doSureActiveSearchWhere isExistSearchWordOnRecordSpeakers");
                moveSearchOnRecordSpeakers(false, newIndex, scroll);
            }
        }

        // Previous is enabled only when some region has matches and the active match is not the
        // first in the cycle; next likewise for the last. With no matches anywhere, both are
        // false.
        if (mJsUndoRedoUIPresenter != null) {
            boolean showSearch = isExistSearchWordOnTitle() ||
                    isExistSearchWordOnRecord() || isExistSearchWordOnRecordSpeakers() ||
                    (jsSearchStatus != null && jsSearchStatus.getHighlightCount() > 0);
            mJsUndoRedoUIPresenter.updateSearchBtnEnable(showSearch && (!isActiveOnFirst(jsSearchStatus)),
                    showSearch && (!isActiveOnLast(jsSearchStatus)));
        }
    }

    /**
     * The first match of the cycle lies in the earliest region that has matches, so only that
     * region is checked: the title if it has matches, else record or speakers, else the web's own
     * flag. Returns false when nothing matches.
     */
    private boolean isActiveOnFirst(JsSearchStatus jsSearchStatus) {
        if (isExistSearchWordOnTitle()) {
            return mTitleEditText.getActiveQueryIndex() == 0;
        } else if (isExistSearchWordOnRecord()) {
            return mRecordAudioView.getActiveQueryIndex() == 0;
        } else if (isExistSearchWordOnRecordSpeakers()) {
            return mRecordAudioView.getActiveQueryIndexSpeakers() == 0;
        } else if (jsSearchStatus != null) {
            return jsSearchStatus.isActiveFirst();
        }
        return false;
    }

    /**
     * The web body is last in the cycle, so when it has highlights the result is true only if no
     * title or record match is active and the web flags its active match as last. Otherwise the
     * last match lies in the record or speaker list, or failing that in the title, and is found by
     * comparing the active index with size minus 1, e.g. active 4 in a 5-item list.
     */
    private boolean isActiveOnLast(JsSearchStatus jsSearchStatus) {
        // webView有高亮
        if (jsSearchStatus != null && jsSearchStatus.getHighlightCount() > 0) {
            return !isActiveInTitlePart() &&
                    !isActiveInRecordPart() && !isActiveInRecordSpeakersPart() && jsSearchStatus.isActiveLast();
        } else if (isExistSearchWordOnRecord()) {
            return mRecordAudioView.getActiveQueryIndex() ==
                    mRecordAudioView.getQueryIndexList().size() - 1;
        } else if (isExistSearchWordOnRecordSpeakers()) {
            return mRecordAudioView.getActiveQueryIndexSpeakers() ==
                    mRecordAudioView.getQueryIndexListSpeakers().size() - 1;
        } else {
            return isExistSearchWordOnTitle() &&
                    mTitleEditText.getActiveQueryIndex() ==
                            mTitleEditText.getQueryIndexList().size() - 1;
        }
    }


    /**
     * A region counts as having matches when its view is attached and its query index list is
     * non-empty.
     */
    private boolean isExistSearchWordOnTitle() {
        return mTitleEditText != null &&
                CollectionUtils.isNotEmpty(mTitleEditText.getQueryIndexList());
    }

    /**
     * The record and speaker lists are exclusive: this one counts only while speaker
     * distinguishing is off, the next only while it is on, so at most one record list takes part
     * at a time.
     */
    private boolean isExistSearchWordOnRecord() {
        return mRecordAudioView != null &&
                CollectionUtils.isNotEmpty(mRecordAudioView.getQueryIndexList()) &&
                !mRecordAudioView.getMIsDistinguishSpeakersOpen();
    }

    private boolean isExistSearchWordOnRecordSpeakers() {
        return mRecordAudioView != null &&
                CollectionUtils.isNotEmpty(mRecordAudioView.getQueryIndexListSpeakers()) &&
                mRecordAudioView.getMIsDistinguishSpeakersOpen();
    }

    /**
     * Moves the active match one step, backwards when highlightPrevious is true. The region
     * holding the active match is looked for in the order speakers, title, record, then web. At
     * the first or last match of a region the move hands off to the neighbouring region in the
     * cycle instead of stepping inside it.
     */
    public void moveSearchHighlight(boolean highlightPrevious) {
        NotePadLog.info(TAG, "moveSearchHighlight up: " + highlightPrevious);
        if (mQuery == null) {
            return;
        }
        if (isActiveInRecordSpeakersPart()) {
            if (mRecordAudioView == null) {
                NotePadLog.info(TAG, "moveSearchHighlight mRecordAudioView is null");
                return;
            }
            int speakersIndex = mRecordAudioView.getActiveQueryIndexSpeakers();
            List<SearchIndexRange> speakersIndexList = mRecordAudioView.getQueryIndexListSpeakers();
            // Example with 3 speaker matches: active 0 plus previous leaves backwards, active 2
            // plus next leaves forwards, and active 1 steps within the list.
            if (speakersIndex == 0 && highlightPrevious) {
                moveLeaveFromRecordSpeakersFirst();
            } else if (speakersIndex == speakersIndexList.size() - 1 && !highlightPrevious) {
                // 移出记录区域
                moveLeaveFromRecordSpeakersLast();
            } else {
                moveSearchOnRecordSpeakers(highlightPrevious, 1);
            }
            // Buttons are recomputed after every branch, delayed, because some of the hand-offs
            // above finish in async callbacks.
            updateNextLastEnable();
            return;
        }

        // mTitleEditText is dereferenced directly here because isActiveInTitlePart has already
        // shown it is non-null.
        if (isActiveInTitlePart()) {
            int titleIndex = mTitleEditText.getActiveQueryIndex();
            List<SearchIndexRange> titleIndexList = mTitleEditText.getQueryIndexList();
            if (titleIndex == 0 && highlightPrevious) {
                moveLeaveFromTitleFirst();
            } else if (titleIndex == titleIndexList.size() - 1 && !highlightPrevious) {
                moveLeaveFromTitleLast();
            } else {
                moveSearchOnTitle(highlightPrevious, 1);
            }
            updateNextLastEnable();
            return;
        }

        if (isActiveInRecordPart()) {
            int recordIndex = mRecordAudioView.getActiveQueryIndex();
            List<SearchIndexRange> recordIndexList = mRecordAudioView.getQueryIndexList();
            if (recordIndex == 0 && highlightPrevious) {
                // 移至标题部分
                moveLeaveFromRecordFirst();
            } else if (recordIndex == recordIndexList.size() - 1 && !highlightPrevious) {
                // 移出记录部分
                moveLeaveFromRecordLast();
            } else {
                moveSearchOnRecord(highlightPrevious, 1);
            }
            updateNextLastEnable();
            return;
        }

        // 或者webView有高亮
        if (mWebBridge != null) {
            mWebBridge.getSearchStatus(new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    NotePadLog.info(TAG, "moveSearchHighlight getSearchStatus " + value);
                    JsSearchStatus jsSearchStatus = JsonUtils2.fromJson2(
                            value, JsSearchStatus.class);
                    // Invalid state for stepping: no status, no highlights, or highlights with no
                    // active one.
                    if (jsSearchStatus == null || jsSearchStatus.getHighlightCount() <= 0
                            || jsSearchStatus.getActiveIndex() < 0) {
                        // 非法移动，是指文本中没有高亮，重新移动到第一个处
                        if (jsSearchStatus != null && jsSearchStatus.getHighlightCount() > 0) {
                            moveLeaveFromHtmlLast(jsSearchStatus);
                            updateNextLastEnable();
                            return;
                        }
                        // No web highlights at all: the starting selection is re-run with index 0,
                        // which picks the first title/record region with matches and refreshes the
                        // buttons.
                        doSureActiveSearchWhere(jsSearchStatus, 0, true);
                        return;
                    }
                    if (mMainHandler == null) {
                        return;
                    }
                    // The step itself runs as a runnable posted to the main looper, after this
                    // callback returns.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int activeIndex = jsSearchStatus.getActiveIndex();
                            // size is the last valid index, e.g. 6 highlights give 5.
                            int size = jsSearchStatus.getHighlightCount() - 1;
                            if (activeIndex == 0 && highlightPrevious) {
                                // 移至标题/记录区域
                                moveLeaveFromHtmlFirst(jsSearchStatus);
                            } else if (activeIndex == size && !highlightPrevious) {
                                // 移至标题/记录区域
                                moveLeaveFromHtmlLast(jsSearchStatus);
                            } else {
                                if (mWebBridge != null) {
                                    mWebBridge.moveSearchHighlight(highlightPrevious);
                                }
                            }
                            updateNextLastEnable();
                        }
                    });
                }
            });
        }
    }

    /**
     * Recomputes both buttons from a fresh web status 200 ms later, so that moves posted or
     * requested just before have had time to apply. Unlike doSureActiveSearchWhere, it does not
     * first check that any match exists.
     */
    private void updateNextLastEnable() {
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.postDelayed(new Runnable() {
            public void run() {
                if (mWebBridge == null) {
                    return;
                }
                mWebBridge.getSearchStatus(new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        JsSearchStatus jsSearchStatus = JsonUtils2.fromJson2(
                                value, JsSearchStatus.class);
                        if (mJsUndoRedoUIPresenter != null) {
                            mJsUndoRedoUIPresenter.updateSearchBtnEnable(
                                    !isActiveOnFirst(jsSearchStatus),
                                    !isActiveOnLast(jsSearchStatus));
                        }
                    }
                });
            }
        }, 200L);
    }

    /**
     * An active index of 0 or more marks the region holding the current match; a negative one
     * means none is active there.
     */
    private boolean isActiveInTitlePart() {
        return isExistSearchWordOnTitle() &&
                mTitleEditText.getActiveQueryIndex() >= 0;
    }

    private boolean isActiveInRecordPart() {
        return isExistSearchWordOnRecord() &&
                mRecordAudioView.getActiveQueryIndex() >= 0;
    }

    /**
     * Tests the speaker flag before the list check and logs an error when no record view is
     * attached; moveSearchHighlight calls this first, so a detached record view just falls through
     * to the other regions.
     */
    private boolean isActiveInRecordSpeakersPart() {
        if (mRecordAudioView == null) {
            NotePadLog.error(TAG, "isActiveInRecordSpeakersPart mRecordAudioView is null");
            return false;
        }
        return mRecordAudioView.getMIsDistinguishSpeakersOpen() &&
                mRecordAudioView.getActiveQueryIndexSpeakers() >= 0 &&
                isExistSearchWordOnRecordSpeakers();
    }

    /**
     * Going back from the first web match enters the record list, else the speaker list, else the
     * title, each backwards with index -1, and clears the web highlight; with no title or record
     * matches it wraps to the last web highlight.
     */
    private void moveLeaveFromHtmlFirst(JsSearchStatus jsSearchStatus) {
        if (isExistSearchWordOnRecord()) {
            moveSearchOnRecord(true, -1);
            if (mWebBridge != null) {
                mWebBridge.clearSearchHighlight();
            }
            return;
        }
        if (isExistSearchWordOnRecordSpeakers()) {
            moveSearchOnRecordSpeakers(true, -1);
            if (mWebBridge != null) {
                mWebBridge.clearSearchHighlight();
            }
            return;
        }
        if (isExistSearchWordOnTitle()) {
            moveSearchOnTitle(true, -1);
            if (mWebBridge != null) {
                mWebBridge.clearSearchHighlight();
            }
            return;
        }
        if (mWebBridge != null && jsSearchStatus != null
                && jsSearchStatus.getHighlightCount() > 0) {
            mWebBridge.moveActiveByIndex(jsSearchStatus.getHighlightCount() - 1);
        }
    }

    /**
     * Going forward from the last web match wraps to the front: title, then record, then speakers,
     * each entered forwards with index 0 while the web highlight is cleared; with none of these it
     * wraps to web index 0. Also used when the web has highlights but none is active.
     */
    private void moveLeaveFromHtmlLast(JsSearchStatus jsSearchStatus) {
        if (isExistSearchWordOnTitle()) {
            moveSearchOnTitle(false, 0);
            if (mWebBridge != null) {
                mWebBridge.clearSearchHighlight();
            }
            return;
        }
        if (isExistSearchWordOnRecord()) {
            moveSearchOnRecord(false, 0);
            if (mWebBridge != null) {
                mWebBridge.clearSearchHighlight();
            }
            return;
        }
        if (isExistSearchWordOnRecordSpeakers()) {
            moveSearchOnRecordSpeakers(false, 0);
            if (mWebBridge != null) {
                mWebBridge.clearSearchHighlight();
            }
            return;
        }
        if (mWebBridge != null && jsSearchStatus != null
                && jsSearchStatus.getHighlightCount() > 0) {
            mWebBridge.moveActiveByIndex(0);
        }
    }

    /**
     * The title opens the cycle, so going back from its first match wraps to the web's last
     * highlight if the body has any. Otherwise it enters the record or speaker list with -1, or
     * else re-enters the title itself with -1. The web status must be fetched first, so the whole
     * choice is made in the callback.
     */
    private void moveLeaveFromTitleFirst() {
        if (mWebBridge == null || mQuery == null) {
            return;
        }
        mWebBridge.getSearchStatus(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                JsSearchStatus jsSearchStatus = JsonUtils2.fromJson2(
                        value, JsSearchStatus.class);
                if (jsSearchStatus != null && jsSearchStatus.getHighlightCount() > 0) {
                    if (mMainHandler == null) {
                        return;
                    }
                    // Posted so that the web move and the clearing of the title's active match run
                    // together on the main looper.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebBridge.moveActiveByIndex(jsSearchStatus.getHighlightCount() - 1);
                            if (mTitleEditText != null) {
                                mTitleEditText.clearSearchActive(getTitleKeyList());
                            }
                        }
                    });
                    return;
                }
                if (isExistSearchWordOnRecord()) {
                    moveSearchOnRecord(true, -1);
                    if (mTitleEditText != null) {
                        mTitleEditText.clearSearchActive(getTitleKeyList());
                    }
                } else if (isExistSearchWordOnRecordSpeakers()) {
                    moveSearchOnRecordSpeakers(true, -1);
                    if (mTitleEditText != null) {
                        mTitleEditText.clearSearchActive(getTitleKeyList());
                    }
                } else {
                    moveSearchOnTitle(true, -1);
                }
            }
        });
    }

    /**
     * Going forward from the last title match tries the record list, then the speaker list,
     * without any web call. Only when neither has matches is the web status fetched, moving to web
     * index 0 or, with no web highlights, wrapping to the title with index 0.
     */
    private void moveLeaveFromTitleLast() {
        if (mQuery == null) {
            return;
        }
        if (isExistSearchWordOnRecord()) {
            moveSearchOnRecord(false, 0);
            if (mTitleEditText != null) {
                mTitleEditText.clearSearchActive(getTitleKeyList());
            }
            return;
        }
        if (isExistSearchWordOnRecordSpeakers()) {
            moveSearchOnRecordSpeakers(false, 0);
            if (mTitleEditText != null) {
                mTitleEditText.clearSearchActive(getTitleKeyList());
            }
            return;
        }

        if (mWebBridge == null) {
            return;
        }

        mWebBridge.getSearchStatus(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                JsSearchStatus jsSearchStatus = JsonUtils2.fromJson2(
                        value, JsSearchStatus.class);
                if (jsSearchStatus != null && jsSearchStatus.getHighlightCount() > 0) {
                    if (mMainHandler == null) {
                        return;
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebBridge.moveActiveByIndex(0);
                            if (mTitleEditText != null) {
                                mTitleEditText.clearSearchActive(getTitleKeyList());
                            }
                        }
                    });
                    return;
                }
                moveSearchOnTitle(false, 0);
            }
        });
    }

    /**
     * Going back from the first record match: the title comes before the record, so it is entered
     * with -1 and both record lists' active marks are cleared. Otherwise the move goes to the
     * web's last highlight, or else wraps within the record list with -1.
     */
    private void moveLeaveFromRecordFirst() {
        if (mQuery == null) {
            return;
        }
        if (isExistSearchWordOnTitle()) {
            moveSearchOnTitle(true, -1);
            if (mRecordAudioView != null) {
                mRecordAudioView.clearSearchActive(getDescKeyList());
                mRecordAudioView.clearSearchActiveSpeakers();
            }
            return;
        }
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.getSearchStatus(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                JsSearchStatus jsSearchStatus = JsonUtils2.fromJson2(
                        value, JsSearchStatus.class);
                if (jsSearchStatus != null && jsSearchStatus.getHighlightCount() > 0) {
                    if (mMainHandler == null) {
                        return;
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebBridge.moveActiveByIndex(jsSearchStatus.getHighlightCount() - 1);
                            if (mRecordAudioView != null) {
                                mRecordAudioView.clearSearchActive(getDescKeyList());
                                mRecordAudioView.clearSearchActiveSpeakers();
                            }
                        }
                    });

                    return;
                }
                moveSearchOnRecord(true, -1);

            }
        });
    }

    /**
     * Going forward from the last record match moves to web index 0 if the body has highlights,
     * else into the title with index 0, else wraps within the record list with index 0.
     */
    private void moveLeaveFromRecordLast() {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.getSearchStatus(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                JsSearchStatus jsSearchStatus = JsonUtils2.fromJson2(
                        value, JsSearchStatus.class);
                if (jsSearchStatus != null && jsSearchStatus.getHighlightCount() > 0) {
                    if (mMainHandler == null) {
                        return;
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebBridge.moveActiveByIndex(0);
                            if (mRecordAudioView != null) {
                                mRecordAudioView.clearSearchActive(getDescKeyList());
                                mRecordAudioView.clearSearchActiveSpeakers();
                            }
                        }
                    });
                    return;
                }
                if (isExistSearchWordOnTitle()) {
                    moveSearchOnTitle(false, 0);
                    if (mRecordAudioView != null) {
                        mRecordAudioView.clearSearchActive(getDescKeyList());
                        mRecordAudioView.clearSearchActiveSpeakers();
                    }
                    return;
                }
                moveSearchOnRecord(false, 0);
            }
        });
    }

    /**
     * Same routing as moveLeaveFromRecordFirst, applied to the speaker list: the title with -1,
     * else the web's last highlight, else a wrap within the speaker list with -1; here the posted
     * runnable rechecks the bridge before using it.
     */
    private void moveLeaveFromRecordSpeakersFirst() {
        if (mQuery == null) {
            return;
        }
        if (isExistSearchWordOnTitle()) {
            moveSearchOnTitle(true, -1);
            if (mRecordAudioView != null) {
                mRecordAudioView.clearSearchActive(getDescKeyList());
                mRecordAudioView.clearSearchActiveSpeakers();
            }
            return;
        }
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.getSearchStatus(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                JsSearchStatus jsSearchStatus = JsonUtils2.fromJson2(
                        value, JsSearchStatus.class);
                if (jsSearchStatus != null && jsSearchStatus.getHighlightCount() > 0) {
                    if (mMainHandler == null) {
                        return;
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebBridge != null) {
                                mWebBridge.moveActiveByIndex(jsSearchStatus.getHighlightCount() - 1);
                                if (mRecordAudioView != null) {
                                    mRecordAudioView.clearSearchActive(getDescKeyList());
                                    mRecordAudioView.clearSearchActiveSpeakers();
                                }
                            }
                        }
                    });

                    return;
                }
                moveSearchOnRecordSpeakers(true, -1);

            }
        });
    }

    /**
     * Speaker-list counterpart of moveLeaveFromRecordLast: web index 0, else the title with index
     * 0, else a wrap within the speaker list with index 0.
     */
    private void moveLeaveFromRecordSpeakersLast() {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.getSearchStatus(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                JsSearchStatus jsSearchStatus = JsonUtils2.fromJson2(
                        value, JsSearchStatus.class);
                if (jsSearchStatus != null && jsSearchStatus.getHighlightCount() > 0) {
                    if (mMainHandler == null) {
                        return;
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebBridge != null) {
                                mWebBridge.moveActiveByIndex(0);
                                if (mRecordAudioView != null) {
                                    mRecordAudioView.clearSearchActive(getDescKeyList());
                                    mRecordAudioView.clearSearchActiveSpeakers();
                                }
                            }
                        }
                    });
                    return;
                }
                if (isExistSearchWordOnTitle()) {
                    moveSearchOnTitle(false, 0);
                    if (mRecordAudioView != null) {
                        mRecordAudioView.clearSearchActive(getDescKeyList());
                        mRecordAudioView.clearSearchActiveSpeakers();
                    }
                    return;
                }
                moveSearchOnRecordSpeakers(false, 0);
            }
        });
    }

    /**
     * Hands the description keywords, direction and index to the record view, which moves its own
     * active match; with scroll true the note scroll view then animates to the top at (0, 0).
     */
    private void moveSearchOnRecord(boolean next, int index, boolean scroll) {
        if (mRecordAudioView == null || mQuery == null) {
            return;
        }
        mRecordAudioView.moveSearchTextActive(getDescKeyList(), next, index);
        if (mNoteScrollView != null&&scroll) {
            mNoteScrollView.smoothScrollTo(
                    0,
                    0);
        }
    }

    /**
     * The two-argument forms always scroll; only doSureActiveSearchWhere passes its own scroll
     * flag to the three-argument forms.
     */
    private void moveSearchOnRecord(boolean next, int index) {
        moveSearchOnRecord(next, index, true);
    }

    /**
     * Speaker-list move: no scrolling happens here whatever scroll is, and a missing view or query
     * is logged as an error.
     */
    private void moveSearchOnRecordSpeakers(boolean next, int index, boolean scroll) {
        if (mRecordAudioView == null || mQuery == null) {
            NotePadLog.error(TAG, "mRecordAudioView or mQuery == null");
            return;
        }
        mRecordAudioView.moveSearchTextActiveSpeakers(getDescKeyList(), next, index);
    }

    private void moveSearchOnRecordSpeakers(boolean next, int index) {
        moveSearchOnRecordSpeakers(next, index, true);
    }


    /**
     * Same as the record move, but for the title with the title keyword list, scrolling to the top
     * when scroll is true.
     */
    private void moveSearchOnTitle(boolean next, int index, boolean scroll) {
        if (mTitleEditText == null || mQuery == null) {
            return;
        }
        mTitleEditText.moveSearchTextActive(getTitleKeyList(), next, index);
        if (mNoteScrollView != null&&scroll) {
            mNoteScrollView.smoothScrollTo(
                    0,
                    0);
        }
    }

    private void moveSearchOnTitle(boolean next, int index) {
        moveSearchOnTitle(next, index, true);
    }

    /**
     * Returns a fresh ArrayList copy of the query's title keywords, so the view can hold or change
     * it without touching mQuery; returns null when there is no query.
     */
    private List<String> getTitleKeyList() {
        if (mQuery == null) {
            return null;
        }
        return new ArrayList<>(mQuery.getTitleKeyList());
    }

    /**
     * Description keywords, copied the same way; they serve both the plain and the speaker record
     * lists.
     */
    private List<String> getDescKeyList() {
        if (mQuery == null) {
            return null;
        }
        return new ArrayList<>(mQuery.getDescKeyList());
    }

    /**
     * Detaches the views and bridge and drops every pending runnable and message on the handler,
     * so delayed status reads and posted moves do not run after teardown.
     */
    public void onDestroy() {
        mTitleEditText = null;
        mRecordAudioView = null;
        mWebBridge = null;
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
    }

    /**
     * Swaps the query only; no highlight is moved. An empty or null query disables both buttons,
     * while a non-empty one leaves them as they are until the next initDefaultActiveSearch or
     * move.
     */
    public void onQueryTextChange(SearchResultBean searchResultBean) {
        this.mQuery = searchResultBean;
        if (mQuery == null || mQuery.isEmpty()) {
            if (mJsUndoRedoUIPresenter != null) {
                mJsUndoRedoUIPresenter.updateSearchBtnEnable(false, false);
            }
        }
    }

    /**
     * Attaches the views that every region check reads; until this runs, the existence checks
     * report no matches and the move paths do nothing. Passing null for a view takes that region
     * out of the cycle.
     */
    public void setControlView(AudioAdjustSizeEditText titleEditText,
                               AudioLayout recordAudioView, JsWebBridge webView,
                               HiNoteScrollView scrollView,
                               JsUndoRedoUIPresenter jsUndoRedoUIPresenter) {
        this.mTitleEditText = titleEditText;
        this.mRecordAudioView = recordAudioView;
        this.mWebBridge = webView;
        this.mNoteScrollView = scrollView;
        this.mJsUndoRedoUIPresenter = jsUndoRedoUIPresenter;
    }



}
