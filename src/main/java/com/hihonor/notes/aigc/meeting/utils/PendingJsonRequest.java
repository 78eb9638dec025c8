/*
 * Deferred JSON-to-markdown request that HiNoteJsExecutor queues before its page has loaded. run()
 * sends the JSON through the owner's bridge and, like deliverMarkdown, unquotes the result and
 * rewrites its headings before calling back.
 */
package com.hihonor.notes.aigc.meeting.utils;

import android.webkit.ValueCallback;

class PendingJsonRequest implements Runnable {
    final HiNoteJsExecutor owner;
    final String json;
    final ValueCallback callback;

    PendingJsonRequest(HiNoteJsExecutor owner, String json, ValueCallback callback) {
        this.owner = owner;
        this.json = json;
        this.callback = callback;
    }

    private void deliverJsonResult(ValueCallback callback, String value) {
        String unquoted = HiNoteJsExecutor.unquoteOf(owner, value);
        String fixed = HiNoteJsExecutor.formatHeadingsOf(owner, unquoted);
        String result = fixed;
        callback.onReceiveValue(result);
    }

    @Override
    public void run() {
        HiNoteJsExecutor.bridgeOf(owner).jsonToMarkdown(json, value -> deliverJsonResult(callback, value));
    }
}
