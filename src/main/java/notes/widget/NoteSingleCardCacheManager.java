/*
 * Keeps an in-memory cache of single-note widget data, keyed by note uuid. preloadNote queues work
 * on a single-thread executor, so preloads run one at a time in the order submitted. That work
 * builds the card with buildCardData and stores it with putCard. It then notifies the widget
 * provider even when nothing was built. buildCardData reads the note and its attachments from the
 * database, reuses bitmaps already cached for that note, decodes image files, and renders the note
 * to HTML text. Every map access synchronizes on the map, so UI callers and the executor thread
 * can share it.
 */
package notes.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.example.android.notepad.widget.NoteSingleNoteProvider;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.HtmlConverter;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import notes.database.NoteDbUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单笔记卡片数据缓存管理器
 * 用于异步预加载单个笔记的图片和文字信息
 */
public class NoteSingleCardCacheManager {
    private static final String TAG = "NoteSingleCardCacheManager";

    // 缓存管理器实例
    private static NoteSingleCardCacheManager instance;

    // 缓存的笔记数据（内存中）
    private final HashMap<String, CachedCardData> cards = new HashMap<>();

    /**
     * One worker thread, so two preloads of the same note cannot overlap.
     */
    private final ExecutorService preloadExecutor = Executors.newSingleThreadExecutor();

    private NoteSingleCardCacheManager() {
    }

    /**
     * 获取单例实例
     */
    public static synchronized NoteSingleCardCacheManager getInstance() {
        if (instance == null) {
            instance = new NoteSingleCardCacheManager();
        }
        return instance;
    }

    /**
     * 检查必要的权限是否已授予
     *
     * @param context 上下文
     * @return 如果所有必要权限都已授予返回true，否则返回false
     */
    public boolean hasWidgetPermissions(Context context) {
        if (context == null) {
            Log.e(TAG, "context or uuid is null");
            return false;
        }

        // Both launcher permissions must be granted for a true result.
        int hasWritePermission = ContextCompat.checkSelfPermission(context,
                "com.hihonor.android.launcher.permission.WRITE_SETTINGS");
        int hasReadPermission = ContextCompat.checkSelfPermission(context,
                "com.hihonor.android.launcher.permission.READ_SETTINGS");

        return hasWritePermission == PackageManager.PERMISSION_GRANTED &&
                hasReadPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 清除所有缓存数据
     */
    public void clearCache() {
        synchronized (cards) {
            cards.clear();
        }
    }


    /**
     * Returns at once; callers see the result only after the provider is notified and reads
     * getCard.
     */
    public void preloadNote(Context context, String uuid) {
        if (context == null || uuid == null) {
            Log.e(TAG, "context or uuid is null");
            return;
        }
        // 异步预加载笔记数据
        preloadExecutor.execute(() -> {
            cacheSingleNote(context, uuid);
        });
    }

    /**
     * 添加笔记到缓存（后台线程执行）
     *
     * @param context 上下文
     * @param cardUuid   笔记UUID
     */
    private void cacheSingleNote(Context context, String cardUuid) {
        // A missing note yields null and leaves any existing entry in place.
        CachedCardData cachedCardData =  buildCardData(context, cardUuid);
        Log.i(TAG, "add single note " + cardUuid);
        if (cachedCardData != null) {
            putCard(cardUuid, cachedCardData);
        }
        // Notifies even when nothing was cached, so the widget refreshes either way.
        NoteSingleNoteProvider.notifyDatasetChanged(context);
    }

    /**
     * 获取笔记卡片数据
     *
     * @param uuid 笔记UUID
     * @return 笔记卡片数据
     */
    public CachedCardData getCard(String uuid) {
        // Returns null for an uncached uuid; a hit returns the shared cached object, not a copy.
        CachedCardData cardData = null;
        synchronized (cards) {
            cardData = cards.get(uuid);
        }
        return cardData;
    }

    /**
     * 构建笔记卡片数据，已缓存的图片直接复用
     *
     * @param uuid 笔记UUID
     * @return 笔记卡片数据，参数为空或笔记不存在时返回null
     */
    public CachedCardData buildCardData(Context context, String uuid) {
        if (context == null || uuid == null) {
            return null;
        }

        EntityNote entity = NoteDbUtils.getNote(uuid, "getSingleCardData");
        if (entity == null) {
            return null;
        }

        // bitmaps and attachs are keyed by attachment uuid; attachFileNames maps file name to
        // display name.
        HashMap<String, Bitmap> bitmaps = new HashMap<>();
        HashMap<String, String> attachs = new HashMap<>();//uuid, filename
        HashMap<String, String> attachFileNames = new HashMap<>();//fileName, displayName
        boolean hasRecorder = false;

        List<EntityAttach> entityAttachList =
                AppDatabase.getDatabase().attachDao().getAttachByParentUuid(entity.uuid);
        if (entityAttachList != null) {
            for (EntityAttach attachType : entityAttachList) {
                // Null entries and file names containing "original" are left out of the card
                // entirely.
                if (attachType == null || attachType.fileName.contains("original"))
                    continue;
                // 检查缓存中是否已有该附件
                CachedCardData cardData = getCard(entity.uuid);
                // Only attachments that already had a decoded bitmap are reused. Non-image
                // attachments never have one, so they take the full path on every build.
                if (cardData != null
                        && cardData.getBitmaps().containsKey(attachType.uuid)) {
                    // 使用缓存的图片
                    bitmaps.put(attachType.uuid,
                            cardData.getBitmaps().get(attachType.uuid));
                    // Cached display names are keyed by file name, as this map is.
                    attachFileNames.put(attachType.fileName,
                            cardData.getDisplayNames().get(attachType.fileName));
                    // A reused attachment is added to attachs but skips the audio check, so
                    // hasRecorder stays false for it.
                    attachs.put(attachType.uuid, attachType.fileName);
                    continue;
                }

                // The audio check comes before the empty-field check, so a recording with no uuid
                // still sets the flag.
                if (attachType.mimetype.equals("audio/x-wav")
                        && attachType.attachType == 2) {
                    hasRecorder = true;
                }

                // Attachments missing a uuid or file name are skipped, so they are neither
                // rendered nor decoded.
                if (TextUtils.isEmpty(attachType.uuid)
                        || TextUtils.isEmpty(attachType.fileName)) {
                    continue;
                }
                attachs.put(attachType.uuid, attachType.fileName);
                attachFileNames.put(attachType.fileName, attachType.displayName);

                // 加载图片文件
                File picturePathFile = NotesUtils.getCurAttachFile(context,
                        entity.uuid, attachType.fileName);
                // Only image MIME types are decoded; decodeFile returns null for an unreadable
                // file, which is then left out.
                if (picturePathFile != null &&
                        attachType.mimetype.contains("image")) {
                    Bitmap bitmap = BitmapFactory.decodeFile(picturePathFile.getPath());
                    if (bitmap != null)
                        bitmaps.put(attachType.uuid, bitmap);
                }
            }
        }

        HtmlConverter htmlConverter = new HtmlConverter(context);
        // Receives only the uuid-to-file-name pairs kept above.
        htmlConverter.convertNote(entity, attachs, true, "","");
        String text = htmlConverter.getHtml().toString();

        // Bitmaps for attachments no longer on the note are not carried over, so a rebuild drops
        // them.
        return new CachedCardData(bitmaps, text, hasRecorder, attachFileNames);
    }

    /**
     * 添加笔记卡片数据
     *
     * @param uuid 笔记UUID
     * @param cardData 笔记卡片数据
     */
    public void putCard(String uuid, CachedCardData cardData) {
        // Overwrites any earlier entry for the same note.
        synchronized (cards) {
            cards.put(uuid, cardData);
        }
    }

    /**
     * 删除笔记卡片数据
     *
     * @param uuid 笔记UUID
     */
    public void removeCard(String uuid) {
        synchronized (cards) {
            cards.remove(uuid);
        }
    }

    /**
     * 移除该笔记对应的微件
     *
     * @param context 上下文
     * @param cardUuid   笔记UUID
     */
    public void removeWidgetsForNote(Context context, String cardUuid) {
        if (context == null || cardUuid == null) {
            Log.e(TAG, "context or uuid is null");
            return;
        }
        // Each entry maps a widget id, stored as the key, to a JSON string that holds the note's
        // "uuid".
        SharedPreferences prefs = CommonUtils2.getSharedPreferences(context, "single_widget_data");
        if (prefs == null) {
            return;
        }
        Map<String, ?> alldata  = prefs.getAll();
        for (Map.Entry<String, ?> entry  : alldata.entrySet()) {
            // Non-string values cannot hold the JSON and are skipped.
            if (!(entry.getValue() instanceof String)) {
                continue;
            }
            String value = (String)entry.getValue();
            try {
                JSONObject json = new JSONObject(value);
                // A value without "uuid" throws JSONException, which is logged, and the scan moves
                // on.
                String uuid = json.getString("uuid");
                if (uuid.equals(cardUuid)) {
                    // For example, entry "42" → {"uuid":"abc"} with cardUuid "abc" removes widget
                    // 42. Every widget bound to that note is removed, not just the first.
                    NoteSingleNoteProvider.removeWidget(context, Integer.parseInt(entry.getKey()),
                            cardUuid);
                }
            } catch (JSONException e) {
                Log.e(TAG, "get json fail");
            }
        }
    }

}
