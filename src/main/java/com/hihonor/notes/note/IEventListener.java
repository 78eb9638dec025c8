/*
 * Declares a single no-argument callback that implementers run when an event fires.
 */
package com.hihonor.notes.note;

public interface IEventListener {
    void onEvent();
}
