/*
 * Manages handwritten-note pages and PDF attachments. Pages form a linked order through
 * lastPageId: the head page holds the sentinel "start" and every other page holds its
 * predecessor's uuid, so adding or pasting a page sets the new page's link and repoints the page
 * after it. insertPdfData copies a picked PDF into the note's directory and opens it with
 * PdfcoreSDK on a worker thread. It then writes one page row per PDF page plus an attachment row,
 * and reports the outcome to a Handler. pastePage duplicates the page whose uuid is in
 * copyPageUuid; for PDF-backed pages it renders a one-page PDF whose open SDK stays in sdkCache
 * until releaseSdkCache closes it.
 */
package com.hihonor.notes.pdfviewer.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.note.edit.webview.CanReadContentEnum;
import com.hihonor.notes.note.edit.webview.JsVersionEnum;
import com.hihonor.notes.pdfviewer.PdfCreator;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.pdf.PdfLock;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.writenote.IntArrayDeserializer;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageBackgroundTypeAdapter;
import com.hihonor.notes.writenote.PageParamsExpanded;

import app.cloud.codec.FileHmacUtils;
import logging2.NotePadLog;
import pdf.thumbnail.PdfConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.beltalia.androidpdfium.PdfcoreSDK;
import org.beltalia.androidpdfium.util.Size;

/**
 * Lazily created singleton; the only per-instance state is sdkCache, so callers share it through
 * getInstance.
 */
public class FileOperationManager {
    private static final String TAG = "FileOperationManager";
    /**
     * Mutable static read by pastePage, which looks for a page in its list whose uuid equals this
     * value; it is assigned outside this class.
     */
    public static String copyPageUuid = "";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile FileOperationManager instance;
    /**
     * Maps the generated file uuid of each pasted one-page PDF (not its attachment uuid) to its
     * open SDK. It is created on first use in createOnePagePdf, and releaseSdkCache closes every
     * entry and resets it to null.
     */
    private Map<String, PdfcoreSDK> sdkCache = null;

    /**
     * Outcome of createOnePagePdf: result code 0 means the file was kept and attachUuid is set, 1
     * means the size threshold was reached and the file was deleted, and -1 means the written file
     * was empty.
     */
    private static class PastePdfResult {
        private String attachUuid;

        private int resultCode;

        private PdfcoreSDK pdfiumSDK;

        PastePdfResult() {
        }

        public String getAttachUuid() {
            return this.attachUuid;
        }

        public int getResultCode() {
            return this.resultCode;
        }

        public PdfcoreSDK getPdfiumSDK() {
            return this.pdfiumSDK;
        }

        public void setAttachUuid(String attachUuid) {
            this.attachUuid = attachUuid;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public void setPdfiumSDK(PdfcoreSDK pdfcoreSDK) {
            this.pdfiumSDK = pdfcoreSDK;
        }
    }

    /**
     * 将数据库page转为 sdk的pageParams
     */
    private PageParams convertToPageParams(EntityPage entityPage) {
        // Null in gives null out; pastePage and addPage return this value directly, so their
        // callers get null as well.
        if (entityPage == null) {
            NotePadLog.error(TAG, "convertToPageParams return null");
            return null;
        }
        PageParams pageParams = new PageParams();
        pageParams.setId(entityPage.uuid);
        pageParams.setLastId(entityPage.lastPageId);
        pageParams.setIsMark(entityPage.bookmark);
        // parsePageParamsExpanded never returns null, so the getters below are always called on an
        // object; missing or bad data2 yields a default PageParamsExpanded.
        PageParamsExpanded parse = parsePageParamsExpanded(entityPage.data2);
        pageParams.setWidth(parse.getWidth());
        pageParams.setHeight(parse.getHeight());
        pageParams.setDirection(parse.getDirection());
        // The type is always set to 0 here, whatever EntityPage.type holds.
        pageParams.setType(0);
        return pageParams;
    }

    public static FileOperationManager getInstance() {
        // Double-checked locking: the unsynchronised check skips the lock once the instance
        // exists, and the second check stops two threads that both saw null from each creating
        // one.
        if (instance == null) {
            synchronized (FileOperationManager.class) {
                if (instance == null) {
                    instance = new FileOperationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 将字符串转换为PageParamsExpanded对象
     */
    public static PageParamsExpanded parsePageParamsExpanded(String rawPageParams) {
        // Empty or null input skips parsing and gives a default object.
        if (TextUtils.isEmpty(rawPageParams)) {
            return new PageParamsExpanded();
        }
        PageParamsExpanded fromJson = JsonUtil2.fromJson(rawPageParams, PageParamsExpanded.class);
        // JSON that JsonUtil2 cannot turn into an object also falls back to a default, so the
        // method never returns null.
        return fromJson != null ? fromJson : new PageParamsExpanded();
    }

    /**
     * Produces the JSON that createNote stores in the note's data1, marking the handwriting
     * content tag as readable.
     */
    private String buildEditorElementData() {
        ElementInfoBean.EditorElement.Builder builder = new ElementInfoBean.EditorElement.Builder();
        builder.addCheckRead(CanReadContentEnum.HANDWRITE.getContentTag());
        return JsonUtils2.toJson2(builder.build());
    }

    /**
     * Returns true when the office package is installed directly, or when any non-empty entry of
     * the scan-install list appears in NoteDataListener.HN_OFFICE_PATHS; a null list counts as not
     * installed.
     */
    private boolean isOfficeInstalled(Activity activity) {
        if (CommonUtils2.isPackageInstalled(activity, "com.hihonor.hnoffice")) {
            return true;
        }
        List<String> scanInstallList = PackageManagerEx.getScanInstallList();
        if (scanInstallList != null) {
            for (String packageName : scanInstallList) {
                if (!TextUtils.isEmpty(packageName) && NoteDataListener.HN_OFFICE_PATHS.contains(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Renders one page into a new file named by a fresh uuid inside the note's sub-directory,
     * checks its size, then opens it with the SDK and registers it as an attachment.
     */
    private PastePdfResult createOnePagePdf(PdfPageState pdfPageState, Context context, String parentUuid) {
        PastePdfResult pastePdfResult = new PastePdfResult();
        String pdfUuid = NotesUtils.generateNoteUuid();
        File notesDir = NotesUtils.getNotesSubDir(context, parentUuid);
        File file = new File(notesDir.getPath() + "/" + pdfUuid + ".pdf");
        new PdfCreator(file).createOnePagePdf(pdfPageState);
        // The length is cast to int, both for this check and for the sum below.
        int fileSize = (int) file.length();
        // A zero-length file means rendering produced nothing, so no SDK or attachment is created
        // and the code is -1.
        if (fileSize == 0) {
            NotePadLog.error(TAG, "createOnePagePdf destFile size is 0");
            pastePdfResult.setResultCode(-1);
            return pastePdfResult;
        } else if (NotesUtils.getTotalPdfLength(context, parentUuid) + ((long) fileSize) >= 629145600) {
            NotePadLog.warn(TAG, "createOnePagePdf pdf file size has been limit");
            // The over-limit file is removed so it does not count toward later totals.
            file.delete();
            pastePdfResult.setResultCode(1);
            return pastePdfResult;
        } else {
            // If canonicalisation fails, canonicalFile stays null and the open below receives it.
            File canonicalFile = null;
            try {
                canonicalFile = new File(file.getCanonicalPath());
            } catch (IOException e) {
                NotePadLog.warn(TAG, "createOnePagePdf getCanonicalPath error: " + e.getMessage());
            }
            PdfcoreSDK sdk = null;
            try {
                // The SDK only reads the freshly written one-page PDF.
                ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(canonicalFile, ParcelFileDescriptor.MODE_READ_ONLY);
                sdk = new PdfcoreSDK();
                sdk.openDocument(descriptor);
                // The map is created lazily; releaseSdkCache sets it back to null, so it may need
                // recreating here.
                if (this.sdkCache == null) {
                    this.sdkCache = new ConcurrentHashMap<>();
                }
                // The document stays open because the pasted page state is given this SDK; it is
                // closed only by releaseSdkCache.
                this.sdkCache.put(pdfUuid, sdk);
            } catch (FileNotFoundException e) {
                NotePadLog.error(TAG, "pdf file not found.");
            } catch (IOException e) {
                NotePadLog.error(TAG, "pdf sdk init error.");
            }
            // Code 0 is set even when opening threw, in which case the SDK passed on is null while
            // the attachment is still saved.
            pastePdfResult.setResultCode(0);
            pastePdfResult.setPdfiumSDK(sdk);
            // The attachment row points at the new file, and its uuid becomes the pasted page's
            // importFileUuid.
            pastePdfResult.setAttachUuid(saveAttachment(context, file, parentUuid));
            return pastePdfResult;
        }
    }

    /**
     * Builds a new EntityPage with every listed field taken from the source, so pastePage can
     * change uuid, link, timestamps and data fields without touching the original. The SDK is not
     * carried over; pastePage sets it separately.
     */
    private PdfPageState copyPage(PdfPageState pdfPage) {
        EntityPage entityPage = new EntityPage();
        entityPage.uuid = pdfPage.getEntityPage().uuid;
        entityPage.lastPageId = pdfPage.getEntityPage().lastPageId;
        entityPage.importFilePage = pdfPage.getEntityPage().importFilePage;
        entityPage.data2 = pdfPage.getEntityPage().data2;
        entityPage.data1 = pdfPage.getEntityPage().data1;
        entityPage.data3 = pdfPage.getEntityPage().data3;
        entityPage.data4 = pdfPage.getEntityPage().data4;
        entityPage.data5 = pdfPage.getEntityPage().data5;
        entityPage.data6 = pdfPage.getEntityPage().data6;
        entityPage.data7 = pdfPage.getEntityPage().data7;
        entityPage.data8 = pdfPage.getEntityPage().data8;
        entityPage.data9 = pdfPage.getEntityPage().data9;
        entityPage.data10 = pdfPage.getEntityPage().data10;
        entityPage.dataFileUuid = pdfPage.getEntityPage().dataFileUuid;
        entityPage.importFileUuid = pdfPage.getEntityPage().importFileUuid;
        entityPage.importFileType = pdfPage.getEntityPage().importFileType;
        entityPage.type = pdfPage.getEntityPage().type;
        entityPage.backgroundUuid = pdfPage.getEntityPage().backgroundUuid;
        entityPage.bookmark = pdfPage.getEntityPage().bookmark;
        entityPage.createTime = pdfPage.getEntityPage().createTime;
        entityPage.modifiedTime = pdfPage.getEntityPage().modifiedTime;
        entityPage.outline = pdfPage.getEntityPage().outline;
        entityPage.noteUuid = pdfPage.getEntityPage().noteUuid;
        PdfPageState pdfPageState = new PdfPageState();
        pdfPageState.setEntityPage(entityPage);
        return pdfPageState;
    }

    /**
     * Places pdfPageState right after index. If a page follows, that page's stored lastPageId is
     * repointed to the new uuid before the list insert. For example, with [A,B,C] and index 0, B
     * now points to N and the list becomes [A,N,B,C]; at the last index the page is appended. The
     * caller must already have set the new page's own lastPageId to the anchor.
     */
    private void insertPageAt(int index, List<PdfPageState> list, PdfPageState pdfPageState) {
        if (index < list.size() - 1) {
            int nextIndex = index + 1;
            NoteDataManager.setLastPageId("updateDataBase", list.get(nextIndex).getEntityPage().uuid, pdfPageState.getEntityPage().uuid);
            list.add(nextIndex, pdfPageState);
        } else {
            list.add(pdfPageState);
        }
        // Only the new row is written here; the neighbour's link was written through
        // NoteDataManager above.
        updatePage("updateDataBase", pdfPageState.getEntityPage());
    }

    /**
     * Creates and inserts an attachment row for the file, with a FileProvider content URI, the pdf
     * MIME type, the byte size cast to int and an HMAC-SHA256 of the file contents. It returns the
     * new attachment uuid.
     */
    private String saveAttachment(Context context, File file, String parentUuid) {
        EntityAttach entityAttach = new EntityAttach();
        String attachUuid = NotesUtils.generateNoteUuid();
        entityAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file).toString();
        entityAttach.mimetype = MimeType.getMimeTypeByFileFormat("pdf");
        entityAttach.uuid = attachUuid;
        entityAttach.fileName = file.getName();
        entityAttach.size = (int) file.length();
        entityAttach.hash = FileHmacUtils.hmacSha256File(file);
        entityAttach.attachType = 2;
        entityAttach.parentUuid = parentUuid;
        entityAttach.createTime = System.currentTimeMillis();
        AppDatabase.getDatabase().attachDao().insert(entityAttach);
        return attachUuid;
    }

    /**
     * Builds a new page above or below the page at index and links it into both the list and the
     * stored chain. It returns null for an empty list, an out-of-range index, null params or a
     * null entry at index.
     */
    public PageParams addPage(boolean above, NotePageParams notePageParams, String noteUuid, int index, List<PdfPageState> orderPageList, String pageUuid) {
        if (CollectionUtils.isEmpty(orderPageList) || index >= orderPageList.size() || index < 0 || notePageParams == null) {
            NotePadLog.error(TAG, "add page pageList size: " + orderPageList.size() + ";index = " + index + "; params = " + notePageParams);
            return null;
        }
        PdfPageState pdfPageState = orderPageList.get(index);
        if (pdfPageState == null) {
            Logger.e(TAG, "addPage:EntityPageBean NULL," + "index=" + index);
            return null;
        }
        EntityPage newPage;
        // Inserting above: the new page takes the current page's place in the chain, and the
        // current page is repointed to the new page.
        if (above) {
            if (index == 0) {
                // At index 0 the new page becomes the head, so its lastPageId is the "start"
                // sentinel instead of a uuid.
                newPage = buildPage(noteUuid, notePageParams, "start", notePageParams.getPageWidth(), notePageParams.getPageHeight(), pageUuid);
                pdfPageState.getEntityPage().lastPageId = newPage.uuid;
            } else {
                // Otherwise the new page points to the page before index. For example, with [A,B]
                // and index 1, N points to A and B to N, giving [A,N,B].
                newPage = buildPage(noteUuid, notePageParams, orderPageList.get(index - 1).getEntityPage().uuid, notePageParams.getPageWidth(), notePageParams.getPageHeight(), pageUuid);
                pdfPageState.getEntityPage().lastPageId = newPage.uuid;
            }
            PdfPageState newPageState = new PdfPageState();
            newPageState.setEntityPage(newPage);
            orderPageList.add(index, newPageState);
            // Only the current page's new link is persisted here; the new page row itself is not
            // written by this method.
            NoteDataManager.setLastPageId("addPage up index " + index, pdfPageState.getEntityPage().uuid, pdfPageState.getEntityPage().lastPageId);
        } else {
            // Inserting below: the new page points to the current page, and the following page, if
            // any, is repointed to the new page.
            newPage = buildPage(noteUuid, notePageParams, pdfPageState.getEntityPage().uuid, notePageParams.getPageWidth(), notePageParams.getPageHeight(), pageUuid);
            PdfPageState newPageState = new PdfPageState();
            newPageState.setEntityPage(newPage);
            // For the last page there is no follower to relink, so the new page is simply
            // appended.
            if (index != orderPageList.size() - 1) {
                int nextIndex = index + 1;
                EntityPage nextPage = orderPageList.get(nextIndex).getEntityPage();
                nextPage.lastPageId = newPage.uuid;
                orderPageList.add(nextIndex, newPageState);
                NoteDataManager.setLastPageId("addPage down index " + index, nextPage.uuid, nextPage.lastPageId);
            } else {
                orderPageList.add(newPageState);
            }
        }
        return convertToPageParams(newPage);
    }

    /**
     * Builds a new handwriting note entity without saving it. It uses a fixed folder and account,
     * marks the note dirty and as having attachments, and stores the editor element JSON in data1
     * and the serialised page params in data2.
     */
    public EntityNote createNote(String noteUuid, String subTitle, NotePageParams notePageParams) {
        EntityNote entityNote = new EntityNote();
        entityNote.setUuid(noteUuid);
        entityNote.setFolderUuid("eda801b5$0e24$4835$9288$cad0a537274a");
        entityNote.setAccountUuid("default_account_uuid");
        entityNote.setDirty(1);
        entityNote.setType(6);
        entityNote.readonly = 0;
        entityNote.maxVersion = JsVersionEnum.HANDWRITE.getVersion();
        entityNote.data1 = buildEditorElementData();
        entityNote.setHasAttach(1);
        entityNote.setTitle(subTitle);
        entityNote.setCreateTime(System.currentTimeMillis());
        entityNote.setModifyTime(System.currentTimeMillis());
        // This mutates the caller's notePageParams, so the feature code is part of the JSON
        // written below.
        notePageParams.setFeatureCode(PdfConstants.defaultLevels);
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Custom adapters handle int arrays and PageBackgroundParams instead of Gson's
            // defaults.
            gsonBuilder.registerTypeAdapter(int[].class, new IntArrayDeserializer());
            gsonBuilder.registerTypeAdapter(PageBackgroundParams.class, new PageBackgroundTypeAdapter());
            entityNote.setData2(gsonBuilder.create().toJson(notePageParams));
        } catch (Exception e) {
            NotePadLog.error("FileOperationManager", "to json exception:" + e.getMessage());
        }
        CommonUtils2.logNoteOperation("createNewNote", entityNote.type, entityNote.uuid);
        return entityNote;
    }

    /**
     * Builds an unsaved page with the given uuid, predecessor link and explicit size. Its
     * background JSON goes into backgroundUuid, and width, height and direction are stored as JSON
     * in data2, which parsePageParamsExpanded reads back.
     */
    public EntityPage buildPage(String noteUuid, NotePageParams notePageParams, String lastPageUuid, int width, int height, String pageUuid) {
        EntityPage entityPage = new EntityPage();
        entityPage.uuid = pageUuid;
        entityPage.lastPageId = lastPageUuid;
        entityPage.noteUuid = noteUuid;
        long currentTimeMillis = System.currentTimeMillis();
        entityPage.modifiedTime = currentTimeMillis;
        entityPage.createTime = currentTimeMillis;
        entityPage.backgroundUuid = serializeBackground(notePageParams.getPageBackgroundParams());
        PageParamsExpanded pageParamsExpanded = new PageParamsExpanded();
        pageParamsExpanded.setWidth(width);
        pageParamsExpanded.setHeight(height);
        pageParamsExpanded.setDirection(notePageParams.getPageDirection());
        entityPage.data2 = new Gson().toJson(pageParamsExpanded);
        return entityPage;
    }

    /**
     * Same as buildPage, except the uuid is generated and width and height come from
     * notePageParams.
     */
    public EntityPage buildNewPage(String noteUuid, String lastPageUuid, NotePageParams notePageParams) {
        EntityPage entityPage = new EntityPage();
        entityPage.uuid = NotesUtils.generateNoteUuid();
        entityPage.lastPageId = lastPageUuid;
        entityPage.noteUuid = noteUuid;
        long currentTimeMillis = System.currentTimeMillis();
        entityPage.modifiedTime = currentTimeMillis;
        entityPage.createTime = currentTimeMillis;
        entityPage.backgroundUuid = serializeBackground(notePageParams.getPageBackgroundParams());
        PageParamsExpanded pageParamsExpanded = new PageParamsExpanded();
        pageParamsExpanded.setWidth(notePageParams.getPageWidth());
        pageParamsExpanded.setHeight(notePageParams.getPageHeight());
        pageParamsExpanded.setDirection(notePageParams.getPageDirection());
        entityPage.data2 = new Gson().toJson(pageParamsExpanded);
        return entityPage;
    }

    /**
     * 将 PageBackgroundParams json 序列化
     */
    public String serializeBackground(PageBackgroundParams pageBackgroundParams) {
        // The resulting JSON is what buildPage and buildNewPage store in
        // EntityPage.backgroundUuid.
        return JsonUtil2.toJson(pageBackgroundParams);
    }

    /**
     * backgroundContent json转为 pageBackgroundParams
     */
    public PageBackgroundParams parseBackgroundParams(String backgroundContent) {
        // The literal text "null" is logged as "string null" so it can be told apart from a real
        // null.
        NotePadLog.info(TAG, "getBackgroundParams backgroundContent = " + (backgroundContent != null && backgroundContent.equalsIgnoreCase("null") ? "string null" : backgroundContent));
        // Empty input or the text "null" in any case yields default params; anything else is
        // parsed as JSON.
        return (TextUtils.isEmpty(backgroundContent) || backgroundContent.equalsIgnoreCase("null")) ? new PageBackgroundParams() : JsonUtil2.fromJson(backgroundContent, PageBackgroundParams.class);
    }

    /**
     * Returns 0 for null params and for type 1; every other type returns its own backgroundId. For
     * example, type 1 with backgroundId 5 gives 0, while type 2 with backgroundId 5 gives 5.
     */
    public int getBackgroundIdOrDefault(PageBackgroundParams pageBackgroundParams) {
        if (pageBackgroundParams == null) {
            NotePadLog.error(TAG, "getBackgroundId error is null");
            return 0;
        } else if (pageBackgroundParams.getType() != 1) {
            return pageBackgroundParams.getBackgroundId();
        } else {
            return 0;
        }
    }

    public void pickPdfFile(Activity activity, int requestCode) {
        // When the file-manager package is present, its own pick action is used with extras for a
        // single PDF document under the size limit extra; otherwise the system GET_CONTENT picker
        // below is used.
        if (CommonUtils2.isPackageInstalled(activity, "com.hihonor.filemanager")) {
            Intent intent = new Intent("hidisk.intent.action.PICK");
            intent.putExtra("key_pick_from", "note_pad");
            intent.setPackage("com.hihonor.filemanager");
            intent.putExtra("key_pick_num", 1);
            intent.putExtra("key_file_category", "Document");
            intent.putExtra("key_file_type", "file_type_pdf");
            intent.putExtra("key_file_size_limit", 300000000);
            intent.putExtra("key_file_type", "file_type_pdf");
            // The DOC/PPT/PDF type list is added only in the China region and when an office app
            // is detected.
            if (CommonUtils2.isChinaRegion() && isOfficeInstalled(activity)) {
                String[] fileTypes = {"DOC", "PPT", "PDF"};
                intent.putStringArrayListExtra("key_file_type_list", new ArrayList<>(Arrays.asList(fileTypes)));
            }
            // The stored handwriting pick setting is passed to the picker as key_pick_sp.
            int handWritingPickType = SettingsUtils.getHandWritingPickType();
            NotePadLog.info(TAG, "SP file type is " + handWritingPickType);
            intent.putExtra("key_pick_sp", handWritingPickType);
            activity.startActivityForResult(Intent.createChooser(intent, "Select PDF "), requestCode);
            // The early return keeps the fallback picker from also being launched.
            return;
        }
        // Fallback: a standard openable-content chooser whose result arrives with requestCode.
        Intent contentIntent = new Intent("android.intent.action.GET_CONTENT");
        if (CommonUtils2.isChinaRegion() && isOfficeInstalled(activity)) {
            // A wildcard type combined with EXTRA_MIME_TYPES lets the chooser offer PDF and
            // Word/PowerPoint formats; otherwise only PDF is offered.
            contentIntent.setType("*/*");
            contentIntent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/pdf", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"});
        } else {
            contentIntent.setType("application/pdf");
        }
        contentIntent.addCategory("android.intent.category.OPENABLE");
        contentIntent.setAction("android.intent.action.GET_CONTENT");
        activity.startActivityForResult(Intent.createChooser(contentIntent, "Select PDF "), requestCode);
    }

    /**
     * Inserts the page row. When the page claims the "start" head and a head already exists for
     * its note, this is only logged and the insert still happens; a null page is logged and
     * ignored.
     */
    public void updatePage(String caller, EntityPage entityPage) {
        if (entityPage != null) {
            if ("start".equals(entityPage.lastPageId)) {
                EntityPage startPage = AppDatabase.getDatabase().pageDao().getPageByParentAndName(entityPage.noteUuid, "start");
                if (startPage != null) {
                    NotePadLog.error("FileOperationManager", caller + " startPage is exist, startPage:" + startPage + " \n newPage:" + entityPage);
                }
            }
            AppDatabase.getDatabase().pageDao().insertPage(entityPage);
            return;
        }
        NotePadLog.info("FileOperationManager", caller + " page is null");
    }

    /**
     * Runs the whole import on a ThreadManager worker. It copies the file into the note directory
     * under a uuid name, works out where the new pages attach in the chain, builds one page per
     * PDF page, and writes the attachment and page rows. It then relinks the old follower and
     * posts 32 on success or 17 on the failure paths below.
     */
    public void insertPdfData(Context context, File file, Handler handler, String parentUuid, List<PdfPageState> orderPageList, boolean isInsertFirst, String currentPdfPageUuid) {
        ThreadManager.getInstance().submit(() -> {
            String canonicalPath;
            long currentTimeMillis = System.currentTimeMillis();
            // Missing arguments end the task with no Handler message, since the handler itself may
            // be the null one.
            if (context == null || file == null || handler == null || orderPageList == null) {
                NotePadLog.error(TAG, "sharePdf param is null.");
                return;
            }
            String name = file.getName();
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                NotePadLog.error(TAG, "insertPdfData getCanonicalPath error : " + e.getMessage());
                return;
            }
            File notesDir = NotesUtils.getNotesSubDir(context, parentUuid);
            // The copy keeps the original name and is renamed right after, so the stored file name
            // becomes the generated uuid plus .pdf.
            CommonUtils2.copyFileToDir(canonicalPath, notesDir.getPath());
            // 新的 uuid  作为文件名
            String fileUuid = NotesUtils.generateNoteUuid();
            File copiedFile = new File(notesDir.getPath() + "/" + name);
            copiedFile.exists();
            File pdfFile = new File(notesDir.getPath() + "/" + fileUuid + ".pdf");
            copiedFile.renameTo(pdfFile);
            PdfcoreSDK sdk = null;
            // Looked up now and used after the import to refresh the search index for this note.
            EntityNote noteByUuid = AppDatabase.getDatabase().noteDao().getNoteByUuid(parentUuid);
            // pageCounts stays 0 when inserting first, which keeps needDeleteFirstPage false in
            // that mode.
            int pageCounts = 0;
            String nextPageUuid;
            String lastPageUuid;
            int currentPos;
            // Inserting first: the imported pages become the new head, and the old head, if there
            // is one, must later point to the last imported page.
            if (isInsertFirst) {
                currentPos = 0;
                lastPageUuid = "start";
                EntityPage oldStartPage = AppDatabase.getDatabase().pageDao().getPageByParentAndName(parentUuid, "start");
                nextPageUuid = oldStartPage != null ? oldStartPage.uuid : null;
            } else {
                if (orderPageList.size() < 1) {
                    NotePadLog.error(TAG, "insertPdfData orderPageList is wrong, orderPageList = " + orderPageList);
                    handler.sendEmptyMessage(17);
                    return;
                }
                pageCounts = orderPageList.size();
                String currentPageUuid = currentPdfPageUuid;
                // With no current page uuid given, the import goes after the last page in the
                // list.
                if (TextUtils.isEmpty(currentPdfPageUuid) && orderPageList.get(pageCounts - 1) != null) {
                    currentPageUuid = orderPageList.get(pageCounts - 1).getEntityPage().uuid;
                }
                if (TextUtils.isEmpty(currentPdfPageUuid) && orderPageList.get(pageCounts - 1) == null) {
                    handler.sendEmptyMessage(17);
                    NotePadLog.error(TAG, "insertPdfData currentPageId is empty and last page is null");
                    return;
                }
                String targetPageUuid = currentPageUuid;
                // The current page is matched by uuid; if it is not in the list, the handler gets
                // 17.
                Optional<PdfPageState> matchedPage = orderPageList.stream().filter(pdfPageState -> TextUtils.equals(pdfPageState.getEntityPage().uuid, targetPageUuid)).findFirst();
                PdfPageState currentPage = matchedPage.orElse(null);
                if (currentPage == null) {
                    handler.sendEmptyMessage(17);
                    NotePadLog.error(TAG, "insertPdfData currentPage is null");
                    return;
                }
                lastPageUuid = currentPageUuid;
                nextPageUuid = null;
                // The page after the current one, if any, will be repointed to the last imported
                // page. For example, with 5 pages and currentPos 2, since 2 <= 3, page 3 is the
                // follower; at currentPos 4 there is none and the pages are appended.
                currentPos = orderPageList.indexOf(currentPage);
                if (currentPos <= pageCounts - 2 && orderPageList.get(currentPos + 1) != null) {
                    nextPageUuid = orderPageList.get(currentPos + 1).getEntityPage().uuid;
                }
                NotePadLog.info(TAG, "insertPdfData: origin pageListSize = " + pageCounts + ", currentPos = " + currentPos);
            }
            // The attachment row is prepared here but inserted only after every page has been read
            // from the document.
            EntityAttach entityAttach = new EntityAttach();
            String attachUuid = NotesUtils.generateNoteUuid();
            entityAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", pdfFile).toString();
            entityAttach.mimetype = MimeType.getMimeTypeByFileFormat("pdf");
            entityAttach.uuid = attachUuid;
            entityAttach.fileName = pdfFile.getName();
            entityAttach.size = (int) pdfFile.length();
            entityAttach.hash = FileHmacUtils.hmacSha256File(pdfFile);
            entityAttach.attachType = 2;
            entityAttach.parentUuid = parentUuid;
            entityAttach.createTime = System.currentTimeMillis();
            // PdfLock.acquire/awaitIfNeed/release with 30 bracket the import. The finally block
            // makes sure release runs even on failure.
            PdfLock.acquire(30);
            try {
                ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfcoreSDK openedSdk = new PdfcoreSDK();
                openedSdk.openDocument(descriptor);
                sdk = openedSdk;
                int pageCount = sdk.getPageCount();
                ArrayList<EntityPage> pageList = new ArrayList<>();
                if (isInsertFirst) {
                    lastPageUuid = "start";
                }
                int pageIndex = 0;
                int targetWidth = 1322;
                String previousPageUuid = lastPageUuid;
                // Builds the imported chain: the first page points to lastPageUuid and each later
                // page to the one before it. importFilePage is 1-based, and all pages share the
                // attachment's creation time.
                while (pageIndex < pageCount) {
                    // Checked once per page inside the locked section, so a long document can wait
                    // here between pages.
                    PdfLock.awaitIfNeed(30);
                    EntityPage entityPage = new EntityPage();
                    String pageUuid = NotesUtils.generateNoteUuid();
                    entityPage.uuid = pageUuid;
                    entityPage.lastPageId = previousPageUuid;
                    entityPage.importFileType = 1;
                    entityPage.importFileUuid = attachUuid;
                    entityPage.importFilePage = pageIndex + 1;
                    entityPage.noteUuid = parentUuid;
                    entityPage.modifiedTime = entityAttach.createTime;
                    entityPage.createTime = entityAttach.createTime;
                    PageParamsExpanded pageParamsExpanded = new PageParamsExpanded();
                    Size pageSize = sdk.getPageSize(pageIndex);
                    int width = pageSize.getWidth();
                    int height = pageSize.getHeight();
                    // scale the page height to the fixed target width
                    if (width != 0) {
                        // For example, a 612x792 page gives 792*1322/612 = 1710.82, which
                        // truncates to a stored height of 1710; a zero width keeps the raw height.
                        height = (int) (height * targetWidth * 1.0f / width);
                    }
                    pageParamsExpanded.setWidth(targetWidth);
                    pageParamsExpanded.setHeight(height);
                    pageParamsExpanded.setDirection(0);
                    entityPage.data2 = new Gson().toJson(pageParamsExpanded);
                    pageList.add(entityPage);
                    pageIndex++;
                    previousPageUuid = pageUuid;
                }
                // Bookmarks are read before the document is closed, because the handler message
                // carries them.
                List bookmarks = sdk.getBookmarks();
                sdk.closeDocument();
                // Cleared so the catch block does not close the same document a second time.
                sdk = null;
                AppDatabase.getDatabase().attachDao().insert(entityAttach);
                int size = pageList.size();
                NotePadLog.info(TAG, "insertPdfData pdf tempList size = " + size);
                // All page rows are written in one call, after the attachment they reference.
                AppDatabase.getDatabase().pageDao().insertAll(pageList);
                if (!TextUtils.isEmpty(nextPageUuid)) {
                    // The page that used to follow the current page (or the old first page when
                    // inserting first) now follows the last imported page.
                    NoteDataManager.setLastPageId("insertPdfData", nextPageUuid, pageList.get(size - 1).uuid);
                }
                EntityPage startPage = AppDatabase.getDatabase().pageDao().getPageByParentAndName(parentUuid, "start");
                // A blank placeholder is dropped only when the note had exactly one page before
                // this insert and that head page has no data file, import file or data1.
                boolean needDeleteFirstPage = pageCounts == 1 && TextUtils.isEmpty(startPage.dataFileUuid) && TextUtils.isEmpty(startPage.importFileUuid) && TextUtils.isEmpty(startPage.data1);
                NotePadLog.info(TAG, "insertPdfData dataFileUuid = " + startPage.dataFileUuid + ", importFileUuid = " + startPage.importFileUuid + ", data1 = " + startPage.data1);
                // The UI insertion point is right after the current page, or 0 when inserting
                // first.
                int insertPos = currentPos + 1;
                if (isInsertFirst) {
                    insertPos = 0;
                }
                if (needDeleteFirstPage) {
                    // The page returned for the head's uuid inherits the head's lastPageId before
                    // the head row is deleted, so the chain then starts at the first imported page
                    // and the UI inserts at 0.
                    EntityPage nextPage = AppDatabase.getDatabase().pageDao().getPageByNoteAndTitle(startPage.uuid, parentUuid);
                    if (nextPage != null) {
                        nextPage.lastPageId = startPage.lastPageId;
                        AppDatabase.getDatabase().pageDao().update(nextPage);
                        AppDatabase.getDatabase().pageDao().deletePageByUuid(startPage.uuid);
                        insertPos = 0;
                    }
                }
                // Both counts are used only for the import report below.
                int noteCount = AppDatabase.getDatabase().noteDao().countAllNotes();
                int handwriteNoteCount = AppDatabase.getDatabase().noteDao().getHandwriteNoteCount();
                MagicSearchDispatcher.getInstance().getIndexManager().update(noteByUuid.uuid);
                NotePadReporter.reportPdfImportNoteCount(context, handwriteNoteCount, noteCount);
                NotePadReporter.reportTypeDurationPages(7, currentTimeMillis, pageCount);
                // The success message carries what=32, arg1 as the insert-first flag, obj as the
                // insertion index, and a bundle with the bookmarks, page count and
                // placeholder-deletion flag.
                Message message = Message.obtain();
                message.what = 32;
                message.arg1 = isInsertFirst ? 1 : 0;
                message.obj = insertPos;
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("bookmark", new ArrayList<>(bookmarks));
                bundle.putInt("totalCount", pageCount);
                bundle.putBoolean("isNeedDeleteFirstPage", needDeleteFirstPage);
                message.setData(bundle);
                handler.sendMessage(message);
            } catch (Exception e) {
                handler.sendEmptyMessage(17);
                NotePadLog.error(TAG, "pdf error");
                if (sdk != null) {
                    sdk.closeDocument();
                }
            } finally {
                PdfLock.release(30);
            }
        });
    }

    /**
     * Exact, case-sensitive match against five lowercase extensions, so "PDF" or null returns
     * false.
     */
    public boolean isSupportedDocType(String fileType) {
        return TextUtils.equals(fileType, "pdf") || TextUtils.equals(fileType, "ppt") || TextUtils.equals(fileType, "pptx") || TextUtils.equals(fileType, "doc") || TextUtils.equals(fileType, "docx");
    }

    /**
     * Synchronised on the singleton so concurrent pastes do not interleave list and database
     * updates. It returns null when the list is empty, no page matches copyPageUuid or the
     * one-page PDF is empty; a PageParams with a null id when the size limit is reached; otherwise
     * the new page's params.
     */
    public synchronized PageParams pastePage(int index, List<PdfPageState> pageList, Context context, String parentUuid) {
        if (pageList != null) {
            if (pageList.size() != 0) {
                PdfPageState copiedPage = pageList.stream().filter(pdfPageState -> TextUtils.equals(pdfPageState.getEntityPage().uuid, copyPageUuid)).findFirst().orElse(null);
                if (copiedPage == null) {
                    NotePadLog.error(TAG, "do not find copyPage.");
                    return null;
                }
                PdfPageState newPageState = copyPage(copiedPage);
                // The paste goes directly after this page, so index must be a valid position in
                // pageList.
                PdfPageState anchorPage = pageList.get(index);
                // The copy starts without the source's dataFileUuid and data1, gets a fresh uuid,
                // and points to the anchor; background, size and import fields carry over from
                // copyPage.
                newPageState.getEntityPage().dataFileUuid = null;
                newPageState.getEntityPage().data1 = null;
                newPageState.getEntityPage().uuid = NotesUtils.generateNoteUuid();
                newPageState.getEntityPage().lastPageId = anchorPage.getEntityPage().uuid;
                newPageState.getEntityPage().modifiedTime = System.currentTimeMillis();
                // The source's SDK is shared at first and replaced below when the page is
                // PDF-backed.
                newPageState.setPdfSdk(copiedPage.getPdfSdk());
                // A PDF-backed page gets its own one-page PDF and attachment, so the copy then
                // refers to page 1 of the new file instead of the source document.
                if (!TextUtils.isEmpty(newPageState.getEntityPage().importFileUuid)) {
                    PastePdfResult pastePdfResult = createOnePagePdf(newPageState, context, parentUuid);
                    if (pastePdfResult.getResultCode() == 1) {
                        PageParams pageParams = new PageParams();
                        // A PageParams with a null id, unlike a null return, tells the caller the
                        // size limit stopped the paste.
                        pageParams.setId(null);
                        return pageParams;
                    } else if (pastePdfResult.getResultCode() == -1) {
                        return null;
                    } else {
                        NotePadLog.debug(TAG, "pastePage: createOnePagePdf success, update new importFileUuid, and continue");
                        newPageState.getEntityPage().importFileUuid = pastePdfResult.getAttachUuid();
                        newPageState.setPdfSdk(pastePdfResult.getPdfiumSDK());
                        newPageState.getEntityPage().importFilePage = 1;
                    }
                }
                // Repoints the anchor's old follower, inserts the copy into the list and persists
                // it.
                insertPageAt(index, pageList, newPageState);
                return convertToPageParams(newPageState.getEntityPage());
            }
        }
        NotePadLog.error(TAG, "pageList has empty.");
        return null;
    }

    /**
     * Closes every SDK opened by createOnePagePdf and drops the map. Page states that received
     * these SDKs through pastePage hold the same instances, so call this only once those pages no
     * longer render from them.
     */
    public void releaseSdkCache() {
        Map<String, PdfcoreSDK> map = this.sdkCache;
        if (map != null) {
            for (PdfcoreSDK pdfcoreSDK : map.values()) {
                if (pdfcoreSDK != null) {
                    pdfcoreSDK.closeDocument();
                }
            }
            this.sdkCache.clear();
            this.sdkCache = null;
        }
    }
}
