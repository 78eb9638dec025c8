/*
 * Deferred markdown-to-slate request that HiNoteJsExecutor queues while its page has not loaded.
 * It keeps every argument of getSlateValueFromMarkdown. When run on the main thread after
 * onLoaded, it passes them unchanged to the owner's bridge, which answers the callback with no
 * post-processing.
 */
package com.hihonor.notes.aigc.meeting.utils;

import android.webkit.ValueCallback;

import logging2.NotePadLog;

/**
 * Pending slate request
 */
class PendingSlateRequest implements Runnable {
    final HiNoteJsExecutor owner;
    final String markdown;
    final boolean needSetDefaultSlateData;
    final boolean forceWyswyg;
    final boolean needLog;
    final ValueCallback callback;

    PendingSlateRequest(HiNoteJsExecutor owner, String markdown, boolean needSetDefaultSlateData, boolean forceWyswyg, boolean needLog, ValueCallback callback) {
        this.owner = owner;
        this.markdown = markdown;
        this.needSetDefaultSlateData = needSetDefaultSlateData;
        this.forceWyswyg = forceWyswyg;
        this.needLog = needLog;
        this.callback = callback;
    }

    @Override
    public void run() {
        NotePadLog.warn("SilentHiNoteJsExecutor", "getSlateValueFromMarkdown call 2");
        HiNoteJsExecutor.bridgeOf(owner).getSlateValueFromMarkdownV2(markdown, needSetDefaultSlateData, forceWyswyg, needLog, callback);
    }
}
