/*
 * Pairs a folder entity with its account uuid; the convenience constructor copies the uuid from
 * the folder.
 */
package com.hihonor.notes.supercontinue;

import com.hihonor.notes.db.entity.EntityFolder;

public class ContinueFolderParam {
    private String accountUuid;

    private EntityFolder folder;

    public ContinueFolderParam() {

    }

    /**
     * A null folder leaves both fields null instead of throwing.
     */
    public ContinueFolderParam(EntityFolder ef) {
        if (ef == null) {
            return;
        }
        accountUuid = ef.accountUuid;
        folder = ef;
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public EntityFolder getFolder() {
        return folder;
    }

    /**
     * The setters are independent: setFolder does not refresh accountUuid, so the two can diverge.
     */
    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public void setFolder(EntityFolder folder) {
        this.folder = folder;
    }
}
