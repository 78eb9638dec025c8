/*
 * Describes one attached file by name and hash, plus an old uuid string and an EntityAttach
 * reference carried alongside. Equality and hashing use only name and hash, so oldUUid and attach
 * never affect whether two entries match.
 */
package com.hihonor.notes.cloudsync.other.data;

import com.hihonor.notes.db.entity.EntityAttach;

public class Unstruct {
    private String name;
    private String hash;
    /**
     * Not part of equals or hashCode; two entries that differ only here, or only in attach,
     * compare equal.
     */
    private String oldUUid;

    private EntityAttach attach;

    public EntityAttach getAttach() {
        return attach;
    }

    public void setAttach(EntityAttach attach) {
        this.attach = attach;
    }

    public String getHash() {
        return hash;
    }

    public String getName() {
        return name;
    }

    public String getOldUUid() {
        return oldUUid;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldUUid(String oldUUid) {
        this.oldUUid = oldUUid;
    }

    /**
     * Name is compared first, and a mismatch returns false at once. For both fields, null matches
     * only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        if (!(o instanceof Unstruct)) return false;

        Unstruct unstruct = (Unstruct) o;

        if (getName() != null ? !getName().equals(unstruct.getName()) : unstruct.getName() != null)
            return false;
        return getHash() != null ? getHash().equals(unstruct.getHash()) : unstruct.getHash() == null;
    }

    /**
     * Computes 31 * name's hash + hash's hash, with null counting as 0, which keeps it consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        int result = getName() != null ? getName().hashCode() : 0;
        result = 31 * result + (getHash() != null ? getHash().hashCode() : 0);
        return result;
    }

    /**
     * Returns Object's default text of class name and identity hash, not the file name.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
