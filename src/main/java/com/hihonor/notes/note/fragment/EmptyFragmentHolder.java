/*
 * Declares an empty final class with no members or behavior.
 */
package com.hihonor.notes.note.fragment;

public final class EmptyFragmentHolder {
}
