/*
 * Sends the markdown to the mind map page through the owner's bridge, then schedules message 1
 * after 2000 ms so the owner's handler asks the page for all mind data.
 */
package com.hihonor.notes.aigc.meeting.utils;

import logging2.NotePadLog;

/**
 * Mind map request deferred until the page has loaded.
 */
class PendingMindmapRequest implements Runnable {
    final RingtoneFragment owner;
    final String markdown;

    PendingMindmapRequest(RingtoneFragment owner, String markdown) {
        this.owner = owner;
        this.markdown = markdown;
    }

    @Override
    public void run() {
        NotePadLog.warn("SilentChatJsExecutor", "getSlateValueFromMarkdown call 2");
        RingtoneFragment.bridgeOf(owner).sendMidData(markdown, false, true, true);
        RingtoneFragment.handlerOf(owner).sendEmptyMessageDelayed(1, 2000);
    }
}
