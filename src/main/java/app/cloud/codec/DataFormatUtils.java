/*
 * Converts sync records between local database entities and JSON strings with Gson, for common
 * records, folders, notes and tasks. Each parse method turns a downloaded JSON string into a bean.
 * Each LocalToCloud method copies an entity into a cloud bean, attaches its related lists and
 * serializes the result. Null or empty input is logged, as are the caught Gson and argument
 * errors, and a default value is returned instead: a freshly built object when parsing, or "" when
 * serializing.
 */
package app.cloud.codec;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.hihonor.notes.cloudsync.honor.bean.EntityCommonCloudBean;
import com.hihonor.notes.cloudsync.honor.bean.EntityNoteCloudBean;
import com.hihonor.notes.cloudsync.honor.bean.EntityTaskCloudBean;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityCommon;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.db.entity.EntityTask;

import java.util.List;

import logging2.NotePadLog;

public class DataFormatUtils {
    private static final String TAG = "DataFormatUtils";

    /**
     * 将json字符串转换为EntityCommonCloudBean类
     *
     * @param dataString 需要转换的json格式化数据String
     * @return 被转换后的EntityCommonCloudBean类
     */
    public static EntityCommonCloudBean parseCommonCloudBean(String dataString) {
        // This new bean is the fallback result. It is returned unchanged when the string is null
        // or empty, or when Gson throws one of the caught exceptions.
        EntityCommonCloudBean cloudBean = new EntityCommonCloudBean();
        try {
            // TextUtils.isEmpty treats both null and "" as empty, so neither one reaches Gson.
            if (!TextUtils.isEmpty(dataString)) {
                cloudBean = new Gson().fromJson(dataString, EntityCommonCloudBean.class);
            } else {
                NotePadLog.w(TAG, "common cloud to local has empty data String.");
            }
        } catch (JsonSyntaxException el) {
            NotePadLog.e(TAG, "common cloud to local has JSON Exception.");
        } catch (JsonIOException el) {
            NotePadLog.e(TAG, "common cloud to local has Json IO error");
        } catch (JsonParseException el) {
            NotePadLog.e(TAG, "common cloud to local has Json parse error");
        } catch (IllegalArgumentException el) {
            NotePadLog.e(TAG, "common cloud to local has Illegal Argument error");
        }
        return cloudBean;
    }

    /**
     * Builds the upload JSON for a common record. syncFrom copies the entity's fields into a new
     * cloud bean, the attachment list is set on the same bean, and Gson serializes the whole bean.
     * An empty result means nothing was serialized, either because entityCommon was null or
     * because a caught exception occurred.
     */
    public static String commonLocalToCloud(EntityCommon entityCommon, List<EntityAttach> attachList) {
        String commonContent = "";
        try {
            if (entityCommon != null) {
                Gson gson = new Gson();
                EntityCommonCloudBean cloudBean = new EntityCommonCloudBean();
                // syncFrom must run before the list is set, so that both the entity fields and the
                // attachments end up in the same bean.
                cloudBean.syncFrom(entityCommon);
                cloudBean.setAttachList(attachList);
                commonContent = gson.toJson(cloudBean);
            } else {
                NotePadLog.w(TAG, "common local to cloud has null entityCommon.");
            }
        } catch (JsonSyntaxException el) {
            NotePadLog.e(TAG, "common local to cloud has JSON Exception.");
        } catch (JsonIOException el) {
            NotePadLog.e(TAG, "common local to cloud has Json IO error");
        } catch (JsonParseException el) {
            NotePadLog.e(TAG, "common local to cloud has Json parse error");
        } catch (IllegalArgumentException el) {
            NotePadLog.e(TAG, "common local to cloud has Illegal Argument error");
        }
        return commonContent;

    }

    /**
     * 将json字符串转换为EntityFolder类
     *
     * @param cloudString 需要转换的json格式化数据String
     * @return 被转换后的EntityFolder类
     */
    public static EntityFolder parseFolderCloudBean(String cloudString) {
        // Folders use the entity class itself as the JSON shape, with no separate cloud bean. The
        // empty folder is returned for empty input or after a caught error.
        EntityFolder cloudFolder = new EntityFolder();
        try {
            if (!TextUtils.isEmpty(cloudString)) {
                Gson gson = new Gson();
                cloudFolder = gson.fromJson(cloudString, EntityFolder.class);
            } else {
                NotePadLog.w(TAG, "folder cloud to local has empty data String.");
            }
        } catch (JsonSyntaxException el) {
            NotePadLog.e(TAG, "folder cloud to local has JSON Exception.");
        } catch (JsonIOException el) {
            NotePadLog.e(TAG, "folder cloud to local has Json IO error");
        } catch (JsonParseException el) {
            NotePadLog.e(TAG, "folder cloud to local has Json parse error");
        } catch (IllegalArgumentException el) {
            NotePadLog.e(TAG, "folder cloud to local has Illegal Argument error");
        }
        return cloudFolder;
    }

    /**
     * 将EntityFolder类转换为json字符串
     *
     * @param entityFolder 需要转换的EntityFolder类
     * @return 被转换后的json格式化数据String
     */
    public static String folderLocalToCloud(EntityFolder entityFolder) {
        String folderContent = "";
        try {
            if (entityFolder != null) {
                Gson gson = new Gson();
                // The folder entity is serialized directly, so every field Gson sees on
                // EntityFolder becomes part of the uploaded JSON.
                folderContent = gson.toJson(entityFolder);
            } else {
                NotePadLog.w(TAG, "folder local to cloud has null entityFolder.");
            }
        } catch (JsonSyntaxException el) {
            NotePadLog.e(TAG, "folder local to cloud has JSON Exception.");
        } catch (JsonIOException el) {
            NotePadLog.e(TAG, "folder local to cloud has Json IO error");
        } catch (JsonParseException el) {
            NotePadLog.e(TAG, "folder local to cloud has Json parse error");
        } catch (IllegalArgumentException el) {
            NotePadLog.e(TAG, "folder local to cloud has Illegal Argument error");
        }
        return folderContent;
    }

    /**
     * 将json字符串转换为EntityNoteCloudBean类
     *
     * @param dataString 需要转换的json格式化数据String
     * @return 被转换后的EntityNoteCloudBean类
     */
    public static EntityNoteCloudBean parseNoteCloudBean(String dataString) {
        // As with the other parse methods, this empty bean is what the caller gets back for null
        // or empty input and for any caught parse error.
        EntityNoteCloudBean cloudBean = new EntityNoteCloudBean();
        try {
            if (!TextUtils.isEmpty(dataString)) {
                cloudBean = new Gson().fromJson(dataString, EntityNoteCloudBean.class);
            } else {
                NotePadLog.w(TAG, "note cloud to local has empty data String.");
            }
        } catch (JsonSyntaxException el) {
            NotePadLog.e(TAG, "note cloud to local has JSON Exception.");
        } catch (JsonIOException el) {
            NotePadLog.e(TAG, "note cloud to local has Json IO error");
        } catch (JsonParseException el) {
            NotePadLog.e(TAG, "note cloud to local has Json parse error");
        } catch (IllegalArgumentException el) {
            NotePadLog.e(TAG, "note cloud to local has Illegal Argument error");
        }
        return cloudBean;
    }

    /**
     * 将Note需要同步的数据填充到EntityNoteCloudBean类后转换为json字符串
     *
     * @param noteData 需要转换的EntityNote类
     * @return 被转换后的json格式化数据String
     */
    public static String noteLocalToCloud(EntityNote noteData, List<EntityAttach> attachList,
            List<EntityPage> pageList, List<EntityElement> elementList) {
        String noteContent = "";
        try {
            // Only the note itself is checked for null. The attachment, page and element lists are
            // set as passed, whether or not they are null.
            if (noteData != null) {
                Gson gson = new Gson();
                EntityNoteCloudBean cloudBean = new EntityNoteCloudBean();
                // The bean is first filled from the note; the three lists are then set on that
                // same bean, so one JSON string carries the note together with all its parts.
                cloudBean.syncFrom(noteData);
                cloudBean.setAttachList(attachList);
                cloudBean.setPageList(pageList);
                cloudBean.setElementList(elementList);
                noteContent = gson.toJson(cloudBean);
            } else {
                NotePadLog.w(TAG, "note local to cloud has null entityNote.");
            }
        } catch (JsonSyntaxException el) {
            NotePadLog.e(TAG, "note local to cloud has JSON Exception.");
        } catch (JsonIOException el) {
            NotePadLog.e(TAG, "note local to cloud has Json IO error");
        } catch (JsonParseException el) {
            NotePadLog.e(TAG, "note local to cloud has Json parse error");
        } catch (IllegalArgumentException el) {
            NotePadLog.e(TAG, "note local to cloud has Illegal Argument error");
        }
        // "" is returned when noteData is null or serialization hit a caught exception.
        return noteContent;
    }

    /**
     * 将json字符串转换为EntityTaskCloudBean类
     *
     * @param dataString 需要转换的json格式化数据String
     * @return 被转换后的EntityTaskCloudBean类
     */
    public static EntityTaskCloudBean parseTaskCloudBean(String dataString) {
        // An empty task bean is the fallback for empty input and for any caught error.
        EntityTaskCloudBean cloudBean = new EntityTaskCloudBean();
        try {
            if (!TextUtils.isEmpty(dataString)) {
                cloudBean = new Gson().fromJson(dataString, EntityTaskCloudBean.class);
            } else {
                NotePadLog.w(TAG, "task cloud to local has empty data String.");
            }
        } catch (JsonSyntaxException el) {
            NotePadLog.e(TAG, "task cloud to local has JSON Exception.");
        } catch (JsonIOException el) {
            NotePadLog.e(TAG, "task cloud to local has Json IO error");
        } catch (JsonParseException el) {
            NotePadLog.e(TAG, "task cloud to local has Json parse error");
        } catch (IllegalArgumentException el) {
            NotePadLog.e(TAG, "task cloud to local has Illegal Argument error");
        }
        return cloudBean;
    }

    /**
     * 将Task需要同步的数据填充到EntityTaskCloudBean类后转换为json字符串
     *
     * @param taskData     需要转换的EntityTask类
     * @param remindData   需要转换的EntityAlerts类
     * @param attachList   需要转换的云笔记附件实体类
     * @return 被转换后的json格式化数据String
     */
    public static String taskLocalToCloud(EntityTask taskData, EntityAlerts remindData,
            List<EntityAttach> attachList) {
        String taskContent = "";
        try {
            if (taskData != null) {
                Gson gson = new Gson();
                EntityTaskCloudBean cloudBean = new EntityTaskCloudBean();
                // After syncFrom fills the task fields, the attachments are added as a list and
                // the alert as a single EntityAlerts object, which may be null.
                cloudBean.syncFrom(taskData);
                cloudBean.setAttachList(attachList);
                cloudBean.setAlerts(remindData);
                taskContent = gson.toJson(cloudBean);
            } else {
                NotePadLog.w(TAG, "task local to cloud has null entityTask.");
            }
        } catch (JsonSyntaxException el) {
            NotePadLog.e(TAG, "task local to cloud has JSON Exception.");
        } catch (JsonIOException el) {
            NotePadLog.e(TAG, "task local to cloud has Json IO error");
        } catch (JsonParseException el) {
            NotePadLog.e(TAG, "task local to cloud has Json parse error");
        } catch (IllegalArgumentException el) {
            NotePadLog.e(TAG, "task local to cloud has Illegal Argument error");
        }
        return taskContent;
    }
}
