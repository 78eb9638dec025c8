/*
 * Keeps one repository per collection uuid, holding it through a weak reference. Each repository
 * maps attachment uuids to local file paths and rewrites the matching attachment row when a file
 * is bound. bindFile checks its input, records the path in memory and then updates the row through
 * updateAttachFile. getPath reads only the in-memory map, so it returns null for any uuid not
 * bound through the same instance.
 */
package app.attach;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.cloud.codec.FileHmacUtils;
import app.notes.dao.AttachDao;

/**
 * 附件文件数据管理
 *
 */
public class AttachFileRepository {

    /**
     * Weak references let a repository be garbage-collected once no caller holds it. Its entry
     * then keeps a cleared reference until getInstance replaces it.
     */
    private static final Map<String, WeakReference<AttachFileRepository>> instances = new HashMap<>();

    private final Context context;

    //模型关联的文件
    private final Map<String, String> uuidToPath = new HashMap<>();

    public AttachFileRepository(Context context) {
        this.context = context;
    }

    /**
     * 一个 uuid 对应一个实例(数据仓库数据同一个就可以了)
     *
     * @param uuid 集合 uuid
     * @param appContext 上下文
     * @return AttachFileRepository
     */
    public static AttachFileRepository getInstance(String uuid, Context appContext) {
        WeakReference<AttachFileRepository> instance = instances.get(uuid);
        AttachFileRepository repository = null;
        if (instance == null) {
            repository = new AttachFileRepository(appContext);
            instances.put(uuid, new WeakReference<>(repository));
        } else {
            repository = instance.get();
            // A cleared reference means the earlier instance and its path map are gone, so a new,
            // empty repository takes the slot for this uuid.
            if (repository == null) {
                instances.remove(uuid);
                repository = new AttachFileRepository(appContext);
                instances.put(uuid, new WeakReference<>(repository));
            }
        }
        return repository;
    }

    /**
     * 更新好的文件关联
     * @param filePath 路径
     * @param uuid 附件 uuid
     */
    private void updateAttachFile(String uuid, File filePath) {
        AttachDao attachDao = AppDatabase.getDatabase().attachDao();
        EntityAttach entityAttach = attachDao.getAttachByUuid(uuid);
        // When no attachment row has this uuid, the database is left untouched, but bindFile has
        // already stored the path in memory.
        if (entityAttach == null) {
            return;
        }
        // The row is deleted and then inserted again under the same uuid, not updated in place.
        // Its content uri, file name, size, hash and create time are refreshed from the new file
        // before the insert.
        attachDao.delete(entityAttach);
        //用 fileProvider 生成一个uri(FileProvider)
        Uri contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", filePath);
        String fileName = filePath.getName();
        entityAttach.contentUri = contentUri.toString();
        entityAttach.fileName = fileName;
        entityAttach.size = (int) filePath.length();
        entityAttach.hash = FileHmacUtils.hmacSha256File(filePath);
        entityAttach.createTime = System.currentTimeMillis();
        AppDatabase.getDatabase().attachDao().insert(entityAttach);
    }

    public synchronized String getPath(String uuid) {
        return this.uuidToPath.get(uuid);
    }

    /**
     * 关联文件，并且更新数据库
     * @param filePath 文件地址
     * @param uuid 附件 uuid
     */
    public synchronized void bindFile(String uuid, String filePath) {
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        // The path is recorded before the database step, so getPath returns it even when no
        // attachment row matches the uuid.
        this.uuidToPath.put(uuid, filePath);
        updateAttachFile(uuid, file);
    }

}
