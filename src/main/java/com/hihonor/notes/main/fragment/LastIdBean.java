/*
 * Records the last selected item either as a numeric id (Id, which marks it old) or as a string
 * uuid (Uuid, which marks it not old). Factory methods build each kind, and getEmpty returns one
 * shared instance.
 */
package com.hihonor.notes.main.fragment;

import java.io.Serializable;

/**
 * 通用记录最近选中的item
 */
public class LastIdBean<T> implements Serializable {
    /**
     * Created once and returned by every getEmpty call, so all callers hold the same object, whose
     * id is null and isOld is false.
     */
    private static final Empty EMPTY = new Empty();

    protected boolean mIsOld;

    protected T mLastId;

    private static class Empty extends LastIdBean {
    }

    public static Empty getEmpty() {
        return EMPTY;
    }

    public static Id ofId(long id) {
        return new Id(id);
    }

    public static Uuid ofUuid(String uuid) {
        return new Uuid(uuid);
    }

    public T getLastId() {
        return mLastId;
    }

    public boolean isOld() {
        return mIsOld;
    }

    public void setLastId(T id) {
        mLastId = id;
    }

    /**
     * mIsOld records which kind of id was stored: it is true only for numeric ids.
     */
    public static class Id extends LastIdBean<Long> {
        public Id(Long id) {
            mLastId = id;
            mIsOld = true;
        }
    }

    public static class Uuid extends LastIdBean<String> {
        public Uuid(String uuid) {
            mLastId = uuid;
            mIsOld = false;
        }
    }
}
