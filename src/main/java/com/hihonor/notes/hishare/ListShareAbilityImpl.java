/*
 * Shares the notes selected in a list through a popup menu offering image, handwriting image,
 * text, document and hdoc formats. Each menu choice hands the stored ids to a helper
 * (PdfMakerHelper, DocExportHelper, TxtMakerHelper, ImageMakerHelper, HtmlMakerHelper or
 * NoteShareModel) that runs on a ThreadManager worker. A progress dialog held in a field follows
 * the helper's callbacks, is dismissed and set to null when the job ends, and is built again on
 * the next share. The menu handlers read selectedIds, which only setNoteIds fills, and the
 * document choice reads ingredientType, which only countShareable sets. The hdoc path stops
 * cooperatively through the volatile shareCancelled flag, which its zip and encrypt callbacks
 * poll, and onChangeShareDocType re-runs an export as HTML, PDF or text for the same ids.
 */
package com.hihonor.notes.hishare;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.ZipUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.EncryptUtil;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.list.bean.SelectNoteBean;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.share.ShareAsDocumentTask;
import com.hihonor.notes.share.ShareData;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.share.WebShareActivity;
import com.hihonor.notes.share.WebShareManager;

import logging2.NotePadLog;

import wps.WpsDomUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Registers itself with ShareProvider as the ShareDocTypeListener in shareAsDoc and shareAsPdf, so
 * a format switch made later in the share flow comes back through onChangeShareDocType.
 */
public class ListShareAbilityImpl implements NoteShareController, ShareProvider.ShareDocTypeListener {
    private static final String TAG = "ListShareAbilityImpl";

    /**
     * Results of countShareable. It gives -1 when no ids are passed or no note rows come back, and
     * otherwise one of the three kinds below.
     */
    private static final int INVALID_NOTE_TYPE = -1;

    /**
     * Every examined note has type 5 or 6, which countShareable treats as the audio kind.
     */
    private static final int TYPE_NOTE_ALL_AUDIO = 1;

    private static final int TYPE_NOTE_ALL_NON_AUDIO = 0;

    /**
     * Both kinds are present; countShareable stops scanning as soon as it reaches this value.
     */
    private static final int TYPE_NOTE_MIX = 2;

    /**
     * Weak, so this holder does not keep a finished activity alive; entry points check get() for
     * null before building dialogs or contexts.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Created on first use and reused across shares; reset binds its transform service and destroy
     * unbinds it.
     */
    private DocExportHelper docShareTask;

    private ImageMakerHelper imageShareTask;

    /**
     * Progress dialog for handwriting image shares. dismissPdfDialog dismisses it and sets it to
     * null.
     */
    private ImageShareProcessDialog imageProgressDialog;

    /**
     * One dialog shared by the PDF, doc and text exports; its share type decides which task a
     * cancel stops.
     */
    private ImageShareProcessDialog shareProgressDialog;

    private HdocShareProcessDialog hdocProgressDialog;

    /**
     * Volatile because the dialog's cancel callback sets it on the UI thread while the hdoc worker
     * and its zip and encrypt callbacks read it.
     */
    private volatile boolean shareCancelled;

    private PopupMenu shareMenu;
    /**
     * The menu listener and onChangeShareDocType work on this list, not on the ids passed to the
     * show methods.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private PdfMakerHelper pdfShareTask;
    private TxtMakerHelper txtShareTask;
    private ActivityHolder shareMenuHelper;

    /**
     * Counts image errors with code 6 during one handwriting share; reset in
     * shareAsImageHandwriting and read by ImageLimitToast.
     */
    private int overLimitCount = 0;

    /**
     * Last result of countShareable. Its default 0 equals TYPE_NOTE_ALL_NON_AUDIO, so
     * shareAsDocument takes the doc branch if countShareable was never called.
     */
    private int ingredientType;

    /**
     * The menu is inflated once here; showShareMenu only changes item visibility and titles before
     * each show.
     */
    public ListShareAbilityImpl(Activity activity, View anchor) {
        activityRef = new WeakReference<>(activity);
        shareMenu = new PopupMenu(activity, anchor);
        shareMenu.inflate(R.menu.share_menu);
        shareMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A finishing activity cannot host the dialogs or the chooser a share opens, so
                // the click is dropped.
                if (activity.isFinishing()) {
                    NotePadLog.error(TAG, "onMenuItemClick activity is invalid");
                    return false;
                }
                // Stays -1 when no known item matched, and that value suppresses the report below;
                // each matched item sets a code from 0 to 5.
                int reportType = -1;
                int id = item.getItemId();
                if (id == R.id.menu_share_picture) {
                    shareAsImage(selectedIds);
                    reportType = 0;
                } else if (id == R.id.menu_share_handwriting_picture) {
                    shareAsImageHandwriting(selectedIds, false);
                    reportType = 1;
                } else if (id == R.id.menu_share_handwriting_long_picture) {
                    shareAsImageHandwriting(selectedIds, true);
                    reportType = 2;
                } else if (id == R.id.menu_share_text) {
                    // Share type 3 is neither 2 nor 0, so dispatchShareType sends it to
                    // shareAsTxt.
                    startDocumentShare(activity, selectedIds, 3);
                    reportType = 3;
                } else if (id == R.id.menu_share_document) {
                    shareAsDocument(activity, selectedIds);
                    reportType = 4;
                } else if (id == R.id.menu_share_hdoc) {
                    startHdocShare(activity, selectedIds);
                    reportType = 5;
                } else {
                    NotePadLog.error(TAG, "onMenuItemClick unknown item");
                }

                // Reports only when a share kind matched and there are ids, with the number of
                // selected notes as the count.
                if (reportType != -1 && selectedIds != null && !selectedIds.isEmpty()) {
                    NotePadReporter.reportListShare(activity.getApplicationContext(), selectedIds.size(), reportType);
                } else {
                    NotePadLog.error(TAG, "onMenuItemClick report error type: " + reportType);
                }

                return false;
            }
        });
        shareMenuHelper = new ActivityHolder(activity);
    }

    /**
     * This runs on a worker thread. The stages are build files, then zip, then encrypt, then open
     * the chooser. shareCancelled is reset before this is submitted so a cancel from an earlier
     * share does not stop this one.
     */
    private void shareAsHdocInBackground(Activity activity, ArrayList<String> noteIds) {
        // The flag is cleared in startHdocShare before the stages start, because the progress
        // callbacks read it as soon as zipping begins.

        //init NoteShareModel
        DefaultDatabaseStrategy strategy = new DefaultDatabaseStrategy();
        // The model gets its database strategy and is prepared before any share files are built.
        NoteShareModel shareModel = new NoteShareModel();
        shareModel.setNoteDaoStrategy(strategy);
        shareModel.prepareShare(activity);

        //generate ShareFiles
        NotePadLog.info(TAG, "shareAsHdoc start");
        long generateShareFilesSt = System.currentTimeMillis();
        ArrayList<File> shareFiles = shareModel.buildShareFiles(activity, noteIds);

        // Restarts the bar for the zip and encrypt stages. When the share was cancelled this is
        // skipped, and isShareStopped has already dismissed the dialog.
        if (!isShareStopped()) {
            hdocProgressDialog.resetProgress();
        }
        long generateShareFilesEt = System.currentTimeMillis();
        NotePadLog.info(TAG, "shareAsHdoc generateShareFiles end spend time: " +
                (generateShareFilesEt - generateShareFilesSt) + "ms");

        //zip share files

        long zipFileSt = System.currentTimeMillis();
        // The callback lets zipping poll shareCancelled and drive the dialog through
        // updateProgressHalf.
        File zipFile = shareModel.zipFilesWithProgress(activity, shareFiles,
                new ZipProgressCallback(ListShareAbilityImpl.this));
        // isShareStopped dismisses the dialog itself, so returning is enough here.
        if (isShareStopped()) {
            return;
        }

        long zipFileEt = System.currentTimeMillis();
        NotePadLog.info(TAG, "shareAsHdoc zipFile end spend time: " + (zipFileEt - zipFileSt) + "ms");

        //encrypt zip file
        String hdocName = activity.getResources().getQuantityString(R.plurals.dialog_notes_multi_format, noteIds.size(), noteIds.size());
        hdocName += ".hdoc";

        long encryptFileSt = System.currentTimeMillis();
        // Progress reaches the dialog through EncryptProgressCallback, which drops negative
        // values.
        File encryptedFile = shareModel.encryptFileWithProgress(activity, zipFile, hdocName,
                new EncryptProgressCallback(ListShareAbilityImpl.this));
        if (isShareStopped()) {
            return;
        }
        long encryptFileEt = System.currentTimeMillis();
        NotePadLog.info(TAG, "shareAsHdoc encryptedFile end spend time: " + (encryptFileEt - encryptFileSt) + "ms");

        //get uri
        Uri uri = encryptedFile == null ? null
                : FileProvider.getUriForFile(activity, "com.hihonor.notepad", encryptedFile);
        // If zipping or encryption failed, or there is no URI, nothing can be shared, so the
        // dialog is closed and the share ends here.
        if (uri == null) {
            NotePadLog.error(TAG, "shareAsHdoc uri null");
            dismissHdocDialog(true);
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Generic binary type, since the .hdoc file is an encrypted archive.
        shareIntent.setType("application/octet-stream");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        //open share panel
        String customSavePath = CommonUtils2.isPresetConfigEnabled()
                ? "\u8363\u8000\u7b14\u8bb0/HONOR Share" : "HONOR Notes/HONOR Share";
        shareIntent.putExtra("CUSTOM_SAVE_PATH", customSavePath);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Sends an empty JSON array, "[]", as the format_transform extra.
        shareIntent.putExtra("format_transform", new JSONArray().toString());

        PackageManager pm = activity.getPackageManager();
        // The matching activities are resolved so ShareAsDocumentTask.buildExcludedComponents can
        // pick which ones to drop from the chooser.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        List<ComponentName> excludeNames = ShareAsDocumentTask.buildExcludedComponents(activity, resolveInfos);
        Intent chooserIntent = Intent.createChooser(shareIntent, activity.getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
        // EXTRA_EXCLUDE_COMPONENTS is added only when at least one component is to be excluded.
        if (!excludeNames.isEmpty()) {
            chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excludeNames.toArray(new ComponentName[0]));
        }
        WpsDomUtils.grantOfficeUriPermission(uri, activity);

        // Last cancel check. A cancel that lands while the intents are built still keeps the
        // chooser from opening, and on success the dialog is dismissed before the chooser starts.
        if (!isShareStopped()) {
            dismissHdocDialog(true);
            CommonUtils2.startActivitySafely(activity, chooserIntent);
            NotePadLog.info(TAG, "shareAsHdoc success");
        }
    }

    /**
     * A new helper is built on every call, and its callback keeps a reference to it so the
     * finished URIs are shared by the same instance.
     */
    private void shareAsHtmlInBackground(Context context, boolean isUpdate, ArrayList<String> noteIds) {
        HtmlMakerHelper htmlShareTask = new HtmlMakerHelper(context);
        htmlShareTask.setHtmlMakeCallback(new HtmlShareCallback(htmlShareTask, isUpdate));
        htmlShareTask.batchMakeHtml(noteIds);
    }

    private void shareAsPdfInBackground(Context context, ArrayList<String> noteIds) {
        // Kept in a field so the progress dialog's cancel can reach the running task.
        pdfShareTask = new PdfMakerHelper(activityRef, context);
        pdfShareTask.setTransCallback(new PdfMakeCallback());
        // The ids are copied so that setNoteIds clearing selectedIds later does not change the
        // list the task holds.
        ArrayList<String> taskList = new ArrayList<>(noteIds);
        pdfShareTask.startMakePdf(taskList);
    }

    private void updateImageProgress(int total) {
        showImageProgress(total);
    }

    /**
     * In merge mode, shareAsImageHandwriting has already sized the bar by note count. Otherwise
     * the bar maximum is the total page count: two notes with 3 and 4 pages give 7. That value is
     * posted to the main thread because the dialog is UI.
     */
    private void shareAsImageInBackground(boolean isMerge, ArrayList<String> selectedIds, Activity activity) {
        if (!isMerge) {
            int imageCount = 0;
            for (String id : selectedIds) {
                imageCount += AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(id).size();
            }
            final int total = imageCount;
            ThreadManager.getInstance().runOnMainThread(() -> updateImageProgress(total));
        }
        imageShareTask = new ImageMakerHelper(activity);
        imageShareTask.setTransCallback(new ImageMakeCallback(activity));
        ArrayList<String> taskList = new ArrayList<>(selectedIds);
        imageShareTask.startMakeImages(taskList, isMerge);
    }

    /**
     * Runs on a worker thread. Type 2 goes to PDF, 0 to doc, and anything else (3 from the text
     * item) to text; shareAsPdf and shareAsTxt submit a further task of their own.
     */
    private void dispatchShareType(int shareType, ArrayList<String> noteIds, Activity activity) {
        if (shareType == 2) {
            shareAsPdf(noteIds, false);
        } else if (shareType == 0) {
            shareAsDoc(activity, noteIds);
        } else {
            shareAsTxt(noteIds, false);
        }
    }

    /**
     * Any audio, mixed or unknown kind (1, 2 or -1) goes to PDF. An all-non-audio selection goes
     * to doc only when WebShareManager.isHonorOfficeInstalled() is true, and falls back to PDF
     * otherwise.
     */
    private void shareAsDocument(Activity activity, ArrayList<String> noteIds) {
        NotePadLog.info(TAG, "shareAsDocument");
        if (ingredientType != TYPE_NOTE_ALL_NON_AUDIO) {
            startDocumentShare(activity, noteIds, 2);
        } else {
            if (WebShareManager.isHonorOfficeInstalled()) {
                startDocumentShare(activity, noteIds, 0);
            } else {
                startDocumentShare(activity, noteIds, 2);
            }
        }
    }

    /**
     * Reuses an existing dialog and only switches its share type. The cancel callback is replaced
     * on every call so it targets the task for the current type, and the bar maximum is the note
     * count that the export callbacks count toward.
     */
    private void startDocumentShare(Activity activity, ArrayList<String> noteIds, int shareType) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        if (shareProgressDialog == null) {
            shareProgressDialog = new ImageShareProcessDialog(activityRef.get(), shareType);
        } else {
            shareProgressDialog.setShareType(shareType);
        }
        shareProgressDialog.setProgressDialogCallback(new ImageShareProcessDialog.ProgressDialogCallback() {
            @Override
            public void onDialogCancel() {
                if (shareProgressDialog != null) {
                    // Type 2 cancels the PDF task and type 0 the doc task; any other type stops
                    // the text export.
                    if (shareProgressDialog.getShareType() == 2) {
                        if (pdfShareTask != null) {
                            pdfShareTask.cancel();
                        }
                    } else if (shareProgressDialog.getShareType() == 0) {
                        if (docShareTask != null) {
                            docShareTask.cancel();
                        }
                    } else {
                        if (txtShareTask != null) {
                            txtShareTask.cancelExport();
                        }
                    }
                }
            }
        });

        shareProgressDialog.sendMaxProgress(noteIds.size());
        ThreadManager.getInstance().submit(() -> dispatchShareType(shareType, noteIds, activity));
    }

    /**
     * The dialog lives until dismissHdocDialog sets the field to null, and initProgressMax
     * prepares the bar before the worker begins building files.
     */
    private void startHdocShare(Activity activity, ArrayList<String> noteIds) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        if (hdocProgressDialog == null) {
            hdocProgressDialog = new HdocShareProcessDialog(activityRef.get());
        }
        shareCancelled = false;
        hdocProgressDialog.setProgressDialogCallback(new HdocShareProcessDialog.ProgressDialogCallback() {
            @Override
            public void onDialogCancel() {
                shareCancelled = true;
            }
        });
        hdocProgressDialog.initProgressMax();
        shareAsHdoc(activity, noteIds);
    }

    /**
     * Type 1 dialog for image shares, created on first use. Its cancel callback is re-set each
     * time so it stops the current imageShareTask.
     */
    private void showImageProgress(int count) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        if (imageProgressDialog == null) {
            imageProgressDialog = new ImageShareProcessDialog(activityRef.get(), 1);
        }
        imageProgressDialog.setProgressDialogCallback(new ImageShareProcessDialog.ProgressDialogCallback() {
            @Override
            public void onDialogCancel() {
                if (imageShareTask != null) {
                    imageShareTask.cancel();
                }
            }
        });

        imageProgressDialog.sendMaxProgress(count);
    }

    /**
     * Each call sets the visibility of every item it touches, so state from an earlier show does
     * not carry over. The document item also needs isDocTransSupported to be true, and when the
     * activity is gone it is hidden.
     */
    private void showShareMenu(boolean itemImageVisible, boolean itemTextVisible,
                               boolean itemDocVisible, boolean itemHdocVisible,
                               boolean itemHandwritingVisible) {
        if (shareMenu == null) {
            NotePadLog.error(TAG, "showShareMenu mShareMenu is null");
            return;
        }
        Menu menu = shareMenu.getMenu();
        MenuItem itemImage = menu.findItem(R.id.menu_share_picture);
        itemImage.setVisible(itemImageVisible);
        MenuItem itemText = menu.findItem(R.id.menu_share_text);
        itemText.setVisible(itemTextVisible);
        if (activityRef != null && activityRef.get() != null) {
            boolean isSupportDocTrans = isDocTransSupported(activityRef.get());
            if (isSupportDocTrans) {
                MenuItem itemDoc = menu.findItem(R.id.menu_share_document);
                itemDoc.setVisible(itemDocVisible);
            } else {
                menu.findItem(R.id.menu_share_document).setVisible(false);
            }
        } else {
            menu.findItem(R.id.menu_share_document).setVisible(false);
        }
        MenuItem itemHdoc = menu.findItem(R.id.menu_share_hdoc);
        itemHdoc.setVisible(itemHdocVisible);

        MenuItem itemLongPic = menu.findItem(R.id.menu_share_handwriting_long_picture);
        itemLongPic.setVisible(itemHandwritingVisible);
        MenuItem itemShortPic = menu.findItem(R.id.menu_share_handwriting_picture);
        itemShortPic.setVisible(itemHandwritingVisible);
        // For a single note the page count is loaded off the main thread. When there is exactly
        // one page, the short-picture item is retitled as a plain picture and the long-picture
        // item is hidden; the menu may already be showing when this runs.
        if (selectedIds.size() == 1) {
            String uuid = selectedIds.get(0);
            ThreadPoolManager.getInstance().execute(() -> {
                List pageEntityList = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(uuid);
                ThreadManager.getInstance().postToMain(() -> {
                    if (pageEntityList != null && pageEntityList.size() == 1) {
                        itemShortPic.setTitle(R.string.notepad_share_type_picture);
                        menu.findItem(R.id.menu_share_handwriting_long_picture).setVisible(false);
                    }
                });
            });
        }
        shareMenu.show();
    }

    /**
     * Setting the field to null makes the next startDocumentShare build a fresh dialog. With delay
     * false the reference is dropped without dismissing, and every caller shown passes true.
     */
    private void dismissDocDialog(boolean delay) {
        if (shareProgressDialog != null) {
            if (delay) {
                shareProgressDialog.sendDismiss();
            }
            shareProgressDialog = null;
        }
    }

    /**
     * Setting the field to null means a later startHdocShare creates a new dialog.
     */
    private void dismissHdocDialog(boolean delay) {
        if (hdocProgressDialog != null) {
            if (delay) {
                hdocProgressDialog.finishDialog();
            }
            hdocProgressDialog = null;
        }
    }

    /**
     * Acts on the image progress dialog, not a PDF dialog: it dismisses it and then sets it to
     * null.
     */
    private void dismissPdfDialog(boolean delay) {
        if (imageProgressDialog != null) {
            if (delay) {
                imageProgressDialog.sendDismiss();
            }
            imageProgressDialog = null;
        }
    }

    /**
     * Besides answering, it dismisses the hdoc dialog when a cancel was seen, so callers only need
     * to return.
     */
    private boolean isShareStopped() {
        if (shareCancelled) {
            NotePadLog.info(TAG, "shareAsHdoc stop share");
            dismissHdocDialog(true);
            return true;
        }
        return false;
    }

    /**
     * Reads a boolean meta-data flag from the installed office package. The result is false when
     * there is no context, the package is missing or it has no meta-data; Bundle.getBoolean also
     * gives false when the key is absent.
     */
    private boolean isDocTransSupported(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "isSupportDocListTrans context == null");
            return false;
        }

        try {
            PackageManager pkm = context.getPackageManager();
            ApplicationInfo applicationInfo = pkm.getApplicationInfo("com.hihonor.hnoffice", PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                boolean isSupport = metaData.getBoolean("com.hihonor.hnoffice.file_content_extract.support");
                NotePadLog.info(TAG, "isSupport: " + isSupport);
                return isSupport;
            } else {
                NotePadLog.error(TAG, "get hishare metadata fail, info error");
            }
        } catch (PackageManager.NameNotFoundException exception) {
            NotePadLog.error(TAG, "isSupportDocListTrans NameNotFoundException");
        }
        return false;
    }

    /**
     * The helper is reused across shares, and its callback is replaced each run so progress goes
     * to the current dialog field.
     */
    private void shareAsDocInBackground(Context context, ArrayList<String> selectedIds) {
        if (docShareTask == null) {
            docShareTask = new DocExportHelper(activityRef, context);
        }
        docShareTask.setShareCallback(new ShareTaskCallback());
        docShareTask.startBatchExport(selectedIds);
    }

    public void shareAsDoc(Activity activity, ArrayList<String> selectedIds) {
        NotePadLog.info(TAG, "shareAsDOC size: " + selectedIds.size());
        Context applicationContext = activity.getApplicationContext();
        // Registers for format switches before the export starts, and clears the export cache when
        // the new doc share is supported.
        ShareProvider.setShareDocTypeListener(this);

        if (HnNotePadApplication.isNewShareDocSupported()) {
            FileUtils2.deleteExportCacheDir(applicationContext);
        }

        ThreadManager.getInstance().submit(() -> shareAsDocInBackground(applicationContext, selectedIds));
    }

    /**
     * Unbinds the transform service bound in reset and destroys any progress dialog still held.
     */
    @Override
    public void destroy() {
        if (docShareTask != null) {
            docShareTask.unbindTransformService();
        }
        if (imageProgressDialog != null) {
            imageProgressDialog.destroyDialog();
        }
        if (shareProgressDialog != null) {
            shareProgressDialog.destroyDialog();
        }
        if (hdocProgressDialog != null) {
            hdocProgressDialog.destroyDialog();
        }
    }

    /**
     * startHdocShare sets up the dialog and clears the cancel flag before calling this.
     */
    public void shareAsHdoc(Activity activity, ArrayList<String> selectedIds) {
        ThreadManager.getInstance().submit(() -> shareAsHdocInBackground(activity, selectedIds));
    }

    /**
     * Uses the application context so the worker does not hold the activity.
     */
    public void shareAsHtml(ArrayList<String> selectedIds, boolean isUpdate) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        Context applicationContext = activityRef.get().getApplicationContext();
        ThreadManager.getInstance().submit(() -> shareAsHtmlInBackground(applicationContext, isUpdate, selectedIds));
    }

    /**
     * Fills the existing list in place, so code already holding selectedIds sees the new ids.
     */
    @Override
    public void setNoteIds(ArrayList<String> ids) {
        selectedIds.clear();
        selectedIds.addAll(ids);
    }

    /**
     * Only the first id is used. When ShareUtils2.createShareInfo returns null, no activity is
     * started.
     */
    public void shareAsImage(ArrayList<String> selectedIds) {
        NotePadLog.info(TAG, "shareAsImage");
        if (activityRef == null || activityRef.get() == null || CollectionUtils.isEmpty(selectedIds)) {
            return;
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityRef.get();
                ShareData shareData = ShareUtils2.createShareInfo(selectedIds.get(0));
                if (shareData != null) {
                    Intent intent = new Intent(activity, WebShareActivity.class);
                    intent.putExtra("SHARE_DATA", shareData);
                    CommonUtils2.startActivitySafely(activity, intent);
                }
            }
        });
    }

    /**
     * Runs the database query on the calling thread and stores the result for shareAsDocument.
     * Example: note types 6, 1, 5 give audio (1) for the first note, then mixed (2) at the second,
     * and the loop stops there.
     */
    @Override
    public int countShareable(ArrayList<String> selectedIds) {
        if (CollectionUtils.isEmpty(selectedIds)) {
            NotePadLog.error(TAG, "getNoteIngredient ids is empty");
            return INVALID_NOTE_TYPE;
        }

        int ingredientType = INVALID_NOTE_TYPE;
        List<EntityNote> noteEntityList = AppDatabase.getDatabase().noteDao().getNotesByUuids(selectedIds.toArray(new String[0]));
        for (EntityNote note : noteEntityList) {
            int noteType = TYPE_NOTE_ALL_NON_AUDIO;
            if (note.type == 6 || note.type == 5) {
                noteType = TYPE_NOTE_ALL_AUDIO;
            }

            if (ingredientType == INVALID_NOTE_TYPE) {
                ingredientType = noteType;
            } else if (ingredientType == TYPE_NOTE_ALL_AUDIO) {
                ingredientType = noteType == TYPE_NOTE_ALL_AUDIO ? TYPE_NOTE_ALL_AUDIO : TYPE_NOTE_MIX;
            } else {
                ingredientType = noteType == TYPE_NOTE_ALL_NON_AUDIO ? TYPE_NOTE_ALL_NON_AUDIO : TYPE_NOTE_MIX;
            }

            if (ingredientType == TYPE_NOTE_MIX) {
                break;
            }
        }
        NotePadLog.info(TAG, "getNoteIngredient type: " + ingredientType + " size: " + selectedIds.size());
        this.ingredientType = ingredientType;
        return ingredientType;
    }

    /**
     * Here isUpdate is only logged; the caller's choice of shareAsPdf is what starts a PDF export.
     */
    public void shareAsPdf(ArrayList<String> selectedIds, boolean isUpdate) {
        NotePadLog.info(TAG, "shareAsPDF size: " + selectedIds.size() + " isUpdate: " + isUpdate);
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        Context applicationContext = activityRef.get().getApplicationContext();
        if (HnNotePadApplication.isNewShareDocSupported()) {
            FileUtils2.deleteExportCacheDir(applicationContext);
        }
        ShareProvider.setShareDocTypeListener(this);

        ThreadManager.getInstance().submit(() -> shareAsPdfInBackground(applicationContext, selectedIds));
    }

    @Override
    public void shareSingleNote(final Activity activity, View anchor, final SelectNoteBean noteBean) {
        NotePadLog.info(TAG, "startTXTSingleShare");
        if (noteBean != null && noteBean.isOnlyAudio) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    List<String> paths = new ArrayList<>();
                    String noteUuid = noteBean.noteId;
                    List<EntityAttach> attachEntityList = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(noteUuid);
                    List<EntityAttach> wavAttachList = new ArrayList<>();
                    for (EntityAttach attachEntity : attachEntityList) {
                        // Only attachments whose mime type is exactly audio/x-wav count.
                        if (attachEntity.mimetype != null && TextUtils.equals(attachEntity.mimetype, "audio/x-wav")) {
                            wavAttachList.add(attachEntity);
                        }
                    }
                    if (!wavAttachList.isEmpty()) {
                        File wavFile;
                        // Several recordings are merged into one file by WaveRecorder; a single
                        // one is resolved from its parent uuid and file name.
                        if (wavAttachList.size() > 1) {
                            wavFile = WaveRecorder.createMergedFile(activity, noteUuid);
                        } else {
                            EntityAttach targetEntity = wavAttachList.get(0);
                            wavFile = NotesUtils.getCurAttachFile(activity, targetEntity.parentUuid,
                                    targetEntity.fileName);
                        }
                        if (wavFile != null && wavFile.exists()) {
                            try {
                                paths.add(wavFile.getCanonicalPath());
                            } catch (IOException exception) {
                                NotePadLog.error(TAG, "getAudioPath, IOException.");
                            }
                        }
                    }

                    // When no WAV file could be resolved, it falls back to the menu with image,
                    // doc and hdoc items.
                    if (!paths.isEmpty()) {
                        ShareUtils.startHnShareByType(activity, "audio/*",
                                new ArrayList<>(paths));
                    } else {
                        // This fallback is posted to the main thread.
                        ThreadManager.getInstance().runOnMainThread(
                                () -> showShareMenu(true, noteBean.isHasText, true, true, false));
                    }
                }
            });
        } else {
            showShareMenu(true, noteBean != null && noteBean.isHasText, true, true, false);
        }
    }

    /**
     * Returns for an empty selection before clearing the export cache, so the cache survives a
     * no-op call.
     */
    public void shareAsTxt(ArrayList<String> selectedIds, boolean isUpdate) {
        NotePadLog.info(TAG, "shareAsTxt size: " + selectedIds.size() + "isUpdate: " + isUpdate);
        if (activityRef == null || activityRef.get() == null) {
            NotePadLog.info(TAG, "shareAsTxt activity is null");
            return;
        }

        if (selectedIds.isEmpty()) {
            NotePadLog.info(TAG, "ids is empty");
            return;
        }

        Context applicationContext = activityRef.get().getApplicationContext();
        if (HnNotePadApplication.isNewShareDocSupported()) {
            FileUtils2.deleteExportCacheDir(applicationContext);
        }

        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Stored in the field so the dialog's cancel can call cancelExport on this run.
                txtShareTask = new TxtMakerHelper(activityRef);
                txtShareTask.setShareCallback(new TxtMakerHelper.TxtMakerCallback() {
                    @Override
                    public void onNoteError(String uuid, int code, int progress) {
                        if (shareProgressDialog != null) {
                            shareProgressDialog.sendProgress(progress);
                        }
                    }

                    @Override
                    public void onNoteSuccess(String uuid, int progress) {
                        if (shareProgressDialog != null) {
                            shareProgressDialog.sendProgress(progress);
                        }
                    }

                    @Override
                    public void onShareStarted() {
                        // Dismisses and clears the dialog once the share itself starts.
                        dismissDocDialog(true);
                    }

                    @Override
                    public void onExportFailed(int total) {
                        // Dismisses without clearing the field, so a later startDocumentShare
                        // reuses this dialog and sets a new type on it.
                        if (shareProgressDialog != null) {
                            shareProgressDialog.sendDismiss();
                        }
                    }
                });
                txtShareTask.exportNotesToTxt(selectedIds, isUpdate);
            }
        });
    }

    @Override
    public void shareSelectedNotes(final Activity activity, View anchor, Map<String, SelectNoteBean> noteBeanMap) {
        NotePadLog.info(TAG, "startTXTBatchShare");
        if (activity == null) {
            return;
        }

        // When storage is full only a toast is shown and no menu opens.
        if (FileUtils2.isStorageFull(activity)) {
            Toast.makeText(activity, activity.getString(R.string.Toast_EditNote_FullStorage_344),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The text item is offered if at least one selected note has text; the image item
            // stays hidden for multiple notes.
            boolean hasTextSelected = false;
            for (Map.Entry<String, SelectNoteBean> entry : noteBeanMap.entrySet()) {
                if (entry.getValue().isHasText) {
                    hasTextSelected = true;
                    break;
                }
            }
            showShareMenu(false, hasTextSelected, true, true, false);
        }
    }

    public void shareAsImageHandwriting(ArrayList<String> selectedIds, boolean isMerge) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        // Merge mode sizes the bar by note count now, on the calling thread; otherwise the worker
        // sizes it by page count.
        if (isMerge) {
            showImageProgress(selectedIds.size());
        }

        Activity activity = activityRef.get();
        activity.getApplicationContext();
        // Cleared per share so ImageLimitToast reports only this run's over-limit errors.
        overLimitCount = 0;
        ThreadManager.getInstance().submit(() -> shareAsImageInBackground(isMerge, selectedIds, activity));
    }

    @Override
    public void shareNoteIds(Activity activity, View anchor, ArrayList<String> noteIds) {
        NotePadLog.info(TAG, "startMixBatchShare");
        if (activity == null) {
            return;
        }

        if (FileUtils2.isStorageFull(activity)) {
            Toast.makeText(activity, activity.getString(R.string.Toast_EditNote_FullStorage_344),
                    Toast.LENGTH_SHORT).show();
        } else {
            showShareMenu(false, false, true, true, false);
        }
    }

    /**
     * Binds the transform service ahead of a doc export, creating the helper first if needed.
     */
    @Override
    public void reset() {
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            if (docShareTask == null) {
                docShareTask = new DocExportHelper(activityRef, activity.getApplicationContext());
            }
            docShareTask.bindTransformService();
        }
    }

    @Override
    public void printNotes(Activity activity, View anchor, ArrayList<String> noteIds) {
        showShareMenu(false, false, true, true, true);
    }

    @Override
    public void onChangeShareDocType(ShareProvider.ShareDocType type) {
        NotePadLog.info(TAG, "onChangeShareDocType type: " + type);
        if (type == ShareProvider.ShareDocType.SHARE_TYPE_HTML) {
            shareAsHtml(selectedIds, true);
        } else if (type == ShareProvider.ShareDocType.SHARE_TYPE_PDF) {
            shareAsPdf(selectedIds, true);
        } else if (type == ShareProvider.ShareDocType.SHARE_TYPE_TXT) {
            shareAsTxt(selectedIds, true);
        }
    }

    /**
     * The counts each callback passes are treated as the bar's current position.
     */
    class ShareTaskCallback implements DocExportHelper.ShareListener {
        @Override
        public void onExportFailed(String uuid, int code, int failedCount) {
            if (shareProgressDialog != null) {
                shareProgressDialog.sendProgress(failedCount);
            }
        }

        @Override
        public void onExportSucceeded(String uuid, int successCount) {
            if (shareProgressDialog != null) {
                shareProgressDialog.sendProgress(successCount);
            }
        }

        @Override
        public void onShareComplete() {
            dismissDocDialog(true);
        }
    }

    /**
     * Both failures and successes move the bar, and onMakeFinished dismisses the dialog.
     */
    class PdfMakeCallback implements PdfMakerHelper.PdfMakeCallback {
        @Override
        public void onNoteMakeFailed(String uuid, int code, int totalFailed) {
            NotePadLog.error(TAG, "shareAsPDF pdf make error,uuid: " + uuid + " errorMsg: " + code);
            if (shareProgressDialog != null) {
                shareProgressDialog.sendProgress(totalFailed);
            }
        }

        @Override
        public void onNoteMakeSucceeded(String uuid, int totalSuccess) {
            NotePadLog.info(TAG, "shareAsPDF pdf make success,uuid: " + uuid + " transedCount: " + totalSuccess);
            if (shareProgressDialog != null) {
                shareProgressDialog.sendProgress(totalSuccess);
            }
        }

        @Override
        public void onMakeFinished() {
            dismissDocDialog(true);
        }
    }

    /**
     * Once all HTML is built, the URIs go back through the helper that made them, if the activity
     * is still alive.
     */
    class HtmlShareCallback implements HtmlMakerHelper.HtmlMakeCallback {
        HtmlMakerHelper htmlShareTask;

        boolean isUpdate;

        HtmlShareCallback(HtmlMakerHelper htmlShareTask, boolean isUpdate) {
            this.htmlShareTask = htmlShareTask;
            this.isUpdate = isUpdate;
        }

        @Override
        public void onMakeFinished(ArrayList<Uri> uris) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            Activity fragmentActivity = activityRef.get();
            htmlShareTask.shareMultiplePdf(fragmentActivity, uris, isUpdate);
        }

        @Override
        public void onNoteMakeError(String uuid, int code) {
            NotePadLog.error(TAG, "onNoteMakeError uuid: " + uuid + " errorMsg: " + code);
        }
    }

    /**
     * Holds the outer instance explicitly; isCancelled reads the volatile flag so zipping can stop
     * early.
     */
    class ZipProgressCallback implements ZipUtils.ZipProgressCallback {
        ListShareAbilityImpl shareAbility;

        ZipProgressCallback(ListShareAbilityImpl step) {
            shareAbility = step;
        }

        @Override
        public boolean isCancelled() {
            return shareAbility.shareCancelled;
        }

        @Override
        public void onProgress(float progress) {
            shareAbility.hdocProgressDialog.updateProgressHalf(progress * 1.0f);
        }
    }

    /**
     * Lets encryption poll the same cancel flag as zipping.
     */
    class EncryptProgressCallback implements EncryptUtil.ProgressListener {
        ListShareAbilityImpl shareAbility;

        EncryptProgressCallback(ListShareAbilityImpl step) {
            shareAbility = step;
        }

        @Override
        public boolean isCancelled() {
            return shareAbility.shareCancelled;
        }

        @Override
        public void onProgress(float progress) {
            // Negative progress values never reach the dialog.
            if (progress >= 0) {
                shareAbility.hdocProgressDialog.updateDownloadProgress(progress);
            }
        }
    }

    /**
     * Progress updates are posted to the main thread because the dialog is UI.
     */
    class ImageMakeCallback implements ImageMakerHelper.ImageMakeCallback {
        final Activity activity;

        ImageMakeCallback(Activity activity) {
            this.activity = activity;
        }

        private void updateMakeProgress(int totalSuccess) {
            if (imageProgressDialog != null) {
                imageProgressDialog.sendProgress(totalSuccess);
            }
        }

        @Override
        public void onMakeFinished(ArrayList<Uri> uris) {
            // Posted before the activity check, so the image dialog is dismissed even when the
            // activity is gone.
            ThreadManager.getInstance().runOnMainThread(new ImageLimitToast(this));

            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Activity activity = activityRef.get();
            imageShareTask.finishImageMake(activity, uris);
        }

        @Override
        public void onMakeUpdateProcess(int totalSuccess) {
            ThreadManager.getInstance().runOnMainThread(() -> updateMakeProgress(totalSuccess));
        }

        @Override
        public void onNoteMakeError(String uuid, int code) {
            NotePadLog.error(TAG, "shareHandwritingAsImage image make error,uuid: " + uuid + " errorMsg: " + code);
            // Only error code 6 is counted; ImageLimitToast reports that count when the job
            // finishes.
            if (code == 6) {
                overLimitCount++;
            }
        }
    }

    /**
     * Runs on the main thread after image making ends: it dismisses the image dialog, then shows a
     * plural toast such as the form for 2 when two notes hit code 6.
     */
    class ImageLimitToast implements Runnable {
        ListShareAbilityImpl.ImageMakeCallback callback;

        ImageLimitToast(ImageMakeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            dismissPdfDialog(true);
            if (overLimitCount > 0) {
                String tip = callback.activity.getResources().getQuantityString(R.plurals.pdf_merge_long_image_over_limit,
                        overLimitCount, overLimitCount);
                Toast.makeText(callback.activity, tip, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
