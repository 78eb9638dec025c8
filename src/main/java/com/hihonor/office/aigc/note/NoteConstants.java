/*
 * Shared keys for note features: the start, mid and end position markers, two summary question
 * types, the voice uuid and question-type-source keys with 1 as the QA source, and the start-task
 * action name.
 */
package com.hihonor.office.aigc.note;

public class NoteConstants {
    public static final String POSITION_END = "end";
    public static final String POSITION_MID = "mid";
    public static final String POSITION_START = "start";
    public static final String QUESTION_TYPE_SUMMARY_UNIVERSAL = "agi-record-summary";
    public static final String QUESTION_TYPE_SUMMARY_CALL = "note-summary-call";
    public static final String VOICE_UUID = "voiceUuid";
    public static final String QUESTION_TYPE_SOURCE = "questionTypeSource";
    public static final int QUESTION_TYPE_SOURCE_QA = 1;
    public static final String ACTION_START_TASK = "startTask";
}
