package com.hihonor.penkit.impl.note.element.core;

/**
 * Callback of iRefreshListener
 */
public interface IRefreshListener {
    /**
     * Element in Editer has changed.
     */
    void invalidate();
}
