/*
 * Drives speech-to-text into the note's web view through JsWebBridge. startRecord reads the note's
 * existing text count and starts recording, updateAsrResult pushes each recognition result, and
 * stopRecord sends the last result and stops. Bridge replies count as success only when they parse
 * as true. The count taken before recording plus the length of the latest result drives
 * isNeedStopRecord.
 */
package com.hihonor.notes.note.edit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.note.edit.webview.JsWebBridge;

import logging2.NotePadLog;

/**
 * 录音转文字
 */
public class WebAsrManager {
    private static final String TAG = "WebAsrManager";
    private final JsWebBridge mWebBridge;
    private String mLastAsrResult;
    private boolean mIsCanInsertAsrResult = false;
    /**
     * This is 0 at start until the web side reports the note's text count, so early limit checks
     * see only the recognized text.
     */
    private int mBeforeAsrTextNum;

    public WebAsrManager(JsWebBridge webBridge) {
        mWebBridge = webBridge;
    }

    /**
     * 获取当前文字个数
     *
     * @return 返回文字个数结果
     */
    private int getCurTextCount() {
        if (!TextUtils.isEmpty(mLastAsrResult)) {
            return mBeforeAsrTextNum + mLastAsrResult.length();
        }
        return mBeforeAsrTextNum;
    }

    /**
     * 录音是否大于最大文字个数
     *
     * @return true-大于最大文字个数 false-小于
     */
    public boolean isNeedStopRecord() {
        // Example: 99,990 existing characters plus a 10-character latest result reaches 100000 and
        // returns true.
        return getCurTextCount() >= 100000;
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        mBeforeAsrTextNum = 0;
        mWebBridge.getNoteElementInfo(result -> {
            try {
                Gson gson = new Gson();
                ElementInfoBean elementInfoBean = gson.fromJson(result, ElementInfoBean.class);
                if (elementInfoBean != null) {
                    mBeforeAsrTextNum = elementInfoBean.getTextNum();
                    NotePadLog.info(TAG, "mBeforeAsrTextNum = " + mBeforeAsrTextNum);
                }
            } catch (JsonSyntaxException e) {
                NotePadLog.error(TAG, "js getNoteElementInfo failure");
            }
        });
        // Insertion is enabled only when the bridge replies with true. After a failed start,
        // updateAsrResult drops every result until the next successful start.
        mWebBridge.startRecord(result -> {
            mLastAsrResult = "";
            if (TextUtils.isEmpty(result) || !Boolean.parseBoolean(result)) {
                mIsCanInsertAsrResult = false;
                NotePadLog.error(TAG, "js method startRecord failure");
            } else {
                mIsCanInsertAsrResult = true;
            }
        });
    }

    /**
     * 取消、结束、停止录音
     */
    public void stopRecord() {
        // Sends the last raw result with no end point and no reply handler before stopping. The
        // insert flag is left as it is.
        mWebBridge.updateAsrResult(mLastAsrResult, null);
        mWebBridge.stopRecord(result -> {
            mLastAsrResult = "";
            if (TextUtils.isEmpty(result) || !Boolean.parseBoolean(result)) {
                NotePadLog.error(TAG, "js method stopRecord failure");
            }
        });
    }

    /**
     * 语音识别，更新结果
     *
     * @param text     语音识别结果
     * @param endPoint 结尾加的文字
     */
    public void updateAsrResult(String text, String endPoint) {
        if (!mIsCanInsertAsrResult) {
            NotePadLog.error(TAG, "updateAsrResult mIsCanInsertAsrResult is false");
            return;
        }
        // The raw text is stored before the placeholder tip is substituted, so an empty result
        // adds nothing to the character count even though the tip is shown.
        mLastAsrResult = text;
        if (TextUtils.isEmpty(text)) {
            text = HnNotePadApplication.getInstance().getString(R.string.text_quick_record_voice_tips);
        }
        // String concatenation appends a null endPoint as the text null.
        String textAndEndPoint = text + endPoint;
        mWebBridge.updateAsrResult(textAndEndPoint, result -> {
            if (TextUtils.isEmpty(result) || !Boolean.parseBoolean(result)) {
                NotePadLog.error(TAG, "js method updateAsrResult failure");
            }
        });
    }
}
