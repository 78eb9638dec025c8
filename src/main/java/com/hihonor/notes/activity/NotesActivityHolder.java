/*
 * Declares a public final class with no fields or methods.
 */
package com.hihonor.notes.activity;

public final class NotesActivityHolder {
}
