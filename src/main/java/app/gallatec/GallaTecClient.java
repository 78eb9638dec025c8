/*
 * Process-wide facade over a single DataQueue. Callers get the shared instance, call init once
 * with any Context, then use the item methods, each of which forwards straight to the queue and
 * returns its result. The queue and the application Context are created together under a lock and
 * published through the volatile flag, so any thread that sees the flag set also sees both fields.
 */
package app.gallatec;

import android.content.Context;

import com.hihonor.mmsearch.sdkmms.data.MetaItems;

import logging2.NotePadLog;
import sdk.queue.DataQueue;
import search.meta.MetaItemsListener;

import java.util.List;

public class GallaTecClient {
    private Context context;
    private DataQueue engine;
    private volatile boolean initialized;

    private GallaTecClient() {
    }

    public static GallaTecClient getInstance() {
        return SingletonHolder.getInstance();
    }

    // Double-checked lazy setup; returns 1 once initialized, 0 otherwise.
    public int init(Context context) {
        if (!this.initialized) {
            synchronized (this) {
                if (!this.initialized) {
                    // Keeps the application Context rather than the one passed in, so the
                    // singleton does not hold on to a shorter-lived Context. A later init with
                    // another Context leaves the first one in place.
                    this.context = context.getApplicationContext();
                    this.engine = new DataQueue();
                    this.initialized = true;
                }
            }
        }
        NotePadLog.info("MMSClient", "init " + this.initialized);
        return this.initialized ? 1 : 0;
    }

    /**
     * Like every item method below, this uses the queue without a check, so calling it before init
     * throws NullPointerException. It passes an empty id and no items, and the outcome comes back
     * through the listener rather than a return value.
     */
    public void deleteAll(MetaItemsListener metaItemsListener) {
        this.engine.replaceAsync("", null, metaItemsListener);
    }

    public int countItems(String bizId, MetaItems metaItems) {
        return this.engine.replaceItems(bizId, metaItems);
    }

    public int countKeys(List<String> list) {
        return this.engine.deleteItems(list);
    }

    public Context getContext() {
        return this.context;
    }

    public int updateItems(String bizId, MetaItems metaItems) {
        return this.engine.insertItems(bizId, metaItems);
    }

    public MetaItems getItem(String bizId, int state) {
        return this.engine.queryItems(bizId, state);
    }

    public List<String> getAllKeys() {
        return this.engine.listItemIds();
    }

    // Lazy-holder singleton.
    public static class SingletonHolder {
        public static final GallaTecClient INSTANCE = new GallaTecClient();

        public static GallaTecClient getInstance() {
            return INSTANCE;
        }
    }
}
