/*
 * Identifies a note by either a Long local id (old-style, isOld true) or a String uuid (new-style,
 * isOld false). A single shared empty key has a null id and isOld false. The static factories
 * choose the subclass, and setLastId can change the id later without changing isOld.
 */
package com.hihonor.notes.main.fragment;

import java.io.Serializable;

public class NoteKey<T> implements Serializable {
    /**
     * empty() returns this same instance on every call.
     */
    private static final EmptyNoteKey EMPTY = new EmptyNoteKey();
    protected T mLastId;
    protected boolean mIsOld;

    public static EmptyNoteKey empty() {
        return EMPTY;
    }

    public static LongNoteKey forLong(long id) {
        return new LongNoteKey(id);
    }

    public static StringNoteKey forString(String id) {
        return new StringNoteKey(id);
    }

    public T getLastId() {
        return this.mLastId;
    }

    public boolean isOld() {
        return this.mIsOld;
    }

    public void setLastId(T lastId) {
        this.mLastId = lastId;
    }

    /**
     * A key without an id, like {@link #empty()}.
     */
    public boolean isEmpty() {
        // Also true for a Long or String key built with a null id.
        return this.mLastId == null;
    }

    /**
     * The note uuid of a new-style key; old-style keys hold a local id and have no uuid.
     */
    public String getUuid() {
        // Null for Long keys and for the empty key.
        return this.mLastId instanceof String ? (String) this.mLastId : null;
    }

    public static class LongNoteKey extends NoteKey<Long> {
        public LongNoteKey(Long lastId) {
            this.mLastId = lastId;
            this.mIsOld = true;
        }
    }

    public static class StringNoteKey extends NoteKey<String> {
        public StringNoteKey(String lastId) {
            this.mLastId = lastId;
            this.mIsOld = false;
        }
    }

    /**
     * Raw subtype whose constructor sets nothing, so mLastId is null and mIsOld keeps its default
     * of false.
     */
    private static class EmptyNoteKey extends NoteKey {
        private EmptyNoteKey() {

        }
    }
}
