/*
 * Process-wide entry point for search requests. getInstance records the context in ContextHolder
 * and creates one instance, whose BrainSearchConnector starts connecting to the brain service in
 * the background. The search methods hand their work to GallaTecManager and wrap each result
 * string into a map under the key data before passing it to the SearchCallback.
 */
package com.hihonor.brain.searchkit.client;

import android.content.Context;

import com.hihonor.mmsearch.sdksearch.GallaTecManager;
import com.hihonor.mmsearch.sdksearch.callback.ISearchResultCallback;

import java.util.HashMap;
import java.util.Map;

import app.order.OrderContext;
import app.util2.ContextHolder;
import app.util2.SearchLog;

public class BrainSearchClient {
    private static volatile BrainSearchClient instance;
    private final BrainSearchConnector connector;

    private BrainSearchClient(Context context) {
        this.connector = new BrainSearchConnector(context);
    }

    public static BrainSearchClient getInstance(Context context) {
        // Runs on every call, so the held context is replaced by the latest one even after the
        // instance exists; the search methods read it from there.
        ContextHolder.setContext(context);
        // Double-checked locking on the volatile field creates only one instance; a context passed
        // on later calls never reaches the connector.
        if (instance == null) {
            synchronized (BrainSearchClient.class) {
                if (instance == null) {
                    instance = new BrainSearchClient(context);
                }
            }
        }
        return instance;
    }

    public void searchAll2(OrderContext orderContext, SearchCallback callback) {
        if (ContextHolder.getContext() == null) {
            SearchLog.logError("BrainSearchClient", "searchMmsAll: context is null");
            return;
        }
        if (callback == null) {
            SearchLog.logInfo("BrainSearchClient", "searchMmsAll:SearchCallback is null");
            return;
        }
        // Only the order number from orderContext is passed on, and the result comes back as a
        // single string.
        GallaTecManager.getInstance(ContextHolder.getContext()).searchAll(orderContext.
                getOrderNo(), new ISearchResultCallback() {
            @Override
            public void result(String callBack) {
                Map<String, Object> data = new HashMap<>();
                data.put("data", callBack);
                callback.onResult(data);
            }
        });
    }

    public void preMmSearch(SearchCallback callback) {
        if (ContextHolder.getContext() == null) {
            SearchLog.logError("BrainSearchClient", "preMmSearch: context is null");
            return;
        }
        GallaTecManager.getInstance(ContextHolder.getContext())
                .preMmSearch(new ISearchResultCallback() {
            @Override
            public void result(String callBack) {
                Map<String, Object> data = new HashMap<>();
                data.put("data", callBack);
                // Unlike searchAll2, a null callback does not stop the request; the result is
                // simply not delivered.
                if (callback != null) {
                    callback.onResult(data);
                }
            }
        });
    }
}
