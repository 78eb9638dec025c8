/*
 * Maps a SpecialAreaInfo to its getTop value as a double; any other object type throws
 * ClassCastException.
 */
package com.hihonor.notes.note.fragment;

import com.hihonor.notes.db.bean.SpecialAreaInfo;

import java.util.function.ToDoubleFunction;

public final class SpecialAreaTopFunction implements ToDoubleFunction {
    @Override
    public final double applyAsDouble(Object value) {
        return ((SpecialAreaInfo) value).getTop();
    }
}
