/*
 * Starts, optionally hands a WebView from its layout to the offline-collection manager, and
 * finishes itself, all inside onCreate. The layout is set first so the html_container WebView can
 * be found, it is passed to the shared CollectionManager only while that manager reports not
 * ready, the step is logged, and the activity drops its own references and closes.
 */
package com.hihonor.notes.offlinecollect.view;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.mht.CollectUtils;
import app.collect.ShareChannel;
import com.hihonor.baselib.ui.BaseBlurActivity;
import com.hihonor.notepad.R;
import com.hihonor.notes.offlinecollect.manager.CollectionManager;
import com.hihonor.notes.offlinecollect.manager.OfflineCollectManager;

import logging2.NotePadLog;

public class CollectionEmptyActivity extends BaseBlurActivity {

    private static final String TAG = "CollectionEmptyActivity";

    /**
     * Refers to this activity only during onCreate; releaseViews clears it again before finish().
     */
    private Context context;
    protected WebView offlineCollectWebView;

    @Override
    public ViewGroup bindScrollableView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_collection_empty);

        CollectionManager collectionManager = OfflineCollectManager.getInstance().getCollectionManager();
        // The view is looked up and attached only when the manager reports it is not ready yet;
        // otherwise nothing is attached and the activity still closes.
        if (collectionManager.isNotReady()) {
            offlineCollectWebView = (WebView) this.findViewById(R.id.html_container);
            collectionManager.setWebView(offlineCollectWebView);
        }
        CollectUtils.logStep(ShareChannel.GESTURE_SHARE, "gesture - init webview - end");
        // Runs before finish() so that, once closing starts, the activity no longer holds either
        // the WebView or itself as a context.
        this.releaseViews();
        this.finish();
    }

    private void releaseViews() {
        if (this.offlineCollectWebView != null) {
            NotePadLog.debug(TAG, "mOfflineCollectWebView set null");
            this.offlineCollectWebView = null;
        }
        if (this.context != null) {
            NotePadLog.debug(TAG, "mContext set null");
            this.context = null;
        }
    }

    @Override
    protected void onDestroy() {
        NotePadLog.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
