/*
 * Keeps process-wide flags for the original recording and playing state as static volatile fields,
 * so a write on one thread is visible to reads on others. Each getter and setter acts on one flag
 * alone; nothing here makes a read followed by a write atomic, so callers that check a flag and
 * then set it must order these calls themselves.
 */
package com.hihonor.notes.note.voicecard.state;

public class VoiceCardStateManager {

    public static final int MAX_VOICE_CARD_NUM = 10;

    private static volatile boolean isUseOriginalRecording = false;

    private static volatile boolean isUseOriginalPlaying = false;

    private static volatile boolean prepareSetOriginalRecordingFalseFlag = false;

    public static boolean isIsUseOriginalPlaying() {
        return isUseOriginalPlaying;
    }

    public static boolean isPrepareSetOriginalRecordingFalseFlag() {
        return prepareSetOriginalRecordingFalseFlag;
    }

    public static boolean isUseOriginalRecording() {
        return isUseOriginalRecording;
    }

    public static void setIsUseOriginalPlaying(boolean isUseOriginalPlaying) {
        VoiceCardStateManager.isUseOriginalPlaying = isUseOriginalPlaying;
    }

    public static void setPrepareSetOriginalRecordingFalseFlag(boolean prepareSetOriginalRecordingFalseFlag) {
        VoiceCardStateManager.prepareSetOriginalRecordingFalseFlag = prepareSetOriginalRecordingFalseFlag;
    }

    public static void setUseOriginalRecording(boolean useOriginalRecording) {
        VoiceCardStateManager.isUseOriginalRecording = useOriginalRecording;
    }
}
