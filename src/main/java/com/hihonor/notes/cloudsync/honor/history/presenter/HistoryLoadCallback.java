/*
 * Receives history pages, empty notices and footer show or hide requests.
 */
package com.hihonor.notes.cloudsync.honor.history.presenter;

public interface HistoryLoadCallback {

    void onLoadFinish(HistoryPageResult result);

    void showFooter();

    void hideFooter();

    void onLoadEmpty();

}
