package com.hihonor.nb.searchmanager.client;

import android.content.Context;

import com.hihonor.nb.searchmanager.client.connect.ServiceConnectCallback;
import com.hihonor.nb.searchmanager.client.model.IndexData;
import com.hihonor.nb.searchmanager.client.model.IndexForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the proxy to the system search (index) service, the device's global search. It keeps, per app, the
 * items it is given under their identifier (update adds or replaces, delete removes), accepts the app's schema type,
 * and answers the device search's query for a word in an item's title or content. Writes answer the failed items: none.
 * The API version is the one the app's index writer asks for (9).
 */
public class SearchServiceProxy {
    private static final Map<String, Map<String, IndexData>> INDEX = new LinkedHashMap<>();

    private final Context context;

    private boolean connected;

    public SearchServiceProxy(Context context) {
        this.context = context;
    }

    public static int getApiVersion() {
        return 9;
    }

    public boolean hasConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }

    public void connect(ServiceConnectCallback callback) {
        connected = true;
        if (callback != null) {
            callback.onConnect();
        }
    }

    public List<IndexData> update(String groupId, String packageName, List<IndexData> indexDataList) {
        synchronized (INDEX) {
            Map<String, IndexData> items = INDEX.computeIfAbsent(packageName, name -> new LinkedHashMap<>());
            for (IndexData item : indexDataList) {
                items.put((String) item.get("identifier"), item);
            }
        }
        return Collections.emptyList();
    }

    public List<IndexData> delete(String groupId, String packageName, List<IndexData> indexDataList) {
        synchronized (INDEX) {
            Map<String, IndexData> items = INDEX.get(packageName);
            for (IndexData item : indexDataList) {
                if (items != null) {
                    items.remove((String) item.get("identifier"));
                }
            }
        }
        return Collections.emptyList();
    }

    /** The app's own schema fields: the notepad app names none (it registers a schema type). */
    public List<IndexForm> getIndexForm(String packageName) {
        return Collections.emptyList();
    }

    /** A schema type is accepted (1). */
    public int setIndexForm(String packageName, int version, List<IndexForm> indexForms, String schemaType) {
        return 1;
    }

    /** The device search's query: the app's items whose title or content holds the word. */
    public List<IndexData> search(String packageName, String word) {
        List<IndexData> found = new ArrayList<>();
        String key = word.toLowerCase(Locale.ROOT);
        synchronized (INDEX) {
            for (IndexData item : INDEX.getOrDefault(packageName, Collections.emptyMap()).values()) {
                String text = item.get("title") + " " + item.get("content");
                if (text.toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(item);
                }
            }
        }
        return found;
    }
}
