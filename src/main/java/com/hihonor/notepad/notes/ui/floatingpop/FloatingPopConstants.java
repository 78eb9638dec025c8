/*
 * Empty final class with no members; it holds no constants.
 */
package com.hihonor.notepad.notes.ui.floatingpop;

public final class FloatingPopConstants {}
