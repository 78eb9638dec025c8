/*
 * Keeps the notepad's home-screen widgets in step with the notes data and stores per-widget state
 * in three SharedPreferences files. "card_fold" maps card_id_<widgetId> to a note or folder uuid,
 * "card_widget_id" maps a provider's simple class name to a set of widget ids, and the
 * WIDGET_ID_MAP file holds one JSON object per single-note widget, keyed by its id. Data changes
 * go through notifyNotesProvider, which throttles the notify pass with delayed messages on a
 * main-looper handler and schedules a fallback update. Note lookups for widget clicks run on
 * short-lived worker threads and report back through PendingIntentCallback or by starting the
 * editor.
 */
package com.hihonor.notes.widget;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.example.android.notepad.widget.NoteBigCardProvider;
import com.example.android.notepad.widget.NoteMidCardProvider;
import com.example.android.notepad.widget.NoteSingleNoteBigProvider;
import com.example.android.notepad.widget.NoteSingleNoteProvider;
import com.example.android.notepad.widget.NoteSingleNoteSmallProvider;
import com.example.android.notepad.widget.NoteSmallCardProvider;
import com.example.android.notepad.widget.NotesWidgetProvider;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.NoteEditorActivity;
import logging2.NotePadLog;
import notes.database.NoteDbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class CardUtils {
    /**
     * Special folder uuids are this prefix plus the folder type number that createSpecialFolder
     * assigns, so allNotesFolderUuid matches type 1 and lockedFolderUuid matches type 15. The two
     * derived fields are computed once at class load, so reassigning the prefix later does not
     * change them.
     */
    public static String specialFolderUuidPrefix = "SPECIAL_FOLDER_UUID_";
    public static String allNotesFolderUuid = specialFolderUuidPrefix + "1";
    public static String lockedFolderUuid = specialFolderUuidPrefix + "15";

    /**
     * The folder list's header rows use the same uuid prefix as the special folders.
     */
    public static String HEADER_UUID_PREFIX = specialFolderUuidPrefix;

    private static final String TAG = "CardUtils";

    /**
     * Name of the preferences file that holds one JSON string per single-note widget, keyed by the
     * widget id as a string, with the fields uuid, modifyTime, title, from_note and card_type,
     * plus oldNoteUuid once updateSingleWidgetNote has run.
     */
    private static final String WIDGET_ID_MAP = "single_widget_data";

    private static final String SCHEME_WIDGET_CLICK = "android.hihonor.intent.action.note.widget";

    /**
     * Time of the last real notify pass. notifyNotes sets it and notifyNotesProvider compares it
     * for the 2000 ms throttle. It starts at 0, so the first call in a process notifies at once.
     */
    private static long lastNotifyTime = 0;

    private static long lastUpdateTime = 0;

    /**
     * Cache of the locales packaged in the app's assets, filled by getAvailableLocales. The
     * copy-on-write set lets callers iterate it while another thread may still be adding to it.
     */
    private static final Set<Locale> AVAILABLE_LOCALES = new CopyOnWriteArraySet<>();

    // 8001 do notify, 8003 update widgets when notify failed
    private static Handler sNotifyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is bound to the main looper, so the delayed notify (8001) and the
            // fallback update (8003) run on the main thread. They use the application context, not
            // the context of the call that scheduled them.
            switch (msg.what) {
                case 8001:
                    notifyNotesNow(HnNotePadApplication.getAppContext());
                    break;
                case 8003:
                    updateNotesOnFailure(HnNotePadApplication.getAppContext());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * notifyNotesNow
     *
     * @param context Context
     */
    static void notifyNotesNow(Context context) {
        // Runs the full notify pass without the throttle. It is reached from the delayed 8001
        // message, so the 2000 ms check in notifyNotesProvider is not repeated here.
        notifyNotes(context);
    }

    /**
     * updateNotesOnFailure
     *
     * @param context Context
     */
    static void updateNotesOnFailure(Context context) {
        updateNotes(context);
    }

    /**
     * 标记列表为删除状态
     *
     * @param context Context
     * @param entityFolders List<String>
     */
    public static void markCardsDeleted(Context context, List<String> entityFolders) {
        // A null or empty list returns before the preferences are read, so nothing is rewritten.
        if (context == null || entityFolders == null || entityFolders.size() == 0) {
            return;
        }
        SharedPreferences sharedPreferences =
                CommonUtils2.getSharedPreferences(context, "card_fold");
        if (sharedPreferences != null) {
            List<String> deletedCardsUuid = new ArrayList<>();
            // Every stored value is compared with every given uuid, and the key of each match is
            // collected. For example, stored card_id_7 → "abc" with entityFolders ["abc"] collects
            // card_id_7, which markCardsWithValue then rewrites to "deleted".
            Map<String, String> allCard = (Map<String, String>) sharedPreferences.getAll();
            for (Map.Entry<String, String> entry : allCard.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                for (String string : entityFolders) {
                    if (string.equals(value)) {
                        deletedCardsUuid.add(key);
                    }
                }
            }
            // The preferences are written only when at least one card matched, and then in a
            // single apply for all of the matched keys.
            if (deletedCardsUuid.size() > 0) {
                markCardsWithValue(context, deletedCardsUuid, "deleted");
            }
        }
    }

    /**
     * 添加特殊文件夹
     *
     * @param resources Resources
     * @param resId String ID
     * @param entityFolders List<EntityFolder>
     */
    public static void addSpecialFolder(Resources resources, int resId, List<EntityFolder> entityFolders) {
        // The folder is appended at the end, so entityFolders must be a list that accepts add.
        EntityFolder entityFolder = createSpecialFolder(resources, resId);
        entityFolders.add(entityFolder);
    }

    /**
     * Adds a header folder to the folder list; header folders are built like the special folders.
     */
    public static void addHeaderFolder(Resources resources, int resId, List<EntityFolder> entityFolders) {
        // A header entry is built exactly like a special folder, with viewType 1006 and a uuid
        // that starts with the special-folder prefix.
        addSpecialFolder(resources, resId, entityFolders);
    }

    /**
     * 删除小部件里关于本组件的信息
     *
     * @param appWidgetId int
     */
    public static void removeWidgetById(int appWidgetId) {
        // 所有便签
        NotesWidgetProvider.addWidgetId(appWidgetId);
        // 大便签
        NoteBigCardProvider.addPendingWidgetId(appWidgetId);
        // 中便签
        NoteMidCardProvider.addPendingWidgetId(appWidgetId);
        // 小便签
        NoteSmallCardProvider.addPendingWidgetId(appWidgetId);
        // 单独便签
        NoteSingleNoteProvider.addPendingWidgetId(appWidgetId);
        // 小单独卡片
        NoteSingleNoteSmallProvider.addPendingWidgetId(appWidgetId);
        // 大单独卡片
        NoteSingleNoteBigProvider.addPendingWidgetId(appWidgetId);
    }

    /**
     * hasFromNoteCard
     *
     * @param context Context
     * @param uuid 便签id
     * @return boolean
     */
    public static boolean hasFromNoteCard(Context context, String uuid) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            return false;
        }

        SharedPreferences sharedPreferences = CommonUtils2.getSharedPreferences(context,
                WIDGET_ID_MAP);
        if (sharedPreferences != null) {
            // Scans every widget entry in the single-widget file and returns true on the first one
            // whose uuid equals the argument and whose from_note flag is true.
            Map<String, ?> allCard = sharedPreferences.getAll();
            for (Map.Entry<String, ?> entry : allCard.entrySet()) {
                // Values that are not strings are skipped and never parsed.
                if (entry.getValue() instanceof String) {
                    String json = (String) entry.getValue();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String noteUuid = jsonObject.getString("uuid");
                        boolean fromNote = jsonObject.getBoolean("from_note");
                        if (TextUtils.equals(noteUuid, uuid) && fromNote) {
                            return true;
                        }
                    } catch (JSONException e) {
                        // A malformed entry, or one missing uuid or from_note, is logged and
                        // skipped, and the scan goes on with the next widget.
                        NotePadLog.error(TAG, "get json fail");
                    }
                }
            }
        }
        return false;
    }

    /**
     * 查询note是否存在，存在则打开编辑页
     *
     * @param intent intent
     * @param context Context
     * @param options Bundle
     */
    public static void launchNoteIfExists(Intent intent, Context context, Bundle options) {
        if (intent == null || context == null) {
            NotePadLog.error(TAG, "checkSingleCardNoteIsDeleted param is null");
            return;
        }
        Bundle bundle = IntentUtils.getBundleExtra(intent, "bundle");
        if (bundle == null) {
            return;
        }
        // The uuid is read from the nested "bundle" extra under "notedataid", which is the same
        // layout that getWidgetClickIntent puts into the click intent.
        String uuid = IntentUtils.getString(bundle, "notedataid", "");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        // The database lookup runs on a new single-thread executor, off the calling thread. The
        // shutdown in finally lets that thread end once its one task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                EntityNote entityNote = NoteDbUtils.getNote(uuid, "notifyDatasetChangedById");
                // A note flagged as deleted opens nothing. If getNote returns null, reading
                // deleteFlag throws, and the catch below logs it, so nothing is launched in that
                // case either.
                if (entityNote.deleteFlag == 1) {
                    return;
                }
                // The caller's intent is changed in place: its target class, action and the
                // new-task flag, which is needed to start an activity from a non-activity context.
                intent.setClass(context, NoteEditorActivity.class);
                intent.setAction("android.hihonor.intent.action.note.widget");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without options the editor is started plainly; otherwise the given launch
                // options are passed along.
                if (options == null) {
                    CommonUtils2.startActivitySafely(context, intent);
                } else {
                    CommonUtils2.startActivityWithOptions(context, intent, options);
                }
            } catch (Exception e) {
                NotePadLog.error(TAG, "get note entity error");
            } finally {
                executor.shutdown();
            }
        });
    }

    /**
     * markCardsWithValue
     *
     * @param context Context
     * @param ids List<String>
     * @param value String
     */
    public static void markCardsWithValue(Context context, List<String> ids, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences =
                CommonUtils2.getSharedPreferences(context, "card_fold");
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor == null) {
                NotePadLog.error(TAG, "setWidgetTogetherUuid editor is null");
                return;
            }
            // Every id gets the same value. An empty list still calls apply, which writes nothing
            // new.
            for (String key : ids) {
                editor.putString(key, value);
            }
            editor.apply();
        }
    }

    /**
     * 保存单个便签id
     *
     * @param context Context
     * @param id int
     * @param uuid String
     */
    public static void saveCardUuid(Context context, int id, String uuid) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences =
                CommonUtils2.getSharedPreferences(context, "card_fold");
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor == null) {
                NotePadLog.error(TAG, "setWidgetTogetherUuid editor is null");
                return;
            }
            // The key format card_id_<id> is shared with getCardUuid, which reads it, and
            // deleteUuidByWidget, which removes it.
            editor.putString("card_id_" + id, uuid);
            editor.apply();
        }
    }

    /**
     * updateSingleWidgetNote
     *
     * @param context Context
     * @param appWidgetId int
     * @param newEntityNote EntityNote
     */
    public static void updateSingleWidgetNote(Context context, int appWidgetId,
            EntityNote newEntityNote) {
        if (context == null || newEntityNote == null) {
            return;
        }
        SharedPreferences sharedPreferences =
                CommonUtils2.getSharedPreferences(context, WIDGET_ID_MAP);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String json = sharedPreferences.getString(String.valueOf(appWidgetId), null);
            JSONObject jsonObject;
            if (json != null) {
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    NotePadLog.error(TAG, "parse existing json fail");
                    return;
                }
            } else {
                jsonObject = new JSONObject();
            }
            try {
                // The stored entry must already hold uuid, card_type and from_note. getString
                // throws on a missing key, including on the empty object used when nothing was
                // stored, and the method then returns without writing.
                String oldNoteUuid = jsonObject.getString("uuid");
                // The previous uuid is kept as oldNoteUuid for getOldNoteUuid. For example, an
                // entry with uuid "a" updated with note "b" ends with uuid "b" and oldNoteUuid
                // "a". A second update overwrites oldNoteUuid again.
                jsonObject.put("oldNoteUuid", oldNoteUuid);
                String cardType = jsonObject.getString("card_type");
                // card_type and from_note are put back as the strings that getString returned.
                // Later getInt and getBoolean reads still accept them, because org.json coerces
                // numeric and "true"/"false" strings.
                jsonObject.put("card_type", cardType);
                String noteUuid = newEntityNote.uuid;
                jsonObject.put("uuid", noteUuid);
                long modifyTime = newEntityNote.modifyTime;
                jsonObject.put("modifyTime", modifyTime);
                String title = newEntityNote.title;
                jsonObject.put("title", title);
                String fromNote = jsonObject.getString("from_note");
                jsonObject.put("from_note", fromNote);
            } catch (JSONException e) {
                NotePadLog.error(TAG, "insert oldNoteUuid to json fail");
                return;
            }
            // The whole entry is replaced with the merged object, so any fields it held besides
            // the ones set above survive unchanged.
            editor.putString(String.valueOf(appWidgetId), jsonObject.toString());
            editor.apply();
        }
    }

    /**
     * migrateSingleWidgetKeys
     *
     * @param context Context
     * @param idMap Map<String, String>
     */
    public static void migrateSingleWidgetKeys(Context context, Map<String, String> idMap) {
        // idMap maps old widget ids to new ones as strings, the shape that parseWidgetIdMap
        // produces.
        if (context == null || idMap == null || idMap.isEmpty()) {
            NotePadLog.info(TAG, "context or idMap is null or empty");
            return;
        }
        SharedPreferences sharedPreferences = CommonUtils2.getSharedPreferences(context, WIDGET_ID_MAP);
        if (sharedPreferences == null) {
            NotePadLog.info(TAG, "SharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Map.Entry<String, String> entry : idMap.entrySet()) {
            String oldKey = entry.getKey();
            String newKey = entry.getValue();
            // Lookups go to the stored preferences, not to the pending editor, so every read in
            // this loop sees the values as they were before any move made here.
            String json = sharedPreferences.getString(oldKey, null);
            if (json == null) {
                NotePadLog.info(TAG, "No value found for oldKey: " + oldKey);
                continue;
            }
            try {
                JSONObject valueObject = new JSONObject(json);
                // Each top-level field is copied into a new object, so the entry moved to the new
                // key carries the same fields as the old one.
                JSONObject updatedObject = new JSONObject();
                Iterator<String> keys = valueObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    updatedObject.put(key, valueObject.opt(key));
                }
                // The removal and the put go into one editor that is applied once after the loop.
                // An old key with no entry is skipped, and an entry that fails to parse stays
                // under its old key.
                editor.remove(oldKey);
                editor.putString(newKey, updatedObject.toString());
                NotePadLog.info(TAG, "SP key updated: " + oldKey + " to " + newKey + " value: ");
            } catch (JSONException e) {
                NotePadLog.error(TAG, "Failed to parse JSON for key");
            }
        }
        editor.apply();
    }

    /**
     * 删除卡片
     *
     * @param context Context
     * @param deleteNoteUuid String
     */
    public static void deleteCardsByUuid(Context context, String deleteNoteUuid) {
        List<String> deleteUuidList = new ArrayList<>();
        // Wraps one uuid in a list so that the card-marking scan in markCardsDeleted can be
        // reused.
        deleteUuidList.add(deleteNoteUuid);
        CardUtils.markCardsDeleted(context, deleteUuidList);
    }

    /**
     * 更新单卡片
     *
     * @param context Context
     * @param appWidgetId int
     * @param uuid String
     */
    public static void updateSingleCard(Context context, int appWidgetId, String uuid) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            NotePadLog.warn(TAG, "updateSingleCardById content or uuid is null");
            return;
        }
        SharedPreferences sharedPreferences = CommonUtils2.getSharedPreferences(context,
                WIDGET_ID_MAP);
        if (sharedPreferences == null) {
            return;
        }
        // Only widgets that have an entry in the single-widget file are updated. A missing entry
        // returns quietly.
        String json = sharedPreferences.getString(String.valueOf(appWidgetId), null);
        if (json == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // card_type 11 goes to the big single-note provider, 10 to the small one, and any
            // other value to the standard one. A missing card_type throws, is logged below, and no
            // provider is called.
            int cardType = object.getInt("card_type");
            if (cardType == 11) {
                NoteSingleNoteBigProvider.updateSingleCardById(context, appWidgetId, uuid);
            } else if (cardType == 10) {
                NoteSingleNoteSmallProvider.updateSingleCardById(context, appWidgetId, uuid);
            } else {
                NoteSingleNoteProvider.updateSingleCardById(context, appWidgetId, uuid);
            }
        } catch (JSONException e) {
            NotePadLog.error(TAG, "get json fail: " + e.getMessage());
        }
    }

    /**
     * 根据文件夹与文件夹类型返回新的类型
     *
     * @param resources Resources
     * @param resId String ID
     * @return EntityFolder
     */
    public static EntityFolder createSpecialFolder(Resources resources, int resId) {
        EntityFolder entityFolder = new EntityFolder();
        // Every special folder is top level with no parent, uses viewType 1006 and a fixed display
        // colour. Only its name comes from the resource.
        entityFolder.folderLevel = 0;
        entityFolder.parent = null;
        entityFolder.viewType = 1006;
        entityFolder.displayName = resources.getString(resId);
        entityFolder.color = "#9E000000";

        // The uuid is always the prefix plus the type number. Favourites and locked each accept
        // two resource ids. An unlisted resId leaves type and uuid at the EntityFolder defaults.
        switch (resId) {
            case R.string.ToolBar_NoteDetail_Favorites_880:
            case R.string.drawer_item_favorite_note:
                entityFolder.type = 13;
                entityFolder.uuid = specialFolderUuidPrefix + "13";
                break;
            case R.string.list_drawer_all_note:
                // 全部便签
                entityFolder.type = 1;
                entityFolder.uuid = specialFolderUuidPrefix + "1";
                break;
            case R.string.notepad_locked_title:
            case R.string.folder_name_locked_note:
                entityFolder.type = 15;
                entityFolder.uuid = specialFolderUuidPrefix + "15";
                break;
            case R.string.text_title_default_handwriting:
                entityFolder.type = 6;
                entityFolder.uuid = specialFolderUuidPrefix + "6";
                break;
            case R.string.text_title_text_handwriting:
                entityFolder.type = 2;
                entityFolder.uuid = specialFolderUuidPrefix + "2";
                break;
            default:
                break;
        }
        return entityFolder;
    }

    /**
     * 根据Id获取小部件的Clazz
     *
     * @param widgetId 小部件ID
     * @return Class
     */
    public static Class<?> getEditorActivityClass(int widgetId) {
        // widgetId is not consulted; every id yields the same activity class.
        return EditPadgeActivity.class;
    }

    private static void notifyNotes(Context context) {
        if (context == null) {
            // 如果context为空，则返回
            return;
        }
        NotePadLog.info(TAG, "notifyNotesProvider");
        // The timestamp is taken before the broadcast and the provider calls, so the throttle
        // measures from the start of this pass.
        lastNotifyTime = System.currentTimeMillis();
        // Sends the provider-changed broadcast, then asks each of the seven widget providers to
        // refresh its data in turn.
        context.sendBroadcast(new Intent("com.hihonor.notepad.action.NOTE_PROVIDER_CHANGED"));
        // 所有便签
        NotesWidgetProvider.notifyDatasetChanged(context);
        // 小便签
        NoteSmallCardProvider.notifyDatasetChanged(context);
        // 中便签
        NoteMidCardProvider.notifyDatasetChanged(context);
        // 大便签
        NoteBigCardProvider.notifyDatasetChanged(context);
        // 单独便签
        NoteSingleNoteProvider.notifyDatasetChanged(context);
        // 大单独卡片
        NoteSingleNoteBigProvider.notifyDatasetChanged(context);
        // 小单独卡片
        NoteSingleNoteSmallProvider.notifyDatasetChanged(context);
    }

    /**
     * updateWidgetIn2Seconds
     *
     * @param context Context
     */
    public static void notifyNotesProvider(Context context) {
        // Any pending delayed notify is dropped first. For example, with the last pass at t=0 and
        // a call at t=1500, 1500 is not above 2000, so one notify is queued 2000 ms later. A burst
        // of calls thus collapses into one pass 2 s after the last call. A gap of exactly 2000 ms
        // also waits.
        if (sNotifyHandler.hasMessages(8001)) {
            sNotifyHandler.removeMessages(8001);
        }
        long now = System.currentTimeMillis();
        if (now - lastNotifyTime > 2000) {
            notifyNotes(context);
        } else {
            NotePadLog.info(TAG, "notifyNotesProvider after 2 seconds");
            sNotifyHandler.sendEmptyMessageDelayed(8001, 2000);
        }
        if (sNotifyHandler.hasMessages(8003)) {
            sNotifyHandler.removeMessages(8003);
        }
        // The fallback update is pushed back 10 s on every call, so it fires only after 10 s with
        // no further calls. Nothing cancels it when a notify succeeds.
        sNotifyHandler.sendEmptyMessageDelayed(8003, 10000);
    }

    /**
     * Only the list widget and the three single-note providers get this fallback update; the
     * small, mid and big card providers are not called here.
     */
    private static void updateNotes(Context context) {
        // 所有便签
        NotesWidgetProvider.updateWidgetWhenNotifyFail(context);
        // 单独便签
        NoteSingleNoteProvider.updateWidgetWhenNotifyFail(context);
        // 小单独卡片
        NoteSingleNoteSmallProvider.updateWidgetWhenNotifyFail(context);
        // 大单独卡片
        NoteSingleNoteBigProvider.updateWidgetWhenNotifyFail(context);
    }

    public static int getDocumentIconRes(String mimeType) {
        // mimeType must not be null, because equals and contains are called on it. Exact types are
        // checked first, in this order.
        if (mimeType.equals("text/plain")) {
            return R.drawable.ic_txt_document_svg;
        } else if (mimeType.equals("application/pdf")) {
            return R.drawable.ic_pdf_document_svg;
        } else if (mimeType.equals("application/msword")
                || mimeType
                .equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            return R.drawable.ic_word_document_svg;
        } else if (mimeType.equals("application/vnd.ms-powerpoint")
                || mimeType
                .equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            return R.drawable.ic_ppt_document_svg;
        } else if (mimeType.equals("application/vnd.ms-excel")
                || mimeType
                .equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            return R.drawable.ic_excel_document_svg;
        } else if (mimeType.contains("audio/x-wav")
                || mimeType.contains("audio")) {
            // Any type containing "audio" anywhere takes this branch, so the "audio/x-wav" test
            // adds no extra case.
            return R.drawable.ic_music_document_svg;
        } else {
            return R.drawable.ic_unknown_document_svg;
        }
    }

    public static Map<String, String> parseWidgetIdMap(String json) {
        Map<String, String> idMap = new HashMap<>();
        // A null or empty string yields an empty, mutable map.
        if (json == null || json.isEmpty()) {
            return idMap;
        }
        try {
            // The JSON must be an array of objects with newWidgetId and oldWidgetId fields,
            // matching WidgetIdMapping.
            List<WidgetIdMapping> mapping = new Gson().fromJson(json, new TypeToken<List<WidgetIdMapping>>() {
            }.getType());
            if (mapping != null) {
                for (WidgetIdMapping widget : mapping) {
                    // Pairs where either id is 0 or negative are dropped, and a missing field
                    // reads as 0. For example, [{"oldWidgetId":12,"newWidgetId":40}] gives
                    // {"12":"40"}. A repeated old id keeps its last mapping.
                    if (widget.newWidgetId > 0 && widget.oldWidgetId > 0) {
                        idMap.put(String.valueOf(widget.oldWidgetId), String.valueOf(widget.newWidgetId));
                    }
                }
            }
        } catch (Exception e) {
            // On a parse failure the map holds whatever pairs were added before the exception,
            // which is often none.
            NotePadLog.errorWithThrowable(TAG, "Gson parse exception: " + e.getMessage(), e);
        }
        return idMap;
    }

    /**
     * One old-to-new widget id pair, filled by Gson in parseWidgetIdMap.
     */
    public static class WidgetIdMapping {
        @SerializedName("newWidgetId")
        public int newWidgetId;

        @SerializedName("oldWidgetId")
        public int oldWidgetId;
    }

    /**
     * 根据type获取Provider类名
     *
     * @param type Type
     * @return String
     */
    private static String getProviderSimpleName(int type) {
        String providerSimpleName = null;
        // Type 5 maps to the big card provider, 3 to the mid one, 1 to the small one and 8 to the
        // notes list widget. Any other type gives null.
        if (type == 5) {
            providerSimpleName = NoteBigCardProvider.class.getSimpleName();
        } else if (type == 3) {
            providerSimpleName = NoteMidCardProvider.class.getSimpleName();
        } else if (type == 1) {
            providerSimpleName = NoteSmallCardProvider.class.getSimpleName();
        } else if (type == 8) {
            providerSimpleName = NotesWidgetProvider.class.getSimpleName();
        }
        return providerSimpleName;
    }

    /**
     * 根据Provider类名获取小部件ID集合
     *
     * @param providerClassName Name
     * @return Set<String>
     */
    public static Set<String> getWidgetIdsByKey(Context context, String providerClassName) {
        if (context == null) {
            return null;
        }

        // The "card_widget_id" file maps a provider's simple class name to its set of widget ids.
        // Per the SharedPreferences contract, the set returned here must not be modified, which is
        // why the add and remove methods copy it first.
        SharedPreferences sp = CommonUtils2.getSharedPreferences(context, "card_widget_id");
        if (sp == null) {
            return null;
        }

        return sp.getStringSet(providerClassName, null);
    }

    /**
     * getOldNoteUuid
     *
     * @param context Context
     * @param widgetId WidgetId
     * @return String
     */
    public static String getOldNoteUuid(Context context, int widgetId) {
        if (context == null) {
            return null;
        }

        SharedPreferences singleSp = CommonUtils2.getSharedPreferences(context,
                "single_widget_data");
        if (singleSp == null) {
            return null;
        }

        String json = singleSp.getString(String.valueOf(widgetId), null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Returns null when the entry has no oldNoteUuid, for example after
            // saveSingleWidgetData has replaced it.
            if (jsonObject.has("oldNoteUuid")) {
                return jsonObject.getString("oldNoteUuid");
            }
        } catch (Exception e) {
            NotePadLog.errorWithThrowable(TAG, "parse json fail", e);
        }
        return null;
    }

    /**
     * 根据小部件ID获取uuid
     *
     * @param context        Context
     * @param widgetId       widgetId
     * @param providerSimpleName providerSimpleName
     * @return String
     */
    public static String getCardUuid(Context context, int widgetId, String providerSimpleName) {
        if (context == null) {
            // "all_type" is returned when there is no context or preferences file. When the file
            // exists but has no card_id_<widgetId> key, the given provider name is returned
            // instead.
            return "all_type";
        }

        SharedPreferences sp = CommonUtils2.getSharedPreferences(context, "card_fold");
        if (sp == null) {
            return "all_type";
        }

        return sp.getString("card_id_" + widgetId, providerSimpleName);
    }

    /**
     * 删除小部件对应的uuid
     *
     * @param context   Context
     * @param widgetId  widgetId
     */
    public static void deleteUuidByWidget(Context context, int widgetId) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = CommonUtils2.getSharedPreferences(context, "card_fold");
        if (sharedPreferences == null) {
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (editor == null) {
            NotePadLog.error(TAG, "deletUuidByWidget editor is null");
            return;
        }

        editor.remove("card_id_" + widgetId);
        // commit writes synchronously on the calling thread, unlike the apply used by most of this
        // file's other writers.
        editor.commit();
    }

    /**
     * 删除小部件对应的标签名
     *
     * @param context   Context
     * @param widgetId  widgetId
     */
    public static void deleteTagNameByWidget(Context context, int widgetId) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = CommonUtils2.getSharedPreferences(context, "card_fold");
        if (sharedPreferences == null) {
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (editor == null) {
            NotePadLog.error(TAG, "deletTagName editor is null");
            return;
        }

        // Removes the tag_name_card_id_<widgetId> key from "card_fold", the same file that holds
        // the card_id_ keys.
        editor.remove("tag_name_card_id_" + widgetId);
        editor.commit();
    }

    /**
     * 从集合里面移除
     *
     * @param context   Context
     * @param widgetId  widgetId
     * @param providerSimpleName providerSimpleName
     */
    public static void removeWidgetIdFromSet(Context context, int widgetId, String providerSimpleName) {
        if (context == null) {
            return;
        }
        NotePadLog.info(TAG, "removeWidgetIds: appWidgetId: " + widgetId);
        SharedPreferences sharedPreferences =
                CommonUtils2.getSharedPreferences(context, "card_widget_id");
        if (sharedPreferences == null) {
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (editor == null) {
            NotePadLog.error(TAG, "deletUuidByWidget editor is null");
            return;
        }

        // The stored set is copied into a new HashSet before the removal, so the set owned by
        // SharedPreferences is never changed. If the id was the last one, an empty set is written.
        Set<String> oldWidgetIds = sharedPreferences.getStringSet(providerSimpleName, null);
        Set<String> updateWidgetIds = new HashSet<>();
        if (!CollectionUtils.isEmpty(oldWidgetIds)) {
            updateWidgetIds.addAll(oldWidgetIds);
        }

        updateWidgetIds.remove(String.valueOf(widgetId));

        editor.putStringSet(providerSimpleName, updateWidgetIds);
        editor.apply();
    }

    /**
     * 从集合里面移除
     *
     * @param context   Context
     * @param widgetId      widgetId
     * @param wigetData      数据
     */
    public static void removeWidgetIdFromPrefs(Context context, int widgetId, String wigetData) {
        if (context == null) {
            return;
        }
        NotePadLog.info(TAG, "removeWidgetIds: appWidgetId: " + widgetId);
        // wigetData names the preferences file to edit, such as the single-widget file, whose
        // entries are keyed by the widget id string.
        SharedPreferences sharedPreferences =
                CommonUtils2.getSharedPreferences(context, wigetData);
        if (sharedPreferences == null) {
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (editor == null) {
            NotePadLog.error(TAG, "deletUuidByWidget editor is null");
            return;
        }

        editor.remove(String.valueOf(widgetId));

        editor.apply();
    }

    /**
     * 添加到集合里面
     *
     * @param context   Context
     * @param widgetId      widgetId
     */
    public static void addWidgetIdToSet(Context context, int widgetId, int type) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences =
                CommonUtils2.getSharedPreferences(context, "card_widget_id");
        if (sharedPreferences == null) {
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (editor == null) {
            NotePadLog.error(TAG, "deletUuidByWidget editor is null");
            return;
        }

        // Types with no provider mapping return here, before the write, so nothing is stored.
        String providerSimpleName = getProviderSimpleName(type);
        if (TextUtils.isEmpty(providerSimpleName)) {
            return;
        }
        // Copy-then-add on a fresh HashSet, like removeWidgetIdFromSet. Adding an id that is
        // already present leaves the set unchanged.
        Set<String> oldWidgetIds = sharedPreferences.getStringSet(providerSimpleName, null);
        Set<String> updateWidgetIds = new HashSet<>();
        if (!CollectionUtils.isEmpty(oldWidgetIds)) {
            updateWidgetIds.addAll(oldWidgetIds);
        }

        updateWidgetIds.add(String.valueOf(widgetId));

        editor.putStringSet(providerSimpleName, updateWidgetIds);
        editor.apply();
    }

    /**
     * Find string resource ID by comparing text with all languages.
     *
     * @param context  context
     * @param text     The text to find the match for.
     * @param resIds   The string resource IDs to be compared.
     * @return String ID
     */
    public static Integer findLocalizedStringResId(Context context, String text, Set<Integer> resIds) {
        // Returns 0 when no locales are known or no string matches, so callers must treat 0 as
        // "not found".
        Integer resId = 0;
        Set<Locale> availableLocales = getAvailableLocales(context);
        if (CollectionUtils.isEmpty(availableLocales)) {
            return resId;
        }

        Resources resources = context.getResources();
        // A copy of the configuration is changed for each locale, so the context's own resources
        // keep their locale.
        Configuration configuration = new Configuration(resources.getConfiguration());
        // Resource ids form the outer loop and locales the inner one, and the first id whose text
        // in any locale equals text is returned. The cost is up to resIds × locales configuration
        // contexts.
        for (Integer id : resIds) {
            for (Locale locale : availableLocales) {
                configuration.setLocale(locale);
                Context configuredContext = context.createConfigurationContext(configuration);
                if (TextUtils.equals(text, configuredContext.getString(id))) {
                    return id;
                }
            }
        }
        return resId;
    }

    /**
     * get the Locale set of app language
     *
     * @param context  context
     * @return Locale
     */
    public static Set<Locale> getAvailableLocales(Context context) {
        Set<Locale> availableLocales = AVAILABLE_LOCALES;
        // Once filled, the cached set is returned as is, and it is the shared set itself, so
        // changes made by a caller reach the cache.
        if (!CollectionUtils.isEmpty(availableLocales)) {
            return availableLocales;
        }
        AssetManager assetManager = context.getAssets();
        try {
            // Empty locale tags are skipped. If the assets list no locales, the cache stays empty
            // and is rebuilt on the next call.
            for (String localeTag : assetManager.getLocales()) {
                if (!localeTag.isEmpty()) {
                    AVAILABLE_LOCALES.add(Locale.forLanguageTag(localeTag));
                }
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "getAvailableLocales: getLocale exception");
        }
        return AVAILABLE_LOCALES;
    }

    /**
     * getWidgetTitleTargetPendingIntent
     *
     * @param widgetId widgetId
     * @param context  context
     * @param intent   intent
     * @param callback 回调返回
     */
    public static void getWidgetClickIntent(int widgetId, Context context,
            Intent intent, PendingIntentCallback callback) {
        // The request code is widgetId + 1, so each widget gets its own PendingIntent and
        // FLAG_UPDATE_CURRENT does not overwrite another widget's extras. For example, widget 0
        // uses request code 1.
        int requestCode = widgetId + 1;
        // The action is set on the caller's intent before any check, so it is changed even when
        // the callback gets nulls.
        intent.setAction(SCHEME_WIDGET_CLICK);
        SharedPreferences sp = CommonUtils2.getSharedPreferences(context, WIDGET_ID_MAP);
        String json = null;
        if (sp != null) {
            json = sp.getString(String.valueOf(widgetId), null);
        }
        if (json == null) {
            // With no stored entry, the callback runs at once on the calling thread. The lookup
            // results further down arrive on a worker thread instead.
            callback.onResult(null, null);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // A stored entry without uuid throws here and ends in the JSONException handler, which
            // reports (null, null).
            String uuid = jsonObject.getString("uuid");
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(() -> {
                try {
                    EntityNote entity = NoteDbUtils.getNote(uuid, "notifyDatasetChangedById");
                    if (entity == null) {
                        // A missing note reports (null, null). A deleted or locked note reports
                        // the entity with no PendingIntent, so the caller can still read its
                        // state.
                        callback.onResult(null, null);
                        return;
                    }
                    if (entity.deleteFlag == 1
                            || entity.lockStatus == 1) {
                        // 删除,加密状态
                        callback.onResult(null, entity);
                        return;
                    }
                    // These extras and the nested "bundle" with "notedataid" are what
                    // launchNoteIfExists reads back when the click arrives.
                    intent.putExtra("iswebnote", true);
                    intent.putExtra("isFromWidget", true);
                    intent.putExtra("from", 1);
                    intent.putExtra("mode", 2);
                    Bundle bundle = new Bundle();
                    bundle.putString("notedataid", uuid);
                    intent.putExtra("detail_come_from", 9);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("backgroundId", entity.background);
                    intent.putExtra("foldId", entity.folderUuid);
                    // FLAG_MUTABLE with FLAG_UPDATE_CURRENT keeps one broadcast intent per request
                    // code and replaces its extras on each call.
                    int flags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                    PendingIntent broadcast = PendingIntent.getBroadcast(context, requestCode, intent, flags);
                    callback.onResult(broadcast, entity);
                } catch (Exception e) {
                    NotePadLog.warnWithThrowable(TAG, "get widget unusual states", e);
                    callback.onResult(null, null);
                } finally {
                    executorService.shutdown();
                }
            });

        } catch (JSONException e) {
            NotePadLog.error(TAG, "getWidgetTitleTargetPendingIntent: get json fail");
            callback.onResult(null, null);
        } catch (Exception e) {
            NotePadLog.warn(TAG, "getWidgetTitleTargetPendingIntent: exception");
            callback.onResult(null, null);
        }
    }

    /**
     * 返回PendingIntent的回调接口
     */
    public interface PendingIntentCallback {
        /**
         * 返回PendingIntent与便签实体
         *
         * @param pendingIntent 回调的PendingIntent
         * @param entity 便签实体
         */

        void onResult(PendingIntent pendingIntent, EntityNote entity);
    }

    /**
     * 保存单独小部件数据
     */
    public static void saveSingleWidgetData(Context context, String uuid, int widgetId,
            long modifyTime, String title, boolean fromNote, int cardType) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences =
                CommonUtils2.getSharedPreferences(context, WIDGET_ID_MAP);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json = sharedPreferences.getString(String.valueOf(widgetId), null);
        // A fresh object is always built, so fields of the old entry that are not set here, such
        // as oldNoteUuid, are dropped.
        JSONObject jsonObject = new JSONObject();
        try {
            // When a stored entry exists and fromNote is true, the stored from_note is kept,
            // defaulting to true if absent. For example, stored false with fromNote true stays
            // false. A stored entry that fails to parse returns without writing.
            if (json != null && fromNote) {
                JSONObject jsonO = new JSONObject(json);
                boolean oldFromNote = jsonO.optBoolean("from_note", fromNote);
                jsonObject.put("uuid", uuid);
                jsonObject.put("modifyTime", modifyTime);
                jsonObject.put("title", title);
                jsonObject.put("from_note", oldFromNote);
                jsonObject.put("card_type", cardType);
            } else {
                jsonObject.put("uuid", uuid);
                jsonObject.put("modifyTime", modifyTime);
                jsonObject.put("title", title);
                jsonObject.put("from_note", fromNote);
                jsonObject.put("card_type", cardType);
            }

        } catch (JSONException e) {
            NotePadLog.error(TAG, "insert json to sp fail");
            return;
        }
        // The entry is written under the widget id string, the key that the other single-widget
        // readers use.
        editor.putString(String.valueOf(widgetId), jsonObject.toString());
        editor.apply();
    }

    /**
     * updateLockWidget
     *
     * @param context Context
     * @param remoteViews RemoteViews
     * @param widgetId WidgetId
     * @param receiver Class
     */
    public static void updateLockWidgetView(Context context, RemoteViews remoteViews, int widgetId, Class<?> receiver) {
        if (context == null || remoteViews == null) {
            NotePadLog.error(TAG, "context, remoteViews or convIntent has been null");
            return;
        }
        // When the app is locked, the widget shows a lock overlay with the title hint instead of
        // the note list. Otherwise only the visibility of the two views is switched back.
        boolean lockFolder = CommonUtils2.isAppLocked(context);
        if (lockFolder) {
            remoteViews.setTextViewText(R.id.card_title, context.getResources().getString(R.string.note_title_hint));
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                activityOptions.setPendingIntentCreatorBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            }
            Intent convIntent = new Intent(context, receiver);
            // The click intent may arrive later on a worker thread after this method returns, so
            // it is set on the main thread and the widget is partially updated with it.
            getWidgetClickIntent(widgetId, context, convIntent, (titlePendingIntent, entity) -> {
                // The callback may run on a worker thread, so posting to the main-looper handler
                // moves the click assignment and the partial update onto the main thread. The
                // partial update keeps the widget's other views.
                sNotifyHandler.post(() -> {
                    remoteViews.setOnClickPendingIntent(R.id.lock_widget, titlePendingIntent);
                    AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, remoteViews);
                });
            });
            remoteViews.setViewVisibility(R.id.note_list, View.GONE);
            remoteViews.setViewVisibility(R.id.lock_widget, View.VISIBLE);
            // 两项检测均满足且最小高度小于200时显示小图标
            boolean hasFinger = CommonUtils2.isFingerprintEnabled(context);
            // The face check runs only when fingerprint is enabled, so hasAuthentication needs
            // both.
            boolean hasAuthentication = hasFinger && CommonUtils2.isFaceEnabled(context);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);
            // Missing options, or a missing appWidgetMinHeight key, read as 0, which counts as
            // below 200 and picks the small icon when both checks pass.
            int minHeight = options != null ? options.getInt("appWidgetMinHeight") : 0;
            if (hasAuthentication && minHeight < 200) {
                remoteViews.setViewVisibility(R.id.lock_widget_icon_large, View.GONE);
                remoteViews.setViewVisibility(R.id.lock_widget_icon_small, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.lock_widget_icon_large, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.lock_widget_icon_small, View.GONE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.lock_widget, View.GONE);
            remoteViews.setViewVisibility(R.id.note_list, View.VISIBLE);
        }
    }
}
