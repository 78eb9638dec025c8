/*
 * Receives voice-card info requests from page script and passes the voice id to a
 * VoiceCardInfoManager2, which can be replaced through the setter. A null id is logged and
 * ignored.
 */
package app.webbridge;

import android.webkit.JavascriptInterface;

import com.hihonor.notes.aigc.yoyoassistant.manager.VoiceCardInfoManager2;

import logging2.NotePadLog;

public class VoiceCardJsInterface2 {

    private VoiceCardInfoManager2 manager;

    public VoiceCardJsInterface2(VoiceCardInfoManager2 manager) {
        this.manager = manager;
    }

    @JavascriptInterface
    public void requestVoiceInfo(String voiceUuid) {
        NotePadLog.warn("AgentVoiceCardJsInterface", "requestVoiceInfo");
        if (voiceUuid == null) {
            NotePadLog.warn("AgentVoiceCardJsInterface", "requestVoiceInfo error for voiceUuid is null");
            return;
        }
        // The manager is used without a null check, so one must be set before the page calls in.
        this.manager.loadVoiceCardInfo(voiceUuid);
    }

    public void setVoiceCardInfoManager(VoiceCardInfoManager2 manager) {
        this.manager = manager;
    }
}
