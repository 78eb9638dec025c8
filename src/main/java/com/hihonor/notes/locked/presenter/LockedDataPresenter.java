package com.hihonor.notes.locked.presenter;

/**
 * Presenter for locking notes
 */
public interface LockedDataPresenter {

    /**
     * check note lock status by uuid
     *
     * @param uuid uuid
     * @return boolean
     */
    boolean checkLockStatus(String uuid);

    /**
     * lock note
     *
     * @param uuid uuid
     * @param password password
     */
    void lockData(String uuid, Object password);
}
