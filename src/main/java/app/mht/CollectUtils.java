package app.mht;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import app.collect.CardType;
import app.collect.ShareChannel;
import app.collect2.CollectTask;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.FolderConst;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.offlinecollect.config.CollectionConfigManager;
import com.hihonor.notes.offlinecollect.utils.CollectionDescriptionJson;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import logging2.NotePadLog;

/**
 * Helpers of the web-page collection flow: installed-app checks, URLs found in shared text, the
 * site name that reports carry, and the step log of a collection by its share channel.
 */
public final class CollectUtils {
    private static final String TAG = "CollectUtils";

    private static final String MHT_CACHE_DIR = ".mht_cache";

    private static final String PREFS_NAME = "collect_utils";

    private static final String KEY_FIX_COLLECT_NOTE_DONE = "fix_collect_note_done";

    private static final String WEB_COLLECTION_AUTHORITY = "com.hihonor.collectcenter.provider.WebCollectionProvider";

    private CollectUtils() {
    }

    /**
     * Whether the collect center app, which collected notes open in, is installed.
     */
    public static boolean isCollectCenterInstalled(Context context) {
        return CommonUtils2.isPackageInstalled(context, CollectionConfigManager.COLLECT_CENTER_PKG_NAME);
    }

    /**
     * The collect center app's name as the launcher shows it, "" when it is not installed.
     */
    public static String getCollectCenterName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(CollectionConfigManager.COLLECT_CENTER_PKG_NAME, 0))
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether a collected page is also saved as a note here: when the collect center, which keeps it otherwise,
     * is not installed.
     */
    public static boolean isSaveToNotePad(Context context) {
        return !isCollectCenterInstalled(context);
    }

    /**
     * Logs one step of a collection, tagged with the channel it came from.
     */
    public static void logStep(ShareChannel shareChannel, String step) {
        NotePadLog.info(TAG, "collect step [" + (shareChannel == null ? "unknown" : shareChannel.name()) + "] " + step);
    }

    /**
     * The site a report names for a collected page: the host of its URL, or "" when there is none.
     * Reports never carry the page's path or query.
     */
    public static String getReportUrl(String url) {
        String host = getHostName(url);
        return host == null ? "" : host;
    }

    /**
     * The host of a URL, or null when it has none.
     */
    public static String getHostName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url.trim()).getHost();
    }

    /**
     * The first web address in a shared text, or null when the text holds none.
     */
    public static String extractUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * A percent-encoded URL in readable form; the URL as given when it does not decode.
     */
    public static String decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            NotePadLog.warn(TAG, "decodeUrl failed: " + e.getClass().getSimpleName());
            return url;
        }
    }

    /**
     * The web address that a shared intent extra holds, in readable form; "" when it holds none.
     */
    public static String processUrl(String text) {
        String url = extractUrl(text);
        return url == null ? "" : decodeUrl(url);
    }

    /**
     * Whether the collect center can take saved webpages: its web collection provider, which the
     * collection calls, is there to answer.
     */
    public static boolean isSaveWebpagesSupported(Context context) {
        return context != null
                && context.getPackageManager().resolveContentProvider(WEB_COLLECTION_AUTHORITY, 0) != null;
    }

    /**
     * Whether a collection also goes to the collect center: the app is there, enabled, and takes
     * saved webpages.
     */
    public static boolean isCollectEnabled(Context context) {
        return CommonUtils2.isPackageEnabled(context, CollectionConfigManager.COLLECT_CENTER_PKG_NAME)
                && isSaveWebpagesSupported(context);
    }

    /**
     * Whether a finished or failed load updates the saved link that the note list offers to save:
     * true for a link copied by the user, which is the collection that offer is made for.
     */
    public static boolean isOnlineSaveNeeded(CollectTask collectTask) {
        return collectTask != null && collectTask.getCollectEnter() == ShareChannel.COPY_URL_SHARE;
    }

    /**
     * The event data of a saved collection: its channel and its site.
     */
    public static LinkedHashMap<String, Object> buildReportData(CollectTask collectTask) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        if (collectTask == null) {
            return map;
        }
        ShareChannel channel = collectTask.getCollectEnter();
        map.put("collecttype", channel == null ? -1 : channel.getIndex());
        map.put("website", getReportUrl(collectTask.getOriginUrl()));
        return map;
    }

    /**
     * Whether the collected notes that come down with a sync still need their type fixed: true
     * until a note sync has once succeeded.
     */
    public static boolean needFixCollectNote(Context context) {
        return context != null && !getPrefs(context).getBoolean(KEY_FIX_COLLECT_NOTE_DONE, false);
    }

    /**
     * Marks the fix of the synced collected notes as done, after a successful note sync.
     */
    public static void setFixCollectNoteDone(Context context) {
        if (context != null) {
            getPrefs(context).edit().putBoolean(KEY_FIX_COLLECT_NOTE_DONE, true).apply();
        }
    }

    /**
     * Writes the preset offline-collect folder, and the global collect folder it sits in, when they
     * are missing, with the values the database migration gives them; folders already there stay.
     */
    public static void ensureCollectFolder() {
        String globalCollectUuid = "6221fdbe$1410$47ff$b6cf$8e5c5d5237e0";
        AppDatabase database = AppDatabase.getDatabase();
        if (database.folderDao().getFolderByUuid(globalCollectUuid) == null) {
            database.getOpenHelper().getWritableDatabase().insert("folder", SQLiteDatabase.CONFLICT_REPLACE,
                    FolderDataController.getDefaultValues("default_global_collect", globalCollectUuid,
                            "presetFolder", 1));
        }
        if (database.folderDao().getFolderByUuid(FolderConst.DEFAULT_FOLDER_OFFLINE_COLLECT_UUID) == null) {
            NotePadLog.info(TAG, "ensureCollectFolder add offline collect folder");
            database.getOpenHelper().getWritableDatabase().insert("folder", SQLiteDatabase.CONFLICT_REPLACE,
                    FolderDataController.getDefaultValues(FolderConst.DEFAULT_FOLDER_OFFLINE_COLLECT_NAME,
                            FolderConst.DEFAULT_FOLDER_OFFLINE_COLLECT_UUID, globalCollectUuid, 1));
        }
    }

    /**
     * The MHT archive a shared page is saved to: the uuid's .mht file in the app's .mht_cache
     * folder, where the gesture collection writes its archives too.
     */
    public static String getMhtFilePath(String uuid) {
        return HnNotePadApplication.getAppContext().getExternalFilesDir(MHT_CACHE_DIR) + "/" + uuid + ".mht";
    }

    /**
     * Deletes the MHT archives left in the .mht_cache folder.
     */
    public static void clearMhtCache() {
        File[] files = HnNotePadApplication.getAppContext().getExternalFilesDir(MHT_CACHE_DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            FileUtils2.deleteFileIfExists(file.getPath());
        }
    }

    /**
     * Gives a note that holds a collected page the note type the collection saves it with (2): a
     * note whose description names a collect card, as the editor reads it, e.g. one that came down
     * with a sync or is shared without that type.
     */
    public static void updateCollectNoteType(EntityNote note) {
        if (note == null || TextUtils.isEmpty(note.description)) {
            return;
        }
        CollectionDescriptionJson description = JsonUtils2.fromJson2(note.description, CollectionDescriptionJson.class);
        if (description == null) {
            return;
        }
        if (isCollectionType(description.getCollectionType())) {
            note.type = 2;
        }
    }

    /**
     * The collection types of a collected note: offline collect and the two online cards.
     */
    public static boolean isCollectionType(int collectionType) {
        return collectionType == CardType.OFFLINE_COLLECT.getIndex() || collectionType == CardType.NEW_ONLINE_CARD.getIndex()
                || collectionType == CardType.ADD_ONLINE_CARD.getIndex();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
