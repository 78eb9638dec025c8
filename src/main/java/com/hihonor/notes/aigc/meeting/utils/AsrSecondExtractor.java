package com.hihonor.notes.aigc.meeting.utils;

import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;

import java.util.function.ToDoubleFunction;

/**
 * 取出 ASR 片段的秒数 <br/>
 */
public final class AsrSecondExtractor implements ToDoubleFunction {
    @Override
    public final double applyAsDouble(Object recordJsAsrContent) {
        // Any argument that is not a RecordJsAsrContent throws ClassCastException.
        return ((RecordJsAsrContent) recordJsAsrContent).getSecond();
    }
}
