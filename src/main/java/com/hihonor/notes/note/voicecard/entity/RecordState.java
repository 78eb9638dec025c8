package com.hihonor.notes.note.voicecard.entity;

/**
 * Each recording's lifecycle states as they reach RecordStateListener.
 */
public enum RecordState {
    // 录音中
    RECORDING,
    // 未知
    UNKNOWN,
    // 正在停止
    STOPPING,
    // 已经停止
    STOPED,
    // 正在暂停
    PAUSING,
    // 已经暂停
    PAUSED;
}
