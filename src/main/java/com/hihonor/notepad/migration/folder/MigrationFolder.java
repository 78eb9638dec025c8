/*
 * Maps tags from the old note and to-do data to new EntityFolder rows during migration, reusing
 * folders already in a caller-supplied list where possible. For notes, getEntityFolder looks up
 * the tag, parses its association data (data3) into a folder name and a tag name, then finds or
 * creates a parent under the "presetFolder" root and a child under that parent. Tags without
 * association data, and the untagged tag, get only a parent. For to-dos, getTaskEntityFolder gives
 * preset tags fixed uuids and localized names, and turns other tags into one folder named "folder
 * - tag". The list is both the lookup set and the output: new folders are appended and matching
 * deleted folders are revived in place, so the same list must be passed across calls to avoid
 * duplicates.
 */
package com.hihonor.notepad.migration.folder;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.db.data.TagViewData;
import com.hihonor.notepad.folder.AssociationData;
import com.hihonor.notepad.folder.FolderMgmt;
import com.hihonor.notes.db.entity.EntityFolder;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MigrationFolder {
    private static final String TAG = "MigrationFolder";

    private static final int TYPE_NOTES = 1;

    /**
     * Folder type given to every to-do folder. Note folders instead take the homeType passed in by
     * the caller.
     */
    private static final int TYPE_TODO = 2;

    private static final String PARENT_FILE_COLOR = "";

    /**
     * Used by getFoldName. For example, folder "Projects" and tag "Ideas" become "Projects -
     * Ideas".
     */
    private static final String NAME_SEPARATOR = " - ";

    private MigrationFolder() {}

    /**
     * Every folder built here starts undeleted, marked dirty so it is written, and under the fixed
     * default account uuid. Create and modify times are left for the caller to set.
     */
    private static EntityFolder createBaseFolder(String folderName, int folderType, String parent,
            String color, String uuid) {
        EntityFolder entityFolder = new EntityFolder();
        entityFolder.displayName = folderName;
        entityFolder.type = folderType;
        entityFolder.deleteFlag = 0;
        entityFolder.uuid = uuid;
        entityFolder.dirty = 1;
        entityFolder.parentUuid = parent;
        entityFolder.color = color;
        entityFolder.accountUuid = "default_account_uuid";
        return entityFolder;
    }

    /**
     * 使用随机uuid创建分类
     */
    private static EntityFolder createBaseFolder(String folderName, int folderType, String parent,
            String color) {
        // Used wherever no fixed uuid is required, so each call yields a distinct folder id.
        return createBaseFolder(folderName, folderType, parent, color,
                NotesUtils.generateRandomKey());
    }

    private static EntityFolder createChildFolder(String folderName, int folderType, String parent,
            TagViewData tagViewData) {
        // A child takes its color and both times from the source tag, so the migrated child keeps
        // the tag's look and timestamps.
        EntityFolder entityFolder =
                createBaseFolder(folderName, folderType, parent, tagViewData.getColor());
        entityFolder.modifyTime = tagViewData.getLastModifiedTime();
        entityFolder.createTime = tagViewData.getCreatedTime();
        return entityFolder;
    }

    /**
     * 便签 创建父分类
     */
    private static EntityFolder createParentFolder(Context context, TagViewData tagViewData,
            int folderType, MigrateFolderData migrateFolderData) {
        // Records the new parent in migrateFolderData as not yet existing (exist false) and
        // needing a write (update true), with the tag uuid as its old id. The name is the tag's
        // short display name and the color is fixed.
        EntityFolder parentFolder = createBaseFolder(tagViewData.getShortDisplayName(context),
                folderType, "presetFolder", "#F2B500");
        parentFolder.createTime = tagViewData.getCreatedTime();
        parentFolder.modifyTime = tagViewData.getLastModifiedTime();
        migrateFolderData.setParentFolder(parentFolder, tagViewData.getUuid(), false, true,
                tagViewData.getLastModifiedTime());
        return parentFolder;
    }

    /**
     * 便签 根据关联数据创建父分类
     */
    private static EntityFolder createParentFolder(Context context, AssociationData association,
            int folderType, MigrateFolderData migrateFolderData) {
        // The folder name goes through getDisplayFoldName, so system names become localized
        // strings. Both times come from the association's last modified time, and the
        // association's folder uuid becomes the old id.
        EntityFolder parentFolder = createBaseFolder(getDisplayFoldName(context, association.getFolderName()),
                folderType, "presetFolder", "#F2B500");
        parentFolder.createTime = association.getLastModifiedTime();
        parentFolder.modifyTime = association.getLastModifiedTime();
        migrateFolderData.setParentFolder(parentFolder, association.getFolderUuid(), false, true,
                association.getLastModifiedTime());
        return parentFolder;
    }

    private static MigrateFolderData createTaskFold(String folderName, long lastModifiedTime,
            String color, List<EntityFolder> list, String oldUuid) {
        EntityFolder resultFolder = createBaseFolder(folderName, TYPE_TODO,
                "presetFolder", color);
        resultFolder.createTime = lastModifiedTime;
        resultFolder.modifyTime = lastModifiedTime;
        // With a null list the new folder is not recorded anywhere. It then exists only in the
        // returned data, and later calls cannot find it to reuse it.
        if (list != null) {
            list.add(resultFolder);
        }
        MigrateFolderData migrateFolderData = new MigrateFolderData();
        migrateFolderData.setParentFolder(resultFolder, oldUuid, false, true, lastModifiedTime);
        return migrateFolderData;
    }

    private static MigrateFolderData createTaskPresetFolder(TagViewData tagViewData,
            List<EntityFolder> folderList, String uuid, String name) {
        String childOldId = tagViewData.getUuid();
        long lastModifiedTime = tagViewData.getLastModifiedTime();
        MigrateFolderData migrateFolderData = new MigrateFolderData();
        boolean isUuidUsed = false;
        // The first folder whose display name equals the preset name is reused, and if it was
        // deleted it is revived. Only folders checked before that match take part in the uuid
        // check, because the loop returns on the match.
        for (EntityFolder entityFolder : folderList) {
            if (entityFolder != null) {
                if (TextUtils.equals(entityFolder.getDisplayName(), name)) {
                    boolean isUpdated = false;
                    // Reviving means clearing the delete flag, taking the current time as modify
                    // time and marking the folder dirty. isUpdated then tells the caller to write
                    // it back.
                    if (entityFolder.deleteFlag != 0) {
                        entityFolder.deleteFlag = 0;
                        entityFolder.modifyTime = System.currentTimeMillis();
                        entityFolder.dirty = 1;
                        isUpdated = true;
                    }
                    NotePadLog.debug(TAG,
                            "task preset folder is exist, need update :" + isUpdated);
                    migrateFolderData.setParentFolder(entityFolder, childOldId, true, isUpdated,
                            lastModifiedTime);
                    return migrateFolderData;
                }
                if (TextUtils.equals(entityFolder.uuid, uuid)) {
                    isUuidUsed = true;
                }
            }
        }
        // For example, if no folder is named after the preset but another folder already has the
        // preset's fixed uuid, a random key is used so that two folders never share one uuid.
        NotePadLog.debug(TAG, "is uuid is used: " + isUuidUsed);
        // uuid已被占用时使用随机uuid
        String childNewId = isUuidUsed ? NotesUtils.generateRandomKey() : uuid;
        EntityFolder resultFolder =
                createBaseFolder(name, TYPE_TODO, "presetFolder",
                        tagViewData.getColor(), childNewId);
        resultFolder.createTime = lastModifiedTime;
        resultFolder.modifyTime = lastModifiedTime;
        // Appended so that a later preset tag of the same name finds this folder by name instead
        // of creating a second one.
        folderList.add(resultFolder);
        migrateFolderData.setParentFolder(resultFolder, childOldId, false, true, lastModifiedTime);
        return migrateFolderData;
    }

    /**
     * 待办创建未分类分类
     */
    public static Optional<EntityFolder> createTaskUntaggedFolder(String title, String uuId) {
        // An empty or null title yields no folder at all.
        if (TextUtils.isEmpty(title)) {
            return Optional.empty();
        }
        EntityFolder resultFolder = null;
        // uuid为空时使用随机uuid
        if (!TextUtils.isEmpty(uuId)) {
            resultFolder =
                    createBaseFolder(title, TYPE_TODO, "presetFolder", "", uuId);
        } else {
            resultFolder = createBaseFolder(title, TYPE_TODO, "presetFolder", "");
        }
        // Both times are the current time, read in two separate calls, so they may differ by a few
        // milliseconds.
        resultFolder.createTime = System.currentTimeMillis();
        resultFolder.modifyTime = System.currentTimeMillis();
        return Optional.of(resultFolder);
    }

    /**
     * Turns the fixed "sys-def-" system names into localized resource strings. Any other name,
     * including null, is returned unchanged, and so is every name when context is null.
     */
    private static String getDisplayFoldName(Context context, String name) {
        if (context == null) {
            NotePadLog.error(TAG, "getDisplayTagName context or name is null.");
            return name;
        }
        if ("sys-def-My_notes".equals(name)) {
            return context.getString(R.string.notepad_folder_my_notes);
        } else if ("sys-def-My_todos".equals(name)) {
            return context.getString(R.string.notepad_folder_my_todos);
        } else if ("sys-def-Default_notebook".equals(name)) {
            return context.getString(R.string.notepad_folder_default_notebook);
        } else if ("sys-def-Untagged".equals(name)) {
            return context.getString(R.string.text_to_dos_unclassified);
        } else if ("sys-def-work".equals(name)) {
            return context.getString(R.string.default_tag_name_work);
        } else if ("sys-def-life".equals(name)) {
            return context.getString(R.string.default_tag_name_life);
        } else if ("sys-def-personal".equals(name)) {
            return context.getString(R.string.default_tag_name_personal);
        } else if ("sys-def-travel".equals(name)) {
            return context.getString(R.string.default_tag_name_travel);
        } else if ("sys-def-shopping".equals(name)) {
            return context.getString(R.string.list_tag_shopping);
        } else {
            return name;
        }
    }

    /**
     * 便签迁移中获取text_note.tag_id对应的EntityFolder
     *
     * @param context  上下文
     * @param tagUuid  便签的tagUuid,text_note.tag_id
     * @param list     迁移后分类集合
     * @param homeType 分类类型
     * @return 1.fold_id的对应的EntityFolder 2.如果集合中存在则返回已经存在(isExist返回true, children  uuid和EntityFolder返回集合中数据，data3返回值直接返回
     * 否则 isExist返回false, children的uuid=tag.uuid data3返回值直接返回
     */
    public static Optional<MigrateFolderData> getEntityFolder(Context context, String tagUuid,
            List<EntityFolder> list, int homeType) {
        // Returns empty when the input is missing or the tag cannot be found. Otherwise the result
        // always has a parent, and it has a child only when the tag carries association data.
        if (context == null || TextUtils.isEmpty(tagUuid)) {
            NotePadLog.error(TAG, "context or fold id is null.");
            return Optional.empty();
        }
        TagViewData tagData = FolderMgmt.getInstance(context).queryTagViewDataByUuid(tagUuid)
                .orElse(null);
        if (tagData == null) {
            NotePadLog.error(TAG, "get data by uuid fail.");
            return Optional.empty();
        }
        NotePadLog.debug(TAG, "get folder data, type :" + homeType);
        MigrateFolderData migrateFolderData = new MigrateFolderData();
        // 无关联数据或为未分类时，只保存父分类
        if (tagData.getData2() == null || TextUtils.isEmpty(tagData.getData3())
                || TextUtils.equals(tagUuid, "03141cec$4dc2$4fc7$b312$b7f83bf79db3")) {
            // The parent is matched by the tag's short display name among folders under the preset
            // root, or created. The child side of migrateFolderData stays null.
            setOnlyParentFolder(context, migrateFolderData, tagData, list, homeType);
            NotePadLog.debug(TAG, "only save parent folder. child is null.");
            return Optional.of(migrateFolderData);
        }
        // This is null when the data cannot be parsed. setNoteParentFolder then returns -1, and
        // the whole call returns empty.
        AssociationData association = getTagAndFoldName(tagData.getData3());
        int result = setNoteParentFolder(context, migrateFolderData, association, list, homeType);
        if (result != 0) {
            NotePadLog.error(TAG, "set parent folder fail.");
            return Optional.empty();
        }
        NotePadLog.debug(TAG, "set child data.");
        String childName = getDisplayFoldName(context, association.getTagName());
        EntityFolder parentFolder = migrateFolderData.getParentFolder();
        // The child is looked up only when the parent was reused. A newly created parent has a
        // random uuid, so no existing folder can be its child.
        if (migrateFolderData.isParentExist()
                && isNoteChildExist(migrateFolderData, childName, tagData, parentFolder.uuid, list)) {
            NotePadLog.debug(TAG, "folder is exist.");
            return Optional.of(migrateFolderData);
        }
        // The new child sits under the parent's uuid and uses homeType as its folder type.
        EntityFolder childFolder = createChildFolder(childName, homeType, parentFolder.uuid, tagData);
        migrateFolderData.setChildFolder(childFolder, tagUuid, false, true, tagData.getLastModifiedTime());
        // Appended so that a later tag with the same folder and tag names reuses this child.
        list.add(childFolder);
        NotePadLog.debug(TAG, "create child folder.");
        return Optional.of(migrateFolderData);
    }

    /**
     * Either part can be missing, and the separator is added only when both are present. For
     * example, only a tag "Ideas" gives "Ideas", and an unparsable string gives "".
     */
    private static String getFoldName(Context context, String folderData) {
        AssociationData association = getTagAndFoldName(folderData);
        StringBuilder name = new StringBuilder();
        if (association != null) {
            String folder = getDisplayFoldName(context, association.getFolderName());
            String tag = getDisplayFoldName(context, association.getTagName());
            if (!TextUtils.isEmpty(folder)) {
                name.append(folder);
            }
            if (!TextUtils.isEmpty(folder) && !TextUtils.isEmpty(tag)) {
                name.append(NAME_SEPARATOR);
            }
            if (!TextUtils.isEmpty(tag)) {
                name.append(tag);
            }
        }
        return name.toString();
    }

    private static AssociationData getTagAndFoldName(String data) {
        // Returns null instead of an empty Optional, so each caller checks for null.
        return NotesUtils.parseFoldsData(data).orElse(null);
    }

    public static Optional<MigrateFolderData> getTaskEntityFolder(Context context, String tagUuid, List<EntityFolder> list) {
        NotePadLog.debug(TAG, "get task folder data begin.");
        if (context == null || TextUtils.isEmpty(tagUuid)) {
            NotePadLog.error(TAG, "context or fold id is null.");
            return Optional.empty();
        }
        TagViewData tagData =
                FolderMgmt.getInstance(context).queryTagViewDataByUuid(tagUuid).orElse(null);
        if (tagData == null) {
            NotePadLog.error(TAG, "get data by uuid fail.");
            return Optional.empty();
        }
        String title = null;
        // Preset tags always take the preset route, even when they carry association data.
        if (isTaskPresetFolder(tagData)) {
            NotePadLog.debug(TAG, "create task preset folder.");
            return getTaskPresetFolder(context, tagData, list);
        } else {
            MigrateFolderData migrateFolderData = new MigrateFolderData();
            // Without association data the tag's own short display name is used. Otherwise the
            // "folder - tag" name from getFoldName is used, so tasks get one flat folder instead
            // of a parent and a child.
            if (tagData.getData2() == null || TextUtils.isEmpty(tagData.getData3())) {
                NotePadLog.debug(TAG, "data3 is null.");
                title = tagData.getShortDisplayName(context);
            } else {
                title = getFoldName(context, tagData.getData3());
            }
            NotePadLog.debug(TAG, "get task child folder data.");
            if (TextUtils.isEmpty(title)) {
                return Optional.empty();
            }
            // 文件夹颜色
            String color01 = tagData.getColor();
            // With an empty list there is nothing to match, so a folder is created at once. With a
            // null list the new folder is not recorded in any list.
            if (list == null || list.isEmpty()) {
                return Optional.of(createTaskFold(title, tagData.getLastModifiedTime(), color01, list, tagData.getUuid()));
            } else {
                // A folder directly under the preset root with the same title is reused, and
                // revived if it was deleted. Otherwise a new one is created and appended.
                if (isAlreadyExist(title, tagData.getUuid(), migrateFolderData, list, tagData.getLastModifiedTime())) {
                    NotePadLog.debug(TAG, "folder exist.");
                    return Optional.of(migrateFolderData);
                }
                return Optional.of(createTaskFold(title, tagData.getLastModifiedTime(), color01, list, tagData.getUuid()));
            }
        }
    }

    private static Optional<MigrateFolderData> getTaskPresetFolder(Context context, TagViewData tagViewData, List<EntityFolder> folderList) {
        String tagId = tagViewData.getUuid();
        String newUuid = "";
        String name = "";
        // Three of the preset tags keep their old uuid as the new folder uuid. The untagged tag is
        // mapped to a different fixed uuid, and each preset gets a localized resource name.
        if ("a4009dae$a78d$4da5$96d8$81397e57ea53".equals(tagId)) {
            newUuid = "a4009dae$a78d$4da5$96d8$81397e57ea53";
            name = context.getString(R.string.default_tag_name_work);
            NotePadLog.debug(TAG, "is work.");
        } else if ("d91be1f5$933b$4638$b742$bd06c36ea684".equals(tagId)) {
            newUuid = "d91be1f5$933b$4638$b742$bd06c36ea684";
            name = context.getString(R.string.default_tag_name_personal);
            NotePadLog.debug(TAG, "is personal.");
        } else if ("d6bb6e6b$a66f$446f$85a8$0e0d635d8052".equals(tagId)) {
            newUuid = "d6bb6e6b$a66f$446f$85a8$0e0d635d8052";
            name = context.getString(R.string.list_tag_shopping);
            NotePadLog.debug(TAG, "is shopping.");
        } else if ("03141cec$4dc2$4fc7$b312$b7f83bf79db3".equals(tagId)) {
            newUuid = "5546611e$451b$4836$9100$171972052567";
            name = context.getString(R.string.text_to_dos_unclassified);
            NotePadLog.debug(TAG, "is untagged.");
        } else {
            NotePadLog.debug(TAG, "is not preset.");
            return Optional.empty();
        }
        return Optional.of(createTaskPresetFolder(tagViewData, folderList, newUuid, name));
    }

    private static boolean isAlreadyExist(String title, String oldUuid,
                                         MigrateFolderData migrateFolderData, List<EntityFolder> list, long time) {
        // Only top-level folders (parent "presetFolder") are matched, by display name, and the
        // first match wins. A deleted match is revived and recorded as the parent, with exist set
        // to true.
        for (int index = 0; index < list.size(); index++) {
            EntityFolder entityFolder = list.get(index);
            if (entityFolder != null) {
                if (TextUtils.equals(entityFolder.parentUuid, "presetFolder")
                    && TextUtils.equals(entityFolder.getDisplayName(), title)) {
                    boolean isUpdated = false;
                    if (entityFolder.deleteFlag != 0) {
                        entityFolder.deleteFlag = 0;
                        entityFolder.modifyTime = System.currentTimeMillis();
                        entityFolder.dirty = 1;
                        isUpdated = true;
                    }
                    NotePadLog.debug(TAG, "parent folder is exist, need update :" + isUpdated);
                    migrateFolderData.setParentFolder(entityFolder, oldUuid, true, isUpdated, time);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查询便签文件夹是否存在，已存在则设置为子文件夹数据
     *
     * @param migrateFolderData 当前迁移的文件数据
     * @param childName 便签文件夹名称
     * @param tagData 当前tag数据
     * @param parentUuid 父文件夹uuid
     * @param list 已存在文件夹集合
     * @return true：当前文件夹已存在
     */
    private static boolean isNoteChildExist(MigrateFolderData migrateFolderData,
                                            String childName, TagViewData tagData, String parentUuid, List<EntityFolder> list) {
        if (list.isEmpty()) {
            NotePadLog.info(TAG, "child folder is not exist.");
            return false;
        }
        // Both the name and the parent uuid must match, so the same tag name under two different
        // parents stays two separate children. The tag's uuid is recorded as the child's old id.
        for (EntityFolder entityFolder : list) {
            if (entityFolder != null) {
                if (TextUtils.equals(entityFolder.getDisplayName(), childName)
                    && TextUtils.equals(entityFolder.parentUuid, parentUuid)) {
                    // 标志是否需要更新
                    boolean isUpdated = false;
                    if (entityFolder.deleteFlag != 0) {
                        entityFolder.deleteFlag = 0;
                        entityFolder.modifyTime = System.currentTimeMillis();
                        entityFolder.dirty = 1;
                        isUpdated = true;
                    }
                    NotePadLog.debug(TAG, "parent folder is exist, need update :" + isUpdated);
                    migrateFolderData.setChildFolder(entityFolder, tagData.getUuid(),
                            true, isUpdated, tagData.getLastModifiedTime());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 该文件夹是否为便签中稍后阅读文件夹
     */
    public static boolean isSaveForLaterFolder(Context context, String uuid) {
        TagData tagData =
                FolderMgmt.getInstance(context).queryTagViewDataByUuid(uuid).orElse(null);
        // A tag that cannot be found is treated as the save-for-later folder.
        if (tagData == null) {
            NotePadLog.warn(TAG, "get save for later folder, fail.");
            return true;
        }
        if (TextUtils.isEmpty(tagData.getData3())) {
            return false;
        }
        String folderName = context.getString(R.string.saved_web_pages);
        String tagName = context.getString(R.string.save_for_later);
        // Returns true only when both parsed names equal the two localized resource strings. A tag
        // without association data returns false.
        AssociationData association = getTagAndFoldName(tagData.getData3());
        if (association != null && TextUtils.equals(association.getFolderName(), tagName) &&
                TextUtils.equals(association.getTagName(), folderName)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是任务预设文件夹（工作、个人、购物、未分类）
     */
    private static boolean isTaskPresetFolder(TagViewData tagViewData) {
        // Work, personal and shopping count as presets only when data1 is "1". The untagged tag
        // counts on its uuid alone.
        boolean isWork = "a4009dae$a78d$4da5$96d8$81397e57ea53".equals(tagViewData.getUuid())
                && "1".equals(tagViewData.getData1());
        boolean isPersonal = "d91be1f5$933b$4638$b742$bd06c36ea684".equals(tagViewData.getUuid())
                && "1".equals(tagViewData.getData1());
        boolean isShopping = "d6bb6e6b$a66f$446f$85a8$0e0d635d8052".equals(tagViewData.getUuid())
                && "1".equals(tagViewData.getData1());
        boolean isUnTagged = "03141cec$4dc2$4fc7$b312$b7f83bf79db3".equals(tagViewData.getUuid());
        return isWork || isPersonal || isShopping || isUnTagged;
    }

    /**
     * 便签  设置父级分类
     *
     * @param context       上下文
     * @param migrateFolderData 迁移数据
     * @param association   关联数据
     * @param list          分类集合
     * @param type          分类类型
     * @return 0：成功，-1：失败
     */
    private static int setNoteParentFolder(Context context, MigrateFolderData migrateFolderData,
                                           AssociationData association, List<EntityFolder> list, int type) {
        // Fails with -1 when parsing failed or when the folder name, tag name or folder uuid is
        // empty. In that case migrateFolderData is left unset.
        if (association == null || TextUtils.isEmpty(association.getFolderName())
            || TextUtils.isEmpty(association.getTagName())
            || TextUtils.isEmpty(association.getFolderUuid())) {
            NotePadLog.error(TAG, "get folder name or tag name fail.");
            return -1;
        }
        NotePadLog.debug(TAG, "set parent folder begin.");
        List<EntityFolder> entityFoldList = list;
        // A null list is replaced by a new empty one, so the creation branch is taken.
        if (entityFoldList == null) {
            NotePadLog.info(TAG, "existList is null.");
            entityFoldList = new ArrayList<>();
        }
        if (entityFoldList.isEmpty()) {
            EntityFolder parentFolderData = createParentFolder(context, association, type, migrateFolderData);
            entityFoldList.add(parentFolderData);
            NotePadLog.debug(TAG, "parent folder is created.");
            return 0;
        } else {
            // 预设文件夹我的便签，只更新预设便签
            if (TextUtils.equals(association.getFolderUuid(), "5546611e$451b$4836$9100$171972052566")
                    && TextUtils.equals(association.getFolderName(), "sys-def-My_notes")) {
                NotePadLog.debug(TAG, "preset notes folder.");
                // The preset folder is matched by its fixed uuid, not by its name. It is reused
                // with exist true and update false, and its delete flag is left as it is.
                for (EntityFolder entityFolder : entityFoldList) {
                    if (entityFolder != null) {
                        if (TextUtils.equals(entityFolder.uuid, "5546611e$451b$4836$9100$171972052566")) {
                            migrateFolderData.setParentFolder(entityFolder, "5546611e$451b$4836$9100$171972052566", true,
                                    false, association.getLastModifiedTime());
                            return 0;
                        }
                    }
                }
            }
            NotePadLog.debug(TAG, "folder size :" + entityFoldList.size());
            // Other folders are matched by localized name among top-level folders, or created when
            // there is no match.
            String parentName = getDisplayFoldName(context, association.getFolderName());
            if (isAlreadyExist(parentName, association.getFolderUuid(),
                    migrateFolderData, entityFoldList, association.getLastModifiedTime())) {
                NotePadLog.debug(TAG, "folder exist.");
                return 0;
            }
            EntityFolder parentFolderData = createParentFolder(context, association, type, migrateFolderData);
            entityFoldList.add(parentFolderData);
            NotePadLog.debug(TAG, "create parent folder.");
            return 0;
        }
    }

    /**
     * 只保存父分类
     */
    private static void setOnlyParentFolder(Context context, MigrateFolderData migrateFolderData, TagViewData tagData,
                                            List<EntityFolder> list, int type) {
        // The parent is matched by the tag's short display name, and the tag's uuid is recorded as
        // the old id.
        String parentName = tagData.getShortDisplayName(context);
        String parentTag = tagData.getUuid();
        NotePadLog.debug(TAG, "set parent folder begin.");
        List<EntityFolder> entityFoldList = list;
        if (list == null) {
            entityFoldList = new ArrayList<>();
        }
        // An empty list, or a null one that was replaced, always gets a newly created parent.
        if (entityFoldList.isEmpty()) {
            EntityFolder parentFolderData = createParentFolder(context, tagData, type, migrateFolderData);
            entityFoldList.add(parentFolderData);
            NotePadLog.debug(TAG, "parent folder is created.");
        } else {
            NotePadLog.debug(TAG, "folder size :" + entityFoldList.size());
            if (isAlreadyExist(parentName, parentTag, migrateFolderData,
                    entityFoldList, tagData.getLastModifiedTime())) {
                NotePadLog.debug(TAG, "folder exist.");
            } else {
                EntityFolder parentFolderData = createParentFolder(context, tagData, type, migrateFolderData);
                entityFoldList.add(parentFolderData);
                NotePadLog.debug(TAG, "create parent folder.");
            }
        }
    }
}
