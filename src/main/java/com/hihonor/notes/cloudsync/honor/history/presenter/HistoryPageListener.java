/*
 * Receives each finished history page, or a notice that nothing loaded.
 */
package com.hihonor.notes.cloudsync.honor.history.presenter;

public interface HistoryPageListener {

    void onPageLoad(HistoryPageResult pageResult);

    void onEmptyLoad();

}
