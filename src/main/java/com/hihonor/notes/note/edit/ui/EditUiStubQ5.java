package com.hihonor.notes.note.edit.ui;

/**
 * Empty final class with no members.
 */
public final class EditUiStubQ5 {
}
