/*
 * Single-method callback interface; implementers react in onContinueFocused.
 */
package com.hihonor.notes.supercontinue;

public interface ContinueFocusListener {
    /**
     * 当连续性获得焦点时
     */
    void onContinueFocused();
}
