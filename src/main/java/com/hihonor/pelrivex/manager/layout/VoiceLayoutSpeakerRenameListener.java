/*
 * Applies a speaker rename. It notifies the edit listener, moves the new name to the front of the
 * recent names deque and saves it, then in a posted runnable renames the speaker in the web page
 * and through the layout callback and reports events. The speakerName captured at construction is
 * passed to the callback alongside the new name.
 */
package com.hihonor.pelrivex.manager.layout;

import android.content.Context;

import webbridge.VoicePanelJsBridge;

import app.qualanex.VoiceLogger;

import java.util.Deque;
import java.util.LinkedHashMap;

import app.asr.agent.NameChangeListener;

import app.voice.util.EventReporter;

import app.pelrivex.util.PackageUtils;

public class VoiceLayoutSpeakerRenameListener implements NameChangeListener {
    public final VoiceLayout voiceLayout;
    public final String speakerName;
    public VoiceLayoutSpeakerRenameListener(VoiceLayout voiceLayout, String speakerName) {
        this.voiceLayout = voiceLayout;
        this.speakerName = speakerName;
    }

    @Override
    public void onNameChange(String newName, long relationId, boolean isMark) {
        if (this.voiceLayout.mFunctionClickListener != null) {
            this.voiceLayout.mFunctionClickListener.onSpeakerInfoEdited();
        }
        Deque<String> dequeSpeak = voiceLayout.getRecentEditNameDeque();
        if (dequeSpeak != null) {
            // Removing first keeps each name at most once: renaming to a name already in the deque
            // moves that entry to the front instead of adding a second copy.
            dequeSpeak.remove(newName);
            dequeSpeak.addFirst(newName);
            this.voiceLayout.saveEditNameDeque(dequeSpeak);
        }
        this.voiceLayout.post(() -> {
            if (voiceLayout.mJsBridge != null) {
                VoicePanelJsBridge voicePanelJsBridge = voiceLayout.mJsBridge;
                // Escape the name so it stays a single JS string literal
                String jsName = newName == null ? null : newName.replace("\\", "\\\\").replace("'", "\\'");
                // For relationId 3, the name Sam's and isMark false, the script is
                // renameSpeakers(3,'Sam\'s',false); backslashes are escaped before quotes so the
                // added ones are not doubled, and a null name gives the text null inside the
                // quotes.
                String script = "renameSpeakers(" + relationId + ",'" + jsName + "'," + isMark + ")";
                voicePanelJsBridge.evaluateScript(script, "voiceBridge.", null);
                if (this.voiceLayout.mVoiceLayoutCallback != null) {
                    voiceLayout.mVoiceLayoutCallback.renameSpeakers(relationId, speakerName, newName, isMark);
                }
            }
            // The usage events run whether or not the bridge exists; only the package-name event
            // needs a context, and reportVoiceLayout below is called even when the context is
            // null.
            Context context = this.voiceLayout.getContext();
            if (context == null) {
                VoiceLogger.logError("NoteReporterUtils", "reportAsrSpeakerRename context null.");
            } else {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("USERPACKAGE", PackageUtils.getPackageName(context));
                EventReporter.reportOnceEventWithMap(context, 701, map, true);
            }
            EventReporter.reportVoiceLayout(this.voiceLayout.getContext(), 9, voiceLayout.getPageReportParam());
        });
    }
}
