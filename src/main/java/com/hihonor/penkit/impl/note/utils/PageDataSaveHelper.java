package com.hihonor.penkit.impl.note.utils;

import android.text.TextUtils;

import com.hihonor.featurelayer.sharedfeature.note.core.IAttachManager;
import com.hihonor.featurelayer.sharedfeature.note.core.IPageDataManager;
import com.hihonor.featurelayer.sharedfeature.note.params.AttachParams;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.penkit.impl.hnpaint.handwriting.StrokeAction;
import com.hihonor.penkit.impl.hnpaint.paint.EmptyPenEngine;
import com.hihonor.penkit.impl.note.data.ElementData;
import com.hihonor.penkit.impl.note.data.EntData;
import com.hihonor.penkit.impl.note.data.PageData;
import com.hihonor.penkit.impl.note.element.ElementEngine;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerInfo;
import com.hihonor.penkit.impl.note.manager.ElementAttachManager;
import com.hihonor.penkit.impl.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Persists an edited page: writes the stroke (ent) file and the element JSON file into the attach
 * directory, records their paths and the per-element attachments through the note's
 * IAttachManager, deletes files made obsolete by a path change, and saves the page's PageParams.
 * The page manager, attach directory and both engines come from setters and must be set before
 * saving, since the save paths use them without null checks. saveChangedPageData runs ent, then
 * element, then page params, so that the params pick up the ids left by the file saves.
 */
public class PageDataSaveHelper {
    private static final String TAG = "PageDataSaveHelper";

    private static final String TEMP_ELEMENT_FILE_NAME = "tempElement.json";

    /**
     * A lastPageId equal to this value marks the page as type 1 in getPageParams.
     */
    private static final String TITLE_PAGE_ID = "start";

    private IPageDataManager mPageDataManager;

    private EmptyPenEngine mPenEngine;

    private ElementEngine mElementEngine;

    private String mAttachFileDir;

    public void setPageDataManager(IPageDataManager pageDataManager) {
        mPageDataManager = pageDataManager;
    }

    public void setAttachFileDir(String attachFileDir) {
        mAttachFileDir = attachFileDir;
    }

    public void setPenEngine(EmptyPenEngine penEngine) {
        mPenEngine = penEngine;
    }

    public void setElementEngine(ElementEngine elementEngine) {
        mElementEngine = elementEngine;
    }

    /**
     * A missing lastPageId makes getPageParams return null, so nothing is saved and only an error
     * is logged.
     */
    private void savePageData(PageData pageData, String lastPageId) {
        Logger.d(TAG, "savePageData : start");
        PageParams pageParams = getPageParams(pageData, lastPageId);
        if (pageParams == null) {
            Logger.e(TAG, "Error: savePageData pageParams is null");
            return;
        }
        mPageDataManager.savePageParams(pageParams);
        Logger.d(TAG, "savePageData : end");
    }

    /**
     * True only when both element id and path are non-empty and a file exists at that path.
     */
    private boolean isElementFileExist(PageData pageData) {
        String elementId = pageData.getElementId();
        String originalElementPath = pageData.getJsonPath();

        if (TextUtils.isEmpty(elementId) || TextUtils.isEmpty(originalElementPath)) {
            return false;
        }

        File file = new File(originalElementPath);
        return file.exists();
    }

    private void saveElementData(PageData pageData) {
        Logger.d(TAG, "saveElementData : start");
        // The old path is captured before saveElementJsonFile rebuilds it, so that a stale file
        // under the previous name can be deleted afterwards.
        String elementFileOld = pageData.getElementData().getJsonPath();
        ElementLayerInfo info = pageData.getElementLayerInfo();
        if (info == null) {
            return;
        }
        // Loads this page's elements into the shared engine so that save writes this page's
        // content and not some earlier one.
        mElementEngine.replaceAllElement(info);

        boolean res = saveElementJsonFile(pageData);
        if (!res) {
            return;
        }
        // Database rows are touched only after a successful write or an emptied-page reset. A
        // failed save leaves the existing records alone.
        mPageDataManager.deleteElementDataByPageId(pageData.getPageId()); // 删除数据库对应页面的element字段
        updateElementsInfoToNoteDB(pageData);

        // The old file is deleted only when the path actually changed, so a file saved under the
        // same name is kept.
        if (!TextUtils.isEmpty(elementFileOld) && !elementFileOld.equals(pageData.getJsonPath())) {
            File file = new File(elementFileOld);
            if (file.exists()) {
                Logger.i(TAG, "saveElementData : delete elementFileOld: " + file.getName());
                file.delete();
            }
        }
        Logger.d(TAG, "saveElementData : end");
    }

    private boolean saveElementJsonFile(PageData pageData) {
        if (pageData == null) {
            return false;
        }
        String elementId = pageData.getElementId();
        String elementPath = pageData.getJsonPath();
        ElementLayerInfo elementLayerInfo = pageData.getElementLayerInfo();
        if (elementLayerInfo == null) {
            return false;
        }
        boolean isEmpty = elementLayerInfo.isElementEmpty();
        Logger.d(TAG, "saveElementJsonFile : isEmpty = " + isEmpty);
        // An empty layer returns true only when an element file already existed. In that case the
        // element data is reset, and the caller compares the old path with the reset one to decide
        // on deletion.
        if (isEmpty) {
            if (TextUtils.isEmpty(elementId) || TextUtils.isEmpty(elementPath)) {
                return false;
            }
            boolean isFileExist = isElementFileExist(pageData);
            if (!isFileExist) {
                return false;
            }

            // 清空该页面的 element 数据
            pageData.setElementData(new ElementData());
            return true;
        }
        // file path
        String fileName = pageData.createElementFileName(elementId);
        // The path is rebuilt from the attach directory and createElementFileName(elementId). The
        // lines below work with the path now held in the element data.
        pageData.setElementPath(mAttachFileDir + "/" + fileName);

        File file = new File(pageData.getElementData().getJsonPath());
        boolean saveRes;
        // A missing file is created first. If createNewFile returns false or throws IOException,
        // the save counts as failed.
        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                    saveRes = mElementEngine.save(file.getPath());
                } else {
                    saveRes = false;
                    Logger.e(TAG, "saveElementJsonFile : create Json file error ");
                }
            } catch (IOException e) {
                Logger.e(TAG, "ERROR: Element file saved fail");
                return false;
            }
        } else {
            saveRes = mElementEngine.save(file.getPath());
        }
        return saveRes;
    }

    private void saveEntData(PageData pageData) {
        // Captured before saveEntFile rebuilds the path, for the old-file deletion below.
        String entFileOld = pageData.getEntPath();

        Logger.d(TAG, "saveEntData : start");

        boolean res = saveEntFile(pageData);
        if (!res) {
            return;
        }
        updateEntInfoToNoteDB(pageData);
        if (!TextUtils.isEmpty(entFileOld) && !entFileOld.equals(pageData.getEntPath())) {
            File file = new File(entFileOld);
            if (file.exists()) {
                Logger.i(TAG, "saveEntData : delete oldEntFile : " + file.getName());
                file.delete();
            }
        }
        Logger.d(TAG, "saveEntData : end");
    }

    private boolean saveEntFile(PageData pageData) {
        if (pageData == null) {
            return false;
        }
        String entId = pageData.getEntId();
        String entPath = pageData.getEntPath();
        if (pageData.getPathInfo() == null) {
            return false;
        }
        boolean isEmpty = isPathInfoEmpty(pageData.getPathInfo().mUndoList);
        Logger.d(TAG, "saveEntFile : isEntEmpty =" + isEmpty);
        // Emptied strokes: only a page that had an ent file gets its attach record deleted by ent
        // id and its ent data reset. Returning true lets the caller update the database and remove
        // the old file.
        if (isEmpty) {
            if (TextUtils.isEmpty(entId) || TextUtils.isEmpty(entPath)) {
                return false;
            }
            boolean isEntFileExists = isEntFileExists(pageData);
            if (!isEntFileExists) {
                return false;
            }
            IAttachManager attachManager = ElementAttachManager.getInstance()
                .getAttachManager(pageData.getNoteId());
            if (attachManager == null) {
                return false;
            }
            attachManager.deleteAttachByUuid(pageData.getEntId());
            pageData.setEntData(new EntData());
            return true;
        } else {
            // Non-empty strokes need an ent id. Without one nothing is written and the caller
            // skips the database update.
            if (TextUtils.isEmpty(entId)) {
                return false;
            }

            boolean saveRes;
            String fileName = pageData.createEntFileName(entId);
            // New path = attach directory + "/" + createEntFileName(entId), so a renamed file
            // leaves the old path for saveEntData to delete.
            pageData.setEntPath(mAttachFileDir + "/" + fileName);
            File file = new File(pageData.getEntPath());
            if (!file.exists()) {
                try {
                    if (file.createNewFile()) {
                        saveRes = mPenEngine.saveEntFile(pageData.getEntPath(),
                            pageData.getPathInfo().mUndoList);
                    } else {
                        saveRes = false;
                        Logger.e(TAG, "saveEntFile : create ent file error ");
                    }
                } catch (IOException e) {
                    Logger.e(TAG, "ERROR: Ent file saved fail");
                    return false;
                }
            } else {
                // This branch passes the rebuilt path, the same one the existence check used.
                saveRes = mPenEngine.saveEntFile(pageData.getEntPath(), pageData.getPathInfo().mUndoList);
            }
            return saveRes;
        }
    }

    private boolean isEntFileExists(PageData pageData) {
        String entId = pageData.getEntId();
        String ent = pageData.getEntPath();

        if (TextUtils.isEmpty(entId) || TextUtils.isEmpty(ent)) {
            return false;
        }

        File file = new File(ent);
        return file.exists();
    }

    /**
     * A list counts as empty unless it holds a non-null step whose shouldBeWritten is true. For
     * example, [null, a step returning false] gives true. A null list throws.
     */
    public boolean isPathInfoEmpty(ArrayList<StrokeAction> undoList) {
        if (undoList.isEmpty()) {
            return true;
        }

        return !undoList.stream().anyMatch(step -> step != null && step.shouldBeWritten());
    }

    /**
     * 保存当前页面的 ent、element 文件及页面信息
     *
     * @param pageData pageData
     * @param lastPageId lastPageId
     */
    public void saveChangedPageData(PageData pageData, String lastPageId) {
        // Ent and element are saved before the page params, because getPageParams reads their
        // possibly updated ids.
        if (pageData == null) {
            return;
        }
        saveEntData(pageData);
        saveElementData(pageData);
        savePageData(pageData, lastPageId);
    }

    /**
     * Same file and attachment saving as saveChangedPageData, but the page params are not written.
     */
    public void saveEntAndElementData(PageData pageData) {
        if (pageData == null) {
            Logger.e(TAG, "saveEntAndElementData pageData is null");
            return;
        }
        saveEntData(pageData);
        saveElementData(pageData);
    }

    public PageParams getPageParams(PageData pageData, String lastPageId) {
        if (pageData == null || TextUtils.isEmpty(lastPageId)) {
            Logger.e(TAG, "Error: getPageParams pageData or lastPageId is null");
            return null;
        }
        PageParams pageParams = new PageParams();
        pageParams.setId(pageData.getPageId());
        pageParams.setLastId(lastPageId);
        // Type 1 when the previous page id is "start", otherwise 0.
        pageParams.setType(TITLE_PAGE_ID.equals(lastPageId) ? 1 : 0);
        pageParams.setWidth(pageData.getWidth());
        pageParams.setHeight(pageData.getHeight());
        pageParams.setDirection(pageData.getDirection());
        pageParams.setIsMark(pageData.getPageMark());
        // These ids reflect the file saves just done, including the new empty EntData or
        // ElementData when a page was emptied.
        if (pageData.getEntData() != null) {
            pageParams.setEntFileId(pageData.getEntData().getEntId());
        }
        if (pageData.getElementData() != null) {
            pageParams.setElementFileId(pageData.getElementData().getJsonId());
        }
        pageParams.setBackgroundContent(pageData.getBackgroundData());
        return pageParams;
    }

    /**
     * Records the element file as a type 2 attachment, then each element's own attachment as type
     * 3 in one batch. Entries with an empty id or path are skipped.
     */
    private void updateElementsInfoToNoteDB(PageData pageData) {
        if (pageData.getElementData() == null) {
            return;
        }
        AttachParams elementParam = new AttachParams();
        elementParam.setType(2);
        elementParam.setNoteId(pageData.getNoteId());
        elementParam.setAttachId(pageData.getElementId());
        elementParam.setPath(pageData.getJsonPath());
        ElementLayerInfo elementLayerInfo = pageData.getElementLayerInfo();
        if (elementLayerInfo != null) {
            elementParam.setRemarks(elementLayerInfo.getElementDescription());
        }
        elementParam.setPageId(pageData.getPageId());

        IAttachManager attachManager = ElementAttachManager.getInstance()
            .getAttachManager(pageData.getNoteId());
        if (attachManager != null) {
            attachManager.recordAttachPath(elementParam);
        }

        if (elementLayerInfo == null) {
            return;
        }
        Map<String, String> elementAttachMap = elementLayerInfo.getElementAttachMap();
        List<AttachParams> updateAttachParams = new ArrayList<>();
        if (elementAttachMap != null && !elementAttachMap.isEmpty()) {
            // The return inside the lambda skips only the current map entry.
            elementAttachMap.forEach((attachId, path) -> {
                if (TextUtils.isEmpty(attachId) || TextUtils.isEmpty(path)) {
                    return;
                }
                AttachParams attach = new AttachParams();
                attach.setType(3);
                attach.setNoteId(pageData.getNoteId());
                attach.setAttachId(attachId);
                attach.setPath(path);
                attach.setPageId(pageData.getPageId());
                updateAttachParams.add(attach);
            });
        }
        // The batch is sent only when the manager exists and at least one valid attachment was
        // collected.
        if (attachManager != null && !updateAttachParams.isEmpty()) {
            attachManager.recordBatchAttachPatch(pageData.getPageId(), updateAttachParams);
        }
    }

    /**
     * Records the ent file as a type 1 attachment. saveEntData ignores the returned result.
     */
    private boolean updateEntInfoToNoteDB(PageData pageData) {
        AttachParams entParam = new AttachParams();
        entParam.setType(1);
        entParam.setNoteId(pageData.getNoteId());
        entParam.setAttachId(pageData.getEntId());
        entParam.setPath(pageData.getEntPath());
        entParam.setPageId(pageData.getPageId());

        IAttachManager attachManager = ElementAttachManager.getInstance()
            .getAttachManager(pageData.getNoteId());
        if (attachManager == null) {
            return false;
        }
        return attachManager.recordAttachPath(entParam);
    }
}
