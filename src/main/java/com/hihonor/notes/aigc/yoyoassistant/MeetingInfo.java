/*
 * Mutable holder for a meeting's date text and participant names, cached by MeetSummaryUtils.
 */
package com.hihonor.notes.aigc.yoyoassistant;

import java.util.List;
import java.util.stream.Collectors;

public class MeetingInfo {
    private String date;
    private List<String> participants;

    public String getDate() {
        return date;
    }

    public List<String> getParticipants() {
        return participants;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setParticipants(List<String> participants) {
        // Stores a de-duplicated copy that keeps first-seen order. A null list throws.
        this.participants = participants.stream()
                .distinct()
                .collect(Collectors.toList());
    }
}
