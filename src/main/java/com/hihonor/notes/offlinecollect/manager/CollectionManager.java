/*
 * Holds the shared state for collecting a web page offline: the current task, the WebView with its
 * CollectionTaskLoader, and the list card's interface. Persisted values (title, URL, user-close
 * flag, folder flag, risk result) live in OfflineCollectSp, so methods read back what others
 * wrote. updateCollectInfo stores the title and URL, getDisplayTitle and isUserClosed read them,
 * and closeByUser sets the flag that makes updateCollectInfo skip a matching URL. checkUrlRisk
 * queries a block-check provider and hands the result to onRiskChecked.
 */
package com.hihonor.notes.offlinecollect.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.list.NotesRecyclerAdapter;
import com.hihonor.notes.offlinecollect.utils.sp.OfflineCollectSp;
import com.hihonor.notes.offlinecollect.view.CollectionTaskLoader;

import app.collect.CollectError;
import app.collect.ShareChannel;
import app.collect2.CollectTask;
import logging2.NotePadLog;
import app.mht.CollectUtils;

public class CollectionManager {
    /**
     * Block-check provider that checkUrlRisk queries; its "result" column holds the risk value.
     */
    protected static final Uri BLOCK_CHECK_URI = Uri.parse("content://com.hihonor.systemmanager.BlockCheckProvider/checkurl/0");
    protected Context context;
    /**
     * Volatile so a change made through setEnabled is seen by other threads.
     */
    protected volatile boolean enabled = true;
    protected NotesRecyclerAdapter.OfflineCollectInterface recyclerInterface;
    protected CollectionTaskLoader taskLoader;
    protected CollectTask task;
    protected String title = "";
    protected String url = "";
    protected long urlTime = 0;
    protected WebView webView;
    // set by the task loader once it is done with the task
    protected volatile boolean collectDone;

    /**
     * Called by checkUrlRisk with the provider result, or -2 when none could be read; does nothing
     * in this class.
     */
    protected void onRiskChecked(String checkUrl, int result, String extra, ShareChannel shareChannel) {
    }

    /**
     * An empty URL does nothing at all, so onRiskChecked is never called; otherwise the query runs
     * in doInBackground through ThreadManager.
     */
    protected void checkUrlRisk(final String checkUrl, final String extra, final ShareChannel shareChannel) {
        CollectUtils.logStep(shareChannel, "checkUrlRisk - start");
        if (!TextUtils.isEmpty(checkUrl)) {
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<String, String, Integer>(new String[0]) {
                @Override
                protected Integer doInBackground(String... strings) {
                    Context ctx = CollectionManager.this.context;
                    ContentResolver resolver = ctx != null ? ctx.getContentResolver() : null;
                    // -2 stays when there is no context, the query returns no cursor, or the
                    // cursor has no row.
                    int result = -2;
                    if (resolver != null) {
                        // The URL to check is passed as the projection of the block check provider query
                        try (Cursor cursor = CollectionManager.this.context.getContentResolver()
                                .query(BLOCK_CHECK_URI, new String[]{checkUrl}, null, null, null)) {
                            if (cursor != null && cursor.moveToFirst()) {
                                result = cursor.getInt(cursor.getColumnIndex("result"));
                            }
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Integer num) {
                    super.onPostExecute(num);
                    NotePadLog.info("BaseCollectionManager", "offline collect check risk finish.");
                    OfflineCollectSp offlineCollectSp = OfflineCollectSp.getInstance();
                    // Saved before onRiskChecked runs, so the hook can already read the result
                    // from OfflineCollectSp.
                    offlineCollectSp.putInt("offline_collect_check_result", num);
                    CollectUtils.logStep(shareChannel, "checkUrlRisk - end");
                    CollectionManager.this.onRiskChecked(checkUrl, num.intValue(), extra, shareChannel);
                }
            });
        }
    }

    /**
     * With useUrlFallback, returns the saved title, or the saved URL when the title is empty.
     * Otherwise no task gives null, and a task gives its title or the default card title; the
     * saved title is used only when there is no context or resources.
     */
    public String getDisplayTitle(boolean useUrlFallback) {
        String savedTitle = OfflineCollectSp.getInstance().getString("offline_collect_title", "");
        String savedUrl = OfflineCollectSp.getInstance().getString("offline_collect_url", "");
        if (useUrlFallback) {
            return TextUtils.isEmpty(savedTitle) ? savedUrl : savedTitle;
        }
        if (this.task == null) {
            return null;
        }
        if (this.context != null && this.context.getResources() != null) {
            return TextUtils.isEmpty(this.task.getTitle()) ? this.context.getResources().getString(R.string.offline_collection_cardview_title) : this.task.getTitle();
        }
        return savedTitle;
    }

    /**
     * Returns the collect-folder key, creating the folder first if the database lacks it; without
     * a context or resources it returns the other key and touches nothing.
     */
    public String getDefaultFolderUuid() {
        if (this.context != null && this.context.getResources() != null) {
            if (AppDatabase.getDatabase().folderDao().getFolderByKey("57673149$72fd$48b3$a511$047c9d320a1b") == null) {
                CollectUtils.ensureCollectFolder();
            }
            return "57673149$72fd$48b3$a511$047c9d320a1b";
        }
        return "eda801b5$0e24$4835$9288$cad0a537274a";
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
        // Each call builds a new loader bound to this WebView, replacing any earlier one.
        this.taskLoader = new CollectionTaskLoader(this.context, webView, this);
    }

    public boolean isNotReady() {
        return this.webView == null || this.taskLoader == null;
    }

    /**
     * The URLs match when either contains the other, e.g. saved "abc/page?x" and checked
     * "abc/page"; only then does the stored user-close flag count.
     */
    protected boolean isUserClosed(String checkUrl) {
        if (TextUtils.isEmpty(checkUrl)) {
            return false;
        }
        OfflineCollectSp offlineCollectSp = OfflineCollectSp.getInstance();
        String savedUrl = offlineCollectSp.getString("offline_collect_url", "");
        if (TextUtils.isEmpty(savedUrl) || !(savedUrl.contains(checkUrl) || checkUrl.contains(savedUrl))) {
            return false;
        }
        return offlineCollectSp.getBoolean("offline_collect_is_user_close", false);
    }

    /**
     * When the folder exists, records that in OfflineCollectSp and returns false. When it does
     * not, returns true only if no creation was ever recorded, so a folder removed after creation
     * is not requested again.
     */
    protected boolean needCreateFolder() {
        boolean folderExists = AppDatabase.getDatabase().folderDao().getFolderByKey("57673149$72fd$48b3$a511$047c9d320a1b") != null;
        OfflineCollectSp offlineCollectSp = OfflineCollectSp.getInstance();
        if (folderExists) {
            offlineCollectSp.putBoolean("offline_collect_is_created_folder", true);
            offlineCollectSp.putString("offline_collect_folder_uuid", "57673149$72fd$48b3$a511$047c9d320a1b");
            return false;
        }
        return !offlineCollectSp.getBoolean("offline_collect_is_created_folder", false);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A URL the user closed is ignored. Otherwise title and URL are stored, with a timestamp only
     * for a non-empty URL; the user-close flag is cleared, preload is set, and the tips view is
     * shown if an interface was set.
     */
    public void updateCollectInfo(String newTitle, String newUrl) {
        if (isUserClosed(newUrl)) {
            NotePadLog.info("BaseCollectionManager", "offline collect user canceled this url.");
            return;
        }
        NotePadLog.info("BaseCollectionManager", "update offline collect sp");
        OfflineCollectSp offlineCollectSp = OfflineCollectSp.getInstance();
        offlineCollectSp.putString("offline_collect_title", newTitle);
        offlineCollectSp.putString("offline_collect_url", newUrl);
        if (!TextUtils.isEmpty(newUrl)) {
            offlineCollectSp.putLong("offline_collect_url_time", System.currentTimeMillis());
        }
        offlineCollectSp.putBoolean("offline_collect_is_user_close", false);
        offlineCollectSp.putBoolean("offline_collect_is_preload", true);
        NotesRecyclerAdapter.OfflineCollectInterface offlineCollectInterface = this.recyclerInterface;
        if (offlineCollectInterface != null) {
            offlineCollectInterface.setIsOfflineCollectTipsViewShow(true);
        }
    }

    public void onTaskFinished(boolean done) {
        this.collectDone = done;
    }

    /**
     * The page sent back a check value that was never issued: the task fails as not accessible.
     */
    public void notifyCollectFailed() {
        // onTaskFinished(false) runs even when there is no task to mark.
        NotePadLog.error("BaseCollectionManager", "offline collect failed.");
        if (this.task != null) {
            this.task.setFailReason(CollectError.WEBSITE_NOT_ACCESSIBLE);
        }
        onTaskFinished(false);
    }

    public void closeByUser() {
        // Stays set until updateCollectInfo stores a URL that isUserClosed does not match.
        OfflineCollectSp.getInstance().putBoolean("offline_collect_is_user_close", true);
    }

    public void setRecyclerInterface(NotesRecyclerAdapter.OfflineCollectInterface offlineCollectInterface) {
        this.recyclerInterface = offlineCollectInterface;
    }
}
