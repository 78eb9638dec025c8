/*
 * Reads and writes user-made paper and cover templates. Each template is a common row in the
 * database, an image file in the notes' common directory, and an attachment row that points at
 * that file. Both insert methods follow one order: fill in a default title, save the bitmap, give
 * the template a new uuid, insert the attachment with that uuid as its parent, then insert the
 * common row. That row's templateUuid points at the attachment, and its templateType JSON holds
 * direction, width and height. The two list methods read these rows back and filter them by that
 * JSON. deleteCommon removes the row, the attachment and the file.
 */
package app.notetemplate;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityCommon;
import com.hihonor.notes.writenote.BackgroundUtils;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.PaperItemEntity;
import com.hihonor.notes.writenote.TemplateResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.notes.dao.AttachDao;
import app.notes.dao.CommonDao;
import app.notes.util.NoteLog;

/**
 * 笔记模板数据仓库
 *
 */
public class NoteTemplateRepository {

    private CommonDao commonDao;

    private AttachDao attachDao;

    public NoteTemplateRepository() {
        this.commonDao = AppDatabase.getDatabase().commonDao();
        this.attachDao = AppDatabase.getDatabase().attachDao();
    }

    /**
     * 标题为空时，取该类型下第一个 untitled+数字 形式的标题，序号加一作为新标题；
     * 没有或解析失败时序号为 0
     *
     * @param context 上下文
     * @param noteSaveParams 集合信息
     * @param type 类型
     */
    private void ensureTitle(Context context, NoteTemplateViewModel.SaveParams noteSaveParams, int type) {
        // The title travels in imagePath. A filled title is kept as it is; only an empty one gets
        // a generated title.
        if (TextUtils.isEmpty(noteSaveParams.imagePath)) {
            String titleExist = "";
            List<EntityCommon> entityCommons = commonDao.getCommonsByStatus(type);
            //查找第一个 untitled+数字 形式的标题
            for (EntityCommon entityCommon : entityCommons) {
                if (entityCommon.title.matches(context.getString(R.string.untitled) + "[0-9]+")) {
                    titleExist = entityCommon.title;
                    break;
                }
            }
            int titleNumber = 0;
            if (!TextUtils.isEmpty(titleExist)) {
                // Example: if the untitled string were "Untitled" and the first match "Untitled3",
                // removing "Untitled" leaves "3", so the title becomes "Untitled4". With no match
                // the title becomes "Untitled0".
                Matcher matcher = Pattern.compile(context.getString(R.string.untitled)).matcher(titleExist);
                try {
                    //将数字提取出来trim，然后+1
                    titleNumber = Integer.parseInt(matcher.replaceAll("").trim()) + 1;
                } catch (NumberFormatException e) {
                    // If the remaining text does not parse, titleNumber stays 0 and the title ends
                    // in 0.
                    NoteLog.error("NoteTemplateDataRepository", "insertCommon:message=" + e.getMessage());
                }
            }
            noteSaveParams.imagePath = context.getString(R.string.untitled) + titleNumber;
        }
    }

    private void insertCommons(EntityCommon entityCommon) {
        // Each new row gets the default account, the current time as creation and modification
        // time, and is marked dirty.
        entityCommon.accountUuid = "default_account_uuid";
        entityCommon.createTime = System.currentTimeMillis();
        entityCommon.modifyTime = System.currentTimeMillis();
        entityCommon.dirty = 1;
        commonDao.insertCommons(entityCommon);
    }

    public List<EntityCommon> queryCommons(int type) {
        return commonDao.getCommonsByType(type);
    }

    public EntityCommon findCommonByUuid(String uuid) {
        return commonDao.getCommonByUuid(uuid);
    }

    /**
     * Builds the cover template list for one direction. With no stored rows it falls back to the
     * built-in list. Otherwise a header item with flag 2 comes first, followed by one item for
     * each row whose templateType parses and whose direction equals coverDirection. The header is
     * added even when every row is filtered out.
     */
    public List<PaperItemEntity> getPaperTemplates(int type, int coverDirection) {
        List<PaperItemEntity> paperList = null;
        List<EntityCommon> dbTemplateList = queryCommons(type);
        if (dbTemplateList == null || dbTemplateList.isEmpty()) {
            paperList = TemplateResource.getCoverSubList(1);
        } else {
            paperList = new ArrayList<>();
            PaperItemEntity titleItem = new PaperItemEntity();
            titleItem.type = 0;
            titleItem.subType = 1;
            titleItem.flag = 2;
            paperList.add(titleItem);
            for (EntityCommon common : dbTemplateList) {
                PaperItemEntity paperItem = new PaperItemEntity();
                paperItem.type = 0;
                paperItem.subType = 1;
                paperItem.flag = 0;
                PaperItemEntity.CustomEntity customData = new PaperItemEntity.CustomEntity();
                paperItem.customEntity = customData;
                // label carries the row uuid, which deleteCommon and updateCommon use to find the
                // row again. description carries the title, and lookupKey carries the image file
                // path.
                customData.label = common.uuid;
                customData.description = common.title;
                customData.lookupKey = common.content;
                // Rows with an empty templateType, or with JSON that does not parse, are logged
                // and skipped.
                if (TextUtils.isEmpty(common.templateType)) {
                    NoteLog.error("NoteTemplateDataRepository",
                            "getLastCommon:entityCommon.templateType should not be null");
                    continue;
                } else {
                    EntityCommon.TemplateType templateType = EntityCommon.TemplateType.getObjFromJson(common.templateType);
                    if (templateType == null) {
                        NoteLog.error("NoteTemplateDataRepository",
                                "getLastCommon:entityCommon.templateType object should not be null");
                        continue;
                    } else {
                        paperItem.customEntity.layoutType = templateType.direction;
                        paperItem.customEntity.sizeFlag = templateType.width;
                        paperItem.customEntity.sortOrder = templateType.height;
                    }
                    // The layout fields are already filled at this point, but an item whose
                    // direction differs from coverDirection is still dropped.
                    if (templateType.direction != coverDirection) {
                        continue;
                    }
                }
                paperList.add(paperItem);
            }
        }
        return paperList;
    }

    /**
     * 删除模板记录及其附件
     *
     * @param paperItemEntity 条目
     */
    public void deleteCommon(PaperItemEntity paperItemEntity) {
        // customEntity must not be null. A uuid with no matching row only logs and deletes
        // nothing.
        EntityCommon entityCommon = commonDao.getCommonByUuid(paperItemEntity.customEntity.label);
        NoteLog.debug("NoteTemplateDataRepository", "deleteCommon=" + entityCommon);
        if (entityCommon != null) {
            commonDao.deleteCommon(entityCommon);
            // The attachment is read before its row is deleted, because its fileName is needed
            // afterwards to find the image file.
            EntityAttach attach = attachDao.getAttachByUuid(entityCommon.templateUuid);
            attachDao.deleteAttachByUuid(entityCommon.templateUuid);
            //文件不为空需要删除
            if (attach != null && !TextUtils.isEmpty(attach.fileName)) {
                // The file is found by name only, under the common notes directory. It is removed
                // only when the attachment row existed and had a file name.
                File attachdir = new File(NotesUtils.getCommonNotesDir(HnNotePadApplication.getAppContext())
                        + File.separator + attach.fileName);
                //删除附件文件
                FileUtils2.deleteFileTree(attachdir, true);
            }
        }
    }

    /**
     * Builds the paper template list for the current page. When nothing is stored it returns the
     * built-in paper list. Otherwise a header item with type 1 and flag 1 comes first, followed by
     * rows whose direction, width and height all equal the page's. Rows whose templateType is
     * missing or does not parse are skipped, and the header stays even if no row matches.
     */
    public List<PaperItemEntity> getTemplatesForPage(int type, NotePageParams notePageParams) {
        List<PaperItemEntity> paperList = null;
        List<EntityCommon> dbTemplateList = queryCommons(type);
        if (dbTemplateList == null || dbTemplateList.isEmpty()) {
            paperList = TemplateResource.getPaperListByType(1);
        } else {
            paperList = new ArrayList<>();
            //标题项
            PaperItemEntity titleItem = new PaperItemEntity();
            titleItem.type = 1;
            titleItem.subType = 1;
            titleItem.flag = 1;
            paperList.add(titleItem);
            for (EntityCommon common : dbTemplateList) {
                EntityCommon.TemplateType templateType;
                if (TextUtils.isEmpty(common.templateType)) {
                    NoteLog.error("NoteTemplateDataRepository",
                            "getLastCommon:entityCommon.templateType should not be null");
                    continue;
                } else {
                    templateType = EntityCommon.TemplateType.getObjFromJson(common.templateType);
                    if (templateType == null) {
                        NoteLog.error("NoteTemplateDataRepository",
                                "getLastCommon:entityCommon.templateType object should not be null");
                        continue;
                    } else {
                        //只保留方向和尺寸与当前页面一致的模板
                        if (templateType.direction != notePageParams.getPageDirection()
                                || templateType.width != notePageParams.getPageWidth()
                                || templateType.height != notePageParams.getPageHeight()) {
                            continue;
                        }
                    }
                }
                // The item is built only after the row passes the filter, so rejected rows create
                // no objects.
                PaperItemEntity paperItem = new PaperItemEntity();
                paperItem.type = 1;
                paperItem.subType = 1;
                paperItem.flag = 0;
                PaperItemEntity.CustomEntity customData = new PaperItemEntity.CustomEntity();
                paperItem.customEntity = customData;
                customData.label = common.uuid;
                customData.description = common.title;
                customData.lookupKey = common.content;
                customData.layoutType = templateType.direction;
                customData.sizeFlag = templateType.width;
                customData.sortOrder = templateType.height;
                paperList.add(paperItem);
            }
        }
        return paperList;
    }

    /**
     * 插入手写页记录数据
     *
     * @param context 上下文
     * @param bitmap 图片
     * @param paperOrTemplate 页面
     * @param noteSaveParams 集合属性
     */
    public void insertPaperTemplate(Context context, Bitmap bitmap, NotePageParams paperOrTemplate, NoteTemplateViewModel.SaveParams noteSaveParams) {
        // Type 3 marks paper templates. The title search only looks at rows returned for this
        // type.
        ensureTitle(context, noteSaveParams, 3);

        // The file name comes from a freshly generated uuid, separate from the uuid given to the
        // row below.
        String baseCommonDir = NotesUtils.getHandwriteBgFileName(NotesUtils.generateNoteUuid()) + ".jpg";
        File commonDir = NotesUtils.getNotesSubDir(context, "common");
        String coverFilePath = commonDir.getPath();
        File coverFile = FileUtils2.saveBitmapAsPng(new File(coverFilePath, baseCommonDir).getPath(), bitmap);
        // If the image cannot be saved, nothing is written to the database.
        if (coverFile == null) {
            NoteLog.error("NoteTemplateDataRepository", "insertCommon: saveFile failed");
            return;
        }
        //新记录的 uuid
        String uuid = NotesUtils.generateNoteUuid();
        // The new uuid becomes the common row's uuid. It is also left in pendingPath, so the
        // caller's params object holds it after the call.
        noteSaveParams.pendingPath = uuid;
        String parentUUID = uuid;
        // The attachment's parent is the new row uuid, and connectAllAttachments later finds
        // attachments through this parent.
        EntityAttach entityAttach = BackgroundUtils.buildAttachOfType(context, parentUUID, coverFile, 0x10);
        if (entityAttach == null) {
            //非常严重的异常
            NoteLog.error("NoteTemplateDataRepository", "insertCommon:BuildImageAttach fail, entityAttach is null.");
            return;
        }
        NoteLog.debug("NoteTemplateDataRepository", "insertCommon:saveBackgroundAttach:entityAttach=" + entityAttach);
        // A negative insert result counts as failure. In that case, or when building the
        // attachment fails, no common row is written.
        boolean rlt = attachDao.insert(entityAttach) >= 0;
        if (!rlt) {
            NoteLog.error("NoteTemplateDataRepository", "insertCommon:insert attach failed.");
            return;
        }
        EntityCommon entity = new EntityCommon();
        entity.uuid = noteSaveParams.pendingPath;
        entity.title = noteSaveParams.imagePath;
        entity.type = 3;
        entity.content = coverFile.getPath();
        // templateUuid links the row to its attachment, and deleteCommon follows it to remove the
        // attachment and its file.
        entity.templateUuid = entityAttach.uuid;
        // Direction and size are stored as JSON. getTemplatesForPage compares all three against
        // the current page, while getPaperTemplates compares only the direction.
        EntityCommon.TemplateType recordSheetType = new EntityCommon.TemplateType();
        recordSheetType.direction = paperOrTemplate.getPageDirection();
        recordSheetType.width = paperOrTemplate.getPageWidth();
        recordSheetType.height = paperOrTemplate.getPageHeight();
        entity.templateType = recordSheetType.toJsonString();
        insertCommons(entity);
    }

    /**
     * 插入封面模板数据
     *
     * @param context 上下文
     * @param bitmap 图片
     * @param cover 封面数据
     * @param noteSaveParams 集合信息
     */
    public void insertCoverTemplate(Context context, Bitmap bitmap, NotePageParams cover, NoteTemplateViewModel.SaveParams noteSaveParams) {
        // Follows the same steps as insertPaperTemplate, but rows use type 4 and store the cover's
        // direction and size instead of the page's.
        ensureTitle(context, noteSaveParams, 4);
        String baseCommonDir = NotesUtils.getHandwriteBgFileName(NotesUtils.generateNoteUuid()) + ".jpg";
        File commonDir = NotesUtils.getNotesSubDir(context, "common");
        String filePath = commonDir.getPath();
        File coverFile = FileUtils2.saveBitmapAsPng(new File(filePath, baseCommonDir).getPath(), bitmap);
        if (coverFile == null) {
            NoteLog.error("NoteTemplateDataRepository", "saveTemplatePaper: saveFile failed");
            return;
        }
        //新记录的 uuid
        String uuid = NotesUtils.generateNoteUuid();
        noteSaveParams.pendingPath = uuid;
        String parentUUID = uuid;
        EntityAttach entityAttach = BackgroundUtils.buildAttachOfType(context, parentUUID, coverFile, 0x10);
        if (entityAttach == null) {
            NoteLog.error("NoteTemplateDataRepository", "insertCommon:BuildImageAttach fail, entityAttach is null.");
            return;
        }
        NoteLog.debug("NoteTemplateDataRepository", "insertCommon:saveBackgroundAttach:entityAttach=" + entityAttach);
        boolean rlt = attachDao.insert(entityAttach) >= 0;
        if (!rlt) {
            NoteLog.error("NoteTemplateDataRepository", "insertCommon:insert attach failed.");
            return;
        }
        EntityCommon entity = new EntityCommon();
        entity.uuid = noteSaveParams.pendingPath;
        entity.title = noteSaveParams.imagePath;
        entity.type = 4;
        entity.content = coverFile.getPath();
        entity.templateUuid = entityAttach.uuid;
        EntityCommon.TemplateType recordSheetType = new EntityCommon.TemplateType();
        recordSheetType.direction = cover.getCoverDirection();
        recordSheetType.width = cover.getCoverWidth();
        recordSheetType.height = cover.getCoverHeight();
        entity.templateType = recordSheetType.toJsonString();
        insertCommons(entity);
    }

    /**
     * Saves the bitmap under a new name in the common directory and returns the file, or null if
     * saving fails. No database row is written.
     */
    public File saveSmartCoverFile(Context context, Bitmap coverBitmap) {
        String baseCommonDir = NotesUtils.getHandwriteBgFileName(NotesUtils.generateNoteUuid()) + ".jpg";
        File commonDir = NotesUtils.getNotesSubDir(context, "common");
        String filePath = commonDir.getPath();
        File coverFile = FileUtils2.saveBitmapAsPng(new File(filePath, baseCommonDir).getPath(), coverBitmap);
        if (coverFile == null) {
            NoteLog.error("NoteTemplateDataRepository", "insertSmartCoverCommon: saveFile failed");
            return null;
        }

        return coverFile;
    }

    /**
     * 关联所有 attach 到 公共集合
     */
    public void connectAllAttachments() {
        // For each stored row, its attachments are fetched by parent uuid, which the insert
        // methods set to the row uuid. They are then passed to the ModifyUtils helpers together
        // with the row.
        List<EntityCommon> all = commonDao.getAllCommons();
        for (EntityCommon common : all) {
            List<EntityAttach> attach = attachDao.getAttachByParentUuid(common.uuid);
            EntityCommon.ModifyUtils.connectCommonAndAttach(common, attach);
            EntityCommon.ModifyUtils.checkCommonAccountUuid(common);
        }
    }

    /**
     * Only the title changes, taken from the item's description. The row gets a new modify time
     * and is marked dirty. An unknown uuid is logged and ignored.
     */
    public void updateCommon(PaperItemEntity paperItemEntity) {
        EntityCommon commons = commonDao.getCommonByUuid(paperItemEntity.customEntity.label);
        if (commons == null) {
            NoteLog.error("NoteTemplateDataRepository", "updateCommon:the common by method foundCommonByUUID is null,uuid="
                    + paperItemEntity.customEntity.label);
            return;
        }
        commons.title = paperItemEntity.customEntity.description;
        commons.modifyTime = System.currentTimeMillis();
        commons.dirty = 1;
        commonDao.updateCommon(commons);
    }

}
