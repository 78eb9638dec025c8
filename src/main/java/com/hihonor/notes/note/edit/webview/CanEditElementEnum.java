package com.hihonor.notes.note.edit.webview;

import java.util.List;

/**
 * Elements of a note that this editor can edit, each with the tag that the note's element JSON
 * (checkEdit) lists for it.
 */
public enum CanEditElementEnum {
    CALENDAR_IMAGE("calendarImage"),
    COLLECT_CARD("collectCard"),
    VIDEO("video"),
    CALENDAR_CARD("calendarCard"),
    TABLE_BREAKED("tableBreaked"),
    FILE("file"),
    HR("hr"),
    BGFONT("bgFont"),
    Link("link"),
    TABLE_MERGED("tableMerged"),
    UPLOAD_VIDEO_FILE("uploadVideoFile"),
    SINGLE_VOICE_CARD("singleVoiceCard"),
    IMPORT_VOICE_CARD("importVoiceCard"),
    VOICE_CARD("voiceCard"),
    AI_BLOCK("aiBlock"),
    LINK_NOTE_CARD("linkNoteCard");

    private final String elementTag;

    CanEditElementEnum(String elementTag) {
        this.elementTag = elementTag;
    }

    public String getElementTag() {
        return elementTag;
    }

    /**
     * Whether the tags hold one that no element here has, that is an element this editor
     * cannot edit.
     */
    public static boolean existNotSupportElement(List<String> elementTags) {
        if (elementTags == null) {
            return false;
        }
        for (String tag : elementTags) {
            boolean isSupported = false;
            for (CanEditElementEnum element : values()) {
                if (element.elementTag.equals(tag)) {
                    isSupported = true;
                    break;
                }
            }
            if (!isSupported) {
                return true;
            }
        }
        return false;
    }
}
